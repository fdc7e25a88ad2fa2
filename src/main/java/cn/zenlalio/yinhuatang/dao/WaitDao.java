/*
 * Plain holder for two strings, wlxx_content and wlxx_date, each kept exactly as set through its
 * setter.
 */
package cn.zenlalio.yinhuatang.dao;

public class WaitDao {
	
	private String wlxx_content;
	private String wlxx_date;
	
	public String getWlxx_content() {
		return wlxx_content;
	}
	public void setWlxx_content(String wlxx_content) {
		this.wlxx_content = wlxx_content;
	}
	public String getWlxx_date() {
		return wlxx_date;
	}
	public void setWlxx_date(String wlxx_date) {
		this.wlxx_date = wlxx_date;
	}
	
}
