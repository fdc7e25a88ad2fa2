/*
 * Holds one product review: reviewer avatar and name, date, review text and a list of strings. The
 * list is stored by reference, so getList returns the very list passed to setList, and edits are
 * shared with the caller.
 */
package cn.zenlalio.yinhuatang.dao;

import java.util.List;

/** 商品评价 */
public class MoreEvalutednShopDao {
	private String user_img_url;
	private String user_name;
	private String date;
	private String evaluted_content;
	private List<String> list;

	public String getUser_img_url() {
		return user_img_url;
	}

	public void setUser_img_url(String user_img_url) {
		this.user_img_url = user_img_url;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getEvaluted_content() {
		return evaluted_content;
	}

	public void setEvaluted_content(String evaluted_content) {
		this.evaluted_content = evaluted_content;
	}

	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}
}
