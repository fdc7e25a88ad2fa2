/*
 * Shows the wallet: the account balance and the recharge records, both fetched each time the
 * screen resumes, so returning from CZActivity after a top-up shows fresh values. init builds the
 * list and its CZJLAdapter in onCreate, before onResume's requests can answer, because the records
 * callback clears and refills that same list. Both calls read the user id from MySPUtils under
 * "userId", which is empty when nothing is stored.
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
import android.widget.ListView;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.adapter.CZJLAdapter;
import cn.zenlalio.yinhuatang.dao.CZJLDao;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.MySPUtils;
import cn.zenlalio.yinhuatang.utils.RandomString;
import cn.zenlalio.yinhuatang.utils.T;
import cn.zenlalio.yinhuatang.utils.https.MD5Encryption;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*我的钱包*/
public class MyPakgeActivity extends Activity implements OnClickListener{

	private TextView tv_title;
	private Button bt_back,bt_cz;
	private TextView tv_ye;
	
	private ListView lv_cz;
	/**
	 * Backing data of the adapter; only the records callback changes it.
	 */
	private List<CZJLDao> list;
	private CZJLAdapter adapter;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mypackage);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getYE();
		getCZRecord();
	}
	
	
	/*获取钱包充值记录列表*/
	private void getCZRecord(){
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		// A fresh 20-character random string is made per request. The sign is the MD5 of userId,
		// this string and Contants.SingString joined in that order.
		String randomString= RandomString.getRandomString(20);
		String userId=MySPUtils.getString(getApplicationContext(),"userId", "");
		// Asks for the first page of at most 100 records; no further pages are requested.
		int pageNow=1;
		int pageSize=100;
		String sign=userId+randomString+Contants.SingString;
		sign= MD5Encryption.string2MD5(sign);
		
		params.put("userId", userId);
		params.put("randomString", randomString);
		params.put("pageNow", pageNow);
		params.put("pageSize", pageSize);
		params.put("sign", sign);
		
		client.post(Contants.GET_CZ_record, params,new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				try{
					// The list is cleared before the status check, so any reply other than "1001"
					// leaves it empty instead of showing old records.
					list.clear();
					adapter.notifyDataSetChanged();
					Log.i("momo", "充值记录"+response.toString());
					String status=response.getString("status");
					if (status.equals("1001")){
						JSONArray info=response.getJSONArray("info");
						for (int i = 0; i < info.length(); i++) {
                            // Each record maps rechargemoney to count, rechargetype to quDao and
                            // dateTime to time. A missing key throws and ends the loop.
                            String rechargetype=info.getJSONObject(i).getString("rechargetype");
                            String rechargemoney=info.getJSONObject(i).getString("rechargemoney");
                            String dateTime=info.getJSONObject(i).getString("dateTime");
                            CZJLDao dao=new CZJLDao();
                            dao.setCount(rechargemoney);
                            dao.setQuDao(rechargetype);
                            dao.setTime(dateTime);
                            list.add(dao);
                        }
						adapter.notifyDataSetChanged();
					}
					
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
		});
	}
	
	/*获取账户余额*/
	private void getYE(){
		AsyncHttpClient client=new AsyncHttpClient();
		String userId=MySPUtils.getString(getApplicationContext(),"userId", "");
		// The user id travels in the query string of a PUT, not as form parameters.
		String url=Contants.Get_yue+"?userId="+userId;
		client.put(url, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				Log.i("momo", "账户余额返回参数" + response.toString());
				try{
				String status=response.getString("status");
				// On "1001", info is shown as the amount, so 12.50 becomes "￥ 12.50元". Other
				// statuses leave the text unchanged.
				if(status.equals("1001")){
					String money=response.getString("info");
					tv_ye.setText("￥ "+money+"元" );
				}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}	
			
			@Override
			public void onFailure(int statusCode, Throwable error,
					String content) {
				// Only the balance call reports network failure; the records call has no failure
				// handler.
				T.showLong(getApplicationContext(), "网络异常,请稍候再试");
			}
			
		});
	}
	
	private void init(){
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("我的钱包");
		bt_back=(Button)findViewById(R.id.bt_back);
		bt_back.setOnClickListener(this);
		tv_ye=(TextView)findViewById(R.id.tv_money);
		bt_cz=(Button)findViewById(R.id.bt_YECZ);
		bt_cz.setOnClickListener(this);
		
		lv_cz=(ListView)findViewById(R.id.lv_cz);
		list=new ArrayList<CZJLDao>();
		adapter=new CZJLAdapter(list, getApplicationContext());
		lv_cz.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		case R.id.bt_YECZ:
			// On return, onResume fetches both the balance and the records again.
			startActivity(new Intent(this,CZActivity.class));
			break;
		default:
			break;
		}
	}
}
