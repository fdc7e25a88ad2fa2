/*
 * ImageView that draws its content clipped to a rounded rectangle.
 */
package cn.zenlalio.yinhuatang.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class RoundImageView extends ImageView {
	private final Path path = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 圆角半径（像素） */
	protected float getRadius() {
		// 8 dp converted to pixels; at density 2.0 this is 16 px. Subclasses can override it for
		// another radius.
		return 8 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getRadius();
		// The path is reused between draws and reset each time, because the view size may have
		// changed.
		path.reset();
		path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
		// The clip has to be set before super.onDraw so that the image is drawn inside the rounded
		// path.
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}
