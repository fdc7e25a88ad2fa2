/*
 * Opens the LtsyFragment page titled "使用论坛" with layout ac_sylt, using the title bar and back
 * button set up by show().
 */
package cn.zenlalio.yinhuatang.test;

import android.os.Bundle;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.fragment.LtsyFragment;

public class SYLTActivity extends AboutPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		show(savedInstanceState, R.layout.ac_sylt, "使用论坛", new LtsyFragment());
	}
}
