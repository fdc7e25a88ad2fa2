/*
 * A fragment screen that loads the user's consultants and the group-chat entries (QQ group numbers
 * and WeChat QR images) through signed POST requests. It lets the user add or swipe-delete a
 * consultant, open a QQ chat, join a group, save a QR image to the gallery, or place a phone call.
 * onCreateView builds the views once through initView; onResume rereads userId and calls getInfo,
 * which clears and refills the shared lists that the adapter and the popup click handlers read.
 * Every request is signed with an MD5 of a 20-character random string, a seconds timestamp, the
 * endpoint and Contants.key. The add and delete requests also AES-encrypt a JSON payload, using
 * the first 16 characters of that random string as the key. The four group lists are only created
 * inside a successful getInfo response, so the group buttons depend on that load having finished.
 */
package cn.zenlalio.yinhuatang.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.UpdateManager;
import cn.zenlalio.yinhuatang.adapter.ConsultantsAdapter;
import cn.zenlalio.yinhuatang.adapter.QQAdapter;
import cn.zenlalio.yinhuatang.adapter.WxAdapter;
import cn.zenlalio.yinhuatang.dao.ConsultantsDao;
import cn.zenlalio.yinhuatang.dao.WxDao;
import cn.zenlalio.yinhuatang.loginandregist.LoginActivity;
import cn.zenlalio.yinhuatang.swip.SwipeMenu;
import cn.zenlalio.yinhuatang.swip.SwipeMenuCreator;
import cn.zenlalio.yinhuatang.swip.SwipeMenuItem;
import cn.zenlalio.yinhuatang.swip.SwipeMenuListView;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.CustomDialog;
import cn.zenlalio.yinhuatang.utils.Judge;
import cn.zenlalio.yinhuatang.utils.MyDialog;
import cn.zenlalio.yinhuatang.utils.MyGridView;
import cn.zenlalio.yinhuatang.utils.MyListView;
import cn.zenlalio.yinhuatang.utils.MySPUtils;
import cn.zenlalio.yinhuatang.utils.RandomString;
import cn.zenlalio.yinhuatang.utils.ScreenUtils;
import cn.zenlalio.yinhuatang.utils.T;
import cn.zenlalio.yinhuatang.utils.ToolImage;
import cn.zenlalio.yinhuatang.utils.https.AESOperate;
import cn.zenlalio.yinhuatang.utils.https.MD5Encryption;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick, registered in initView, serves all header buttons and dispatches on the view
 * id; list rows and swipe-menu items use their own listeners.
 */
public class ZiXunFragment extends Fragment implements View.OnClickListener {

	private View view;
	private Button bt_back;
	private TextView tv_title;
	private ImageView iv_zx;
	private ImageView ib_qq;
	private ImageView ib_wx;
	private ImageView ib_qq2;
	private ImageView ib_wx2;
	private Button add_zixun_btn; // 添加咨询师的按钮
	private Button add_qq_btn;
	private EditText qq_et;
	private String qq;
	private PopupWindow popupWindow;
	private SwipeMenuListView lv_consultants;
	/**
	 * Backs the consultant list; the adapter holds this same instance, so getInfo and the delete
	 * handler change it in place and never reassign it.
	 */
	private List<ConsultantsDao> list;
	ConsultantsAdapter adapter;
	/**
	 * Empty means no logged-in user; onClick sends such users to LoginActivity, and getInfo sends
	 * "-1" in its place.
	 */
	private String userId; // 用户唯一标示
	private List<WxDao> list_wx;
	/**
	 * Official QQ groups; like the next three lists, it is replaced by a new list on every
	 * successful getInfo response and handed to a popup by onClick.
	 */
	private List<WxDao> list_gw_qq;
	private List<WxDao> list_gw_wx;
	private List<WxDao> list_mr_qq;
	private List<WxDao> list_mr_wx;
	/**
	 * Holds the "img" of the last adviserGroup entry parsed, since each loop pass overwrites it;
	 * getInfo shows it in iv_zx.
	 */
	private String img;
	/**
	 * The last adviserGroup entry's QR path; every popup's iv_wx saves this image, whichever group
	 * list is shown.
	 */
	private String gwimg; // 顾问的二维码图片
	/**
	 * Kept in step with list, so index i holds the QQ of consultant i; the add popup uses it to
	 * reject duplicates, and the delete handler removes the same position from both.
	 */
	private List<String> list_qq;// 所有顾问的qq号码
	/**
	 * Created in saveQR and dismissed by cancelListener, by the undecodable-image branch, or at
	 * the end of saveImageToGallery.
	 */
	ProgressDialog mLoadingDialog;
	private LinearLayout ll_phone;
	/**
	 * Written by saveQR's download thread and read on the UI thread inside runOnUiThread after the
	 * write.
	 */
	Bitmap bitmap = null;

