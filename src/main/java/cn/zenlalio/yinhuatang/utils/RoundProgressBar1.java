/*
 * Draws a grey track ring and an arc from 12 o'clock whose sweep is progress divided by the
 * maximum for the current type, with an optional centre label. type indexes both UNITS and MAX, so
 * only the values 0 to 3 are valid. setProgress and onDraw are synchronized on the view, so a draw
 * always sees a progress and type that were set together.
 */
package cn.zenlalio.yinhuatang.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.zenlalio.yinhuatang.R;

/**
 * 圆环进度：type 0 水分(%)、1 油分(%)、2 弹性(满分 10)、3 肌肤年龄(岁)。setProgress 可在任意线程调用。
 */
public class RoundProgressBar1 extends View {
	private static final String[] UNITS = { "%", "%", "", "岁" };
	/**
	 * Maximum per type; the sweep is progress / MAX[type] of a full turn.
	 */
	private static final double[] MAX = { 100, 100, 10, 100 };
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int roundColor, roundProgressColor, textColor;
	private float roundWidth, textSize;
	private boolean textIsDisplayable, fill;
	private double progress;
	private int type;

	public RoundProgressBar1(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.MAGENTA);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.DKGRAY);
		// Stroke width and text size defaults are in pixels, used when the layout gives no value.
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 10);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 20);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		// Style value 1 draws the progress as a filled wedge instead of an arc.
		fill = a.getInt(R.styleable.RoundProgressBar_style, 0) == 1;
		a.recycle();
	}

	public synchronized void setProgress(double progress, int type) {
		this.progress = progress;
		this.type = type;
		// postInvalidate queues a redraw on the UI thread, which is why this can be called from a
		// worker thread.
		postInvalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// Half the stroke width is subtracted so that the whole ring stays inside the view's
		// bounds.
		float r = Math.min(getWidth(), getHeight()) / 2f - roundWidth / 2;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(cx, cy, r, paint);
		paint.setColor(roundProgressColor);
		paint.setStyle(fill ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
		// Progress above the maximum is clamped to a full circle; for example, water 45 gives 360
		// × 45 / 100 = 162 degrees, and elasticity 7.5 gives 270.
		float sweep = (float) (360 * Math.min(progress, MAX[type]) / MAX[type]);
		// -90 starts at the top; useCenter equals fill, so the filled style draws a pie wedge.
		canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), -90, sweep, fill, paint);
		if (textIsDisplayable) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTextAlign(Paint.Align.CENTER);
			// Skin age is truncated to whole years, while other values are rounded to one decimal;
			// for example, 45.26 shows as "45.3%".
			String text = (type == 3 ? String.valueOf((int) progress)
					: String.valueOf(Math.round(progress * 10) / 10.0)) + UNITS[type];
			// Moving the baseline down by a third of the text size roughly centres the text
			// vertically.
			canvas.drawText(text, cx, cy + textSize / 3, paint);
		}
	}
}
