/*
 * Pairs a province name with its region value, both plain strings stored exactly as set.
 */
package cn.zenlalio.yinhuatang.dao;

/** 省份 */
public class ProvinceDao {
	private String region;
	private String province_name;

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}
}
