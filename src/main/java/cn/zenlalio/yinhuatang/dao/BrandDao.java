/*
 * Holds one text entry, such as an age, for a list row.
 */
package cn.zenlalio.yinhuatang.dao;

/** 列表中的一项文字（如年龄） */
public class BrandDao {
	private String brand;

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}
}
