/*
 * Loads and lists the eye-tail-position test records each time the fragment resumes. initView
 * pulls userId out of the argument bundle and stores the views in static fields, which the static
 * getTestRecord uses to fill the ListView. dateTime is kept per instance and passed to
 * getTestRecord as a parameter. getTestRecord sends a signed post, and when the status is 1001 it
 * turns the info array into TestDao rows. Taps on a row or on rl_data start analysis activities
 * with buwei 0.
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

public class YanWeiFragment extends Fragment implements View.OnClickListener{
	
	private View view;
	private static ListView lv_test_yanwei;
	private static String userId;
	private RelativeLayout rl_data;
	private static List<TestDao> list;
	private static TextView tv_2333;
	private static TestDao testDao;
	/**
	 * This is an instance field, unlike the other data fields: only onResume reads it, and passes
	 * it on as getTestRecord's argument.
	 */
	private String dateTime;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
				// With a null parent, the root view gets no layout parameters from a container.
				// initView must come after this line, because it looks up its views inside view.
				view = inflater.inflate(R.layout.yanwei, null);
				initView();
				System.out.println("==========眼尾");
				return view;
	}
	
	private void initView() {
		Bundle bundle = getArguments();
		// The fragment must be given a bundle with userId; without one, bundle is null and this
		// call throws.
		userId = bundle.getString("userId");
		System.out.println("bundle========"+bundle);
		System.out.println("userId==========="+userId);
		tv_2333 = (TextView) view.findViewById(R.id.tv_2333);
		rl_data = (RelativeLayout) view.findViewById(R.id.rl_data);
		rl_data.setOnClickListener(this);
		lv_test_yanwei = (ListView) view.findViewById(R.id.lv_test_yanwei);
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
				// Position indexes the adapter's rows: list is replaced as soon as a reload starts.
				intent.putExtra("testdao", (Serializable)arg0.getItemAtPosition(position));
				// 0 here and in onClick, so both activities get the same buwei from this fragment.
				intent.putExtra("buwei", 0);//部位
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refetches on every resume, using the dateTime taken once in initView.
		getTestRecord(getActivity(),dateTime);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_data:
			Intent intent = new Intent(getActivity(), AllDataAnalyzeActivity.class);
			intent.putExtra("buwei", 0);//本次是哪个标签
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
			// Input to the hash is userId + random string + request URL + key; for userId "7" and
			// string r that is "7" + r + URL + key, and its MD5 is sent as sign.
			String signs = userId+randomString+Contants.getTestRecord+Contants.key;
			String signsMD5=MD5Encryption.string2MD5(signs.trim());
			System.out.println("MD5加密："+signsMD5);
			System.out.println("用户ID："+userId);
			AsyncHttpClient client  = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userId", userId);
			params.put("randomString", randomString);
			params.put("sign",signsMD5);
			params.put("dateTime", dateTime);
			System.out.println("时间："+dateTime);
			params.put("skinPosition", "眼尾");
			// post returns right away; the handler runs later, so exceptions inside it are not
			// caught by the outer catch.
			client.post(Contants.getTestRecord, params, new JsonHttpResponseHandler(){
				public void onSuccess(int statusCode, JSONObject response) {
					
					try {
						System.out.println("测试眼尾记录信息:"+response);
						// Any status other than 1001, or a failed request (only onSuccess is
						// overridden), leaves the screen as it was.
						if(response.getString("status").equals("1001")){
							JSONArray info = response.getJSONArray("info");
							for(int i=0;i<info.length();i++){
								testDao = new TestDao();
								JSONObject jsonObject = info.getJSONObject(i);
								testDao.setDate(jsonObject.getString("addDateTime"));
								testDao.setWater(jsonObject.getString("waterContent"));
								testDao.setOil(jsonObject.getString("skinOil"));
								testDao.setElastic(jsonObject.getString("skinElasticity"));
								// A missing field makes getString throw JSONException, which skips
								// setting the adapter; rows parsed so far stay in list but are not
								// displayed.
								list.add(testDao);
							}
							if(list.size()>0){
								lv_test_yanwei.setVisibility(View.VISIBLE);
								lv_test_yanwei.setAdapter(new YanWeiAdapter(list,context));
								// tv_2333 is never hidden in this class, so it stays visible after
								// later empty replies.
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
