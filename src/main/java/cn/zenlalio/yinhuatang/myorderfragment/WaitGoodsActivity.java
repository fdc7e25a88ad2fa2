/*
 * Shows the details of one order from the extras put in by the caller: recipient, price, item
 * count and item list, then loads its logistics trail from Contants.Order_detail and lists the
 * entries. The IntentFlag extra decides which sections are visible: delivery tip, logistics list,
 * or confirm-button bar. The confirm button posts the orderId and token, AES-encrypted and signed,
 * to Contants.ConfirmReceipt; on success it opens MyOrderActivity and closes this screen. userId
 * and token are read from preferences at the end of onCreate, after initView has already started
 * the logistics request, which needs neither.
 */
package cn.zenlalio.yinhuatang.myorderfragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.adapter.JieSuanAdapter;
import cn.zenlalio.yinhuatang.adapter.WaitGoodsAdapter;
import cn.zenlalio.yinhuatang.dao.CartDao;
import cn.zenlalio.yinhuatang.dao.WaitDao;
import cn.zenlalio.yinhuatang.mine.MyOrderActivity;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.MyListView;
import cn.zenlalio.yinhuatang.utils.MySPUtils;
import cn.zenlalio.yinhuatang.utils.RandomString;
import cn.zenlalio.yinhuatang.utils.T;
import cn.zenlalio.yinhuatang.utils.https.AESOperate;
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
 * 待收货页面
 */
