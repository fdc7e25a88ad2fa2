package cn.zenlalio.yinhuatang.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.address.AllAddressActivity;
import cn.zenlalio.yinhuatang.imageutils.CircularImage;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.MySPUtils;
import cn.zenlalio.yinhuatang.utils.RandomString;
import cn.zenlalio.yinhuatang.utils.T;
import cn.zenlalio.yinhuatang.utils.ToolImage;
import cn.zenlalio.yinhuatang.utils.https.AESOperate;
import cn.zenlalio.yinhuatang.utils.https.MD5Encryption;
import cn.zenlalio.yinhuatang.utils.https.PostSSLHttps;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/* 个人信息 */
public class PersonInfoActivity extends Activity implements OnClickListener {
	private static final int NAME = 1, PASS = 2;
	private TextView tv_title, tv_name, et_telnumber, tv_deviceNumber;
	private CircularImage im_head;
	private String userId, token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.person_info);
		userId = MySPUtils.getString(getApplicationContext(), "userId", "");
		token = MySPUtils.getString(getApplicationContext(), "token", "");
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("个人信息");
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(getIntent().getStringExtra("userName"));
		im_head = (CircularImage) findViewById(R.id.im_head);
		String headImg = getIntent().getStringExtra("headImg");
		if (headImg != null && !headImg.equals("")) {
			ToolImage.initImageLoader(this).displayImage(Contants.HTTP_Url + headImg, im_head,
					ToolImage.getFadeOptions(R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo));
		}
		et_telnumber = (TextView) findViewById(R.id.et_telnumber);
		et_telnumber.setText(MySPUtils.getString(getApplicationContext(), "telephone", ""));
		tv_deviceNumber = (TextView) findViewById(R.id.tv_deviceNumber);
		tv_deviceNumber.setText(MySPUtils.getString(getApplicationContext(), "deviceNumber", ""));
		for (int id : new int[] { R.id.bt_back, R.id.rl_name, R.id.rl_pass, R.id.rl_add, R.id.rl_cancel_bundle }) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		case R.id.rl_name:
			startActivityForResult(new Intent(this, NameAcitvity.class).putExtra("name", tv_name.getText().toString()), NAME);
			break;
		case R.id.rl_pass:
			startActivityForResult(new Intent(this, EditPassActivity.class).putExtra("userId", userId), PASS);
			break;
		case R.id.rl_add:
			startActivity(new Intent(this, AllAddressActivity.class));
			break;
		case R.id.rl_cancel_bundle:
			if (!tv_deviceNumber.getText().toString().equals("")) {
				update(tv_name.getText().toString(), "");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == PASS) {
			T.showShort(getApplicationContext(), "密码修改成功");
		} else if (data.getStringExtra("name").equals("")) {
			T.showShort(getApplicationContext(), "昵称不能为空");
		} else {
			update(data.getStringExtra("name"), null);
		}
	}

	/** 通过update_personinfo保存昵称；device不为null时同时设置绑定的设备号（""为解除绑定） */
	private void update(final String name, final String device) {
		String timestamp = System.currentTimeMillis() / 1000 + "";
		String randomString = RandomString.getRandomString(20);
		String paramsInfo = "";
		try {
			JSONObject jo = new JSONObject();
			jo.put("username", name);
			jo.put("token", token);
			paramsInfo = AESOperate.Encrypt(jo.toString(), randomString.substring(0, 16), "9502385083048238");
			PostSSLHttps.initHttpsURLConnection(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		final Map<String, String> textMap = new HashMap<String, String>();
		textMap.put("timestamp", timestamp);
		textMap.put("randomString", randomString);
		textMap.put("userId", userId);
		textMap.put("paramsInfo", paramsInfo);
		textMap.put("sign", MD5Encryption.string2MD5(paramsInfo + timestamp + randomString + Contants.update_personinfo + Contants.key));
		if (device != null) {
			textMap.put("deviceNumber", device);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = PostSSLHttps.formUpload(Contants.update_personinfo, textMap, null);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject jn = new JSONObject(result);
							String status = jn.getString("status");
							if (status.equals("1001")) {
								tv_name.setText(name);
								MySPUtils.putString(getApplicationContext(), "userName", name);
								if (device != null) {
									tv_deviceNumber.setText(device);
									MySPUtils.putString(getApplicationContext(), "deviceNumber", device);
								}
								T.showShort(getApplicationContext(), "修改成功");
							} else if (status.equals("1007")) {
								T.showShort(getApplicationContext(), "您的登录已失效，请重新登录");
							} else {
								T.showShort(getApplicationContext(), jn.getString("info"));
							}
						} catch (Exception e) {
							T.showShort(getApplicationContext(), "网络异常,请稍候再试");
						}
					}
				});
			}
		}).start();
	}
}
