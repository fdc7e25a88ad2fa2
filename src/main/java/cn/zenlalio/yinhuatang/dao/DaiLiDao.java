/*
 * Holds one promotion-team member for display: user name, phone number, avatar image and total
 * money, all as strings. The id can be set but has no getter, so callers can read only the display
 * fields.
 */
package cn.zenlalio.yinhuatang.dao;

/** 推广团队成员 */
public class DaiLiDao {
	private String id;
	private String userName;
	private String phoneNum;
	private String img;
	private String totalMoney;

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}
}
