/*
 * Implements the checkout screen for cart items passed in through the launching intent. onCreate
 * shows the items, total and quantity, then starts a balance lookup; onResume reloads the delivery
 * address each time the screen returns. The chosen payment method is kept in zhifu. Paying needs a
 * non-empty js_dz. It submits an order request with an AES-encrypted JSON payload and an MD5 sign.
 * On success the returned order id (zfb_id) goes to the Alipay flow, the WeChat flow, or finishes
 * the screen for balance payment. The address fields and zfb_id are shared state that the later
 * network callbacks read.
 */
package cn.zenlalio.yinhuatang.chanpin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.adapter.JieSuanAdapter;
import cn.zenlalio.yinhuatang.dao.CartDao;
import cn.zenlalio.yinhuatang.dao.WeiXinPayBean;
import cn.zenlalio.yinhuatang.mine.AddAddressActivity;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.MD5;
import cn.zenlalio.yinhuatang.utils.MyListView;
import cn.zenlalio.yinhuatang.utils.MySPUtils;
import cn.zenlalio.yinhuatang.utils.PostHttps;
import cn.zenlalio.yinhuatang.utils.RandomString;
import cn.zenlalio.yinhuatang.utils.T;
import cn.zenlalio.yinhuatang.utils.Utils;
import cn.zenlalio.yinhuatang.utils.https.AESOperate;
import cn.zenlalio.yinhuatang.utils.https.MD5Encryption;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此为商品的预订单界面即结算界面
 */
