/*
 * Walks AddAddressActivity through its field checks, then the three-screen region picker, then a
 * save, and checks the address the stub server stored. Each picker screen is launched from the
 * intent its predecessor started for a result. The results are then handed back from the innermost
 * screen outward: zone to city, city to province, province to the address form.
 */
package cn.zenlalio.yinhuatang.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.TestSupport;
import stubserver.ProductApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AddAddressActivityTest {

	/** Picks the first row of a region list once it has loaded; returns the intent the row click sends on. */
	static Activity pick(Activity picker, int listId) {
		ListView lv = (ListView) picker.findViewById(listId);
		// The region list fills from a request, so clicking before its adapter exists would find
		// no row 0.
		TestSupport.waitUntil(() -> lv.getAdapter() != null);
		// Row 0 is chosen on every level, and those three first rows make up the expected area
		// text.
		lv.performItemClick(null, 0, 0);
		return picker;
	}

	static Activity launch(Class<? extends Activity> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	@Test
	public void checksTheFieldsPicksTheRegionAndSavesTheAddress() throws Exception {
		StubServer.reset();
		TestSupport.loginAs(RuntimeEnvironment.getApplication(), "小美");
		Activity a = launch(AddAddressActivity.class, new Intent());
		EditText name = (EditText) a.findViewById(R.id.add_address_name_et), phone = (EditText) a.findViewById(R.id.add_addrees_phone_et);
		// Each step fixes the previous field and expects the next complaint, so checks run name,
		// phone, phone format, then region. 12345 fails the format check; 13800000009 passes it.
		String[][] steps = { { "", "", "收获人姓名不能为空" }, { "小美", "", "收获人号码不能为空" }, { "小美", "12345", "手机号输入有误" },
				{ "小美", "13800000009", "收获人地址不能为空" } };
		for (String[] s : steps) {
			name.setText(s[0]);
			phone.setText(s[1]);
			a.findViewById(R.id.bt_baocun_add).performClick();
			assertEquals(s[2], ShadowToast.getTextOfLatestToast());
		}

		a.findViewById(R.id.rl_manageadd).performClick();
		IntentForResult toProvince = shadowOf(a).getNextStartedActivityForResult();
		Activity province = pick(launch(ProvinceActivity.class, toProvince.intent), R.id.province_lv);
		IntentForResult toCity = shadowOf(province).getNextStartedActivityForResult();
		Activity city = pick(launch(CityActivity.class, toCity.intent), R.id.city_lv);
		IntentForResult toZone = shadowOf(city).getNextStartedActivityForResult();
		Activity zone = pick(launch(ZoneActivity.class, toZone.intent), R.id.zone_lv);
		// The zone screen sets result code 1, not RESULT_OK, and that same code is passed at each
		// level when the results are replayed.
		assertEquals(1, shadowOf(zone).getResultCode());
		// Each outer result is read only after the inner one has been delivered to its screen, so
		// the outer result can carry the combined region.
		shadowOf(city).receiveResult(toZone.intent, 1, shadowOf(zone).getResultIntent());
		shadowOf(province).receiveResult(toCity.intent, 1, shadowOf(city).getResultIntent());
		shadowOf(a).receiveResult(toProvince.intent, 1, shadowOf(province).getResultIntent());
		assertEquals("广东省广州市天河区", ((TextView) a.findViewById(R.id.add_address_zone_tv)).getText().toString());

		((EditText) a.findViewById(R.id.add_address_detail_et)).setText("体育东路2号");
		((CheckBox) a.findViewById(R.id.add_address_cb)).setChecked(true);
		a.findViewById(R.id.bt_baocun_add).performClick();
		// Saving waits on the server; the form finishes with result code 200 once the reply
		// arrives.
		TestSupport.waitUntil(a::isFinishing);
		assertEquals(200, shadowOf(a).getResultCode());
		JSONObject added = lastAddress();
		// The stored detail is prefixed with the region text, while area holds the region alone.
		assertEquals("广东省广州市天河区体育东路2号", added.getString("addressInDetail"));
		assertEquals("广东省广州市天河区", added.getString("area"));
		assertEquals("0", added.getString("default"));
	}

	static JSONObject lastAddress() throws Exception {
		// Reads user 1's list from the stub; the newly added address is expected to be the last
		// entry.
		JSONArray all = ProductApi.addresses("1");
		return all.getJSONObject(all.length() - 1);
	}
}
