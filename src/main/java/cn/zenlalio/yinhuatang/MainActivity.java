/*
 * Hosts the bottom tab bar and swaps the fragment shown in one container as tabs are picked.
 * Intent extras choose the first tab, checking is_zixun, then is_shopcast, then isHufu. Each tap
 * goes through the radio group listener into selected, which hides every fragment already made and
 * then adds the chosen one, created once and kept in a field, or shows it again. Back must be
 * pressed twice within two seconds to quit, and after start the push registration id is copied
 * into MyApplication.
 */
package cn.zenlalio.yinhuatang;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlalio.yinhuatang.fragment.HuFuSchemeFragment;
import cn.zenlalio.yinhuatang.fragment.MineFragment;
import cn.zenlalio.yinhuatang.fragment.ProductFragment;
import cn.zenlalio.yinhuatang.fragment.SheQuFragment;
import cn.zenlalio.yinhuatang.fragment.TestFragment;
import cn.zenlalio.yinhuatang.fragment.ZiXunFragment;

import com.umeng.message.PushAgent;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity {
	// 记录fragment当前的标识符
	public static int currentFlag = 1;
	// 各个标签页的fragment
	private ZiXunFragment zf;
	private ProductFragment pf;
	private TestFragment tf;
	private SheQuFragment sf;
	private MineFragment mf;
	// 是否是商品推送（是=true,否=false）
	private boolean is_shopcast = false;
	

	FragmentTransaction ft;

	private RadioGroup rg;
	private TextView tv_zixun, tv_product, tv_test, tv_shequ, tv_mine;
	private RadioButton rb_zixun, rb_product, rb_test, rb_shequ, rb_mine;

	/**
	 * Read once from the intent; it also decides which fragment the third tab opens: index 2 when
	 * true, 5 when false.
	 */
	private boolean isHufu;
	private boolean is_zixun;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, hence this order.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		MyApplication.getInstance().addActivity(MainActivity.this); // 将此activity添加到activity列表
		mPushAgent = PushAgent.getInstance(MainActivity.this);
		mPushAgent.onAppStart();
		initView();
		is_shopcast = getIntent().getBooleanExtra("is_shopcast", false);
		isHufu = getIntent().getBooleanExtra("isHufu", false);
		is_zixun = getIntent().getBooleanExtra("is_zixun", false);
		// Checking a radio button fires the group listener when the checked button changes, which
		// calls selected again with the same index; the fragment field is already set then, so
		// that second call only hides and shows it.
		if (is_zixun) {
			selected(0);
			rb_zixun.setChecked(true);
		} else if (is_shopcast) {
			selected(1);
			rb_product.setChecked(true);
		} else if (isHufu) {
			selected(2);
			rb_test.setChecked(true);
		} else {
			selected(5);
			rb_test.setChecked(true);
		}
	}

	private void initView() {
		rb_zixun = (RadioButton) findViewById(R.id.rb_zixun);
		rb_product = (RadioButton) findViewById(R.id.rb_product);
		rb_test = (RadioButton) findViewById(R.id.rb_test);
		rb_shequ = (RadioButton) findViewById(R.id.rb_shequ);
		rb_mine = (RadioButton) findViewById(R.id.rb_mine);
		rg = (RadioGroup) findViewById(R.id.rg);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_zixun:
					selected(0);
					break;
				case R.id.rb_product:
					selected(1);
					break;
				case R.id.rb_test:
					if (isHufu) {
						selected(2);
					}else {
						selected(5);
					}
					break;
				case R.id.rb_shequ:
					selected(3);
					break;
				case R.id.rb_mine:
					selected(4);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Index i maps to 0 ZiXun, 1 Product, 2 Test, 3 SheQu, 4 Mine, 5 HuFuScheme; any other value
	 * hides everything and shows nothing. Each call opens a new transaction in ft, so all the
	 * hides and the add or show commit together.
	 */
	public void selected(int i) {
		ft = getSupportFragmentManager().beginTransaction();
		// Every fragment ever added stays attached, so hiding them all first leaves only the
		// chosen one visible in R.id.fl.
		hideFragment(ft);
		switch (i) {
		case 0:
			if (zf == null) {
				zf = new ZiXunFragment(); // 创建fragment实例
				ft.add(R.id.fl, zf, "zf"); // 添加fragment到事务中，这里的R.id.fl是activity的主要内容布局
			} else {
				ft.show(zf);
			}
			break;
		case 1:
			if (pf == null) {
				pf = new ProductFragment(); // 创建fragment实例
				ft.add(R.id.fl, pf, "pf"); // 添加fragment到事务中
			} else {
				ft.show(pf);
			}
			break;
		case 2:
			if (tf == null) {
				tf = new TestFragment(); // 创建fragment实例
				ft.add(R.id.fl, tf, "tf"); // 添加fragment到事务中
			} else {
				ft.show(tf);
			}
			break;
		case 3:
			if (sf == null) {
				sf = new SheQuFragment(); // 创建fragment实例
				ft.add(R.id.fl, sf, "sf"); // 添加fragment到事务中
			} else {
				ft.show(sf);
			}
			break;
		case 4:
			if (mf == null) {
				mf = new MineFragment(); // 创建fragment实例
				ft.add(R.id.fl, mf, "mf"); // 添加fragment到事务中
			} else {
				ft.show(mf);
			}
			break;
		case 5:
			if (hufu == null) {
				hufu = new HuFuSchemeFragment(); // 创建fragment实例
				ft.add(R.id.fl, hufu,"hufu"); // 添加fragment到事务中
			} else {
				ft.show(hufu);
			}
			break;
		default:
			break;
		}
		ft.commit(); // 提交更新后的事务
	}

	/**
	 * 隐藏当前所有fragment，transaction：当前事务
	 */
	protected void hideFragment(FragmentTransaction transaction) {
		if (mf != null) {
			transaction.hide(mf);
		}
		if (sf != null) {
			transaction.hide(sf);
		}
		if (tf != null) {
			transaction.hide(tf);
		}
		if (zf != null) {
			transaction.hide(zf);
		}
		if (pf != null) {
			transaction.hide(pf);
		}
		if (hufu != null) {
			transaction.hide(hufu);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		return false;
	}

	/**
	 * Static, so the pending-exit state is shared by every MainActivity instance until the timer
	 * clears it.
	 */
	private static Boolean isExit = false;

	/**
	 * The first back press arms isExit and shows a toast; a second press while it is still true,
	 * within 2000 ms, finishes the activity and ends the process with System.exit.
	 */
	private void exitBy2Click() {
		if (!isExit) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			final Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
					tExit.cancel(); // its one task done, the timer's thread ends
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

		} else {
			finish();
			System.exit(0);
		}
	}
	
	private PushAgent mPushAgent;
	@Override
	protected void onStart() {
		super.onStart();
		// After 1000 ms on the main thread the loop runs with i = 0, 2 and 4 and stops at 6, so
		// the registration id is read and logged three times; the last read stays in
		// MyApplication.device_token.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < 5;) {
				MyApplication.device_token = mPushAgent.getRegistrationId();
				Log.i("momo", " MyApplication.device_token==" + MyApplication.device_token);
				i = i+2;
				}
			}
		}, 1000);
		
	}
	private HuFuSchemeFragment hufu;
}
