/*
 * Base for the simple info screens; a subclass calls show() from its onCreate with a layout, a
 * title and the fragment to host.
 */
package cn.zenlalio.yinhuatang.test;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;

/**
 * 关于我们的子页面：标题栏加一个放内容fragment的容器
 */
public abstract class AboutPageActivity extends FragmentActivity {

	protected void show(Bundle savedInstanceState, int layout, String title, Fragment fragment) {
		// The no-title request has to come before setContentView, because the window features are
		// fixed once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout);
		((TextView) findViewById(R.id.tv_title)).setText(title);
		findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// After recreation the fragment manager restores the earlier fragment itself, so adding it
		// again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.about_us_fl, fragment).commit();
		}
	}
}
