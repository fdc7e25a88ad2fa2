/*
 * Presents an about page with a fixed title, a back button and six clickable rows. initView makes
 * this activity the click listener of every row, and onClick routes each row's view id to the
 * activity it opens. The back button finishes this activity.
 */
package cn.zenlalio.yinhuatang.test;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.fragment.GmbzFragment;
import cn.zenlalio.yinhuatang.fragment.GwtjFragment;
import cn.zenlalio.yinhuatang.fragment.LtsyFragment;
import cn.zenlalio.yinhuatang.test.aboutfragment.BrandFragment;
import cn.zenlalio.yinhuatang.test.aboutfragment.NursingFragment;
import cn.zenlalio.yinhuatang.test.aboutfragment.UseFragment;
import cn.zenlalio.yinhuatang.utils.MyRadioGroup;

public class AboutUsActivity extends FragmentActivity implements MyRadioGroup.OnCheckedChangeListener, View.OnClickListener {
	/**
	 * The six clickable rows, each wired to onClick in initView.
	 */
	private RelativeLayout rl_gmbz, rl_qywh, rl_pfhl, rl_syff, rl_tjgw, rl_sylt;
	FragmentTransaction ft;
	private BrandFragment bf;
	private NursingFragment nf;
	private UseFragment uf;
	private GmbzFragment gmbz;
	private GwtjFragment gwtj;
	private LtsyFragment ltsy;
	FrameLayout about_us_fl;
	RadioButton qywh_btn, pfhl_btn, syff_btn, ltsy_btn, gwtj_btn, gmbz_btn;
	private Button bt_back;
	private RadioGroup rg1;
	MyRadioGroup rg;
	private TextView tv_title;
	private boolean isChangedChecked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_us);
		initView();
	}

	/**
	 * All six rows share this activity's onClick, which tells them apart by view id.
	 */
	private void initView() {
		rl_qywh = (RelativeLayout) findViewById(R.id.rl_qywh);
		rl_pfhl = (RelativeLayout) findViewById(R.id.rl_pfhl);
		rl_syff = (RelativeLayout) findViewById(R.id.rl_syff);
		rl_gmbz = (RelativeLayout) findViewById(R.id.rl_gmbz);
		rl_tjgw = (RelativeLayout) findViewById(R.id.rl_tjgw);
		rl_sylt = (RelativeLayout) findViewById(R.id.rl_sylt);
		rl_qywh.setOnClickListener(this);
		rl_pfhl.setOnClickListener(this);
		rl_syff.setOnClickListener(this);
		rl_gmbz.setOnClickListener(this);
		rl_tjgw.setOnClickListener(this);
		rl_sylt.setOnClickListener(this);
		bt_back = (Button) findViewById(R.id.bt_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		// Sets the title text view to the about-us heading.
		tv_title.setText("关于我们");
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish closes this screen and returns to the activity that started it.
				finish();
			}
		});
	}

	/**
	 * Adds a hide for each fragment field that is non-null and skips null ones; the caller still
	 * has to commit the transaction.
	 */
	private void hideFragment(FragmentTransaction fragmentTransaction) {
		if (bf != null) {
			fragmentTransaction.hide(bf);
		}
		if (nf != null) {
			fragmentTransaction.hide(nf);
		}
		if (uf != null) {
			fragmentTransaction.hide(uf);
		}
		if (gmbz != null) {
			fragmentTransaction.hide(gmbz);
		}
		if (gwtj != null) {
			fragmentTransaction.hide(gwtj);
		}
		if (ltsy != null) {
			fragmentTransaction.hide(ltsy);
		}
	}

	@Override
	public void onCheckedChanged(MyRadioGroup group, int checkedId) {
	}

	/**
	 * Each row opens a separate activity on top of this one, so pressing back there returns here.
	 * Ids outside the six rows fall to default and do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_qywh:
			startActivity(new Intent(this, QYWHActivity.class));
			break;
		case R.id.rl_pfhl:
			startActivity(new Intent(this, PFHLActivity.class));
			break;
		case R.id.rl_syff:
			startActivity(new Intent(this, SYFFActivity.class));
			break;
		case R.id.rl_gmbz:
			startActivity(new Intent(this, GMBZActivity.class));
			break;
		case R.id.rl_tjgw:
			startActivity(new Intent(this, TJGWActivity.class));
			break;
		case R.id.rl_sylt:
			startActivity(new Intent(this, SYLTActivity.class));
			break;
		default:
			break;
		}
	}
}
