/*
 * Holds a single image address, img_url, with a CREATOR and writeToParcel pair that carry just
 * that one string.
 */
package cn.zenlalio.yinhuatang.dao;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Wait_PJDao implements Serializable{
	private String img_url;
	
	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	
	public static final Parcelable.Creator<Wait_PJDao> CREATOR = new Parcelable.Creator<Wait_PJDao>() {
		  
        @Override  
        public Wait_PJDao[] newArray(int size) {  
            return new Wait_PJDao[size];  
        }  
  
        // Reads back the one string writeToParcel wrote; adding a field means writing and reading
        // it at the same position in both methods.
        @Override  
        public Wait_PJDao createFromParcel(Parcel source) {  
        	Wait_PJDao pp = new Wait_PJDao();  
        	pp.img_url = source.readString();
            return pp;  
        }  
  
    };
	public int describeContents() {
		return 0;
	}
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.img_url);
        
	}
}
