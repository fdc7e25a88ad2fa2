/*
 * Describes one item inside an order: the order and commodity ids, type, image, name, price,
 * count, status and freight. Every field is a string kept exactly as set. Freight can be set but
 * has no getter, so callers cannot read it from here.
 */
package cn.zenlalio.yinhuatang.dao;

/**
 * 订单中的一件商品
 */
public class OrderDao3 {
	/**
	 * Both ids are strings here, unlike CartDao, whose id is an int.
	 */
	private String orderId;
	private String commodityId;
	private String type;
	private String image;
	private String proName;
	private String price;
	private String count;
	/**
	 * The status is plain text, so any comparison against it must be a string comparison.
	 */
	private String status;
	private String freight;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getCommodityId() {
		return commodityId;
	}

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}
}
