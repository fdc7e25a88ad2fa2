/*
 * Holds one entry as five strings, each set and read through plain accessors with no checks.
 */
package cn.zenlalio.yinhuatang.dao;

/*
 * 咨询类
 */
public class ConsultantsDao {
	
	private String name;
	private String adverserId;
	private String img;
	private String QQ;
	private String qqwestatus;

	public String getQqwestatus() {
		return qqwestatus;
	}
	public void setQqwestatus(String qqwestatus) {
		this.qqwestatus = qqwestatus;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAdverserId() {
		return adverserId;
	}
	public void setAdverserId(String adverserId) {
		this.adverserId = adverserId;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getQQ() {
		return QQ;
	}
	/**
	 * The parameter qQ differs from the field name QQ, so the assignment needs no this qualifier.
	 */
	public void setQQ(String qQ) {
		QQ = qQ;
	}
	
}
