/*
 * Lists the users under the current user at a chosen distribution level and shows the total
 * recharge. The three radio buttons set distributionLevel to "1", "2" or "3", recolour themselves
 * and call getList. onResume also calls getList, so the list reloads every time the screen
 * returns. getList empties the shared list at once and posts the user id, a fresh random string,
 * the level and an MD5 sign to Contants.get_FX. It refills list and tv_money only when the
 * response status is "1001".
 */
package cn.zenlalio.yinhuatang.mine;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.adapter.DaiLiAdapter;
import cn.zenlalio.yinhuatang.dao.DaiLiDao;
import cn.zenlalio.yinhuatang.imageutils.CircularImage;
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

public class DLActivity extends Activity implements OnClickListener{

	private Button bt_back;
	private TextView tv_title;
	private RadioGroup rg;
	private RadioButton rb1;
	private RadioButton rb2;
	private RadioButton rb3;
	private DaiLiAdapter adapter;
	private List<DaiLiDao> list;
	private CircularImage iv;
	private ListView lv_dl;
	/**
	 * The level sent with every request. It starts at "1", so the load in onResume before any tab
	 * change asks for level 1.
	 */
	private String distributionLevel = "1";
	private TextView tv_money;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.daili);
		initView();
	}
	
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我要推广");
		bt_back = (Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(this);
		tv_money = (TextView) findViewById(R.id.tv_money);
		rb1 = (RadioButton) findViewById(R.id.rb_1);
		rb2 = (RadioButton) findViewById(R.id.rb_2);
		rb3 = (RadioButton) findViewById(R.id.rb_3);
		rg = (RadioGroup) findViewById(R.id.rg);
		lv_dl = (ListView) findViewById(R.id.lv_dl);
		list = new ArrayList<DaiLiDao>();
		// The adapter holds this same list instance, so getList only edits list and calls
		// notifyDataSetChanged. Assigning a new list would detach it from the adapter.
		adapter = new DaiLiAdapter(list, getApplicationContext());
		lv_dl.setAdapter(adapter);
		
		lv_dl.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
			}
		});
		rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				switch (checkedId) {
					case R.id.rb_1:
						setBackground(rb1,rb2,rb3);
						distributionLevel = "1";
						getList();
						
						break;
					case R.id.rb_2:
						setBackground(rb2,rb1,rb3);
						distributionLevel = "2";
						getList();
						
						break;
					case R.id.rb_3:
						setBackground(rb3,rb1,rb2);
						distributionLevel = "3";
						getList();
						break;
		
					default:
						break;
				}
			}
			
			// The first argument is the selected button and gets the highlight colour; the other
			// two are reset to black. The parameters shadow the fields with the same names.
			private void setBackground(RadioButton rb1,RadioButton rb2,RadioButton rb3) {
				rb1.setTextColor(Color.parseColor("#ff6666"));
				rb2.setTextColor(Color.parseColor("#000000"));
				rb3.setTextColor(Color.parseColor("#000000"));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		getList();
	}
	protected void getList() {
		// Clearing and notifying before the request makes the old rows vanish at once. A failed or
		// non-1001 response then leaves the list empty.
		list.clear();
		adapter.notifyDataSetChanged();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String randomString = RandomString.getRandomString(20);
		String userId = MySPUtils.getString(
				getApplicationContext(), "userId", "");
		// The sign is the MD5 of userId, the random string and Contants.SingString joined in that
		// order. The same random string is also sent, so the other side can rebuild the sign.
		String sign = MD5Encryption.string2MD5(userId + randomString
				+ Contants.SingString);
		
		params.put("userId",userId);
		params.put("randomString",randomString);
		params.put("distributionLevel",distributionLevel);
		params.put("sign", sign);		
		client.post(Contants.get_FX, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);				
				try {					
					Log.i("momo","请求代理"+response.toString());
					if (response.getString("status").equals("1001")) {
						JSONObject info = response.getJSONObject("info");
						// totalRecharge is shown exactly as the server sends it, with no
						// formatting.
						tv_money.setText(info.getString("totalRecharge"));
						JSONArray jsonArray = info.getJSONArray("distributionList");
						for (int i = 0; i < jsonArray.length(); i++) {
							DaiLiDao daiLiDao = new DaiLiDao();
							daiLiDao.setId(jsonArray.getJSONObject(i).getString("id"));
							daiLiDao.setUserName(jsonArray.getJSONObject(i).getString("userName"));
							daiLiDao.setPhoneNum(jsonArray.getJSONObject(i).getString("telephone"));
							daiLiDao.setImg(jsonArray.getJSONObject(i).getString("headImg"));
							// Each entry needs all five keys. If one key is missing, the exception
							// ends the loop: entries already added stay in list, but the
							// notifyDataSetChanged call below is skipped.
							daiLiDao.setTotalMoney(jsonArray.getJSONObject(i).getString("totalRechargebylevel"));
							list.add(daiLiDao);
						}
					 adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}		
		});
	}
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
