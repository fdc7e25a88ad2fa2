/*
 * Plain holder pairing a region string with a more specific zone_name string, with no checks on
 * either.
 */
package cn.zenlalio.yinhuatang.dao;

/*
 * 行政区划类
 */
public class XZ_ZoneDao {
	private String region;//地区
	private String zone_name;//地区的具体
	
	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public String getZone_name() {
		return zone_name;
	}
	public void setZone_name(String zone_name) {
		this.zone_name = zone_name;
	}
	
}
