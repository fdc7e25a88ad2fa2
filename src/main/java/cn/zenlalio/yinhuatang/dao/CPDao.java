/*
 * Pairs a recommended product's id with its image path, both kept as strings exactly as set.
 */
package cn.zenlalio.yinhuatang.dao;

/** 推荐产品（一张图片） */
public class CPDao {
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
