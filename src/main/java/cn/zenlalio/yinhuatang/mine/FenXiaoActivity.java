/*
 * Shows a list of agents for the signed-in user, fetched with a signed POST whose endpoint and
 * reply shape depend on the "status" extra in the launching Intent. onCreate reads that extra and
 * wires the views. onResume and each radio-button change call getList, which rebuilds the list
 * from the reply and installs a fresh DaiLiAdapter. The three radio buttons set distributionLevel
 * to "1", "2" or "3" before refetching, so the level sent matches the highlighted tab. For status
 * "67" the reply also carries a higher agent shown in the header, and for "68" the header is
 * hidden from the start.
 */
package cn.zenlalio.yinhuatang.mine;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.adapter.DaiLiAdapter;
import cn.zenlalio.yinhuatang.dao.DaiLiDao;
import cn.zenlalio.yinhuatang.imageutils.CircularImage;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.MySPUtils;
import cn.zenlalio.yinhuatang.utils.RandomString;
import cn.zenlalio.yinhuatang.utils.ToolImage;
import cn.zenlalio.yinhuatang.utils.https.MD5Encryption;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FenXiaoActivity extends Activity implements View.OnClickListener{

	private Button bt_back;
	private TextView tv_title;
	private RadioGroup rg;
	private RadioButton rb1;
	private RadioButton rb2;
	private RadioButton rb3;
	/**
	 * Level sent with every request. It starts at "1" to match the first tab and is changed only
	 * by the radio-group listener.
	 */
	private String distributionLevel = "1";
	private ListView lv_item;
	private List<DaiLiDao> list;
	private DaiLiAdapter adapter;
	/**
	 * Raw "status" extra. getList and the reply handler compare it against "67" and "68" on every
	 * call, so it must be set before the first onResume.
	 */
	private String intent_status;
	
	private RelativeLayout rl_head;
	private TextView tv_name,tv_phone;
	private CircularImage iv;
	private ImageLoader mImageLoader;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fenxiao);
		mImageLoader = ToolImage.initImageLoader(getApplicationContext());
		
		// Read before initView, which uses it to decide whether the header is hidden.
		intent_status = getIntent().getStringExtra("status");
		initView();
		Log.i("momo", "intent_status==="+intent_status);
		
	 
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refetching here means the list is reloaded every time the screen returns to the
		// foreground, not just on first creation.
		getList();
	}
	private void initView() {
//		实例化顶部的布局
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		iv = (CircularImage) findViewById(R.id.im_head);
		
		// With status "68" the whole header block is hidden up front, because that path reads info
		// as a plain array with no higher-agent data to fill it.
		if(intent_status.equals("68")){
			rl_head.setVisibility(View.GONE);
			tv_name.setVisibility(View.GONE);
			tv_phone.setVisibility(View.GONE);
			iv.setVisibility(View.GONE);
		} 
		
		
		// Replaced again by every getList call, so this empty list only exists until the first
		// reply.
		list = new ArrayList<DaiLiDao>();
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我要推广");
		bt_back = (Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(this);
		
		rb1 = (RadioButton) findViewById(R.id.rb_1);
		rb2 = (RadioButton) findViewById(R.id.rb_2);
		rb3 = (RadioButton) findViewById(R.id.rb_3);
		
		rg = (RadioGroup) findViewById(R.id.rg);
		
		lv_item = (ListView) findViewById(R.id.lv_item);
		lv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
			}
		});
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch (arg1) {
				case R.id.rb_1:
					// setBackground takes the selected button first. That button gets the
					// highlight colour and the other two are reset to black.
					setBackground(rb1,rb2,rb3);
					distributionLevel ="1";
					getList();
					break;
					
				case R.id.rb_2:
					setBackground(rb2,rb1,rb3);
					distributionLevel ="2";
					getList();
					break;
				case R.id.rb_3:
					setBackground(rb3,rb1,rb2);
					distributionLevel ="3";
					getList();
					break;

				default:
					break;
				}
			}
			// The parameters shadow the fields. The first argument is coloured #ff6666 and the
			// other two black, so argument order decides which tab looks active.
			private void setBackground(RadioButton rb1, RadioButton rb2, RadioButton rb3) {
				rb1.setTextColor(Color.parseColor("#ff6666"));
				rb2.setTextColor(Color.parseColor("#000000"));
				rb3.setTextColor(Color.parseColor("#000000"));
			}
		});
	}
	/**
	 * Each call starts a new request with a fresh random string and signature. The reply fills a
	 * list created here rather than the one on screen, and only the most recent call's reply is
	 * displayed.
	 */
	protected void getList() {
		list = new ArrayList<DaiLiDao>();
		// Captured so the callback can tell whether its list is still current. If the user taps
		// tab 2 and then tab 3, the tab-2 reply arrives after list was replaced, and the check in
		// onSuccess drops it.
		final List<DaiLiDao> asked = list;
		
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String randomString = RandomString.getRandomString(20);
		String userId = MySPUtils.getString(getApplicationContext(), "userId", "");
		// The signature is the MD5 of userId, the 20-character random string and
		// Contants.SingString, concatenated in that order; the same userId and randomString are
		// sent alongside it.
		String sign = MD5Encryption.string2MD5(userId+randomString+Contants.SingString);
		params.put("userId", userId);
		params.put("randomString", randomString);
		params.put("distributionLevel",distributionLevel);
		params.put("sign",sign);
		
		// Any status other than "67" or "68" leaves the URL empty.
		String url = "";
		if(intent_status.equals("67")){
			url=Contants.get_FX2;
		}else if(intent_status.equals("68")){
			url=Contants.get_FX3;
			Log.i("momo", "url===68");
		}
		Log.i("momo", "68提交的数据==="+params.toString());
		
		client.post(url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				// A later request has made its own list, and its reply is the one to show.
				if(asked != list){
					return;
				}
				try {
					Log.i("momo", "请求分销"+response.toString());
					// Only status "1001" is handled. Any other value leaves the previous list and
					// adapter on screen.
					if(response.getString("status").equals("1001")){
						// For "67", info is an object holding jsonHighAgent and distributionList.
						// For every other status, info itself is the array of agents.
						if(intent_status.equals("67")){
							Log.i("momo", "intent_status2===" + intent_status);
							JSONObject info = response.optJSONObject("info");
							String id = info.optJSONObject("jsonHighAgent").optString("id");
							String userName = info.optJSONObject("jsonHighAgent").optString("userName");
							String telephone = info.optJSONObject("jsonHighAgent").optString("telephone");
							String headImg = info.optJSONObject("jsonHighAgent").optString("headImg");
							
							// optString returns an empty string for a missing key, so an absent
							// agent id hides the header.
							if(id.equals("") || id == null){
								rl_head.setVisibility(View.GONE);
								tv_name.setVisibility(View.GONE);
								tv_phone.setVisibility(View.GONE);
								iv.setVisibility(View.GONE);
							}else{
								if(userName !=null && !userName.equals("")){
									tv_name.setText(userName);
								}
								if(telephone !=null && !telephone.equals("")){
									tv_phone.setText(telephone);
								}
								// Without a head image URL the view falls back to the btn_head
								// drawable. With one, the loader uses empty_photo as placeholder,
								// error and empty image.
								if(headImg !=null && !headImg.equals("")){
									mImageLoader.displayImage(headImg, iv, ToolImage.getFadeOptions(R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo));

								}else{
									iv.setImageResource(R.drawable.btn_head);
								}
								
							}
							
							JSONArray distributionList = info.optJSONArray("distributionList");
							if(distributionList != null && !distributionList.equals("")){
								for (int i = 0; i < distributionList.length(); i++) {
									
									DaiLiDao dao = new DaiLiDao();
									dao.setId(distributionList.optJSONObject(i).optString("id"));
									dao.setUserName(distributionList.optJSONObject(i).optString("userName"));
									dao.setPhoneNum(distributionList.optJSONObject(i).optString("telephone"));
									dao.setImg(distributionList.optJSONObject(i).optString("headImg"));
									String money = distributionList.optJSONObject(i).optString("totalRechargebylevel");
									Log.i("momo", money+"===money");
									// An empty total becomes "0" so each row shows a number: ""
									// becomes "0", while "25.5" is kept as is.
									if(money .equals("")){
										dao.setTotalMoney("0");
									}else{
										dao.setTotalMoney(money);
									}
									list.add(dao);
								}
								
								// A new adapter is built over the just-filled list rather than
								// notifying an old one, since getList replaced list.
								adapter = new DaiLiAdapter(list, getApplicationContext());
								lv_item.setAdapter(adapter);
							}
						}else{
							Log.i("momo", "intent_status3===" + intent_status);
							
							JSONArray info = response.getJSONArray("info");
							if(info != null && !info.equals("")){
								for (int i = 0; i < info.length(); i++) {
									
									DaiLiDao dao = new DaiLiDao();
									
									// Unlike the "67" branch these calls use getString, so a
									// missing field throws JSONException. The catch below logs it,
									// and the adapter is not set for that reply.
									dao.setId(info.getJSONObject(i).getString("id"));
									dao.setUserName(info.getJSONObject(i).getString("userName"));
									dao.setPhoneNum(info.getJSONObject(i).getString("telephone"));
									dao.setImg(info.getJSONObject(i).getString("headImg"));
									String money = info.getJSONObject(i).getString("totalRechargebylevel");
									Log.i("momo", money+"===money");
									if(money .equals("")){
										dao.setTotalMoney("0");
									}else{
										dao.setTotalMoney(money);
									}
									list.add(dao);
								}
								
								adapter = new DaiLiAdapter(list, getApplicationContext());
								lv_item.setAdapter(adapter);
							}
						 
						}
					
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	@Override
	public void onClick(View v) {
		// Only the back button is handled, and it closes the screen.
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;

		default:
			break;
		}
	}

}
