/*
 * Makes a RoundImageView fully circular by overriding getRadius to return half the shorter side; a
 * 120 by 80 view gives 40.
 */
package cn.zenlalio.yinhuatang.imageutils;

import android.content.Context;
import android.util.AttributeSet;

import cn.zenlalio.yinhuatang.utils.RoundImageView;

/**
 * 圆形头像
 */
public class CircularImage extends RoundImageView {
	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected float getRadius() {
		return Math.min(getWidth(), getHeight()) / 2f;
	}
}
