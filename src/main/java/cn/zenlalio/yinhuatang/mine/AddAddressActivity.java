/*
 * Collects a consignee name, phone, region and street detail and saves them as a new delivery
 * address. Tapping the region row opens ProvinceActivity for a result whose "name" extra fills the
 * region text. The save button checks the fields, builds a JSON payload, AES-encrypts it with part
 * of a random string, signs it with MD5 and posts it with AsyncHttpClient. On status "1001" the
 * activity returns result code 200 and closes. The default checkbox only changes defaultSet, which
 * is read at save time.
 */
package cn.zenlalio.yinhuatang.mine;

import android.app.Activity;
import android.content.Context;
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

/**
 * 添加收货地址
 */
public class AddAddressActivity extends Activity implements View.OnClickListener {

    private Button bt_back, bt_baocun_add;
    private TextView tv_title, add_address_zone_tv;
    private EditText add_address_name_et, add_addrees_phone_et, add_address_detail_et;
    private CheckBox add_address_cb;
    /**
     * Sent as the "default" value: "0" while the checkbox is checked, "1" otherwise; it starts at
     * the unchecked value "1".
     */
    private String defaultSet = "1";
    /**
     * Region name returned by ProvinceActivity; the save handler declares a local of the same name
     * for the consignee, which shadows this field there.
     */
    private String name;
    private RelativeLayout rl_manageadd;
    InputMethodManager manager;
    /**
     * 选择省份的请求码
     */
    private int REQUEST_PROVINCE_CODE = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏activity的title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_address);
        initView();
    }

    /**
     * 查找XML控件
     */
    private void initView() {
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        bt_back = (Button) findViewById(R.id.bt_back);
        bt_baocun_add = (Button) findViewById(R.id.bt_baocun_add);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("添加收货地址");
        add_address_name_et = (EditText) findViewById(R.id.add_address_name_et);
        add_addrees_phone_et = (EditText) findViewById(R.id.add_addrees_phone_et);
        add_address_zone_tv = (TextView) findViewById(R.id.add_address_zone_tv);
        add_address_detail_et = (EditText) findViewById(R.id.add_address_detail_et);
        add_address_cb = (CheckBox) findViewById(R.id.add_address_cb);
        rl_manageadd = (RelativeLayout) findViewById(R.id.rl_manageadd);
        bt_back.setOnClickListener(this);
        bt_baocun_add.setOnClickListener(this);
        rl_manageadd.setOnClickListener(this);
        // The flag is updated on every toggle, so the state at the moment of saving is what gets
        // sent.
        add_address_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean ischoice) {
                if (ischoice) {
                    defaultSet = "0";
                } else {
                    defaultSet = "1";
                }
            }
        });
    }

    /**触摸隐藏键盘*/
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed reach here, so tapping empty space hides the
        // keyboard.
        if(event.getAction() == MotionEvent.ACTION_DOWN ){
            if(AddAddressActivity.this.getCurrentFocus() != null){
                if(AddAddressActivity.this.getCurrentFocus().getWindowToken()!=null){
                    manager.hideSoftInputFromWindow(AddAddressActivity.this.getCurrentFocus().
                            getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.onTouchEvent(event);
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_manageadd:
                Intent province_intent = new Intent(this,
                        ProvinceActivity.class);
                // The picked region comes back through onActivityResult.
                startActivityForResult(province_intent, REQUEST_PROVINCE_CODE);
                break;
            case R.id.bt_baocun_add:
                AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                // An empty string is used when no user id has been stored.
                String userId = MySPUtils.getString(getApplicationContext(),
                        "userId", "");
                params.put("userId", userId);
                //获取现在系统时间
                String timestamp = System.currentTimeMillis() / 1000 + "";
                params.put("timestamp", timestamp);
                //获取随机数
                String randomString = RandomString.getRandomString(20);
                params.put("randomString", randomString);
                String name = add_address_name_et.getText().toString();
                // Checks run in order (name, phone present, phone format, region) and each failure
                // shows a single toast and sends nothing.
                if (!name.equals("") && name != null) {
                    String phone = add_addrees_phone_et.getText().toString();
                    if (phone.equals("") || phone == null) {
                        Toast.makeText(this, "收获人号码不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!Judge.isMobileNum(phone)) {
                            Toast.makeText(this, "手机号输入有误",
                                    Toast.LENGTH_SHORT).show();
                            // This break leaves the whole switch, so no request is built for a
                            // malformed number.
                            break;
                        }
                        String zoneText = add_address_zone_tv.getText().toString();
                        String detailText = add_address_detail_et.getText().toString();
                        // 得到详细信息地址
                        String addressInDetail = zoneText + detailText;
                        if (!add_address_zone_tv.getText().toString()
                                .equals("")
                                && add_address_zone_tv.getText().toString() != null) {
                            // The area string is joined from province, city and zone read from the
                            // "test" preferences file, each defaulting to empty. It is built
                            // separately from the text shown in the region view.
                            SharedPreferences sharedPreferences = getSharedPreferences(
                                    "test", Context.MODE_PRIVATE);
                            String province = sharedPreferences.getString(
                                    "province", "");
                            String city = sharedPreferences.getString("city",
                                    "");
                            String zone = sharedPreferences
                                    .getString("zone", "");
                            // area地址
                            String area = province + city + zone;
                            String token = MySPUtils.getString(
                                    getApplicationContext(), "token", "");

                            // The JSON is built by hand. JSONObject.quote escapes and quotes each
                            // user-typed value, while defaultSet sits inside fixed quotes because
                            // it is only ever "0" or "1".
                            String paramInfo = "{" + "\"default\"" + ":\""
                                    + defaultSet + "\"" + "," + "\"name\"" + ":"
                                    + JSONObject.quote(name) + "," + "\"phone\""
                                    + ":" + JSONObject.quote(phone) + ","
                                    + "\"addressInDetail\"" + ":"
                                    + JSONObject.quote(addressInDetail) + "," + "\"token\""
                                    + ":" + JSONObject.quote(token) + "," + "\"area\""
                                    + ":" + JSONObject.quote(area) + "}";

                            String ivParameter = "9502385083048238";
                            try {
                                // The key is the first 16 of the 20 random characters. If
                                // encryption throws, paramInfo still holds the plain JSON and is
                                // sent and signed in that form.
                                paramInfo = AESOperate.Encrypt(paramInfo,
                                        randomString.substring(0, 16),
                                        ivParameter);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            params.put("paramInfo", paramInfo);

                            // 获取sign
                            String sign = paramInfo + randomString
                                    + Contants.add_address + timestamp
                                    + Contants.key;
                            // The sign is the MD5 of payload, random string, endpoint URL,
                            // timestamp and key, concatenated in that order.
                            sign = MD5Encryption.string2MD5(sign);
                            params.put("sign", sign);

                            // The post is asynchronous, so onClick returns at once and the
                            // callback runs later.
                            asyncHttpClient.post(Contants.add_address, params,
                                    new JsonHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode,
                                                              JSONObject response) {
                                            try {
                                                String status = response.getString("status");
                                                // Only "1001" closes the screen and hands 200 to the
                                                // caller; any other status leaves the form open
                                                // without a message.
                                                if (status.equals("1001")) {
                                                    setResult(200);
                                                    finish();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        } else {
                            Toast.makeText(this, "收获人地址不能为空", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                } else {
                    Toast.makeText(this, "收获人姓名不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bt_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when ProvinceActivity closes without a result intent, for example on back,
        // and the region text then stays unchanged.
        if (data != null) {
            // 点击选项回调其上（参数依次为请求码，回复码，数据）
            if (requestCode == REQUEST_PROVINCE_CODE) {
                name = data.getStringExtra("name");
                // The picked name is kept in the field and shown as the region text, which the
                // save check requires to be non-empty.
                add_address_zone_tv.setText(name);
            }
        }
    }
}
