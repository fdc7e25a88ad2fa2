/*
 * Holds one product row built from the list and search responses: an int id plus image address,
 * name, price, freeShipping and freight as strings. ChanPinLieBiaoActivity passes it whole as a
 * Serializable extra. The CREATOR and writeToParcel pair carry id, price, name and image in that
 * order.
 */
package cn.zenlalio.yinhuatang.dao;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CPLBDao implements Serializable{
	private int cplb_id;
	private String cplb_img;
	private String cplb_name;
	private String cplb_price;
	private String freeShipping;
	private String freight;
	
	public String getCplb_img() {
		return cplb_img;
	}
	public void setCplb_img(String cplb_img) {
		this.cplb_img = cplb_img;
	}
	public String getCplb_name() {
		return cplb_name;
	}
	public void setCplb_name(String cplb_name) {
		this.cplb_name = cplb_name;
	}
	public String getCplb_price() {
		return cplb_price;
	}
	public void setCplb_price(String cplb_price) {
		this.cplb_price = cplb_price;
	}
	public String getFreeShipping() {
		return freeShipping;
	}
	public void setFreeShipping(String freeShipping) {
		this.freeShipping = freeShipping;
	}
	public String getFreight() {
		return freight;
	}
	public void setFreight(String freight) {
		this.freight = freight;
	}
	public int getCplb_id() {
		return cplb_id;
	}
	public void setCplb_id(int cplb_id) {
		this.cplb_id = cplb_id;
	}

	/**
	 * Reads the int first and then three strings, matching the order writeToParcel uses; changing
	 * one order without the other moves values into the wrong fields.
	 */
	public static final Parcelable.Creator<CPLBDao> CREATOR = new Parcelable.Creator<CPLBDao>() {

        @Override
        public CPLBDao[] newArray(int size) {
            return new CPLBDao[size];
        }

        @Override
        public CPLBDao createFromParcel(Parcel source) {
        	CPLBDao child = new CPLBDao();
            child.cplb_id = source.readInt();
            child.cplb_price = source.readString();
            child.cplb_name =  source.readString();
            child.cplb_img = source.readString();
            return child;
        }
    };

	/**
	 * 0 means no special objects such as file descriptors are written.
	 */
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.cplb_id);
        dest.writeString(this.cplb_price);
        dest.writeString(this.cplb_name);
        dest.writeString(this.cplb_img);
	}
	
}
