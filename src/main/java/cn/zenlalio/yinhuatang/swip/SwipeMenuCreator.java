/*
 * Declares one callback, create, that receives a SwipeMenu and returns nothing.
 */
package cn.zenlalio.yinhuatang.swip;

public interface SwipeMenuCreator {

	/**
	 * Create Menu.
	 */
	void create(SwipeMenu menu);
}
