/*
 * 提现界面 that refreshes the account balance each time it resumes and, on tap, sends a signed
 * withdrawal request built from the form fields. Both requests take the user id from MySPUtils
 * under the key "userId", defaulting to "". The withdrawal is posted to Contants.TX_toCard only
 * after the amount, bank and card number pass local checks. Its signature is an MD5 of the user
 * id, timestamp, random string, URL and Contants.key. Replies are judged by their "status" string,
 * and only "1001" counts as success.
 */
package cn.zenlalio.yinhuatang.mine;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

/**
 * 提现界面
 */
public class TXActivity extends Activity implements View.OnClickListener {

	private TextView tv_title, tv_ye;
	private Button bt_back, bt_tx;
	private EditText et_card_number, et_card_bank, et_name, et_je;
	private String YJ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tx);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The balance is fetched in onResume, not onCreate, so it is reloaded every time the
		// screen comes back to the foreground.
		getYE();
	}

	// 初始化界面
	private void init() {
		et_card_number = (EditText) findViewById(R.id.et_card_number);
		et_card_bank = (EditText) findViewById(R.id.et_card_bank);
		et_name = (EditText) findViewById(R.id.et_name);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("提现");

		bt_back = (Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(this);
		et_je = (EditText) findViewById(R.id.et_je);
		tv_ye = (TextView) findViewById(R.id.tv_ye);
		bt_tx = (Button) findViewById(R.id.bt_tx);
		bt_tx.setOnClickListener(this);
	}

	// 按钮点击监听器事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_tx:
			TX_TO_Bank();
			break;
		case R.id.bt_back:
			finish();
			break;
		default:
			break;
		}
	}

	// 提现到银行卡
	private void TX_TO_Bank() {
		// A new client is created on each tap, so repeated taps send independent requests.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String randomString = RandomString.getRandomString(20);
		// Whole seconds as a string: for example, 1234567 ms divided by 1000 gives "1234".
		String timestamp = System.currentTimeMillis() / 1000 + "";
		Log.i("momo", "timestamp====" + timestamp);
		// With no stored id this is "", and the request is still built and signed with the empty
		// id.
		String userId = MySPUtils.getString(getApplicationContext(), "userId",
				"");
		String cardFlag = et_card_bank.getText().toString().trim();
		String cardNo = et_card_number.getText().toString().trim();
		String getmoney = et_je.getText().toString().trim();
		// Only the exact strings "" and "0" are rejected; values such as "00" or "0.0" pass this
		// check.
		if (!getmoney.equals("") && !getmoney.equals("0")) {
			// Params are filled before the bank and card checks; if either check fails, nothing is
			// posted and these params are discarded.
			params.put("cardFlag", cardFlag);
			params.put("cardNo", cardNo);
			params.put("getmoney", getmoney);
			params.put("userId", userId);
			params.put("timestamp", timestamp);
			params.put("randomString", randomString);
			// A bank value of "0" is rejected just like an empty one.
			if (cardFlag.equals("") || cardFlag.equals("0")) {
				T.showLong(getApplicationContext(), "银行名称不能为空!");
			} else if (cardNo.equals("")) {
				T.showLong(getApplicationContext(), "银行卡号不能为空!");
			} else {
				// 生成校验码；
				String sign = userId + timestamp + randomString
						+ Contants.TX_toCard + Contants.key;
				sign = MD5Encryption.string2MD5(sign);
				Log.i("momo", "sign=====" + sign);
				params.put("sign", sign);
				Log.i("momo", "提现到银行卡提交的数据" + params.toString());
				client.post(Contants.TX_toCard, params,
						new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									JSONObject response) {
								super.onSuccess(statusCode, response);
								try {
									if (response.getString("status").equals(
											"1001")) {
										Log.i("momo", "提现返回的数据"
												+ response.toString());
										// All four fields are cleared after success, including
										// et_name, which is never sent in the request.
										et_je.setText("");
										et_card_bank.setText("");
										et_card_number.setText("");
										et_name.setText("");
										T.showLong(
												getApplicationContext(), "提交成功!!!");
									} else if (response.getString("status")
											.equals("1007")) {
										T.showLong(
												getApplicationContext(),
												"佣金不足,提现失败!!!");
									} else {
										Log.i("momo", "提现返回的数据"
												+ response.toString());
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							// 当请求服务器失败 回调的方法
							@Override
							public void onFailure(int statusCode,
									Throwable error, JSONObject errorResponse) {
								super.onFailure(statusCode, error,
										errorResponse);
								T.showLong(getApplicationContext(),
										"网络异常,请稍候再试");
							}
						});
			}
		} else {
			T.showLong(getApplicationContext(), "提现金额不能为0");
		}

	}

	// 获取账户余额
	private void getYE() {
		AsyncHttpClient client = new AsyncHttpClient();
		String userId = MySPUtils.getString(getApplicationContext(), "userId",
				"");
		// This is a PUT with the user id concatenated unencoded into the query string; no sign or
		// timestamp is sent.
		client.put(Contants.Get_yue + "?" + "userId=" + userId,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						Log.i("momo", "账户余额返回参数" + response.toString());
						try {
							// For any other status the balance text keeps its previous value.
							if (response.getString("status").equals("1001")) {
								tv_ye.setText("￥ " + response.getString("info")
										+ "元");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// 当请求服务器失败 回调的方法
					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						T.showLong(getApplicationContext(),
								"网络异常,请稍候再试");
					}
				});

	}
}
