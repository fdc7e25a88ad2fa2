/*
 * Binds each OrderDao2 to an order_item2 row: a nested MyListView of the order's goods filled by
 * AllOrderAdapter2, labels for paid price and item count, an action view (bt_go) and two delete
 * buttons. The text, visibility and click targets of these depend on the order's type string, "0"
 * to "4". Action clicks pack the recipient, address, order id, price and counts into an Intent and
 * start PayActivity, PinLunActivity or WaitGoodsActivity through the fragment's
 * startActivityForResult with request code 300, so results go back to MyOrderAllFragment2. Delete
 * clicks post a signed, AES-encrypted request to Contants.DeleteOrder; on status "1001" they
 * remove the order from the shared list and redraw the rows.
 */
package cn.zenlalio.yinhuatang.myorderfragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.dao.OrderDao2;
import cn.zenlalio.yinhuatang.myorderfragment.MyOrderAllFragment2;
import cn.zenlalio.yinhuatang.myorderfragment.PayActivity;
import cn.zenlalio.yinhuatang.myorderfragment.PinLunActivity;
import cn.zenlalio.yinhuatang.myorderfragment.WaitGoodsActivity;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.MyListView;
import cn.zenlalio.yinhuatang.utils.MySPUtils;
import cn.zenlalio.yinhuatang.utils.RandomString;
import cn.zenlalio.yinhuatang.utils.T;
import cn.zenlalio.yinhuatang.utils.https.AESOperate;
import cn.zenlalio.yinhuatang.utils.https.MD5Encryption;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllOrderAdapter extends BaseAdapter {
	/**
	 * Held by reference, so removals made by the delete handlers change the caller's list in
	 * place; getCount and every lookup read from it at the time they run.
	 */
	private List<OrderDao2> list;
	private Context context;
	/**
	 * Never reassigned in this class, so every Intent launched here carries true under "ispay".
	 */
	private boolean ispay = true;
	/**
	 * Holder of the row bound by the most recent getView call; the listeners read orders through
	 * the captured position i rather than through this field.
	 */
	private ViewHolder viewHolder;
	/**
	 * Activities are started through this fragment, not through context, so their results with
	 * request code 300 are delivered to it.
	 */
	MyOrderAllFragment2 myOrderAllFragment2;
	/**
	 * Overwritten from MySPUtils on every delete click (default empty string), so each request
	 * uses the stored login current at click time.
	 */
	private String token;
	private String userId;

	public AllOrderAdapter(List<OrderDao2> list, Context context,
			MyOrderAllFragment2 myOrderAllFragment) {
		this.list = list;
		this.context = context;
		this.myOrderAllFragment2 = myOrderAllFragment;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Uses the position as the id, so ids shift after an order is removed.
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {

		// Row views are recycled: the layout is inflated only when no old view is given, and its
		// child views are cached in a ViewHolder stored as the view's tag for later binds.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.order_item2,
					null);
			viewHolder.lv_order_item = (MyListView) view
					.findViewById(R.id.lv_order_item);
			viewHolder.order_price = (TextView) view
					.findViewById(R.id.tv_yunfei);
			viewHolder.product_num = (TextView) view.findViewById(R.id.tv_count);
			viewHolder.bt_go = (TextView) view
					.findViewById(R.id.bt_g);
			viewHolder.bt_delete = (Button) view.findViewById(R.id.bt_delete);
			viewHolder.bt_delete2 = (Button) view.findViewById(R.id.bt_delete2);
			viewHolder.lv_order_item = (MyListView) view.findViewById(R.id.lv_order_item);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// The type checks below are separate ifs, not a chain, and their order matters: the
		// "2"/else block runs for every type, then the "1" and "3" blocks override bt_delete. A
		// null type throws NullPointerException here.
		if (list.get(i).getType().equals("0")) {
			viewHolder.bt_go.setText("立即支付");
			viewHolder.bt_go.setTextColor(Color.parseColor("#ffffff"));
			viewHolder.bt_go
					.setBackgroundResource(R.drawable.bg_01);
			viewHolder.bt_go.setVisibility(View.VISIBLE);
			viewHolder.bt_delete.setText("取消订单");

			viewHolder.bt_go.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// 待付款
					Intent intent = new Intent(context, PayActivity.class);
					// Passes the order's cart entries as a parcelable list, and "count" in the
					// same "共N件商品" form the row label uses.
					intent.putParcelableArrayListExtra("listdao",
							list.get(i)
									.getCartDaos());
					intent.putExtra("sendee", list.get(i).getSendee());
					intent.putExtra("phoneNumber", list.get(i).getPhoneNumber());
					intent.putExtra("address", list.get(i).getAddress());
					intent.putExtra("orderId", list.get(i).getOrderId());
					intent.putExtra("ispay", ispay);
					intent.putExtra("count", "共" + list.get(i).getCount() + "件商品");
					intent.putExtra("price", list.get(i).getProPrice());
					myOrderAllFragment2.startActivityForResult(
							intent, 300);
				}
			});
			// For unpaid orders, tapping any goods line in the nested list opens the same payment
			// screen as the pay button.
			viewHolder.lv_order_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
					// 待付款
					Intent intent = new Intent(context, PayActivity.class);
					intent.putParcelableArrayListExtra("listdao",
							list.get(i)
									.getCartDaos());
					intent.putExtra("sendee", list.get(i).getSendee());
					intent.putExtra("phoneNumber", list.get(i).getPhoneNumber());
					intent.putExtra("address", list.get(i).getAddress());
					intent.putExtra("orderId", list.get(i).getOrderId());
					intent.putExtra("ispay", ispay);
					intent.putExtra("count", "共" + list.get(i).getCount() + "件商品");
					intent.putExtra("price", list.get(i).getProPrice());
					myOrderAllFragment2.startActivityForResult(
							intent, 300);
				}
			});
		}

		if (list.get(i).getType().equals("2")) {
			viewHolder.bt_delete.setText("删除订单");
			viewHolder.bt_delete.setVisibility(View.INVISIBLE);
			viewHolder.bt_go.setVisibility(View.INVISIBLE);
			viewHolder.bt_go.setText("评价商品");
			viewHolder.bt_go.setTextColor(Color.parseColor("#ffffff"));
			viewHolder.bt_go
					.setBackgroundResource(R.drawable.bg_04);

			viewHolder.bt_delete2.setVisibility(View.VISIBLE);
			// For type "2", a tap picks one goods line: position indexes the order's inner
			// getList(). An item whose status is "1" only shows a toast; otherwise that item's
			// commodity id, image and name are sent to PinLunActivity.
			viewHolder.lv_order_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
					if (list.get(i).getList().get(position).getStatus().equals("1")) {
						T.showLong(context,"该商品不能追加评论!");
					} else {
						Intent intent = new Intent(context, PinLunActivity.class);
						Log.i("LOGCAT","list长度"+list.get(i).getList().size());
						intent.putExtra("sendee", list.get(i).getSendee());
						intent.putExtra("phoneNumber", list.get(i).getPhoneNumber());
						intent.putExtra("address", list.get(i).getAddress());
						intent.putExtra("orderId", list.get(i).getOrderId());
						intent.putExtra("commodityId",list.get(i).getList().get(position).getCommodityId());
						intent.putExtra("ispay", ispay);
						intent.putExtra("image_url",list.get(i).getList().get(position).getImage());
						intent.putExtra("imageName",list.get(i).getList().get(position).getProName());
						myOrderAllFragment2.startActivityForResult(intent,300);
					}
				}
			});
		} else {
			viewHolder.bt_delete2.setVisibility(View.INVISIBLE);
			// Reached for every type except "2". Example: type "0" gets "取消订单", while types "1",
			// "3" and "4" get "删除订单"; the later blocks then hide the button for "1" (INVISIBLE)
			// and "3" (GONE), so only "4" keeps it shown.
			viewHolder.bt_delete.setText(list.get(i).getType().equals("0") ? "取消订单" : "删除订单");
			viewHolder.bt_delete.setVisibility(View.VISIBLE);
		}
		if (list.get(i).getType().equals("1")){
			viewHolder.bt_delete.setVisibility(View.INVISIBLE);
			viewHolder.bt_go.setText("确认收货");
			viewHolder.bt_go.setVisibility(View.VISIBLE);
			viewHolder.bt_go.setTextColor(Color.parseColor("#ffffff"));
			viewHolder.bt_go
					.setBackgroundResource(R.drawable.bg_03);

			viewHolder.bt_go.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, WaitGoodsActivity.class);
					intent.putParcelableArrayListExtra("listdao",
							list.get(i)
									.getCartDaos());
					// Total quantity is the sum of each goods line's count string, parsed at click
					// time. Lines with counts "2" and "3" give "5"; a non-numeric count throws
					// NumberFormatException and no activity starts.
					int count = 0;
					for (int j = 0; j < list.get(i).getList().size(); j++) {
						int countj = Integer.parseInt(list.get(i).getList().get(j).getCount());
						count += countj;
					}
					intent.putExtra("sendee", list.get(i).getSendee());
					intent.putExtra("phoneNumber", list.get(i).getPhoneNumber());
					intent.putExtra("address", list.get(i).getAddress());
					// The IntentFlag value marks which kind of order opened WaitGoodsActivity:
					// "isDelive" for type "1", "isSend" for "3" and "isComplete" for "4"; the
					// extras are otherwise the same.
					intent.putExtra("IntentFlag", "isDelive");
					intent.putExtra("count", count+"");
					intent.putExtra("ispay", ispay);
					intent.putExtra("price", list.get(i).getProPrice());
					intent.putExtra("orderId", list.get(i).getOrderId());
					myOrderAllFragment2.startActivityForResult(intent,
							300);
				}
			});
			// A tap on a goods line sends the same extras as the button, including the summed
			// count, so both entry points open the same screen.
			viewHolder.lv_order_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
					Intent intent = new Intent(context, WaitGoodsActivity.class);
					intent.putParcelableArrayListExtra("listdao",
							list.get(i)
									.getCartDaos());
					int count = 0;
					for (int j = 0; j < list.get(i).getList().size(); j++) {
						int countj = Integer.parseInt(list.get(i).getList().get(j).getCount());
						count += countj;
					}
					intent.putExtra("sendee", list.get(i).getSendee());
					intent.putExtra("phoneNumber", list.get(i).getPhoneNumber());
					intent.putExtra("address", list.get(i).getAddress());
					intent.putExtra("ispay", ispay);
					intent.putExtra("IntentFlag", "isDelive");
					intent.putExtra("count", count + "");
					intent.putExtra("price", list.get(i).getProPrice());
					intent.putExtra("orderId", list.get(i).getOrderId());
					myOrderAllFragment2.startActivityForResult(intent,
							300);
				}
			});
		}
		if (list.get(i).getType().equals("3")) {
			viewHolder.bt_go.setText("查看物流");
			viewHolder.bt_go.setVisibility(View.VISIBLE);
			viewHolder.bt_go.setTextColor(Color.parseColor("#ffffff"));
			viewHolder.bt_go
					.setBackgroundResource(R.drawable.red_btn);
			// GONE, unlike the INVISIBLE used for other types, also frees the button's space in
			// the layout.
			viewHolder.bt_delete.setVisibility(View.GONE);
			viewHolder.bt_go.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view){
					//待收货
					Intent intent = new Intent(context, WaitGoodsActivity.class);
					intent.putParcelableArrayListExtra("listdao",
							list.get(i)
									.getCartDaos());
					int count = 0;
					for (int j = 0; j < list.get(i).getList().size(); j++) {
						int countj = Integer.parseInt(list.get(i).getList().get(j).getCount());
						count += countj;
					}
					intent.putExtra("sendee", list.get(i).getSendee());
					intent.putExtra("phoneNumber", list.get(i).getPhoneNumber());
					intent.putExtra("address", list.get(i).getAddress());
					intent.putExtra("IntentFlag", "isSend");
					intent.putExtra("count", count+"");
					intent.putExtra("ispay", ispay);
					intent.putExtra("price", list.get(i).getProPrice());
					intent.putExtra("orderId", list.get(i).getOrderId());
					myOrderAllFragment2.startActivityForResult(intent,
							300);
				}
			});
			viewHolder.lv_order_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
					Intent intent = new Intent(context, WaitGoodsActivity.class);
					intent.putParcelableArrayListExtra("listdao",
							list.get(i)
									.getCartDaos());
					int count = 0;
					for (int j = 0; j < list.get(i).getList().size(); j++) {
						int countj = Integer.parseInt(list.get(i).getList().get(j).getCount());
						count += countj;
					}
					intent.putExtra("sendee", list.get(i).getSendee());
					intent.putExtra("phoneNumber", list.get(i).getPhoneNumber());
					intent.putExtra("address", list.get(i).getAddress());
					intent.putExtra("IntentFlag", "isSend");
					intent.putExtra("count", count + "");
					intent.putExtra("ispay", ispay);
					intent.putExtra("price", list.get(i).getProPrice());
					intent.putExtra("orderId", list.get(i).getOrderId());
					myOrderAllFragment2.startActivityForResult(intent,
							300);
				}
			});
		}
		// Type "4" shows the label "已完成" but stays clickable: it opens WaitGoodsActivity with
		// "isComplete". bt_delete keeps the visible "删除订单" state set in the else branch.
		if (list.get(i).getType().equals("4")){
			viewHolder.bt_go.setVisibility(View.VISIBLE);
			viewHolder.bt_go.setText("已完成");
			viewHolder.bt_go.setTextColor(Color.parseColor("#ffffff"));
			viewHolder.bt_go.setBackgroundResource(R.drawable.bg_01);

			viewHolder.bt_go.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view){
					Intent intent = new Intent(context, WaitGoodsActivity.class);
					intent.putParcelableArrayListExtra("listdao",
							list.get(i)
									.getCartDaos());
					int count = 0;
					for (int j = 0; j < list.get(i).getList().size(); j++) {
						int countj = Integer.parseInt(list.get(i).getList().get(j).getCount());
						count += countj;
					}
					intent.putExtra("sendee", list.get(i).getSendee());
					intent.putExtra("phoneNumber", list.get(i).getPhoneNumber());
					intent.putExtra("address", list.get(i).getAddress());
					intent.putExtra("IntentFlag", "isComplete");
					intent.putExtra("count", count+"");
					intent.putExtra("ispay", ispay);
					intent.putExtra("price", list.get(i).getProPrice());
					intent.putExtra("orderId", list.get(i).getOrderId());
					myOrderAllFragment2.startActivityForResult(intent,
							300);
				}
			});
			viewHolder.lv_order_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
					Intent intent = new Intent(context, WaitGoodsActivity.class);
					intent.putParcelableArrayListExtra("listdao",
							list.get(i)
									.getCartDaos());
					int count = 0;
					for (int j = 0; j < list.get(i).getList().size(); j++) {
						int countj = Integer.parseInt(list.get(i).getList().get(j).getCount());
						count += countj;
					}
					intent.putExtra("sendee", list.get(i).getSendee());
					intent.putExtra("phoneNumber", list.get(i).getPhoneNumber());
					intent.putExtra("address", list.get(i).getAddress());
					intent.putExtra("IntentFlag", "isComplete");
					intent.putExtra("count", count + "");
					intent.putExtra("ispay", ispay);
					intent.putExtra("price", list.get(i).getProPrice());
					intent.putExtra("orderId", list.get(i).getOrderId());
					myOrderAllFragment2.startActivityForResult(intent,
							300);
				}
			});
		}
		// Set for every type after the branch-specific setup. The count label uses the order-level
		// getCount, not the per-line sum computed in the click handlers.
		viewHolder.order_price.setText("实付￥" + list.get(i).getProPrice());
		viewHolder.product_num.setText("共" + list.get(i).getCount() + "件商品");
		// 添加数据
		viewHolder.lv_order_item.setAdapter(new AllOrderAdapter2(context, list.get(i).getList()));

		// Attached on every bind for all types, replacing the listener of the row's earlier order;
		// position i is captured so the click deletes the order bound last.
		viewHolder.bt_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				deleteOrder();
			}

			private void deleteOrder() {
				// Builds the request in a fixed order: timestamp and a 20-character random string
				// as plain params, then {orderId, token} as JSON encrypted with a key cut from
				// that random string, then a sign over the encrypted text.
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				// Whole seconds as a decimal string; for example 12345678 ms becomes "12345".
				String seconds = System.currentTimeMillis() / 1000 + "";
				params.put("timestamp", seconds);
				String randomString = RandomString.getRandomString(20);
				params.put("randomString", randomString);
				userId = MySPUtils.getString(context,
						"userId", "");
				token = MySPUtils.getString(context,
						"token", "");
				params.put("userId", userId);

				String orderId = list.get(i).getOrderId();
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("orderId", orderId);
					jsonObject.put("token", token);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String jsonstr = jsonObject.toString();
				String ivParameter = "9502385083048238";
				String encrypt = null;
				try {
					// The AES key is the first 16 of the 20 random characters; the full string is
					// also sent as randomString. If encryption throws, encrypt stays null and that
					// null goes into both the sign input and paramsInfo.
					encrypt = AESOperate.Encrypt(jsonstr, randomString.substring(0, 16), ivParameter);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The sign input concatenates, in this order, userId, the ciphertext, the
				// DeleteOrder URL and Contants.key; a change to any part or to the order changes
				// the MD5 result.
				String sign = MD5Encryption.string2MD5(userId + encrypt + Contants.DeleteOrder + Contants.key);
				params.put("sign", sign);
				params.put("paramsInfo", encrypt);
				client.post(Contants.DeleteOrder, params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);
						try {
							// "1001" means deleted and "1004" means the login session expired; any
							// other status is ignored without a message. A missing "status" key
							// throws JSONException, which is caught and only printed.
							if (response.getString("status").equals("1001")) {
								T.showLong(context, "删除成功！");
								// Removes by the index captured at bind time, then
								// notifyDataSetChanged rebinds every row so later orders get new
								// positions and fresh listeners.
								list.remove(i);
								notifyDataSetChanged();
							} else if (response.getString("status").equals("1004")) {
								T.showShort(context, "会话登录已过期，请重新登录");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
		// bt_delete2 is visible only for type "2" orders. It sends the same signed request as
		// bt_delete, but shows any non-"1001" status code as-is in a short toast.
		viewHolder.bt_delete2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				deleteOrder();
			}

			private void deleteOrder() {
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				String seconds = System.currentTimeMillis() / 1000 + "";
				params.put("timestamp", seconds);
				String randomString = RandomString.getRandomString(20);
				params.put("randomString", randomString);
				userId = MySPUtils.getString(context,
						"userId", "");
				token = MySPUtils.getString(context,
						"token", "");
				params.put("userId", userId);

				String orderId = list.get(i).getOrderId();
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("orderId", orderId);
					jsonObject.put("token", token);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String jsonstr = jsonObject.toString();
				String ivParameter = "9502385083048238";
				String encrypt = null;
				try {
					encrypt = AESOperate.Encrypt(jsonstr, randomString.substring(0, 16), ivParameter);
				} catch (Exception e) {
					e.printStackTrace();
				}
				String sign = MD5Encryption.string2MD5(userId + encrypt + Contants.DeleteOrder + Contants.key);
				params.put("sign", sign);
				params.put("paramsInfo", encrypt);
				client.post(Contants.DeleteOrder, params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);
						try {
							if (response.getString("status").equals("1001")) {
								T.showLong(context, "删除成功！");
								list.remove(i);
								notifyDataSetChanged();
							} else  {
								T.showShort(context, response.getString("status"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
		return view;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		private ImageView order_image;
		private TextView order_name;
		private TextView order_price;
		private TextView product_num;
		/**
		 * Declared as TextView, matching the cast at inflation; its look comes from the per-type
		 * background drawables and white text.
		 */
		private TextView bt_go;
		private Button bt_delete,bt_delete2;
		private TextView tv_capacity;
		private MyListView lv_order_item;
	}
}
