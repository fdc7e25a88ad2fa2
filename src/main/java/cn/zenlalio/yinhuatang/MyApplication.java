/*
 * Keeps a static handle to the running application object and prepares the image loader at
 * startup, so code without a Context can reach both.
 */
package cn.zenlalio.yinhuatang;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import cn.zenlalio.yinhuatang.utils.ToolImage;

public class MyApplication extends Application {
	/** 友盟推送的设备注册id */
	public static String device_token;
	private static MyApplication instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance and getImageLoader both read this field, so they see null until onCreate has
		// run.
		instance = this;
		ToolImage.initImageLoader(this);
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static ImageLoader getImageLoader() {
		return ToolImage.initImageLoader(instance);
	}
}
