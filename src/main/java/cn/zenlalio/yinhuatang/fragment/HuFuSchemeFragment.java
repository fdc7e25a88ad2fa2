/*
 * Inflates the hufuscheme screen with two buttons and, on each resume, refreshes the stored user
 * profile from the server. onResume rereads userId and token from MySPUtils and then calls
 * requestInfo, which posts a signed request and copies the returned fields back into MySPUtils.
 * The test button reads the same userId field to decide between reopening MainActivity with isHufu
 * set and opening the login screen. getAge turns a birth date into whole years by comparing year,
 * month and day.
 */
package cn.zenlalio.yinhuatang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.zenlalio.yinhuatang.MainActivity;
import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.loginandregist.LoginActivity;
import cn.zenlalio.yinhuatang.test.AboutUsActivity;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.MySPUtils;
import cn.zenlalio.yinhuatang.utils.https.MD5Encryption;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 护肤方案
 * 
 */
public class HuFuSchemeFragment extends Fragment {
	private RelativeLayout rl_hufu;
	/**
	 * Read from MySPUtils in both onCreateView and onResume. An empty value sends the test button
	 * to LoginActivity.
	 */
	private String userId;
	private String userName;
	private String token;
	/**
	 * Set from the profile reply. This field keeps the unprefixed path, while the stored copy gets
	 * Contants.HTTP_Url in front.
	 */
	private String headImg;
	private Button bt_yiwen;
	private Button bt_ceshi;
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.hufuscheme, null);
		view.setFocusable(true);  
		view.setFocusableInTouchMode(true);  
		userId = MySPUtils.getString(getActivity(), "userId", "");
		token = MySPUtils.getString(getActivity(), "token", "");
		rl_hufu = (RelativeLayout) view.findViewById(R.id.rl_hufu);
		rl_hufu.setBackgroundResource(R.drawable.bagmeinv);

		bt_yiwen = (Button) view.findViewById(R.id.bt_yiwen);
		bt_yiwen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AboutUsActivity.class);
				startActivity(intent);
			}
		});
		//去测试
		bt_ceshi = (Button) view.findViewById(R.id.bt_ceshi);
		bt_ceshi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When userId is set, MainActivity is restarted with isHufu true and the hosting
				// activity finishes. Otherwise login opens without finishing, so the user comes
				// back here and onResume picks up the new userId.
				if(userId != null && !userId.equals("")){
					Intent intent = new Intent(getActivity(), MainActivity.class);
					intent.putExtra("isHufu", true);
					startActivity(intent);
					getActivity().finish();
				}else{
					Intent login = new Intent(getActivity(), LoginActivity.class);
					startActivity(login);
				}
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reread on every resume so that a login made in LoginActivity reaches both the button and
		// requestInfo.
		userId = MySPUtils.getString(getActivity(), "userId", "");
		token = MySPUtils.getString(getActivity(), "token", "");
		requestInfo();
	}

	/* 请求个人信息 */
	private void requestInfo() {
		String random = MD5Encryption.getRandomString(20);
		// Sign source is userId, 20-character random string, endpoint URL and Contants.key in that
		// order. Only userId, the random string and the MD5 are sent. With an empty userId the
		// request is still posted.
		String sign0 = userId + random + Contants.getUserInfo + Contants.key;
		String sign = MD5Encryption.string2MD5(sign0);

		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("randomString", random);
		params.put("sign", sign);

		asyncHttpClient.post(Contants.getUserInfo, params,
				new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, JSONObject response) {
						// The reply can arrive after the fragment has detached. With no activity
						// there is no context for MySPUtils, so the reply is dropped.
						if (getActivity() == null) {
							return;
						}
						try {
							System.out.println("个人信息:"+response);
							// Any status other than "1001" is ignored silently and leaves the
							// stored profile untouched.
							if (response.getString("status").equals("1001")) {
								// info arrives as a string and is parsed a second time into an
								// object.
								JSONObject jnInfo = new JSONObject(response
										.getString("info"));
								userName = jnInfo.getString("userName");
								String telephone = jnInfo.getString("telephone");
								// birthDate uses optString, so a missing key yields an empty
								// string. Every other field uses getString and throws when
								// missing. All reads come before any write, so in that case
								// nothing is stored.
								String birthDate = jnInfo.optString("birthDate");
								headImg = jnInfo.getString("headImg");
								String qqorwexin = jnInfo
										.getString("qqorwexin");
								String qqwestatus = jnInfo
										.getString("qqwestatus");
								String accountmoney = jnInfo
										.getString("accountmoney");
								String deviceNumber = jnInfo.getString("deviceNumber");
								// deviceNumber is overwritten only when non-empty, so an earlier
								// stored value survives an empty one. All other fields are
								// overwritten unconditionally.
								if(deviceNumber != null && !deviceNumber.equals("")){
									MySPUtils.putString(getActivity(),"deviceNumber", deviceNumber);
								}
								// userId and token are written back unchanged, as read in
								// onResume.
								MySPUtils.putString(getActivity(), "userId",
										userId);
								MySPUtils.putString(getActivity(), "headImg",
										Contants.HTTP_Url + headImg);
								MySPUtils.putString(getActivity(), "userName",
										userName);
								MySPUtils.putString(getActivity(), "telephone",
										telephone);
								MySPUtils.putString(getActivity(), "birthDate",
										birthDate);
								MySPUtils.putString(getActivity(), "qqwestatus",
										qqwestatus);
								MySPUtils.putString(getActivity(), "qqorwexin",
										qqorwexin);
								MySPUtils.putString(getActivity(),
										"accountmoney", accountmoney);
								// 密钥
								MySPUtils.putString(getActivity(), "token",
										token);
						
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/*
	 * 计算年龄 
	 */
	private int getAge(Date birthDay) throws Exception {
		// The current year, month and day are taken first, then the same Calendar is reused for
		// the birth date.
		Calendar cal = Calendar.getInstance();
		if (cal.before(birthDay)) {
			throw new IllegalArgumentException(
					"The birthDay is before Now.It's unbelievable!");
		}
		int yearNow = cal.get(Calendar.YEAR);
		int monthNow = cal.get(Calendar.MONTH);
		int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
		cal.setTime(birthDay);

		int yearBirth = cal.get(Calendar.YEAR);
		int monthBirth = cal.get(Calendar.MONTH);
		int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

		// Starts from the year difference and subtracts one if this year's birthday has not come
		// yet, meaning an earlier month, or the same month with an earlier day. Example: year
		// difference 30, now month index 5 day 10, birth month 5 day 12; same month and 10 < 12,
		// so age is 29. On day 12 it stays 30.
		int age = yearNow - yearBirth;

		if (monthNow <= monthBirth) {
			if (monthNow == monthBirth) {
				if (dayOfMonthNow < dayOfMonthBirth) {
					age--;
				}
			} else {
				age--;
			}
		}
		System.out.println("age:"+age);
		return age;
	}

}
