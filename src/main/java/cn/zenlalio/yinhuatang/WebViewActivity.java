/*
 * Shows a full-screen page loaded from the URL passed in the "result" extra.
 */
package cn.zenlalio.yinhuatang;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 打开二维码里的链接
 */
public class WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview);
		WebView webview = (WebView) findViewById(R.id.webview);
		// With a client set, tapped links load inside this WebView instead of being handed to an
		// external browser.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(getIntent().getStringExtra("result"));
	}
}
