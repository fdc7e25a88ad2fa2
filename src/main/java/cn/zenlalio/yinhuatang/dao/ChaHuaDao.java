/*
 * Holds a splash-screen advert's id, image and link URL; only the URL has a getter.
 */
package cn.zenlalio.yinhuatang.dao;

/**
 * 启动页广告
 */
public class ChaHuaDao {
	private String id;
	private String img;
	private String url;

	public void setId(String id) {
		this.id = id;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
