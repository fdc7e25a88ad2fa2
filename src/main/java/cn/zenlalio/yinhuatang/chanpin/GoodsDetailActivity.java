/*
 * Shows one commodity's details and lets a signed-in user add it to the cart or buy it at once.
 * onCreate resolves the commodity id, and request fetches the details into cartDao, which the cart
 * and pay buttons need. Both requests send a 20-character random string and an MD5 signature over
 * a key field, that string, the endpoint URL and Contants.key.
 */
package cn.zenlalio.yinhuatang.chanpin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.dao.CPLBDao;
import cn.zenlalio.yinhuatang.dao.CartDao;
import cn.zenlalio.yinhuatang.envaluted.MoreEnvalutedActivity;
import cn.zenlalio.yinhuatang.loginandregist.LoginActivity;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.MySPUtils;
import cn.zenlalio.yinhuatang.utils.RandomString;
import cn.zenlalio.yinhuatang.utils.T;
import cn.zenlalio.yinhuatang.utils.ToolImage;
import cn.zenlalio.yinhuatang.utils.https.MD5Encryption;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/** 商品详情：加入购物车、立即购买、全部评价 */
public class GoodsDetailActivity extends Activity implements View.OnClickListener {
	public static final String goods_detail = Contants.HTTP_Url + "api/goods_detail";
	public static final String add_cart = Contants.HTTP_Url + "api/add_cart";
	private String id;
	/**
	 * Null until the details request succeeds; onClick tests it to refuse cart and checkout
	 * actions while the details are still loading.
	 */
	private CartDao cartDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.goodsdeatil);
		Intent intent = getIntent();
		// Coming from the product list, the id arrives inside a serialized CPLBDao; otherwise it
		// arrives as the gg_id string. Either way id ends up a string, e.g. a CPLBDao id of 12
		// becomes "12".
		if (intent.getBooleanExtra("iscplb", false)) {
			id = ((CPLBDao) intent.getSerializableExtra("cplbdao")).getCplb_id() + "";
		} else {
			id = intent.getStringExtra("gg_id");
		}
		((TextView) findViewById(R.id.tv_title)).setText("商品详情");
		findViewById(R.id.bt_back).setOnClickListener(this);
		findViewById(R.id.goods_detail_all_pl_rl).setOnClickListener(this);
		findViewById(R.id.add_gwc_ll).setOnClickListener(this);
		findViewById(R.id.gotopay_btn).setOnClickListener(this);
		request();
	}

	private void setText(int viewId, String text) {
		((TextView) findViewById(viewId)).setText(text);
	}

	private void request() {
		RequestParams params = new RequestParams();
		String randomString = RandomString.getRandomString(20);
		params.put("randomString", randomString);
		// The signature is the MD5 of commodity id, random string, full endpoint URL and
		// Contants.key, joined in that order. For example, id "12" and random r give MD5("12" + r
		// + goods_detail + key).
		params.put("sign", MD5Encryption.string2MD5(id + randomString + goods_detail + Contants.key));
		params.put("commodityId", id);
		new AsyncHttpClient().post(goods_detail, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				try {
					// Any status other than "1001" shows the server's info text and leaves cartDao
					// null.
					if (!response.getString("status").equals("1001")) {
						T.showShort(getApplicationContext(), response.getString("info"));
						return;
					}
					JSONObject info = response.getJSONObject("info");
					cartDao = CartDao.of(info);
					ToolImage.initImageLoader(GoodsDetailActivity.this).displayImage(cartDao.getImg(),
							(ImageView) findViewById(R.id.goods_detail_iv), ToolImage.getFadeOptions(
									R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo));
					setText(R.id.goods_name_tv, cartDao.getName());
					setText(R.id.goods_price_tv, "￥" + cartDao.getProductPrice());
					setText(R.id.goods_yj_price_tv, "原价: ￥" + info.getString("prizeOld"));
					Button by = (Button) findViewById(R.id.goods_by_btn);
					// A freeShipping value of "0" shows free shipping; any other value shows the
					// freight from cartDao.
					if (info.getString("freeShipping").equals("0")) {
						by.setText("包邮");
					} else {
						by.setText("运费: ￥" + cartDao.getFreight());
					}
					setText(R.id.goods_num_tv, "全部评价(" + info.getString("envalutedNum") + ")");
					setText(R.id.goods_ms_tv, info.getString("describe"));
					setText(R.id.goods_gx_tv, info.getString("effect"));
					setText(R.id.goods_gj_tv, info.getString("country"));
					setText(R.id.goods_fz_tv, info.getString("skinType"));
					setText(R.id.goods_bzq_tv, info.getString("shelfLife"));
					setText(R.id.goods_sxrq_tv, info.getString("marketDate"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Back and the all-reviews link return early; every other click falls through to the login
		// and loading checks below.
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			return;
		case R.id.goods_detail_all_pl_rl:
			intent = new Intent(this, MoreEnvalutedActivity.class);
			// The review screen takes the id as an int, so parseInt throws if id is not numeric.
			intent.putExtra("id", Integer.parseInt(id));
			startActivity(intent);
			return;
		}
		String userId = MySPUtils.getString(getApplicationContext(), "userId", "");
		// An empty stored userId means no user is signed in, so the login screen opens instead.
		if (userId.equals("")) {
			startActivity(new Intent(this, LoginActivity.class));
		} else if (cartDao == null) {
			T.showShort(getApplicationContext(), "正在加载数据");
		} else if (v.getId() == R.id.add_gwc_ll) {
			addCart(userId);
		} else {
			ArrayList<CartDao> list = new ArrayList<CartDao>();
			list.add(cartDao);
			intent = new Intent(this, JieSuanActivity.class);
			intent.putParcelableArrayListExtra("checkCartDaos", list);
			intent.putExtra("total_price", cartDao.getProductPrice());
			startActivity(intent);
		}
	}

	private void addCart(String userId) {
		RequestParams params = new RequestParams();
		String randomString = RandomString.getRandomString(20);
		params.put("userId", userId);
		params.put("commodityId", id);
		params.put("randomString", randomString);
		// Here the signature starts with the user id rather than the commodity id, although
		// commodityId is still sent.
		params.put("sign", MD5Encryption.string2MD5(userId + randomString + add_cart + Contants.key));
		new AsyncHttpClient().post(add_cart, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				try {
					// The result is only reported through the server's info text; nothing local
					// changes.
					T.showShort(getApplicationContext(), response.getString("info"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
