/*
 * Loads and shows every review of one commodity. onCreate reads the commodity id from the
 * launching Intent, initView binds an adapter to the shared list, and requestEnvaluted posts a
 * signed request whose JSON reply is appended to that list. initView has to run before
 * requestEnvaluted because the success callback appends to list and then calls
 * adapter.notifyDataSetChanged. The count view shows how many entries the reply held.
 */
package cn.zenlalio.yinhuatang.envaluted;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.adapter.MoreEvalutedAdapter;
import cn.zenlalio.yinhuatang.dao.MoreEvalutednShopDao;
import cn.zenlalio.yinhuatang.utils.Contants;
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
 * Description:
 * 全部评价Activity
 */
public class MoreEnvalutedActivity extends Activity implements View.OnClickListener {

	private Button bt_back;
	private TextView moreenvaluted_tv;
	private ListView moreenvaluted_lv;
	private TextView tv_title;
	/**
	 * Backing data for the adapter. The same instance is handed to the adapter in initView, so
	 * rows are only appended to it and it is never replaced; otherwise the list view would not see
	 * them.
	 */
	List<MoreEvalutednShopDao> list;
	/**
	 * Image URLs of the entry being parsed. A fresh list is made for each entry so that reviews do
	 * not share one image list.
	 */
	List<String> list_img;
	private MoreEvalutedAdapter adapter;
	/**
	 * Number of entries in the last successful reply, shown in moreenvaluted_tv.
	 */
	private int num = 0;
	/**
	 * Commodity id from the Intent extra "id". It stays 0 when the extra is absent, and that 0 is
	 * still sent.
	 */
	private int id = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.moreenvaluted);
		list = new ArrayList<MoreEvalutednShopDao>();
		list_img = new ArrayList<String>();
		
		id = getIntent().getIntExtra("id", 0);
		initView();
		requestEnvaluted();
	}

	
	/**
	 * Description:获取全部评价数据
	 */
	private void requestEnvaluted(){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Seconds since the epoch; it is sent and also mixed into the sign.
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		String randomString = RandomString.getRandomString(20);
		String commodityId = String.valueOf(id);
		// Sign source is commodity id, timestamp, 20-character random string, endpoint URL and
		// Contants.key joined in that order. Only the first three and the MD5 of the whole are
		// sent, so changing the order changes the sign.
		String signSource = commodityId + timestamp + randomString + Contants.get_all_envaluted_shopping + Contants.key;
		String sign = MD5Encryption.string2MD5(signSource);
		
		params.put("timestamp", timestamp);
		params.put("randomString", randomString);
		params.put("commodityId", commodityId);
		params.put("sign", sign);
		
		client.post(Contants.get_all_envaluted_shopping, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				try {
					// Only status "1001" counts as success; any other reply is shown raw in a
					// toast.
					if(response.getString("status").equals("1001")){
						JSONArray info = response.getJSONArray("info");
						num = info.length();
						for (int i = 0; i < info.length(); i++) {
							list_img = new ArrayList<String>();
							JSONObject obj = info.getJSONObject(i);
							MoreEvalutednShopDao dao = new MoreEvalutednShopDao();
							dao.setUser_img_url(Contants.HTTP_Url + obj.getString("headImg"));
							dao.setUser_name(obj.getString("userName"));
							dao.setDate(obj.getString("dateTime"));
							dao.setEvaluted_content(obj.getString("content"));
							// An image is kept only when its field is non-empty, so an entry
							// carries zero, one or two URLs, each prefixed with Contants.HTTP_Url.
							if(obj.getString("img1") != null && !obj.getString("img1").equals("")){
								list_img.add(Contants.HTTP_Url + obj.getString("img1"));
							}
							if(obj.getString("img2") != null && !obj.getString("img2").equals("")){
								list_img.add(Contants.HTTP_Url + obj.getString("img2"));
							}
							dao.setList(list_img);
							list.add(dao);
						}
						// setAdapter has already run, so this refresh shows the appended rows. A
						// reply with no entries still sets the count to 0.
						adapter.notifyDataSetChanged();
						moreenvaluted_tv.setText(String.valueOf(num));
					}else{
						Toast.makeText(MoreEnvalutedActivity.this, response.toString(), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void initView() {
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("商品评价");
		bt_back = (Button)findViewById(R.id.bt_back);
		bt_back.setOnClickListener(this);
		
		moreenvaluted_tv = (TextView)findViewById(R.id.moreenvaluted_tv);
		moreenvaluted_lv = (ListView)findViewById(R.id.moreenvaluted_lv);
		adapter = new MoreEvalutedAdapter(list, MoreEnvalutedActivity.this);
		moreenvaluted_lv.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;

		default:
			break;
		}
	}

}