public class JieSuanActivity extends Activity implements View.OnClickListener {
    /**
     * Items from the "checkCartDaos" extra; they feed the list adapter, the quantity sum and the
     * id/quantity strings of the order. Element 0's name becomes the payment subject/body, so the
     * payment flows need at least one item.
     */
    private ArrayList<CartDao> cartDaos;
    private ImageView js_wx_iv;
    private ImageView js_zfb_iv;
    private ImageView js_qb_iv;
    private Button js_add_btn;
    private LinearLayout js_add_ll;
    private LinearLayout js_bj_ll;
    private RelativeLayout js_fp_ll;
    private TextView js_xm_tv;
    private TextView js_dh_tv;
    private TextView js_dz_tv;
    private Button js_bj_btn;
    private MyListView js_lv;
    private JieSuanAdapter adapter;
    private Button js_pay_btn;
    /**
     * Recipient name, phone and address, filled from the address response, the edit screen result,
     * or the text views; an empty js_dz blocks paying.
     */
    private String js_xm;
    private String js_dh;
    private String js_dz;
    private TextView tv_yue;
    /**
     * Order id returned by the submit request, sent as out_trade_no for WeChat and as orderNumber
     * for Alipay, whichever method is chosen.
     */
    private String zfb_id;
    private TextView js_num_tv;
    private Button bt_back;
    private TextView tv_title;
    /**
     * Server id of the displayed address, passed to the edit screen; onActivityResult does not
     * change it.
     */
    private String id;
    private TextView js_item_single_total_tv;
    /**
     * Sum of item quantities; only onCreate adds to it, so it starts from zero for each new
     * instance.
     */
    private int single_num=0;
    private TextView jiesuan_single_num_tv;
    /**
     * Total as a string from the intent, shown unchanged; sent as totalMoney and Alipay total_fee,
     * and multiplied by 100 for WeChat.
     */
    private String total_price;
    /**
     * Replaced by a new dialog on every requestAddress call, so the callbacks dismiss the most
     * recent one.
     */
    ProgressDialog pd;
    StringBuffer sb;
    /**
     * Built during field initialisation with this activity as context; the app id is registered
     * just before each sendReq, because it only arrives in the payment response.
     */
    final IWXAPI msgApi=WXAPIFactory.createWXAPI(this, null);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jiesuan);
        Intent intent=getIntent();
        cartDaos = (ArrayList<CartDao>) intent.getSerializableExtra("checkCartDaos");
        Log.i("momo","cartDaos==="+cartDaos);
        // total_price may be null when the extra is absent; setText then shows nothing, and
        // postWxPayOrder treats null as a fee of 0.
        total_price = intent.getStringExtra("total_price");
        Log.e("momo", "price==="+total_price);
        // initView must run after cartDaos is read, because it hands the list to the adapter.
        initView();
        js_num_tv.setText(total_price);
        js_item_single_total_tv.setText(total_price);
        // The text is set on each pass, but only the final sum stays, e.g. quantities 2 and 3 show
        // "5".
        for (int i = 0; i < cartDaos.size(); i++) {
            single_num+=cartDaos.get(i).getNum();
            jiesuan_single_num_tv.setText(single_num+"");
            Log.i("momo", "img==="+cartDaos.get(i).getImg());
        }
        // The balance is loaded once per creation, while the address reloads on every resume.
        Get_YuE();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start too, since onResume follows onCreate; an address added in
        // AddAddressActivity appears here when the user comes back.
        requestAddress();
    }

    /**
     * 查询账户余额
     */
    private void Get_YuE() {
        // Sends a PUT with userId in the query string and no sign; userId is "" when none is
        // stored.
        AsyncHttpClient client = new AsyncHttpClient();
        String userId = MySPUtils.getString(getApplicationContext(), "userId", "");
        client.put(Contants.Get_yue+"?userId="+userId,  new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(JSONObject response) {
                Log.i("momo","账户余额返回参数"+response.toString());
                try {
                    // Only status "1001" updates the balance text, and "info" is shown as-is;
                    // other statuses leave the text unchanged.
                    if(response.getString("status").equals("1001")){
                        tv_yue.setText(response.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content) {
                Toast.makeText(JieSuanActivity.this, "请求网络失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 请求网络获取收货地址
     */
    private void requestAddress() {
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setTitle("正在加载数据");
        pd.show();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        String userId = MySPUtils.getString(getApplicationContext(), "userId", "");
        params.put("userId", userId);
        // The sign is the MD5 of userId + the 20-character random string + the request URL +
        // Contants.key, so the server can rebuild it from the same parts.
        String randomString = RandomString.getRandomString(20);
        String s = userId + randomString+Contants.findAll_address + Contants.key;
        String sign = MD5Encryption.string2MD5(s);
        params.put("randomString", randomString);
        params.put("sign", sign);
        client.post(Contants.findAll_address, params, new JsonHttpResponseHandler(){
            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                super.onFailure(e, errorResponse);
                pd.dismiss();
                Toast.makeText(JieSuanActivity.this, "请求网络失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                try {
                    // The dialog is dismissed for any status, and the layouts change only on
                    // "1001".
                    if (response.getString("status").equals("1001")){
                        pd.dismiss();
                        JSONArray jsonArray= response.getJSONArray("info");
                        // A non-empty list switches from the add-address layout to the edit
                        // layout; an empty list shows only the add button and keeps the earlier
                        // field values.
                        if(jsonArray.length()!=0){
                            js_add_ll.setVisibility(View.GONE);
                            js_bj_ll.setVisibility(View.VISIBLE);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj=jsonArray.getJSONObject(i);
                                // The first entry whose "default" equals "0" wins, and the return
                                // skips the fallback; e.g. entries with default "1","0","0" pick
                                // the second one.
                                if(obj.getString("default").equals("0")){
                                    js_xm=obj.getString("name");
                                    js_dh=obj.getString("phone");
                                    js_dz=obj.getString("addressInDetail");
                                    id=obj.getString("id");
                                    js_xm_tv.setText(js_xm);
                                    js_dh_tv.setText(js_dh);
                                    js_dz_tv.setText(js_dz);
                                    return;
                                }
                            }
                            // Reached only when no entry has default "0", so the first address is
                            // shown instead.
                            JSONObject obj=jsonArray.getJSONObject(0);
                            js_xm=obj.getString("name");
                            js_dh=obj.getString("phone");
                            js_dz=obj.getString("addressInDetail");
                            js_xm_tv.setText(obj.getString("name"));
                            js_dh_tv.setText(obj.getString("phone"));
                            js_dz_tv.setText(obj.getString("addressInDetail"));
                            id=obj.getString("id");
                        }else{
                            js_add_ll.setVisibility(View.VISIBLE);
                            js_bj_ll.setVisibility(View.GONE);

                        }
                    } else {
                        pd.dismiss();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Both address layouts start hidden until requestAddress decides which one to show, so neither
     * flashes before the data arrives.
     */
    private void initView() {
        ///余额
        tv_yue= (TextView) findViewById(R.id.tv_yue);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("结算");
        bt_back = (Button) findViewById(R.id.bt_back);
        bt_back.setOnClickListener(this);
        js_xm_tv = (TextView) findViewById(R.id.js_xm_tv);
        js_dh_tv = (TextView) findViewById(R.id.js_dh_tv);
        js_dz_tv = (TextView) findViewById(R.id.js_dz_tv);
        js_bj_btn = (Button) findViewById(R.id.js_bj_btn);
        js_num_tv = (TextView)findViewById(R.id.js_num_tv);
        js_item_single_total_tv = (TextView) findViewById(R.id.js_item_single_total_tv);
        jiesuan_single_num_tv = (TextView) findViewById(R.id.jiesuan_single_num_tv);
        js_bj_btn.setOnClickListener(this);
        js_lv = (MyListView) findViewById(R.id.js_lv);
        // The embedded list is made non-focusable, so it does not take focus when the screen
        // opens.
        js_lv.setFocusable(false);
        js_qb_iv= (ImageView) findViewById(R.id.js_qb_iv);

        js_wx_iv = (ImageView) findViewById(R.id.js_wx_iv);//微信支付
        js_zfb_iv = (ImageView) findViewById(R.id.js_zfb_iv);
        js_add_btn = (Button) findViewById(R.id.js_add_btn);//添加地址
        js_add_ll = (LinearLayout) findViewById(R.id.js_add_ll);
        js_bj_ll = (LinearLayout) findViewById(R.id.js_bj_ll);
        js_add_ll.setVisibility(View.GONE);
        js_bj_ll.setVisibility(View.GONE);
        js_add_btn.setOnClickListener(this);
        js_qb_iv.setOnClickListener(this);
        js_wx_iv.setOnClickListener(this);
        js_zfb_iv.setOnClickListener(this);
        js_num_tv = (TextView)findViewById(R.id.js_num_tv);
        js_pay_btn = (Button) findViewById(R.id.js_pay_btn);
        js_pay_btn.setOnClickListener(this);
        adapter = new JieSuanAdapter(this, cartDaos);
        js_lv.setAdapter(adapter);
    }

    /**
     * 将所有控件置为默认颜色
     */
    private void setBackground(){
        // Clearing all three icons first keeps exactly one method highlighted after each tap.
        js_qb_iv.setBackgroundResource(R.drawable.checkbox);
        js_wx_iv.setBackgroundResource(R.drawable.checkbox);
        js_zfb_iv.setBackgroundResource(R.drawable.checkbox);
    }
    /**
     * Starts at 0, so submitting without tapping a method takes the Alipay branch in requestTJDD.
     */
    private int zhifu=0;//支付方式的确定
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.js_wx_iv:
                setBackground();
                js_wx_iv.setBackgroundResource(R.drawable.checkbox_pre);
                zhifu=1;//微信支付为1
                Log.d("momo", "zhifu----"+zhifu);
                break;
            case R.id.js_zfb_iv:
                setBackground();
                js_zfb_iv.setBackgroundResource(R.drawable.checkbox_pre);
                zhifu=0;//支付宝为0
                Log.d("momo", "zhifu----"+zhifu);
                break;
            case R.id.js_add_btn:
                intent = new Intent(this, AddAddressActivity.class);
                startActivity(intent);
                break;
            case R.id.js_bj_btn:
                intent = new Intent(this, EditAddressActivity.class);
                // Current text view contents are copied into the fields before they go into the
                // extras, so the edit screen receives what is displayed.
                js_xm = js_xm_tv.getText().toString();
                js_dh = js_dh_tv.getText().toString();
                js_dz = js_dz_tv.getText().toString();
                intent.putExtra("xm", js_xm);
                intent.putExtra("dh", js_dh);
                intent.putExtra("dz", js_dz);
                intent.putExtra("id", id);
                intent.putExtra("isjs", true);
                // Request code 100 is the one onActivityResult checks; "isjs" true is passed along
                // to the edit screen.
                startActivityForResult(intent,100);
                break;

            case R.id.js_qb_iv:
                setBackground();
                js_qb_iv.setBackgroundResource(R.drawable.checkbox_pre);
                zhifu=2;//余额支付
                break;
            case R.id.js_pay_btn://支付按钮

                // When isFastClick reports true, the tap is ignored, so rapid repeated taps do not
                // each submit an order.
                if (Utils.isFastClick()) {
                    return;
                }
                // js_dz is filled only by the address response or the edit result, so paying waits
                // until an address has loaded.
                if(TextUtils.isEmpty(js_dz)){
                        T.showLong(getApplicationContext(),"请填写收货地址");
                }else{
                    System.out.println("点击");
                    requestTJDD();
                }

                break;
            case R.id.bt_back:
                finish();
                break;


        }
    }

    /**
     * 传过来的返回数据
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with a non-null intent is handled; resultCode is not checked, and
        // the address id stays as it was.
        if (requestCode == 100 && data!=null ) {
            js_xm = data.getStringExtra("xm");
            js_dh =data.getStringExtra("dh");
            js_dz = data.getStringExtra("dz");
            js_xm_tv.setText(js_xm);
            js_dh_tv.setText(js_dh);
            js_dz_tv.setText(js_dz);
        }
    }

    /**
     * Builds and posts the order: form fields userId, timestamp, randomString, paramInfo and sign,
     * where paramInfo holds the encrypted JSON order details.
     */
    private void requestTJDD() {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        String userId = MySPUtils.getString(getApplicationContext(), "userId", "");
        String token = MySPUtils.getString(getApplicationContext(), "token", "");



        Log.d("momo", "userId---"+userId);
        params.put("userId", userId);
        // Unix time in seconds; the same string is also part of the sign.
        String timestamp = System.currentTimeMillis() / 1000 + "";
        params.put("timestamp", timestamp);
        String randomString = RandomString.getRandomString(20);
        params.put("randomString", randomString);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sendee", js_xm);
            jsonObject.put("phoneNumber", js_dh);
            jsonObject.put("address", js_dz);
            jsonObject.put("totalMoney", total_price);
            jsonObject.put("paymentMethod", zhifu);
            StringBuffer sb = new StringBuffer();
            // Item ids are joined with "-" in list order, e.g. ids 12, 7, 30 give "12-7-30"; an
            // empty list gives "".
            if (cartDaos.size() > 0) {
                for (int i = 0; i < cartDaos.size(); i++) {
                    if (i < cartDaos.size() - 1) {
                        sb.append(cartDaos.get(i).getId() + "-");
                    } else {
                        sb.append(cartDaos.get(i).getId());
                    }
                }
            }
            StringBuffer sb2 = new StringBuffer();
            // Quantities are joined in the same order, so position n in commodityNums belongs to
            // position n in commodityIds, e.g. "2-1-4".
            if (cartDaos.size() > 0) {
                for (int i = 0; i < cartDaos.size(); i++) {
                    if (i < cartDaos.size() - 1) {
                        sb2.append(cartDaos.get(i).getNum() + "-");
                    } else {
                        sb2.append(cartDaos.get(i).getNum());
                    }
                }
            }
            jsonObject.put("commodityIds", sb.toString());
            jsonObject.put("commodityNums", sb2.toString());
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String paramInfo = jsonObject.toString();
        String iv="9502385083048238";
        try {
            // The key is the first 16 characters of the random string, which is also sent as its
            // own field; the third argument is the fixed iv string.
            paramInfo = AESOperate.Encrypt(paramInfo, randomString.substring(0,16), iv);
        } catch (Exception e) {
            //加密异常
            e.printStackTrace();
        }
        params.put("paramInfo", paramInfo);
        // The sign covers the encrypted payload, the random string, the URL, the timestamp and the
        // key in that order; the server must join them the same way to match.
        String s = paramInfo+randomString+Contants.submit_dd +timestamp + Contants.key;
        s= MD5Encryption.string2MD5(s);
        params.put("sign", s);
        asyncHttpClient.post(Contants.submit_dd, params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                try {
                    // On "1001" the "info" value is the new order id, and zhifu picks the payment
                    // path; for any other status, "info" is shown as the error text.
                    if(response.getString("status").equals("1001")) {
                        zfb_id = response.getString("info");//订单id
                        System.out.println("订单id:" + zfb_id);
                        Log.d("momo", "zfb_id----"+zfb_id);
                        if(zhifu==0) {
                            zhiFuBaoPay(zfb_id);
                        }
                        if(zhifu==1){
                            postWxPayOrder();               //微信支付
                        }
                        if(zhifu==2){
                            // No further payment request follows for method 2, so the order submit
                            // itself is the whole payment.
                            T.showLong(getApplicationContext(), "支付成功");//余额支付：服务器已扣款
                            finish();
                        }
                    }
                    else {
                        T.showLong(getApplicationContext(), response.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 微信支付
     */
    private void postWxPayOrder() {
        Log.i("momo", "微信支付");
        String httpurl = Contants.WeChatPay;
        AsyncHttpClient client = new AsyncHttpClient();
        // 20000 ms timeout for both connecting and reading.
        client.setTimeout(20000);
        RequestParams requestParams=new RequestParams();
        // The first item's name is the order description sent as body.
        String packagename=cartDaos.get(0).getName();
        String timestamp = System.currentTimeMillis() / 1000 + "";
        String randomString = RandomString.getRandomString(20);
        // Kept so the callback can decrypt the response with the key that matches this request's
        // random string.
        String secretKey = randomString.substring(0,16);
        // Unlike the other requests, this sign has no userId or order id: timestamp + random
        // string + URL + key.
        String s = timestamp + randomString + Contants.WeChatPay +  Contants.key;
        s = MD5Encryption.string2MD5(s);//md5体
        requestParams.put("timestamp", timestamp);
        requestParams.put("randomString", randomString);
        requestParams.put("sign", s);
        requestParams.put("body", packagename);
        Log.i("momo", "total_price====="+total_price);
        int total_fee = 0;
        if(total_price!=null) {
            // The total is parsed as a whole number and multiplied by 100 to give the fee in the
            // smallest currency unit, e.g. "25" gives 2500.
            total_fee = Integer.parseInt(total_price) * 100;
        }
        requestParams.put("total_fee",total_fee+"");
        requestParams.put("out_trade_no",zfb_id);
        System.out.println(requestParams.toString());
        client.post(httpurl, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                System.out.println("提交的微信支付订单数据：" + response);
                // Only HTTP 200 continues; any other status shows the network toast.
                if(statusCode==200) {
                    WeiXinPayBean bean = new WeiXinPayBean();
                    try {
                        String msg = response.getString("info");
                        // The decrypted "info" is JSON with appid, mch_id, prepay_id and appkey,
                        // which fill the WeChat pay request.
                        msg = AESOperate.decrypt(msg, secretKey, "9502385083048238");
                        JSONObject jsonObject = new JSONObject(msg);
                        if (msg != null) {
                            Log.i("momo", "wx success=====");
                            PayReq req = new PayReq();
                            req.appId = jsonObject.optString("appid");
                            String appId = jsonObject.optString("appid");
                            req.partnerId = jsonObject.optString("mch_id");
                            req.prepayId = jsonObject.optString("prepay_id");
                            String key = jsonObject.optString("appkey");
                            // The package, nonce and timestamp are set here on the client, and
                            // each of them is part of the signature below.
                            req.packageValue = "Sign=WXPay";
                            req.nonceStr = genNonceStr();
                            req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
                            // The keys are listed in ascending ASCII order, which the WeChat
                            // app-pay signature rule requires, because genAppSign keeps list
                            // order.
                            List<NameValuePair> signParams = new LinkedList<>();
                            signParams.add(new BasicNameValuePair("appid", req.appId));
                            signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
                            signParams.add(new BasicNameValuePair("package", req.packageValue));
                            signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
                            signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
                            signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
                            req.sign = genAppSign(signParams, key);
                            System.out.println("签名" + req.sign);
                            // Registering with the app id from this response has to come before
                            // sendReq so the WeChat client accepts the request.
                            msgApi.registerApp(appId);
                            msgApi.sendReq(req);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    T.showLong(getApplicationContext(), "网络不佳");
                }

            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable e) {
                e.printStackTrace();
                T.showLong(getApplicationContext(), "网络不佳");
            }
        });
    }

    /**
     * Same request building and signing as in postWxPayOrder, with the values taken from an
     * already parsed WeiXinPayBean instead of JSON.
     */
    private void sendPayReq(WeiXinPayBean wxpb) {
        PayReq req = new PayReq();
        req.appId = wxpb.appid;
        req.partnerId = wxpb.mch_id;
        req.prepayId = wxpb.prepay_id;
        String appKey = wxpb.appkey;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = genNonceStr();
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        List<NameValuePair> signParams = new LinkedList<>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
        System.out.println(req.nonceStr);
        System.out.println(req.timeStamp);
        req.sign = genAppSign(signParams, appKey);
        System.out.println("签名" + req.sign);
        msgApi.registerApp(wxpb.appid);
        msgApi.sendReq(req);
    }
    /**
     * Joins the pairs as "name=value&" in the given order, appends "key=" plus appKey, and returns
     * the uppercased MD5, e.g. "appid=A&noncestr=N&...&timestamp=T&key=K". Callers must pass the
     * pairs already sorted.
     */
    private String genAppSign(List<NameValuePair> params, String appKey) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append(appKey);
        String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        Log.e("orion", appSign);
        return appSign;
    }
    private String genNonceStr() {
        Random random = new Random();
        // The nonce is the MD5 of a random integer from 0 to 9999 written in decimal.
        return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }

    /**
     * Values for msg.what: SDK_PAY_FLAG carries the Alipay result string, and SDK_CHECK_FLAG
     * carries a text that is shown directly.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * A Handler made with no arguments binds to the looper of the thread that creates it, here the
     * main thread. So the pay thread can post results that are then shown as toasts safely.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw string returned by PayTask.pay; only the status
                    // decides which toast is shown.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(JieSuanActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(JieSuanActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(JieSuanActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {

                    // Shows msg.obj as-is inside the toast text.
                    Toast.makeText(JieSuanActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                default:

                    break;
            }
        }
    };
    /**
     * 支付宝支付
     * @param zfb_id 订单id
     */
    private void zhiFuBaoPay(String zfb_id) {
        try {
            String timestamp = System.currentTimeMillis() / 1000 + "";
            String randomString = RandomString.getRandomString(20);
            String secretKey = randomString.substring(0,16);
            // The sign is built from the order id, random string, PAY_Url, timestamp and key in
            // that order, and sent under the name "asign".
            String temp = zfb_id + randomString + Contants.PAY_Url + timestamp + Contants.key;
            final String asign = MD5Encryption.string2MD5(temp);
            System.out.println("签名:" + asign);
            final Map<String, String> map = new HashMap<>();
            map.put("timestamp", timestamp);
            map.put("randomString", randomString);
            map.put("asign", asign);
            map.put("orderNumber", zfb_id);
            map.put("subject", cartDaos.get(0).getName());
            // The raw total string is sent as-is here, with no factor of 100, unlike the WeChat
            // fee.
            map.put("total_fee", total_price);
            map.put("body", cartDaos.get(0).getName());
            Map<String, File> fileMap = new HashMap<>();
            // PostHttps.post is called on a new thread, and its result is handed back to the UI
            // thread through runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String result = PostHttps.post(Contants.PAY_Url, map, null);
                    System.out.println("支付宝参数:" + result);
                    JieSuanActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                    // The response JSON's "info" is decrypted with the key taken
                                    // from this call's random string, giving the ready-made order
                                    // string for PayTask. Any failure here is only printed.
                                    JSONObject jsonObject = new JSONObject(result);
                                    String msg = jsonObject.getString("info");
                                    msg = AESOperate.decrypt(msg, secretKey, "9502385083048238");
                                    final String payInfo=msg;
                                    System.out.println("符合支付宝参数规范的订单：" +payInfo);

                                    // PayTask.pay blocks while the Alipay UI is open and must not
                                    // run on the main thread, so it gets its own thread. Its
                                    // result goes to mHandler as SDK_PAY_FLAG.
                                    Runnable payRunnable = new Runnable() {

                                        @Override
                                        public void run() {
                                            // 构造PayTask 对象
                                            PayTask alipay = new PayTask(JieSuanActivity.this);
                                            // 调用支付接口，获取支付结果
                                            String result = alipay.pay(payInfo);

                                            Message msg = new Message();
                                            msg.what = SDK_PAY_FLAG;
                                            msg.obj = result;
                                            mHandler.sendMessage(msg);
                                        }
                                    };

                                    // 在新线程中调用支付
                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            }).start();

        } catch (Exception e) {
            // Only exceptions thrown while building the request are caught here; failures inside
            // the threads are handled in their own run methods.
            e.printStackTrace();
        }
    }
}
