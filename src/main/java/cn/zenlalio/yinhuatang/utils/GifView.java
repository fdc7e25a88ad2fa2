/*
 * Plain View subclass with only the inflation constructor; it draws nothing beyond what View does.
 */
package cn.zenlalio.yinhuatang.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 启动页 gif 动画控件（StartPageActivity 只声明了它的字段，没有布局使用它）
 */
public class GifView extends View {
	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
