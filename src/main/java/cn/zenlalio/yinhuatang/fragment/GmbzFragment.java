/*
 * Shows an article page in a WebView through the shared articleView helper, which GwtjFragment and
 * LtsyFragment also call with their own layout, view id and page key. articleView inflates the
 * layout and posts a signed request to Contants.AboutUs with the page key as status. When the
 * reply arrives, it fills the WebView with the returned text and image. A long press on an image
 * in the article opens ZiXun_CodeActivity with that image's URL.
 */
package cn.zenlalio.yinhuatang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.ZiXun_CodeActivity;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.RandomString;
import cn.zenlalio.yinhuatang.utils.T;
import cn.zenlalio.yinhuatang.utils.https.MD5Encryption;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 购买保障文章页
 */
public class GmbzFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return articleView(inflater, R.layout.gmbz, R.id.gmbz_webview, "gmbz");
	}

	/**
	 * 文章页：用AboutUs取该页(status=page)的文字和图片，在WebView里显示；长按文章里的图片打开二维码识别页
	 */
	static View articleView(LayoutInflater inflater, int layout, int webviewId, String page) {
		// Inflated with a null parent, so the layout root's params are not resolved against any
		// container.
		View view = inflater.inflate(layout, null);
		final WebView webview = (WebView) view.findViewById(webviewId);
		webview.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				WebView.HitTestResult result = webview.getHitTestResult();
				// Only image hits are handled; returning false leaves every other long press
				// unconsumed for the WebView.
				if (result == null || result.getType() != WebView.HitTestResult.IMAGE_TYPE) {
					return false;
				}
				Intent intent = new Intent(v.getContext(), ZiXun_CodeActivity.class);
				// For an image hit, getExtra holds the image's source URL, passed on under the key
				// "img".
				intent.putExtra("img", result.getExtra());
				v.getContext().startActivity(intent);
				return true;
			}
		});
		// Whole seconds since the epoch as a decimal string; the same value goes into both the
		// sign and the request fields.
		String timestamp = System.currentTimeMillis() / 1000 + "";
		String randomString = RandomString.getRandomString(20);
		RequestParams params = new RequestParams();
		// The sign is the MD5 of page key, random string, timestamp, request URL and Contants.key
		// concatenated in that order; changing the order or any value changes the sign.
		params.put("sign", MD5Encryption.string2MD5(page + randomString + timestamp + Contants.AboutUs + Contants.key));
		params.put("timestamp", timestamp);
		params.put("status", page);
		params.put("randomString", randomString);
		new AsyncHttpClient().post(Contants.AboutUs, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				JSONObject info = response.optJSONObject("info");
				// Content is shown only when status is the string "1001" and an info object
				// exists. Any other reply, including one with no status, shows the network-error
				// toast.
				if (response.optString("status").equals("1001") && info != null) {
					// The describe text is HTML-escaped, so characters like < or & appear as text
					// rather than markup. The image path is relative, so HTTP_Url is prefixed, and
					// the image is scaled to full width.
					String html = "<p>" + TextUtils.htmlEncode(info.optString("describe")) + "</p><img width=\"100%\" src=\""
							+ Contants.HTTP_Url + info.optString("img") + "\"/>";
					// The base URL lets any relative reference in the page resolve against
					// HTTP_Url; the image src is already absolute.
					webview.loadDataWithBaseURL(Contants.HTTP_Url, html, "text/html", "utf-8", null);
				} else {
					T.showShort(webview.getContext(), "网络错误");
				}
			}
		});
		return view;
	}
}
