/*
 * Shows the child regions of the region passed in the "id" extra and lets the user pick one as a
 * city. onCreate reads the parent id and the province name, then posts the id as parent_id to
 * Contants.Selector_URL. The response fills list and builds the adapter over it. Picking a row
 * saves the city name in the "test" preferences and opens ZoneActivity for a result. A result with
 * code 1 and data is passed straight back to this activity's own caller, so the chain of pickers
 * closes in one step.
 */
package cn.zenlalio.yinhuatang.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import cn.zenlalio.yinhuatang.adapter.CityAdapter;
import cn.zenlalio.yinhuatang.dao.CityDao;
import cn.zenlalio.yinhuatang.utils.Contants;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityActivity extends Activity {
	private Button back_btn;
	private ListView city_lv;
	private List<CityDao> list;
	private TextView tv_title;
	/**
	 * Parent region id from the caller's "id" extra; it is sent as parent_id so the server returns
	 * that region's children.
	 */
	private String regoin_id;
	private String province;
	/**
	 * Request code used to start ZoneActivity; onActivityResult only forwards results that carry
	 * this code.
	 */
	private int REQUEST_ZONE_CODE = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_city);
		LoadUI();
		Intent intent = getIntent();
		regoin_id = intent.getStringExtra("id");
		province = intent.getStringExtra("name");
		request();
		list = new ArrayList<CityDao>();
		back_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		city_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(CityActivity.this,ZoneActivity.class);
				// The row position indexes list directly, which matches the rows because the
				// adapter was built over this same list.
				intent.putExtra("id", list.get(position).getRegion());
				// The chosen city name is kept under "city" in the private "test" preferences
				// before ZoneActivity opens, so it is saved even if no zone is picked later.
				SharedPreferences sharedPreferences = getSharedPreferences(
						"test", Context.MODE_PRIVATE);
				Editor editor = sharedPreferences.edit();
				editor.putString("city", list.get(position).getCity_name());
				editor.commit();
				// The display name is the province name with the city name appended and no
				// separator; for example "A" and "B" give "AB".
				intent.putExtra("name", province + list.get(position).getCity_name());
				startActivityForResult(intent, REQUEST_ZONE_CODE);
			}
		});
		
	}
	private void request() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("parent_id", regoin_id);
		client.post(Contants.Selector_URL, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				try {
					// An element missing region_id or region_name is logged and skipped. A missing
					// info array skips the whole loop, and the adapter is then set over whatever
					// list holds.
					JSONArray jsonArray = response.getJSONArray("info");
					for (int i = 0; i < jsonArray.length(); i++) {
						try {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							CityDao cityDao = new CityDao();
							cityDao.setRegion(jsonObject.getString("region_id"));
							cityDao.setCity_name(jsonObject.getString("region_name"));
							list.add(cityDao);
						} catch (JSONException e) {
							e.printStackTrace();
						}	
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				city_lv.setAdapter(new CityAdapter(list, CityActivity.this));
			}
	});
		
}
	private void LoadUI() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		city_lv = (ListView) findViewById(R.id.city_lv);
		back_btn = (Button) findViewById(R.id.bt_back);
		tv_title.setText("城市选择");
	}
		
	@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Only result code 1 with non-null data is passed upward. Any other result, such as
			// backing out of ZoneActivity, leaves this list open for another pick.
			if (requestCode == REQUEST_ZONE_CODE &&data != null&&resultCode==1) {
				setResult(resultCode, data);
				finish();
			}		
		}	

	
}
