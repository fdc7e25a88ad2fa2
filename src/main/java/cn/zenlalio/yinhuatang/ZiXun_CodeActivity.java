/*
 * Shows one image passed in by intent and, on a long press, tries to read a QR code from what the
 * ImageView currently displays. onCreate loads the URL from the "img" extra into the view, then
 * wires the long-press listener. scanningImage takes the view's bitmap, runs it through a hybrid
 * binarizer and a QR reader, and on success starts WebViewActivity with the decoded text. Decoding
 * reads whatever drawable the view holds at press time, which is the empty_photo placeholder until
 * loading finishes.
 */
package cn.zenlalio.yinhuatang;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.zenlalio.yinhuatang.utils.ToolImage;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Hashtable;

/**
 * 功 能：文章内的二维码
 */
public class ZiXun_CodeActivity extends Activity {

	private ImageView iv;
	private ImageLoader mImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, otherwise Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
		setContentView(R.layout.zixun_code);
		String img = getIntent().getStringExtra("img");
		mImageLoader = ToolImage.initImageLoader(this);
		iv = (ImageView) findViewById(R.id.iv);
		ToolImage.initImageLoader(getApplicationContext()).displayImage(img, iv,
				ToolImage.getFadeOptions(R.drawable.empty_photo,
						R.drawable.empty_photo, R.drawable.empty_photo));

		// 长按解析二维码
		iv.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				scanningImage();
				// Returning false leaves the long press unconsumed, so other long-press handling
				// on the view may still run.
				return false;
			}
		});

	}

	/**
	 * 解析二维码图片
	 */
	private void scanningImage() {

		Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); // 设置二维码内容的编码

		BitmapDrawable bitmapDrawable = ((BitmapDrawable) iv.getDrawable());
		Bitmap bitmap = bitmapDrawable.getBitmap();
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap); // 新建一个RGBLuminanceSource对象
		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source)); // 将图片转换成二进制图片
		QRCodeReader reader = new QRCodeReader(); // 初始化解析对象

		try {
			reader.decode(binaryBitmap); // 对该图片进行解码
			// The decoded text goes out as the "result" extra. If no code is found, or it fails
			// the checksum or format checks, the exception is printed and no activity opens.
			Result result = reader.decode(binaryBitmap, hints);
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("result", result.getText());
			startActivity(intent);
		} catch (NotFoundException e) {
			e.printStackTrace();
		} catch (ChecksumException e) {
			e.printStackTrace();
		} catch (FormatException e) {
			e.printStackTrace();
		}

	}
}
