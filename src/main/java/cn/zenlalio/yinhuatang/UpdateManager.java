/*
 * Asks the server for the current release and, when the returned edition string differs from the
 * installed versionName, offers the download page. checkUpdateInfo starts the request, and its
 * callback passes the edition and link to showUpdate. The Context given at construction decides
 * both the HTTP client, async or blocking, and the kind of prompt: a dialog for an Activity,
 * otherwise a notification.
 */
package cn.zenlalio.yinhuatang;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.T;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新：取服务器上的最新版本号(getVersionCode)，与安装的版本不同时提示去下载页。
 * 界面里弹对话框；在服务里同步请求(服务的线程随即结束)，发通知。
 */
public class UpdateManager {
	private Context mContext;

	public UpdateManager(Context context) {
		mContext = context;
	}

	public void checkUpdateInfo() {
		// SyncHttpClient runs the request and its handler on the calling thread, so a non-Activity
		// caller has posted any notification before this call returns.
		AsyncHttpClient client = mContext instanceof Activity ? new AsyncHttpClient() : new SyncHttpClient();
		client.post(Contants.getVersionCode, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONArray response) {
				super.onSuccess(statusCode, response);
				try {
					// The response is a JSON array: element 0 carries the status, and element 1
					// holds info, whose first entry supplies Edition and androidhtml. Any other
					// status is ignored without a message.
					if (response.getJSONObject(0).getString("status").equals("1001")) {
						JSONObject info = response.getJSONObject(1).getJSONArray("info").getJSONObject(0);
						showUpdate(info.getString("Edition"), info.getString("androidhtml"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void showUpdate(String edition, String downLoadUrl) {
		// Stays empty if the package lookup fails, so any non-empty edition then counts as a new
		// version.
		String version = "";
		try {
			version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		boolean isActivity = mContext instanceof Activity;
		if (edition.equals(version)) {
			if (isActivity) {
				T.showShort(mContext, "当前已是最新版本");
			}
			return;
		}
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downLoadUrl));
		if (isActivity) {
			new AlertDialog.Builder(mContext).setTitle("发现新版本" + edition).setMessage("是否下载更新?")
					.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mContext.startActivity(intent);
						}
					}).setNegativeButton("以后再说", null).show();
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Notification notification = new Notification.Builder(mContext).setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle("发现新版本" + edition).setContentText("点击下载更新").setAutoCancel(true)
					.setContentIntent(PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE))
					.build();
			((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, notification);
		}
	}
}
