/*
 * Pairs a city name with its region value, both plain strings stored exactly as set.
 */
package cn.zenlalio.yinhuatang.dao;

/** 城市 */
public class CityDao {
	private String region;
	private String city_name;

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
}
