/*
 * Shows one skin position's test records in a list and reloads them from the server each time the
 * fragment resumes. initView reads userId from the arguments and the date from
 * RecordActivity.dateTime, then stores the views in static fields. The static getTestRecord has no
 * instance, so it reaches the ListView and TextView only through those fields. It posts a signed
 * request, and when the status is 1001 it builds TestDao rows and sets a new YanWeiAdapter.
 * Tapping a row or rl_data opens an analysis activity with buwei set to 1.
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

public class FaceFragment extends Fragment implements View.OnClickListener{
	
	private View view;
	/**
	 * Static, so every FaceFragment instance shares these; a response updates the views of
	 * whichever instance ran initView last.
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
		initView();
		System.out.println("==========脸");
		return view;
	}
	
	private void initView() {
		// Needs arguments carrying userId; with no arguments, getArguments() returns null and this
		// line throws.
		userId = getArguments().getString("userId");
		tv_2333 = (TextView) view.findViewById(R.id.tv_2333);
		lv_test_yanwei = (ListView) view.findViewById(R.id.lv_test_yanwei);
		rl_data = (RelativeLayout) view.findViewById(R.id.rl_data);
		rl_data.setOnClickListener(this);
		// Read once when the view is created; a later change to RecordActivity.dateTime reaches
		// the request only after the view is created again.
		dateTime = RecordActivity.dateTime;
		//ListView条目点击事件方法
		lv_test_yanwei.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/**
			 * @param position:listview点中的位置
			 */
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(getActivity(), RecordAnalyzeActivity.class);
				// The click position indexes the adapter's rows: list is replaced as soon as a reload starts.
				intent.putExtra("testdao", (Serializable)arg0.getItemAtPosition(position));
				// Rows pass 1, the same value onClick sends, so both activities get the same buwei
				// from this fragment.
				intent.putExtra("buwei", 1);//部位
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getTestRecord(getActivity(),dateTime);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_data:
			Intent intent = new Intent(getActivity(), AllDataAnalyzeActivity.class);
			intent.putExtra("buwei", 1);//本次是哪个标签
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * @Description:获取该部位的测试记录
	 */
	public static void getTestRecord(final Context context,String dateTime){
		list = new ArrayList<TestDao>();
		try {
			if(list.size()>0){
				list.clear();
			}
			String randomString = MD5Encryption.getRandomString(20);
			System.out.println("20位随机字符串："+randomString);
			// For userId "7" and random string r, the hashed text is "7" + r + the request URL +
			// the key. trim only strips whitespace at the two ends of the whole string, and the
			// hash is sent as sign next to r.
			String signs = userId+randomString+Contants.getTestRecord+Contants.key;
			String signsMD5=MD5Encryption.string2MD5(signs.trim());
			System.out.println("MD5加密："+signsMD5);
			System.out.println("用户ID："+userId);
			// A new client is made for each call. post returns at once and onSuccess runs later,
			// outside this try, so the outer catch covers only building the request.
			AsyncHttpClient client  = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userId", userId);
			params.put("randomString", randomString);
			params.put("sign",signsMD5);
			params.put("dateTime", dateTime);
			System.out.println("时间："+dateTime);
			params.put("skinPosition", "脸颊");
			client.post(Contants.getTestRecord, params, new JsonHttpResponseHandler(){
				public void onSuccess(int statusCode, JSONObject response) {
					try {
						System.out.println("测试脸颊记录信息:"+response);
						// Only status 1001 is parsed; any other status, or a failed request
						// (onFailure isn't overridden), leaves the list as it was.
						if(response.getString("status").equals("1001")){
							JSONArray info = response.getJSONArray("info");
							for(int i=0;i<info.length();i++){
								testDao = new TestDao();
								JSONObject jsonObject = info.getJSONObject(i);
								testDao.setDate(jsonObject.getString("addDateTime"));
								testDao.setWater(jsonObject.getString("waterContent"));
								testDao.setOil(jsonObject.getString("skinOil"));
								testDao.setElastic(jsonObject.getString("skinElasticity"));
								list.add(testDao);
							}
							if(list.size()>0){
								lv_test_yanwei.setVisibility(View.VISIBLE);
								lv_test_yanwei.setAdapter(new YanWeiAdapter(list,context));
								// tv_2333 is only ever made visible in this class, so it stays
								// shown after a later reply with no rows.
								tv_2333.setVisibility(View.VISIBLE);
							}else{
								//将ListView隐藏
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
