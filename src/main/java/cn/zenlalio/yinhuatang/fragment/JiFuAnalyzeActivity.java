/*
 * Shows a skin analysis report: the tested body part from the launching Intent, then the
 * evaluation and advice fetched from the server. onCreate reads the part, age, water, oil,
 * elasticity and token extras and hands them to getSuggest. getSuggest signs them and posts them
 * to Contants.GET_TEST_SUGGEST. When the reply's status is 1001, its analysis and suggest strings
 * fill the two TextViews.
 */
package cn.zenlalio.yinhuatang.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.MySPUtils;
import cn.zenlalio.yinhuatang.utils.T;
import cn.zenlalio.yinhuatang.utils.https.AESOperate;
import cn.zenlalio.yinhuatang.utils.https.MD5Encryption;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 肌肤分析报告：提交测试后显示测试部位、评价与建议
 */
public class JiFuAnalyzeActivity extends Activity {
	private TextView tv_ceshi_pingjia, tv_ceshi_jianyi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jifuanalyze);
		((TextView) findViewById(R.id.tv_title)).setText("肌肤分析");
		findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_ceshi_pingjia = (TextView) findViewById(R.id.tv_ceshi_pingjia);
		tv_ceshi_jianyi = (TextView) findViewById(R.id.tv_ceshi_jianyi);
		Intent intent = getIntent();
		String buwei = intent.getStringExtra("buwei");
		((TextView) findViewById(R.id.tv_ceshi_buwei)).setText(buwei);
		// Missing extras fall back to 0 for age and the three readings; a missing token comes
		// through as null.
		getSuggest(buwei, intent.getIntExtra("age", 0), intent.getDoubleExtra("water", 0),
				intent.getDoubleExtra("oil", 0), intent.getDoubleExtra("flex", 0),
				intent.getStringExtra("token"));
	}

	private void getSuggest(String buwei, int age, double water, double oil, double flex, String token) {
		try {
			// When no userId is stored, an empty string is used and the request is still sent.
			String userId = MySPUtils.getString(this, "userId", "");
			// The first 16 characters of this 20-character string are reused as an AES argument
			// below, so it must be at least 16 long.
			String randomString = MD5Encryption.getRandomString(20);
			String timestamp = System.currentTimeMillis() / 1000 + "";
			// The token is encrypted with AESOperate using those 16 characters and a fixed second
			// argument, and the result is sent as paramsInfo.
			String paramsInfo = AESOperate.Encrypt(token, randomString.substring(0, 16), "9502385083048238");
			// The sign covers paramsInfo, userId, timestamp, random string, URL and Contants.key
			// in that order, trimmed before hashing; the skin values are not part of it.
			String sign = MD5Encryption.string2MD5((paramsInfo + userId + timestamp + randomString
					+ Contants.GET_TEST_SUGGEST + Contants.key).trim());
			RequestParams params = new RequestParams();
			params.put("userId", userId);
			params.put("randomString", randomString);
			params.put("paramsInfo", paramsInfo);
			params.put("sign", sign);
			params.put("timestamp", timestamp);
			params.put("skinPosition", buwei);
			// Numbers become strings by concatenation, so age 25 is sent as "25" and a water
			// reading of 35.0 as "35.0".
			params.put("skinAge", "" + age);
			params.put("skinOil", oil + "");
			params.put("skinElasticity", flex + "");
			params.put("waterContent", water + "");
			new AsyncHttpClient().post(Contants.GET_TEST_SUGGEST, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					try {
						String status = response.getString("status");
						if (status.equals("1001")) {
							// Both keys are read before either view is set, so if one is missing
							// the JSONException leaves both views untouched.
							String analysis = response.getString("analysis");
							String suggest = response.getString("suggest");
							// An empty string from the server is replaced by placeholder text.
							tv_ceshi_pingjia.setText(analysis.equals("") ? "暂无评价" : analysis);
							tv_ceshi_jianyi.setText(suggest.equals("") ? "暂无建议" : suggest);
						} else if (status.equals("1003")) {
							T.showShort(getApplicationContext(), "登录会话已过期，请重新登录");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			// A failure during encryption or signing is only logged, and no request is sent.
			e.printStackTrace();
		}
	}
}
