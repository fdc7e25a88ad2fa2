/*
 * Shows one community post with its images, like count and comments, and lets a logged-in user
 * like it, unlike it or comment on it. onCreate reads the post id, status and distance from the
 * intent, builds the views, then calls requestDeatil to fill the header, image grid and comment
 * list from the server. Click, cancleClick and requestFaBu each send a JSON payload that is
 * AES-encrypted and MD5-signed, and on success they update the shared view fields and statusUser.
 * Both exits, the back button and the back key, return the shown like count, comment count and
 * statusUser as the activity result.
 */
package cn.zenlalio.yinhuatang.shequ;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.adapter.SheQuDetailAdapter;
import cn.zenlalio.yinhuatang.adapter.SheQu_Detail_Item_GridViewAdapter;
import cn.zenlalio.yinhuatang.dao.SheQuDao;
import cn.zenlalio.yinhuatang.dao.SheQu_PLDao;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.MyGridView;
import cn.zenlalio.yinhuatang.utils.MyListView;
import cn.zenlalio.yinhuatang.utils.MySPUtils;
import cn.zenlalio.yinhuatang.utils.RandomString;
import cn.zenlalio.yinhuatang.utils.T;
import cn.zenlalio.yinhuatang.utils.ToolImage;
import cn.zenlalio.yinhuatang.utils.https.AESOperate;
import cn.zenlalio.yinhuatang.utils.https.MD5Encryption;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区详情
 * 
 * 
 */
public class SheQuDetailActivity extends Activity implements View.OnClickListener {

	private Button bt_back, jishi_btn,shequdetail_fb_btn;
	private ImageView im_title;
	private TextView tv_title, dianzan;
	private TextView user_name, date, content, pl_num_tv,user_distance;
	private ImageView user_head,xinxin_cb,img_url;
	// 评论集合
	private List<SheQu_PLDao> shequdetailDaos;
	/**
	 * Reads from shequdetailDaos. requestDeatil clears and refills that same list in place before
	 * calling notifyDataSetChanged, so the field must never be pointed at a new list.
	 */
	private SheQuDetailAdapter adapter;
	/**
	 * Post id from the "id" extra. requestDeatil signs it directly, while the other requests carry
	 * it inside the encrypted payload.
	 */
	private String id;
	private MyListView shequdetail_lv;
	private MyGridView more_evaluted_gv;
	private ImageLoader imageLoader;
	SheQu_Detail_Item_GridViewAdapter adapter2;
	/**
	 * Image URLs for the grid, shared with adapter2 in the same in-place way. It holds at most
	 * five entries, img1 to img5, each prefixed with Contants.HTTP_Url.
	 */
	private List<String> list_url;
	// 点赞状态
	private String statusUser = "false";
	// 若点击过点赞，要更改SheQuActivity中的状态
	private boolean isChanged = false;
	private SheQuDao dao;
	
