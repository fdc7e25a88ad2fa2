package cn.zenlalio.yinhuatang.myorderfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.TestSupport;
import stubserver.OrderApi;

@RunWith(RobolectricTestRunner.class)
public class PinLunActivityTest {

	@Test
	public void reviewsAnItemWithAPhotoOnce() throws Exception {
		TestSupport.loginAs(RuntimeEnvironment.getApplication(), "小美");
		OrderApi.reset();
		Intent intent = new Intent().putExtra("orderId", "2").putExtra("commodityId", "2").putExtra("imageName", "清透洁面乳")
				.putExtra("image_url", "").putExtra("sendee", "小美").putExtra("phoneNumber", "13800000001").putExtra("address", "上海");
		Activity a = Robolectric.buildActivity(PinLunActivity.class, intent).setup().get();
		a.findViewById(R.id.cp_envaluted_pz_btn).performClick();
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		((EditText) a.findViewById(R.id.cp_envaluted_et)).setText("洗得很干净");
		a.findViewById(R.id.cp_envaluted_btn).performClick();
		TestSupport.waitUntil(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		JSONObject e = OrderApi.evaluations().getJSONObject(0);
		assertEquals("洗得很干净", e.getString("content"));
		assertTrue(e.getString("img1").startsWith("upload/"));

		Activity again = Robolectric.buildActivity(PinLunActivity.class, intent).setup().get();
		((EditText) again.findViewById(R.id.cp_envaluted_et)).setText("再评一次");
		again.findViewById(R.id.cp_envaluted_btn).performClick();
		TestSupport.waitUntil(() -> "该商品不能追加评论!".equals(ShadowToast.getTextOfLatestToast()));
	}
}
