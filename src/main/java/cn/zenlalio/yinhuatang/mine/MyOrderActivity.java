/*
 * Shows the user's orders as five swipeable fragment pages under a row of five radio-button tabs,
 * and keeps tab and page in step both ways. Checking a tab moves the ViewPager through the
 * RadioGroup listener. Swiping fires onPageSelected, which checks the matching tab and repaints
 * all five. initView must run before initVPFragment, because the listeners and the styling there
 * use the buttons it looks up.
 */
package cn.zenlalio.yinhuatang.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.adapter.MyOrderFragmentAdapter;
import cn.zenlalio.yinhuatang.dao.OrderDao;
import cn.zenlalio.yinhuatang.myorderfragment.MyOrderAllFragment2;
import cn.zenlalio.yinhuatang.myorderfragment.WaitDeliverGoodsFragment2;
import cn.zenlalio.yinhuatang.myorderfragment.WaitPayFragment2;
import cn.zenlalio.yinhuatang.myorderfragment.WaitSendFragment2;
import cn.zenlalio.yinhuatang.myorderfragment.WaitValuateFragment2;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends FragmentActivity implements
		OnClickListener {

	private ViewPager viewPager;
	private Button bt_back;
	private TextView tv_title;

	private RadioButton rb_all;

	private List<Fragment> listFragment;
	private List<OrderDao> list;

	private RadioGroup rg;
	/**
	 * Tabs besides rb_all. The id-to-page mapping is written out both in the RadioGroup listener
	 * and in onPageSelected, so changing the tab order means editing both.
	 */
	private RadioButton wait_pay_iv, wait_send_iv, recived_iv, wait_evalate_iv;
	/**
	 * Set by onClick to 1 for wait_pay_iv, 2 for wait_send_iv, 3 for recived_iv and 4 for
	 * wait_evalate_iv. The all tab leaves it as it was.
	 */
	private int select = 0;
	private int id = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myorder);
		initView();
		initVPFragment();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initView() {
		list = new ArrayList<OrderDao>();
		listFragment = new ArrayList<Fragment>();
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		bt_back = (Button) findViewById(R.id.bt_back);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的订单");

		rg = (RadioGroup) findViewById(R.id.rg);

		wait_pay_iv = (RadioButton) findViewById(R.id.wait_pay_iv);
		wait_send_iv = (RadioButton) findViewById(R.id.wait_send_iv);
		recived_iv = (RadioButton) findViewById(R.id.recived_iv);
		wait_evalate_iv = (RadioButton) findViewById(R.id.wait_evalate_iv);
		rb_all = (RadioButton) findViewById(R.id.rb_quanbu);

		// One listener, this activity, serves the back button and all five tabs; onClick tells
		// them apart by view id.
		bt_back.setOnClickListener(this);
		rb_all.setOnClickListener(this);
		wait_pay_iv.setOnClickListener(this);
		wait_send_iv.setOnClickListener(this);
		recived_iv.setOnClickListener(this);
		wait_evalate_iv.setOnClickListener(this);

	}

	private void initVPFragment() {

		// Tab-to-page map: rb_quanbu 0, wait_pay_iv 1, wait_evalate_iv 2, wait_send_iv 3,
		// recived_iv 4. These indexes pick from listFragment in the order initFragment added the
		// fragments, so checking wait_evalate_iv shows the fragment added third.
		rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup rg, int id) {
				switch (id) {
				// 5个Tab对应5个Fragment
				case R.id.rb_quanbu:
					viewPager.setCurrentItem(0);
					break;
				case R.id.wait_pay_iv:
					viewPager.setCurrentItem(1);
					break;
				case R.id.wait_evalate_iv:
					viewPager.setCurrentItem(2);
					break;
				case R.id.wait_send_iv:
					viewPager.setCurrentItem(3);
					break;
				case R.id.recived_iv:
					viewPager.setCurrentItem(4);
					break;

				}
			}
		});

		// Must fill listFragment before the adapter below receives it.
		initFragment();
		viewPager.setAdapter(new MyOrderFragmentAdapter(
				getSupportFragmentManager(), listFragment));// 给ViewPager设置适配器
		// There are five pages, and a limit of 5 on each side keeps every fragment alive, so
		// switching tabs never recreates them.
		viewPager.setOffscreenPageLimit(5);// 最多缓存5页

		// The group listener is already attached, so this also calls setCurrentItem(0). The page
		// listener is not attached yet, so the selected style is applied by hand, and the other
		// tabs keep their layout look.
		rb_all.setChecked(true);
		setRadioButtonStyle(rb_all);

		// 设置监听
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {

				// Each branch checks the tab for the new page, paints it selected and repaints the
				// other four as unselected. For example, swiping to index 3 checks wait_send_iv;
				// an index outside 0–4 changes nothing.
				if (index == 0) {

					rb_all.setChecked(true);
					setRadioButtonStyle(rb_all);
					setRadioBStyle(wait_evalate_iv);
					setRadioBStyle(wait_send_iv);
					setRadioBStyle(recived_iv);
					setRadioBStyle(wait_pay_iv);
				}

				if (index == 1) {
					wait_pay_iv.setChecked(true);
					setRadioButtonStyle(wait_pay_iv);
					setRadioBStyle(wait_evalate_iv);
					setRadioBStyle(wait_send_iv);
					setRadioBStyle(recived_iv);
					setRadioBStyle(rb_all);
				}

				if (index == 2) {
					wait_evalate_iv.setChecked(true);
					setRadioButtonStyle(wait_evalate_iv);
					setRadioBStyle(wait_pay_iv);
					setRadioBStyle(wait_send_iv);
					setRadioBStyle(recived_iv);
					setRadioBStyle(rb_all);
				}

				if (index == 3) {
					wait_send_iv.setChecked(true);
					setRadioButtonStyle(wait_send_iv);
					setRadioBStyle(wait_pay_iv);
					setRadioBStyle(wait_evalate_iv);
					setRadioBStyle(recived_iv);
					setRadioBStyle(rb_all);
				}

				if (index == 4) {
					recived_iv.setChecked(true);
					setRadioButtonStyle(recived_iv);
					setRadioBStyle(wait_pay_iv);
					setRadioBStyle(wait_evalate_iv);
					setRadioBStyle(wait_send_iv);
					setRadioBStyle(rb_all);
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	/**
	 * The adding order fixes the page indexes: the all-orders fragment is 0, then WaitPay,
	 * WaitSend, WaitDeliverGoods and WaitValuate are 1 to 4.
	 */
	private void initFragment() {
		MyOrderAllFragment2 all = new MyOrderAllFragment2();
		listFragment.add(all);
		WaitPayFragment2 wpf = new WaitPayFragment2();
		listFragment.add(wpf);
		WaitSendFragment2 wsf = new WaitSendFragment2();
		listFragment.add(wsf);
		WaitDeliverGoodsFragment2 wdgf = new WaitDeliverGoodsFragment2();
		listFragment.add(wdgf);
		WaitValuateFragment2 wvf = new WaitValuateFragment2();
		listFragment.add(wvf);
	}

	@Override
	public void onClick(View v) {
		// A clicked RadioButton is already checked when this runs, so the group listener has
		// already moved the pager. These branches repaint the tabs and set select.
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;

		case R.id.rb_quanbu:
			rb_all.setChecked(true);
			setRadioButtonStyle(rb_all);
			setRadioBStyle(wait_pay_iv);
			setRadioBStyle(wait_evalate_iv);
			setRadioBStyle(wait_send_iv);
			setRadioBStyle(recived_iv);
			break;

		case R.id.wait_pay_iv:
			wait_pay_iv.setChecked(true);
			setRadioButtonStyle(wait_pay_iv);
			setRadioBStyle(wait_evalate_iv);
			setRadioBStyle(wait_send_iv);
			setRadioBStyle(recived_iv);
			setRadioBStyle(rb_all);
			select = 1;
			break;

		case R.id.wait_evalate_iv:
			wait_evalate_iv.setChecked(true);
			setRadioButtonStyle(wait_evalate_iv);
			setRadioBStyle(wait_pay_iv);
			setRadioBStyle(wait_send_iv);
			setRadioBStyle(recived_iv);
			setRadioBStyle(rb_all);
			select = 4;
			break;

		case R.id.wait_send_iv:
			wait_send_iv.setChecked(true);
			setRadioButtonStyle(wait_send_iv);
			setRadioBStyle(wait_pay_iv);
			setRadioBStyle(wait_evalate_iv);
			setRadioBStyle(recived_iv);
			setRadioBStyle(rb_all);
			select = 2;
			break;

		case R.id.recived_iv:
			recived_iv.setChecked(true);
			setRadioButtonStyle(recived_iv);
			setRadioBStyle(wait_pay_iv);
			setRadioBStyle(wait_evalate_iv);
			setRadioBStyle(wait_send_iv);
			setRadioBStyle(rb_all);
			select = 3;
			break;

		}
	}

	/**
	 * Selected look is white text on #ff6666; setRadioBStyle below is its inverse, for unselected
	 * tabs.
	 */
	private void setRadioButtonStyle(RadioButton rb) {
		rb.setTextColor(Color.parseColor("#ffffff"));
		rb.setBackgroundColor(Color.parseColor("#ff6666"));
	}

	private void setRadioBStyle(RadioButton rb) {
		rb.setTextColor(Color.parseColor("#ff6666"));
		rb.setBackgroundColor(Color.parseColor("#ffffff"));
	}

	@Override
	public void onBackPressed() {
		// super finishes the activity first; the tab drawables are cleared afterwards.
		super.onBackPressed();
		releaseRadioButton();
	}

	private void releaseRadioButton() {
		releaseRadioButton(wait_pay_iv);
		releaseRadioButton(wait_send_iv);
		releaseRadioButton(recived_iv);
		releaseRadioButton(wait_evalate_iv);
		releaseRadioButton(rb_all);
	}

	private void releaseRadioButton(RadioButton radioButton) {
		radioButton.setButtonDrawable(null);
		radioButton.setBackgroundDrawable(null);
	}
}
