/*
 * Sets up the shared image loader once, builds display options with fade-in, and clears both image
 * caches.
 */
package cn.zenlalio.yinhuatang.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class ToolImage {
	public static ImageLoader initImageLoader(Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The loader is a process-wide singleton and may only be initialised once, so later calls
		// just return it.
		if (!imageLoader.isInited()) {
			// The application context is used so that the singleton does not hold on to an
			// activity; the disk cache limit is 52,428,800 bytes.
			imageLoader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
					.diskCacheSize(50 * 1024 * 1024).build());
		}
		return imageLoader;
	}

	public static DisplayImageOptions getFadeOptions(int loadingRes, int emptyUriRes, int failRes) {
		// Images are cached in memory and on disk and fade in over 300 ms; the three resources are
		// shown while loading, for a null or empty URI, and on failure.
		return new DisplayImageOptions.Builder().showImageOnLoading(loadingRes)
				.showImageForEmptyUri(emptyUriRes).showImageOnFail(failRes)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	public static void clearCache(Context context, ImageLoader imageLoader) {
		imageLoader.clearMemoryCache();
		// Both caches are cleared before the confirmation toast, so the message only appears once
		// clearing has run.
		imageLoader.clearDiskCache();
		T.showShort(context, "缓存已清除");
	}
}
