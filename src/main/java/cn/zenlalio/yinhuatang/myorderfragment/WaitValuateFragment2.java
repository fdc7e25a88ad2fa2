/*
 * A fragment that lists the user's orders fetched from the server. onCreateView inflates the
 * layout and runs init, then sets isPrepred; the inherited lazyLoad hook starts getOrderInfo only
 * once the fragment is visible and that flag is set. getOrderInfo posts a signed request. On
 * success it parses each order into an OrderDao2 that holds its own OrderDao3 line items. It then
 * binds the results to a WVOrderAdapter, or shows the empty-state layout when nothing came back.
 */
package cn.zenlalio.yinhuatang.myorderfragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.zenlalio.yinhuatang.MainActivity;
import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.dao.OrderDao;
import cn.zenlalio.yinhuatang.dao.OrderDao2;
import cn.zenlalio.yinhuatang.dao.OrderDao3;
import cn.zenlalio.yinhuatang.fragment.BaseFragment;
import cn.zenlalio.yinhuatang.myorderfragment.adapter.WSOrderAdapter2;
import cn.zenlalio.yinhuatang.myorderfragment.adapter.WVOrderAdapter;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.MyDialog;
import cn.zenlalio.yinhuatang.utils.MySPUtils;
import cn.zenlalio.yinhuatang.utils.https.MD5Encryption;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaitValuateFragment2 extends BaseFragment {
	/**
	 * Scratch fields, overwritten for each order while parsing and then copied into that order's
	 * OrderDao2.
	 */
	private String  address,sendee, phoneNumber;
	private View view;
	private ListView lv_item1;
	private LinearLayout  shopping_cart_ll;
	private RelativeLayout rl;
	private Button goto_gg_btn;
	/**
	 * Parsed from the totalMoney string; "12" becomes 12.0 and is later stored back as the text
	 * "12.0".
	 */
	private Double totalPrice;
	private WVOrderAdapter adapter2;
	private WSOrderAdapter2 adapter3;
	private List<OrderDao2> list2;//订单列表
	private List<OrderDao3> list3;//订单详情
	private List<OrderDao> listDao;
	private OrderDao orderDao;
	private OrderDao2 orderDao2;
	private OrderDao3 orderDao3;

	private int totalCount = 0;

	/**
	 * Set only after init has found the views and created the lists, so lazyLoad cannot reach
	 * lv_item1 or list2 before they exist.
	 */
	private boolean isPrepred=false;
	/**
	 * lazyLoad returns early while this is true.
	 */
	private boolean mHasLoadedOnce;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.order_item1, null);
		// Must run before isPrepred is set, because getOrderInfo uses the views and lists that
		// init creates.
		init();
		isPrepred = true;
		return view;
	}



	@Override
	public void onResume() {
		super.onResume();

	}


	/**
	 * Creates the three lists and looks up the views. The button opens MainActivity with
	 * is_shopcast=true and finishes the current activity.
	 */
	private void init() {
		listDao = new ArrayList<OrderDao>() ;
		list2 = new ArrayList<OrderDao2>() ;
		list3 = new ArrayList<OrderDao3>() ;
		lv_item1 = (ListView) view.findViewById(R.id.lv_item1);
		goto_gg_btn = (Button) view.findViewById(R.id.goto_gg_btn);
		goto_gg_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),MainActivity.class);
				intent.putExtra("is_shopcast", true);
				startActivity(intent);
				getActivity().finish();
			}
		});
		// Empty-state layout: getOrderInfo makes it visible when no orders are parsed and hides it
		// once the list is bound.
		shopping_cart_ll = (LinearLayout) view.findViewById(R.id.shopping_cart_ll);
	}

	/*
	 * 初始化订单信息。
	 *
	 */
	private void getOrderInfo() {
		try {
			// The dialog is closed in onFailure and in each onSuccess branch, including the
			// JSONException handler.
			MyDialog.createDialog(getActivity(), false);
			// Falls back to "" when no userId is stored; the request is still sent.
			String userId = MySPUtils.getString(getActivity(),"userId","");
			System.out.println("用户id："+userId);
			String randomString = MD5Encryption.getRandomString(20);
			System.out.println("20位随机字符串："+randomString);
			// The sign is the MD5 of userId + the 20-character random string + a constant key,
			// trimmed. userId and randomString are sent in plain form next to it, but the key is
			// not.
			String signNonMi = userId+randomString+Contants.key;
			String sign_MD5 = MD5Encryption.string2MD5(signNonMi.trim());
			System.out.println("MD5加密："+sign_MD5);
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userId", userId);
			params.put("randomString", randomString);
			params.put("status", "2");
			params.put("sign", sign_MD5);
			client.post(Contants.getOrder, params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(Throwable e,
						org.json.JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
					MyDialog.closeDialog();
					// The response can arrive after the fragment is detached; with no activity the
					// toast is skipped.
					if (getActivity() == null) {
						return;
					}
					Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();

				}
				@Override
				public void onSuccess(int statusCode,org.json.JSONObject response) {
					// Clears earlier results so a repeated load does not duplicate orders. The old
					// adapter holds this same list, so it is told to redraw.
					if(list2.size()>0){
						list2.clear();
						if (adapter2 != null) {
							adapter2.notifyDataSetChanged();
						}
					}
					try {
						String status = response.getString("status");
						// Only "1001" fills the list. Any other status just closes the dialog, so
						// the list stays empty and the empty view does not change.
						if(status.equals("1001")){
							MyDialog.closeDialog();
							JSONArray array = response.getJSONArray("info");
							for (int i = 0; i < array.length(); i++) {
								org.json.JSONObject object = array.getJSONObject(i);
								String orderStatus = object.getString("orderStatus");
								String orderId = object.getString("id");
								String totalMoney = object.getString("totalMoney");
								totalPrice = Double.parseDouble(totalMoney);
								sendee = object.getString("sendee");
								phoneNumber = object.getString("phoneNumber");
								address = object.getString("address");
								// commodityInfo is read as a string that itself holds a JSON
								// array, so it is parsed a second time below.
								String commodityInfos = object.getString("commodityInfo");
								// 商品id, 商品名称，图片地址，个数，购买时实际价格，
								JSONArray array2 = new JSONArray(commodityInfos);
								System.out.println("commodityInfo长度："+array2.length());
								// A fresh list for each order, so every OrderDao2 keeps only its
								// own line items instead of sharing one list.
								list3 = new ArrayList<OrderDao3>();
								int count = 0;
								for (int j = 0; j < array2.length(); j++) {
									org.json.JSONObject jsonObject = array2.getJSONObject(j);
									OrderDao3 orderDao3 = new OrderDao3();
									orderDao3.setCommodityId(jsonObject.getString("commodityId"));
									System.out.println("commodityId======"+jsonObject.getString("commodityId"));
									orderDao3.setImage(Contants.HTTP_Url+jsonObject.getString("commodityImg"));
									System.out.println("commodityImg======"+jsonObject.getString("commodityImg"));
									orderDao3.setOrderId(orderId);
									orderDao3.setPrice(jsonObject.getString("prizeNow"));
									orderDao3.setCount(jsonObject.getString("commodityNumber"));//个数
									orderDao3.setProName(jsonObject.getString("commodityName"));
									Log.i("LOGCAT", "commodityName======"+jsonObject.getString("commodityName"));
									// Integer.parseInt throws NumberFormatException for
									// non-numeric text; only JSONException is caught below.
									int commodityNumber = Integer.parseInt(jsonObject.getString("commodityNumber"));
									String commmentStatus = jsonObject.getString("status");
									orderDao3.setStatus(commmentStatus);
									// Each line item carries its order's orderStatus, so row
									// adapters that switch on getType, such as AllOrderAdapter2,
									// can style it.
									orderDao3.setType(orderStatus);
									list3.add(orderDao3);
									// Sums the piece counts across lines; lines of 2 and 3 give an
									// order count of "5".
									count+=commodityNumber;
								}
								OrderDao2 orderDao2 = new OrderDao2();
								orderDao2.setAddress(address);
								orderDao2.setSendee(sendee);
								orderDao2.setPhoneNumber(phoneNumber);
								orderDao2.setCount(count+"");
								orderDao2.setProPrice(totalPrice+"");
								orderDao2.setOrderId(orderId);
								orderDao2.setList(list3);
								list2.add(orderDao2);
							}
							if(list2.size()>0){
								// A new adapter is built on every successful load, backed by
								// list2.
								adapter2 = new WVOrderAdapter(list2, getActivity());
								lv_item1.setAdapter(adapter2);
								shopping_cart_ll.setVisibility(View.GONE);
							}else{
								shopping_cart_ll.setVisibility(View.VISIBLE);
							}
						}else{
							MyDialog.closeDialog();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						MyDialog.closeDialog();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void lazyLoad() {
		// Loads only when visible, after the view is prepared, and while mHasLoadedOnce is false.
		if(!isVisible||!isPrepred||mHasLoadedOnce){
			return;
		}
		getOrderInfo();
	}
}
