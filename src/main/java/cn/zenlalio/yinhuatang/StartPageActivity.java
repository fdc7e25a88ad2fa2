/*
 * Runs the launch screen in one of two modes chosen by a saved flag. If the flag is not 10, it
 * shows a four-page swipe guide, and a long leftward drag on the last page saves 10 and opens
 * MainActivity. If the flag is 10, it shows a pager of ad images. Each resume fetches the ad list
 * after 700 ms and keeps the ads whose start and end times bracket the moment onCreate ran. These
 * rotate every 1500 ms while the screen is untouched, and MainActivity opens 6000 ms after the
 * reply unless an ad is clicked. Each launch also starts UpdateApkService and fetches a version
 * code and download URL into static fields.
 */
package cn.zenlalio.yinhuatang;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import cn.zenlalio.yinhuatang.dao.ChaHuaDao;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.GifView;
import cn.zenlalio.yinhuatang.utils.ImageUtils;
import cn.zenlalio.yinhuatang.utils.MySharedPrefence;
import cn.zenlalio.yinhuatang.utils.T;
import cn.zenlalio.yinhuatang.utils.ToolImage;
import cn.zenlalio.yinhuatang.utils.splashutils.ADPagerAdapter;
import cn.zenlalio.yinhuatang.utils.splashutils.FirstFragment;
import cn.zenlalio.yinhuatang.utils.splashutils.FourthFragment;
import cn.zenlalio.yinhuatang.utils.splashutils.SecondFragment;
import cn.zenlalio.yinhuatang.utils.splashutils.ThridFragment;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.PushAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartPageActivity extends FragmentActivity implements
		OnTouchListener {
	private ViewPager pager_splash_ad;
	private ImageView iv_logo;
	private Bitmap bitmap;
	
	// 启动页广告
	private ViewPager vp_ad;
	/**
	 * Created only in ad mode, so it is null during the guide, which the rotation task checks. Its
	 * entries line up one for one with list, since getpic appends to both in the same step, and
	 * the ad pager's count is its size.
	 */
	private ArrayList<String> mImageUrl;
	private ImageLoader imageLoader;
	private MypageAdapter myadapter;
	private List<ChaHuaDao> list;
	
	private final static int GO_TO_MAINACTIVITY = 1000;
	private final static int FINISH = 500;
	/**
	 * Half the screen width in pixels: the leftward drag distance onTouch requires before leaving
	 * the guide.
	 */
	private int flaggingWidth;
	private ADPagerAdapter adapter;
	private int size = 0;
	private int lastX = 0;
	private int currentIndex = 0;
	/**
	 * Cleared on the first qualifying drag, so later MOVE events of the same gesture do not call
	 * gotoMain again.
	 */
	private boolean locker = true;
	private Handler mHandler = new Handler();
	private GifView iv_gif;
	long timeStamp;
	public static String versionCode = "";
	private boolean isStop;
	public static String DownLoadUrl = "";
	List<String> splash_ad = null;  // 广告滚动界面数据源
	/**
	 * Moves the ad pager one page on and re-posts itself every 1500 ms. ViewPager clamps
	 * setCurrentItem to the last page, so after the last ad the page stays put while the task
	 * keeps running until it is removed.
	 */
	private Runnable mImageTimerTask = new Runnable() {
		@Override
		public void run() {
			if (mImageUrl != null) {
				vp_ad.setCurrentItem(vp_ad.getCurrentItem() + 1);
				mHandler.postDelayed(mImageTimerTask, 1500);
				Log.i("momo", "运行了");
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Log.i("momo", "===onCreate");
		mPushAgent = PushAgent.getInstance(StartPageActivity.this);
		// Any flag other than 10 selects the guide; gotoMain is where this screen saves 10.
		if (MySharedPrefence.getFlag(getApplicationContext()) != 10) { // 首次打开
			setContentView(R.layout.ydy); // 第一次进入的欢迎界面
			init();
			Log.i("momo", MySharedPrefence.getFlag(getApplicationContext()) + "=====flag");
		} else {
			setContentView(R.layout.startpage);
			// Taken once here; getpic tests each ad's schedule against it, even for replies
			// fetched on later resumes.
			timeStamp = System.currentTimeMillis();
			mImageUrl = new ArrayList<String>();
			vp_ad = (ViewPager) findViewById(R.id.vp_ad);
			myadapter = new MypageAdapter();
			vp_ad.setAdapter(myadapter);
			
			iv_logo = (ImageView) findViewById(R.id.iv_logo);
			bitmap = ImageUtils.readBitMap(getApplicationContext(),
					R.drawable.startpage);
			iv_logo.setImageBitmap(bitmap);
		} 
		startService(new Intent(this, cn.zenlalio.yinhuatang.service.UpdateApkService.class));
	}

	private String device_token;
	PushAgent mPushAgent;
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("momo", "===onResume");
		mPushAgent = PushAgent.getInstance(StartPageActivity.this);
		mPushAgent.onAppStart();
		//获取版本号,供所有界面使用
		GetVersionCode();
		// Runs 700 ms after every resume, so coming back to this screen fetches and filters the
		// ads again.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (MySharedPrefence.getFlag(getApplicationContext()) == 10) {
					getpic();
				}
			}
		},700);
		
		MyApplication.device_token = mPushAgent.getRegistrationId();
		Log.i("momo", " MyApplication.device_token==" + MyApplication.device_token);
	}
	   @Override
	    public boolean dispatchTouchEvent(MotionEvent ev) {
	        // Every touch action other than ACTION_UP, such as down, move or cancel, pauses the
	        // rotation, and lifting a finger restarts it with a fresh 1500 ms delay; in guide mode
	        // the restarted task finds mImageUrl null and stops at once.
	        switch (ev.getAction()) {
	            case MotionEvent.ACTION_UP:
	                startImageTimerTask();
	                break;
	            default:
	                stopImageTimerTask();
	                break;
	        }
	        return super.dispatchTouchEvent(ev);
	    }

	    private void startImageTimerTask() {
	        Log.i("momo", "开始自动轮播");
	        mHandler.removeCallbacks(mImageTimerTask); // a second resume's ads must not start a second rotation
	    	mHandler.postDelayed(mImageTimerTask, 1500);
	    }

	    private void stopImageTimerTask() {
	        isStop = true;
	        mHandler.removeCallbacks(mImageTimerTask);
	    }
	/**
	 * The reply is a JSON array whose element 0 holds status; only when status is "1001" are
	 * Edition and androidhtml read from the first entry of the info array in element 1. A
	 * JSONException is caught and logged, and the earlier values stay in place.
	 */
	private void GetVersionCode() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Contants.getVersionCode, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONArray response) {
				super.onSuccess(statusCode, response);
				try {
					Log.i("momo", "请求版本号返回的数据"+response.toString());
					String status = response.getJSONObject(0).getString("status");
					if (status.equals("1001")) {
						versionCode = response.getJSONObject(1).getJSONArray("info").getJSONObject(0).getString("Edition");
						DownLoadUrl = response.getJSONObject(1).getJSONArray("info").getJSONObject(0).getString("androidhtml");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void init() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Example: a 1080-pixel-wide screen gives 540, so a drag must cover more than 540 pixels.
		flaggingWidth = metrics.widthPixels / 2;
		pager_splash_ad = (ViewPager) findViewById(R.id.pager_splash_ad);
		List<Fragment> fragments = new ArrayList<Fragment>();
		Fragment fragment = new FirstFragment();
		fragments.add(fragment);
		fragment = new SecondFragment();
		fragments.add(fragment);
		fragment = new ThridFragment();
		fragments.add(fragment);
		fragment = new FourthFragment();
		fragments.add(fragment);
		// size is 4 here; onTouch compares currentIndex with size - 1 to know that the last guide
		// page is showing.
		size = fragments.size();
		FragmentManager fm = getSupportFragmentManager();
		adapter = new ADPagerAdapter(fm, fragments);
		pager_splash_ad.setAdapter(adapter);
		pager_splash_ad.setOnTouchListener(this);
		pager_splash_ad.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentIndex = position;
			}
		});
	}

	/**
	 * Saving 10 before leaving makes later launches take the ad path in onCreate.
	 */
	private void gotoMain() {
		MySharedPrefence.SaveFlag(10, getApplicationContext());
		Intent intent = new Intent(StartPageActivity.this,
				MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = (int) event.getX(); // 按下的时候获取坐标
			break;

		case MotionEvent.ACTION_MOVE:
			// lastX - getX() grows as the finger moves left: pressing at x = 900 and moving to x =
			// 300 gives 600, which beats 540 on a 1080-pixel screen. The drag only counts while
			// the last page, index 3, is current.
			if (lastX - event.getX() > flaggingWidth && currentIndex == size - 1
					&& locker) {
				locker = false;
				System.err.println("-------1111-------");
				gotoMain();
			}
			break;
		}
		// Returning false leaves the event to the pager, so ordinary swiping between guide pages
		// still works.
		return false;
	}

	private void getpic() {
		AsyncHttpClient client = new AsyncHttpClient();
		Log.i("momo", "请求了数据");
		client.post(Contants.GET_PIC , new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				Log.i("momo", "获取的参数" + response.toString());
				// MainActivity opens 6000 ms after any reply (or failure below), whatever its status and
				// whether or not any ad is in its window; a later resume's reply moves the jump rather
				// than adding one. Clicking an ad cancels this.
				handler.removeCallbacks(goToMainTask);
				handler.postDelayed(goToMainTask, 6000);
				try {
					String status = response.getString("status");
					if (status.equals("1001")) {
						JSONArray info = response.getJSONArray("info");
						// A fresh list and a cleared mImageUrl drop the ads from an earlier fetch
						// before the new ones are added together.
						list = new ArrayList<ChaHuaDao>();
						mImageUrl.clear();
						// start and end live outside the loop, so when a date fails to parse, the
						// check below uses the value from the previous entry, or 0 for the first
						// entry.
						long start = 0;
						long end = 0;
						for (int i = 0; i < info.length(); i++) {
							ChaHuaDao dao = new ChaHuaDao();
							String id = info.getJSONObject(i).optString("id");
							String startTime = info.getJSONObject(i).optString("startTime");
							String endTime = info.getJSONObject(i).optString("endTime");
							String adimgUrl = info.getJSONObject(i).optString("adimgUrl");
							
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							String url = info.getJSONObject(i).optString("redirectUrl");
							try {
								start = sdf.parse(startTime).getTime();
								end = sdf.parse(endTime).getTime();
							} catch (ParseException e) {

								e.printStackTrace();
							}
							// 只显示当前时间处于投放期内的广告
							if (timeStamp > start && timeStamp < end) {
								// The test is strict: with start 1000 and end 9000, a timeStamp of
								// 5000 keeps the ad, while 1000 or 9000 drops it. The stored image
								// path gets Contants.HTTP_Url as a prefix.
								mImageUrl.add(Contants.HTTP_Url + adimgUrl);
								dao.setId(id);
								dao.setImg(Contants.HTTP_Url + adimgUrl);
								dao.setUrl(url);
								list.add(dao);
							}
						}	
						
						Log.i("momo", "长度" + mImageUrl.size());
						// Called even when no ad is kept, which empties the pager; rotation only
						// starts when at least one ad remains.
						myadapter.notifyDataSetChanged();
						if (mImageUrl.size() > 0) {
							Log.i("momo", "开始自动轮播");
							startImageTimerTask();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Throwable e,
					JSONObject errorResponse) {
				super.onFailure(statusCode, e, errorResponse);
				T.showLong(getApplicationContext(), "网络异常，请稍候再试");
				handler.removeCallbacks(goToMainTask);
				handler.postDelayed(goToMainTask, 6000);
			}
		});
	}
	
	Runnable goToMainTask = new Runnable() {

		@Override
		public void run() {
			// A reply that came after the user left must not open MainActivity.
			if (!isDestroyed()) {
				handler.sendEmptyMessage(GO_TO_MAINACTIVITY);
			}
		}
	};
	/**
	 * Both messages run on the main thread. GO_TO_MAINACTIVITY opens MainActivity and closes this
	 * screen without saving the flag, which in ad mode is already 10; FINISH only closes this
	 * screen and is sent after an ad click.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_TO_MAINACTIVITY:
				Intent intent = new Intent(StartPageActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
				break;
			case FINISH:
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * Builds a new ImageView for each ad page, loading the URL at that position with the start
	 * page image as placeholder, and removes the view again in destroyItem.
	 */
	class MypageAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return mImageUrl.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			String imageUrl = mImageUrl.get(position);
			Log.i("imageUrl",imageUrl);
			ImageView iv = new ImageView(container.getContext());
			iv.setClickable(true);
			iv.setScaleType(ScaleType.FIT_XY);
			iv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			imageLoader = ToolImage.initImageLoader(getApplicationContext());
			imageLoader.displayImage(imageUrl, iv, ToolImage.getFadeOptions(R.drawable.startpage,R.drawable.startpage,R.drawable.startpage));
			container.addView(iv);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// An ad without a redirect URL links nowhere (no activity views an empty Uri): the
					// splash goes on to MainActivity.
					if (list.get(position).getUrl().isEmpty()) {
						return;
					}
					// Stopping the rotation and removing the pending jump keep MainActivity from
					// opening. FINISH is handled only after this click returns, so the view intent
					// below starts first and then this screen closes.
					stopImageTimerTask();
					handler.removeCallbacks(goToMainTask);
					handler.sendEmptyMessage(FINISH);
					Uri uri = Uri.parse(list.get(position).getUrl());  
					Intent it = new Intent(Intent.ACTION_VIEW, uri);  
					startActivity(it);
					Log.i("momo", "结束");
				}
			});
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	@Override
	protected void onDestroy() {
		// The rotation task re-posts itself, and the delayed jump to MainActivity is pending, so both
		// are removed here to stop them firing after destroy. bitmap is only set in ad mode, hence the null check.
		stopImageTimerTask();
		handler.removeCallbacks(goToMainTask);
		super.onDestroy();
		if (bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle(); // 回收图片所占的内存
			System.gc(); // 提醒系统及时回收
		}
	}
}
