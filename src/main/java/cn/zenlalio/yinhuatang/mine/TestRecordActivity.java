/*
 * 测试记录界面 listing the user's own record first, followed by records returned from Contants.TestData.
 * initView seeds the shared list with one row built from values in MySPUtils and binds it to a
 * TestRecordAdapter. requestTestData then appends server rows to that same list and notifies the
 * adapter. Tapping a row opens RecordActivity with that row's userId.
 */
package cn.zenlalio.yinhuatang.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.adapter.TestRecordAdapter;
import cn.zenlalio.yinhuatang.dao.TestRecordDao;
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

/**
 * 测试记录界面
 */
public class TestRecordActivity extends Activity implements View.OnClickListener {
	private Button bt_back;
	private TextView tv_title;
	private ImageView im_title;
	private ListView lv_evaluation;
	/**
	 * One list object is shared by the adapter, the item click listener and the network callback,
	 * so it must never be replaced after initView.
	 */
	private List<TestRecordDao> list;
	TestRecordAdapter adapter;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.test_record);
		// Read before initView and the request, since both use the stored id.
		userId = MySPUtils.getString(getApplicationContext(), "userId", "");
		initView();
		// Must run after initView: the callback appends to list and calls adapter, which are both
		// null before initView.
		requestTestData();
	}

	// 获取所有的测试数据
	private void requestTestData() {
		System.out.println("TestRecord=======userId" + userId);
		String timestamp = System.currentTimeMillis() / 1000 + "";
		RandomString.getRandomString(20);

		// 生成校验码；
		String sign = userId + timestamp + Contants.TestData + Contants.key;
		sign = MD5Encryption.string2MD5(sign);
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("timestamp", timestamp);
		params.put("sign", sign);
		asyncHttpClient.post(Contants.TestData, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);
						try {
							// A missing "userId", "userName" or "headImg" field throws inside the
							// loop; rows added before it stay in the list, but
							// notifyDataSetChanged is then skipped.
							if (response.getString("status").equals("1001")) {
								JSONArray info = response.getJSONArray("info");
								for (int i = 0; i < info.length(); i++) {
									TestRecordDao dao = new TestRecordDao();
									JSONObject object = info.getJSONObject(i);
									dao.setUserId(object.getString("userId"));
									dao.setName(object.getString("userName"));
									// Server image paths are prefixed with Contants.HTTP_Url,
									// while the seed row uses the stored "headImg" value as it is.
									dao.setUrl(Contants.HTTP_Url
											+ object.getString("headImg"));
									list.add(dao);
								}
								adapter.notifyDataSetChanged();
							} else {
								// For any status other than "1001", the whole JSON response text
								// is passed to T.showLong.
								T.showLong(getApplicationContext(),
										"数据" + response.toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 在这里初始化所有的View
	private void initView() {
		list = new ArrayList<TestRecordDao>();
		// Seed row at position 0, built from the stored id and image, with a fixed label.
		TestRecordDao dao = new TestRecordDao();
		dao.setUserId(MySPUtils.getString(getApplicationContext(), "userId", ""));
		dao.setUrl(MySPUtils.getString(getApplicationContext(), "headImg", ""));
		dao.setName("我的测试记录");
		list.add(dao);

		bt_back = (Button) findViewById(R.id.bt_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("历史记录");
		lv_evaluation = (ListView) findViewById(R.id.lv_evaluation);
		adapter = new TestRecordAdapter(list, getApplicationContext());
		lv_evaluation.setAdapter(adapter);
		lv_evaluation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The click position indexes the same list the adapter shows, so arg2 maps
				// directly to a TestRecordDao.
				Intent intent = new Intent(getApplicationContext(),RecordActivity.class);
				intent.putExtra("userId", list.get(arg2).getUserId());
				startActivity(intent);
			}
		});
		bt_back.setOnClickListener(this);
	}

	// 按钮点击监听器事件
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
