/*
 * Drives checkout for an existing order: it shows the order's items and total, loads a delivery
 * address and lets the user pick wallet, WeChat or Alipay payment. Paying first posts the address
 * and chosen method to the order-update endpoint as an AES-encrypted, MD5-signed payload. Only
 * when that reply has status "1001" does requestTJDD branch to the chosen payment path. The WeChat
 * and Alipay paths each fetch encrypted payment parameters from the server before handing off to
 * the vendor SDK. Alipay results come back through mHandler, and a success with ispay set returns
 * RESULT_OK to the caller.
 */
package cn.zenlalio.yinhuatang.myorderfragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.adapter.JieSuanAdapter;
import cn.zenlalio.yinhuatang.chanpin.EditAddressActivity;
import cn.zenlalio.yinhuatang.dao.CartDao;
import cn.zenlalio.yinhuatang.dao.WeiXinPayBean;
import cn.zenlalio.yinhuatang.mine.AddAddressActivity;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.Judge;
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
 * 商品结算页面
 */
public class PayActivity extends Activity implements OnClickListener {

	static final String TAG = "LOGCAT";

	/**
	 * Name, phone and detailed address of the selected delivery address, filled by requestAddress,
	 * the edit button or onActivityResult and later sent inside update_DD's encrypted payload.
	 */
	private String js_xm;
	private String js_dh;
	private String js_dz;

	private MyListView js_lv;
	private ImageView js_qb_iv;
	private ImageView js_wx_iv;
	private ImageView js_zfb_iv;
	private Button js_add_btn;
	private Button js_bj_btn;
	// 判断选中付款方式
	private int zhifu = 0;
	private RelativeLayout js_fp_ll;
	private JieSuanAdapter adapter;
	private TextView js_num_tv;
	private Button js_pay_btn;
	private TextView tv_title;
	private Button bt_back;
	private ArrayList<CartDao> cartDaos;
	private LinearLayout js_add_ll;
	private LinearLayout js_bj_ll;
	private TextView js_xm_tv;
	private TextView js_dh_tv;
	private TextView js_dz_tv;

	private ImageView js_item_iv;
	private TextView js_item_name_iv;
	private TextView js_item_num_iv;
	private TextView js_item_price_iv;
	private TextView js_item_single_total_tv;
	private TextView jiesuan_single_num_tv;
	private RelativeLayout js_item_fp_ll;

