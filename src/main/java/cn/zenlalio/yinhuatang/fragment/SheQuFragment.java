/*
 * Shows a community feed in three swipeable tabs, latest, hottest and nearby, chosen by the status
 * string "0", "1" or "2". Each pager page has its own AutoListView, but all three share one
 * adapter over the single list field, so the list holds rows of one feed at a time. Showing the
 * view, switching tabs or returning from the post screen calls requestPj1 to replace the list with
 * page 1 of five rows. Pull-to-refresh and load-more go through requestPj, which tracks pageNow,
 * and both drop replies whose tab no longer matches status. An AMap location client fills latitude
 * and longitude for the nearby tab, and the detail screen's result updates the clicked row in
 * place.
 */
package cn.zenlalio.yinhuatang.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.adapter.SheQuEvalutedAdapter;
import cn.zenlalio.yinhuatang.adapter.SheQuFragmentAdapter;
import cn.zenlalio.yinhuatang.dao.MoreEvalutednSheQuDao;
import cn.zenlalio.yinhuatang.dao.SheQuDao;
import cn.zenlalio.yinhuatang.loginandregist.LoginActivity;
import cn.zenlalio.yinhuatang.shequ.SheQuActvity;
import cn.zenlalio.yinhuatang.shequ.SheQuDetailActivity;
import cn.zenlalio.yinhuatang.utils.AutoListView;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.MySPUtils;
import cn.zenlalio.yinhuatang.utils.RandomString;
import cn.zenlalio.yinhuatang.utils.https.MD5Encryption;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for clicks, location fixes and the list views' refresh and load events;
 * onRefresh and onLoad pick the list view from status, not from the view that fired.
 */
