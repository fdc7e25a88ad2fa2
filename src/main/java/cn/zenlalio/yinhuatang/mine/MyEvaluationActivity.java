/*
 * Lists the user's own comments, fetched once per screen creation with a signed POST, and opens
 * the related community post when a row is tapped. initView creates the list and binds an
 * EvaluationAdapter to it before requestEnvaluted runs. The reply appends into that same list and
 * calls notifyDataSetChanged, so the order of the two calls in onCreate matters.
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
import cn.zenlalio.yinhuatang.adapter.EvaluationAdapter;
import cn.zenlalio.yinhuatang.dao.EvaluationDao;
import cn.zenlalio.yinhuatang.shequ.SheQuDetailActivity;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.MySPUtils;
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
 * 我的评论 
 */
public class MyEvaluationActivity extends Activity implements View.OnClickListener {

	private Button bt_back;
	private TextView tv_title;
	private ListView lv_evaluation;
	private List<EvaluationDao> list;
	/**
	 * Holds the same list instance the reply fills, which is why a notify is enough to refresh the
	 * rows.
	 */
	EvaluationAdapter adapter;

	private TextView tv;
	private ImageView im_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.evaluation);
		initView();
		// Called only here, not in onResume, so comments are loaded once per activity instance.
		requestEnvaluted();

	}

	/**
	 * 请求我的评论
	 */
	private void requestEnvaluted() {
		String userId = MySPUtils.getString(getApplicationContext(), "userId", "");
		// Time in whole seconds: for example, 12,345,678 ms becomes "12345".
		String timestamp = System.currentTimeMillis() / 1000 + "";
		String randomString = RandomString.getRandomString(20);
		// Signature input order is randomString, userId, timestamp, endpoint URL, then
		// Contants.key, hashed with MD5.
		String sign = randomString + userId + timestamp
		                + Contants.get_myEnvaluted + Contants.key;
		sign = MD5Encryption.string2MD5(sign);
		
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("randomString", randomString);
		params.put("timestamp", timestamp);
		params.put("sign", sign);
		asyncHttpClient.post(Contants.get_myEnvaluted, params, new JsonHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				try {
					if(response.getString("status").equals("1001")){
						
						JSONArray info = response.getJSONArray("info");
						for (int i = 0 ; i < info.length() ; i++){ 
							EvaluationDao dao = new EvaluationDao();
							JSONObject object = info.getJSONObject(i);
							// getString and getInt throw on a missing or mistyped field. The catch
							// then ends the loop and skips the visibility update and the notify.
							dao.setCommunityId(object.getString("communityId"));
							dao.setContent(object.getString("content"));
							dao.setId(object.getInt("id"));
							// The head image path from the reply is prefixed with
							// Contants.HTTP_Url to form a full URL.
							dao.setImg(Contants.HTTP_Url + object.getString("headImg"));
							
							dao.setUserName(object.getString("userName"));
							list.add(dao);
						}
						// tv is shown only when at least one comment arrived. The ListView's own
						// empty view covers the zero case.
						if (list.size() > 0) {
							tv.setVisibility(View.VISIBLE);
						}else{
							tv.setVisibility(View.GONE);
						}
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}

	private void initView() {
		list = new ArrayList<EvaluationDao>();
		
		bt_back = (Button) findViewById(R.id.bt_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		tv = (TextView) findViewById(R.id.tv);
		// Hidden until a reply shows there are comments.
		tv.setVisibility(View.GONE);
		tv_title.setText("评论");
 		lv_evaluation = (ListView) findViewById(R.id.lv_evaluation);
 		// The ListView shows this empty view whenever the adapter reports no items, including
 		// before the reply arrives.
 		lv_evaluation.setEmptyView(findViewById(R.id.empty));
 		adapter = new EvaluationAdapter(list, getApplicationContext());
 		lv_evaluation.setAdapter(adapter);
 		lv_evaluation.setOnItemClickListener(new AdapterView.OnItemClickListener(){
 			@Override
 			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
 					long arg3) {
 				Intent intent = new Intent(MyEvaluationActivity.this, SheQuDetailActivity.class);
 				// arg2 is the row position, which indexes list directly because the adapter is
 				// built over that same list. The community id is passed as the "id" extra.
 				intent.putExtra("id", list.get(arg2).getCommunityId());
 				startActivity(intent);
 			}
 		});
		bt_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back simply finishes, and no result is returned.
		case R.id.bt_back:
			finish();
			break;

		default:
			break;
		}
	}
}