	/**
	 * userId and token are read from MySPUtils in onCreate and reused for every signed request;
	 * orderId identifies the order that update_DD and both payment paths act on.
	 */
	private String userId;
	private String token;
	private String orderId;
	private int total_price;
	/**
	 * Server id of the address currently shown, passed to EditAddressActivity so that screen edits
	 * the same record.
	 */
	private String id;
	private String price;
	/**
	 * Integer part of price as a string; postWxPayOrder parses it and zhiFuBaoPay sends it as
	 * total_fee.
	 */
	private String subPrice;
	private String count;
	private String zfb_id;
	private int single_num = 0;
	/**
	 * When true, a successful wallet or Alipay payment ends this screen with RESULT_OK and extra
	 * "iscg" set to true.
	 */
	private boolean ispay = false;
	/**
	 * Created during field initialization with this activity as context; registerApp is called
	 * with the server-supplied appid right before each sendReq.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay);
		
		Intent intent = getIntent();
		// The list must hold at least one item, because both payment paths read the first item's
		// name as the product description.
		cartDaos = (ArrayList<CartDao>) intent.getSerializableExtra("listdao");
		T.showLong(getApplicationContext(), "pay");
		price = intent.getStringExtra("price");
		// price must be present in the Intent; the text before the first dot is kept, so "12.50"
		// gives subPrice "12" and "30" stays "30".
		if(price.contains(".")){
			int index = price.indexOf(".");
			subPrice = price.substring(0,index);
		}else{
			subPrice = price;
		}
		count = intent.getStringExtra("count");
		orderId = intent.getStringExtra("orderId");
		Log.d("momo", subPrice+"---subPrice"+"---orderId"+orderId);
		// Defaults to false when the caller does not pass "ispay", in which case a successful
		// payment leaves the screen open.
		ispay = intent.getBooleanExtra("ispay", false);

		userId = MySPUtils.getString(getApplicationContext(), "userId", "");
		token = MySPUtils.getString(getApplicationContext(), "token", "");
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// requestAddress runs on every resume, so an address added in AddAddressActivity shows up
		// on return; initView then hides both address layouts, and the request's callback later
		// makes one of them visible.
		requestAddress();
		initView();
	}

	// 请求收货地址
	private void requestAddress() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		String randomString = RandomString.getRandomString(20);
		// The signature is the MD5 of userId, a fresh 20-character random string, the endpoint URL
		// and Contants.key concatenated in that order; the server needs the same randomString to
		// check it.
		String sign = userId + randomString + Contants.findAll_address
				+ Contants.key;
		sign = MD5Encryption.string2MD5(sign);
		params.put("randomString", randomString);
		params.put("sign", sign);
		client.post(Contants.findAll_address, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);
						try {
							// Any status other than "1001" leaves the address area as initView set
							// it, with both layouts hidden.
							if (response.getString("status").equals("1001")) {
								JSONArray array = response.getJSONArray("info");
								if (array.length() != 0) {
									js_add_ll.setVisibility(View.GONE);
									js_bj_ll.setVisibility(View.VISIBLE);
									for (int i = 0; i < array.length(); i++) {
										JSONObject obj = array.getJSONObject(i);
										// An entry whose "default" field is "0" wins; the return
										// skips the fallback below so that this address stays
										// displayed.
										if (obj.getString("default").equals("0")) {
											js_xm = obj.getString("name");
											js_dh = obj.getString("phone");
											js_dz = obj
													.getString("addressInDetail");

											id = obj.getString("id");

											js_xm_tv.setText(js_xm);
											js_dh_tv.setText(js_dh);
											js_dz_tv.setText(js_dz);

											return;
										}
									}
									// No entry matched, so the first address in the list is shown
									// and its id kept for editing.
									JSONObject obj = array.getJSONObject(0);
									js_xm = obj.getString("name");
									js_dh = obj.getString("phone");
									js_dz = obj.getString("addressInDetail");
									js_xm_tv.setText(obj.getString("name"));
									js_dh_tv.setText(obj.getString("phone"));
									js_dz_tv.setText(obj
											.getString("addressInDetail"));
									id = obj.getString("id");
								} else {
									// An empty list shows the add-address layout, which leaves the
									// name text empty and so blocks the pay button.
									js_add_ll.setVisibility(View.VISIBLE);
									js_bj_ll.setVisibility(View.GONE);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Runs from both onCreate and onResume: it looks up every view, fills the total and count from
	 * the Intent, wires click listeners and attaches a fresh JieSuanAdapter over cartDaos.
	 */
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("结算");

		bt_back = (Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(this);

		js_xm_tv = (TextView) findViewById(R.id.js_xm_tv);
		js_dh_tv = (TextView) findViewById(R.id.js_dh_tv);
		js_dz_tv = (TextView) findViewById(R.id.js_dz_tv);
		js_bj_btn = (Button) findViewById(R.id.js_bj_btn);
		js_num_tv = (TextView) findViewById(R.id.js_num_tv);
		js_item_single_total_tv = (TextView) findViewById(R.id.js_item_single_total_tv);
		jiesuan_single_num_tv = (TextView) findViewById(R.id.jiesuan_single_num_tv);
		js_item_single_total_tv.setText(price);
		jiesuan_single_num_tv.setText(count);
		js_num_tv.setText(price);
		js_bj_btn.setOnClickListener(this);

		js_lv = (MyListView) findViewById(R.id.js_lv);
		js_lv.setFocusable(false);
		js_qb_iv = (ImageView) findViewById(R.id.js_qb_iv);
		js_wx_iv = (ImageView) findViewById(R.id.js_wx_iv);
		js_zfb_iv = (ImageView) findViewById(R.id.js_zfb_iv);
		js_add_btn = (Button) findViewById(R.id.js_add_btn);
		js_add_ll = (LinearLayout) findViewById(R.id.js_add_ll);

		js_bj_ll = (LinearLayout) findViewById(R.id.js_bj_ll);

		// Both address layouts start hidden; requestAddress decides which one appears once the
		// server answers.
		js_add_ll.setVisibility(View.GONE);
		js_bj_ll.setVisibility(View.GONE);

		js_add_btn.setOnClickListener(this);
		js_qb_iv.setOnClickListener(this);
		js_wx_iv.setOnClickListener(this);
		js_zfb_iv.setOnClickListener(this);

		js_fp_ll = (RelativeLayout) findViewById(R.id.js_fp_ll);
		js_fp_ll.setOnClickListener(this);

		js_num_tv = (TextView) findViewById(R.id.js_num_tv);

		js_pay_btn = (Button) findViewById(R.id.js_pay_btn);
		js_pay_btn.setOnClickListener(this);
		adapter = new JieSuanAdapter(this, cartDaos);
		js_lv.setAdapter(adapter);
	}

