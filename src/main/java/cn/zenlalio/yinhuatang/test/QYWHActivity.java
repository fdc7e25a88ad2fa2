/*
 * Opens the BrandFragment page titled "企业文化" with layout ac_qywh, using the title bar and back
 * button set up by show().
 */
package cn.zenlalio.yinhuatang.test;

import android.os.Bundle;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.test.aboutfragment.BrandFragment;

public class QYWHActivity extends AboutPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		show(savedInstanceState, R.layout.ac_qywh, "企业文化", new BrandFragment());
	}
}
