/*
 * Opens the GwtjFragment page titled "推荐官微" with layout ac_tjgw, using the title bar and back
 * button set up by show().
 */
package cn.zenlalio.yinhuatang.test;

import android.os.Bundle;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.fragment.GwtjFragment;

public class TJGWActivity extends AboutPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		show(savedInstanceState, R.layout.ac_tjgw, "推荐官微", new GwtjFragment());
	}
}
