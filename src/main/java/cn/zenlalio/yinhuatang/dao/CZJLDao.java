/*
 * Carries one recharge record as three display strings: amount, channel and time. Each value is
 * stored and returned unchanged, with no parsing or formatting.
 */
package cn.zenlalio.yinhuatang.dao;

/** 充值记录：金额、渠道、时间 */
public class CZJLDao {
	private String count;
	private String quDao;
	private String time;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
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
