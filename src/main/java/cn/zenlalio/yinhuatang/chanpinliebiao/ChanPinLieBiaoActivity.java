/*
 * Shows the products of one category in a grid and lets the user search within it. onCreate reads
 * the category id from the launching Intent, creates cplbDaos, then builds the views so the
 * adapter wraps that same list, and only then posts the category request. The category load and
 * the search each answer through a JSON handler that, on status "1001", empties cplbDaos, refills
 * it from the "info" array and notifies the adapter, so the grid shows only the latest response.
 * Tapping an item opens GoodsDetailActivity with that item.
 */
package cn.zenlalio.yinhuatang.chanpinliebiao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.adapter.CPLBAdapter;
import cn.zenlalio.yinhuatang.chanpin.GoodsDetailActivity;
import cn.zenlalio.yinhuatang.dao.CPLBDao;
import cn.zenlalio.yinhuatang.loginandregist.LoginActivity;
import cn.zenlalio.yinhuatang.shopcast.ShopCastActivity;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.MyGridView;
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

/*
 * 产品列表界面
 */
public class ChanPinLieBiaoActivity extends Activity implements View.OnClickListener{

	/**
	 * Category id from the launching Intent; both the category request and the search send it as
	 * classifyId.
	 */
	private String id;
	private MyGridView changpingliebiao_gv;
	private EditText chanpinliebiao_et;
	private Button chanpinliebiao_btn;
	private Button bt_back;
	private TextView tv_title;
	private ImageView im_title;	
	/**
	 * Backing list shared with cplbAdapter; the network callbacks change it in place instead of
	 * replacing it, so the adapter keeps seeing the current data.
	 */
	private List<CPLBDao>cplbDaos;
	private CPLBAdapter cplbAdapter;
	//设置软键盘不自动弹出
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  
		setContentView(R.layout.chanpinliebiao);
		id = getIntent().getStringExtra("id");
		// The list must exist before initView, because the adapter is built on this reference.
		cplbDaos = new ArrayList<CPLBDao>();
		initView();
		// Runs after initView so cplbAdapter is already set when the response calls
		// notifyDataSetChanged.
		requestCPLB();
	}

	private void requestCPLB() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String randomString  = RandomString.getRandomString(20);					
		String sign_time = randomString+Contants.key;
		// The sign is the MD5 of the 20-character random string with Contants.key appended; the
		// request carries the random string and the sign, not the key itself.
		String sing_finally = MD5Encryption.string2MD5(sign_time);
		params.put("randomString", randomString);
		params.put("sign", sing_finally);
		params.put("classifyId", id);
		httpClient.post(Contants.get_FenLei, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				try {
					String status = response.getString("status");
					// Any other status leaves the list and the grid as they were.
					if(status.equals("1001")){
						CPLBDao cplbdao;
						// Clearing first makes each successful response replace the items rather
						// than append to them.
						if(cplbDaos!=null){
							if(cplbDaos.size()>0){
								cplbDaos.clear();
							}
						}
						JSONArray response_list = response.getJSONArray("info");
						// A missing or mistyped key throws JSONException, which ends the loop:
						// items already added stay in the list but the adapter is not notified.
						for(int i=0;i<response_list.length();i++){
							JSONObject obj = response_list.getJSONObject(i);
							cplbdao = new CPLBDao();
							cplbdao.setCplb_id(obj.getInt("id"));
							// commodityImg is appended to Contants.HTTP_Url to form the image
							// address, e.g. "a.jpg" becomes HTTP_Url followed by "a.jpg".
							String cplb_img = Contants.HTTP_Url+obj.getString("commodityImg");
							cplbdao.setCplb_img(cplb_img);
							cplbdao.setCplb_name(obj.getString("commodityName"));
							cplbdao.setCplb_price(obj.getString("prizeNow"));
							cplbdao.setFreeShipping(obj.getString("freeShipping"));
							cplbdao.setFreight(obj.getString("freight"));
							cplbDaos.add(cplbdao);
						}
						// Needed because the list was changed in place; without it the grid keeps
						// drawing the old rows.
						cplbAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("产品列表");
		bt_back = (Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(this);
		im_title = (ImageView) findViewById(R.id.im_title);
		im_title.setBackgroundResource(R.drawable.gw_selector);
		im_title.setOnClickListener(this);
		chanpinliebiao_et = (EditText) findViewById(R.id.chanpinliebiao_et);
		chanpinliebiao_btn = (Button) findViewById(R.id.chanpinliebiao_btn);
		chanpinliebiao_btn.setOnClickListener(this);
		changpingliebiao_gv = (MyGridView) findViewById(R.id.changpingliebiao_gv);
		cplbAdapter = new CPLBAdapter(cplbDaos , ChanPinLieBiaoActivity.this);
		changpingliebiao_gv.setAdapter(cplbAdapter);
		changpingliebiao_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ChanPinLieBiaoActivity.this,GoodsDetailActivity.class);
				// position indexes cplbDaos directly, so the grid must show the list in the same
				// order. CPLBDao is Serializable, so it goes in as a Serializable extra.
				intent.putExtra("cplbdao",cplbDaos.get(position));
				intent.putExtra("iscplb", true);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.chanpinliebiao_btn://点击搜索按钮
				//发送搜索请求
				requestSearch();
				break;
			case R.id.bt_back:
				finish();
				break;
			case R.id.im_title:
				// An empty or missing stored userId opens LoginActivity; any other value opens
				// ShopCastActivity.
				String userId = MySPUtils.getString(getApplicationContext(), "userId", "");
				if(userId==null||userId.equals("")){
					Intent intent = new Intent(this,LoginActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(this,ShopCastActivity.class);
					startActivity(intent);
				}
				break;
		}
	}

	/**
	 * Searches by the typed name within the same category and, like requestCPLB, replaces the grid
	 * contents with the results.
	 */
	private void requestSearch() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Seconds since the epoch as a string; e.g. 12,345,678 ms gives "12345".
		String timestamp = System.currentTimeMillis() / 1000 + "";
		String randomString  = RandomString.getRandomString(20);					
		// The text is sent exactly as typed, including an empty string or surrounding spaces.
		String name = chanpinliebiao_et.getText().toString();
		// This sign also covers the timestamp and the search URL: MD5 of random string, timestamp,
		// Contants.goods_search and Contants.key, concatenated in that order.
		String sign_time = randomString+timestamp+Contants.goods_search+Contants.key;
		String sing_finally = MD5Encryption.string2MD5(sign_time);
		
		params.put("timestamp", timestamp);
		params.put("randomString", randomString);
		params.put("sign", sing_finally);
		params.put("name", name);
		params.put("classifyId", id);
		
		httpClient.post(Contants.goods_search, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				try {
					String status = response.getString("status");
					if(status.equals("1001")){
						CPLBDao cplbdao;
						if(cplbDaos!=null){
							if(cplbDaos.size()>0){
								cplbDaos.clear();
							}
						}
						JSONArray response_list = response.getJSONArray("info");
						// An empty result shows a toast; since the list was just cleared, the grid
						// also ends up empty after the notify below.
						if(response_list.length()==0){
							T.showShort(getApplicationContext(), "暂无产品");
						}
						for(int i=0;i<response_list.length();i++){
							JSONObject obj = response_list.getJSONObject(i);
							cplbdao = new CPLBDao();
							cplbdao.setCplb_id(obj.getInt("id"));
							String cplb_img = Contants.HTTP_Url+obj.getString("commodityImg");
							cplbdao.setCplb_img(cplb_img);
							cplbdao.setCplb_name(obj.getString("commodityName"));
							cplbdao.setCplb_price(obj.getString("prizeNow"));
							cplbdao.setFreeShipping(obj.getString("freeShipping"));
							cplbdao.setFreight(obj.getString("freight"));
							cplbDaos.add(cplbdao);
						}
						cplbAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
