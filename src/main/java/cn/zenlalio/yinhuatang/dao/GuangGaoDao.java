/*
 * Pairs a top banner advert's id with its image path, both as strings.
 */
package cn.zenlalio.yinhuatang.dao;

/** 顶部广告 */
public class GuangGaoDao {
	private String id;
	private String commodityImg;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCommodityImg() {
		return commodityImg;
	}

	public void setCommodityImg(String commodityImg) {
		this.commodityImg = commodityImg;
	}
}
