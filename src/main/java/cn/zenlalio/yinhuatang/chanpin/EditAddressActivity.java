/*
 * Edits one delivery address and saves it to the server. Name, phone and detail fields come
 * prefilled from the Intent extras, and the region text is filled from ProvinceActivity's result.
 * On save, the inputs are checked in order (name, phone present, phone format, region), the fields
 * plus an area string from the "test" SharedPreferences are packed as JSON, AES-encrypted with a
 * key taken from a random string, signed with MD5 and posted. When opened with isjs true, a
 * successful save returns the new name, phone and address to the caller as result code 1.
 */
package cn.zenlalio.yinhuatang.chanpin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.mine.ProvinceActivity;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.Judge;
import cn.zenlalio.yinhuatang.utils.MySPUtils;
import cn.zenlalio.yinhuatang.utils.RandomString;
import cn.zenlalio.yinhuatang.utils.https.AESOperate;
import cn.zenlalio.yinhuatang.utils.https.MD5Encryption;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class EditAddressActivity extends Activity implements View.OnClickListener{


	private Button bt_back;
	private RelativeLayout rl_manageadd;
	private CheckBox add_address_cb;
	private TextView tv_title;
	private Button bt_baocun_add;
	private EditText add_address_name_et;
	private EditText add_addrees_phone_et;
	private TextView add_address_zone_tv;
	private EditText add_address_detail_et;
	/**
	 * "1" unless the checkbox is checked, in which case "0"; the edit starts as "1" whatever the
	 * address currently has, because the checkbox is not prefilled.
	 */
	private String defaultSet ="1";
	private String name;
	/**
	 * Request code for ProvinceActivity; onActivityResult accepts a result only when it carries
	 * this code.
	 */
	private int REQUEST_PROVINCE_CODE = 0;
	InputMethodManager manager;
	private String id;
	private String js_xm;
	private String js_dh;
	private String js_dz;
	/**
	 * True when the caller wants the saved address passed back by setResult instead of just
	 * closing.
	 */
	private boolean isjs = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
		setContentView(R.layout.edit_address);
		//传入的订单地址
		Intent i = getIntent();
		js_xm = i.getStringExtra("xm");
		js_dh = i.getStringExtra("dh");
		js_dz = i.getStringExtra("dz");
		id = i.getStringExtra("id");//订单中对应的收货地址id
		isjs = i.getBooleanExtra("isjs", false);

        // The extras are read before initView, which writes them into the fields; a missing extra
        // gives null and the field shows empty.
        initView();
	}
	private void initView() {
		manager=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		bt_back = (Button) findViewById(R.id.bt_back);
		bt_baocun_add  = (Button) findViewById(R.id.bt_baocun_add);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("编辑收货地址");

		add_address_name_et = (EditText) findViewById(R.id.add_address_name_et);
		add_addrees_phone_et = (EditText) findViewById(R.id.add_addrees_phone_et);
		add_address_zone_tv = (TextView) findViewById(R.id.add_address_zone_tv);
		add_address_detail_et = (EditText) findViewById(R.id.add_address_detail_et);
		
		add_address_name_et.setText(js_xm);
		add_addrees_phone_et.setText(js_dh);
		add_address_detail_et.setText(js_dz);
		
		add_address_cb = (CheckBox) findViewById(R.id.add_address_cb);
		rl_manageadd = (RelativeLayout) findViewById(R.id.rl_manageadd);

		bt_back.setOnClickListener(this);
		bt_baocun_add.setOnClickListener(this);
		rl_manageadd.setOnClickListener(this);
        add_address_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean ischoice) {
				if(ischoice){
					defaultSet = "0";
				}else{
					defaultSet = "1";
				}
				
			}
		});
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity (outside any view that handles it) hides the soft
		// keyboard of the focused field.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null){
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_manageadd:
			//跳转到省市区的选择界面
			Intent province_intent = new Intent(this, ProvinceActivity.class);
			startActivityForResult(province_intent, REQUEST_PROVINCE_CODE);
			break;
		case R.id.bt_baocun_add:
			//保存后更新数据库
			AsyncHttpClient asyncHttpClient=new AsyncHttpClient();
			RequestParams params=new RequestParams();
			String userId = MySPUtils.getString(getApplicationContext(), "userId", "");
			params.put("userId", userId);
			String timestamp = (System.currentTimeMillis()/1000)+"";
			params.put("timestamp", timestamp);
			String randomString = RandomString.getRandomString(20);
			params.put("randomString", randomString);
			String aname = add_address_name_et.getText().toString();
			// Each failed check shows its own toast and sends nothing; the checks run name, then
			// phone present, then Judge.isMobileNum, then region.
			if(!aname.equals("") && aname !=null){
			String aphone = add_addrees_phone_et.getText().toString();
			if(!aphone.equals("") && aphone != null){
			if(Judge.isMobileNum(aphone)){
			// addressInDetail is the region text followed directly by the detail text, e.g. region
			// "AB" and detail "C" give "ABC".
			String zone = add_address_zone_tv.getText().toString()+add_address_detail_et.getText().toString();
			// The code sets the region text only in onActivityResult, so unless the layout gives
			// it text, a region must be picked before saving.
			if(!add_address_zone_tv.getText().toString().equals("") && add_address_zone_tv.getText().toString()!= null){
			//读取本地保存的省市区地址
			SharedPreferences sharedPreferences = getSharedPreferences("test", Activity.MODE_PRIVATE);   
			String province=sharedPreferences.getString("province", "");    
			String city=sharedPreferences.getString("city", ""); 
			String zone2 = sharedPreferences.getString("zone", "");
			// area joins the stored province, city and zone with no separator; any missing key
			// adds an empty string.
			String area = province + city + zone2;
			String token = MySPUtils.getString(getApplicationContext(), "token", "");
			JSONObject info = new JSONObject();
			try {
				info.put("id", String.valueOf(id));
				info.put("default", defaultSet);
				info.put("name", aname);
				info.put("phone", aphone);
				info.put("addressInDetail", zone);
				info.put("token", token);
				info.put("area", area);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String paramInfo = info.toString();
			String iv="9502385083048238";
			try {
				// The AES key is the first 16 characters of the 20-character random string; if
				// encryption throws, the plain JSON is sent and signed.
				paramInfo = AESOperate.Encrypt(paramInfo, randomString.substring(0,16), iv);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			params.put("paramInfo", paramInfo);
			// Signed text is the encrypted info, random string, URL, timestamp and key, in that
			// order.
			String sign=(paramInfo+randomString+(Contants.edit_address)+timestamp+Contants.key);
			sign=MD5Encryption.string2MD5(sign);
			params.put("sign", sign);
			asyncHttpClient.post(Contants.edit_address, params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					try {
						// On any status other than "1001" the screen stays open with no message.
						if(response.getString("status").equals("1001")){
							if(isjs){
							//传递新地址回填订单
							Intent intent=new Intent();
							intent.putExtra("xm",add_address_name_et.getText().toString());
							intent.putExtra("dh", add_addrees_phone_et.getText().toString());
							// The address passed back is rebuilt from the fields in the same way
							// as addressInDetail.
							intent.putExtra("dz", add_address_zone_tv.getText().toString()+add_address_detail_et.getText().toString());
							setResult(1, intent);
							finish();
							}else{
								finish();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			}else{
				Toast.makeText(this, "收获人地址不能为空", Toast.LENGTH_SHORT).show();
			}
			}else{
				Toast.makeText(this, "手机号输入有误", Toast.LENGTH_SHORT).show();
			}
			}else{
				Toast.makeText(this, "收获人号码不能为空", Toast.LENGTH_SHORT).show();
			}
			}else{
				Toast.makeText(this, "收获人姓名不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.bt_back:
			finish();
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without data, such as backing out of ProvinceActivity, leaves the region text
		// unchanged.
		if(data != null && requestCode == REQUEST_PROVINCE_CODE){
			name = data.getStringExtra("name");
			add_address_zone_tv.setText(name);
		}
	}
}
