/*
 * Signs the user in with a phone number and password. onClick routes the back button to finish,
 * the recover button to LossPassActivity and the login button to login(). login() checks both
 * fields, hashes the password with MD5 and posts a signed request to Contants.login. On status
 * 1001, the userId, token and userName from the reply are saved through MySPUtils, and
 * MainActivity is brought back to the top.
 */
package cn.zenlalio.yinhuatang.loginandregist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.MySPUtils;
import cn.zenlalio.yinhuatang.utils.RandomString;
import cn.zenlalio.yinhuatang.utils.T;
import cn.zenlalio.yinhuatang.utils.https.MD5Encryption;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/* 登录 */
public class LoginActivity extends Activity implements OnClickListener {
	private TextView tv_title;
	private Button bt_back, bt_login, bt_callback;
	private EditText et_telnumber, et_pass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("登录");
		bt_back = (Button) findViewById(R.id.bt_back);
		bt_login = (Button) findViewById(R.id.bt_login);
		bt_callback = (Button) findViewById(R.id.bt_callback);
		et_telnumber = (EditText) findViewById(R.id.et_telnumber);
		et_pass = (EditText) findViewById(R.id.et_pass);
		bt_back.setOnClickListener(this);
		bt_login.setOnClickListener(this);
		bt_callback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		case R.id.bt_callback:
			startActivity(new Intent(this, LossPassActivity.class));
			break;
		case R.id.bt_login:
			login();
			break;
		default:
			break;
		}
	}

	private void login() {
		// Both inputs are trimmed, so leading or trailing spaces in the password are dropped
		// before hashing.
		String userName = et_telnumber.getText().toString().trim();
		String pass = et_pass.getText().toString().trim();
		// Each empty field stops with its own toast and no request is sent; the phone number is
		// checked first.
		if (userName.equals("")) {
			T.showShort(getApplicationContext(), "请输入手机号码");
			return;
		}
		if (pass.equals("")) {
			T.showShort(getApplicationContext(), "请输入密码");
			return;
		}
		String timestamp = System.currentTimeMillis() / 1000 + "";
		String randomString = RandomString.getRandomString(20);
		// Only the MD5 of the password is sent, and that same hash, not the typed text, goes into
		// the sign.
		String passWord = MD5Encryption.string2MD5(pass);
		RequestParams params = new RequestParams();
		params.put("userName", userName);
		params.put("passWord", passWord);
		params.put("timestamp", timestamp);
		params.put("randomString", randomString);
		// Sign order is userName, hashed password, timestamp, random string, URL, then
		// Contants.key.
		params.put("sign", MD5Encryption.string2MD5(userName + passWord + timestamp + randomString + Contants.login + Contants.key));
		new AsyncHttpClient().post(Contants.login, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				try {
					// Any status other than 1001 shows the server's info text as the message. A
					// missing status key throws and is only logged.
					if (!response.getString("status").equals("1001")) {
						T.showShort(getApplicationContext(), response.getString("info"));
						return;
					}
					JSONObject info = response.getJSONObject("info");
					// userId is what JiFuAnalyzeActivity later reads for its signed request. If a
					// later key is missing, the JSONException stops part-way and the earlier
					// values stay saved.
					MySPUtils.putString(getApplicationContext(), "userId", info.getString("userId"));
					MySPUtils.putString(getApplicationContext(), "token", info.getString("token"));
					MySPUtils.putString(getApplicationContext(), "userName", info.getString("userName"));
					T.showShort(getApplicationContext(), "登录成功");
					// 各页面只在建立视图时读取userId，所以像退出登录一样重建主界面
					Intent intent = new Intent().setClassName(LoginActivity.this, "cn.zenlalio.yinhuatang.MainActivity");
					// CLEAR_TOP drops every activity stacked above an existing MainActivity
					// instead of adding a second copy on top.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
