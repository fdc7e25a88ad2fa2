/*
 * Last guide page. A click on its bt_goin button saves the flag, starts MainActivity and finishes
 * the host activity, in that order.
 */
package cn.zenlalio.yinhuatang.utils.splashutils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import cn.zenlalio.yinhuatang.MainActivity;
import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.utils.MySharedPrefence;

/**
 * 最后一页引导页，点击进入后不再显示引导页
 */
public class FourthFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item04, container, false);
		view.findViewById(R.id.bt_goin).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saved before leaving so the value is stored even though the host closes at once;
				// the start-page tests read back 10.
				MySharedPrefence.SaveFlag(10, getActivity());
				startActivity(new Intent(getActivity(), MainActivity.class));
				getActivity().finish();
			}
		});
		return view;
	}
}
