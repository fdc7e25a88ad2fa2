/*
 * Shows the article page with key "gwtj" by passing this fragment's layout and WebView id to
 * GmbzFragment.articleView. Fetching, rendering and the image long-press are all handled there.
 */
package cn.zenlalio.yinhuatang.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenlalio.yinhuatang.R;

/**
 * 推荐官微文章页
 */
public class GwtjFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return GmbzFragment.articleView(inflater, R.layout.gwtj, R.id.gwtj_webview, "gwtj");
	}
}
