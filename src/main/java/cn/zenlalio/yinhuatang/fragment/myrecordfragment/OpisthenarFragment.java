/*
 * Displays the arm-position test records in a list, refreshed from the server on every resume.
 * onCreateView makes the first list, and initView stores userId, the date and the views in static
 * fields that the static getTestRecord depends on. Each server reply gets a fresh list before it
 * is parsed. Between sending a request and receiving its reply, list therefore still holds the
 * previous rows. Tapping a row or rl_data starts an analysis activity with buwei 3.
 */
package cn.zenlalio.yinhuatang.fragment.myrecordfragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.dao.TestDao;
import cn.zenlalio.yinhuatang.mine.AllDataAnalyzeActivity;
import cn.zenlalio.yinhuatang.mine.RecordActivity;
import cn.zenlalio.yinhuatang.mine.RecordAnalyzeActivity;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.https.MD5Encryption;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpisthenarFragment extends Fragment implements
		View.OnClickListener {

	private View view;
	/**
	 * Static, so all instances of this class share one set of views and data; the last instance to
	 * run initView is the one a reply updates.
	 */
	private static ListView lv_test_yanwei;
	private static String userId;
	private RelativeLayout rl_data;
	private static List<TestDao> list;
	private static TextView tv_2333;
	private static TestDao testDao;
	private static String dateTime;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.yanwei, null);
		// list is created here, and again for each response, so the adapter's rows never change
		// under it.
		list = new ArrayList<TestDao>();
		initView();
		System.out.println("==========手臂");
		return view;
	}

	private void initView() {
		// Requires arguments holding userId; if getArguments() returns null, this throws.
		userId = getArguments().getString("userId");
		tv_2333 = (TextView) view.findViewById(R.id.tv_2333);
		rl_data = (RelativeLayout) view.findViewById(R.id.rl_data);
		rl_data.setOnClickListener(this);
		dateTime = RecordActivity.dateTime;
		lv_test_yanwei = (ListView) view.findViewById(R.id.lv_test_yanwei);
		// ListView条目点击事件方法
		lv_test_yanwei.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/**
			 * @param position
			 *            :listview点中的位置
			 */
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(getActivity(),
						RecordAnalyzeActivity.class);
				// Position indexes the adapter's rows: a response that sets no adapter still
				// replaces list.
				intent.putExtra("testdao", (Serializable) arg0.getItemAtPosition(position));
				// Rows send buwei 3, matching the value onClick sends.
				intent.putExtra("buwei", 3);// 部位
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume triggers a reload with the dateTime captured in initView, which must run
		// first; onCreateView makes sure of that.
		getTestRecord(getActivity(), dateTime);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_data:
			Intent intent = new Intent(getActivity(),
					AllDataAnalyzeActivity.class);
			intent.putExtra("buwei", 3);// 本次是哪个标签
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * @Description:获取该部位的测试记录
	 */
	public static void getTestRecord(final Context context, String dateTime) {
		// list is not touched when the request starts, so the rows keep their state while the
		// request is in flight.
		try {
			String randomString = MD5Encryption.getRandomString(20);
			System.out.println("20位随机字符串：" + randomString);
			// With userId "7" and random string r, the MD5 input is "7" + r + URL + key, trimmed
			// only at its two ends, and the result is sent as sign.
			String signs = userId + randomString + Contants.getTestRecord
					+ Contants.key;
			String signsMD5 = MD5Encryption.string2MD5(signs.trim());
			System.out.println("MD5加密：" + signsMD5);
			System.out.println("用户ID：" + userId);
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userId", userId);
			params.put("randomString", randomString);
			params.put("sign", signsMD5);
			params.put("dateTime", dateTime);
			System.out.println("时间：" + dateTime);
			params.put("skinPosition", "手臂");
			// The request runs asynchronously; onSuccess runs after this method has returned,
			// outside the outer try.
			client.post(Contants.getTestRecord, params,
					new JsonHttpResponseHandler() {
						public void onSuccess(int statusCode, JSONObject response) {
							// A new list for every response, whatever its status, before
							// parsing; the shown adapter keeps its own.
							list = new ArrayList<TestDao>();
							try {
								System.out.println("测试手臂记录信息:" + response);
								// Only status 1001 leads to parsing; other statuses leave the new
								// list empty and the screen unchanged.
								if (response.getString("status")
										.equals("1001")) {
									JSONArray info = response
											.getJSONArray("info");
									for (int i = 0; i < info.length(); i++) {
										testDao = new TestDao();
										JSONObject jsonObject = info
												.getJSONObject(i);
										testDao.setDate(jsonObject
												.getString("addDateTime"));
										testDao.setWater(jsonObject
												.getString("waterContent"));
										testDao.setOil(jsonObject
												.getString("skinOil"));
										testDao.setElastic(jsonObject
												.getString("skinElasticity"));
										list.add(testDao);
									}
									// An empty info array hides the ListView and leaves any
									// adapter from an earlier reply in place.
									if (list.size() > 0) {
										lv_test_yanwei.setVisibility(View.VISIBLE);
										lv_test_yanwei.setAdapter(new YanWeiAdapter(
														list, context));
										// Nothing in this class hides tv_2333 again, so once rows
										// have appeared it stays visible.
										tv_2333.setVisibility(View.VISIBLE);
									} else {
										// 将ListView隐藏
										lv_test_yanwei.setVisibility(View.GONE);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
