/*
 * 设置界面 that shows the installed version name and routes each row tap through one onClick switch:
 * feedback opens FeedBackActivity, version update hands off to UpdateManager, clear cache passes a
 * fresh ImageLoader to ToolImage.clearCache, and exit asks for confirmation first. The userId
 * extra passed in by the caller decides whether the exit button is shown at all. Confirming exit
 * clears MySPUtils and returns to MainActivity.
 */
package cn.zenlalio.yinhuatang.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.MainActivity;
import cn.zenlalio.yinhuatang.MyApplication;
import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.UpdateManager;
import cn.zenlalio.yinhuatang.utils.MySPUtils;
import cn.zenlalio.yinhuatang.utils.ToolImage;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 设置界面
 */
public class SettingActivity extends Activity implements View.OnClickListener {

	private RelativeLayout rl_feed_back, rl_clear_meomery, rl_version_update;
	private TextView tv_title, tv_version;
	private Button bt_back, bt_exit;
	/**
	 * Read once from the launching intent; its only use is to decide the exit button's visibility.
	 */
	private String userId;
	/**
	 * Replaced with a new instance on every version-update tap; the previous one is simply
	 * dropped.
	 */
	private UpdateManager mUpdateManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);
		MyApplication.getInstance().addActivity(this);
		// Null when the caller did not put a "userId" extra, which the check in initView treats
		// the same as an empty id.
		userId = getIntent().getStringExtra("userId");
		initView();
	}

	// 初始化界面
	private void initView() {
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_version.setText(getVersion());

		rl_clear_meomery = (RelativeLayout) findViewById(R.id.rl_clear_meomery);
		rl_feed_back = (RelativeLayout) findViewById(R.id.rl_feed_back);
		rl_version_update = (RelativeLayout) findViewById(R.id.rl_version_update);
		bt_back = (Button) findViewById(R.id.bt_back);
		bt_exit = (Button) findViewById(R.id.bt_exit);

		// 判断是否登录
		if (userId != null && !userId.equals("")) {
			bt_exit.setVisibility(View.VISIBLE);
		} else {
			bt_exit.setVisibility(View.GONE);
		}

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("设置");

		rl_clear_meomery.setOnClickListener(this);
		rl_feed_back.setOnClickListener(this);
		rl_version_update.setOnClickListener(this);
		bt_exit.setOnClickListener(this);
		bt_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 返回
		case R.id.bt_back:
			finish();
			break;
		// 意见反馈
		case R.id.rl_feed_back:
			Intent intent = new Intent(SettingActivity.this,
					FeedBackActivity.class);
			startActivity(intent);
			break;
		// 版本更新
		case R.id.rl_version_update:
			// The activity is passed as the context, so whatever UpdateManager shows is tied to
			// this screen.
			mUpdateManager = new UpdateManager(SettingActivity.this);// 传入当前acitivity
			mUpdateManager.checkUpdateInfo();
			break;
		// 清除缓存
		case R.id.rl_clear_meomery:
			// A loader is built first because clearCache needs the ImageLoader instance as well as
			// the context.
			ImageLoader imageLoader = ToolImage
					.initImageLoader(SettingActivity.this);
			ToolImage.clearCache(SettingActivity.this, imageLoader);

			break;
		// 退出登录
		case R.id.bt_exit:
			AlertDialog();
			break;

		default:
			break;
		}
	}

	// 获取软件版本号
	public String getVersion() {
		// Looks up the package of the application context with flags 0, and the versionName from
		// it fills tv_version in initView.
		PackageManager manager = this.getApplicationContext()
				.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(this.getApplicationContext()
					.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info.versionName;
	}

	// 退出登录
	private void AlertDialog() {
		// The negative button only dismisses the dialog, so cancelling leaves the stored data and
		// this screen untouched.
		AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this)
				.setTitle("是否要退出程序")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// 确定退出程序时
						MySPUtils.clear(getApplicationContext());
						Intent intent = new Intent(getApplicationContext(),
								MainActivity.class);
						// FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing
						// MainActivity in the task, and finish() then closes this screen too.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

}
