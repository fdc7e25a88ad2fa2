/*
 * First guide page: only inflates item01 with attachToRoot false, since the fragment manager adds
 * the returned view to container itself.
 */
package cn.zenlalio.yinhuatang.utils.splashutils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenlalio.yinhuatang.R;

/**
 * 引导页
 */
public class FirstFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.item01, container, false);
	}
}
