/*
 * Reviews one item of an order through PinLunActivity, opened for a result from the All tab of My
 * Orders. The photo comes from a camera result that carries a small Bitmap. Submitting stores the
 * text and an uploaded image path on the stub server. Handing the result back makes the order list
 * reload, after which the same item refuses a second review. The new text is then checked as the
 * last entry in MoreEnvalutedActivity's list.
 */
package cn.zenlalio.yinhuatang.myorderfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.TestSupport;
import cn.zenlalio.yinhuatang.envaluted.MoreEnvalutedActivity;
import cn.zenlalio.yinhuatang.mine.MyOrderActivity;
import cn.zenlalio.yinhuatang.mine.MyOrderActivityTest;
import stubserver.OrderApi;

@RunWith(RobolectricTestRunner.class)
public class PinLunActivityTest {

	/** Taps item 1 of the order to review (row 3) in the All tab. */
	static void tapItem(ListView orders) {
		((ListView) orders.getAdapter().getView(3, null, orders).findViewById(R.id.lv_order_item)).performItemClick(null, 1, 1);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the photo grid decodes the saved photo with BitmapFactory.decodeFile
	public void reviewsAnItemWithAPhotoOnce() throws Exception {
		MyOrderActivity a = MyOrderActivityTest.open("小美");
		// The All tab is page 0 and holds five orders. Row 3 is the order whose item tapItem
		// opens.
		ListView orders = MyOrderActivityTest.orders(a, 0, 5);
		tapItem(orders);
		// The review screen is started for a result, so its request intent is kept for handing the
		// result back.
		Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
		Activity p = Robolectric.buildActivity(PinLunActivity.class, intent).setup().get();
		p.findViewById(R.id.cp_envaluted_pz_btn).performClick();
		// The photo button starts an image capture for a result.
		Intent camera = shadowOf(p).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera answer carries an 8 by 8 Bitmap in the "data" extra. The width check below
		// relies on that size.
		shadowOf(p).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		// Runs the work the result posted, so the grid holds the photo before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		GridView photos = (GridView) p.findViewById(R.id.cp_envaluted_gv);
		// The first grid cell shows the returned picture at its intrinsic width of 8.
		assertEquals(8, ((ImageView) photos.getChildAt(0)).getDrawable().getIntrinsicWidth());
		((EditText) p.findViewById(R.id.cp_envaluted_et)).setText("洗得很干净");
		p.findViewById(R.id.cp_envaluted_btn).performClick();
		TestSupport.waitUntil(p::isFinishing);
		// Evaluation 0 is the one this submit stored.
		JSONObject e = OrderApi.evaluations().getJSONObject(0);
		assertEquals("洗得很干净", e.getString("content"));
		// The photo was uploaded, and the stored image path lies under upload/.
		assertTrue(e.getString("img1").startsWith("upload/"));

		// The current adapter is kept by reference, because the reload that follows installs a new
		// one.
		ListAdapter before = orders.getAdapter();
		// Handing the review screen's result back to My Orders makes it reload the order list.
		shadowOf(a).receiveResult(intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		TestSupport.waitUntil(() -> orders.getAdapter() != before);
		tapItem(orders);
		// Once reviewed, the same item gives the no-more-reviews toast instead of opening the
		// review screen again.
		assertEquals("该商品不能追加评论!", ShadowToast.getTextOfLatestToast());

		// Opens the full review list for id 2 directly. The review just added is expected as the
		// last row.
		Activity all = Robolectric.buildActivity(MoreEnvalutedActivity.class, new Intent().putExtra("id", 2)).setup().get();
		ListView lv = (ListView) all.findViewById(R.id.moreenvaluted_lv);
		// Waits for the review list to load before its rows are read.
		TestSupport.waitUntil(() -> lv.getCount() > 0);
		assertEquals("洗得很干净", ((TextView) lv.getAdapter().getView(lv.getCount() - 1, null, lv).findViewById(R.id.more_evaluted_nr_tv)).getText().toString());
	}
}
