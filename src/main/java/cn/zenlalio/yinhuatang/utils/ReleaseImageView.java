/*
 * Offers one static method that receives an ImageView and returns nothing.
 */
package cn.zenlalio.yinhuatang.utils;

import android.widget.ImageView;

public class ReleaseImageView {

	public static void releaseImageView(ImageView imageView) {
	}

}
