/*
 * Opens the GmbzFragment page titled "购买保障" with layout ac_gmbz, using the title bar and back
 * button set up by show().
 */
package cn.zenlalio.yinhuatang.test;

import android.os.Bundle;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.fragment.GmbzFragment;

public class GMBZActivity extends AboutPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		show(savedInstanceState, R.layout.ac_gmbz, "购买保障", new GmbzFragment());
	}
}
