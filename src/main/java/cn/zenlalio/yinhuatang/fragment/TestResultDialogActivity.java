/*
 * Shows a pop-up result window for one skin test. It reads the water, oil and elasticity readings
 * and the test site from the launching Intent, computes a skin age, and animates four round
 * progress bars on a background thread. The site index picks the title and whether the age ring is
 * shown. For the cheek it also lowers the oil value before display and upload. Tapping analyze
 * builds a JSON record, encrypts and signs it, posts it, and on a success status opens
 * JiFuAnalyzeActivity with the values and the returned form id; tapping retest just closes the
 * window.
 */
package cn.zenlalio.yinhuatang.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.MainActivity;
import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.utils.CareTool;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.MySharedPrefence;
import cn.zenlalio.yinhuatang.utils.RoundProgressBar1;
import cn.zenlalio.yinhuatang.utils.T;
import cn.zenlalio.yinhuatang.utils.https.AESOperate;
import cn.zenlalio.yinhuatang.utils.https.MD5Encryption;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 对话框点击测试报告弹出对话框
 ****************************************************/
// dialog窗口效果
public class TestResultDialogActivity extends Activity implements
		View.OnClickListener {
	// 控件
	private TextView tv_rd_title;// 测试结果title：手臂，颈部，脸颊，眼尾
	private RoundProgressBar1 rpb_shuifen, rpb_youfen, rpb_tanxing, rpb_age;// 基肤的四个柱状率
	private TextView tv_jifushuifen, tv_jifuyoufen, tv_jifutanxing,
			tv_jifunianji;// 基肤四个的测试结果
	private RelativeLayout rl_age;
	private Button bt_retest, bt_analyze;// 重新测试，分析皮肤
	// 其他
	private int jifuProgress = 0;// 总进度
	private double flex1 = 0;
	private double flex2 = 0;
	private double water1 = 0;
	private double water2 = 0;
	private double oil1 = 0;
	private double oil2 = 0;
	private Integer age;// 年龄
	private double water;
	private double oil;
	private double flex;
	private String skinPosition;// 皮肤部位
	/**
	 * Any value outside 0–3 matches no branch in init, leaving the title unset and skinPosition
	 * null.
	 */
	private int selectButtonIndex;// 决定测试那个部位：取0，1，2,3
	/**
	 * Sent as the string form of this int in the nursingStatus field.
	 */
	private int huliState;// 护理状态，提交时使用
	private String userId;
	private String token;

	private  ScrollView sv_huadong;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, because window features cannot be requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.test_result);

		// 设置窗口的大小及透明度
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		System.out.println("屏幕高度：" + d.getHeight());
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// For a 1080x1920 screen this gives a window 1440 pixels tall and 972 pixels wide, centred
		// below.
		p.height = (int) (d.getHeight() * 0.75); // 高度设置为屏幕的0.75
		p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		p.alpha = 1.0f; // 设置本身透明度
		// Zero leaves whatever is behind this window undimmed.
		p.dimAmount = 0.0f; // 设置黑暗度
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.CENTER);

		init();
	}

	private void init() {
		// 首页切换底部按钮颜色用的标记
		MainActivity.currentFlag = 1;

		sv_huadong = (ScrollView) findViewById(R.id.sv_huadong);
		// Returning true consumes every touch, so the user cannot scroll the result view by hand.
		sv_huadong.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		System.out.println("对话框-------------");
		tv_rd_title = (TextView) findViewById(R.id.tv_pop_title);
		rpb_shuifen = (RoundProgressBar1) findViewById(R.id.rpb_shuifen);
		tv_jifushuifen = (TextView) findViewById(R.id.tv_jifushuifen);
		rpb_youfen = (RoundProgressBar1) findViewById(R.id.rpb_youfen);
		tv_jifuyoufen = (TextView) findViewById(R.id.tv_jifuyoufen);
		rpb_tanxing = (RoundProgressBar1) findViewById(R.id.rpb_tanxing);
		tv_jifutanxing = (TextView) findViewById(R.id.tv_jifutanxing);
		rpb_age = (RoundProgressBar1) findViewById(R.id.rpb_age);
		tv_jifunianji = (TextView) findViewById(R.id.tv_jifunianji);
		rl_age = (RelativeLayout) findViewById(R.id.rl_age);
		bt_retest = (Button) findViewById(R.id.bt_retest);
		bt_analyze = (Button) findViewById(R.id.bt_analyze);
		bt_retest.setOnClickListener(this);
		bt_analyze.setOnClickListener(this);

		// Missing extras default to 0, so an absent index shows the arm layout and absent readings
		// are taken as 0.0.
		selectButtonIndex = getIntent().getIntExtra("selectButtonIndex", 0);
		water = getIntent().getDoubleExtra("water", 0.0);
		oil = getIntent().getDoubleExtra("oil", 0.0);
		flex = getIntent().getDoubleExtra("flex", 0.0);
		huliState = getIntent().getIntExtra("huli_state", 0);
		System.out.println("water========="+water);
		System.out.println("oil========="+oil);
		System.out.println("flex========="+flex);
		System.out.println("water========="+water);
		System.out.println("护理前后："+huliState);
		token = getIntent().getStringExtra("token");
		
		age = MySharedPrefence.getAge(getApplicationContext());
		userId = getIntent().getStringExtra("userId");
		Log.i("momo", "age====="+age);
		// The stored age is replaced by the computed skin age. A result of 1 is treated as a
		// failed reading and closes the window with a retry message.
		age = CareTool.CalSkinAge(age,water,oil,flex);
		if (age == 1) {
			T.showLong(getApplicationContext(), "测试错误，请重新测试");
			this.finish();
		}

		// Snapshot taken before the cheek branch may change oil. The oil ring is drawn from oil2,
		// while the loop test, the upload and the next screen use the adjusted oil.
		oil2 = oil;
		water2 = water;
		flex2 = flex;

		System.out.println("肌肤年纪：" + age);
		System.out.println("水分----" + water);
		System.out.println("油性----" + oil);
		System.out.println("弹性----" + flex);

		if (selectButtonIndex == 0) {
			// 手臂
			tv_rd_title.setText("手臂");
			skinPosition = "手臂";
			rpb_age.setVisibility(View.GONE);
			tv_jifunianji.setVisibility(View.GONE);
			rl_age.setVisibility(View.GONE);
		}
		if (selectButtonIndex == 1) {
			// 颈部
			tv_rd_title.setText("颈部");
			skinPosition = "颈部";
			rpb_age.setVisibility(View.GONE);
			tv_jifunianji.setVisibility(View.GONE);
			rl_age.setVisibility(View.GONE);
		}
		if (selectButtonIndex == 2) {
			// 脸颊
			tv_rd_title.setText("脸颊");
			skinPosition = "脸颊";
			rpb_age.setVisibility(View.VISIBLE);
			tv_jifunianji.setVisibility(View.VISIBLE);
			rl_age.setVisibility(View.VISIBLE);

			System.out.println("oil1=========前"+oil);
			// Only a water reading of 40–50 inclusive with a skin age of 18–65 changes oil. Ages
			// 18–35 subtract 45% of water, and ages 36–65 subtract 50%. Example: age 30, water 45,
			// oil 50 gives 50 − 45 × 0.5 × 0.9 = 29.75.
			if (age >= 18 && age <= 25 && water >= 40 && water <= 50) {
				oil = oil - water * 0.5 * 0.9;
			} else if (age >= 26 && age <= 35 && water >= 40 && water <= 50) {
				oil = oil - water * 0.5 * 0.9;
			} else if (age >= 36 && age <= 50 && water >= 40 && water <= 50) {
				oil = oil - water * 0.5;
			} else if (age >= 51 && age <= 65 && water >= 40 && water <= 50) {
				oil = oil - water * 0.5;
			}
			System.out.println("age====="+age);
			System.out.println("oil1========后" + oil);
		}
		if (selectButtonIndex == 3) {
			// 眼尾
			tv_rd_title.setText("眼尾");
			skinPosition = "眼尾";
			rpb_age.setVisibility(View.GONE);
			tv_jifunianji.setVisibility(View.GONE);
			rl_age.setVisibility(View.GONE);

		}

		// Counts from 0 to 110 in steps of 0.1 with a 5 ms sleep, which is about 1100 passes and
		// some 5.5 s in total. Each bar is set to its final value on every pass while its counter
		// is still at or below that value. A bar with a larger value therefore keeps being
		// refreshed longer. The age counter grows by 1 per pass, so the age ring is updated only
		// during the first age passes.
		new Thread(new Runnable() {

			@Override
			public void run() {

				float waters = 0;
				float oils = 0;
				float flexs = 0;
				Integer ages = 0;
				double i = 0;
				while (i < 110) {
					waters = (float) (waters + 0.1);
					oils = (float) (oils + 0.1);
					flexs = (float) (flexs + 0.1);
					ages++;
					i = i + 0.1;
					if (waters <= water) {
						rpb_shuifen.setProgress(water, 0);
					}
					if (oils <= oil) {
						rpb_youfen.setProgress(oil2, 1);
					}
					if (flexs <= flex) {
						rpb_tanxing.setProgress(flex, 2);
					}
					if (ages <= age) {
						rpb_age.setProgress(age, 3);
					}
					try {
						Thread.sleep(5);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	private double cutDouble(double dou) {
		BigDecimal b = new BigDecimal(dou);
		return (float) Math.round(dou * 10) / 10;
	}

	private float cutFloat(float dou) {
		BigDecimal b = new BigDecimal(dou);
		return (float) Math.round(dou * 10) / 10;
	}

	private int cutInts(double dou) {
		BigDecimal bb = new BigDecimal(dou);
		double dous = bb.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
		BigDecimal bd = new BigDecimal(dous);
		bd = bd.setScale(0, BigDecimal.ROUND_HALF_UP);// 保留整数，四舍五入
		return bd.intValue();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_retest:// 再测一次按钮
			finish();

			break;
		case R.id.bt_analyze:// 分析皮肤按钮
			postTestInfo();

			break;

		default:
			break;
		}

	}
	
	private void postTestInfo() {
		try {
			System.out.println("用户ID："+userId);
			// 获取20位的随机字符串
			String random = MD5Encryption.getRandomString(20);
			System.out.println("20位随机字符串：" + random);
			// 时间戳
			String timestamp = System.currentTimeMillis() / 1000 + "";
			System.out.println("时间戳：" + timestamp);
			// 取随机字符串前16位
			String secretKey = random.substring(0, 16);
			System.out.println("随机字符串 截取前16位：" + secretKey);
			// 偏移量
			String ivParameter = "9502385083048238";
			// 获取json串
			String paramsInfo = getJson();
			// 加密json串
			String paramsInfoAES;
			// The encrypted JSON is what goes out as paramsInfo. The signature concatenates it
			// with the random string, the endpoint constant, the timestamp and Contants.key, trims
			// the result and hashes it with MD5. Any change to these values or their order changes
			// the sign value.
			paramsInfoAES = AESOperate.Encrypt(paramsInfo, secretKey, ivParameter);
			System.out.println("AES加密：" + paramsInfoAES);
			// 组装生成签名sign串
			String sign = paramsInfoAES + random + Contants.postTestInfo
					+ timestamp + Contants.key;
			// MD5加密
			String signsMD5 = MD5Encryption.string2MD5(sign.trim());
			System.out.println("MD5加密：" + signsMD5);
			AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
			RequestParams params = new RequestParams();// 封装键值对参数
			params.put("userId", userId);
			params.put("randomString", random);
			params.put("paramsInfo", paramsInfoAES);
			params.put("sign", signsMD5);
			params.put("timestamp", timestamp);
			// The callback runs after this method has returned. The outer catch only covers
			// failures while encrypting or building the request.
			asyncHttpClient.post(Contants.postTestInfo, params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							try {
								System.out.println("提交测试信息:" + response);

								// Status 1001 means the record was accepted, and info carries the
								// form id passed on to the analysis screen. Statuses 1002 and 1004
								// ask for a new login. Any other status gives no feedback and
								// leaves the window open.
								if (response.getString("status").equals("1001")) {
									Log.i("momo", "提交测试信息:" + response.toString());
									Intent intent = new Intent(
											getApplicationContext(),
											JiFuAnalyzeActivity.class);
									intent.putExtra("buwei", skinPosition);// 皮肤部位
									intent.putExtra("water", water);
									// This is the oil value after any cheek adjustment, not oil2.
									intent.putExtra("oil", oil);
									intent.putExtra("flex", flex);

									intent.putExtra("age", age);// 年龄
									intent.putExtra("token",token);
									intent.putExtra("formId",response.getString("info"));
									startActivity(intent);
									TestResultDialogActivity.this.finish();

								} else if (response.getString("status").equals(
										"1002")) {
									T.showShort(
											getApplicationContext(), "请重新登录");
								} else if (response.getString("status").equals(
										"1004")) {
									T.showShort(
											getApplicationContext(), "登录已过期,请重新登录");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						// Called for network or HTTP errors; the window stays open so the user can
						// tap analyze again.
						@Override
						public void onFailure(Throwable error,
								JSONObject errorResponse) {
							super.onFailure(error, errorResponse);
							T.showLong(getApplicationContext(), "提交失败");
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*
	 * 创建要提交的json串
	 */
	private String getJson() {
		// Stays null if building the JSON throws, for example when skinPosition or token is null,
		// because the exception is caught and dropped. All values are sent as strings, with the
		// doubles in Java's default decimal form, such as 45.0.
		String s = null;
		try {

			String water1 = water + "";
			String oil1 = oil + "";
			String flex1 = flex + "";
			String nursingStatus = huliState + "";

			JSONObject json = new JSONObject();
			json.put("waterContent", water1.toString());// 水分
			json.put("skinOil", oil1.toString());// 油份
			json.put("skinElasticity", flex1.toString());// 弹性
			json.put("skinAge", age.toString());// 年龄
			json.put("skinPosition", skinPosition.toString());// 测试部位
			json.put("nursingStatus", nursingStatus.toString());// 护理状态
			json.put("token", token.toString());// 用户token
			s = json.toString();
		} catch (Exception e) {
		}

		return s;

	}
}
