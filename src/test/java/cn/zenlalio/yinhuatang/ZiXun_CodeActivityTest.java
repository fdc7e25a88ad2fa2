/*
 * Checks that a long press on the article image in ZiXun_CodeActivity reads a QR code and opens
 * the encoded link. The test uses ZXing to draw a real 200×200 QR PNG of a link and writes it into
 * the stub server's upload directory. It passes that file's URL as the "img" extra and waits until
 * that exact bitmap is shown. It then follows the intent's "result" extra into WebViewActivity,
 * which must load the same link.
 */
package cn.zenlalio.yinhuatang;

import static cn.zenlalio.yinhuatang.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.zenlalio.yinhuatang.utils.Contants;

@RunWith(RobolectricTestRunner.class)
public class ZiXun_CodeActivityTest {

	@Test
	public void longPressReadsTheQrCodeOfTheArticleImageAndOpensItsLink() throws Exception {
		TestSupport.startServer();
		String link = Contants.HTTP_Url + "img/head1.png";
		BitMatrix m = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage png = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				// ZXing's matrix is true for dark modules, so set cells become black (0) and the
				// rest white (0xffffff); every pixel is written exactly once.
				png.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
			}
		}
		// The directory comes from the stubserver.uploads system property, else
		// target/stubserver-uploads. mkdirs creates it on a clean build. The file name must match
		// the "upload/qr_article.png" path used in the intent below.
		File dir = new File(System.getProperty("stubserver.uploads", "target/stubserver-uploads"));
		dir.mkdirs();
		ImageIO.write(png, "png", new File(dir, "qr_article.png"));

		Intent intent = new Intent().putExtra("img", Contants.HTTP_Url + "upload/qr_article.png");
		ZiXun_CodeActivity a = Robolectric.buildActivity(ZiXun_CodeActivity.class, intent).setup().get();
		ImageView iv = (ImageView) a.findViewById(R.id.iv);
		// A width of 200 shows that the drawable is the PNG written above and not some other
		// image, so the long press reads the real QR pixels.
		waitUntil(() -> iv.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() == 200);
		iv.performLongClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(link, web.getStringExtra("result"));
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
		assertEquals(link, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
