package cn.zenlalio.yinhuatang.myorderfragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.dao.Wait_PJDao;
import cn.zenlalio.yinhuatang.imageutils.Bimp;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.MySPUtils;
import cn.zenlalio.yinhuatang.utils.RandomString;
import cn.zenlalio.yinhuatang.utils.T;
import cn.zenlalio.yinhuatang.utils.ToolImage;
import cn.zenlalio.yinhuatang.utils.https.AESOperate;
import cn.zenlalio.yinhuatang.utils.https.MD5Encryption;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价商品
 */
public class PinLunActivity extends Activity implements View.OnClickListener {
	private EditText cp_envaluted_et;
	private List<Wait_PJDao> list;
	private BaseAdapter adapter;
	private String orderId, commodityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cp_envaluted);
		Intent intent = getIntent();
		orderId = intent.getStringExtra("orderId");
		commodityId = intent.getStringExtra("commodityId");
		((TextView) findViewById(R.id.tv_title)).setText("评价商品");
		((TextView) findViewById(R.id.cp_envaluted_item_name_tv)).setText(intent.getStringExtra("imageName"));
		ToolImage.initImageLoader(this).displayImage(intent.getStringExtra("image_url"),
				(ImageView) findViewById(R.id.cp_envaluted_item_iv),
				ToolImage.getFadeOptions(R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo));
		cp_envaluted_et = (EditText) findViewById(R.id.cp_envaluted_et);
		list = new ArrayList<Wait_PJDao>();
		adapter = new BaseAdapter() {
			public int getCount() {
				return list.size();
			}

			public Object getItem(int position) {
				return list.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView iv = convertView == null ? new ImageView(PinLunActivity.this) : (ImageView) convertView;
				iv.setImageBitmap(BitmapFactory.decodeFile(list.get(position).getImg_url()));
				return iv;
			}
		};
		((GridView) findViewById(R.id.cp_envaluted_gv)).setAdapter(adapter);
		findViewById(R.id.bt_back).setOnClickListener(this);
		findViewById(R.id.cp_envaluted_pz_btn).setOnClickListener(this);
		findViewById(R.id.cp_envaluted_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		case R.id.cp_envaluted_pz_btn:
			if (list.size() >= 2) {
				T.showShort(getApplicationContext(), "最多上传2张图片");
			} else {
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
			}
			break;
		case R.id.cp_envaluted_btn:
			if (cp_envaluted_et.getText().toString().trim().equals("")) {
				T.showShort(getApplicationContext(), "请输入评价内容");
			} else {
				submit();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
			try {
				Bimp.PHOTO_DIR.mkdirs();
				Bimp.mCurrentPhotoFile = new File(Bimp.PHOTO_DIR, System.currentTimeMillis() + ".jpg");
				FileOutputStream out = new FileOutputStream(Bimp.mCurrentPhotoFile);
				((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				Wait_PJDao dao = new Wait_PJDao();
				dao.setImg_url(Bimp.mCurrentPhotoFile.getPath());
				list.add(dao);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 提交评价：文字加最多2张图片
	private void submit() {
		String userId = MySPUtils.getString(getApplicationContext(), "userId", "");
		String randomString = RandomString.getRandomString(20);
		RequestParams params = new RequestParams();
		try {
			JSONObject object = new JSONObject();
			object.put("orderId", orderId);
			object.put("commodityId", commodityId);
			object.put("content", cp_envaluted_et.getText().toString());
			object.put("token", MySPUtils.getString(getApplicationContext(), "token", ""));
			String paramsInfo = AESOperate.Encrypt(object.toString(), randomString.substring(0, 16), "9502385083048238");
			params.put("userId", userId);
			params.put("randomString", randomString);
			params.put("paramsInfo", paramsInfo);
			params.put("sign", MD5Encryption.string2MD5(userId + paramsInfo + Contants.fabiao_envaluted_shopping + Contants.key));
			for (int i = 0; i < list.size(); i++) {
				params.put("img" + (i + 1), new File(list.get(i).getImg_url()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		new AsyncHttpClient().post(Contants.fabiao_envaluted_shopping, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				try {
					if (response.getString("status").equals("1001")) {
						T.showShort(getApplicationContext(), "评价成功");
						setResult(RESULT_OK, new Intent());
						finish();
					} else {
						T.showShort(getApplicationContext(), response.getString("info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
