package cn.zenlalio.yinhuatang.shopcast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.adapter.ShopcastAdapter;
import cn.zenlalio.yinhuatang.chanpin.JieSuanActivity;
import cn.zenlalio.yinhuatang.dao.CartDao;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.MySPUtils;
import cn.zenlalio.yinhuatang.utils.RandomString;
import cn.zenlalio.yinhuatang.utils.T;
import cn.zenlalio.yinhuatang.utils.https.MD5Encryption;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 购物车：购物车存放在服务器（get_cart / add_cart / delete_cart） */
public class ShopCastActivity extends Activity implements View.OnClickListener, ShopcastAdapter.onCheckedChanged {
	public static final String get_cart = Contants.HTTP_Url + "api/get_cart";
	public static final String delete_cart = Contants.HTTP_Url + "api/delete_cart";
	private ArrayList<CartDao> cartDaos = new ArrayList<CartDao>();
	private ShopcastAdapter adapter;
	private ListView shopcast_lv;
	private CheckBox shopcast_all_cb;
	private TextView shopcast_num_tv, shopcast_num_price_tv;
	private int totalPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shopcast);
		((TextView) findViewById(R.id.tv_title)).setText("购物车");
		shopcast_lv = (ListView) findViewById(R.id.shopcast_lv);
		shopcast_all_cb = (CheckBox) findViewById(R.id.shopcast_all_cb);
		shopcast_num_tv = (TextView) findViewById(R.id.shopcast_num_tv);
		shopcast_num_price_tv = (TextView) findViewById(R.id.shopcast_num_price_tv);
		for (int id : new int[] { R.id.bt_back, R.id.add_shopping_cart, R.id.shopcast_all_cb,
				R.id.shopcast_del_btn, R.id.shopcast_pay_btn }) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		request(get_cart, "");
	}

	/** 读取购物车；ids 非空时先删除这些商品 */
	private void request(String url, String ids) {
		String userId = MySPUtils.getString(getApplicationContext(), "userId", "");
		String randomString = RandomString.getRandomString(20);
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("ids", ids);
		params.put("randomString", randomString);
		params.put("sign", MD5Encryption.string2MD5(userId + randomString + url + Contants.key));
		new AsyncHttpClient().post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				try {
					if (!response.getString("status").equals("1001")) {
						T.showShort(getApplicationContext(), response.getString("info"));
						return;
					}
					JSONArray info = response.getJSONArray("info");
					cartDaos = new ArrayList<CartDao>();
					for (int i = 0; i < info.length(); i++) {
						cartDaos.add(CartDao.of(info.getJSONObject(i)));
					}
					// 每次读取都重建适配器
					adapter = new ShopcastAdapter(ShopCastActivity.this, cartDaos);
					adapter.setOnCheckedChanged(ShopCastActivity.this);
					shopcast_lv.setAdapter(adapter);
					shopcast_all_cb.setChecked(false);
					getChoiceData(0, 0);
					findViewById(R.id.no_shopping).setVisibility(cartDaos.isEmpty() ? View.VISIBLE : View.GONE);
					findViewById(R.id.show_cart_ll).setVisibility(cartDaos.isEmpty() ? View.GONE : View.VISIBLE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		ArrayList<CartDao> checked = new ArrayList<CartDao>();
		StringBuilder ids = new StringBuilder();
		for (CartDao dao : cartDaos) {
			if (dao.isIschioced()) {
				checked.add(dao);
				ids.append(ids.length() > 0 ? "-" : "").append(dao.getId());
			}
		}
		switch (v.getId()) {
		case R.id.bt_back:
		case R.id.add_shopping_cart:
			finish();
			break;
		case R.id.shopcast_all_cb:
			for (int i = 0; i < cartDaos.size(); i++) {
				adapter.getSelected().put(i, shopcast_all_cb.isChecked());
				cartDaos.get(i).setIschioced(shopcast_all_cb.isChecked());
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.shopcast_del_btn:
			if (checked.isEmpty()) {
				T.showShort(getApplicationContext(), "请选择商品");
			} else {
				request(delete_cart, ids.toString());
			}
			break;
		case R.id.shopcast_pay_btn:
			if (checked.isEmpty()) {
				T.showShort(getApplicationContext(), "请选择商品");
			} else {
				Intent intent = new Intent(this, JieSuanActivity.class);
				intent.putParcelableArrayListExtra("checkCartDaos", checked);
				intent.putExtra("total_price", totalPrice + "");
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void getChoiceData(int toatlePrice, int toatleNum) {
		totalPrice = toatlePrice;
		shopcast_num_tv.setText("共" + toatleNum + "件商品");
		shopcast_num_price_tv.setText("￥" + toatlePrice);
	}

	@Override
	public void getonClickData(int toatlePrice, int toatleNum) {
		getChoiceData(toatlePrice, toatleNum);
	}
}
