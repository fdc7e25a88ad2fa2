package cn.zenlalio.yinhuatang.shequ;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.imageutils.Bimp;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.MySPUtils;
import cn.zenlalio.yinhuatang.utils.RandomString;
import cn.zenlalio.yinhuatang.utils.T;
import cn.zenlalio.yinhuatang.utils.ToolImage;
import cn.zenlalio.yinhuatang.utils.https.AESOperate;
import cn.zenlalio.yinhuatang.utils.https.MD5Encryption;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布社区帖子：文字加最多5张图片（拍照或相册）
 */
public class SheQuActvity extends Activity implements View.OnClickListener, AMapLocationListener {
	private static final int MAX_IMG = 5, REQUEST_CAMERA = 1, REQUEST_ALBUM = 2;
	private EditText shequ_fabu_et;
	private List<String> paths = new ArrayList<String>();
	private ImgAdapter imgAdapter;
	private AMapLocationClient locationClient;
	private String latitude = "", longitude = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shequ_fabu);
		((TextView) findViewById(R.id.tv_title)).setText("发布");
		findViewById(R.id.bt_back).setOnClickListener(this);
		findViewById(R.id.tj_btn).setOnClickListener(this);
		findViewById(R.id.shequ_pz_btn).setOnClickListener(this);
		shequ_fabu_et = (EditText) findViewById(R.id.shequ_fabu_et);
		imgAdapter = new ImgAdapter();
		((GridView) findViewById(R.id.shequ_envaluted_gv)).setAdapter(imgAdapter);
		locationClient = new AMapLocationClient(getApplicationContext());
		locationClient.setLocationOption(new AMapLocationClientOption());
		locationClient.setLocationListener(this);
		locationClient.startLocation();
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		latitude = String.valueOf(aMapLocation.getLatitude());
		longitude = String.valueOf(aMapLocation.getLongitude());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		locationClient.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		case R.id.shequ_pz_btn:
			if (paths.size() >= MAX_IMG) {
				T.showShort(this, "最多只能选择" + MAX_IMG + "张图片");
				break;
			}
			new AlertDialog.Builder(this).setItems(new String[] { "拍照", "从相册选择" },
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								Bimp.PHOTO_DIR.mkdirs();
								Bimp.mCurrentPhotoFile = new File(Bimp.PHOTO_DIR, System.currentTimeMillis() + ".jpg");
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(Bimp.mCurrentPhotoFile));
								startActivityForResult(intent, REQUEST_CAMERA);
							} else {
								startActivityForResult(new Intent(Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
							}
						}
					}).show();
			break;
		case R.id.tj_btn:
			requestFaBu();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_CAMERA && Bimp.mCurrentPhotoFile != null && Bimp.mCurrentPhotoFile.exists()) {
			paths.add(Bimp.mCurrentPhotoFile.getPath());
		} else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
			// 相册图片复制到缓存目录，上传时作为文件提交
			File file = new File(Bimp.PHOTO_DIR, System.currentTimeMillis() + ".jpg");
			try {
				Bimp.PHOTO_DIR.mkdirs();
				InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				in.close();
				out.close();
				paths.add(file.getPath());
			} catch (Exception e) {
				T.showShort(this, "图片读取失败");
			}
		}
		imgAdapter.notifyDataSetChanged();
	}

	/**
	 * 发布帖子
	 */
	private void requestFaBu() {
		String content = shequ_fabu_et.getText().toString().trim();
		if (content.equals("") && paths.isEmpty()) {
			T.showShort(this, "请输入内容或添加图片");
			return;
		}
		String userId = MySPUtils.getString(getApplicationContext(), "userId", "");
		if (userId == null || userId.equals("")) {
			T.showShort(this, "请先登录");
			return;
		}
		String time = System.currentTimeMillis() / 1000 + "";
		String randomString = RandomString.getRandomString(20);
		JSONObject object = new JSONObject();
		String paramsInfo = "";
		try {
			object.put("content", content);
			object.put("latitude", latitude);
			object.put("longitude", longitude);
			object.put("token", MySPUtils.getString(getApplicationContext(), "token", ""));
			paramsInfo = AESOperate.Encrypt(object.toString(), randomString.substring(0, 16), "9502385083048238");
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("timestamp", time);
		params.put("randomString", randomString);
		params.put("userId", userId);
		params.put("paramsInfo", paramsInfo);
		params.put("sign", MD5Encryption.string2MD5(paramsInfo + userId + time + randomString
				+ Contants.fabu_shequ + Contants.key));
		try {
			for (int i = 0; i < paths.size(); i++) {
				params.put("img" + (i + 1), new File(paths.get(i)));
			}
		} catch (Exception e) {
			T.showShort(this, "图片读取失败");
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(30 * 1000);
		client.post(Contants.fabu_shequ, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				try {
					String status = response.getString("status");
					if (status.equals("1001")) {
						T.showShort(SheQuActvity.this, "发布成功");
						setResult(RESULT_OK);
						finish();
					} else if (status.equals("1002") || status.equals("1003")) {
						T.showShort(SheQuActvity.this, "登录会话已过期，请重新登录");
					} else {
						T.showShort(SheQuActvity.this, response.toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 已选图片，点删除按钮移除 */
	private class ImgAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(SheQuActvity.this).inflate(R.layout.more_evaluted_img, parent, false);
			}
			ToolImage.initImageLoader(SheQuActvity.this).displayImage("file://" + paths.get(position),
					(ImageView) convertView.findViewById(R.id.more_evaluted_img_iv),
					ToolImage.getFadeOptions(R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo));
			convertView.findViewById(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					paths.remove(position);
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}
}
