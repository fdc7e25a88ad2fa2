/*
 * Holds one record of six strings (user_head, user_name, date, content, dianzan, img_url), each
 * set and read through its own accessor. A CREATOR and writeToParcel pair copy all six values.
 */
package cn.zenlalio.yinhuatang.dao;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Serializable lets instances travel in an Intent. The CREATOR reads strings back purely by
 * position, in the order writeToParcel writes them.
 */
public class SheQuDao implements Serializable{
	private String user_head;
	private String user_name;
	private String date;
	private String content;
	private String dianzan;
	private String img_url;
	
	

	public String getUser_head() {
		return user_head;
	}
	public void setUser_head(String user_head) {
		this.user_head = user_head;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getDianzan() {
		return dianzan;
	}
	public void setDianzan(String dianzan) {
		this.dianzan = dianzan;
	}
	
	public String getImg_url() {
		return img_url;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	
	
	
	public static final Parcelable.Creator<SheQuDao> CREATOR = new Parcelable.Creator<SheQuDao>() {
		  
        @Override  
        public SheQuDao[] newArray(int size) {  
            return new SheQuDao[size];  
        }  
  
        @Override  
        public SheQuDao createFromParcel(Parcel source) {  
        	// createFromParcel starts from a default instance and assigns the private fields
        	// directly, so no setter runs during restore.
        	SheQuDao pp = new SheQuDao();  
        	pp.user_head =source.readString();
        	pp.user_name = source.readString();  
        	// content is read before date because writeToParcel writes them in that order, which
        	// differs from the field declaration order.
        	pp.content =  source.readString();
        	pp.date = source.readString();  
        	pp.dianzan = source.readString();
        	pp.img_url = source.readString();
            return pp;  
        }  
  
    };
	/**
	 * Returns 0 since only strings are written, with no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}
	/**
	 * Six strings are written. The reader consumes the six strings in this same order.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		// A null field is written as a null string and comes back as null on read.
		dest.writeString(this.user_head);  
		dest.writeString(this.user_name);  
        dest.writeString(this.content);
        dest.writeString(this.date);  
        dest.writeString(this.dianzan);
        dest.writeString(this.img_url);
        
	}
	
}