	private UpdateManager mUpdateManager;

	/**
	 * Passed to ProgressDialog.show in saveQR so that a back-press cancel also dismisses the
	 * loading dialog.
	 */
	private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			mLoadingDialog.dismiss();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the returned view becomes the fragment's root.
		view = LayoutInflater.from(getActivity()).inflate(R.layout.zixun_fm, null);

		view.setFocusable(true);
		view.setFocusableInTouchMode(true);

		// Runs an update check every time the view is created, before any data is loaded.
		mUpdateManager = new UpdateManager(getActivity());
		mUpdateManager.checkUpdateInfo();
		// Created here rather than in initView, so it exists before any getInfo response or add
		// check reads it.
		list_qq = new ArrayList<String>();
		userId = MySPUtils.getString(getActivity(), "userId", "");
		initView();
		return view;

	}
	@Override
	public void onResume() {
		super.onResume();
		userId = MySPUtils.getString(getActivity(), "userId", ""); // the user may have logged in since the view was made
		// Reloads on every resume, so returning from LoginActivity or another screen refreshes the
		// list with the current user.
		getInfo();
	}
	private void getInfo() {
		// The dialog opened here is closed on every response path below, including failure.
		MyDialog.createDialog(getActivity(), false);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		// Seconds since the epoch as a string; for example 12345678 ms becomes "12345".
		String timestamp = System.currentTimeMillis() / 1000 + "";

		String randomString = RandomString.getRandomString(20);

		// The same randomString and timestamp go into the params below, so the signed values and
		// the sent values match.
		String sign = randomString + timestamp + Contants.GetConsoult + Contants.key;
		sign = MD5Encryption.string2MD5(sign);

		// A missing login is sent as userId "-1", so the consultant load also runs for anonymous
		// users.
		if (userId == null || userId.equals("")) {
			params.put("userId", "-1");
		} else {
			params.put("userId", userId);
		}
		params.put("timestamp", timestamp);
		params.put("randomString", randomString);
		params.put("sign", sign);
		Log.i("momo", "首页提交的数据" + params.toString());

		client.post(Contants.GetConsoult, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				MyDialog.closeDialog();
				Toast.makeText(getActivity(), "请求网络失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				Log.i("momo", "首页返回的数据" + response.toString());
				// Only status "1001" is parsed; any other status shows the response's "info" text
				// as a toast.
				if (response.optString("status").equals("1001")) {
					MyDialog.closeDialog();
					try {
						// Cleared in place instead of replaced, so the adapter and list_qq stay
						// bound to the same instances.
						list.clear();
						list_qq.clear();
						// 官微的qq群和微信群
						list_gw_qq = new ArrayList<WxDao>();
						list_gw_wx = new ArrayList<WxDao>();
						// 顾问的微信群和qq群
						list_mr_qq = new ArrayList<WxDao>();
						list_mr_wx = new ArrayList<WxDao>();
						// getJSONArray throws if "info0" is missing, which skips the rest of the
						// parse and leaves list and list_qq empty.
						JSONArray infos = response.getJSONArray("info0");
						for (int i = 0; i < infos.length(); i++) {
							String microChannelGroup2Name = infos.optJSONObject(i).optString("microChannelGroup2Name");
							String microChannelGroup2 = infos.optJSONObject(i).optString("microChannelGroup2");
							String qqGroup2Name = infos.optJSONObject(i).optString("qqGroup2Name");
							String QQGroup2 = infos.optJSONObject(i).optString("QQGroup2");
							String qqGroupKey2 = infos.optJSONObject(i).optString("qqGroupKey2");
							WxDao gw_dao = new WxDao();
							// optString returns "" for a missing key, so the emptiness test
							// decides; an official QQ entry is added only when it has a group
							// number, even if it has no name.
							if (qqGroup2Name != null && !qqGroup2Name.equals("")) {
								gw_dao.setName(qqGroup2Name);
							}
							if (QQGroup2 != null && !QQGroup2.equals("")) {
								gw_dao.setKey(QQGroup2);
								list_gw_qq.add(gw_dao);
							}
							WxDao wx_gw = new WxDao();
							if (microChannelGroup2Name != null && !microChannelGroup2Name.equals("")) {
								wx_gw.setName(microChannelGroup2Name);
							}
							// Likewise, an official WeChat entry is added only when it has a QR
							// path in microChannelGroup2.
							if (microChannelGroup2 != null && !microChannelGroup2.equals("")) {
								wx_gw.setUrl(microChannelGroup2);
								list_gw_wx.add(wx_gw);
							}

						}
						JSONObject info = response.getJSONObject("info");
						JSONArray adviserInfos = info.optJSONArray("adviserInfo");
						for (int i = 0; i < adviserInfos.length(); i++) {
							ConsultantsDao dao = new ConsultantsDao();
							dao.setAdverserId(adviserInfos.optJSONObject(i).optString("adverserId"));
							dao.setImg(adviserInfos.optJSONObject(i).optString("headImg"));
							dao.setName(adviserInfos.optJSONObject(i).optString("userName"));
							dao.setQQ(adviserInfos.optJSONObject(i).optString("qq"));
							dao.setQqwestatus(adviserInfos.optJSONObject(i).optString("qqwestatus"));
							// Added alongside list.add, keeping both lists at the same length and
							// order.
							list_qq.add(adviserInfos.getJSONObject(i).optString("qq"));
							list.add(dao);
						}
						// A single notify after the loop redraws the list once with all
						// consultants.
						adapter.notifyDataSetChanged();

						JSONArray adviserGroups = info.optJSONArray("adviserGroup");
						for (int i = 0; i < adviserGroups.length(); i++) {
							String microChannelGroup2Name = adviserGroups.optJSONObject(i)
									.optString("microChannelGroup2Name");
							String microChannelGroupName = adviserGroups.optJSONObject(i)
									.optString("microChannelGroupName");
							String qqGroupKey2 = adviserGroups.optJSONObject(i).optString("qqGroupKey2");
							String microChannelGroup2 = adviserGroups.optJSONObject(i).optString("microChannelGroup2");
							String QQGroup = adviserGroups.optJSONObject(i).optString("QQGroup");
							String qqGroupKey = adviserGroups.optJSONObject(i).optString("qqGroupKey");
							String QQGroup2 = adviserGroups.optJSONObject(i).optString("QQGroup2");
							String qqGroupName = adviserGroups.optJSONObject(i).optString("qqGroupName");
							// Overwritten on each pass, so after the loop img and gwimg come from
							// the last adviserGroup entry.
							img = adviserGroups.optJSONObject(i).optString("img");// 头像的img
							String microChannelGroup = adviserGroups.optJSONObject(i).optString("microChannelGroup");
							String qqGroup2Name = adviserGroups.optJSONObject(i).optString("qqGroup2Name");
							WxDao mr_dao = new WxDao();
							// optString never returns null, so every adviserGroup entry lands in
							// list_mr_qq, even with an empty name or number.
							if (QQGroup != null) {
								mr_dao.setKey(QQGroup);
							}
							if (qqGroupName != null) {
								mr_dao.setName(qqGroupName);
								list_mr_qq.add(mr_dao);
							}
							WxDao wx_mr = new WxDao();
							if (microChannelGroupName != null) {
								wx_mr.setName(microChannelGroupName);
							}
							// Unlike the QQ entry, the consultant's WeChat entry is added only
							// when microChannelGroup is non-empty.
							if (!microChannelGroup.equals("")) {
								wx_mr.setUrl(microChannelGroup);
								list_mr_wx.add(wx_mr);
							}
							gwimg = adviserGroups.optJSONObject(i).optString("androidqrcodeImgUrl");
						}
						Log.i("momo", "gwimg====" + gwimg);
						// The image path is relative to Contants.HTTP_Url; head_one is shown while
						// loading, on an empty URI and on failure.
						ToolImage.initImageLoader(getActivity()).displayImage(Contants.HTTP_Url + img, iv_zx,
								// 显示网络图片
								ToolImage.getFadeOptions(R.drawable.head_one, R.drawable.head_one,
										R.drawable.head_one)); // 设置加载过程中的默认图片
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// This second close also covers the JSONException path, where the close before
					// the try may have run but later parsing failed.
					MyDialog.closeDialog();
				} else {
					MyDialog.closeDialog();
					try {
						Toast.makeText(getActivity(), response.getString("info"), Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	private void initView() {
		ll_phone = (LinearLayout) view.findViewById(R.id.ll_phone);
		ll_phone.setOnClickListener(this);
		// Both lists must exist before the adapter below is built, because it is bound to list.
		list_wx = new ArrayList<WxDao>();
		list = new ArrayList<ConsultantsDao>();
		bt_back = (Button) view.findViewById(R.id.bt_back);

		// The back button is hidden on this screen, leaving only the title.
		bt_back.setVisibility(View.INVISIBLE);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("美容咨询");
		iv_zx = (ImageView) view.findViewById(R.id.iv_zx);
		ib_qq = (ImageView) view.findViewById(R.id.ib_qq);
		ib_wx = (ImageView) view.findViewById(R.id.ib_wx);
		ib_qq2 = (ImageView) view.findViewById(R.id.ib_qq2);
		ib_wx2 = (ImageView) view.findViewById(R.id.ib_wx2);

		add_zixun_btn = (Button) view.findViewById(R.id.add_zixun_btn); // 添加咨询师的按钮

		ib_qq.setOnClickListener(this);
		ib_wx.setOnClickListener(this);
		ib_qq2.setOnClickListener(this);
		ib_wx2.setOnClickListener(this);
		add_zixun_btn.setOnClickListener(this); // 添加咨询师的按钮

		lv_consultants = (SwipeMenuListView) view.findViewById(R.id.lv_consultants);
		adapter = new ConsultantsAdapter(list, getActivity());
		lv_consultants.setFocusable(false);
		lv_consultants.setAdapter(adapter);
		// 这是SwipeMenuCreator侧滑控件
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// 定义一个拖出来的按钮
				SwipeMenuItem openItem = new SwipeMenuItem(getActivity());
				openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				// Converted to pixels for the row; for example, at a density of 2.0, 90 dp gives
				// 180 px.
				openItem.setWidth(dp2px(90));
				openItem.setTitle("删除");
				openItem.setTitleColor(Color.parseColor("#ffffff"));
				openItem.setTitleSize(22);
				menu.addMenuItem(openItem);
			}
		};
		lv_consultants.setMenuCreator(creator);
		lv_consultants.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
				// position is fixed when the item is clicked and reused in the success callback to
				// remove the row from list and list_qq.
				final String adviseId = list.get(position).getAdverserId();
				final String token = MySPUtils.getString(getActivity(), "token", "");
				// Read fresh from preferences instead of the field, so this request uses the
				// stored login at click time.
				final String userId = MySPUtils.getString(getActivity(), "userId", "");
				String randomString = RandomString.getRandomString(20);
				final String timestamp = System.currentTimeMillis() / 1000 + "";

				JSONObject object = new JSONObject();
				try {
					object.put("adviseId", adviseId);
					object.put("token", token);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String paramsInfo = object.toString();
				// The AES key is the first 16 characters of this request's random string; the
				// server gets the whole string in randomString.
				String ivParameter = "9502385083048238";// 16位偏移量
				try {
					// If Encrypt throws, paramsInfo keeps the plain JSON text and the request is
					// still sent with it.
					paramsInfo = AESOperate.Encrypt(paramsInfo, randomString.substring(0, 16), ivParameter);
				} catch (Exception e) {
					e.printStackTrace();
				} // 对称加密的密钥，密钥长度必须为 16 位

				// The signed string order here is paramsInfo, userId, timestamp, randomString,
				// endpoint, key; it differs from the other two requests.
				String sign = paramsInfo + userId + timestamp + randomString + Contants.DeleteConsultant
						+ Contants.key;
				final String MD5sign = MD5Encryption.string2MD5(sign);

				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.put("paramsInfo", paramsInfo);
				params.put("userId", userId);
				params.put("timestamp", timestamp);
				params.put("randomString", randomString);
				params.put("sign", MD5sign);
				client.post(Contants.DeleteConsultant, params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							// Status "1001" means the delete succeeded; both parallel lists drop
							// the same index before the redraw.
							if (response.getString("status").equals("1001")) {// 删除咨询师成功
								list.remove(position);
								list_qq.remove(position);
								adapter.notifyDataSetChanged();
							} else {
								// Any other outcome shows the raw status code as a short toast.
								T.showShort(getActivity(), response.getString("status"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			};
		});

		// 这是侧滑控件的滑动监听
		lv_consultants.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
				// 开始滑动
			}

			@Override
			public void onSwipeEnd(int position) {
				// 滑动结束
			}
		});
		lv_consultants.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
				// Tapping a consultant row opens a QQ chat with that consultant's QQ number, if
				// the QQ client is installed.
				String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + list.get(position).getQQ();
				if (Judge.isQQClientAvailable(getActivity())) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					getActivity().startActivity(intent);
				} else {
					T.showLong(getActivity(), "手机没有安装QQ");
				}
			}
		});
	}

	/**
	 * dp转px
	 */
	private int dp2px(int dp) {
		// Rounds toward zero through the int cast; for example, 300 dp at a density of 3.0 gives
		// 900 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	@Override
	public void onClick(View v) {
		// Each group and add action first requires a non-empty userId; otherwise LoginActivity
		// opens, and the fragment reloads on return through onResume.
		switch (v.getId()) {
		case R.id.ib_qq: // 官微的qq群
			if (userId == null || userId.equals("")) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {

				// The parent view only supplies the window token; the popup is centered, so the
				// anchor choice does not move it.
				showQQWindow(getActivity(), ib_qq2, list_gw_qq, gwimg);
			}

			break;
		case R.id.ib_wx: // 官微的微信群
			if (userId == null || userId.equals("")) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				showWXWindow(getActivity(), ib_wx2, list_gw_wx, gwimg);
			}

			break;
		case R.id.ib_qq2: // 顾问的qq群
			if (userId == null || userId.equals("")) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				// The consultant QQ popup gets the same gwimg QR image as the official one, since
				// only one QR path is kept.
				showQQWindow(getActivity(), ib_qq, list_mr_qq, gwimg);
			}

			break;
		case R.id.ib_wx2:// 顾问的微信群
			if (userId == null || userId.equals("")) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				showWXWindow(getActivity(), ib_wx, list_mr_wx, gwimg);
			}

			break;
		case R.id.add_zixun_btn: // 添加咨询师的按钮

			if (userId == null || userId.equals("")) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				initPopWindow();
			}

			break;
		case R.id.ll_phone:
			// Phone contact does not require login.
			Call();
			break;
		}
	}

	/**
	 * 拨打联系电话的方法
	 */
	private void Call() {
		// Confirms before dialing, because ACTION_CALL places the call directly and needs the
		// call-phone permission.
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity()).setTitle("联系我们")
				.setMessage("是否拨打电话  0123-45678901").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "012345678901"));
						startActivity(intent);
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	// 显示QQ群
	private void showQQWindow(Context context, View parent, final List<WxDao> list, final String img) {
		// 获取自定义布局文件qq_pop.xml的视图
		View vPopupWindow = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.qq_pop, null, false);
		// The popup is the screen width minus 180 px by half the screen height; for example,
		// 1080x1920 gives 900x960.
		vPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_big_bg));
		// 创建PopupWindow实例,宽度和高度
		final PopupWindow pw = new PopupWindow(vPopupWindow, ScreenUtils.getScreenWidth(getActivity()) - 180,
				ScreenUtils.getScreenHeight(getActivity()) / 2, true);
		// 自定义控件的初始化
		MyListView lv_pop = (MyListView) vPopupWindow.findViewById(R.id.lv_qq);
		ImageView iv_wx = (ImageView) vPopupWindow.findViewById(R.id.iv_wx);

		iv_wx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("momo", "保存的图片" + img);
				saveWechat(img);
			}
		});

		final WindowManager windowManager = getActivity().getWindowManager();
		windowManager.getDefaultDisplay();
		// Dims the activity to half opacity while the popup is open; the dismiss listener restores
		// alpha to 1.
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = 0.5f;
		getActivity().getWindow().setAttributes(lp);
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
				lp.alpha = 1f;
				getActivity().getWindow().setAttributes(lp);
			}
		});
		QQAdapter adapter = new QQAdapter(getActivity(), list);
		lv_pop.setAdapter(adapter);
		lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
				// Tapping a QQ group starts the join through its key, then closes the popup; the
				// dismiss restores the screen alpha.
				joinQQGroup(list.get(position).getKey());
				pw.dismiss();
			}
		});
		// A background drawable together with setOutsideTouchable lets a touch outside the popup
		// dismiss it.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		// 显示popupWindow
		pw.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	/**
	 * Asks for confirmation, then downloads and saves the image at url through saveQR.
	 */
	protected void AlertDialog(final String url) {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity()).setTitle("图片下载")
				.setMessage("是否下载该图片?").setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						saveQR(url);
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	// 显示微信群
	private void showWXWindow(Context context, View parent, final List<WxDao> list, final String img) {
		// 获取自定义布局文件wx_pop.xml的视图
		View vPopupWindow = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.wx_pop, null, false);
		vPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_big_bg));
		// 创建PopupWindow实例,宽度和高度
		final PopupWindow pw = new PopupWindow(vPopupWindow, ScreenUtils.getScreenWidth(getActivity()) - 180,
				ScreenUtils.getScreenHeight(getActivity()) / 2, true);

		// 自定义控件的初始化
		MyGridView lv_pop = (MyGridView) vPopupWindow.findViewById(R.id.gv_wx);
		// The top image of the WeChat popup saves the gwimg QR, while grid items save their own QR
		// path.
		ImageView iv_wx = (ImageView) vPopupWindow.findViewById(R.id.iv_wx);

		iv_wx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("momo", "保存的图片" + img);
				saveWechat(img);
			}
		});

		final WindowManager windowManager = getActivity().getWindowManager();
		windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = 0.5f;
		getActivity().getWindow().setAttributes(lp);
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
				lp.alpha = 1f;
				getActivity().getWindow().setAttributes(lp);
			}
		});
		WxAdapter adapter = new WxAdapter(getActivity(), list);
		lv_pop.setAdapter(adapter);
		lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
				// WeChat groups are joined by scanning, so a grid tap offers to save that group's
				// QR image.
				saveWechat(list.get(position).getUrl());
				pw.dismiss();
			}
		});
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		// 显示popupWindow
		pw.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	// 保存微信群
	private void saveWechat(final String qr) {
		// The message explains that WeChat groups have no number, so the QR image is saved for the
		// user to scan later; only "OK" starts saveQR.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("是否加微信群")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						saveQR(qr);
					}
				})
				.setMessage("由于微信没有群号，所有只能把二维码保存下来，之后用微信去扫描加群")
				.setNeutralButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						dialogInterface.dismiss();
					}
				});
		builder.create().show();
	}

	private void saveQR(final String qr) {
		// Shown before the download thread starts; it is cancelable, so the user can close it if
		// the thread ends on an exception.
		mLoadingDialog = ProgressDialog.show(getActivity(), null, "图片保存中...", true, true, cancelListener);
		mLoadingDialog.setCancelable(true);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// qr is a path relative to Contants.HTTP_Url, the same base used by the image
					// loader in getInfo.
					URL imgUrl = new URL(Contants.HTTP_Url + qr);

					HttpURLConnection urlConn = (HttpURLConnection) imgUrl.openConnection();
					urlConn.setDoInput(true);
					urlConn.connect();

					InputStream is = urlConn.getInputStream();
					// decodeStream yields null when the reply is not a decodable image; the UI
					// step below checks for that.
					bitmap = BitmapFactory.decodeStream(is);
					is.close();

					// Saving touches the dialog and views, so it runs on the UI thread after the
					// download finishes off it.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// 刷新UI
							if (bitmap == null) { // the reply was no image
								mLoadingDialog.dismiss();
								Toast.makeText(getActivity(), "图片保存失败", Toast.LENGTH_SHORT).show();
								return;
							}
							// saveImageToGallery dismisses mLoadingDialog itself once the file is
							// written.
							saveImageToGallery(getActivity(), bitmap);
						}
					});
				} catch (MalformedURLException e) {
					// On these exceptions only the stack trace is printed; the loading dialog
					// stays until the user cancels it.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 输入qq号的pop
	private void initPopWindow() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_window_zixun, null);
		// 参数说明
		// view 控制的主View参看值。
		// widthxheight 整体的窗口大小。
		// true 如果为true则认为使用软键盘，用来相应遮挡部分
		// 创建完这个就可以显示了。
		popupWindow = new PopupWindow(view, dp2px(300), dp2px(200), true);
		// This popup is 300x200 dp and focusable, so the EditText can take the soft keyboard.
		add_qq_btn = (Button) view.findViewById(R.id.tj_btn);
		qq_et = (EditText) view.findViewById(R.id.qq_et);
		add_qq_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 添加咨询师qq的网络请求
				qq = qq_et.getText().toString().trim();
				// 先判断这个qq是否已经存在了
				if (qq != null && !qq.equals("")) {
					// Compared against the QQ numbers from the last getInfo load, so re-adding a
					// listed consultant is refused without a request.
					if (list_qq.contains(qq)) {
						Toast.makeText(getActivity(), "已添加过该顾问", Toast.LENGTH_SHORT).show();
					} else {
						// addRequestQQ reads the trimmed number from the qq field set just above.
						addRequestQQ();
					}
				} else {
					Toast.makeText(getActivity(), "请输入qq号", Toast.LENGTH_SHORT).show();
				}
			}
		});
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		new ColorDrawable(Color.TRANSPARENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/**
	 * Posts the QQ number entered in the add popup; on status "1001" it closes the popup and
	 * reloads through getInfo, which also refreshes list_qq for later duplicate checks.
	 */
	protected void addRequestQQ() {

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String timestamp = System.currentTimeMillis() / 1000 + "";
		String userId = MySPUtils.getString(getActivity(), "userId", "");
		String token = MySPUtils.getString(getActivity(), "token", "");
		// The login is checked again from preferences; with no userId no request is sent.
		if (userId == null || userId.equals("")) {
			Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
		} else {
			String randomString = RandomString.getRandomString(20);
			// Unlike the delete request, paramsInfo is not part of the signed string; only userId,
			// timestamp, randomString, endpoint and key are.
			String sign = userId + timestamp + randomString + Contants.add_QQ + Contants.key;
			sign = MD5Encryption.string2MD5(sign);
			params.put("timestamp", timestamp);
			params.put("userId", userId);
			params.put("randomString", randomString);
			params.put("sign", sign);

			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("qq", qq);
				jsonObject.put("token", token);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String paramsInfo = jsonObject.toString();

			String ivParameter = "9502385083048238";// 16位偏移量
			try {
				paramsInfo = AESOperate.Encrypt(paramsInfo, randomString.substring(0, 16), ivParameter);
			} catch (Exception e) {
				e.printStackTrace();
			} // 对称加密的密钥，密钥长度必须为 16 位
			params.put("paramsInfo", paramsInfo);
			client.post(Contants.add_QQ, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					super.onSuccess(statusCode, response);
					try {
						if (response.getString("status").equals("1001")) {
							Toast.makeText(getActivity(), "添加成功", Toast.LENGTH_SHORT).show();
							// popupWindow is the field set in initPopWindow, which is the only
							// caller path to this request.
							popupWindow.dismiss();
							getInfo();
						} else {
							// Any other status is reported as the consultant not being found.
							Toast.makeText(getActivity(), "搜索不到该顾问，请重新添加", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			});
		}
	}

	/**
	 * Writes bmp as a quality-100 JPEG into a "detail123" folder on external storage, adds it to
	 * the MediaStore gallery, asks the media scanner to index it, and then opens the WeChat client
	 * if one is installed. It dismisses mLoadingDialog, so it relies on saveQR having created that
	 * dialog first.
	 */
	public void saveImageToGallery(Context context, Bitmap bmp) {  
        // 首先保存图片  
        File appDir = new File(Environment.getExternalStorageDirectory(), "detail123");  
        if (!appDir.exists()) {  
            // mkdir creates only this one folder level under the external storage root.
            appDir.mkdir();  
        }  
        // Named by the current millisecond, for example 1234567.jpg, so repeated saves get
        // different files.
        String fileName = System.currentTimeMillis() + ".jpg";  
        File file = new File(appDir, fileName);  
        try {  
            FileOutputStream fos = new FileOutputStream(file);  
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);  
            fos.flush();  
            fos.close();  
        } catch (FileNotFoundException e) {  
            e.printStackTrace();  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
        // 其次把文件插入到系统图库  
        if (!bmp.isRecycled()) {  
            System.gc();  
        }  
        try {  
            // insertImage reads the file just written; if the write failed, the
            // FileNotFoundException here is only printed.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),  
                    file.getAbsolutePath(), fileName, null);  
        } catch (FileNotFoundException e) {  
            e.printStackTrace();  
        }  
        // 最后通知图库更新  
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);  
        Uri uri = Uri.fromFile(file);  
        intent.setData(uri);  
        context.sendBroadcast(intent);  
        mLoadingDialog.dismiss();
        Toast.makeText(context, "已保存在图库" + file.getAbsolutePath(),  
                Toast.LENGTH_SHORT).show();  
        
        // After saving, WeChat is opened at its launcher so the user can scan the saved QR;
        // without it a toast says the client is missing.
        if (Judge.isWeixinAvilible(getActivity())) {
    		Intent wechatIntent = new Intent();
    		ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
    		wechatIntent.setAction(Intent.ACTION_MAIN);
    		wechatIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    		wechatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 如果是服务里调用，必须加入new task标识
    		wechatIntent.setComponent(cmp);
    		startActivity(wechatIntent);
    	}else {
    		Toast.makeText(getActivity(), "没有安装微信客户端", Toast.LENGTH_SHORT).show();
    	}
    }  
	
	/**
	 * 发起手Q客户端加群流程
	 * 
	 * @param key
	 * 
	 * @return 返回true表示呼起手Q成功，返回false表示呼起失败
	 */
	public boolean joinQQGroup(String key) {
		// Returns false when no installed app can handle the chat URI, since startActivity then
		// throws and the exception is caught.
		Intent intent = new Intent();
		intent.setData(Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + key + "&version=1"));
		try {
			startActivity(intent);
			return true;
		} catch (Exception e) {
			// 未安装手Q或安装的版本不支持
			return false;
		}
	}

}
