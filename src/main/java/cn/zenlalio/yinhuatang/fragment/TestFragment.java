/*
 * Runs a skin-testing screen that finds a Bluetooth LE tester, offers to bind an unbound one to
 * the user's account through a signed HTTPS form post, connects to the bound one over GATT, and
 * turns its notified readings into status text or a result screen. Control runs in a loop: the
 * repeating timer and checkBluetooth start a scan, mLeScanCallback or scanEndRunnable pick a
 * device, mGattCallback connects and discovers services, displayGattServices subscribes to
 * notifications, and broadcastUpdate decodes each reading. Bluetooth callbacks run off the main
 * thread, so most of their effects reach the views as numbered codes posted to mHandler. The
 * fields deviceState, nowTest, selectButtonIndex and mIsConnect carry the state between these
 * steps.
 */
package cn.zenlalio.yinhuatang.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlalio.yinhuatang.MainActivity;
import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.adapter.StringAdapter;
import cn.zenlalio.yinhuatang.dao.BrandDao;
import cn.zenlalio.yinhuatang.mine.RecordActivity;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.CustomDialog;
import cn.zenlalio.yinhuatang.utils.MySPUtils;
import cn.zenlalio.yinhuatang.utils.MySharedPrefence;
import cn.zenlalio.yinhuatang.utils.RandomString;
import cn.zenlalio.yinhuatang.utils.SampleGattAttributes;
import cn.zenlalio.yinhuatang.utils.ScreenUtils;
import cn.zenlalio.yinhuatang.utils.T;
import cn.zenlalio.yinhuatang.utils.ToastUtils;
import cn.zenlalio.yinhuatang.utils.https.AESOperate;
import cn.zenlalio.yinhuatang.utils.https.MD5Encryption;
import cn.zenlalio.yinhuatang.utils.https.PostSSLHttps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment itself is the click listener for the eight body-site layouts; anonymous listeners
 * set up in init handle the other buttons.
 */
@SuppressLint("NewApi")
public class TestFragment extends Fragment implements OnClickListener
{
	private ImageView iv_yanwei;
	/**
	 * Each body site has a "1" layout for its unselected look and a "2" layout for its selected
	 * look, and only one of the pair is visible at a time.
	 */
	private RelativeLayout rl_yanwei, rl_yanwei1, rl_yanwei2, rl_lianjia1, rl_lianjia2,
	        rl_jingbu1, rl_jingbu2, rl_shoubi1, rl_shoubi2;
	/**
	 * huli_state is 0 before care and 1 after care; it is toggled by bt_huli and sent to the
	 * result screen with each reading.
	 */
	private int huli_state = 0, yanwei_state = 0, lianjia_state = 0, jingbu1_state = 0,
	        shoubi_state = 0;
	/**
	 * The scan callback leaves at most one device here; onClick treats a non-empty list as proof
	 * that a tester was found.
	 */
	private ArrayList<BluetoothDevice> mLeDevices = new ArrayList<BluetoothDevice>();// 本地保存周围可用设备信息集合
	private BluetoothAdapter mBluetoothAdapter;// 蓝牙适配器
	private BluetoothGatt mBluetoothGatt;// gatt服务端；通过该服务端来连接设备和查找服务
	private BluetoothManager mBluetoothManager;// 蓝牙管理类
	/**
	 * Request code for the result screen; its RESULT_OK comes back through onActivityResult, which
	 * zeroes the device again.
	 */
	public static int ResultCode = 200;

	private TextView tv_title, tv_ceshiyi, tv_huliqian, tv_age;// 页面左上角的“测试一” 加载
	                                                           // 选择年龄
	private Button bt_huli, bt_buy, bt_back, btn_jilu;

	/**
	 * True from startLeScan until the scan is stopped; onClick refuses site selection while it is
	 * true.
	 */
	private boolean mScanning = false;// gatt Service搜索开关状态，true扫描状态，false搜索Service中
	private boolean mIsConnect = false;// 连接状态，true连接，false断开
	/**
	 * -1 means no entry of mButtons is highlighted; any other value is an index into mButtons.
	 */
	private int currentButtonIndex = -1;// 当前点击的按钮index
	/**
	 * onClick sets 3 for yanwei, 2 for lianjia, 1 for jingbu and 0 for shoubi; broadcastUpdate
	 * uses the same value to choose message 4, 7, 8 or 9, and it is sent to the result screen.
	 */
	private int selectButtonIndex = 0;// 选择的按钮index
	private RelativeLayout[] mButtons;// 按钮集合
	/**
	 * Fallback end of a scan, in milliseconds; scanEndRunnable runs after this delay when the scan
	 * callback has not already ended the scan.
	 */
	private final long SCAN_PERIOD = 10000;// 扫描service时间 10s
	// 蓝牙通信的UUID列表----------------------------------------
	private String ACTION_DATA_AVAILABLE = "com.pbigs.bluetooth.le.ACTION_DATA_AVAILABLE";
	private UUID UUID_HEART_RATE_MEASUREMENT = UUID
	        .fromString(SampleGattAttributes.HEART_RATE_MEASUREMENT);
	private String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";

	/**
	 * Period of timerrunnable in milliseconds; a tick during a scan with deviceState 0 calls
	 * checkBluetooth, which cancels the pending scanEndRunnable and starts a new scan.
	 */
	private int TIME = 8000;
	/**
	 * deviceState 0 tells the timer to keep searching, and 1 tells it to send the zero command
	 * instead; nowTest is 3 while a site is chosen and 4 when none is, and readings open the
	 * result screen only when it is not 4.
	 */
	private int deviceState = 0, nowTest = 0;// 0 表示需要连接 1表示不需要已经在测试
	// 1或者不需要连接
	private String deviceNumber = "";
	/**
	 * Written by the worker thread in BundleDevice and read only by that thread.
	 */
	private JSONObject bindResponse;
	private String userId, token, getName, saveNum;
	String deviceName;
	BluetoothDevice device;

	private RelativeLayout ll_test_bg;
	private int age;
	/**
	 * Addresses already offered in a binding dialog, so repeated scans never reopen the dialog for
	 * the same tester while this fragment lives.
	 */
	private List<String> store;

