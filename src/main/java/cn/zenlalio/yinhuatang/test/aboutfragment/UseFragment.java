/*
 * Shows a text and an image loaded from the server, following the same request flow as
 * BrandFragment with status 2. initView binds the views and calls getInfo, and onResume calls it
 * again, so each display and resume posts a signed request whose 1001 reply sets the text and
 * starts the image load.
 */
package cn.zenlalio.yinhuatang.test.aboutfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.RandomString;
import cn.zenlalio.yinhuatang.utils.T;
import cn.zenlalio.yinhuatang.utils.ToolImage;
import cn.zenlalio.yinhuatang.utils.https.MD5Encryption;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UseFragment extends Fragment {
	private View view;
	private TextView tv_synopsis;
	private ImageView iv_machine;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fm_use, null);
		initView();
		System.out.println("==========仪器使用");
		return view;
	}

	private void initView() {
		iv_machine = (ImageView) view.findViewById(R.id.iv_machine);
		tv_synopsis = (TextView) view.findViewById(R.id.tv_synopsis);
		getInfo();
	}

	@Override
	public void onResume() {
		// getInfo runs before super.onResume, but the post is asynchronous, so the reply is
		// handled later either way.
		getInfo();
		super.onResume();
	}

	private void getInfo() {
		String status = "2";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Whole seconds; the sign below hashes status, randomString, timestamp, URL and key in
		// that order.
		String timestamp = System.currentTimeMillis() / 1000 + "";
		String randomString = RandomString.getRandomString(20);
		String sign = status + randomString + timestamp
				+ Contants.AboutUs + Contants.key;
		sign = MD5Encryption.string2MD5(sign);
		params.put("sign", sign);
		params.put("timestamp", timestamp);
		params.put("status", status);
		params.put("randomString", randomString);
		client.post(Contants.AboutUs, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);
						if (getActivity() == null) { // the user left the page before the reply
							return;
						}
						try {
							if (response.getString("status").equals("1001")) {
								String discrible = response.getJSONObject(
										"info").getString("describe");
								String img = response.getJSONObject("info")
										.getString("img");
								// Called without the fade options BrandFragment passes.
								ToolImage.initImageLoader(getActivity())
										.displayImage(Contants.HTTP_Url + img,
												iv_machine);
								// Tab-indented like the other fragments' description text.
								tv_synopsis.setText("\t\t\t\t" + discrible);
							} else {
								// Non-1001 status: short error toast plus a console print of the
								// status.
								T.showShort(getActivity(), "网络错误");
								System.out.println("status======="
										+ response.getString("status"));
							}
						} catch (JSONException e) {
							// A missing info, describe or img key lands here before either view is
							// touched, so both keep what they showed before.
							e.printStackTrace();
						}
					}
				});
	}

}