public class SheQuFragment extends Fragment implements View.OnClickListener,AMapLocationListener,AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	
	private Button back_btn;
	private ImageView im_title;
	private TextView tv_title; 
	private ViewPager viewPager;
	
	/**
	 * Indicator texts, one per tab; setTextViewInvisible hides all three and the caller then shows
	 * the one for the chosen tab.
	 */
	private TextView sehqu_zx_tv;
	private TextView sehqu_zr_tv;
	private TextView sehqu_fj_tv;
	
	/**
	 * Clickable tab labels; onClick maps each to a pager index and a status value.
	 */
	private TextView sehqu_zx_ll;
	private TextView sehqu_zr_ll;
	private TextView sehqu_fj_ll;
	
	/**
	 * One list view per pager page, each inflated from the same item layout and all bound to the
	 * one adapter.
	 */
	private AutoListView shequ_zx_lv;
	private AutoListView shequ_zr_lv;
	private AutoListView shequ_fj_lv;
	
	private SheQuEvalutedAdapter adapter;
	
	private List<View> listView;
	private List<SheQuDao> shequDaos;
	
	private float startX;
	private float endX;
	private float startY;
	private float endY;
	private int scrollNum = 1;
	private String status = "0";//0:最新，1:最热，2:附近
	/**
	 * Set on each location fix as a decimal string and null until the first fix; with no
	 * longitude, requestPj stops a nearby request while requestPj1 sends it without coordinates.
	 */
	private String latitude;//纬度
    private String longitude;//经度
    
    private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	private String userId;
	private ProgressDialog mLoadingDialog = null;
	
	/**
	 * Page last asked for by refresh or load-more; every tab switch resets it to 1, and requestPj1
	 * is given page 1 directly.
	 */
	private int pageNow = 1;
	private int pageSize = 0;
	private int currentPage = 0;
	/**
	 * The backing list for all three list views; it is not reassigned outside onCreateView, only
	 * cleared and refilled, so the adapter built over it keeps seeing the current rows.
	 */
	List<MoreEvalutednSheQuDao> list;	
	/**
	 * Request codes for detail screens opened from each tab and for the post screen;
	 * onActivityResult tells only the post code apart from the rest.
	 */
	private int REQUEST_ZX_CODE = 20;
	private int REQUEST_ZR_CODE = 21;
	private int REQUEST_FJ_CODE = 22;
	private int REQUEST_FB_CODE = 23;
	/**
	 * Row last opened in the detail screen; onActivityResult writes the returned counts into this
	 * same object.
	 */
	private MoreEvalutednSheQuDao sheQuDao;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.shequ_fm, null);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		// Created before initView, because initItemView builds the adapter over this list.
		list = new ArrayList<MoreEvalutednSheQuDao>();
		list_img = new ArrayList<String>();
		initView(view);
		setTextViewInvisible();
		sehqu_zx_tv.setVisibility(View.VISIBLE);
		// Page 1 of the latest feed, five rows, into the first tab.
		requestPj1(1,5,shequ_zx_lv);
     	
		// Each fix, every 2000 ms while the client runs, arrives in onLocationChanged and only
		// updates the coordinate fields.
		locationClient = new AMapLocationClient(getActivity().getApplicationContext());
		locationOption = new AMapLocationClientOption();
		//设置返回地址信息
		locationOption.setNeedAddress(true);
		/**
		 * 设置定位间隔,单位毫秒
		 */
		locationOption.setInterval(2000l);
		/**
		 * 设置是否优先返回GPS定位结果
		 */
		locationOption.setGpsFirst(true);
		//给定位客户端对象设置定位参数
		locationClient.setLocationListener(this);
		locationClient.setLocationOption(locationOption);
		// Started after the first request is sent, so that request carries no coordinates; it is
		// for the latest tab, which does not add them.
		locationClient.startLocation();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Fetches one page for refresh (isauto false) or load-more (isauto true) of the feed named by
	 * status. On a "1001" or a stale reply it ends lv's refresh or load state; a refresh replaces
	 * the shared list with the page and a load-more appends it. The pageNow parameter shadows the
	 * field, which only the missing-location path changes.
	 */
	private void requestPj(final int pageNow,int pageSize,final AutoListView lv, final boolean isauto) {
		// Tab at send time, compared with status when the reply arrives.
		final String sent = status;
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Whole seconds since the epoch; with the 20-character random string it makes each sign
		// differ.
		String timestamp = System.currentTimeMillis() / 1000 + "";
		String randomString = RandomString.getRandomString(20);
		
		// The hash covers status, timestamp, randomString, the endpoint constant and the key, in
		// that order; pageNow, pageSize, userId and the coordinates are sent but not hashed.
		String content =status + timestamp + randomString +Contants.get_shequ_pl + Contants.key;
		content = MD5Encryption.string2MD5(content);
		
		// userId is added only when a login stored one; an empty stored value leaves the field
		// out.
		String userId = MySPUtils.getString(getActivity(), "userId", "");
		if (userId != null && !userId.equals("")) {
			params.put("userId", userId);
		}
		
		params.put("timestamp", timestamp);
		params.put("randomString", randomString);
		params.put("pageNow", pageNow + "");
		params.put("pageSize", pageSize + "");
		params.put("status", status);
		// On the nearby tab, a missing longitude shows a short toast and returns before any
		// request is sent, ending the list's refresh or load; a load-more gives its page back.
		// A missing latitude alone is still sent.
		if (status.equals("2")) {
			if (latitude != null && !latitude.equals("")) {
				params.put("latitude", latitude);
			}
			if (longitude != null && !longitude.equals("")) {
				params.put("longitude", longitude);
			}else{
				Toast.makeText(getActivity(), "定位失败" , Toast.LENGTH_SHORT).show();
				if (isauto) {
					SheQuFragment.this.pageNow--;
					lv.onLoadComplete();
				}else{
					lv.onRefreshComplete();
				}
				return;
			}
		}
		
		params.put("sign", content);
		
		client.post(Contants.get_shequ_pl,params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				// The tab changed while this page was on its way: its rows belong to another feed.
				if (!sent.equals(status)) {
					lv.onRefreshComplete();
					lv.onLoadComplete();
					return;
				}
				try {
					// "1001" is the only status handled as data; any other reply is shown as raw
					// JSON in a toast and changes nothing. A missing field throws JSONException,
					// which is printed and dropped.
					if(response.getString("status").equals("1001")){
						MoreEvalutednSheQuDao dao = null;
						// Rows are built into this local list, which shadows the field, so a
						// JSONException part way through drops the whole page and leaves the shown
						// list as it was.
						List<MoreEvalutednSheQuDao> list = new ArrayList<MoreEvalutednSheQuDao>();
						JSONArray jsonArray = response.getJSONArray("info");
						for (int i = 0; i < jsonArray.length(); i++) {
							// A fresh image list per row; reusing one would give every row of the
							// page the same images.
							list_img = new ArrayList<String>();
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							dao = new MoreEvalutednSheQuDao();
							// Avatar and image paths come back relative and get Contants.HTTP_Url
							// prepended.
							dao.setUser_img_url( Contants.HTTP_Url + jsonObject.getString("headImg"));
							dao.setUser_name( jsonObject.getString("userName"));
							dao.setDate( jsonObject.getString("dateTime"));
							dao.setUserId(jsonObject.getString("userId"));
							dao.setEvaluted_content( jsonObject.getString("content"));
							dao.setId( jsonObject.getString("id"));
							dao.setNumberOfStars( jsonObject.getString("clickLike"));
							dao.setCommentCounts(jsonObject.getString("commentCounts"));
							dao.setIscheck(false);
							// Read only on the nearby tab; status equals sent here because of the
							// check above.
							if (status.equals("2")) {
								dao.setDistance(jsonObject.getString("distance"));
							}
							dao.setNumberOfStars( jsonObject.getString("clickLike"));
							// Only non-empty img1 to img5 are kept, in order, so a row carries
							// zero to five image URLs.
							if (jsonObject.getString("img1") != null && !jsonObject.getString("img1").equals("")) {list_img.add( Contants.HTTP_Url + jsonObject.getString("img1"));}
							if (jsonObject.getString("img2") != null && !jsonObject.getString("img2").equals("")) {list_img.add( Contants.HTTP_Url + jsonObject.getString("img2"));}
							if (jsonObject.getString("img3") != null && !jsonObject.getString("img3").equals("")) {list_img.add( Contants.HTTP_Url + jsonObject.getString("img3"));}
							if (jsonObject.getString("img4") != null && !jsonObject.getString("img4").equals("")) {list_img.add( Contants.HTTP_Url + jsonObject.getString("img4"));}
							if (jsonObject.getString("img5") != null && !jsonObject.getString("img5").equals("")) {list_img.add( Contants.HTTP_Url + jsonObject.getString("img5"));}
							dao.setList(list_img);
							dao.setUserStatus(jsonObject.getString("userStatus"));
							list.add(dao);
							}
						if (isauto) {
							SheQuFragment.this.list.addAll(list);
							
							if(SheQuFragment.this.list!=null){
								// Gets the size of this page, not of the whole list: a 5-row page
								// appended to 10 shown rows passes 5.
								lv.setResultSize(list.size());
								lv.onLoadComplete();
								adapter.notifyDataSetChanged();
							}
						}else{
							if(SheQuFragment.this.list!=null){
								// Emptying first makes index 0 below also the end, so a refresh
								// leaves exactly the new page.
								SheQuFragment.this.list.clear();
							}
							SheQuFragment.this.list.addAll(0,list);
							
							if(SheQuFragment.this.list!=null){
								lv.onRefreshComplete();
								lv.setResultSize(list.size());
								adapter.notifyDataSetChanged();
							}
						}
						
					}else{
						Toast.makeText(getActivity(), response.toString(), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	List<String> list_img ;
	/**
	 * Loads the first screen of the current tab and rebinds lv to the shared adapter. Unlike requestPj,
	 * it reports neither refresh nor load completion to the list view.
	 */
	private void requestPj1(int pageNow,int pageSize,final AutoListView lv) {
		final String sent = status;
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String timestamp = System.currentTimeMillis() / 1000 + "";
		String randomString = RandomString.getRandomString(20);
		
		String content =status + timestamp + randomString +Contants.get_shequ_pl + Contants.key;
		content = MD5Encryption.string2MD5(content);
		
		String userId = MySPUtils.getString(getActivity(), "userId", "");
		if (userId != null && !userId.equals("")) {
			params.put("userId", userId);
		}
		
		params.put("timestamp", timestamp);
		params.put("randomString", randomString);
		params.put("pageNow", pageNow + "");
		params.put("pageSize", pageSize + "");
		params.put("status", status);
		// A missing longitude does not stop this request; the nearby feed is then asked without
		// one or both coordinates.
		if (status.equals("2")) {
			if (latitude != null && !latitude.equals("")) {
				params.put("latitude", latitude);
			}
			if (longitude != null && !longitude.equals("")) {
				params.put("longitude", longitude);
			}
		}
		
		params.put("sign", content);
		
		client.post(Contants.get_shequ_pl,params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				// The tab changed while this page was on its way: its rows belong to another feed.
				if (!sent.equals(status)) {
					return;
				}
				try {
					if(response.getString("status").equals("1001")){
						MoreEvalutednSheQuDao dao = null;
						List<MoreEvalutednSheQuDao> lists = new ArrayList<MoreEvalutednSheQuDao>();
						JSONArray jsonArray = response.getJSONArray("info");

						// The shared list is emptied before parsing and rows go straight into it;
						// the adapter hears of the change only after the loop.
						if (list != null)list.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							list_img = new ArrayList<String>();
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							dao = new MoreEvalutednSheQuDao();
							dao.setUser_img_url( Contants.HTTP_Url + jsonObject.getString("headImg"));
							dao.setUser_name( jsonObject.getString("userName"));
							dao.setDate( jsonObject.getString("dateTime"));
							dao.setUserId(jsonObject.getString("userId"));
							dao.setEvaluted_content( jsonObject.getString("content"));
							dao.setCommentCounts(jsonObject.getString("commentCounts"));
							dao.setId( jsonObject.getString("id"));
							dao.setNumberOfStars( jsonObject.getString("clickLike"));
							dao.setIscheck(false);
							if (status.equals("2")) {
								dao.setDistance(jsonObject.getString("distance"));
							}
							dao.setUserStatus(jsonObject.getString("userStatus"));
							dao.setNumberOfStars( jsonObject.getString("clickLike"));
							if (jsonObject.getString("img1") != null && !jsonObject.getString("img1").equals("")) {list_img.add( Contants.HTTP_Url + jsonObject.getString("img1"));}
							if (jsonObject.getString("img2") != null && !jsonObject.getString("img2").equals("")) {list_img.add( Contants.HTTP_Url + jsonObject.getString("img2"));}
							if (jsonObject.getString("img3") != null && !jsonObject.getString("img3").equals("")) {list_img.add( Contants.HTTP_Url + jsonObject.getString("img3"));}
							if (jsonObject.getString("img4") != null && !jsonObject.getString("img4").equals("")) {list_img.add( Contants.HTTP_Url + jsonObject.getString("img4"));}
							if (jsonObject.getString("img5") != null && !jsonObject.getString("img5").equals("")) {list_img.add( Contants.HTTP_Url + jsonObject.getString("img5"));}
							dao.setList(list_img);
							list.add(dao);
						}
						// The one adapter over the shared list tells all three list views, and lv
						// is bound to it again.
						adapter.notifyDataSetChanged();
						lv.setAdapter(adapter);
					}else{
						Toast.makeText(getActivity(), response.toString(), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Finds the header and tab views, builds the three page views and wires the pager so that
	 * swiping to a page does the same reset and reload as clicking its tab.
	 */
	private void initView(View view) {
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("社区");
		back_btn = (Button) view.findViewById(R.id.bt_back);
		back_btn.setVisibility(View.INVISIBLE);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		im_title = (ImageView) view.findViewById(R.id.im_title);
		im_title.setBackgroundResource(R.drawable.write_selector);
		
		sehqu_zx_ll = (TextView) view.findViewById(R.id.sehqu_zx_ll);
		sehqu_zr_ll = (TextView) view.findViewById(R.id.sehqu_zr_ll);
		sehqu_fj_ll = (TextView) view.findViewById(R.id.sehqu_fj_ll);
		
		sehqu_zx_tv= (TextView) view.findViewById(R.id.sehqu_zx_tv);
		sehqu_zr_tv= (TextView) view.findViewById(R.id.sehqu_zr_tv);
		sehqu_fj_tv= (TextView) view.findViewById(R.id.sehqu_fj_tv);
		shequDaos  = new ArrayList<>();
		
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		listView = new ArrayList<View>();
		initItemView();
		
		back_btn.setOnClickListener(this);
		im_title.setOnClickListener(this);
		sehqu_zx_ll.setOnClickListener(this);
		sehqu_zr_ll.setOnClickListener(this);
		sehqu_fj_ll.setOnClickListener(this);
		
		// Pages are the three views initItemView added to listView, so positions 0, 1 and 2 are
		// latest, hottest and nearby.
		viewPager.setAdapter(new SheQuFragmentAdapter(listView));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Each branch sets status and resets pageNow before requestPj1, so that request's
				// stale check compares against the new tab.
				if (position == 0) {
					setTextViewInvisible();
					status = "0";
					pageNow=1;
					sehqu_zx_tv.setVisibility(View.VISIBLE);
					requestPj1(1,5,shequ_zx_lv);
				}
				if (position == 1) {
					setTextViewInvisible();
					status = "1";
					pageNow=1;
					sehqu_zr_tv.setVisibility(View.VISIBLE);
					requestPj1(1,5,shequ_zr_lv);
				}
				if (position == 2) {
					setTextViewInvisible();
					status = "2";
					pageNow=1;
					sehqu_fj_tv.setVisibility(View.VISIBLE);
					 requestPj1(1,5,shequ_fj_lv);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener()
    {

        @Override
        public void onCancel(DialogInterface dialog)
        {
            mLoadingDialog.dismiss();
        }
    };
	/**
	 * Inflates the item layout three times, one per tab, and gives each list view the same
	 * listeners and adapter; only the nearby click also passes status and the row's distance to
	 * the detail screen.
	 */
	private void initItemView() {
		View view_zx = null;
		view_zx = LayoutInflater.from(getActivity()).inflate(R.layout.shequ_item_view1, null);
		View view_zr = null;
		view_zr = LayoutInflater.from(getActivity()).inflate(R.layout.shequ_item_view1, null);
		View view_fj = null;
		view_fj = LayoutInflater.from(getActivity()).inflate(R.layout.shequ_item_view1, null);
		
		shequ_zx_lv = (AutoListView) view_zx.findViewById(R.id.shequ_lv);
		shequ_zr_lv = (AutoListView) view_zr.findViewById(R.id.shequ_lv);
		shequ_fj_lv = (AutoListView) view_fj.findViewById(R.id.shequ_lv);
		
		shequ_zx_lv.setOnRefreshListener(this);
		shequ_zx_lv.setOnLoadListener(this);
		shequ_zr_lv.setOnRefreshListener(this);
		shequ_zr_lv.setOnLoadListener(this);
		shequ_fj_lv.setOnRefreshListener(this);
		shequ_fj_lv.setOnLoadListener(this);
		
		adapter = new SheQuEvalutedAdapter(list,getActivity());
		
		shequ_zx_lv.setAdapter(adapter);
		shequ_zr_lv.setAdapter(adapter);
		shequ_fj_lv.setAdapter(adapter);
		
		shequ_zx_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long rowId) {
				Intent intent = new Intent(getActivity(),SheQuDetailActivity.class);
				// Rows are read at position-1: with 5 rows, positions 1 to 5 map to indices 0 to
				// 4, and the guard lets no position above list.size() through.
				if (position<=list.size()) {
					// Kept so onActivityResult can update this row when the detail screen returns.
					sheQuDao =list.get(position-1);
					intent.putExtra("id", list.get(position-1).getId());
					startActivityForResult(intent, REQUEST_ZX_CODE);
				}
				
				
			}
		});
		shequ_zr_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long rowId) {
				Intent intent = new Intent(getActivity(),SheQuDetailActivity.class);
				if (position<=list.size()) {
					sheQuDao =list.get(position-1);
					intent.putExtra("id", list.get(position-1).getId());
					startActivityForResult(intent, REQUEST_ZR_CODE);
				}
				
				
			}
		});
		shequ_fj_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long rowId) {
				Intent intent = new Intent(getActivity(),SheQuDetailActivity.class);
				if (position<=list.size()) {
					sheQuDao =list.get(position-1);
					intent.putExtra("id", list.get(position-1).getId());
					intent.putExtra("status",status);
					intent.putExtra("distance",list.get(position-1).getDistance());
					startActivityForResult(intent, REQUEST_FJ_CODE);
				}
				
				
			}
		});
		
		// The order of adds fixes the pager positions.
		listView.add(view_zx);
		listView.add(view_zr);
		listView.add(view_fj);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.im_title:
			 // Posting needs a stored userId; without one the login screen opens and nothing is
			 // reloaded.
			 userId = MySPUtils.getString(getActivity(), "userId", "");
				if(userId==null||userId.equals("")){
					Intent login = new Intent(getActivity(),LoginActivity.class);
					startActivity(login);
					return;
				}else{
					
					Intent fabuIntent = new Intent(getActivity(),SheQuActvity.class);
					// REQUEST_FB_CODE makes onActivityResult reload page 1 of the current tab when
					// the post screen returns.
					startActivityForResult(fabuIntent,REQUEST_FB_CODE);

				}
			break;
		case R.id.sehqu_zx_ll:
			// When the page actually changes, setCurrentItem also fires onPageSelected, which does
			// the same reset and request; on the tab already shown only the lines below run.
			viewPager.setCurrentItem(0);
			setTextViewInvisible();
			status = "0";
			pageNow = 1;
			requestPj1(1,5,shequ_zx_lv);
			sehqu_zx_tv.setVisibility(View.VISIBLE);
			break;
		case R.id.sehqu_zr_ll:
			viewPager.setCurrentItem(1);
			setTextViewInvisible();
			status = "1";
			pageNow = 1;
			requestPj1(1,5,shequ_zr_lv);
			sehqu_zr_tv.setVisibility(View.VISIBLE);
			break;
		case R.id.sehqu_fj_ll:
			viewPager.setCurrentItem(2);
			setTextViewInvisible();
			status = "2";
			pageNow = 1;
			requestPj1(1,5,shequ_fj_lv);
			sehqu_fj_tv.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	/**
	 * The location client is destroyed and cleared on pause; the null checks here and in onDestroy
	 * let whichever runs first release it and the other skip.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(locationClient!=null){
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;	
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(locationClient!=null){
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;	
		}
	}

	/**
	 * 将所有导航条文字隐藏
	 * */
	private void setTextViewInvisible() {
		sehqu_zx_tv.setVisibility(View.INVISIBLE);
		sehqu_zr_tv.setVisibility(View.INVISIBLE);
		sehqu_fj_tv.setVisibility(View.INVISIBLE);
		
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Overwrites both coordinates on each fix; nothing reloads the list, so the next nearby
		// request picks them up.
		latitude = String.valueOf(aMapLocation.getLatitude());
	      longitude = String.valueOf(aMapLocation.getLongitude());
	}

	@Override
	public void onLoad() {
		// Advances the page before asking for it, e.g. 2 to 3; if the nearby tab has no longitude,
		// requestPj puts it back to 2.
		pageNow++;
	if(status.equals("0")){
		requestPj(pageNow,5,shequ_zx_lv,true);
	}
	if(status.equals("1")){
		requestPj(pageNow,5,shequ_zr_lv,true);
	}
	if(status.equals("2")){
		requestPj(pageNow,5,shequ_fj_lv,true);
	}
	
	}

	@Override
	public void onRefresh() {
		// Resets to page 1 and refreshes the current tab's list view; exactly one branch runs,
		// since status only ever holds "0", "1" or "2".
		pageNow = 1;
		if(status.equals("0")){
			requestPj(pageNow,5,shequ_zx_lv,false);
		}
		if(status.equals("1")){
			requestPj(pageNow,5,shequ_zr_lv,false);
		}
		if(status.equals("2")){
			requestPj(pageNow,5,shequ_fj_lv,false);
		}
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A return from the post screen reloads page 1 of the current tab whatever the result
		// code. Any other return with data patches the last opened row with the returned comment
		// count, like count and user status and redraws; the row object sits in the shared list,
		// so no reload is needed.
		if (requestCode==REQUEST_FB_CODE) {
			if(status.equals("0")){
				requestPj1(1,5,shequ_zx_lv);
			}
			if(status.equals("1")){
				requestPj1(1,5,shequ_zr_lv);
			}
			if(status.equals("2")){
				requestPj1(1,5,shequ_fj_lv);
			}
		}else if (data != null && !"".equals(data.getStringExtra("dianzan"))){
		String commentCounts = data.getStringExtra("commentCounts");	
		String dianzan = data.getStringExtra("dianzan");	
		String statusUser = data.getStringExtra("statusUser");	
		sheQuDao.setCommentCounts(commentCounts);
		sheQuDao.setUserStatus(statusUser);
		sheQuDao.setNumberOfStars(dianzan);
			adapter.notifyDataSetChanged();
		}
		
	}
}
