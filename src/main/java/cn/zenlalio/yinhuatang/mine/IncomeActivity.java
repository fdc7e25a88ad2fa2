/*
 * Shows the user's account money and a list of withdrawal records, both fetched by signed POSTs
 * each time the screen resumes. get_YJ writes the balance into tv_money, and getRecord replaces
 * the record list with a fresh TXAdapter. The two requests run independently, so either may finish
 * first. The withdraw button opens TXActivity, and returning from it refreshes both.
 */
package cn.zenlalio.yinhuatang.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.adapter.TXAdapter;
import cn.zenlalio.yinhuatang.dao.TXDao;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.MySPUtils;
import cn.zenlalio.yinhuatang.utils.RandomString;
import cn.zenlalio.yinhuatang.utils.https.MD5Encryption;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的佣金
 */
public class IncomeActivity extends Activity implements View.OnClickListener {

	private Button bt_back;
	private TextView tv_title;
	private ListView lv_tx;
	private List<TXDao> list;
	private TXAdapter adapter;
	private Button bt_tx;
	private TextView tv_money;
	private String commission  = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.income);
		
		initView();

	}

	private void initView() {
		lv_tx = (ListView) findViewById(R.id.lv_tx);
		bt_tx = (Button) findViewById(R.id.bt_tx);
		bt_tx.setOnClickListener(this);
		bt_back = (Button) findViewById(R.id.bt_back);
		tv_title = (TextView) findViewById(R.id.tv_title); 
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_title.setText("我的指导费");
		bt_back.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Both requests fire on every resume, so a balance changed in TXActivity shows up after
		// returning.
		get_YJ();
		getRecord();
	}

	private void getRecord() {
		
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		
		String randomString = RandomString.getRandomString(20);
		String userId = MySPUtils.getString(getApplicationContext(), "userId", "");
		// Only the first page is requested, with up to 100 records; later pages are never fetched.
		int pageNow = 1;
		int pageSize= 100;
		// Signed as MD5(userId + randomString + Contants.SingString), unlike get_YJ, which also
		// mixes in the URL and Contants.key.
		String sign = MD5Encryption.string2MD5(userId+randomString+Contants.SingString);
		params.put("userId", userId);
		params.put("randomString", randomString);
		params.put("pageNow",pageNow);
		params.put("pageSize",pageSize);
		params.put("sign",sign);
		
	
		client.post(Contants.GetTX_record, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				try {
					Log.i("momo", "提现记录"+response.toString());
					// A status other than "1001" leaves whatever list was shown before.
					if(response.getString("status").equals("1001")){
						
						// A new list is built per reply, so repeated resumes replace the records
						// rather than appending duplicates.
						list  = new ArrayList<TXDao>();
						JSONArray info = response.optJSONArray("info");
						for (int i = 0; i < info.length(); i++) {
							
							// optString yields an empty string for absent fields, so a record with
							// missing keys still gets a row.
							String status = info.optJSONObject(i).optString("status");
							String amount = info.optJSONObject(i).optString("amount");
							String createDateTime = info.optJSONObject(i).optString("addDateTime");
							TXDao dao = new TXDao();
							dao.setMoney(amount);
							// The record's status string is stored through setQuDao.
							dao.setQuDao(status);
							dao.setTime(createDateTime);
							list.add(dao);
						}
						adapter = new TXAdapter(list, getApplicationContext());
						lv_tx.setAdapter(adapter);
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_tx:
			
			// TXActivity is started with the application context. The balance refresh on return
			// comes from onResume.
			startActivity(new Intent(getApplicationContext(), TXActivity.class));
			break;
		case R.id.bt_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	private void get_YJ() {

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String userId = MySPUtils.getString(getApplicationContext(), "userId", "");
		String randomString = RandomString.getRandomString(20);
		// The signature input is userId, randomString, the endpoint URL and Contants.key,
		// concatenated in that order and then hashed with MD5.
		String sign = userId+randomString+Contants.get_yj+Contants.key;
		sign = MD5Encryption.string2MD5(sign);
		params.put("userId", userId);
		params.put("randomString", randomString);
		params.put("sign", sign);
		
		client.post(Contants.get_yj, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				Log.i("momo", "佣金返回参数"+response.toString());
				try {
					if(response.getString("status").equals("1001")){
						JSONObject info = response.getJSONObject("info");
						// accountmoney is shown as the raw string from the reply, with no
						// formatting.
						tv_money.setText(info.getString("accountmoney"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Throwable error,String content) {
				Toast.makeText(IncomeActivity.this, "请求网络失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
