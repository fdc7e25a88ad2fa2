/*
 * Carries one withdrawal record as three strings: the amount, quDao and time. Each is stored and
 * returned unchanged.
 */
package cn.zenlalio.yinhuatang.dao;

/** 提现记录：金额、状态、时间 */
public class TXDao {
	private String money;
	private String quDao;
	private String time;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getQuDao() {
		return quDao;
	}

	public void setQuDao(String quDao) {
		this.quDao = quDao;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
