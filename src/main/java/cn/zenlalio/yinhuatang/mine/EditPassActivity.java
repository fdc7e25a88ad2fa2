/*
 * Changes the logged-in user's password. onClick checks that the new and repeated passwords match
 * and have at least six characters, then starts ChangeThread. The thread MD5-hashes the old and
 * new passwords, wraps them with the stored token in JSON, AES-encrypts that JSON, signs it and
 * posts it over HTTPS to Contants.Get_Pass. It stores the response status in status and messages
 * handler. On the main thread, handler returns the new password to the caller as RESULT_OK on
 * "1001" or shows a re-login toast on "1003".
 */
package cn.zenlalio.yinhuatang.mine;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.loginandregist.LossPassActivity;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.MySPUtils;
import cn.zenlalio.yinhuatang.utils.RandomString;
import cn.zenlalio.yinhuatang.utils.T;
import cn.zenlalio.yinhuatang.utils.https.AESOperate;
import cn.zenlalio.yinhuatang.utils.https.MD5Encryption;
import cn.zenlalio.yinhuatang.utils.https.PostSSLHttps;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPassActivity extends Activity implements OnClickListener{
	private Button bt_back;
	private Button bt_confirm;
	private Button bt_loss_pass;
	private TextView tv_title;
	private EditText et_old,et_new,et_repass;
	private String oldpassword,newpassword;
	/**
	 * Read from the "token" preference in onCreate and sent only inside the encrypted JSON.
	 */
	String token;
	/**
	 * Comes from the caller's "userId" extra, not from preferences, and is sent unencrypted
	 * alongside the encrypted block.
	 */
	String userId;
	/**
	 * Written by ChangeThread and read by handler. The message is sent only after the write, so
	 * handler sees the new value.
	 */
	private String status;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		setContentView(R.layout.repass);
		Intent intent=getIntent();
		userId=intent.getStringExtra("userId");
		token=MySPUtils.getString(getApplicationContext(), "token","");
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		manager = (InputMethodManager)getSystemService(Service.INPUT_METHOD_SERVICE);
		bt_back = (Button) findViewById(R.id.bt_back);
		bt_confirm = (Button) findViewById(R.id.bt_confirm);
		bt_loss_pass = (Button) findViewById(R.id.bt_loss_pass);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("修改密码");
		et_old = (EditText) findViewById(R.id.et_old);
		et_new = (EditText) findViewById(R.id.et_new);
		et_repass = (EditText) findViewById(R.id.et_repass);
		bt_back.setOnClickListener(this);
		bt_confirm.setOnClickListener(this);
		bt_loss_pass.setOnClickListener(this);
	}
	private void getInfo() {
		EditPassActivity.ChangeThread myThread=new EditPassActivity.ChangeThread();
		myThread.start();
		
	}
	/**
	 * Created on the main thread, so handleMessage runs there, where setResult and finish belong.
	 * Any status other than 1001 or 1003 is ignored without a message.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message mes) {
			if (status.equals("1001")) {
				Intent intent = new Intent();
				// The plain new password, not its hash, goes back to the caller under "pass".
				intent.putExtra("pass", newpassword);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}else if (status.equals("1003")) {
				T.showShort(getApplicationContext(), "请重新登录");
			}
        }
	};
	class ChangeThread extends Thread{
		@Override
		public void run() {
			try {
				String timestamp = System.currentTimeMillis() / 1000 + "";
				String random = RandomString.getRandomString(20);
				oldpassword=et_old.getText().toString();
				// The new password is read from the repeat field; onClick only starts this thread
				// after checking that it equals et_new.
				newpassword=et_repass.getText().toString();
				String oldpasswordMD5=MD5Encryption.string2MD5(oldpassword);
				String newpasswordMD5=MD5Encryption.string2MD5(newpassword);
				JSONObject jo = new org.json.JSONObject();
				jo.put("oldpassword",oldpasswordMD5);
				jo.put("newpassword", newpasswordMD5);
				jo.put("token", token);
				
				// AES encryption
				String ivParameter = "9502385083048238";//偏移量
				String paramsInfo = jo.toString();
				String paramsInfoAES = null;
				try {
					// The AES key is the first 16 characters of the random string, which is also
					// sent as randomString. substring needs at least 16 characters, and 20 are
					// requested.
					paramsInfoAES = AESOperate.Encrypt(paramsInfo, random.substring(0, 16), ivParameter);
					System.out.println("paramsInfoAES加密后============"+paramsInfoAES);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The sign joins the encrypted block, the timestamp in seconds, the random string,
				// the request URL and Contants.key before hashing. The server must join them in
				// the same order.
				String sign = paramsInfoAES + timestamp + random +
						Contants.Get_Pass + Contants.key;
				System.out.println("timestamp=========="+timestamp);
				System.out.println("random=========="+random);
				System.out.println("userId=========="+userId);
				sign = MD5Encryption.string2MD5(sign);
				System.out.println("加密后字符串sign："+sign);
				try {
					PostSSLHttps.initHttpsURLConnection(getApplicationContext());
				} catch (Exception e) {
					e.printStackTrace();
				}
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", userId);
				params.put("timestamp", timestamp);
				params.put("randomString", random);
				params.put("paramsInfo", paramsInfoAES);
				params.put("sign", sign);

				System.out.println("paramsInfoAES=========="+paramsInfoAES);
				System.out.println("timestamp=========="+timestamp);
				System.out.println("random=========="+random);
				System.out.println("userId=========="+userId);
				String result;
				result = PostSSLHttps.formUpload(Contants.Get_Pass, params, null);
				JSONObject jn = new org.json.JSONObject(result);
				status = jn.getString("status");
				String info = jn.getString("info");
				System.out.println("info："+info);
				System.out.println("status："+status);
				
				// The what value 0 is never checked; any message makes handler act on status.
				handler.sendEmptyMessage(0);//通知主线程返回
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
	}
	/**
	 * Set in init and used by onTouchEvent to hide the keyboard.
	 */
	InputMethodManager manager;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 如果是摁下操作，并且当前有焦点时
		if (event.getAction() == MotionEvent.ACTION_DOWN && getCurrentFocus() != null) {
		// A touch that reaches the activity itself hides the keyboard of whichever view holds
		// focus, as long as that view is attached to a window.
		if (getCurrentFocus().getWindowToken() != null) {
		// 隐藏系统输入法
		manager.hideSoftInputFromWindow(getCurrentFocus()
		.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		} 
		return super.onTouchEvent(event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_back:
				finish();
				break;
			case R.id.bt_confirm:
				if(!et_new.getText().toString().equals(et_repass.getText().toString())){
					T.showLong(getApplicationContext(), "密码不一致，请重新输入！！！");
				}else if (et_repass.getText().toString().length() < 6) {
					T.showLong(getApplicationContext(), "密码不能小于6位数！！！");
				}else{
					getInfo();
				}
	         	break;
			case R.id.bt_loss_pass:
				Intent intent = new Intent(getApplicationContext(), LossPassActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
}
