/*
 * Click listener that drops any click Utils.isFastClick() reports; subclasses put their action in
 * singleClick.
 */
package cn.zenlalio.yinhuatang.utils;

import android.view.View;

/**
 * 防止连续点击的点击监听
 */
public abstract class DIYListener implements View.OnClickListener {
	public abstract void singleClick(View v);

	@Override
	public void onClick(View v) {
		if (!Utils.isFastClick()) {
			singleClick(v);
		}
	}
}