	/**
	 * Resets all three payment icons to unchecked so that exactly one shows checked after a
	 * selection.
	 */
	private void setBackground() {
		js_qb_iv.setBackgroundResource(R.drawable.checkbox);
		js_wx_iv.setBackgroundResource(R.drawable.checkbox);
		js_zfb_iv.setBackgroundResource(R.drawable.checkbox);
	}

	@Override
	public void onClick(View v) {
		// zhifu records the chosen method: 0 Alipay (also the initial value), 1 WeChat, 2 wallet;
		// update_DD sends it as "status" and requestTJDD branches on it.
		switch (v.getId()) {
		// 钱包支付
		case R.id.js_qb_iv:
			setBackground();
			js_qb_iv.setBackgroundResource(R.drawable.checkbox_pre);
			zhifu = 2;
			break;
		// 微信支付
		case R.id.js_wx_iv:
			setBackground();
			js_wx_iv.setBackgroundResource(R.drawable.checkbox_pre);
			zhifu = 1;
			 Log.d("momo", "zhifu----"+zhifu);
			break;
		// 支付宝支付
		case R.id.js_zfb_iv:
			setBackground();
			js_zfb_iv.setBackgroundResource(R.drawable.checkbox_pre);
			zhifu = 0;
			 Log.d("momo", "zhifu----"+zhifu);
			break;
		// 添加收货地址
		case R.id.js_add_btn:
			Intent addIntent = new Intent(PayActivity.this,
					AddAddressActivity.class);
			startActivity(addIntent);
			break;
		// 编辑收货地址
		case R.id.js_bj_btn:
			Intent dizhiIntent = new Intent(PayActivity.this,
					EditAddressActivity.class);

			// The address is read back from the TextViews so the editor opens with exactly what
			// the user sees.
			js_xm = js_xm_tv.getText().toString();
			js_dh = js_dh_tv.getText().toString();
			js_dz = js_dz_tv.getText().toString();
			dizhiIntent.putExtra("xm", js_xm);
			dizhiIntent.putExtra("dh", js_dh);
			dizhiIntent.putExtra("dz", js_dz);
			dizhiIntent.putExtra("id", id);
			dizhiIntent.putExtra("isjs", true);
			// Request code 100 is matched in onActivityResult to copy the edited address back.
			startActivityForResult(dizhiIntent, 100);
			break;
		case R.id.js_fp_ll:
			finish();
			break;

		case R.id.js_pay_btn:
			// Payment is refused while no address name is displayed.
			if (js_xm_tv.getText().toString() == null
					|| js_xm_tv.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), "请先选择地址,确保商品能够正确到达", Toast.LENGTH_SHORT)
						.show();
			} else {
				// update_DD runs only when Utils.isFastClick returns false, so a rapid second tap
				// does not start another submission.
				if (!Utils.isFastClick()) {
					update_DD();
				}
			}
			break;
		case R.id.bt_back:
			finish();

			break;

