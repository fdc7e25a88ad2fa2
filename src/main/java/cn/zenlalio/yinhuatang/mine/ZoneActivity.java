/*
 * Region picker that loads the child regions of the parent id passed in the intent and lists their
 * names. It posts the parent id to Contants.Selector_URL, parses the "info" array into XZ_ZoneDao
 * rows, and then attaches a ZoneAdapter. Tapping a row saves the zone name to preferences and
 * returns the combined name to the caller as result code 1.
 */
package cn.zenlalio.yinhuatang.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.adapter.ZoneAdapter;
import cn.zenlalio.yinhuatang.dao.XZ_ZoneDao;
import cn.zenlalio.yinhuatang.utils.Contants;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZoneActivity extends Activity {

	private ListView zone_lv;
	private Button back_btn;
	private List<XZ_ZoneDao> list;
	/**
	 * Taken from the "id" extra and sent to the server as parent_id.
	 */
	private String regoin_id;
	private int REQUEST_MAIN_CODE = 2;
	private String Allname;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zone_list);
		// Views are looked up before the listeners below are set, because those listeners are
		// attached to these views.
		LoadUI();
		Intent intent = getIntent();
		regoin_id = intent.getStringExtra("id");
		Allname = intent.getStringExtra("name");
		// The list is created before request() because the response callback appends to it.
		list = new ArrayList<XZ_ZoneDao>();
		request();

		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 设置返回事件
				ZoneActivity.this.finish();
			}
		});

		zone_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				Intent intent = new Intent(ZoneActivity.this, CityActivity.class);
				// The caller's prefix and the zone name are joined with no separator: for example,
				// "AB" plus "C" gives "ABC".
				intent.putExtra("name", Allname + list.get(position).getZone_name());

				// The file is named "test" and the key is "zone"; commit() writes synchronously,
				// before the activity finishes.
				SharedPreferences sharedPreferences = getSharedPreferences(
						"test", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("zone", list.get(position).getZone_name());
				editor.commit();

				// The caller gets result code 1 with the joined name under the "name" extra.
				setResult(1, intent);
				ZoneActivity.this.finish();
			}
		});
	}

	private void request() {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// A null id becomes the string "null" through this concatenation.
		params.put("parent_id", regoin_id + "");
		asyncHttpClient.post(Contants.Selector_URL, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						try {
							// A missing "info" array skips the whole loop, and a bad entry skips
							// only itself; either way the adapter is still attached with whatever
							// rows were parsed.
							JSONArray jsonArray = response.getJSONArray("info");
							for (int i = 0; i < jsonArray.length(); i++) {
								try {
									JSONObject jsonObject = jsonArray
											.getJSONObject(i);
									XZ_ZoneDao dao = new XZ_ZoneDao();
									dao.setRegion(jsonObject
											.getString("region_id"));
									dao.setZone_name(jsonObject
											.getString("region_name"));
									list.add(dao);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						zone_lv.setAdapter(new ZoneAdapter(list,
								ZoneActivity.this));
					}
				});
	}

	// 在这里初始化所有的View
	private void LoadUI() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("区选择");
		zone_lv = (ListView) findViewById(R.id.zone_lv);
		back_btn = (Button) findViewById(R.id.bt_back);
	}
}
