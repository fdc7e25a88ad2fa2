package cn.zenlalio.yinhuatang.swip;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行侧滑出来的菜单，按顺序保存菜单项
 */
public class SwipeMenu {
	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