public class WaitGoodsActivity extends Activity implements View.OnClickListener {
    private Button bt_back;
    //物流信息listview
    private MyListView wait_goods_lv;
    private TextView tv_title;
    private WaitGoodsAdapter waitGoodsAdapter;
    //待收货的物流信息
    private List<WaitDao> waitDaos;
    //收件人姓名、电话、地址
    private TextView cp_envaluted_name_tv, cp_envaluted_dh_tv, cp_envaluted_dz_tv;
    private Button cp_envaluted_btn;
    private String token, userId;
    private JieSuanAdapter adapter;
    private MyListView order_item;
    /**
     * Order items taken from the "listdao" extra and shown through JieSuanAdapter.
     */
    private ArrayList<CartDao> cartDaos;
    //配送提示
    private RelativeLayout rl_tip;
    private TextView js_item_single_total_tv, jiesuan_single_num_tv;
    /**
     * All are extras read in onCreate before initView, which writes price, count and the recipient
     * fields into their TextViews.
     */
    private String count, price, sendee,phoneNumber,address,CompleteFlag;
    private LinearLayout ll_wlxx;
    private RelativeLayout rl_btn;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wait_goods);
        Intent intent = getIntent();
        // The extra must be present, since toString is called on it at once, and must hold CartDao
        // elements for the adapter.
        cartDaos = (ArrayList<CartDao>) intent.getSerializableExtra("listdao");
        Log.i("LOGCAT", "cartDaos===========" + cartDaos.toString());
        //取值（收件人名字，电话，地址）
        sendee = intent.getStringExtra("sendee");
        phoneNumber = intent.getStringExtra("phoneNumber");
        address = intent.getStringExtra("address");
        price = intent.getStringExtra("price");
        count = intent.getStringExtra("count");
        orderId = intent.getStringExtra("orderId");
        CompleteFlag = intent.getStringExtra("IntentFlag");
        //初始化控件
        initView();
        // CompleteFlag must not be null. "isSend" shows the tip and hides logistics and the button
        // bar; "isComplete" shows logistics but hides the button bar; "isDelive" shows logistics
        // and leaves the button bar as the layout sets it; any other value leaves the layout
        // defaults.
        if (CompleteFlag.equals("isSend")) {
            rl_tip.setVisibility(View.VISIBLE);
            ll_wlxx.setVisibility(View.GONE);
            rl_btn.setVisibility(View.GONE);
        }
        if (CompleteFlag.equals("isComplete")) {
            rl_tip.setVisibility(View.GONE);
            ll_wlxx.setVisibility(View.VISIBLE);
            rl_btn.setVisibility(View.GONE);
        }
        if (CompleteFlag.equals("isDelive")) {
            rl_tip.setVisibility(View.GONE);
            ll_wlxx.setVisibility(View.VISIBLE);
        }
        // Read after initView; only ConfrimReceipt uses them, and it runs from a click, which
        // comes after onCreate has finished.
        userId = MySPUtils.getString(getApplicationContext(), "userId", "");
        token = MySPUtils.getString(getApplicationContext(), "token", "");
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("订单详情");
        order_item = (MyListView) findViewById(R.id.order_item);
        order_item.setFocusable(false);
        bt_back = (Button) findViewById(R.id.bt_back);
        bt_back.setOnClickListener(this);
        cp_envaluted_btn = (Button) findViewById(R.id.cp_envaluted_btn);
        cp_envaluted_btn.setOnClickListener(this);
        //包含物流信息的布局
        ll_wlxx = (LinearLayout) findViewById(R.id.ll_wlxx);
        //包含配送信息的提示语。
        rl_tip = (RelativeLayout) findViewById(R.id.rl_tip);
        rl_btn = (RelativeLayout) findViewById(R.id.rl_btn);
        wait_goods_lv = (MyListView) findViewById(R.id.wait_goods_lv);
        wait_goods_lv.setFocusable(false);
        js_item_single_total_tv = (TextView) findViewById(R.id.js_item_single_total_tv);
        jiesuan_single_num_tv = (TextView) findViewById(R.id.jiesuan_single_num_tv);
        // Shown exactly as passed in, e.g. "88.0" and "5" from the order list.
        js_item_single_total_tv.setText(price);
        jiesuan_single_num_tv.setText(count);

        cp_envaluted_name_tv = (TextView) findViewById(R.id.cp_envaluted_name_tv);
        cp_envaluted_dh_tv = (TextView) findViewById(R.id.cp_envaluted_dh_tv);
        cp_envaluted_dz_tv = (TextView) findViewById(R.id.cp_envaluted_dz_tv);
        //收件人姓名，电话，地址
        cp_envaluted_name_tv.setText(sendee);
        cp_envaluted_dh_tv.setText(phoneNumber);
        cp_envaluted_dz_tv.setText(address);
        adapter = new JieSuanAdapter(getApplicationContext(), cartDaos);
        order_item.setAdapter(adapter);
        //物流信息
        requestWuliu();
    }

    //查询物流信息
    private void requestWuliu() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        // Timestamp in whole seconds; sign is MD5 of orderId + timestamp + random string + the
        // Order_detail URL + key, joined in that order.
        String timestamp = System.currentTimeMillis() / 1000 + "";
        params.put("timestamp", timestamp);
        String randomString = RandomString.getRandomString(20);
        params.put("randomString", randomString);
        String sign = orderId + timestamp + randomString + Contants.Order_detail + Contants.key;
        String Md5Sign = MD5Encryption.string2MD5(sign);
        params.put("sign", Md5Sign);
        Log.i("LOGCAT", "params=========" + params.toString());
        client.post(Contants.Order_detail, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                try {
                    String status = response.getString("status");
                    if (status.equals("1001")) {
                        Log.i("LOGCAT", response.toString());
                        JSONObject info = response.getJSONObject("info");
                        JSONArray sfinfo = info.getJSONArray("SFInfo");
                        // Only the first SFInfo entry's data array is used; each element's time
                        // and content become one WaitDao row. An empty SFInfo shows a toast
                        // instead.
                        if (sfinfo.length() > 0) {
                            JSONArray data = sfinfo.getJSONObject(0).getJSONArray("data");
                            String time, content;
                            waitDaos = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                time = data.getJSONObject(i).getString("time");
                                content = data.getJSONObject(i).getString("content");
                                WaitDao dao = new WaitDao();
                                dao.setWlxx_date(time);
                                dao.setWlxx_content(content);
                                waitDaos.add(dao);
                            }
                            wait_goods_lv.setAdapter(new WaitGoodsAdapter(waitDaos, getApplicationContext()));
                        } else {
                            T.showLong(getApplicationContext(), "该产品暂无物流信息!!!");
                        }

                    } else {
                        // For any status other than "1001", the raw status value is shown in a
                        // toast.
                        T.showLong(getApplicationContext(), "status=========" + response.getString("status"));
                        System.out.println("status=========" + response.getString("status"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id: the confirm button calls the receipt request, the back button
        // closes the screen.
        switch (v.getId()) {
            case R.id.cp_envaluted_btn:
                //确认收货接口（即确认交易）
                ConfrimReceipt();
                break;
            case R.id.bt_back:
                finish();
                break;
        }
    }

    //确认收货接口(确认交易)
    private void ConfrimReceipt() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        String timestamp = System.currentTimeMillis() / 1000 + "";
        params.put("timestamp", timestamp);
        String randomString = RandomString.getRandomString(20);
        params.put("randomString", randomString);
        //userid
        params.put("userId", userId);
        // orderId and token are put into one JSON payload, encrypted below rather than sent as
        // plain parameters.
        JSONObject object = new JSONObject();
        try {
            object.put("orderId", orderId);
            object.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String paramsInfo = object.toString();
        String ivParameter = "9502385083048238";
        String paramsInfoAES = null;
        try {
            // The AES key is the first 16 characters of the 20-character random string, which is
            // also sent as randomString; ivParameter is passed as the IV.
            paramsInfoAES = AESOperate.Encrypt(paramsInfo, randomString.substring(0, 16), ivParameter);
        } catch (Exception e) {
            // If Encrypt throws, paramsInfoAES stays null and the request is still signed and
            // posted with it.
            e.printStackTrace();
        }
        // The sign covers the encrypted payload, not the plain JSON: MD5 of userId + ciphertext +
        // the ConfirmReceipt URL + key.
        String sign = MD5Encryption.string2MD5(userId + paramsInfoAES + Contants.ConfirmReceipt + Contants.key);
        params.put("sign", sign);
        params.put("paramsInfo", paramsInfoAES);
        Log.i("LOGCAT", "params=========" + params.toString());
        client.post(Contants.ConfirmReceipt, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                try {
                    String status = response.getString("status");
                    // On "1001" the order list screen is opened and this one finished, so back
                    // does not return to the confirmed order.
                    if (status.equals("1001")) {
                        T.showLong(getApplicationContext(), "提交成功！");
                        Intent intent = new Intent(getApplicationContext(), MyOrderActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // Other statuses show only the raw status value in a short toast; the
                        // screen stays open.
                        T.showShort(getApplicationContext(), response.getString("status"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // When this activity starts another with request code 2, the confirm button and logistics
        // section are hidden before the launch goes ahead.
        if (requestCode == 2) {
            T.showLong(getApplicationContext(), "sdfsdfsd");
            cp_envaluted_btn.setVisibility(View.GONE);
            ll_wlxx.setVisibility(View.GONE);
        }
        super.startActivityForResult(intent, requestCode);
    }
}
