/*
 * Drives AllAddressActivity against the stub server: editing a row through EditAddressActivity,
 * marking an address as default, deleting by long press, and confirming before the list arrives.
 * list() waits for the adapter to fill, lets the repeated onResume request finish, and makes
 * Robolectric build row views so getChildAt has children to click. Server state is checked through
 * ProductApi.addresses("1") instead of the UI.
 */
package cn.zenlalio.yinhuatang.address;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.TestSupport;
import cn.zenlalio.yinhuatang.adapter.AddressAdapter;
import cn.zenlalio.yinhuatang.dao.AddressDao;
import cn.zenlalio.yinhuatang.chanpin.EditAddressActivity;
import stubserver.ProductApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AllAddressActivityTest {

	/**
	 * Returns the address list only after its rows exist as child views; without populateItems the
	 * getChildAt calls in the tests would find no rows.
	 */
	static ListView list(Activity a) {
		ListView lv = (ListView) a.findViewById(R.id.address_lv);
		TestSupport.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		TestSupport.waitForReplies(); // onResume asks for the same list again
		shadowOf(lv).populateItems();
		return lv;
	}

	@Test
	public void editsSetsTheDefaultAndDeletesAddresses() throws Exception {
		StubServer.reset();
		Context app = RuntimeEnvironment.getApplication();
		TestSupport.loginAs(app, "小美");
		Activity a = Robolectric.buildActivity(AllAddressActivity.class).setup().get();
		ListView lv = list(a);
		assertEquals(2, lv.getAdapter().getCount());

		// Row 1 is the second address, and its edit button must start EditAddressActivity with
		// that address's id, "2".
		lv.getChildAt(1).findViewById(R.id.address_btn).performClick();
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals("2", edit.getStringExtra("id"));
		Activity e = Robolectric.buildActivity(EditAddressActivity.class, edit).setup().get();
		assertEquals("上海市浦东新区世纪大道100号", ((EditText) e.findViewById(R.id.add_address_detail_et)).getText().toString());
		e.findViewById(R.id.rl_manageadd).performClick();
		// The region choice is written to the "test" preferences before the result below is
		// delivered with request code 1, so both are in place when EditAddressActivity handles the
		// result.
		app.getSharedPreferences("test", 0).edit().putString("province", "北京市").putString("city", "北京市").putString("zone", "朝阳区").commit();
		shadowOf(e).receiveResult(shadowOf(e).getNextStartedActivityForResult().intent, 1, new Intent().putExtra("name", "北京市北京市朝阳区"));
		((EditText) e.findViewById(R.id.add_address_name_et)).setText("小美美");
		((EditText) e.findViewById(R.id.add_address_detail_et)).setText("建国路1号");
		e.findViewById(R.id.bt_baocun_add).performClick();
		// Saving waits on a server reply, and the screen finishes only after it, so the stored
		// address is read after isFinishing turns true.
		TestSupport.waitUntil(e::isFinishing);
		JSONArray mine = ProductApi.addresses("1");
		// The saved detail is the area followed by the typed street: 北京市北京市朝阳区 + 建国路1号, while area
		// holds the area alone.
		assertEquals("小美美 北京市北京市朝阳区建国路1号 北京市北京市朝阳区", mine.getJSONObject(1).getString("name") + " "
				+ mine.getJSONObject(1).getString("addressInDetail") + " " + mine.getJSONObject(1).getString("area"));

		((CheckBox) lv.getChildAt(1).findViewById(R.id.address_cb)).setChecked(true);
		((ViewGroup) lv.getParent().getParent()).getChildAt(2).performClick(); // the screen's address_btn, not a row's
		TestSupport.waitUntil(a::isFinishing);
		assertEquals("1 0", mine.getJSONObject(0).getString("default") + " " + mine.getJSONObject(1).getString("default"));

		// A new screen is built because the first one finished when the default was confirmed.
		Activity d = Robolectric.buildActivity(AllAddressActivity.class).setup().get();
		ListView dl = list(d);
		View row = dl.getChildAt(0);
		// The long-click listener is called directly for row 0; the negative button of the dialog
		// it shows is the one that deletes.
		dl.getOnItemLongClickListener().onItemLongClick(dl, row, 0, 0);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestSupport.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, ProductApi.addresses("1").length());
		// Both the server and the open screen's adapter must drop from two addresses to one.
		assertEquals(1, dl.getAdapter().getCount());
	}

	@Test
	public void confirmBeforeTheListCameAndARefreshWithOneMoreAddress() throws Exception {
		StubServer.reset();
		TestSupport.loginAs(RuntimeEnvironment.getApplication(), "小美");
		// Stopping at create() leaves the adapter empty, so confirming must show the 请添加收货地址 toast
		// instead of failing on a missing list.
		ActivityController<AllAddressActivity> c = Robolectric.buildActivity(AllAddressActivity.class).create();
		c.get().findViewById(R.id.address_btn).performClick(); // its list is still on the way
		assertEquals("请添加收货地址", ShadowToast.getTextOfLatestToast());
		// The remaining lifecycle steps are run by hand to reach the same state setup() gives.
		ListView lv = list(c.start().postCreate(null).resume().visible().get());
		AddressAdapter adapter = (AddressAdapter) lv.getAdapter();
		// The adapter's current items are copied so that refresh receives the two loaded addresses
		// plus one more.
		List<AddressDao> more = new ArrayList<AddressDao>();
		for (int i = 0; i < adapter.getCount(); i++) {
			more.add((AddressDao) adapter.getItem(i));
		}
		// A new, unfilled AddressDao is appended as the third item; its row must render with the
		// checkbox unchecked.
		more.add(new AddressDao());
		adapter.refresh(more);
		assertEquals(3, adapter.getCount());
		assertEquals(false, ((CheckBox) adapter.getView(2, null, lv).findViewById(R.id.address_cb)).isChecked());
	}
}
