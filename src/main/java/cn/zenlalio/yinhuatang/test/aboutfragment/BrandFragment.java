/*
 * Shows a description text and an image fetched from the server. initView binds the text and image
 * views and calls getInfo, and onResume calls getInfo again, so showing the fragment posts the
 * request twice. Each call signs a fresh request and, on a 1001 status, writes the description and
 * loads the image into the bound views.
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

public class BrandFragment extends Fragment {
	private View view;
	private TextView tv_synopsis;
	private ImageView iv_machine;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fm_brand,
				null);
		initView();
		System.out.println("==========品牌");
		return view;
	}

	private void initView() {
		tv_synopsis = (TextView) view.findViewById(R.id.tv_synopsis);
		iv_machine = (ImageView) view.findViewById(R.id.iv_machine);
		getInfo();
	}

	@Override
	public void onResume() {
		getInfo();
		super.onResume();
	}

	/**
	 * Posts status 0 to the AboutUs endpoint; NursingFragment and UseFragment post to the same URL
	 * with 1 and 2.
	 */
	private void getInfo() {
		String status = "0";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Whole seconds as a string, e.g. 1234567890123 ms becomes "1234567890".
		String timestamp = System.currentTimeMillis() / 1000 + "";
		String randomString = RandomString.getRandomString(20);
		// sign is the MD5 of status, random string, timestamp, endpoint URL and key concatenated
		// in that order; status, timestamp and randomString are also sent as plain parameters.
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
								// The img value is appended to HTTP_Url to form the image address,
								// and the same empty_photo drawable fills all three getFadeOptions
								// arguments.
								ToolImage
										.initImageLoader(getActivity())
										.displayImage(
												Contants.HTTP_Url + img,
												iv_machine,
												ToolImage.getFadeOptions(
														R.drawable.empty_photo,
														R.drawable.empty_photo,
														R.drawable.empty_photo));
								// Four leading tabs indent the first line of the description.
								tv_synopsis.setText("\t\t\t\t" + discrible);

							} else {
								T.showShort(getActivity(), "网络错误");
								System.out.println("status======="
										+ response.getString("status"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

}
