/*
 * Shows a user's test history in four pages, one per body area, and keeps three controls in step:
 * the radio group, the highlighted text labels over the tabs, and the ViewPager page. A single
 * date string, the public static dateTime, is set to today on create and on every resume, and can
 * be changed through the date dialog. Whenever a page is selected or a date is confirmed, the
 * matching fragment class's static getTestRecord is called with that string. checkedState
 * remembers the last selected page so the date dialog knows which fragment to refresh. tv_date
 * must be found before the first getNowDate, and the fragment list must be filled before the
 * adapter is built.
 */
package cn.zenlalio.yinhuatang.mine;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.adapter.TestFragmentAdapter;
import cn.zenlalio.yinhuatang.fragment.myrecordfragment.FaceFragment;
import cn.zenlalio.yinhuatang.fragment.myrecordfragment.NeckFragment;
import cn.zenlalio.yinhuatang.fragment.myrecordfragment.OpisthenarFragment;
import cn.zenlalio.yinhuatang.fragment.myrecordfragment.YanWeiFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("ResourceAsColor")
public class RecordActivity extends FragmentActivity implements View.OnClickListener{

	private ImageView iv_eyes,iv_neck,iv_brand,iv_check;
	private TextView tv_eyes,tv_check,tv_neck,tv_brand;
	private RadioButton re_yanwei,re_lianjia,re_jingbu,re_shoubi;
	private RadioGroup rg;
	private RelativeLayout rl_eyes,rl_check,rl_neck,rl_brand;
	private Button back_btn;
	private ViewPager viewPager;
	private TextView tv_title;
	private TextView tv_date;
	private List<Fragment> list;
	private LinearLayout ll_date;
	private DatePickerDialog mDialog;
    /**
     * Shared date in yyyy-MM-dd form, always read back from tv_date so it matches the label; it is
     * zero-padded, so month 3 becomes "03".
     */
    public static String dateTime;
    private int year,month,day;
    /**
     * Page index 0..3, written only by onPageSelected; the default 0 matches the first page.
     */
    private int checkedState;
    private String  userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.record);
	    // Null when the extra is absent; initFragment passes it unchanged to all four fragments.
	    userId = getIntent().getStringExtra("userId");
	    System.out.println("Record====userId"+userId);
		initView();
	}
	
	private void initView() {
		list = new ArrayList<Fragment>();
		tv_date = (TextView) findViewById(R.id.tv_date);
		ll_date = (LinearLayout) findViewById(R.id.ll_date);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		back_btn = (Button) findViewById(R.id.bt_back);
		back_btn.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("历史记录");
		rg = (RadioGroup) findViewById(R.id.rg);
		iv_eyes = (ImageView) findViewById(R.id.iv_eyes);
		iv_check = (ImageView) findViewById(R.id.iv_check);
		iv_neck = (ImageView) findViewById(R.id.iv_neck);
		iv_brand = (ImageView) findViewById(R.id.iv_band);
		tv_eyes = (TextView) findViewById(R.id.tv_eyes);
		tv_check = (TextView) findViewById(R.id.tv_check);
		tv_neck = (TextView) findViewById(R.id.tv_neck);
		tv_brand = (TextView) findViewById(R.id.tv_brand);
		re_yanwei = (RadioButton) findViewById(R.id.re_yanwei);
		re_lianjia = (RadioButton) findViewById(R.id.re_lianjia);
		re_jingbu = (RadioButton) findViewById(R.id.re_jingbu);
		re_shoubi = (RadioButton) findViewById(R.id.re_shoubi);
		rl_eyes = (RelativeLayout) findViewById(R.id.rl_eyes);
		rl_check = (RelativeLayout) findViewById(R.id.rl_check);
		rl_neck = (RelativeLayout) findViewById(R.id.rl_neck);
		rl_brand = (RelativeLayout) findViewById(R.id.rl_brand);
		rl_eyes.setOnClickListener(this);
		rl_check.setOnClickListener(this);
		rl_neck.setOnClickListener(this);
		rl_brand.setOnClickListener(this);
		ll_date.setOnClickListener(this);
		re_yanwei.setOnClickListener(this);
		re_lianjia.setOnClickListener(this);
		re_jingbu.setOnClickListener(this);
		re_shoubi.setOnClickListener(this);
		re_yanwei.setChecked(true);
		Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = new Date(); 
		mycalendar.setTime(mydate);
		year = mycalendar.get(Calendar.YEAR); 
		month = mycalendar.get(Calendar.MONTH); 
		day = mycalendar.get(Calendar.DAY_OF_MONTH); 
		// No date-set listener is given; both buttons are attached in pickDate instead.
		// Calendar.MONTH is zero-based, which is what the dialog expects.
		mDialog = new DatePickerDialog(this, null, year, month, day);
		// Each radio id maps to a page and a label: re_yanwei goes to page 0 and tv_eyes,
		// re_lianjia to 1 and tv_check, re_jingbu to 2 and tv_neck, re_shoubi to 3 and tv_brand.
		// The chosen label is highlighted and the other three are cleared.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.re_yanwei:
					viewPager.setCurrentItem(0);
					setRadioButtonCehcked(tv_eyes);
					setRadioButtonUnCehcked(tv_neck);
					setRadioButtonUnCehcked(tv_brand);
					setRadioButtonUnCehcked(tv_check);
					break;
				case R.id.re_lianjia:
					viewPager.setCurrentItem(1);
					setRadioButtonCehcked(tv_check);
					setRadioButtonUnCehcked(tv_neck);
					setRadioButtonUnCehcked(tv_brand);
					setRadioButtonUnCehcked(tv_eyes);
					break;
				case R.id.re_jingbu:
					viewPager.setCurrentItem(2);
					setRadioButtonCehcked(tv_neck);
					setRadioButtonUnCehcked(tv_check);
					setRadioButtonUnCehcked(tv_brand);
					setRadioButtonUnCehcked(tv_eyes);
					break;
				case R.id.re_shoubi:
					viewPager.setCurrentItem(3);
					setRadioButtonCehcked(tv_brand);
					setRadioButtonUnCehcked(tv_check);
					setRadioButtonUnCehcked(tv_neck);
					setRadioButtonUnCehcked(tv_eyes);
					break;
				}
			}
		});
		
		// Sets dateTime before the fragments and adapter exist; it needs tv_date, which was found
		// at the start of initView.
		getNowDate();
		initFragment();
		FragmentManager fm = getSupportFragmentManager();
		// Page indices follow the order in which initFragment added the fragments.
		viewPager.setAdapter(new TestFragmentAdapter(fm, list));
		viewPager.setCurrentItem(0);//默认标题则是第一个Fragment页面
		// Any page has at most three other pages, so a limit of 4 keeps all four fragments
		// retained rather than destroyed when off screen.
		viewPager.setOffscreenPageLimit(4);
		re_yanwei.setChecked(true);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int index) {
				if (index == 0) {
					re_yanwei.setChecked(true);
					checkedState = 0;
					YanWeiFragment.getTestRecord(RecordActivity.this,dateTime);
				}
				if (index == 1) {
					re_lianjia.setChecked(true);
					checkedState = 1;
					FaceFragment.getTestRecord(RecordActivity.this,dateTime);
				}
				if (index == 2) {
					re_jingbu.setChecked(true);
					checkedState = 2;
					NeckFragment.getTestRecord(RecordActivity.this,dateTime);
				}
				if (index == 3) {
					re_shoubi.setChecked(true);
					checkedState = 3;
					OpisthenarFragment.getTestRecord(getApplicationContext(),dateTime);
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getNowDate();
	}

	/**
	 * One Bundle object is shared by all four fragments. The order of the add calls fixes the page
	 * indices 0..3 used throughout.
	 */
	private void initFragment() {
		Bundle bundle = new Bundle();
		bundle.putString("userId", userId);
		YanWeiFragment wpf = new YanWeiFragment();
		FaceFragment wrf = new FaceFragment();
		NeckFragment wvf = new NeckFragment();
		OpisthenarFragment cf = new OpisthenarFragment();
	    wpf.setArguments(bundle);
	    wrf.setArguments(bundle);
	    wvf.setArguments(bundle);
	    cf.setArguments(bundle);
		list.add(wpf);
		list.add(wrf);
		list.add(wvf);
		list.add(cf);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		case R.id.ll_date:
			pickDate();			
			break;
		case R.id.rl_eyes:
			viewPager.setCurrentItem(0);
			setRadioButtonCehcked(tv_eyes);
			setRadioButtonUnCehcked(tv_neck);
			setRadioButtonUnCehcked(tv_brand);
			setRadioButtonUnCehcked(tv_check);
			System.out.println("点击2");
			break;
		case R.id.rl_check:
			viewPager.setCurrentItem(1);
			setRadioButtonCehcked(tv_check);
			setRadioButtonUnCehcked(tv_neck);
			setRadioButtonUnCehcked(tv_brand);
			setRadioButtonUnCehcked(tv_eyes);
			break;
		case R.id.rl_neck:
			viewPager.setCurrentItem(2);
			setRadioButtonCehcked(tv_neck);
			setRadioButtonUnCehcked(tv_check);
			setRadioButtonUnCehcked(tv_brand);
			setRadioButtonUnCehcked(tv_eyes);
			break;
		case R.id.rl_brand:
			viewPager.setCurrentItem(3);
			setRadioButtonCehcked(tv_brand);
			setRadioButtonUnCehcked(tv_check);
			setRadioButtonUnCehcked(tv_neck);
			setRadioButtonUnCehcked(tv_eyes);
			break;
		}
	}

	/**
	 * Both buttons are set again on each call, replacing the previous listeners. The dialog keeps
	 * its creation-time date unless the user changed it before.
	 */
	private void pickDate() {
		mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成",
		new DialogInterface.OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(DialogInterface dialog, int which) {
				DatePicker datePicker = mDialog.getDatePicker();
				int year = datePicker.getYear();
				// DatePicker months are zero-based, so 1 is added; for example, 2 becomes month 3.
				int month = datePicker.getMonth() + 1;
				int day = datePicker.getDayOfMonth();
				String month1 = String.valueOf(month);
				String day1 = String.valueOf(day);
				// Pads single digits so the string always has a fixed width: month 3 becomes "03",
				// while day 12 stays "12".
				if (month < 10) {
					month1 = "0" + month1;
				}
				if (day < 10) {
					day1 = "0" + day1;
				}
				tv_date.setText(year + "-" + month1 + "-" + day1);
				dateTime = tv_date.getText().toString();
				System.out.println("获取日期2：" + tv_date.getText());
				mDialog.dismiss();
				System.out.println("选中状态："+checkedState);
				// Only the fragment of the last selected page is refreshed, chosen by
				// checkedState.
				if (checkedState==0) {
				    YanWeiFragment.getTestRecord(RecordActivity.this,dateTime);
				}
				if (checkedState==1) {
					FaceFragment.getTestRecord(RecordActivity.this,dateTime);
				}
				if (checkedState==2) {
					NeckFragment.getTestRecord(RecordActivity.this,dateTime);
				}
				if (checkedState==3) {
					OpisthenarFragment.getTestRecord(RecordActivity.this,dateTime);
				}
				
			}
		});
		mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						System.out.println("BUTTON_NEGATIVE~~");
						mDialog.dismiss();

					}
				});
		mDialog.show();// 记得要show出来哦
	}

	
	/**
	 * Uses the same formatting as the date dialog, but with the default-locale Calendar. It
	 * updates both the label and dateTime.
	 */
	private void getNowDate() {
		// 步骤一：创建一个Calendar对象
		Calendar cal = Calendar.getInstance();
		// 步骤二：调用get方法
		int year = cal.get(Calendar.YEAR);// 获取年份
		int monthNow = cal.get(Calendar.MONTH) + 1;// 获取月份
		int dayOfMonth = cal.get(Calendar.DATE);// 获取日
		String month = String.valueOf(monthNow);
		String date = String.valueOf(dayOfMonth);
		if (monthNow < 10) {
			month = "0" + monthNow;
		}
		if (dayOfMonth < 10) {
			date = "0" + dayOfMonth;
		}
		tv_date.setText(year + "-" + month + "-" + date);
	    dateTime = tv_date.getText().toString();
		System.out.println("获取日期1：" + tv_date.getText());
	}
	

	/**
	 * The highlight is shown only as a background colour resource; clearing it sets the background
	 * to white.
	 */
	private void setRadioButtonCehcked(TextView tv) {
		tv.setBackgroundResource(R.color.diy_pink);
	}

	private void setRadioButtonUnCehcked(TextView tv) {
		tv.setBackgroundResource(R.color.white);
	}

	/**
	 * Runs only on the system back key. The bt_back path calls finish directly and does not clear
	 * the image backgrounds.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		releaseImageView();
	}

	private void releaseImageView() {
		releaseImageView(iv_brand);
		releaseImageView(iv_check);
		releaseImageView(iv_eyes);
		releaseImageView(iv_neck);
	}

	/**
	 * View.setBackground was added in API 16, hence the NewApi suppression.
	 */
	@SuppressLint("NewApi")
	private void releaseImageView(ImageView imageView) {
		imageView.setBackground(null);
	}
}
