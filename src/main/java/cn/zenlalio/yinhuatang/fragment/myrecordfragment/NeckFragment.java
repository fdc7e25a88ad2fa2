/*
 * Lists the test records for the neck position and fetches them again on every resume. initView
 * takes userId from the fragment arguments and the date from RecordActivity.dateTime, and it puts
 * the views into static fields. The static getTestRecord then uses those fields to post a signed
 * request and fill the ListView through a YanWeiAdapter. Row taps and the rl_data area both open
 * analysis activities tagged with buwei 2.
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

public class NeckFragment extends Fragment implements View.OnClickListener{
	
	private View view;
	/**
	 * Shared by all NeckFragment instances; views, userId and list belong to whichever instance
	 * created its view most recently.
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
        System.out.println("==========颈");
        return view;
	}
	
	private void initView() {
		userId = getArguments().getString("userId");
		tv_2333 = (TextView) view.findViewById(R.id.tv_2333);
		rl_data = (RelativeLayout) view.findViewById(R.id.rl_data);
		rl_data.setOnClickListener(this);
		// dateTime is captured at view creation; onResume keeps sending this captured value even
		// if RecordActivity.dateTime changes later.
		dateTime = RecordActivity.dateTime;
		lv_test_yanwei = (ListView) view.findViewById(R.id.lv_test_yanwei);
		//ListView条目点击事件方法
		lv_test_yanwei.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/**
			 * @param position:listview点中的位置
			 */
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			    Intent intent = new Intent(getActivity(), RecordAnalyzeActivity.class);
			    // Position maps into the adapter's rows: list is replaced as soon as a reload starts.
			    intent.putExtra("testdao", (Serializable)arg0.getItemAtPosition(position));
			    // 2 is also what onClick sends, keeping this fragment's buwei the same in both
			    // activities.
			    intent.putExtra("buwei", 2);//部位
			    startActivity(intent);
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Returning from either analysis activity resumes the fragment and so refetches. This
		// relies on initView having already filled the static fields, which onCreateView does
		// before the first resume.
		getTestRecord(getActivity(),dateTime);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_data:
		    Intent intent = new Intent(getActivity(), AllDataAnalyzeActivity.class);
		    intent.putExtra("buwei", 2);//本次是哪个标签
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
			// The signed text joins userId, the 20-character random string, the request URL and
			// the key in that order. With userId "7" and string r it is "7" + r + URL + key, and
			// its MD5 goes out as sign.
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
			params.put("skinPosition", "颈部");
			// The post is asynchronous, so exceptions thrown inside onSuccess are not seen by the
			// outer catch.
			client.post(Contants.getTestRecord, params, new JsonHttpResponseHandler(){
				public void onSuccess(int statusCode, JSONObject response) {
					try {
						System.out.println("测试颈部记录信息:"+response);
						// Replies whose status is not 1001 change nothing on screen.
						if(response.getString("status").equals("1001")){
							JSONArray info = response.getJSONArray("info");
							for(int i=0;i<info.length();i++){
								testDao = new TestDao();
								JSONObject jsonObject = info.getJSONObject(i);
								// getString throws JSONException if a field is absent, which ends
								// parsing before any adapter is set; rows parsed so far stay in
								// list but are not displayed.
								testDao.setDate(jsonObject.getString("addDateTime"));
								testDao.setWater(jsonObject.getString("waterContent"));
								testDao.setOil(jsonObject.getString("skinOil"));
								testDao.setElastic(jsonObject.getString("skinElasticity"));
								list.add(testDao);
							}
							// When info is empty the ListView is hidden, and tv_2333 keeps
							// whatever visibility it had.
							if(list.size()>0){
								lv_test_yanwei.setVisibility(View.VISIBLE);
								lv_test_yanwei.setAdapter(new YanWeiAdapter(list,context));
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
