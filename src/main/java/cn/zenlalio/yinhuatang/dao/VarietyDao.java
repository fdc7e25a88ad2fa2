/*
 * Holds one product category: its id, display name and url, each a plain string stored exactly as
 * set.
 */
package cn.zenlalio.yinhuatang.dao;

/** 产品分类 */
public class VarietyDao {
	private String id;
	private String name;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