		default:
			break;
		}
	}

	/**
	 * Submits the chosen address and payment method for orderId; a "1001" reply continues into
	 * requestTJDD, which starts the actual payment.
	 */
	private void update_DD() {
		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("orderId", orderId);
		// Unix time in seconds, sent in the clear and also folded into the signature.
		String timestamp = System.currentTimeMillis() / 1000 + "";
		params.put("timestamp", timestamp);
		String randomString = RandomString.getRandomString(20);
		params.put("randomString", randomString);
		// 生成json格式
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("name", js_xm);
			jsonObject.put("telephone", js_dh);
			jsonObject.put("address", js_dz);
			// The payment method goes to the server here, so the order record and the branch later
			// taken in requestTJDD use the same zhifu value.
			jsonObject.put("status", zhifu);
			jsonObject.put("token", token);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String data = jsonObject.toString();
		String Vector = "9502385083048238";// 向量
		// 加密失败时不提交订单数据
		String paramInfo;
		try {
			// The AES key is the first 16 characters of this request's randomString, used together
			// with the fixed vector; any exception returns before anything is posted.
			paramInfo = AESOperate.Encrypt(data,
					randomString.substring(0, 16), Vector);
			Log.i(TAG, "paramInfo======" + paramInfo.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		if (paramInfo == null) {
			return;
		}

		params.put("paramsInfo", paramInfo);

		// Signature order is paramInfo, orderId, timestamp, randomString, endpoint URL, key; every
		// part except the key is also sent as a parameter.
		String sign = paramInfo + orderId + timestamp + randomString
				+ Contants.update_ddzz + Contants.key;
		sign = MD5Encryption.string2MD5(sign);
		params.put("sign", sign);

		Log.i(TAG, "userId====" + userId);
		Log.i(TAG, "pramInfo===" + paramInfo);
		Log.i(TAG, "orderId===" + orderId);
		Log.i(TAG, "timestamp===" + timestamp);
		Log.i(TAG, "randomString===" + randomString);
		
		Log.i(TAG, "Contants.update_ddzz===" + Contants.update_ddzz);
		client.post(Contants.update_ddzz, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);

						try {
							// Status "1001" means the order update was accepted, and only then
							// does payment begin.
							if (response.getString("status").equals("1001")) {
								 Log.d("momo","pay   success............."+response.toString());
								requestTJDD();
							}
							// Status "1004" only prompts the user to log in again; no payment is
							// started.
							if(response.getString("status").equals("1004")){
								T.showLong(getApplicationContext(), "您的状态已过期，请重新登录");
							}

						} catch (JSONException e) {
							e.printStackTrace();

						}

					}
				});

	}

	/**
	 * 请求提交订单
	 * */
	private void requestTJDD() {
		// The three checks test distinct values of zhifu, so at most one branch runs.
		if (zhifu == 0) {
			// 支付宝支付
			zhiFuBaoPay(orderId);
		}
		if (zhifu == 1) {
			// 微信支付 判断手机上是否已经安装微信
			if (Judge.isWeixinAvilible(getApplicationContext())) {
				postWxPayOrder();
			} else {
				T.showLong(getApplicationContext(), "请安装微信客户端!!!");
			}
		}
		// No further request is made for the wallet: success is reported as soon as update_DD's
		// reply was accepted.
		if (zhifu == 2) {
			// 钱包支付：服务器已从余额扣款
			T.showLong(getApplicationContext(), "支付成功");
			if (ispay) {
				setResult(Activity.RESULT_OK, new Intent().putExtra("iscg", true));
				finish();
			}
		}
	}

	/*
	 * 微信支付
	 */
	private void postWxPayOrder() {
		// Asks the server to create a WeChat prepay order, then signs and sends a PayReq through
		// msgApi; payment results are not handled in this class.
		String Url =Contants.WeChatPay;
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(20000);
		RequestParams params = new RequestParams();

		Log.i("momo", "total_price====="+total_price);
		// The first cart item's name is the description shown for the payment.
		String body = cartDaos.get(0).getName();
		String timestamp = System.currentTimeMillis() / 1000 + "";
		String randomString = RandomString.getRandomString(20);
		String Vector = randomString.substring(0, 16);
		String sign = timestamp + randomString + Contants.WeChatPay
				+ Contants.key;
		sign = MD5Encryption.string2MD5(sign);

		params.put("timestamp", timestamp);
		params.put("randomString", randomString);
		params.put("sign", sign);
		params.put("body", body);
		int price= 0;
		if(subPrice!=null){
			// total_fee is in hundredths of the currency unit, built from the integer part only:
			// subPrice "12" gives 1200, so a price of "12.50" is also charged as 1200.
			price = Integer.parseInt(subPrice)*100;
		}
		Log.d("momo", "wx......."+orderId+"-----"+body+"money----" +price);
		params.put("total_fee", price+ "");
		params.put("out_trade_no", orderId);
		System.out.println(params.toString());
		client.post(Url, params, new JsonHttpResponseHandler() {
			;

			public void onSuccess(int statusCode, org.json.JSONObject response) {
				System.out.println("提交的微信支付订单数据：" + response);
				Log.i("momo", "wx success=====");
				try {
					if (response.getString("status").equals("1001")) {
						WeiXinPayBean payBean = new WeiXinPayBean();
						try {
							String data = response.getString("info");
							// The "info" payload is decrypted with this request's first 16 random
							// characters and the same fixed string as update_DD, so Vector must be
							// the value created for this request.
							data =AESOperate.decrypt(data, Vector, "9502385083048238");
							JSONObject json = new JSONObject(data);

							if (null != data) {
								PayReq req = new PayReq();
								req.appId = json.optString("appid");
								String appid = json.optString("appid");
								req.partnerId = json.optString("mch_id");
								req.prepayId = json.optString("prepay_id");
								String appkey = json.optString("appkey");
								// The package value and the fresh nonce and timestamp are set on
								// the client, and all of them go into the signature below.
								req.packageValue = "Sign=WXPay";
								req.nonceStr = genNonceStr();
								req.timeStamp = String.valueOf(System
										.currentTimeMillis() / 1000);

								// Parameters are added in ascending key order, which genAppSign
								// preserves when it builds the string to sign.
								List<NameValuePair> signParams = new LinkedList<NameValuePair>();
								signParams.add(new BasicNameValuePair("appid",
										req.appId));
								signParams.add(new BasicNameValuePair(
										"noncestr", req.nonceStr));
								signParams.add(new BasicNameValuePair(
										"package", req.packageValue));
								signParams.add(new BasicNameValuePair(
										"partnerid", req.partnerId));
								signParams.add(new BasicNameValuePair(
										"prepayid", req.prepayId));
								signParams.add(new BasicNameValuePair(
										"timestamp", req.timeStamp));

								// appkey comes from the decrypted server reply rather than from
								// local constants.
								req.sign = genAppSign(signParams, appkey);
								System.out.println("签名" + req.sign);
								// Registration happens on every payment with the appid the server
								// returned, just before the request is sent.
								msgApi.registerApp(appid);
								msgApi.sendReq(req);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						T.showLong(getApplicationContext(), "网络不佳");
						Log.d("momo", response.toString()+"wangluo111-----------------");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			};

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				// Network failures only show a message; the order stays updated on the server with
				// no payment made.
				error.printStackTrace();
				T.showLong(getApplicationContext(), "网络不佳");
				Log.d("momo", responseBody+"wangluo-----------------");
			};
		});

	}

	/**
	 * Builds "name=value&" for each pair in list order, appends "key=" and the key, and returns
	 * the uppercase MD5; for example, a=1 and b=2 with key K sign "a=1&b=2&key=K".
	 */
	private String genAppSign(List<NameValuePair> params, String api_key) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append(api_key);

		String appSign = MD5.getMessageDigest(sb.toString().getBytes())
				.toUpperCase();
		Log.e("orion", appSign);
		return appSign;
	}

	/**
	 * The nonce is the MD5 of a random integer from 0 to 9999, so only 10000 distinct nonces are
	 * possible.
	 */
	private String genNonceStr() {
		Random random = new Random();
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000))
				.getBytes());
	}

	/**
	 * Fetches a server-built Alipay order string on a background thread, decrypts it on the UI
	 * thread, then runs PayTask.pay on a third thread because that call blocks until the Alipay UI
	 * returns.
	 */
	private void zhiFuBaoPay(String orderId) {
		try {
			String timestamp = System.currentTimeMillis() / 1000 + "";// 时间戳
			String randomString = RandomString.getRandomString(20);// 随机数
			String Vector = randomString.substring(0, 16);
			// This signature orders its parts as orderId, randomString, URL, timestamp, key,
			// unlike the other requests in this class, and is sent under the name "asign".
			String signOri = orderId + randomString + Contants.PAY_Url
					+ timestamp + Contants.key;

			System.out.println("签名:" + signOri);
			String sign = MD5Encryption.string2MD5(signOri);

			Map<String, String> map = new HashMap<String, String>();
			map.put("timestamp", timestamp);
			map.put("randomString", randomString);
			map.put("asign", sign);
			map.put("orderNumber", orderId);
			// 商品名称
			map.put("subject", cartDaos.get(0).getName());
			// 商品价格
			map.put("total_fee", subPrice);
			// 商品描述
			map.put("body", cartDaos.get(0).getName());

			final Map<String, String> finalMap = new HashMap<String, String>();

			// PostHttps.post is a blocking network call, so it runs off the main thread; the map
			// and Vector are captured from the enclosing method.
			new Thread(new Runnable() {

				@Override
				public void run() {
					final String result = PostHttps.post(Contants.PAY_Url,
							map, null);
					System.out.println("支付宝参数:" + result);

					// Parsing and decryption move back to the UI thread; a missing or non-JSON
					// result throws and is only printed, so no payment starts.
					PayActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								JSONObject json = new JSONObject(result);
								String data = json.getString("info");
								data = AESOperate.decrypt(data, Vector,
										"9502385083048238");
								final String payInfo = data;
								System.out
										.println("符合支付宝参数规范的订单：" + payInfo);
								// PayTask needs the activity to show the Alipay screen and returns
								// the raw result string once the user finishes.
								Runnable payRunnable = new Runnable() {

									@Override
									public void run() {
										PayTask alipay = new PayTask(
												PayActivity.this);

										// 调用支付接口
										final String result = alipay
												.pay(payInfo);

										Message msg = new Message();
										msg.what = SDK_PAY_FLAG;
										msg.obj = result;
										// The result is delivered to mHandler, which was created
										// on the main thread, so the result toasts run there.
										mHandler.sendMessage(msg);
									}
								};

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
			e.printStackTrace();
		}

	}

	/**
	 * message.what codes handled by mHandler: SDK_PAY_FLAG carries a PayTask result string,
	 * SDK_CHECK_FLAG a check result shown as text.
	 */
	private static final int SDK_PAY_FLAG = 1;

	private static final int SDK_CHECK_FLAG = 2;
	ProgressDialog pd;

	// 支付宝支付
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg) {
			// Converts Alipay results into user feedback and, on success with ispay, returns
			// RESULT_OK to the caller.
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT)
							.show();
					if (ispay) {
						Intent intent = new Intent();
						intent.putExtra("iscg", true);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}

				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						// "8000" means the payment is still being confirmed, so the screen stays
						// open without reporting success or failure.
						Toast.makeText(PayActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值判断为支付失败
						Toast.makeText(PayActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			// Displays whatever msg.obj holds after a fixed prefix.
			case SDK_CHECK_FLAG: {
				Toast.makeText(PayActivity.this,
						"检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			default:
				break;
			}
		}
	};

	StringBuffer sb;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from the edit screen launched with code 100 are used, and a null Intent
		// leaves the displayed address unchanged.
		if (requestCode == 100) {
			if (data != null) {
				js_xm = data.getStringExtra("xm");
				js_dh = data.getStringExtra("dh");
				js_dz = data.getStringExtra("dz");
				js_xm_tv.setText(js_xm);
				js_dh_tv.setText(js_dh);
				js_dz_tv.setText(js_dz);
			}
		}
	}

}
