/*
 * Stores one group entry's name, key and url as plain strings, returned unchanged by the getters;
 * nothing here checks which of key or url is filled.
 */
package cn.zenlalio.yinhuatang.dao;

/*
 * qq群/微信群：群名、qq群号、微信群二维码图片
 */
public class WxDao {
	private String name;
	private String key;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
