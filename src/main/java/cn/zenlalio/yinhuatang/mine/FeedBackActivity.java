/*
 * Sends the user's feedback text to the server. submit needs a stored userId and at least 10
 * characters after trimming. It then posts userId, content, a timestamp in seconds and an MD5 sign
 * to Contants.feedback. A "1001" status shows the server's info message, clears the box and closes
 * the screen; any other status only shows the info message.
 */
package cn.zenlalio.yinhuatang.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.MySPUtils;
import cn.zenlalio.yinhuatang.utils.T;
import cn.zenlalio.yinhuatang.utils.https.MD5Encryption;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends Activity implements OnClickListener{

	private Button back_btn;
	private Button bt_feedback_submit;
	private RelativeLayout rl_feed_back;
	private EditText et_feed_back;
	private TextView tv_feed_back;
	private String advice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback);
		initView();
	}

	private void initView() {
		back_btn = (Button) findViewById(R.id.back_btn);
		bt_feedback_submit = (Button) findViewById(R.id.bt_feedback_submit);
		rl_feed_back = (RelativeLayout) findViewById(R.id.rl_feed_back);
		et_feed_back = (EditText) findViewById(R.id.et_feed_back);
		tv_feed_back = (TextView) findViewById(R.id.tv_feed_back);
		back_btn.setOnClickListener(this);
		bt_feedback_submit.setOnClickListener(this);
		rl_feed_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.bt_feedback_submit:
			submit();
			break;
		default:
			break;
		}
		
	}

	private void submit() {
		advice = et_feed_back.getText().toString().trim();

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String userId = MySPUtils.getString(getApplicationContext(), "userId","");
		// Without a stored userId, nothing is sent and the length check is never reached.
		if (userId == null||userId.equals("")) {
			Toast.makeText(FeedBackActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
		}else{			
			params.put("userId", userId);
			String timestamp = System.currentTimeMillis() / 1000 + "";
			params.put("content", advice);
			// Length is counted after trim, so "  abc  " counts as 3. Content is already in
			// params, but the request is only signed and sent when this check passes.
			if (advice.length()<10) {
				T.showShort(getApplicationContext(), "反馈字数不能少于10个字");
			}else{
				params.put("timestamp", timestamp);
				// The sign is the MD5 of userId, timestamp, the feedback URL and Contants.key
				// joined in that order; the content is not part of it.
				String sign = userId+timestamp+Contants.feedback+Contants.key;
				sign = MD5Encryption.string2MD5(sign);
				params.put("sign", sign);
				client.post(Contants.feedback, params, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							// Only a "1001" status clears the text and closes the screen;
							// otherwise the typed feedback stays so the user can retry.
							if (response.getString("status").equals("1001")) {
								Toast.makeText(getApplicationContext(),  response.getString("info"), Toast.LENGTH_SHORT).show();
								et_feed_back.setText("");
								finish();
							}else{
								Toast.makeText(getApplicationContext(), response.getString("info"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
			
		}
		
	}

}
