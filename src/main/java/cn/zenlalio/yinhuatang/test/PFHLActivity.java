/*
 * Opens the NursingFragment page titled "皮肤护理" with layout ac_pfhl, using the title bar and back
 * button set up by show().
 */
package cn.zenlalio.yinhuatang.test;

import android.os.Bundle;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.test.aboutfragment.NursingFragment;

public class PFHLActivity extends AboutPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		show(savedInstanceState, R.layout.ac_pfhl, "皮肤护理", new NursingFragment());
	}
}
