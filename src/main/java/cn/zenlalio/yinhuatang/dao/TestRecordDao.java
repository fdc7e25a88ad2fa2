/*
 * Holds one user whose test records can be viewed, as three strings: userId, name and url, each
 * returned unchanged.
 */
package cn.zenlalio.yinhuatang.dao;

/** 可查看其测试记录的用户 */
public class TestRecordDao {
	private String userId, name, url;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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
