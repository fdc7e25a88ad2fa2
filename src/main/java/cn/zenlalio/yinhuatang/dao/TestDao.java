/*
 * Holds one skin test entry: a date plus water, oil and elasticity readings, all as strings. It
 * implements Serializable, so a record or a serializable list of them can travel in an Intent
 * extra or a Bundle.
 */
package cn.zenlalio.yinhuatang.dao;

import java.io.Serializable;

/** 一条皮肤测试记录 */
public class TestDao implements Serializable {
	private String date, water, oil, elastic;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getWater() {
		return water;
	}

	public void setWater(String water) {
		this.water = water;
	}

	public String getOil() {
		return oil;
	}

	public void setOil(String oil) {
		this.oil = oil;
	}

	public String getElastic() {
		return elastic;
	}

	public void setElastic(String elastic) {
		this.elastic = elastic;
	}
}
