package cn.zenlalio.yinhuatang.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Resource bitmap decoding with a smaller pixel format.
 */
public class ImageUtils {
	/** 以RGB_565读取图片资源，省内存 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4 and has no alpha, so transparent
		// areas are lost.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeResource(context.getResources(), resId, opt);
	}
}
