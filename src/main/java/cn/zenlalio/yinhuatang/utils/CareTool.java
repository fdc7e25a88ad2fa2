/*
 * Stateless arithmetic that turns one reading into a skin age.
 */
package cn.zenlalio.yinhuatang.utils;

/** 皮肤计算 */
public class CareTool {
	/**
	 * 由真实年龄与水分(%)、油分(%)、弹性(0~10)估算肌肤年龄：水分以 45 为准，每差 3 点加减 1 岁；
	 * 弹性以 5 为准，每差 0.5 加减 1 岁；油分低于 10 偏干加 2 岁。结果在 18~99 之间。
	 * 读数不在合理范围（水分、油分不在 0~100，弹性不在 0~10）时为测试错误，返回 1。
	 */
	public static int CalSkinAge(int age, double water, double oil, double flex) {
		if (water <= 0 || water >= 100 || oil <= 0 || oil >= 100 || flex <= 0 || flex > 10) {
			return 1;
		}
		// Example: age 30, water 39, flex 4 gives 30 + 2 + 2 = 34, and oil below 10 adds 2, making
		// 36.
		double skin = age + (45 - water) / 3 + (5 - flex) * 2;
		if (oil < 10) {
			skin += 2;
		}
		return (int) Math.max(18, Math.min(99, Math.round(skin)));
	}
}
