/*
 * Balance top-up screen: the user picks one of three fixed amounts and a payment method, the
 * balance is refetched on every resume, and the top-up button starts a chain of server calls. CZ
 * posts an AES-encrypted order and stores the returned order id in zfb_id. Depending on cz_type it
 * then calls postWxPayOrder, which fetches and decrypts WeChat prepay data and sends a PayReq, or
 * zhiFuBaoPay, which fetches and decrypts an order string and runs PayTask on a worker thread. The
 * PayTask result returns through mHandler on the main thread, where success refreshes the balance.
 */
package cn.zenlalio.yinhuatang.mine;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.dao.WeiXinPayBean;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.MD5;
import cn.zenlalio.yinhuatang.utils.MySPUtils;
import cn.zenlalio.yinhuatang.utils.PostHttps;
import cn.zenlalio.yinhuatang.utils.RandomString;
import cn.zenlalio.yinhuatang.utils.T;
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

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CZActivity extends Activity implements OnClickListener{
	
	/**
	 * Starts at 1 to match the WeChat icon that init draws as checked; onClick switches it and
	 * CZ's response handler reads it.
	 */
	private int cz_type = 1;//0:支付宝充值;1:微信充值
	private TextView tv_title,tv_ye,tv_type;
	private Button bt_back,bt_cz;
	private ImageView js_wx_iv,js_zfb_iv;
	private String zfb_id;
	/**
	 * Message codes for mHandler; SDK_PAY_FLAG carries the PayTask result string in msg.obj.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	
	private RadioButton rb_1,rb_2,rb_3;
	private RadioGroup rg_money;
	
	SharedPreferences sharedPreferences;
	
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(CZActivity.this, null);

	/**
	 * Starts at 1000 to match rb_1, which init checks; the radio listener replaces it with 1000,
	 * 2000 or 2850.
	 */
	String inputMoney = "1000";//输入或选择的金额
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cz);
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refetching here updates the balance each time the screen returns to the foreground, for
		// example after coming back from a payment app.
		getYE();
	}
	
	private void init() {
		tv_type = (TextView)findViewById(R.id.tv_type);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("余额充值");
		tv_ye = (TextView)findViewById(R.id.tv_ye);
		bt_back = (Button)findViewById(R.id.bt_back);
		bt_back.setOnClickListener(this);
		bt_cz = (Button)findViewById(R.id.bt_cz);
		bt_cz.setOnClickListener(this);
		
		js_wx_iv = (ImageView)findViewById(R.id.js_wx_iv);
		js_zfb_iv = (ImageView)findViewById(R.id.js_zfb_iv);
		
		js_wx_iv.setOnClickListener(this);
		js_zfb_iv.setOnClickListener(this);
		
		js_wx_iv.setBackgroundResource(R.drawable.checkbox_pre);
		
		rg_money = (RadioGroup)findViewById(R.id.rg_money);
		rb_1 = (RadioButton)findViewById(R.id.rb_1);
		rb_2 = (RadioButton)findViewById(R.id.rb_2);
		rb_3 = (RadioButton)findViewById(R.id.rb_3);
		// rb_1 is checked before the listener is registered, so this first check runs neither
		// setChecked nor the inputMoney update; its initial look comes from the layout.
		rb_1.setChecked(true);
		rg_money.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_1:
					setChecked(rb_1, rb_2, rb_3);
					inputMoney = "1000";
					Log.i("momo", "inputMoney======="+inputMoney);
					tv_type.setText("温馨提示:冲1000返2500");
					break;
				case R.id.rb_2:
					setChecked(rb_2, rb_1, rb_3);
					inputMoney = "2000";
					Log.i("momo", "inputMoney======="+inputMoney);
					tv_type.setText("温馨提示:冲2000返5500");
					break;
				case R.id.rb_3:
					setChecked(rb_3, rb_2, rb_1);
					inputMoney = "2850";
					Log.i("momo", "inputMoney======="+inputMoney);
					tv_type.setText("温馨提示:冲2850返9400");
					break;
				default:
					break;
				}
			}
			
			// Highlights the first button with a pink background and white text and resets the
			// other two to white with black text, so callers pass the checked button first.
			private void setChecked(RadioButton rb,RadioButton rb1,RadioButton rb2){
				rb.setBackgroundResource(R.color.diy_pink);
				rb.setTextColor(Color.WHITE);
				rb1.setBackgroundResource(R.color.white);
				rb1.setTextColor(Color.BLACK);
				rb2.setBackgroundResource(R.color.white);
				rb2.setTextColor(Color.BLACK);
			}
			
		});
	}
	
	
	private void getYE() {
		AsyncHttpClient client = new AsyncHttpClient();
		String userId = MySPUtils.getString(getApplicationContext(), "userId", "");
		// The userId is appended to the URL as a query parameter and sent with PUT; an empty
		// stored userId yields "?userId=". Only status "1001" updates tv_ye, and any other status
		// leaves the old text.
		client.put(Contants.Get_yue+"?userId="+userId, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				Log.i("momo", "账户余额返回参数"+response.toString());
				try {
					String status = response.getString("status");
					if(status.equals("1001")){
						tv_ye.setText("￥ "+response.getString("info")+"元");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				T.showLong(getApplicationContext(), "网络异常,请稍候再试");
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.js_wx_iv:
			// setBackground clears both icons first so that only the chosen method shows checked,
			// and cz_type follows the same choice.
			setBackground();
			js_wx_iv.setBackgroundResource(R.drawable.checkbox_pre);
			cz_type = 1;
			break;
		case R.id.js_zfb_iv:
			setBackground();
			js_zfb_iv.setBackgroundResource(R.drawable.checkbox_pre);
			cz_type = 0;
			break;
		case R.id.bt_cz:
			CZ();
			break;
		case R.id.bt_back:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	private void CZ() {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		
		
		String userId = MySPUtils.getString(getApplicationContext(), "userId", "");
		String token = MySPUtils.getString(getApplicationContext(), "token", "");
		Log.d("momo", "userId---"+userId);
		// Seconds since the epoch; the same value is sent as a parameter and included in the sign.
		String timestamp = String.valueOf(System.currentTimeMillis()/1000);
		String randomString = RandomString.getRandomString(20);
		
		JSONObject object = new JSONObject();
		try {
			object.put("token", token);
			object.put("paymentMethod", cz_type+"");//0:支付宝充值;1:微信充值
			object.put("totalMoney", inputMoney);//输入或选择的金额
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String paramInfo = object.toString();
		
		//加密
		String iv = "9502385083048238";//16位长度:默认值 
		//获取前16位密钥
		String aesKey = randomString.substring(0, 16);
		
		String AESparamInfo = null;
		
		try {
			// The AES key is the first 16 of the 20 random characters. The full random string is
			// sent as randomString, so the key itself is never a parameter.
			AESparamInfo = AESOperate.Encrypt(paramInfo, aesKey, iv);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		Log.i("momo", "userId======"+userId);
		Log.i("momo", "加密后的paramInfo======"+AESparamInfo);
		Log.i("momo", "randomString======"+randomString);
		Log.i("momo", "接口地址======"+Contants.CZ);
		Log.i("momo", "timestamp======"+timestamp);
		Log.i("momo", "userId======"+userId);
		
		// The sign covers the encrypted text, not the plain JSON, so it must be built after
		// encryption: cipher text, random string, endpoint URL, timestamp and key, then
		// string2MD5.
		String sign = AESparamInfo+randomString+ Contants.CZ+timestamp+Contants.key;
		
		sign = MD5Encryption.string2MD5(sign);
		
		params.put("timestamp", timestamp);
		params.put("randomString", randomString);
		params.put("userId", userId);
		params.put("paramInfo", AESparamInfo);
		params.put("sign", sign);
		
		Log.i("momo", "加密后的sign======"+sign);
		Log.i("momo", "充值提交的数据"+params.toString());

		asyncHttpClient.post(Contants.CZ, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				Log.i("momo", response.toString());
				
				
				try {
					String status = response.getString("status");
					if(status.equals("1001")){
						// The order id is kept in a field because postWxPayOrder reads it as
						// out_trade_no instead of taking it as a parameter.
						zfb_id = response.getString("info");
						System.out.println("订单id:"+zfb_id);
						
						Log.d("momo", "zfb_id----"+zfb_id);
						
						// cz_type is read when the response arrives, so it reflects the method
						// selected at that moment.
						if(cz_type == 0){
							zhiFuBaoPay(zfb_id);
						}
						if(cz_type == 1){
							postWxPayOrder();
						}
					}else{
						// For any status other than "1001", the server's info text is shown as it
						// is.
						T.showLong(getApplicationContext(), response.getString("info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable e,
					JSONObject errorResponse) {
				Log.i("momo", "请求失败");
				super.onFailure(statusCode, e, errorResponse);
			}

		});

	}
	
	private void setBackground() {
		js_wx_iv.setBackgroundResource(R.drawable.checkbox);
		js_zfb_iv.setBackgroundResource(R.drawable.checkbox);
		
	}
	
	
	
	/**
	 * Requests WeChat prepay data for the order in zfb_id, decrypts the reply's info field with
	 * this request's key, and builds and signs a PayReq from it. It must run after CZ has set
	 * zfb_id.
	 */
	private void postWxPayOrder() {
		Log.i("momo", "微信支付");
		String httpurl = Contants.WeChatPay;
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(20 * 1000);
		RequestParams params = new RequestParams();

		String body = "充值";

		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		String randomString = RandomString.getRandomString(20);
	
	 	// Kept for the response: the reply's info field is decrypted with this key, so request and
	 	// reply share one random string.
	 	String secretKey = randomString.substring(0, 16);  
		// Unlike CZ's sign, this one has no encrypted body: timestamp, random string, URL and key.
		String sign = timestamp + randomString + Contants.WeChatPay + Contants.key;
		 
		sign = MD5Encryption.string2MD5(sign);
		
		params.put("timestamp", timestamp);
		params.put("randomString", randomString);
		params.put("sign", sign);

		params.put("body", body);// 商品描述
		// The chosen amount times 100; for example "2850" becomes 285000. parseInt never fails
		// here because inputMoney only takes the three fixed values.
		int money = Integer.parseInt(inputMoney)*100;
		params.put("total_fee", money+"");// 支付金额
		params.put("out_trade_no", zfb_id);// 订单号

		System.out.println(params.toString());

		client.post(httpurl, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {

				System.out.println("提交的微信支付订单数据："+response);
				if (statusCode == 200) {

					
					WeiXinPayBean wxpb = new WeiXinPayBean();

					try {
						//info里的json数据进行解密
						String info = response.getString("info");
					
						//AES解密
						info = AESOperate.decrypt(info, secretKey, "9502385083048238");
						 // The decrypted JSON is expected to carry appid, mch_id, prepay_id and
						 // appkey; optString returns "" for any that are missing.
						 JSONObject json = new JSONObject(info); 
						 String appid = null;
					    if (info != null) {
					    	Log.i("momo", "wx success=====");
					    	PayReq req = new PayReq();
					    	
					    	req.appId = json.optString("appid");
					    	appid = json.optString("appid");
					    	req.partnerId = json.optString("mch_id");
					    	req.prepayId = json.optString("prepay_id");
					    	String apiKey = json.optString("appkey");
					    	
					    	// The package value, a fresh nonce and a fresh timestamp are filled in
					    	// locally, and then all six fields are signed with appkey.
					    	req.packageValue = "Sign=WXPay";
					    	req.nonceStr = genNonceStr();
					    	req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
					    	
					    	// genAppSign joins pairs in list order, so they are added in ascending
					    	// name order: appid, noncestr, package, partnerid, prepayid,
					    	// timestamp.
					    	List<NameValuePair> signParams = new LinkedList<NameValuePair>();
					    	signParams.add(new BasicNameValuePair("appid", req.appId));
					    	signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
					    	signParams.add(new BasicNameValuePair("package", req.packageValue));
					    	signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
					    	signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
					    	signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
					    	
					    	req.sign = genAppSign(signParams,apiKey);
					    	
					    	System.out.println("签名"+req.sign);
					        // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
					    	msgApi.registerApp(appid);
					        msgApi.sendReq(req);
					    }
						
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					T.showLong(getApplicationContext(),
							"网络不佳");
					
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String response, Throwable error) {
				error.printStackTrace();
				T.showLong(getApplicationContext(),
						"网络不佳");
				
			}

		});

	}
	
	private void sendPayReq(WeiXinPayBean wxpb) {
		PayReq req = new PayReq();
		req.appId = WeiXinPayBean.appid;
		req.partnerId = WeiXinPayBean.mch_id;
		req.prepayId = WeiXinPayBean.prepay_id;
		String apiKey = WeiXinPayBean.appkey;

		req.packageValue = "Sign=WXPay";
		req.nonceStr = genNonceStr();
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);

		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
		System.out.println(req.nonceStr);
		System.out.println(req.timeStamp);
		req.sign = genAppSign(signParams, apiKey);

		System.out.println("签名" + req.sign);

		// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信

		msgApi.registerApp(WeiXinPayBean.appid);
		msgApi.sendReq(req);
	}

	/**
	 * Builds name=value& for each pair in list order, appends key= and the API key, and returns
	 * the MD5.getMessageDigest result upper-cased, e.g. over
	 * appid=A&noncestr=N&package=Sign=WXPay&...&timestamp=T&key=K.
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
	 * The nonce is the MD5.getMessageDigest of a random integer from 0 to 9999 written as decimal
	 * text.
	 */
	private String genNonceStr() {
		Random random = new Random();
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000))
				.getBytes());
	}
	
	/**
	 * Created with the default constructor while the activity is built on the main thread, so
	 * handleMessage runs there. This lets the pay thread hand its result back for toasts and the
	 * balance refresh.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				// Only status 9000 also refetches the balance through getYE; 8000 and every other
				// status only show a toast.
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					getYE();
					Toast.makeText(CZActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
					Toast.makeText(CZActivity.this, "支付结果确认中", Toast.LENGTH_SHORT)
							.show();

				} else {
					// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
					Toast.makeText(CZActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

				}
				break;
			}
				 case SDK_CHECK_FLAG: {
		                Toast.makeText(CZActivity.this, "检查结果为：" + msg.obj,
		                        Toast.LENGTH_SHORT).show();
		                break;
		            }

			default:
				break;
			}
		};
	};
	
	/**
	 * Signs orderId, random string, PAY_Url, timestamp and key into asign, then works across three
	 * threads: a worker posts the order to PAY_Url, the main thread decrypts the reply's info with
	 * this call's key, and a second worker runs PayTask.pay and sends its result to mHandler.
	 */
	private void zhiFuBaoPay(String orderId){
		try {
			
			String timestamp = String.valueOf(System.currentTimeMillis()/1000);
			String randomString = RandomString.getRandomString(20);
			 String secretKey = randomString.substring(0, 16);
			String sign = orderId+randomString+Contants.PAY_Url+timestamp+Contants.key;
			String signMD5 = MD5Encryption.string2MD5(sign);
			
			Map<String,String> createMap = new HashMap<>();
			createMap.put("timestamp", timestamp);
			createMap.put("randomString", randomString);
			createMap.put("asign", signMD5);
			createMap.put("orderNumber",orderId);
			createMap.put("subject", "充值");
			// Sent as the plain amount, unlike the WeChat path, which multiplies it by 100.
			createMap.put("total_fee", inputMoney);
			createMap.put("body", "充值");
			Map<String, String> paramResults = new HashMap<>();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// PostHttps.post blocks, so it runs off the main thread, and the reply is
					// passed to runOnUiThread before parsing.
					final String result = PostHttps.post(Contants.PAY_Url,createMap,null);
					System.out.println("支付宝参数:"+result);
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							try {
								String code = new JSONObject(result).getString("info");
								 // Uses the same IV string as the other decrypt calls, with the
								 // key taken from the random string sent in this call.
								 code = AESOperate.decrypt(code, secretKey, "9502385083048238");
								final String payInfo = code;
								System.out.println("符合支付宝参数规范的订单："+payInfo);
								// 构造PayTask 对象
								Runnable payRunnable = new Runnable() {

									@Override
									public void run() {
										PayTask alipay = new PayTask(
												CZActivity.this);
										// 调用支付接口，获取支付结果
										String result = alipay.pay(payInfo);

										Message msg = new Message();
										msg.what = SDK_PAY_FLAG;
										msg.obj = result;
										mHandler.sendMessage(msg);
									}
								};

								// 必须异步调用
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
	
}
