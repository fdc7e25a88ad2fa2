/*
 * Shows community posts with their author, text, images and distance, plus a like toggle that
 * talks to the server. Each bind copies one MoreEvalutednSheQuDao into a recycled
 * shequ_fragment_xx row, fills a nested image grid, and wires a detail button and a like icon.
 * Liking and unliking build the same kind of request: an AES-encrypted JSON body holding the post
 * id and token, sent with a timestamp, a random string, the user id and an MD5 sign. The DAO's
 * userStatus and numberOfStars strings are shared state that both the bind code and the click
 * handlers read and rewrite.
 */
package cn.zenlalio.yinhuatang.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.dao.MoreEvalutednSheQuDao;
import cn.zenlalio.yinhuatang.shequ.SheQuDetailActivity;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.MyGridView;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SheQuEvalutedAdapter extends BaseAdapter {
	private List<MoreEvalutednSheQuDao> list;
	private Context context;
	/**
	 * Overwritten on each bind with the current row's image URLs; it only carries that value into
	 * the grid set-up.
	 */
	private List<String> list_img;

	private List<String> maxlist = new ArrayList<String>();
	/**
	 * Keyed by position and filled from each item's userStatus through Boolean.parseBoolean, which
	 * ignores case, while getView compares userStatus with equals("true").
	 */
	private Map<Integer, Boolean> isSelected;

	public SheQuEvalutedAdapter(List<MoreEvalutednSheQuDao> list, Context context) {
		this.list = list;
		this.context = context;

		isSelected = new HashMap<Integer, Boolean>();
		initData();
	}

	// 初始化 isSelected 的数据
	public void initData() {
		// Uses put, so a later call overwrites the existing positions but leaves any keys beyond a
		// smaller new size.
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, Boolean.parseBoolean(list.get(i).getUserStatus()));
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shequ_fragment_xx, null);
			holder.xinxin_cb = (ImageView) convertView
					.findViewById(R.id.xinxin_cb);
			holder.more_evaluted_user_imageview = (ImageView) convertView
					.findViewById(R.id.more_evaluted_user_iv);
			holder.more_evaluted_username = (TextView) convertView
					.findViewById(R.id.more_evaluted_user_tv);
			holder.more_evaluted_content = (TextView) convertView
					.findViewById(R.id.more_evaluted_nr_tv);
			holder.more_evaluted_date = (TextView) convertView
					.findViewById(R.id.more_evaluted_date_tv);
			holder.user_distance = (TextView) convertView.findViewById(R.id.user_distance);
			holder.more_evaluted_gv = (MyGridView) convertView
					.findViewById(R.id.more_evaluted_gv);
			holder.xinxin_num_tv = (TextView) convertView
					.findViewById(R.id.xinxin_num_tv);
			holder.pl_num_tv = (TextView) convertView
					.findViewById(R.id.pl_num_tv);
			holder.jishi_btn = (Button) convertView
					.findViewById(R.id.jishi_btn);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Hidden first so a recycled row never shows the previous item's distance; the distance
		// block below makes it visible again only when a distance string is present.
		holder.user_distance.setVisibility(View.GONE);

		ImageLoader.getInstance().displayImage(
				list.get(position).getUser_img_url(),
				holder.more_evaluted_user_imageview,
				ToolImage.getFadeOptions(R.drawable.empty_photo,
						R.drawable.empty_photo, R.drawable.empty_photo));
		holder.pl_num_tv.setText(list.get(position).getCommentCounts());// 评论数
		holder.more_evaluted_username
				.setText(list.get(position).getUser_name());
		// Null or empty text hides the content view, so the row shows neither a blank gap nor the
		// previous row's text.
		if(list.get(position).getEvaluted_content()!=null&&!list.get(position).getEvaluted_content().equals("")){
			holder.more_evaluted_content.setVisibility(View.VISIBLE);
			holder.more_evaluted_content.setText(list.get(position).getEvaluted_content());
		}else{
			holder.more_evaluted_content.setVisibility(View.GONE);
		}
		// Uses equals, so only the exact string "true" counts as liked, and userStatus must not be
		// null.
		if (list.get(position).getUserStatus().equals("true")) {
			holder.xinxin_cb.setImageResource(R.drawable.icon_dz_pre);// 用户点击过
			holder.xinxin_num_tv.setTextColor(Color.parseColor("#ff6666"));
		} else {
			holder.xinxin_cb.setImageResource(R.drawable.icon_dz);// 未点击过
			holder.xinxin_num_tv.setTextColor(Color.parseColor("#6f6f6f"));
		}
		holder.more_evaluted_date.setText(list.get(position).getDate());
		// The count is shown as a raw string, and the click handlers parse it with
		// Integer.parseInt, so it must hold a plain integer.
		holder.xinxin_num_tv.setText(list.get(position).getNumberOfStars());

		
		String str = list.get(position).getDistance();// 距离
		if (str != null && !str.equals("")) {
			holder.user_distance.setVisibility(View.VISIBLE);
			// Strings longer than four characters are parsed and rounded half-up to one decimal:
			// "3.14159" is shown as "3.1km". A shorter value such as "2.5" is shown unchanged as
			// "2.5km". A long string that is not a number makes Double.valueOf throw.
			if (str.length() > 4) {
				double num = Double.valueOf(str);
				BigDecimal b = new BigDecimal(num);
				double f1 = b.setScale(1, BigDecimal.ROUND_HALF_UP)
						.doubleValue();
				holder.user_distance.setText(f1 + "km");
			} else {
				holder.user_distance.setText(str + "km");
			}
		}else{
			// This text is set while the view is still GONE from the reset above, so nothing is
			// shown for a missing distance.
			holder.user_distance.setText("0.00km");
		}

		list_img = list.get(position).getList();
		holder.more_evaluted_gv.setClickable(false);
		holder.more_evaluted_gv.setPressed(false);
		holder.more_evaluted_gv.setEnabled(false);
		// One column per image puts all images in a single row, and a new grid adapter is created
		// on every bind.
		holder.more_evaluted_gv.setNumColumns(list_img.size());
		holder.more_evaluted_gv.setAdapter(new MoreEvalutedShop_GridViewAdapter(
				list_img, context)); // 设置适配器

		holder.jishi_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,SheQuDetailActivity.class);
				// Passes the post id under the key "id"; position is the one captured when this
				// row was bound.
				intent.putExtra("id", list.get(position).getId());
				context.startActivity(intent);
			}
		});
		
		
		// An anonymous listener can only capture a final local, and holder is assigned in two
		// places above, so a final copy is taken.
		final ViewHolder finalHolder = holder;
		holder.xinxin_cb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The state is read from the data at click time, not from the icon, so each tap
				// toggles from the latest stored status.
				String userStatus = list.get(position).getUserStatus();
				if (userStatus.equals("true")) {
					finalHolder.xinxin_cb.setImageResource(R.drawable.icon_dz);
					finalHolder.xinxin_num_tv.setTextColor(Color
							.parseColor("#6f6f6f"));

					// ------取消点赞接口
					AsyncHttpClient client = new AsyncHttpClient();
					// 20000 ms gives the request a 20-second timeout.
					client.setTimeout(20000); // 超时时间
					RequestParams params = new RequestParams();

					// Whole seconds: 12345678 ms becomes "12345".
					String timestamp = System.currentTimeMillis() / 1000 + "";// 时间戳
					String randomString = RandomString.getRandomString(20);

					// The stored id and token default to empty strings, and this branch does not
					// check for an empty userId before sending.
					String userId = MySPUtils.getString(context, "userId", "");

					String token = MySPUtils.getString(context, "token", "");

					String id = list.get(position).getId();

					JSONObject json = new JSONObject();
					try {
						json.put("id", id);
						json.put("token", token);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					String param = json.toString();
					// The first 16 of the 20 random characters become the AES key, while the full
					// 20-character string is still sent and signed.
					String randomStringJM = randomString.substring(0, 16);// 加密的密钥，不能大于16位
					String iv = "9502385083048238";
					// AES加密
					String paramsInfoAES = "";
					// If encryption throws, paramsInfoAES stays empty and the request is still
					// signed and sent with that empty value.
					try {
						paramsInfoAES = AESOperate.Encrypt(param,
								randomStringJM, iv);
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					// Concatenates the ciphertext, user id, timestamp, random string, endpoint
					// constant and Contants.key in this exact order before hashing; changing the
					// order or any part changes the MD5.
					String sign = paramsInfoAES + userId + timestamp
							+ randomString + Contants.Cancel_DianZan
							+ Contants.key;
					sign = MD5Encryption.string2MD5(sign);

					params.put("timestamp", timestamp);
					params.put("randomString", randomString);
					params.put("userId", userId);
					params.put("paramsInfo", paramsInfoAES);
					params.put("sign", sign);

					// Only a status other than "1001" is acted on, by showing the raw response as
					// a toast; the local unlike below is not undone.
					client.post(Contants.Cancel_DianZan, params,
							new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode, JSONObject response) {
									super.onSuccess(statusCode, response);
									try {
										String status = response.getString("status");
										if (!status.equals("1001")) {
											T.showShort(context, response.toString());
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
					
					// Runs as soon as the post is queued, not in its callback, so the count drops
					// by one whatever the server answers: "5" becomes "4", and the status becomes
					// "false".
					int num1 = Integer.parseInt(list.get(position).getNumberOfStars());
					finalHolder.xinxin_num_tv.setText(num1 - 1 + "");
					list.get(position).setNumberOfStars(
							finalHolder.xinxin_num_tv.getText().toString());
					list.get(position).setUserStatus("false");
				} else {
					// 点赞 接口------------------------------
					AsyncHttpClient client = new AsyncHttpClient();
					client.setTimeout(20000); // 超时时间
					RequestParams params = new RequestParams();

					String timestamp = System.currentTimeMillis() / 1000 + "";// 时间戳
					String randomString = RandomString.getRandomString(20);

					String userId = MySPUtils.getString(context, "userId", "");
					// Liking needs a saved userId; without one, only the login toast is shown and
					// no request is made.
					if (userId != null && !userId.equals("")) {
						// Only the icon and colour change at once; the count and userStatus wait
						// for a "1001" reply.
						finalHolder.xinxin_cb
								.setImageResource(R.drawable.icon_dz_pre);
						finalHolder.xinxin_num_tv.setTextColor(Color
								.parseColor("#ff6666"));
						String token = MySPUtils.getString(context, "token", "");

						String id = list.get(position).getId();

						JSONObject json = new JSONObject();
						try {
							json.put("id", id);
							json.put("token", token);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						String param = json.toString();
						String randomStringJM = randomString.substring(0, 16);// 加密的密钥，不能大于16位
						String iv = "9502385083048238";
						// AES加密
						String paramsInfoAES = "";
						try {
							paramsInfoAES = AESOperate.Encrypt(param,
									randomStringJM, iv);
						} catch (Exception e1) {
							e1.printStackTrace();
						}

						String sign = MD5Encryption.string2MD5(paramsInfoAES
								+ userId + timestamp + randomString
								+ Contants.DianZan + Contants.key);
						params.put("timestamp", timestamp);
						params.put("randomString", randomString);
						params.put("userId", userId);
						params.put("paramsInfo", paramsInfoAES);
						params.put("sign", sign);

						System.out.println("params==============" + params.toString());

						client.post(Contants.DianZan, params,
								new JsonHttpResponseHandler() {
									@Override
									public void onSuccess(int statusCode,
											JSONObject response) {
										super.onSuccess(statusCode, response);
										try {
											String status = response.getString("status");
											// On "1001" the count is read again from the data when
											// the reply arrives and raised by one ("4" becomes
											// "5"), then the status is set to "true". Any other
											// status only shows the raw response as a toast.
											if (status.equals("1001")) {
												int num1 = Integer
														.parseInt(list.get(position).getNumberOfStars());
												finalHolder.xinxin_num_tv
														.setText(num1 + 1 + "");
												list.get(position)
														.setNumberOfStars(num1 + 1 + "");
												
												// 点赞成功 改变状态
												list.get(position).setUserStatus("true");
											} else {
												T.showShort(context,
														response.toString());
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
					} else {
						T.showShort(context, "请先登录！！！");
					}
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		Button jishi_btn;
		ImageView xinxin_cb, more_evaluted_user_imageview;
		MyGridView more_evaluted_gv;
		TextView more_evaluted_username, more_evaluted_content,
		user_distance,more_evaluted_date, xinxin_num_tv,pl_num_tv;
	}

}
