/*
 * Holds one order line for display: product image, name, price and count. Price and count are
 * strings, so the caller must parse them before computing any total.
 */
package cn.zenlalio.yinhuatang.dao;

/**
 * 订单（单件商品）
 */
public class OrderDao {
	private String image;
	private String proName;
	private String proPrice;
	private String count;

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

	public String getProPrice() {
		return proPrice;
	}

	public void setProPrice(String proPrice) {
		this.proPrice = proPrice;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
