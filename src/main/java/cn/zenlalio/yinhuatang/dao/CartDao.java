package cn.zenlalio.yinhuatang.dao;

import android.os.Parcel;
import android.os.Parcelable;

/** 购物车/订单中的一件商品 */
public class CartDao implements Parcelable {
	private int id;
	private int num;
	private boolean ischioced;
	private String name;
	private String productPrice;
	private String img;
	private String freight;
	private String commodityId;

	public CartDao() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public boolean isIschioced() {
		return ischioced;
	}

	public void setIschioced(boolean ischioced) {
		this.ischioced = ischioced;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getCommodityId() {
		return commodityId;
	}

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(num);
		dest.writeInt(ischioced ? 1 : 0);
		dest.writeString(name);
		dest.writeString(productPrice);
		dest.writeString(img);
		dest.writeString(freight);
		dest.writeString(commodityId);
	}

	public static final Creator<CartDao> CREATOR = new Creator<CartDao>() {
		@Override
		public CartDao createFromParcel(Parcel in) {
			CartDao dao = new CartDao();
			dao.id = in.readInt();
			dao.num = in.readInt();
			dao.ischioced = in.readInt() == 1;
			dao.name = in.readString();
			dao.productPrice = in.readString();
			dao.img = in.readString();
			dao.freight = in.readString();
			dao.commodityId = in.readString();
			return dao;
		}

		@Override
		public CartDao[] newArray(int size) {
			return new CartDao[size];
		}
	};
}
