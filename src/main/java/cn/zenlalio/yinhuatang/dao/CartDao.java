/*
 * Represents one product line in the cart or an order. of() builds it from server JSON, and it
 * passes between Android components as a Parcelable. writeToParcel and CREATOR must write and read
 * the fields in the same order, or values land in the wrong fields after unmarshalling.
 */
package cn.zenlalio.yinhuatang.dao;

import android.os.Parcel;
import android.os.Parcelable;

import cn.zenlalio.yinhuatang.utils.Contants;

import org.json.JSONException;
import org.json.JSONObject;

/** 购物车/订单中的一件商品 */
public class CartDao implements Parcelable {
	private int id;
	private int num;
	/**
	 * Marks whether the row is selected in the cart; of() never sets it, so a parsed product
	 * starts unselected.
	 */
	private boolean ischioced;
	private String name;
	private String productPrice;
	private String img;
	private String freight;
	private String commodityId;

	/** One product of the server's goods_detail / get_cart replies, as a cart row of one piece. */
	public static CartDao of(JSONObject obj) throws JSONException {
		CartDao dao = new CartDao();
		// The single JSON "id" fills both the int id and the string commodityId; getInt throws
		// JSONException if it is missing or not numeric.
		dao.setId(obj.getInt("id"));
		dao.setCommodityId(obj.getString("id"));
		dao.setName(obj.getString("commodityName"));
		dao.setProductPrice(obj.getString("prizeNow"));
		// The server sends a relative image path, so Contants.HTTP_Url is prefixed here and getImg
		// returns a full URL.
		dao.setImg(Contants.HTTP_Url + obj.getString("commodityImg"));
		dao.setFreight(obj.getString("freight"));
		// A freshly parsed product always starts as one piece.
		dao.setNum(1);
		return dao;
	}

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
		// The flag is written as 1 or 0; CREATOR treats only 1 as true.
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
			// Reads in exactly the writeToParcel order: id, num, the flag, then the five strings.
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
