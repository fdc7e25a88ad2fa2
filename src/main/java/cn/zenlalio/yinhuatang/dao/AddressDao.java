/*
 * Holds one address entry as six strings, filled and read through plain getters and setters with
 * no checks, so each value, including id and defaultset, stays whatever text the caller stored,
 * null included.
 */
package cn.zenlalio.yinhuatang.dao;

/*
 * 收货地址类
 */
public class AddressDao {
	
	private String address_name;
	private String address_dh;
	private String address_dz;
	private String area;
	/**
	 * Kept as a String, unlike the int id in CPLBDao.
	 */
	private String id;
	private String defaultset;
	
	public String getAddress_name() {
		return address_name;
	}
	public void setAddress_name(String address_name) {
		this.address_name = address_name;
	}
	public String getAddress_dh() {
		return address_dh;
	}
	public void setAddress_dh(String address_dh) {
		this.address_dh = address_dh;
	}
	public String getAddress_dz() {
		return address_dz;
	}
	public void setAddress_dz(String address_dz) {
		this.address_dz = address_dz;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDefaultset() {
		return defaultset;
	}
	public void setDefaultset(String defaultset) {
		this.defaultset = defaultset;
	}
	
	
}
