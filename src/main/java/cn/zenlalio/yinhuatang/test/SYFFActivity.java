/*
 * Opens the UseFragment page titled "使用方法" with layout ac_syff, using the title bar and back
 * button set up by show().
 */
package cn.zenlalio.yinhuatang.test;

import android.os.Bundle;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.test.aboutfragment.UseFragment;

public class SYFFActivity extends AboutPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		show(savedInstanceState, R.layout.ac_syff, "使用方法", new UseFragment());
	}
}
