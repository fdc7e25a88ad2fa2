/*
 * Shows one stored skin test, then asks the server for an analysis and suggestion for it. A
 * TestDao and a body-area index 0..3 come in through the intent; the index picks the area name.
 * The string fields for water, oil and elasticity are parsed to doubles, a skin age is computed
 * from them and the saved user age, and the four values go to the round progress bars. The same
 * values are then posted with a signed request. The reply fills the judgement and advice texts.
 */
package cn.zenlalio.yinhuatang.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.dao.TestDao;
import cn.zenlalio.yinhuatang.utils.CareTool;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.MySPUtils;
import cn.zenlalio.yinhuatang.utils.RoundProgressBar1;
import cn.zenlalio.yinhuatang.utils.https.AESOperate;
import cn.zenlalio.yinhuatang.utils.https.MD5Encryption;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordAnalyzeActivity extends Activity implements View.OnClickListener{

	private TextView tv_title,tv_date,tv_jifuyoufen,tv_jifutanxing,tv_jifushuifen,tv_jifunianji,
									tv_time,tv_rd_title,tv_advice,tv_judge;
	private RoundProgressBar1 rpb_age,rpb_tanxing,rpb_youfen,rpb_shuifen;
	private int jifuProgress=0;
	private Button bt_back;
	private TestDao testDao;
	private Integer age;
	private String token;
    /**
     * Stays null if the index is outside 0..3, so skinPosition is then sent as null.
     */
    private String buweis;
    private double oil;
    private double water;
    private double flex;
    private String userId;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.record_huadong);
		initView();
	}

	
	private void initView() {
		token = MySPUtils.getString(getApplicationContext(), "token", "");
		age = MySPUtils.getInt(getApplicationContext(), "age", 0);
		userId = MySPUtils.getString(getApplicationContext(), "userId", "");
		bt_back = (Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(this);
		tv_advice = (TextView) findViewById(R.id.tv_advice);
		tv_judge = (TextView) findViewById(R.id.tv_judge);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("历史记录");
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_rd_title = (TextView) findViewById(R.id.tv_pop_title);
		rpb_shuifen = (RoundProgressBar1) findViewById(R.id.rpb_shuifen);
		rpb_youfen = (RoundProgressBar1) findViewById(R.id.rpb_youfen);
		rpb_tanxing = (RoundProgressBar1) findViewById(R.id.rpb_tanxing);
		rpb_age = (RoundProgressBar1) findViewById(R.id.rpb_age);
		
		Intent intent = getIntent();
		testDao = (TestDao) intent.getSerializableExtra("testdao");
		// The index order is the same as RecordActivity's page order: 眼尾, 脸颊, 颈部, 手臂.
		int buwei = intent.getIntExtra("buwei", 0);
		if (buwei == 0) {
			tv_rd_title.setText("眼尾");
			buweis = "眼尾";
		}
		if (buwei == 1) {
			tv_rd_title.setText("脸颊");
			buweis = "脸颊";
		}
		if (buwei == 2) {
			tv_rd_title.setText("颈部");
			buweis = "颈部";
		}
		if (buwei == 3) {
			tv_rd_title.setText("手臂");
			buweis = "手臂";
		}
		tv_date.setText(testDao.getDate());
		
		// Each field must be a numeric string; Double.valueOf throws otherwise, and nothing in
		// onCreate catches it.
		water = Double.valueOf(testDao.getWater());
		oil = Double.valueOf(testDao.getOil());
		flex = Double.valueOf(testDao.getElastic());
		System.out.println("肌肤年纪1："+age);
		age = CareTool.CalSkinAge(age, water, oil, flex);
		System.out.println("肌肤年纪2："+age);
		System.out.println("油性----"+oil);
		System.out.println("弹性----"+flex);
		System.out.println("水分----"+water);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				rpb_shuifen.setProgress((float)water, 0);
				rpb_youfen.setProgress((float)oil, 1);
				rpb_tanxing.setProgress((float)flex, 2);
				rpb_age.setProgress((float)age.intValue(), 3);
			}
		}).start();
		getTestJianyi();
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

	
	/**
	 * Builds the signed request as follows. The token is AES-encrypted with the first 16
	 * characters of a fresh 20-character random string as the key. An MD5 sign is taken over a
	 * fixed concatenation, and everything is posted with the skin values.
	 */
	private void getTestJianyi() {
		try {
			// 2.1、获取随机值（20位）
			String randomString = MD5Encryption.getRandomString(20); // 1、//随机产生20位随机数（必传）

			// 2.2、获取时间戳
			String timestamp = System.currentTimeMillis() / 1000 + "";

			// 2.3、用toke对随机数前16位（截取）加密成paramsInfo
			String subStringKeyTwo = randomString.substring(0, 16);
			// Passed to AESOperate as the IV together with the 16-character key slice.
			String ivParameterKey = "9502385083048238";
			String paramsInfo = AESOperate.Encrypt(token, subStringKeyTwo, ivParameterKey);
			
			// 2.4、签名算法
			String str = paramsInfo + userId + timestamp + randomString + Contants.GET_TEST_SUGGEST+ Contants.key;
			// The digest covers paramsInfo, userId, timestamp, randomString, the endpoint URL and
			// Contants.key, in that order; changing the order changes the sign.
			String sign = MD5Encryption.string2MD5(str.trim()); // 2、//签名（必传）

			AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userId", userId); // 3、//用户id
			params.put("randomString", randomString); // 1、//随机产生20位随机数（必传）
			params.put("paramsInfo", paramsInfo);
			params.put("sign", sign); // 2、//签名（必传）
			params.put("timestamp", timestamp); // 3、//时间戳（必传）
			params.put("skinPosition", buweis);
			params.put("skinAge", ""+age);
			params.put("skinOil", oil+"");	
			params.put("skinElasticity", flex+"");	
			params.put("waterContent", water+"");	
			// Status 1001 fills both texts and 1003 shows a session-expired toast. Any other
			// status leaves the screen unchanged.
			asyncHttpClient.post(Contants.GET_TEST_SUGGEST,params,new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(final int statusCode, JSONObject response) {
					try {
						System.out.println("返回测试建议:"+response);
						if (response.getString("status").equals("1001")) {						
							if (response.getString("status").equals("1001")) {											
								String analysis = response.getString("analysis");
								if (!analysis.equals("")&&analysis!=null) {									
									tv_judge.setText(analysis);
								}else {
									tv_judge.setText("暂无评价");
								}
								String suggest = response.getString("suggest");
								if (!suggest.equals("")&&suggest!=null) {									
									tv_advice.setText(suggest);
								}else {
									tv_advice.setText("暂无建议");
								}
							}
						} else if (response.getString("status").equals("1003")) {
							Toast.makeText(getApplicationContext(), "登录会话已过期，请重新登录", Toast.LENGTH_SHORT).show();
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
