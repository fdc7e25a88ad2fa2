/*
 * Screen for applying to join distribution: the back button closes it, and the join button sends
 * one signed request built from the stored userId. The server's status decides whether
 * FenXiaoActivity opens and which status extra it gets; any other status leaves the screen
 * unchanged.
 */
package cn.zenlalio.yinhuatang.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.MySPUtils;
import cn.zenlalio.yinhuatang.utils.RandomString;
import cn.zenlalio.yinhuatang.utils.https.MD5Encryption;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyFenXiaoActivity extends Activity implements OnClickListener{
	private TextView tv_title;
	private Button bt_back,bt_join;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.applyfenxiao);
		initView();
	}
	
	private void initView() {
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("我要推广");
		bt_back = (Button)findViewById(R.id.bt_back);
		bt_back.setOnClickListener(this);
		bt_join = (Button)findViewById(R.id.bt_join);
		bt_join.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_join:
			Apply();
			break;
		case R.id.bt_back:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	//申请分销
	private void Apply() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// A fresh 20-character random string per request goes into both the parameters and the
		// signed text.
		String randomString = RandomString.getRandomString(20);
		
		// Falls back to an empty string when no userId is stored, and the request is still sent
		// with it.
		String userId = MySPUtils.getString(getApplicationContext(), "userId", "");
		// The sign is string2MD5 over userId, random string, endpoint URL and SingString
		// concatenated in that order, so changing the order or any part changes the sign.
		String sign = MD5Encryption.string2MD5(userId+randomString+Contants.Apply_FX+Contants.SingString);
		
		params.put("userId", userId);
		params.put("randomString", randomString);
		params.put("sign", sign);
		
		
		
		client.post(Contants.Apply_FX, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				
				try {
					Log.i("momo", "请求分销"+response.toString());
					String status = response.getString("status");

					// Status "1005" opens FenXiaoActivity with status extra "67" and "1001" with
					// "68". Any other status, or a missing status field (JSONException), opens
					// nothing.
					if(status.equals("1005")){
						Intent intent = new Intent(getApplicationContext(),FenXiaoActivity.class);
						intent.putExtra("status", "67");
						startActivity(intent);
					}else if(status.equals("1001")){
						Intent intent = new Intent(getApplicationContext(),FenXiaoActivity.class);
						intent.putExtra("status", "68");
						startActivity(intent);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
		
		
	}

}
