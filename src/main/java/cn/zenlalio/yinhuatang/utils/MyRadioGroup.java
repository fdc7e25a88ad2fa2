/*
 * LinearLayout subclass that declares a selection callback, which receives the group and the
 * checked view's id.
 */
package cn.zenlalio.yinhuatang.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 可以嵌套布局的单选组
 */
public class MyRadioGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(MyRadioGroup group, int checkedId);
	}

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