	private String distance = "";
	/**
	 * Both come from intent extras. The distance label is shown only when status is "2".
	 */
	private String status = "";
	//发表评论
	private EditText shequdetail_fabu_et;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android refuses window features once content has
		// been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 进入界面时隐藏键盘
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.shequdetail);
		imageLoader = ToolImage.initImageLoader(this);
		// Both lists are created before initView, because initView hands these same objects to the
		// adapters.
		shequdetailDaos = new ArrayList<SheQu_PLDao>();
		list_url = new ArrayList<String>();
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		status = intent.getStringExtra("status");
		distance = intent.getStringExtra("distance");
		// initView must run first: it looks up user_distance and hides it, and only the check
		// below makes it visible again. For status "2" and distance "1.5", the label reads
		// "1.5km".
		initView();
		if (status!=null && !status.equals("") && status.equals("2")) {
			user_distance.setVisibility(View.VISIBLE);
			user_distance.setText(distance+"km");
		}
		requestDeatil();
	}

	/**
	 * 请求评论的数据
	 */
	private void requestDeatil() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Unix time in whole seconds, kept as a string because it is both signed and sent.
		String timestamp = System.currentTimeMillis() / 1000 + "";
		String randomString = RandomString.getRandomString(20);
		// The digest input is id, timestamp, random string, request URL and then Contants.key, in
		// that order. Changing the order or any part changes the MD5 sent as "sign".
		String sign = id + timestamp + randomString + Contants.get_shequ_all_pl
				+ Contants.key;
		sign = MD5Encryption.string2MD5(sign);
		String userId=MySPUtils.getString(getApplicationContext(), "userId", "");
		// Nothing is requested without a stored userId. The user gets a login prompt and the views
		// stay empty.
		if (userId!=null&&!userId.equals("")) {
		params.put("userId", userId);
		params.put("timestamp", timestamp);
		params.put("randomString", randomString);
		params.put("id", id);
		params.put("sign", sign); 
		
		client.post(Contants.get_shequ_all_pl, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);
						try {
							// Only status "1001" updates the screen. Any other status is ignored
							// without a message.
							if (response.getString("status").equals("1001")) {
								// 判断成功与否
								JSONObject info = response.getJSONObject("info");
								user_name.setText(info.getString("userName"));
								imageLoader.displayImage(Contants.HTTP_Url+info.getString("headImg"),user_head,
										ToolImage.getFadeOptions(R.drawable.btn_head, R.drawable.btn_head, R.drawable.btn_head));
								date.setText(info.getString("dateTime"));
								content.setText(info.getString("content"));
								dianzan.setText(info.getString("clickLike"));
								pl_num_tv.setText(info.getString("commentCounts"));
								// statusUser copies the server's userStatus string, and onClick
								// uses it to choose between Click and cancleClick.
								statusUser=info.getString("userStatus");
								if (info.getString("userStatus").equals("true")) {
									xinxin_cb.setImageResource(R.drawable.icon_dz_pre);
									dianzan.setTextColor(Color.parseColor("#ff6666"));
								} else {
									xinxin_cb.setImageResource(R.drawable.icon_dz);
									dianzan.setTextColor(Color.parseColor("#6f6f6f"));
								}
								// Cleared first so that a repeat call, such as the one after
								// posting a comment, does not append the same images twice.
								if (list_url.size() > 0) {
									list_url.clear();
								}
								// Each of img1 to img5 is added only when non-empty. A post with
								// only img1 and img3 set therefore yields two URLs, in that order.
								if (info.getString("img1") != null
										&& !info.getString("img1").equals("")) {
									list_url.add(Contants.HTTP_Url
											+ info.getString("img1"));
								}
								if (info.getString("img2") != null
										&& !info.getString("img2").equals("")) {
									list_url.add(Contants.HTTP_Url
											+ info.getString("img2"));
								}
								if (info.getString("img3") != null
										&& !info.getString("img3").equals("")) {
									list_url.add(Contants.HTTP_Url
											+ info.getString("img3"));
								}
								if (info.getString("img4") != null
										&& !info.getString("img4").equals("")) {
									list_url.add(Contants.HTTP_Url
											+ info.getString("img4"));
								}
								if (info.getString("img5") != null
										&& !info.getString("img5").equals("")) {
									list_url.add(Contants.HTTP_Url
											+ info.getString("img5"));
								}
								// One column per image, so two images fill a single row of two
								// columns.
								more_evaluted_gv.setNumColumns(list_url.size());
								// adapter2 already holds list_url, so notifying it is enough to
								// redraw the grid.
								adapter2.notifyDataSetChanged();

								JSONArray jsonArray = info
										.getJSONArray("commentInfo");
								// Cleared for the same reason as list_url, so a reload replaces
								// the comments instead of appending to them.
								if (shequdetailDaos.size() > 0) {
									shequdetailDaos.clear();
								}
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray
											.getJSONObject(i);
									SheQu_PLDao dao = new SheQu_PLDao();
									dao.setId(object.getString("id"));
									dao.setUser_name(object
											.getString("userName"));
									// Head image paths are relative and get the same
									// Contants.HTTP_Url prefix as the post images.
									dao.setUser_head(Contants.HTTP_Url
											+ object.getString("headImg"));
									dao.setUser_content(object
											.getString("content"));
									dao.setUser_date(object
											.getString("addDateTime"));
									shequdetailDaos.add(dao);
								}
								adapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							// getString throws on a missing field. The update then stops at that
							// field, and the views keep whatever was set before it.
							e.printStackTrace();
						}
					}
				});
		}else {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
		}
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("社区");
		bt_back = (Button) findViewById(R.id.bt_back);
		jishi_btn = (Button) findViewById(R.id.jishi_btn);
		im_title = (ImageView) findViewById(R.id.im_title);
		// This image is the button that opens SheQuActvity, as handled in onClick.
		im_title.setBackgroundResource(R.drawable.write_selector);
		shequdetail_fb_btn=(Button) findViewById(R.id.shequdetail_fb_btn);
		shequdetail_fb_btn.setOnClickListener(this);
		
		bt_back.setOnClickListener(this);
		im_title.setOnClickListener(this);
		
		user_head = (ImageView) findViewById(R.id.more_evaluted_user_iv);
		user_name = (TextView) findViewById(R.id.more_evaluted_user_tv);
		date = (TextView) findViewById(R.id.more_evaluted_date_tv);
		pl_num_tv = (TextView) findViewById(R.id.pl_num_tv);
		user_distance = (TextView) findViewById(R.id.user_distance);
		// Hidden by default. onCreate shows it only when status is "2".
		user_distance.setVisibility(View.GONE);
		content = (TextView) findViewById(R.id.more_evaluted_nr_tv);
		//发布评论
		shequdetail_fabu_et = (EditText) findViewById(R.id.shequdetail_fabu_et);
		xinxin_cb = (ImageView) findViewById(R.id.xinxin_cb);
		xinxin_cb.setOnClickListener(this);
		more_evaluted_gv = (MyGridView) findViewById(R.id.more_evaluted_gv);
		// The grid adapter receives list_url itself, which is why requestDeatil never reassigns
		// that list.
		adapter2 = new SheQu_Detail_Item_GridViewAdapter(list_url, this);
		more_evaluted_gv.setFocusable(false);
		more_evaluted_gv.setAdapter(adapter2);
		dianzan = (TextView) findViewById(R.id.xinxin_num_tv);
		shequdetail_lv = (MyListView) findViewById(R.id.shequdetail_lv);
		adapter = new SheQuDetailAdapter(shequdetailDaos, this);
		shequdetail_lv.setFocusable(false);
		shequdetail_lv.setAdapter(adapter);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			// 返回上一页并传回点赞数和评论数
			Intent resultIntent = new Intent();
			// Both counts are read back from the TextViews, so the result reflects whatever Click,
			// cancleClick or a comment reload last displayed.
			String dianzanNum = dianzan.getText().toString();
			String commentCounts = pl_num_tv.getText().toString();
			resultIntent.putExtra("dianzan", dianzanNum);
			resultIntent.putExtra("commentCounts", commentCounts);
			resultIntent.putExtra("statusUser", statusUser);
			// Carries the same extras as onKeyDown. The two exits must stay in step.
			setResult(RESULT_OK, resultIntent);
			finish();
			break;
		// 点击发布按钮跳转到发布界面
		case R.id.im_title:
			Intent intent = new Intent(SheQuDetailActivity.this,
					SheQuActvity.class);
			startActivity(intent);
			break;
		// 点击点赞
		case R.id.xinxin_cb:
			String userId=MySPUtils.getString(getApplicationContext(), "userId", "");
			// The login check sits here. cancleClick does no check of its own, so this is its only
			// guard.
			if (userId!=null&&!userId.equals("")) {
			// statusUser "true" means the user already likes the post, so a tap unlikes it. Any
			// other value likes it.
			if (statusUser.equals("true")) {
				cancleClick();
			} else {
				Click();
			}
			}else {
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.shequdetail_fb_btn:
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			// The keyboard is hidden before validation, so it closes even when the text is empty.
			imm.hideSoftInputFromWindow(shequdetail_fabu_et.getWindowToken(), 0);
			// Only completely empty text is refused here. requestFaBu trims the text before
			// sending it.
			if (shequdetail_fabu_et.getText().toString()!=null&&!shequdetail_fabu_et.getText().toString().equals("")) {
				requestFaBu();
			}else {
				Toast.makeText(this, "请输入评价内容", Toast.LENGTH_SHORT).show();
			}
			break;

		}
	}

	/**
	 * 点赞
	 */
	private void Click() {
		AsyncHttpClient client = new AsyncHttpClient();
		// Timeout in milliseconds, so 20 seconds.
		client.setTimeout(20 * 1000);
		RequestParams params = new RequestParams();
		String timestamp = System.currentTimeMillis() / 1000 + "";
		// A 20-character random string. Its first 16 characters become the AES key, and the whole
		// string is also sent and signed, so it must stay at least 16 long for substring(0, 16).
		String randomString = RandomString.getRandomString(20);

		String userId = MySPUtils.getString(getApplicationContext(), "userId",
				"");
		if (userId!=null&&!userId.equals("")) {
		String token = MySPUtils.getString(getApplicationContext(), "token", "");
		// paramsInfo明文(json格式字符串)
		JSONObject object = new JSONObject();
	    // The plaintext payload is {"id": ..., "token": ...}, with the token taken from stored
	    // preferences.
	    try {
	    	object.put("id", id);
			object.put("token", token);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	    String paramsInfo= object.toString();
		// 随机字符串 * 的前16位AES密钥
		String key = randomString.substring(0, 16);
		// 密钥偏移量IV
		String iv = "9502385083048238";
		// 拼接方式: 新的方案AES加密的json字符串 + userId + timeStamp + randomString + 固定字符串
		// + key
		// 加密后的参数
		String paramsInfoAES = "";

		try {
			// paramsInfo AES加密后的参数
			paramsInfoAES = AESOperate.Encrypt(paramsInfo, key, iv);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		// The MD5 input is the ciphertext, userId, timestamp, random string, the DianZan URL and
		// Contants.key, in that order. The params below must send exactly these signed values.
		String sign = paramsInfoAES + userId + timestamp + randomString
				+ Contants.DianZan + Contants.key;
		sign = MD5Encryption.string2MD5(sign);
		params.put("timestamp", timestamp);
		params.put("randomString", randomString);
		params.put("userId", userId);
		params.put("paramsInfo", paramsInfoAES);
		params.put("sign", sign);
			client.post(Contants.DianZan, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					super.onSuccess(statusCode, response);
					try {
						// On "1001" the icon, count, colour and statusUser switch to liked. Any
						// other status shows the raw response JSON in a toast.
						if(response.getString("status").equals("1001")){
							T.showShort(SheQuDetailActivity.this, "点赞成功");
							xinxin_cb.setImageResource(R.drawable.icon_dz_pre);
							// The count is parsed from the shown text and incremented, so "12"
							// becomes "13".
							dianzan.setText(Integer.parseInt(dianzan.getText().toString())+1 + "");
							dianzan.setTextColor(Color.parseColor("#ff6666"));
							// isChanged records that the like state changed on this screen.
							isChanged = true;
							statusUser = "true";
						}else {
							T.showShort(SheQuDetailActivity.this, response.toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}else {
			T.showShort(this, "请先登录！！！");
		}	
	}

	/**
	 * 取消点赞
	 */
	private void cancleClick() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(20 * 1000);
		RequestParams params = new RequestParams();
		String timestamp = System.currentTimeMillis() / 1000 + "";
		String randomString = RandomString.getRandomString(20);
		

		// There is no login check here, because onClick calls this only after confirming userId.
		String userId = MySPUtils.getString(getApplicationContext(), "userId", "");
		

		String token = MySPUtils.getString(getApplicationContext(), "token", "");
		// * paramsInfo明文(json格式字符串)
		JSONObject object = new JSONObject();
	    try {
	    	object.put("id", id);
			object.put("token", token);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	    String paramsInfo= object.toString();
		
		// * 随机字符串 * 的前16位AES密钥
		String key = randomString.substring(0, 16);
		// 密钥偏移量IV
		String iv = "9502385083048238";
		// 拼接方式: 新的方案AES加密的json字符串 + userId + timeStamp + randomString + 固定字符串
		// + key
		// 加密后的参数
		String paramsInfoAES = "";
		try {
			// paramsInfo AES加密后的参数
			paramsInfoAES = AESOperate.Encrypt(paramsInfo, key, iv);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Same digest layout as Click, but with Contants.Cancel_DianZan as the URL part.
		String sign = paramsInfoAES + userId + timestamp + randomString
				+ Contants.Cancel_DianZan + Contants.key;
		sign = MD5Encryption.string2MD5(sign);
		params.put("timestamp", timestamp);
		params.put("randomString", randomString);
		params.put("userId", userId);
		params.put("paramsInfo", paramsInfoAES);
		params.put("sign", sign);
		client.post(Contants.Cancel_DianZan, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);
						try {
							if(response.getString("status").equals("1001")){
								T.showShort(SheQuDetailActivity.this, "取消点赞");
							xinxin_cb.setImageResource(R.drawable.icon_dz);
							// The count, colour and statusUser change only while the shown count
							// is above 0, so the count never drops below zero. At 0, only the icon
							// changes.
							if (Integer.parseInt(dianzan.getText().toString()) > 0) {
								dianzan.setText(Integer.parseInt(dianzan.getText().toString())-1 + "");
								dianzan.setTextColor(Color.parseColor("#6f6f6f"));
								statusUser = "false";
								isChanged = true;
							 }
							}else {
								T.showShort(SheQuDetailActivity.this, response.toString());
							}
						} catch (JSONException e) {							
							e.printStackTrace();
						}
					}
				});
	}
	/**
	 * 发表评论
	 */
	private void requestFaBu() {
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		String time=System.currentTimeMillis()/1000+"";
		String randomString=RandomString.getRandomString(20);
		String userId=MySPUtils.getString(getApplicationContext(), "userId", "");
			if (userId!=null&&!userId.equals("")) {
			// The content is trimmed before it goes into the payload, so "  hi " is sent as "hi".
			String content=shequdetail_fabu_et.getText().toString().trim();
			String token=MySPUtils.getString(getApplicationContext(), "token", "");
			// ** paramsInfo明文(json格式字符串)
			JSONObject object = new JSONObject();
			try {
				object.put("id", id);
				// Unlike the like requests, this payload also carries the comment content
				// alongside id and token.
				object.put("content", content);
				object.put("token", token);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String paramInfo = object.toString();
			// ** 随机字符串的前16位AES密钥
			String key = randomString.substring(0, 16);
			// 密钥偏移量IV
			String iv = "9502385083048238";
			// 新的方案AES加密的json字符串 + userId + timeStamp + randomString + 固定字符串
			// + key
			String sign;
			try {
				// paramInfo is overwritten with the ciphertext, and that value is both signed and
				// sent.
				paramInfo = AESOperate.Encrypt(paramInfo, key, iv);
			} catch (Exception e) {
				e.printStackTrace();
			}
				// Same digest layout as the like requests, with Contants.fabiao_shequ_pl as the
				// URL part.
				sign = paramInfo + userId + time + randomString
						+ Contants.fabiao_shequ_pl + Contants.key;
				sign = MD5Encryption.string2MD5(sign);
				params.put("timestamp", time);
				params.put("randomString", randomString);
				params.put("userId", userId);					
				params.put("paramsInfo",paramInfo);
				params.put("sign", sign);
				client.post(Contants.fabiao_shequ_pl, params, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);
						try {
							if (response.getString("status").equals("1001")) {
								//发表成功后调用评论数据
								Toast.makeText(SheQuDetailActivity.this, "发表成功", Toast.LENGTH_SHORT).show();
								isChanged = true;
								shequdetail_fabu_et.setText("");
								// Reloads the whole post so that the new comment and the updated
								// comment count appear. The lists are cleared before they are
								// refilled.
								requestDeatil();
							} else if (response.getString("status").equals("1002")||response.getString("status").equals("1003")) {
								Toast.makeText(SheQuDetailActivity.this,"登录会话已过期，请重新登录", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				Toast.makeText(SheQuDetailActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
			}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles the back key exactly like bt_back, returning the same result extras before
		// finishing.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回上一页并传回点赞数和评论数
			Intent intent = new Intent();
			String dianzanNum = dianzan.getText().toString();
			String commentCounts = pl_num_tv.getText().toString();
			intent.putExtra("dianzan", dianzanNum);
			intent.putExtra("commentCounts", commentCounts);
			intent.putExtra("statusUser", statusUser);
			setResult(RESULT_OK, intent);
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