	Handler timerHandler = new Handler();
	/**
	 * Reposts itself before doing any work, so it keeps ticking every TIME ms even when the body
	 * throws; only removeCallbacks stops it.
	 */
	Runnable timerrunnable = new Runnable()
	{

		@Override
		public void run()
		{
			try
			{
				nowTest = 4;
				timerHandler.postDelayed(this, TIME);
				// With deviceState 0 the tick scans again and counts the attempt in SearchTimes;
				// with 1 it sends the zero command once and stops the timer.
				if (deviceState == 0)
				{
					System.out.println("定时器连接");
					checkBluetooth();
					SearchTimes++;
				}
				else
				{
					System.out.println("定时器断开");
					clearzero();
					timerHandler.removeCallbacks(timerrunnable);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				System.out.println("exception...");
			}
		}
	};
	/**
	 * Set only after a successful bind; while true, scanEndRunnable no longer offers binding
	 * dialogs.
	 */
	private boolean isBundle;
	/**
	 * Counts timer-driven scans; scanEndRunnable reacts only when it equals exactly 4 while no
	 * device is bound.
	 */
	private int SearchTimes;
	/**
	 * Keeps the timer from showing the enable-Bluetooth prompt every TIME ms after the user
	 * refuses it.
	 */
	private boolean askedBluetooth;// 已请求打开蓝牙：被拒绝后不再反复请求，直到蓝牙打开过或重新进入本页

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	/**
	 * Inflates without a parent and makes the root focusable; wiring waits for onActivityCreated,
	 * where getView() is available.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState)
	{
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.test_fm, null);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// init needs both getActivity() and the inflated view, so it runs here rather than in
		// onCreateView.
		init(getView());
	}

	/**
	 * Loads the session values and the saved age, binds the views and listeners, gets the system
	 * Bluetooth adapter, fills mButtons, and schedules the first timer tick.
	 */
	private void init(View v)
	{
		store = new ArrayList<String>();
		userId = MySPUtils.getString(getActivity(), "userId", "");
		deviceNumber = MySPUtils.getString(getActivity(), "deviceNumber", "");// 设备编号
		Log.i("momo", "deviceNumber=====" + deviceNumber);
		token = MySPUtils.getString(getActivity(), "token", "");
		tv_age = (TextView) v.findViewById(R.id.tv_age);
		age = MySharedPrefence.getAge(getActivity());
		// An age of 0 means none was saved, so tv_age keeps its layout text; other methods treat
		// the text "选择年龄" as no age chosen.
		if (!String.valueOf(age).equals("0"))
		{
			tv_age.setText(age + "岁");
		}
		tv_age.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				showWindow(getActivity(), tv_age);
			}
		});
		ll_test_bg = (RelativeLayout) v.findViewById(R.id.ll_test_bg);
		tv_title = (TextView) v.findViewById(R.id.tv_title);
		tv_ceshiyi = (TextView) v.findViewById(R.id.tv_ceshiyi);
		tv_huliqian = (TextView) v.findViewById(R.id.tv_huliqian);
		tv_title.setText("皮肤测试");
		bt_huli = (Button) v.findViewById(R.id.bt_huli);
		bt_buy = (Button) v.findViewById(R.id.bt_buy);
		btn_jilu = (Button) v.findViewById(R.id.btn_jilu);
		bt_back = (Button) v.findViewById(R.id.bt_back);
		bt_back.setVisibility(View.VISIBLE);
		// Hands navigation back to MainActivity by index 5 instead of popping this fragment.
		bt_back.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				((MainActivity) getActivity()).selected(5);
			}
		});

		// Opens a fixed product page in whatever app handles ACTION_VIEW for the URL.
		bt_buy.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				String url = "https://item.taobao.com/item.htm?id=540689182099"; // web
				                                                                 // address
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}
		});
		btn_jilu.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(), RecordActivity.class);
				intent.putExtra("userId", userId);
				startActivity(intent);
			}
		});
		// Flips between the before-care and after-care states, updating both the label and the
		// button background.
		bt_huli.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				if (huli_state == 0)
				{
					tv_huliqian.setText("护理后");
					huli_state = 1;
					bt_huli.setBackgroundResource(R.drawable.btn_after);
				}
				else
				{
					tv_huliqian.setText("护理前");
					huli_state = 0;
					bt_huli.setBackgroundResource(R.drawable.btn_before);
				}
			}
		});
		iv_yanwei = (ImageView) v.findViewById(R.id.iv_yanwei);
		rl_yanwei = (RelativeLayout) v.findViewById(R.id.rl_yanwei);
		rl_yanwei1 = (RelativeLayout) v.findViewById(R.id.rl_yanwei1);
		rl_yanwei2 = (RelativeLayout) v.findViewById(R.id.rl_yanwei2);
		rl_yanwei2.setOnClickListener(this);
		rl_yanwei1.setOnClickListener(this);
		rl_lianjia1 = (RelativeLayout) v.findViewById(R.id.rl_lianjia1);
		rl_lianjia2 = (RelativeLayout) v.findViewById(R.id.rl_lianjia2);
		rl_lianjia1.setOnClickListener(this);
		rl_lianjia2.setOnClickListener(this);
		rl_jingbu1 = (RelativeLayout) v.findViewById(R.id.rl_jingbu1);
		rl_jingbu2 = (RelativeLayout) v.findViewById(R.id.rl_jingbu2);
		rl_jingbu1.setOnClickListener(this);
		rl_jingbu2.setOnClickListener(this);
		rl_shoubi1 = (RelativeLayout) v.findViewById(R.id.rl_shoubi1);
		rl_shoubi2 = (RelativeLayout) v.findViewById(R.id.rl_shoubi2);
		rl_shoubi2.setOnClickListener(this);
		rl_shoubi1.setOnClickListener(this);
		mBluetoothManager = (BluetoothManager) getActivity().getSystemService(
		        Context.BLUETOOTH_SERVICE);// 得到一个蓝牙管理器
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		// Entries are highlighted by selectButtonIndex in onClick and cleared through
		// currentButtonIndex.
		mButtons = new RelativeLayout[4];
		mButtons[0] = rl_yanwei1;
		mButtons[1] = rl_lianjia1;
		mButtons[2] = rl_jingbu1;
		mButtons[3] = rl_shoubi1;
		// The first search starts one full TIME period after the view is set up; onResume or
		// onHiddenChanged may start one earlier.
		timerHandler.postDelayed(timerrunnable, TIME);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		System.out.println("页面停止");
	}

	ListView lv_pop;
	private List<BrandDao> data_list;
	private StringAdapter str_adapter;

	/**
	 * Shows a focusable popup, one third of the screen high, listing ages 18 to 99; picking one
	 * saves it, shows it in tv_age and closes the popup.
	 */
	private void showWindow(Context context, View parent)
	{
		LayoutInflater layoutInflater = (LayoutInflater) context
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vPopupWindow = layoutInflater.inflate(R.layout.layout_select, null, false);
		vPopupWindow.setBackgroundDrawable(getResources()
		        .getDrawable(R.drawable.white_big_bg));// 设置每次加载的popupwindow的背景
		PopupWindow pw = new PopupWindow(vPopupWindow, ScreenUtils.getScreenWidth(getActivity()), ScreenUtils.getScreenHeight(getActivity())/3,
		        true);
		lv_pop = (ListView) vPopupWindow.findViewById(R.id.lv_pop);
		data_list = new ArrayList<BrandDao>();
		// The loop yields 82 rows, so row position p stands for age 18 + p.
		for (int i = 18; i < 100; i++)
		{
			BrandDao dao = new BrandDao();
			dao.setBrand(String.valueOf(i));
			data_list.add(dao);
		}
		str_adapter = new StringAdapter(getActivity(), data_list);
		lv_pop.setAdapter(str_adapter);
		lv_pop.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// For example, position 0 shows "18岁" and stores 18 both in preferences and in the
				// age field.
				tv_age.setText(data_list.get(position).getBrand() + "岁");
				MySharedPrefence.SaveAge(Integer.parseInt(data_list.get(position).getBrand()),
				        getActivity());
				age = Integer.parseInt(data_list.get(position).getBrand());
				 pw.dismiss();
			}
		});
		
		lv_pop.setAdapter(str_adapter);
		// An empty background together with setOutsideTouchable lets a tap outside the popup
		// dismiss it.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	/**
	 * Closes the GATT client and cancels both pending runnables so no scan end or timer tick runs
	 * against the destroyed view.
	 */
	public void onDestroy()
	{
		super.onDestroy();
		System.out.println("关闭并清除连接");
		closeGatt();
		mHandler.removeCallbacks(scanEndRunnable);
		timerHandler.removeCallbacks(timerrunnable);
	}

	/**
	 * Reloads deviceNumber and age, because binding or other screens may have changed them; only
	 * when MainActivity.currentFlag is 1 does it reconnect, or zero the device when already
	 * connected.
	 */
	public void onResume()
	{
		super.onResume();
		deviceNumber = MySPUtils.getString(getActivity(), "deviceNumber", "");
		age = MySharedPrefence.getAge(getActivity());
		System.out.println("onresume============");
		if (MainActivity.currentFlag == 1)
		{
			if (mIsConnect == false)
			{
				checkBluetooth();
			}
			else
			{
				clearzero();
			}
		}
	}

	/**
	 * Hiding stops any scan and closes the GATT client; showing the page again clears
	 * askedBluetooth so the user is asked once more, then starts a new search.
	 */
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		System.out.println("页面隐藏或者发生改变:" + hidden);
		timerHandler.removeCallbacks(timerrunnable);
		if (!hidden)
		{
			askedBluetooth = false;
			checkBluetooth();
		}
		else
		{

			scanLeDevice(false);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("返回清零:=====" + resultCode);
		// Request code 1 is the enable-Bluetooth request from checkBluetooth; any request that
		// returns RESULT_OK, such as the result screen, also zeroes the device, and clearzero
		// reconnects instead when not connected.
		if (requestCode == 1 || resultCode == Activity.RESULT_OK)
		{
			clearzero();
		}
	}

	/*
	 * 检查蓝牙连接状态
	 */
	private void checkBluetooth()
	{
		// Clears any highlighted site, closes the existing GATT client and cancels the pending
		// scan end so only one search runs, then either asks once to turn on Bluetooth or starts a
		// scan.
		tv_ceshiyi.setText("正在连接设备");
		if (currentButtonIndex != -1)
		{
			mButtons[currentButtonIndex].setSelected(false);
			currentButtonIndex = -1;
			RLGone(rl_yanwei2, rl_yanwei1);
			RLGone(rl_lianjia2, rl_lianjia1);
			RLGone(rl_jingbu2, rl_jingbu1);
			RLGone(rl_shoubi2, rl_shoubi1);
		}
		closeGatt();
		mHandler.removeCallbacks(scanEndRunnable);
		if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled())
		{
			if (!askedBluetooth)
			{
				askedBluetooth = true;
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, 1);
			}
		}
		else
		{
			askedBluetooth = false;
			scanLeDevice(true);// 调用扫描程序
		}
	}

	/**
	 * Runs on the main thread and turns the codes posted by scans, GATT callbacks and
	 * broadcastUpdate into view changes: 1 not found or disconnected, 2 services ready, 3 zeroing,
	 * 4/7/8/9 ready for a site, 5 dirty probe, 6 probe moved, 10 no age, 11 text from msg.obj, 14
	 * not bound, 22 bound device not found.
	 */
	private Handler mHandler = new Handler(new Handler.Callback()
	{
		public boolean handleMessage(Message msg)
		{
			if (msg.what == 1)
			{
				tv_ceshiyi.setText("没有搜索到设备!");
				System.out.println("没有搜索到设备3");
				deviceState = 0;
				if (currentButtonIndex != -1)
				{
					System.out.println("没有搜索到设备3-1");
					mButtons[currentButtonIndex].setSelected(false);
					currentButtonIndex = -1;
				}
				mLeDevices.clear();
				System.out.println("没有搜索到设备3-2");
				RLGone(rl_yanwei2, rl_yanwei1);
				RLGone(rl_lianjia2, rl_lianjia1);
				RLGone(rl_jingbu2, rl_jingbu1);
				RLGone(rl_shoubi2, rl_shoubi1);
				// Schedules a fresh search after TIME ms, replacing any tick already waiting.
				restartTimer();
			}
			else
				if (msg.what == 2)
			{
				if (mBluetoothGatt != null)
				{
					deviceState = 0;
					// Service discovery finished on the callback thread; subscribing to
					// notifications happens here on the main thread.
					displayGattServices(mBluetoothGatt.getServices());// BLE service发现完成后调用
				}
			}
			else
				if (msg.what == 3)
			{
				deviceState = 0;
				tv_ceshiyi.setText("清零中请稍后");
			}
			else
				if (msg.what == 4)
			{
				deviceState = 0;
				// Codes 4, 7, 8 and 9 show the same prompt and differ only in the site that sent
				// them; 4 leaves deviceState at 0 while 7 to 9 set it to 1.
				if (nowTest == 4)
				{
					tv_ceshiyi.setText("请选择测试部位");
				}
				else
				{
					tv_ceshiyi.setText("请将测试头紧贴皮肤测试");
				}
			}
			else
					if (msg.what == 5)
					{
						deviceState = 1;
						tv_ceshiyi.setText("出错:探头脏污,清理后重测");
					}
					else
							if (msg.what == 6)
							{
								deviceState = 1;
								tv_ceshiyi.setText("出错:测试中探头需紧贴皮肤,勿抖动");
							}
							else
								if (msg.what == 7)
								{
									deviceState = 1;
									if (nowTest == 4)
									{
										tv_ceshiyi.setText("请选择测试部位");
									}
									else
									{
										tv_ceshiyi.setText("请将测试头紧贴皮肤测试");
									}
								}
								else
									if (msg.what == 8)
									{
										deviceState = 1;
										if (nowTest == 4)
										{
											tv_ceshiyi.setText("请选择测试部位");
										}
										else
										{
											tv_ceshiyi.setText("请将测试头紧贴皮肤测试");
										}
									}
									else
										if (msg.what == 9)
										{
											deviceState = 1;
											if (nowTest == 4)
											{
												tv_ceshiyi.setText("请选择测试部位");
											}
											else
											{
												tv_ceshiyi.setText("请将测试头紧贴皮肤测试");
											}
										}
										else
											if (msg.what == 10)
											{
												Toast.makeText(getActivity(), "请选择测试年龄!",
												        Toast.LENGTH_LONG).show();
											}
											else
												if (msg.what == 11)// 设备回调线程的提示在主线程显示
												{
													// Code 11 carries the message text in msg.obj
													// because the reading was decoded off the main
													// thread.
													Toast.makeText(getActivity(), (String) msg.obj, 3).show();
												}
											else
												if (msg.what == 14)
												{

													// Both buttons of the not-bound dialog only dismiss
													// it.
													CustomDialog.Builder builder = new CustomDialog.Builder(
													        getActivity())

													.setTitle("温馨提示")
													        .setMessage("亲，您还没绑定设备哦！")
													        .setPositiveButton(
													                "确定",
													                new DialogInterface.OnClickListener()
													                {
														                public void onClick(
														                        DialogInterface dialog,
														                        int which)
														                {
															                dialog.dismiss();
														                }
													                })
													        .setNegativeButton(
													                "取消",
													                new DialogInterface.OnClickListener()
													                {
														                @Override
														                public void onClick(
														                        DialogInterface dialog,
														                        int which)
														                {
															                dialog.dismiss();
														                }
													                });
													builder.create().show();
												}
												else
													if (msg.what == 22)
													{
														tv_ceshiyi.setText("没搜索到您绑定的设备!");
													}

			// Returning false lets the Handler also run its own handleMessage, which does nothing
			// for a plain Handler.
			return false;
		}
	});

	/**
	 * With true, the scan end is scheduled before the scan starts, so a scan that finds nothing
	 * still ends after SCAN_PERIOD; with false, the pending end is cancelled, the scan stops, the
	 * GATT client closes and no site counts as chosen.
	 */
	private void scanLeDevice(final boolean enable)
	{
		if (enable)
		{
			mHandler.postDelayed(scanEndRunnable, SCAN_PERIOD);
			mLeDevices.clear();
			mScanning = true;
			mBluetoothAdapter.startLeScan(mLeScanCallback);// 开始搜索
		}
		else
		{
			nowTest = 4;
			mHandler.removeCallbacks(scanEndRunnable);
			mScanning = false;
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			closeGatt();
		}
	}

	/**
	 * Setting the field to null is what later null checks rely on to know the client is closed;
	 * nowTest returns to 4 because no test can run without a connection.
	 */
	private void closeGatt() // 关闭gatt服务端
	{
		if (mBluetoothGatt != null)
		{
			nowTest = 4;
			System.out.println("清空连接:" + mBluetoothGatt);
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
	}

	/*
	 * 搜索完成后回调 对搜索的结果进行判断，判断设备状态
	 */
	private Runnable scanEndRunnable = new Runnable()
	{
		// Runs after SCAN_PERIOD or at once from the scan callback with one device; it stops the
		// scan, then for an unbound user offers binding for each tester named XYL-BT, connects
		// when an address matches deviceNumber, and otherwise resets and waits for the next timer
		// tick.
		@Override
		public void run()
		{
			mScanning = false;// 是否扫描设备 true是
			mBluetoothAdapter.stopLeScan(mLeScanCallback);// 停止搜索
			Log.i("momo", "mLeDevices.size()" + mLeDevices.size());
			if (mLeDevices.size() > 0)
			{
				tv_ceshiyi.setText("正在搜索中...");
				for (int position = 0; position < mLeDevices.size(); position++)
				{
					// getRemoteDevice by address yields a BluetoothDevice; "" + that device is its
					// address string, the same form in which deviceNumber is stored.
					BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mLeDevices
					        .get(position).getAddress());
					String deviceName = String.valueOf(mBluetoothAdapter
					        .getRemoteDevice(mLeDevices.get(position).getAddress())
					        .getName());
					String deviceNum = "" + mBluetoothAdapter
					        .getRemoteDevice(mLeDevices.get(position).getAddress());
					Log.i("momo", "搜索到的设备:" + deviceName);
					Log.i("momo", "搜索到的设备名称:" + deviceNum);
					Log.i("momo", mLeDevices.size() + "长度");

					// "(null)" is treated like an empty value, so both mean no bound device.
					if (TextUtils.isEmpty(deviceNumber) || deviceNumber.equals("(null)"))
					{  
						Log.i("momo", "isBundle====="+isBundle);
						if (!isBundle)
						{
						if (deviceName.equals("XYL-BT"))
						{
							if (!store.contains(deviceNum))
							{
								store.add(deviceNum);
								
								AlertDialog(deviceNum);
							}
							
							
						}
						// Triggers only on the fourth timer-driven scan; it then shows a toast and
						// stops the timer and any pending scan end.
						if (SearchTimes == 4)
						{
							ToastUtils.showT(getActivity(), "设备已绑定其他账户");
							closeGatt();
							mHandler.removeCallbacks(scanEndRunnable);
							timerHandler.removeCallbacks(timerrunnable);
						}
					}
					}
					// Stopping the scan first also closes any older GATT client, so the new handle
					// is the only one kept; autoConnect false asks for a direct connection
					// attempt.
					if (deviceNumber.equals(deviceNum))
					{// 当本设备的mac地址与已绑定的mac地址相同时
						tv_ceshiyi.setText("请选择测试部位");
						deviceState = 1;
						scanLeDevice(false);
						mBluetoothGatt = device.connectGatt(getActivity(), false,
						        mGattCallback);// 去连接特定的已经配对的蓝牙设备；创建该设备的GATT服务客户端
						break;
					}
					else
					{
						// Every non-matching entry resets the site layouts and reschedules the
						// timer, so the timer keeps searching.
						deviceConnect();
					}
				}
			}
			else
			{
				deviceConnect();
			}
		}
	};

	/**
	 * Empties the device list and sets deviceState to 0, so the next timer tick scans again
	 * instead of zeroing.
	 */
	private void deviceConnect()
	{
		tv_ceshiyi.setText("正在搜索中...");
		mLeDevices.clear();
		deviceState = 0;
		RLGone(rl_yanwei2, rl_yanwei1);
		RLGone(rl_lianjia2, rl_lianjia1);
		RLGone(rl_jingbu2, rl_jingbu1);
		RLGone(rl_shoubi2, rl_shoubi1);
		restartTimer();
	}

	// 重新开始搜索定时器：始终只有一个在等待
	private void restartTimer()
	{
		timerHandler.removeCallbacks(timerrunnable);
		timerHandler.postDelayed(timerrunnable, TIME);
	}

	/**
	 * 弹出自定义类Dialog的dialog显示
	 */
	protected void AlertDialog(final String deviceNum)
	{
		// Shows the scanned address; only the confirm button calls BundleDevice, and cancel leaves
		// the device unbound.
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity())
		        .setTitle("设备绑定")
		        .setMessage(deviceNum)
		        .setPositiveButton("确定", new DialogInterface.OnClickListener()
		        {
			        public void onClick(DialogInterface dialog, int which)
			        {
				        BundleDevice(deviceNum);
				        dialog.dismiss();
			        }
		        }).setNegativeButton("取消", new DialogInterface.OnClickListener()
		        {
			        @Override
			        public void onClick(DialogInterface dialog, int which)
			        {
				        dialog.dismiss();
			        }
		        });
		builder.create().show();
	}

	// 绑定设备
	@SuppressWarnings("deprecation")
	private void BundleDevice(final String deviceNum)
	{
		// Builds a form of timestamp in seconds, a 20-character random string, userId, the
		// encrypted user JSON, a signature and the device address, posts it on a worker thread,
		// and handles the reply on the main looper.
		long timestamp = System.currentTimeMillis() / 1000;
		String value = String.valueOf(timestamp);
		String randomString = RandomString.getRandomString(20);
		String userId = MySPUtils.getString(getActivity(), "userId", "");
		String token = MySPUtils.getString(getActivity(), "token", "");
		String name = MySPUtils.getString(getActivity(), "userName", "");
		JSONObject object = new JSONObject();
		try
		{
			object.put("username", name);
			object.put("token", token);
			System.out.println("name========" + name);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		String paramsInfo = object.toString();
		String iv = "9502385083048238";
		try
		{
			// The AES key is the first 16 characters of the random string; if encryption throws,
			// paramsInfo stays the plain JSON text.
			paramsInfo = AESOperate.Encrypt(paramsInfo, randomString.substring(0, 16), iv);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// The signature is the MD5 of paramsInfo, timestamp, random string, endpoint and key
		// joined in that order; changing the order changes the digest.
		String signs = paramsInfo + value + randomString + Contants.update_personinfo
		        + Contants.key;
		signs = MD5Encryption.string2MD5(signs);
		final Map<String, String> textMap = new HashMap<String, String>();
		textMap.put("timestamp", value);
		textMap.put("randomString", randomString);
		textMap.put("userId", userId);
		textMap.put("paramsInfo", paramsInfo);
		textMap.put("sign", signs);
		textMap.put("deviceNumber", deviceNum);
		try
		{
			PostSSLHttps.initHttpsURLConnection(getActivity());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Bound to the main looper because the reply arrives on the worker thread and this handler
		// shows toasts and changes preferences.
		Handler myHandler = new Handler(getActivity().getMainLooper())
		{
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case 0:
					Toast.makeText(getActivity(), "绑定失败",
					        Toast.LENGTH_SHORT).show();
					break;
				case 1:
					ToastUtils.showT(getActivity(), "绑定成功");
					// Saves the address, marks isBundle and calls onResume so deviceNumber is
					// reloaded and, when currentFlag is 1, a connection to the newly bound tester
					// starts.
					MySPUtils.putString(getActivity(), "deviceNumber", deviceNum);
					isBundle=true;
					onResume();
					break;
				case 20:
					ToastUtils.showT(getActivity(), "该设备号已被绑定");
					break;
				case 7:
					ToastUtils.showT(getActivity(), "您的登录已失效，请重新登录");
					break;
				default:
					break;
				}
			}
		};
		// The network call runs on a separate thread because it blocks until the reply arrives.
		new Thread(new Runnable()
		{
			public void run()
			{
				bindResponse = null;
				String response = PostSSLHttps.formUpload(Contants.update_personinfo,
				        textMap, null);
				try
				{
					bindResponse = new JSONObject(response);

				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				// Status "1001" maps to code 1, "1007" to 7 and "1020" to 20; any other status
				// sends nothing, and an unparsed reply sends 0.
				if (bindResponse != null)
				{
					try
					{
						if (bindResponse.getString("status").equals("1001"))
						{
							Message msg = new Message();
							msg.what = 1;
							myHandler.sendMessage(msg);
						}
						else
							if (bindResponse.getString("status").equals("1007"))
							{
								Message msg = new Message();
								msg.what = 7;
								myHandler.sendMessage(msg);
							}
							else
								if (bindResponse.getString("status").equals("1020"))
								{
									Message msg = new Message();
									msg.what = 20;
									myHandler.sendMessage(msg);
								}
					}
					catch (JSONException e)
					{
					}
				}
				else
				{
					Message msg = new Message();
					msg.what = 0;
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Hides the first layout and shows the second; called with a site's "2" then "1" layout, it
	 * returns that site to its unselected look.
	 */
	private void RLGone(RelativeLayout rl1, RelativeLayout rl2)
	{
		rl1.setVisibility(View.GONE);
		rl2.setVisibility(View.VISIBLE);
	}

	public void onClick(View v)
	{
		// Sites can be chosen only after a scan has ended with a device found; otherwise the user
		// is asked to connect.
		if (!mScanning && mLeDevices.size() != 0)
		{
			switch (v.getId())
			{
			// Choosing a site sets its index, sets nowTest to 3, sends the zero command and puts
			// every other site back to unselected.
			case R.id.rl_yanwei1:
				yanwei_state = 1;
				selectButtonIndex = 3;
				nowTest = 3;
				clearzero();
				rl_yanwei2.setVisibility(View.VISIBLE);
				rl_yanwei1.setVisibility(View.GONE);
				RLGone(rl_lianjia2, rl_lianjia1);
				RLGone(rl_jingbu2, rl_jingbu1);
				RLGone(rl_shoubi2, rl_shoubi1);
				break;
			case R.id.rl_yanwei2:
				// Clicking a selected site only reverts its look and sets nowTest to 4;
				// selectButtonIndex stays unchanged.
				yanwei_state = 0;
				rl_yanwei1.setVisibility(View.VISIBLE);
				rl_yanwei2.setVisibility(View.GONE);
				nowTest = 4;
				break;
			case R.id.rl_lianjia1:
				lianjia_state = 0;
				selectButtonIndex = 2;
				nowTest = 3;
				clearzero();
				rl_lianjia1.setVisibility(View.GONE);
				rl_lianjia2.setVisibility(View.VISIBLE);
				RLGone(rl_yanwei2, rl_yanwei1);
				RLGone(rl_jingbu2, rl_jingbu1);
				RLGone(rl_shoubi2, rl_shoubi1);
				break;
			case R.id.rl_lianjia2:
				lianjia_state = 1;
				rl_lianjia2.setVisibility(View.GONE);
				rl_lianjia1.setVisibility(View.VISIBLE);
				nowTest = 4;
				break;
			case R.id.rl_jingbu1:
				lianjia_state = 0;
				rl_jingbu1.setVisibility(View.GONE);
				rl_jingbu2.setVisibility(View.VISIBLE);
				selectButtonIndex = 1;
				nowTest = 3;
				clearzero();
				RLGone(rl_yanwei2, rl_yanwei1);
				RLGone(rl_lianjia2, rl_lianjia1);
				RLGone(rl_shoubi2, rl_shoubi1);
				break;
			case R.id.rl_jingbu2:
				lianjia_state = 1;
				rl_jingbu1.setVisibility(View.VISIBLE);
				rl_jingbu2.setVisibility(View.GONE);
				nowTest = 4;
				break;
			case R.id.rl_shoubi1:
				shoubi_state = 1;
				rl_shoubi2.setVisibility(View.VISIBLE);
				rl_shoubi1.setVisibility(View.GONE);
				RLGone(rl_yanwei2, rl_yanwei1);
				RLGone(rl_lianjia2, rl_lianjia1);
				RLGone(rl_jingbu2, rl_jingbu1);
				selectButtonIndex = 0;
				nowTest = 3;
				clearzero();
				break;
			case R.id.rl_shoubi2:
				shoubi_state = 0;
				rl_shoubi1.setVisibility(View.VISIBLE);
				rl_shoubi2.setVisibility(View.GONE);
				nowTest = 4;
				break;
			default:
				break;
			}
			// Moves the highlight from the previous entry to mButtons[selectButtonIndex], so after
			// a deselect click the same entry is highlighted again.
			if (currentButtonIndex != -1)
			{
				mButtons[currentButtonIndex].setSelected(false);
			}
			mButtons[selectButtonIndex].setSelected(true);
			currentButtonIndex = selectButtonIndex;
			if (nowTest == 4)
			{
				tv_ceshiyi.setText("请选择测试部位");
			}
			else
			{
				tv_ceshiyi.setText("请将测试头紧贴皮肤测试");
			}
		}
		else
			{
				ToastUtils.showT(getActivity(), "请连接设备");
			}
	}

	// 没绑定提示
	private void Judge()
	{
		// Warns with a long toast when no device address is stored.
		if (TextUtils.isEmpty(deviceNumber) || deviceNumber.equals("(null)"))
		{
			T.showLong(getActivity(), "亲，您还没绑定设备哦！");
		}
	}

	/*
	 * gatt service的回调函数
	 * 
	 * @参数 gatt 当前service
	 * 
	 * @参数 newState 连接或断开的状态
	 */
	private BluetoothGattCallback mGattCallback = new BluetoothGattCallback()
	{
		// Runs on a Bluetooth thread; a disconnect posts code 1 and clears the flags, while a
		// connect waits 500 ms on this thread, starts service discovery, marks the link connected
		// and stops the timer so a tick cannot restart the search.
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
		{
			// 连接状态变化的回调 ，第一个参数 是当前的service,第二个是状态码，标示此操作是否成功，第三个参数是当前连接的状态
			if (newState == BluetoothProfile.STATE_DISCONNECTED)// 断开状态
			{
				System.out.println("连接失败========");
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				mHandler.sendMessage(msg);
				mIsConnect = false;
				deviceState = 0;
			}
			if (newState == BluetoothProfile.STATE_CONNECTED)// 连接状态
			{
				System.out.println("连接成功========1");
				try
				{
					Thread.sleep(500);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				System.out.println("连接成功========2");
				gatt.discoverServices();
				mIsConnect = true;
				timerHandler.removeCallbacks(timerrunnable);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
		        BluetoothGattCharacteristic characteristic, int status)
		// 读取设备数据时的回调
		{
			// Only successful reads are decoded.
			super.onCharacteristicRead(gatt, characteristic, status);
			if (status == BluetoothGatt.GATT_SUCCESS)
			{
				System.out.println("读取设备数据时的回调========");
				broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
		        BluetoothGattCharacteristic characteristic)
		// 写入时数据变化的回调
		{
			// Notifications enabled in displayGattServices arrive here, and each one is decoded by
			// broadcastUpdate.
			super.onCharacteristicChanged(gatt, characteristic);
			System.out.println("写入========");
			broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status)
		{
			// Code 2 passes the discovered services to the main thread; the age check below runs
			// whatever the status is and posts code 10 when no age has been chosen.
			if (status == BluetoothGatt.GATT_SUCCESS)// 如果是连接成功的话，那么调用BLE service发现
			{
				Message msg = mHandler.obtainMessage();
				msg.what = 2;
				mHandler.sendMessage(msg);
			}
			if (tv_age.getText().toString().equals("选择年龄"))
			{
				Message msg = mHandler.obtainMessage();
				msg.what = 10;
				mHandler.sendMessage(msg);
			}
		}

	};

	// 扫描到待绑定的测试仪或已绑定的设备时，在主线程只保留该设备，并立即处理扫描结果；其他设备不打断搜索
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback()
	{
		// The ternary picks the filter: with no bound device the name must be XYL-BT, otherwise
		// the address must equal deviceNumber; "XYL-BT".equals also handles a null name.
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord)
		{
			if (TextUtils.isEmpty(deviceNumber) || deviceNumber.equals("(null)") ? !"XYL-BT".equals(device.getName())
			        : !deviceNumber.equals("" + device))
			{
				return;
			}
			// Posted to mHandler because this callback runs off the main thread and
			// scanEndRunnable changes views; leaving one device in the list means scanEndRunnable
			// handles just this tester.
			mHandler.post(new Runnable()
			{
				public void run()
				{
					mLeDevices.clear();
					mLeDevices.add(device);
					scanEndRunnable.run();
				}
			});
		}
	};

	/**
	 * Chooses the decoding by the characteristic's UUID: the heart-rate branch puts its value in a
	 * local intent extra, the skin-read branch turns the bytes into mHandler codes or opens the
	 * result screen, and any other characteristic is only logged.
	 */
	private void broadcastUpdate(final String action,
	        final BluetoothGattCharacteristic characteristic)
	{
		final Intent intent = new Intent(action);
		// This is special handling for the Heart Rate Measurement profile. Data
		// parsing is carried out as per profile specifications.读取心率data
		if (UUID_HEART_RATE_MEASUREMENT.equals(characteristic.getUuid()))
		{
			// Bit 0 of getProperties() chooses a 16-bit or an 8-bit value, read at offset 1.
			int flag = characteristic.getProperties();
			int format = -1;
			if ((flag & 0x01) != 0)
			{
				format = BluetoothGattCharacteristic.FORMAT_UINT16;

			}
			else
			{
				format = BluetoothGattCharacteristic.FORMAT_UINT8;

			}
			final int heartRate = characteristic.getIntValue(format, 1);
			System.out.println("接受频率："
			        + String.format("Received heart rate: %d", heartRate));
			intent.putExtra(EXTRA_DATA, String.valueOf(heartRate));

		}
		else
			if (characteristic.getUuid().equals(
			        UUID.fromString(SampleGattAttributes.SKIN_READ_CHARAC)))// 读取测试数据
			{
				// The tests run in a fixed order, and the first that matches decides the outcome;
				// a null value posts code 11.
				final byte[] data = characteristic.getValue();
				Message msg = mHandler.obtainMessage();
				// 读取错误
				if (data == null)
				{
					msg.what = 11;
					msg.obj = "数据为空";
					mHandler.sendMessage(msg);
				}
				else
					if ((data[0] & 0xff) != 0xff)
					{
						msg.what = 11;
						msg.obj = "测试头错误";
						mHandler.sendMessage(msg);
					}
					else
						if ((data[1] & 0xaa) == 0xaa && (data[2] & 0xfe) == 0xfe)
						{
							msg.what = 3;
							mHandler.sendMessage(msg);
						}
						else
							if ((data[1] & 0xaa) == 0xaa && (data[2] & 0xfd) == 0xfd)
							{
								// The ready code names the chosen site: index 0 gives 4, 1 gives
								// 7, 2 gives 8 and 3 gives 9; other indexes post nothing.
								if (selectButtonIndex == 0)
								{
									msg.what = 4;
									mHandler.sendMessage(msg);
								}
								else
									if (selectButtonIndex == 1)
									{
										msg.what = 7;
										mHandler.sendMessage(msg);
									}
									else
										if (selectButtonIndex == 2)
										{
											msg.what = 8;
											mHandler.sendMessage(msg);
										}
										else
											if (selectButtonIndex == 3)
											{
												msg.what = 9;
												mHandler.sendMessage(msg);
											}
							}
							else
								if ((data[1] & 0xaa) == 0xaa && (data[2] & 0xfc) == 0xfc)
								{ // 探头脏污,清理后重测
									msg.what = 5;
									mHandler.sendMessage(msg);
								}
								else
									if ((data[6] & 0xfe) == 0xfe)
									{// 测试中探头需紧贴皮肤,勿抖动
										msg.what = 6;
										mHandler.sendMessage(msg);
									}
									else
									{
										// Each value is a 16-bit little-endian count of tenths
										// with an unsigned low byte and a signed high byte; for
										// example data[1] = 0x90 (144) and data[2] = 0x01 give
										// (256 + 144) / 10 = 40.0, and a high byte of 0x80 or more
										// gives a negative result.
										double water = (data[2] * 256 + (data[1] & 0xff)) / 10.0;
										double oil = (data[4] * 256 + (data[3] & 0xff)) / 10.0;
										double flex = (data[6] * 256 + (data[5] & 0xff)) / 10.0;
										String result = "get data success: water " + water + "%"
										        + " oil " + oil + "%" + " flex " + flex;
										System.out.println("测试数据结果=======：" + result);
										System.out.println("测试的是：" + selectButtonIndex + ","
										        + nowTest);
										// A reading counts only when a site is chosen and oil is
										// non-zero; without an age it posts code 10 instead of
										// opening the result screen.
										if (oil != 0 && nowTest != 4)
										{
											Log.i("momo",
											        "测试年龄" + tv_age.getText().toString());
											if (tv_age.getText().toString()
											        .equals("选择年龄"))
											{
												Log.i("momo",
												        "测试年龄2"
												                + tv_age.getText()
												                        .toString());
												msg.what = 10;
												mHandler.sendMessage(msg);
											}
											else
											{
												// Setting currentFlag to 2 keeps onResume from
												// reconnecting when the result screen closes; that
												// screen's result arrives in onActivityResult under
												// ResultCode.
												MainActivity.currentFlag = 2;
												Intent i = new Intent(getActivity(),
												        TestResultDialogActivity.class);
												i.putExtra("water", water);
												i.putExtra("oil", oil);
												i.putExtra("flex", flex);
												i.putExtra("token", token);
												i.putExtra("userId", userId);
												i.putExtra("huli_state", huli_state);
												i.putExtra("selectButtonIndex",
												        selectButtonIndex);
												startActivityForResult(i, ResultCode);
											}
										}
									}

			}
			else
			{
				WriteLog(characteristic.getValue());
			}
	}

	/**
	 * Prints the bytes as text and as hex pairs; for example {0x41, 0x0A} becomes "41 0A ".
	 */
	private void WriteLog(byte[] data)
	{
		if (data != null && data.length > 0)
		{
			final StringBuilder stringBuilder = new StringBuilder(data.length);
			for (byte byteChar : data)
			{
				stringBuilder.append(String.format("%02X ", byteChar));
			}
			System.out.println("=======skintest" + new String(data) + "\n"
			        + stringBuilder.toString());
		}
		else
		{
			System.out.println("=======skintest" + " no date");
		}
	}

	/**
	 * Walks every characteristic of every discovered service and subscribes only to the
	 * skin-reading characteristic.
	 */
	private void displayGattServices(List<BluetoothGattService> gattServices)
	{
		// 显示所有的service
		if (gattServices == null)
		{
			return;
		}

		for (BluetoothGattService gattService : gattServices)
		{
			// 根据每个service,读取对应特征值
			List<BluetoothGattCharacteristic> gattCharacteristics = gattService
			        .getCharacteristics();
			for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics)
			{
				int charaProp = gattCharacteristic.getProperties();
				if ((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0)
				{
					// Returns from the whole walk when the adapter or the GATT client is gone, for
					// example after closeGatt ran between discovery and this call.
					if (mBluetoothAdapter == null || mBluetoothGatt == null)
					{
						return;
					}
					if (gattCharacteristic.getUuid().equals(
					        UUID.fromString(SampleGattAttributes.SKIN_READ_CHARAC)))
					{// 读取测试数据的UUID
						// Both steps are needed: setCharacteristicNotification enables delivery
						// locally, and writing ENABLE_NOTIFICATION_VALUE to the client
						// configuration descriptor asks the device to send notifications.
						mBluetoothGatt.setCharacteristicNotification(gattCharacteristic,
						        true);// 启动此characteristic 通知
						BluetoothGattDescriptor descriptor = gattCharacteristic
						        .getDescriptor(UUID
						                .fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
						descriptor
						        .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
						mBluetoothGatt.writeDescriptor(descriptor);
					}
				}
			}
		}
	}

	/**
	 * Zeroing is the 20-byte write in writeCharacteristic; the device's answer comes back as a
	 * notification.
	 */
	private void clearzero()
	{
		writeCharacteristic();
	}

	/**
	 * Writes writeValue to the first characteristic matching cUuid in the first service matching
	 * sUuid; when not connected it restarts the search instead, and count is not read.
	 */
	private void WriteBleData(String sUuid, String cUuid, byte[] writeValue, int count)
	{
		if (mIsConnect == false)
		{
			checkBluetooth();
		}
		else
		{
			if (mBluetoothGatt == null)
				return;

			List<BluetoothGattService> gattServices = mBluetoothGatt.getServices();
			for (BluetoothGattService gattService : gattServices)
			{
				if (gattService.getUuid().equals(UUID.fromString(sUuid)))
				{
					List<BluetoothGattCharacteristic> gattCharacteristics = gattService
					        .getCharacteristics();
					for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics)
					{
						// 遍历此Service下的所有特征
						if (gattCharacteristic.getUuid().equals(UUID.fromString(cUuid)))
						{
							gattCharacteristic.setValue(writeValue);
							mBluetoothGatt.writeCharacteristic(gattCharacteristic);
							break;
						}
					}
					break;
				}
			}
		}
	}

	// 写入
	private void writeCharacteristic()
	{
		// Sends the zero command, 20 zero bytes, to the skin write characteristic; when not
		// connected it starts a search instead of writing.
		if (mIsConnect == false)
		{
			checkBluetooth();
		}
		else
		{
			// Connected but without a client: it shows a toast, sets deviceState to 0 and
			// reschedules the timer, so the next tick searches again.
			if (mBluetoothGatt == null)
			{
				System.out.println("失去连接");
				Toast.makeText(getActivity(), "重新连接中", 3).show();
				deviceState = 0;
				restartTimer();
				return;
			}
			System.out.println("服务是否为空1："
			        + mBluetoothGatt.getService(UUID
			                .fromString(SampleGattAttributes.SKIN_SERIVCE)));
			BluetoothGattService service = mBluetoothGatt
			        .getService(UUID.fromString(SampleGattAttributes.SKIN_SERIVCE));// 根据服务UUID得到该服务
			// A missing skin service gets the same retry without the toast.
			if (service == null)
			{
				System.out.println("没找到服务!");
				deviceState = 0;
				restartTimer();
				return;
			}
			System.out.println("服务是否为空2："
			        + service.getCharacteristic(UUID
			                .fromString(SampleGattAttributes.SKIN_WRITE_CHARAC)));
			BluetoothGattCharacteristic charac = service.getCharacteristic(UUID
			        .fromString(SampleGattAttributes.SKIN_WRITE_CHARAC));// 根据服务Characteristic的UUID得到该Characteristic
			if (charac == null)
			{
				System.out.println("特征为空!");
				return;
			}
			byte new_value[] = new byte[20];
			for (int i = 0; i < 20; i++)
				new_value[i] = 0;
			charac.setValue(new_value);// 需要发送的数据传递到特征里
			// The return value only tells whether the write was started; on true the timer stops
			// and the user is asked to press the probe to the skin, and the readings arrive later
			// through onCharacteristicChanged.
			boolean status = mBluetoothGatt.writeCharacteristic(charac);
			System.out.println("写入状态：" + status);
			if (status)
			{
				timerHandler.removeCallbacks(timerrunnable);
				tv_ceshiyi.setText("请将测试头紧贴皮肤测试");
			}
		}
	}
}
