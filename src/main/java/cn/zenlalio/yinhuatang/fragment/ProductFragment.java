/*
 * Shows a product page with three server-fed parts: a cycling advert banner, a category grid and a
 * product list. Each part is filled by its own POST request, all started while the view is built.
 * Each request makes a fresh random string and hashes it with other request fields into an MD5
 * sign. Each callback then appends parsed rows to a list that an adapter or the banner reads. Taps
 * on banner, list or grid items open other screens by passing the tapped row's id. The header
 * buttons send users without a stored userId to login; otherwise they open ShopCastActivity or
 * send a request whose returned status picks the next screen.
 */
package cn.zenlalio.yinhuatang.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.adapter.CPAdapter;
import cn.zenlalio.yinhuatang.adapter.Product_VarietyAdapter;
import cn.zenlalio.yinhuatang.chanpin.GoodsDetailActivity;
import cn.zenlalio.yinhuatang.chanpinliebiao.ChanPinLieBiaoActivity;
import cn.zenlalio.yinhuatang.dao.CPDao;
import cn.zenlalio.yinhuatang.dao.GuangGaoDao;
import cn.zenlalio.yinhuatang.dao.VarietyDao;
import cn.zenlalio.yinhuatang.loginandregist.LoginActivity;
import cn.zenlalio.yinhuatang.mine.ApplyFenXiaoActivity;
import cn.zenlalio.yinhuatang.mine.DLActivity;
import cn.zenlalio.yinhuatang.mine.FenXiaoActivity;
import cn.zenlalio.yinhuatang.shopcast.ShopCastActivity;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.ImageCycleView;
import cn.zenlalio.yinhuatang.utils.MyDialog;
import cn.zenlalio.yinhuatang.utils.MyGridView;
import cn.zenlalio.yinhuatang.utils.MyListView;
import cn.zenlalio.yinhuatang.utils.MySPUtils;
import cn.zenlalio.yinhuatang.utils.RandomString;
import cn.zenlalio.yinhuatang.utils.T;
import cn.zenlalio.yinhuatang.utils.https.MD5Encryption;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//产品
public  class ProductFragment extends Fragment implements ImageCycleView.ImageCycleViewListener,View.OnClickListener ,ImageCycleView.TimeCycleListener{
	/**
	 * Grid of categories; it gets an adapter only after request() has filled list.
	 */
	private MyGridView gv_variety;
	private List<VarietyDao> list;
	/**
	 * Backing list shared with cpAdapter; requestCP appends to it and then notifies the adapter,
	 * so it must exist before initView builds the adapter.
	 */
	private List<CPDao> cp_list;
	private MyListView cp_lv;
	private ImageView im_title;
	private CPAdapter cpAdapter;
	private TextView tv_title;
	private TextView back_btn;
	/**
	 * Kept in step with mImageUrl: both gain one entry per advert in the same loop, so a banner
	 * position indexes straight into this list in onImageClick.
	 */
	private List<GuangGaoDao> guangGaoDaos;
	private ImageCycleView mAdView;
	private ArrayList<String> mImageUrl;
	/**
	 * Read from MySPUtils with an empty default; an empty value is treated as not logged in.
	 */
	private String userId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.product_fm, null);
		guangGaoDaos = new ArrayList<>();
		mImageUrl = new ArrayList<>();
		mAdView = (ImageCycleView) view.findViewById(R.id.imagecycle);
		mAdView.setOnCheckedChanged(this);

		// cp_list is created before initView because initView hands it to CPAdapter. requestCP
		// runs after initView because its callback calls cpAdapter.notifyDataSetChanged().
		cp_list = new ArrayList<>();
		userId = MySPUtils.getString(getActivity(), "userId", "");
		initView(view);
		requestCP();
		requestGG();
		return view;
	}
	//获取顶部广告
	private void requestGG() {
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		// Seconds as text, e.g. 12345678 ms becomes "12345". The sign is the MD5 of timestamp,
		// random string, endpoint URL and key joined in that order, so changing the order or any
		// part changes the hash.
		String timestamp = (System.currentTimeMillis()/1000L)+"";
		String randomString =RandomString.getRandomString(20);
		String sign = timestamp+randomString+Contants.get_top_Adviser+Contants.key;
		sign =MD5Encryption.string2MD5(sign);
		params.put("timestamp", timestamp);
		params.put("randomString", randomString);
		params.put("sign", sign);

		client.post(Contants.get_top_Adviser, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				// Skips the response once the fragment is detached, since getActivity() would be
				// null for the message and the adapters.
				if (getActivity() == null) {
					return;
				}
				try {
					// Only status "1001" is parsed; any other status shows the raw response text.
					// A missing field throws JSONException, which is printed, and rows already
					// added stay in place.
					if (response.getString("status").equals("1001")) {
						JSONArray info = response.getJSONArray("info");
						for (int i = 0; i <info.length(); i++) {
							JSONObject jsonObject = info.getJSONObject(i);
							GuangGaoDao dao=new GuangGaoDao();
							dao.setId(jsonObject.getString("commodityId"));
							// The same prefixed image URL goes into the advert row and the banner
							// list, keeping both lists aligned.
							dao.setCommodityImg(Contants.HTTP_Url+jsonObject.getString("commodityImg"));
							guangGaoDaos.add(dao);
							mImageUrl.add(Contants.HTTP_Url+jsonObject.getString("commodityImg"));

						}
						setImageUrl(mImageUrl) ;
					}else{
						T.showShort(getActivity(), response.toString());
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
		});

		
	}

	private void initView(View view) {
		list = new ArrayList<VarietyDao>();
		gv_variety= (MyGridView) view.findViewById(R.id.gv_variety);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		back_btn = (TextView) view.findViewById(R.id.bt_back);
		// The back button is reused as a text button; its clicks reach onClick under R.id.bt_back.
		back_btn.setText("我要推广");
		back_btn.setBackgroundResource(R.color.white);
		back_btn.setTextColor(Color.parseColor("#ff6666"));
		back_btn.setOnClickListener(this);
		im_title = (ImageView) view.findViewById(R.id.im_title);

		tv_title.setText("产品");
		im_title.setBackgroundResource(R.drawable.gw_selector);
		im_title.setOnClickListener(this);
		cp_lv = (MyListView) view.findViewById(R.id.cp_lv);
		cpAdapter = new CPAdapter(cp_list,getActivity());
		cp_lv.setAdapter(cpAdapter);
        cp_lv.setFocusable(false);
		cp_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				Intent intent=new Intent(getActivity(),GoodsDetailActivity.class);
				// arg2 is the tapped row's position in cp_list. is_cp marks a product-list tap,
				// while banner taps send gg_id alone.
				intent.putExtra("gg_id", cp_list.get(arg2).getId());
				intent.putExtra("is_cp",true);
				startActivity(intent);
				
			}
		});
		gv_variety.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				Intent intent=new Intent(getActivity(),ChanPinLieBiaoActivity.class);
				// Positions match list because the grid adapter is built from that same list.
				intent.putExtra("id",list.get(arg2).getId());
				startActivity(intent);
			}
		});
	// Category loading starts here, after list and gv_variety exist, because its callback fills
	// list and sets the grid adapter.
	request();
	}
	
	 protected void setImageUrl(ArrayList<String> imageUrl) {  
	        // An empty list is skipped, so the cycle view is never handed zero images.
	        if (imageUrl.size() > 0) {  
	            mAdView.setImageResources(imageUrl, 0);  
	        }  
	    }  

	// 分类
	private void request() {
		// The dialog shown here is closed on the parsed path, the other-status path and the
		// failure path.
		MyDialog.createDialog(getActivity(), false);
		AsyncHttpClient client = new AsyncHttpClient();
		String randomString = RandomString.getRandomString(20);
		// Unlike the other requests, this sign hashes only the random string and the key, with no
		// timestamp or URL.
		String sign = randomString + Contants.key;
		sign = MD5Encryption.string2MD5(sign);
		client.setTimeout(30000);
		System.out.println("传入参数====randomString==" + randomString);
		System.out.println("sign======" + sign);
		RequestParams params = new RequestParams();
		params.put("sign", sign);
		params.put("randomString", randomString);
		client.post(Contants.GetAllData, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						String status = response.optString("status");
						System.out.println("response======" + response.toString());
						if (status.equals("1001")) {
							try {
							JSONArray info = response.getJSONArray("info");
                            for(int i=0;i<info.length();i++){
                            	VarietyDao dao=new VarietyDao();

								String id = info.getJSONObject(i).optString("id");
								String classificationName = info.getJSONObject(i).optString("classificationName");
								String classificationImg = info.getJSONObject(i).optString("classificationImg");
								dao.setId(id);
								dao.setName(classificationName);
								dao.setUrl(classificationImg);
								list.add(dao);
								System.out.println(info.toString());
							}
							// The adapter is set once after all rows are parsed, because the grid
							// has no adapter before this point.
							gv_variety.setAdapter(new Product_VarietyAdapter(getActivity(), list));
								MyDialog.closeDialog();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// For any status other than "1001", the server's info field is shown
							// as the message.
							MyDialog.closeDialog();
							if (getActivity() == null) {
								return;
							}
							try{
							T.showShort(getActivity(),
									response.getString("info"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						MyDialog.closeDialog();
					}
				});
	}

	/**
	 * Builds length characters, each drawn at random from the fixed alphabet with a new Random. A
	 * length of zero or less gives an empty string. Characters repeated in the alphabet are
	 * proportionally more likely.
	 */
	public static String getRandomString(int length) {
		String str = "fsdfsdfasdfsd788asd77daas7d456dsnjer54d5f5sdf156s1f65ds1g";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			int number = random.nextInt(str.length());
			sb.append(str.charAt(number));
		}
		return sb.toString();
	}
	//获取产品
    private void requestCP(){
    	AsyncHttpClient client=new AsyncHttpClient();
    	RequestParams params=new RequestParams();
    	String timestamp = (System.currentTimeMillis()/1000L)+"";
		String randomString = RandomString.getRandomString(20);
		// Same sign scheme as requestGG, but hashed with the get_Adviser URL.
		String sign = timestamp+randomString+Contants.get_Adviser+Contants.key;
		sign = MD5Encryption.string2MD5(sign);
		params.put("timestamp", timestamp);
		params.put("randomString", randomString);
		params.put("sign", sign);
		client.post(Contants.get_Adviser, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				if (getActivity() == null) {
					return;
				}
				try {
					if (response.getString("status").equals("1001")) {
						JSONArray info = response.getJSONArray("info");
						for (int i = 0; i <info.length(); i++) {
							JSONObject jsonObject = info.getJSONObject(i);
							CPDao dao=new CPDao();
							dao.setId(jsonObject.getString("id"));
							dao.setCommodityImg(Contants.HTTP_Url+jsonObject.getString("commodityImg"));
							cp_list.add(dao);
						}
						
						// The list view already holds cp_list through cpAdapter, so notifying is
						// enough to show the new rows.
						cpAdapter.notifyDataSetChanged();
					}else{
						Toast.makeText(getActivity(), response.toString(), Toast.LENGTH_SHORT).show();
					}		
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
		});
    }

	@Override
	public void onImageClick(int position, View imageView) {
		Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
		// position indexes guangGaoDaos, which was filled in the same order as the banner's image
		// list.
		intent.putExtra("gg_id",guangGaoDaos.get(position).getId());
		startActivity(intent);
		
	}
    @Override
	public void onClick(View v) {
    	Intent intent;
		userId = MySPUtils.getString(getActivity(), "userId", ""); // the user may have logged in since the view was made
		switch (v.getId()) {
		case R.id.bt_back:
			// Without a stored user, the tap opens login and returns before any request is sent. A
			// logged-in user triggers Apply().
			if (userId == null || userId.equals("")) {
				 intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				return;
			} else {
				Apply();// 申请分销
			}
			break;
		case R.id.im_title:
			if (userId == null || userId.equals("")) {
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				 intent = new Intent(getActivity(),
						ShopCastActivity.class);
				// Started through the host activity rather than the fragment.
				getActivity().startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
    private void Apply() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String randomString = RandomString.getRandomString(20);

		// Reads userId afresh into a local that shadows the field. The id is sent as a parameter
		// and also starts the sign, followed by the random string, the Apply_DL URL and
		// SingString.
		String userId = MySPUtils.getString(getActivity(), "userId", "");

		String MD5sign = MD5Encryption.string2MD5(userId + randomString
				+ Contants.Apply_DL + Contants.SingString);
		params.put("userId", userId);
		params.put("randomString", randomString);
		params.put("sign", MD5sign);

		Log.i("momo", "提交的数据" + params.toString());
		client.post(Contants.Apply_DL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				if (getActivity() == null) {
					return;
				}
				try {
					Log.i("momo", "请求分销" + response.toString());
					String status = response.getString("status");
					// "1001" and "1005" both open ApplyFenXiaoActivity and "1003" opens
					// DLActivity. "1004" and "1006" open FenXiaoActivity with status "67" or "68".
					// Any other status opens nothing.
					if (status.equals("1001") || status.equals("1005")) {
						Intent intent = new Intent(getActivity(),
								ApplyFenXiaoActivity.class);
						startActivity(intent);
					} else if (status.equals("1003")) {
						Intent intent = new Intent(getActivity(),
								DLActivity.class);
						startActivity(intent);
					} else if (status.equals("1004")) {
						Intent intent = new Intent(getActivity(),
								FenXiaoActivity.class);
						intent.putExtra("status", "67");
						startActivity(intent);
					} else if (status.equals("1006")) {
						Intent intent = new Intent(getActivity(),
								FenXiaoActivity.class);
						intent.putExtra("status", "68");
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	public int setTime() {
		// Always returns the fixed value 5000 through ImageCycleView.TimeCycleListener, whatever
		// the fragment's state.
		return 5000;
	}
}
