/*
 * Fetches two descriptive texts and two comma-separated image lists from the server and shows them
 * in two text views and two MyListViews. onCreateView creates the backing lists before initView
 * builds one CPAdapter over each and attaches them. getInfo runs only from onResume, so each
 * resume issues one signed request and, on a 1001 status, refills both lists and notifies both
 * adapters.
 */
package cn.zenlalio.yinhuatang.test.aboutfragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.adapter.CPAdapter;
import cn.zenlalio.yinhuatang.dao.CPDao;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.MyListView;
import cn.zenlalio.yinhuatang.utils.RandomString;
import cn.zenlalio.yinhuatang.utils.T;
import cn.zenlalio.yinhuatang.utils.https.MD5Encryption;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NursingFragment extends Fragment {
	private View view;
	private TextView tv_huli, tv_warter;
	private MyListView jxhl_lv, sf_lv;
	private CPAdapter adapter1, adapter2;
	private List<CPDao> list, list2;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fm_nursing,
				null);
		// The lists must exist before initView, since the adapters are constructed over them.
		list = new ArrayList<CPDao>();
		list2 = new ArrayList<CPDao>();
		initView();
		System.out.println("========精细护理");
		return view;
	}

	private void initView() {
		tv_huli = (TextView) view.findViewById(R.id.tv_huli_detail);
		tv_warter = (TextView) view.findViewById(R.id.tv_warter_detail);
		jxhl_lv = (MyListView) view.findViewById(R.id.jxhl_lv);
		sf_lv = (MyListView) view.findViewById(R.id.sf_lv);
		adapter1 = new CPAdapter(list, getActivity());
		adapter2 = new CPAdapter(list2, getActivity());
		jxhl_lv.setAdapter(adapter1);
		sf_lv.setAdapter(adapter2);
	}

	@Override
	public void onResume() {
		super.onResume();
		getInfo();
	}

	private void getInfo() {
		// Same signed request as BrandFragment, with status 1.
		String status = "1";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String timestamp = System.currentTimeMillis() / 1000 + "";
		String randomString = RandomString.getRandomString(20);
		String sign = status + randomString + timestamp
				+ Contants.AboutUs + Contants.key;
		sign = MD5Encryption.string2MD5(sign);
		params.put("sign", sign);
		params.put("timestamp", timestamp);
		params.put("status", status);
		params.put("randomString", randomString);
		client.post(Contants.AboutUs, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);
						if (getActivity() == null) { // the user left the page before the reply
							return;
						}
						try {
							if (response.getString("status").equals("1001")) {
								String discrible = response.getJSONObject(
										"info").getString("describe");
								String waterContent = response.getJSONObject(
										"info").getString("waterContent");
								tv_huli.setText("\t\t\t\t" + discrible);
								tv_warter
										.setText("\t\t\t\t" + waterContent);
								String img = response.getJSONObject("info")
										.getString("img");
								// Clearing first keeps a repeated onResume from appending a second
								// copy of the images.
								if (list.size() > 0) {
									list.clear();
								}
								// A comma means several paths: "a.jpg,b.jpg" gives two CPDao
								// entries, HTTP_Url + "a.jpg" and HTTP_Url + "b.jpg"; String.split
								// drops trailing empty pieces, so "a.jpg," yields one.
								if (img.contains(",")) {
									String[] imgPaths = img.split(",");
									for (int i = 0; i < imgPaths.length; i++) {
										CPDao dao = new CPDao();
										dao.setCommodityImg(Contants.HTTP_Url
												+ imgPaths[i]);
										list.add(dao);
									}

								} else {
									// Without a comma the whole value becomes one entry; an empty
									// img still adds one entry holding just HTTP_Url.
									CPDao dao = new CPDao();
									dao.setCommodityImg(Contants.HTTP_Url
											+ img);
									list.add(dao);
								}
								// Notified after the list is rebuilt so jxhl_lv redraws with the
								// new entries.
								adapter1.notifyDataSetChanged();
								// img3 is handled the same way as img but fills list2 for sf_lv.
								String img3 = response.getJSONObject("info")
										.getString("img3");
								if (list2.size() > 0) {
									list2.clear();
								}
								if (img3.contains(",")) {
									String[] img3Paths = img3.split(",");
									for (int i = 0; i < img3Paths.length; i++) {
										CPDao dao = new CPDao();
										dao.setCommodityImg(Contants.HTTP_Url
												+ img3Paths[i]);
										list2.add(dao);
									}

								} else {
									CPDao dao = new CPDao();
									dao.setCommodityImg(Contants.HTTP_Url
											+ img3);
									list2.add(dao);
								}
								adapter2.notifyDataSetChanged();
							} else {
								// Any status other than 1001 shows a short error toast and prints
								// the status; the views keep their previous content.
								T.showShort(getActivity(), "网络错误");
								System.out.println("status======="
										+ response.getString("status"));
							}
						} catch (JSONException e) {
							// A missing key ends processing at that point, so texts or lists
							// already updated stay updated while later ones do not.
							e.printStackTrace();
						}
					}
				});
	}
}
