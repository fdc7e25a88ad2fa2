/*
 * Lists provinces fetched from Contants.Selector_URL and forwards the choice to CityActivity, then
 * relays that screen's answer back to whoever opened this one. request fills list asynchronously
 * and only attaches the ProvinceAdapter when the reply comes, so the ListView stays empty and
 * unclickable until then. Picking a row saves the province name under "province" in the "test"
 * preferences, then starts CityActivity for a result, passing the region id and the name.
 */
package cn.zenlalio.yinhuatang.mine;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.adapter.ProvinceAdapter;
import cn.zenlalio.yinhuatang.dao.ProvinceDao;
import cn.zenlalio.yinhuatang.utils.Contants;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceActivity extends Activity {

	private ListView province_lv;
	private Button back_btn;
	private TextView tv_title;
	
	private List<ProvinceDao> list;
	private int REQUEST_CITY_CODE=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.province);
		LoadUI();
		// Created before request, so the callback has a list to append to.
		list = new ArrayList<ProvinceDao>();
		request();		// 请求省数据
		
		province_lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				Intent intent = new Intent(ProvinceActivity.this,CityActivity.class);
				intent.putExtra("id", list.get(position).getRegion());
				SharedPreferences sharedPreferences = getSharedPreferences("test", MODE_PRIVATE);
				//实例化SharedPreferences.Editor对象
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("province", list.get(position).getProvince_name());
				// commit writes synchronously, so the value is stored before CityActivity starts.
				editor.commit();
				intent.putExtra("name", list.get(position).getProvince_name());
				startActivityForResult(intent, REQUEST_CITY_CODE);				
			}
		});
	}
	
	/* 请求数据 */
	private void request() {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The rows returned for parent_id 1 fill this list; each row's region_id later goes to
		// CityActivity as "id".
		params.put("parent_id", "1");
		asyncHttpClient.post(Contants.Selector_URL,params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				try {
					JSONArray jsonArray = response.getJSONArray("info");
					for (int i = 0; i < jsonArray.length(); i++) {
						// The inner catch skips one malformed row and keeps the rest. The outer
						// catch covers a missing "info" array, and the adapter is still set
						// afterwards, on whatever was parsed.
						try {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							ProvinceDao dao = new ProvinceDao();
							dao.setRegion(jsonObject.getString("region_id"));
							dao.setProvince_name(jsonObject.getString("region_name"));
							list.add(dao);
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				province_lv.setAdapter(new ProvinceAdapter(list, ProvinceActivity.this));
			}
			
		});
	}
	
	

	private void LoadUI() {
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("省");
		province_lv = (ListView) findViewById(R.id.province_lv);
		back_btn = (Button) findViewById(R.id.bt_back);
		back_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==REQUEST_CITY_CODE){
			if(data!=null){
				// Only result code 1 with data is passed up unchanged, and this screen then
				// closes. Any other result keeps it open for another pick.
				if(resultCode==1){
					setResult(1,data);
					finish();
				}
			}
		}	
	}
}
