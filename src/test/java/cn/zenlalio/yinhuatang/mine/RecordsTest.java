/*
 * Drives the skin-test record screens under Robolectric the way a user does: log in, tap the
 * records row on the Mine tab, pick a person, and land on RecordActivity, which has one pager page
 * per body part. The static helpers chain that path (records, then march8, then pick8), and each
 * later helper reads a page's ListView by the pager fragment's tag, so every test starts from the
 * same screen state. Tests then switch parts, tap rows, or open the single-record analysis or the
 * all-data chart. They read values back from list adapters, from text drawn on a Canvas, or from
 * the chart's dataset. Several tests end with waitForReplies so that a late answer does not spill
 * into the next test.
 */
package cn.zenlalio.yinhuatang.mine;

import static cn.zenlalio.yinhuatang.TestSupport.loginAs;
import static cn.zenlalio.yinhuatang.TestSupport.waitForReplies;
import static cn.zenlalio.yinhuatang.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.Period;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.dao.TestDao;
import cn.zenlalio.yinhuatang.fragment.MineFragmentTest;
import cn.zenlalio.yinhuatang.utils.CareTool;

/** Test records, reached as a user does: Mine → TestRecordActivity → RecordActivity → analysis screens. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
	/**
	 * Takes the intent the previous screen started and checks that it targets the expected class.
	 * It then builds that class through a full setup from the same intent, so any extras the
	 * caller added reach the new screen.
	 */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The list of record page i (0 眼尾, 1 脸颊, 2 颈部, 3 手臂). */
	static ListView page(RecordActivity rec, int i) {
		// "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives each page
		// fragment, so position i finds the page without a reference to the adapter. The page's
		// view must already exist, because its list is read from getView().
		return (ListView) rec.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i)
				.getView().findViewById(R.id.lv_test_yanwei);
	}

	/**
	 * Items in the part lists are TestDao, and the water value comes back as the stored text, for
	 * example "38.5".
	 */
	static String water(ListView lv, int row) {
		return ((TestDao) lv.getAdapter().getItem(row)).getWater();
	}

	/** Logged in as 小美: opens her test records list from the Mine tab's row, and the records of its row. */
	static RecordActivity records(int row, String name) {
		loginAs(RuntimeEnvironment.getApplication(), "小美");
		Activity main = MineFragmentTest.mineTab(null);
		main.findViewById(R.id.rl_record).performClick();
		TestRecordActivity tra = next(main, TestRecordActivity.class);
		ListView people = (ListView) tra.findViewById(R.id.lv_evaluation);
		// The person list shows two rows here, the user's own records and one other person's.
		// Waiting for both keeps getView from running against an adapter that has not loaded yet.
		waitUntil(() -> people.getAdapter().getCount() == 2);
		TextView tv = (TextView) people.getAdapter().getView(row, null, people).findViewById(R.id.tv_name);
		// The row label is checked before the click, so a reordered list fails at this point
		// rather than in a later value assertion.
		assertEquals(name, tv.getText().toString());
		shadowOf(people).performItemClick(row);
		RecordActivity rec = next(tra, RecordActivity.class);
		waitForReplies(); // each part's records of today
		return rec;
	}

	static String first(ListView lv) {
		// Returns an empty string while the page has no adapter yet, so callers' startsWith
		// conditions stay false and keep waiting instead of throwing.
		return lv.getAdapter() == null ? "" : ((TestDao) lv.getAdapter().getItem(0)).getDate();
	}

	/** The records of row's person, with 2026-03-08 picked in the date dialog. */
	static RecordActivity march8(int row, String name) {
		RecordActivity rec = records(row, name);
		pick8(rec);
		return rec;
	}

	/** Picks 2026-03-08 in the date dialog: the shown part's records load again. */
	static void pick8(RecordActivity rec) {
		rec.findViewById(R.id.ll_date).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 2 here is the third month, which matches the
		// text asserted below.
		dialog.getDatePicker().updateDate(2026, 2, 8);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the positive button before tv_date is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2026-03-08", ((TextView) rec.findViewById(R.id.tv_date)).getText().toString());
	}

	@Test
	public void recordsOfAnotherPersonPerPart() {
		RecordActivity rec = march8(1, "李华");
		// rl_brand switches the pager to page 3, whose list loads the other person's records for
		// the picked day.
		rec.findViewById(R.id.rl_brand).performClick();
		waitUntil(() -> first(page(rec, 3)).startsWith("2026-03-08"));
		assertEquals("35.0", water(page(rec, 3), 0));
		waitForReplies(); // the first part's records of the day
	}

	@Test
	public void recordsOfAPickedDayPerPart() {
		RecordActivity rec = march8(0, "我的测试记录");
		waitUntil(() -> first(page(rec, 0)).startsWith("2026-03-08"));
		// On the picked day, page 0 holds three records, and its first row's water value is 38.5.
		assertEquals(3, page(rec, 0).getAdapter().getCount());
		assertEquals("38.5", water(page(rec, 0), 0));
		// rl_check switches to page 1. That page reloads for the same picked day, so its first row
		// must carry the day's date.
		rec.findViewById(R.id.rl_check).performClick();
		waitUntil(() -> first(page(rec, 1)).startsWith("2026-03-08"));
		assertEquals("46.0", water(page(rec, 1), 0));
	}

	@Test
	public void aRowTappedWhileItsPartReloadsOpensItsRecord() {
		RecordActivity rec = march8(0, "我的测试记录");
		// Entry i must be the button for page i, because the loop reads page(rec, i) for parts[i].
		int[] parts = { R.id.rl_eyes, R.id.rl_check };
		for (int i = 0; i < parts.length; i++) {
			ListView lv = page(rec, i);
			rec.findViewById(parts[i]).performClick();
			waitUntil(() -> first(lv).startsWith("2026-03-08"));
			waitForReplies();
			// Picking the day again starts a new load of the part that is shown. The tap on the
			// next line lands while that load is still pending.
			pick8(rec);
			shadowOf(lv).performItemClick(0); // before the reload answers
			TestDao tapped = (TestDao) shadowOf(rec).getNextStartedActivity().getSerializableExtra("testdao");
			// The record handed to the next screen must be the row the list showed at the moment
			// of the tap, that is, the adapter's first item, and not one from the reload that
			// answers later.
			assertEquals(first(lv), tapped.getDate());
			// Lets the pending reload finish, so the next iteration starts with no outstanding
			// request.
			waitForReplies();
		}
	}

	/** The skin age drawn in a RoundProgressBar1. */
	static String drawn(View bar) {
		// Draws the bar into an off-screen 100 by 100 bitmap. ShadowCanvas records each drawText
		// call, so the first recorded text is what the bar shows, and an empty string means
		// nothing has been drawn yet.
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		bar.draw(canvas);
		ShadowCanvas c = Shadow.extract(canvas);
		return c.getTextHistoryCount() == 0 ? "" : c.getDrawnTextEvent(0).text;
	}

	@Test
	public void analysesOneStoredRecordWithTheSkinAgeOfTheUsersBirthDate() {
		RecordActivity rec = march8(0, "我的测试记录");
		waitUntil(() -> first(page(rec, 0)).startsWith("2026-03-08"));
		shadowOf(page(rec, 0)).performItemClick(0);
		RecordAnalyzeActivity ra = next(rec, RecordAnalyzeActivity.class);
		assertEquals("眼尾", ((TextView) ra.findViewById(R.id.tv_pop_title)).getText().toString());
		// The analysis screen shows the record's part title and its full timestamp, taken from the
		// tapped row.
		assertEquals("2026-03-08 08:15:00", ((TextView) ra.findViewById(R.id.tv_date)).getText().toString());
		TextView judge = (TextView) ra.findViewById(R.id.tv_judge);
		waitUntil(() -> judge.getText().length() > 0);
		assertEquals("眼尾：水分不足，肌肤偏干。油分偏少。弹性不足。", judge.getText().toString());
		// The age is whole years from the birth date to today's date, so the expected value moves
		// with the calendar, just as the screen's own value does.
		int age = Period.between(LocalDate.of(1992, 5, 1), LocalDate.now()).getYears(); // 小美's birthDate
		View bar = ra.findViewById(R.id.rpb_age);
		waitUntil(() -> drawn(bar).endsWith("岁")); // set from a thread of its own
		// The expected text is recomputed with the same CareTool.CalSkinAge call, using the
		// record's three stored values, followed by the 岁 suffix.
		assertEquals(CareTool.CalSkinAge(age, 38.5, 12.4, 3.5) + "岁", drawn(bar));
	}

	/** The water series of the chart, slot by slot. */
	static double water(AllDataAnalyzeActivity ada, int slot) {
		LinearLayout chart = (LinearLayout) ada.findViewById(R.id.zhexian);
		// Returns -1 until the chart view has been added to the layout, so equality waits keep
		// polling. Series 2 of the dataset is read as the water series.
		return chart.getChildCount() == 0 ? -1 : ((GraphicalView) chart.getChildAt(0)).getDataset().getSeriesAt(2).getY(slot);
	}

	@Test
	public void allDataAnalysisByDayMonthYearAndCare() {
		RecordActivity rec = march8(0, "我的测试记录");
		rec.findViewById(R.id.rl_data).performClick();
		AllDataAnalyzeActivity ada = next(rec, AllDataAnalyzeActivity.class);
		// The day view has values in slots 3 and 6. The month view (rl_month) and year view
		// (rl_year) each place the same data in their own slots.
		waitUntil(() -> water(ada, 3) == 38.5 && water(ada, 6) == 44.5);
		ada.findViewById(R.id.rl_month).performClick();
		waitUntil(() -> water(ada, 3) == 44.5 && water(ada, 9) == 41.0);
		ada.findViewById(R.id.rl_year).performClick();
		waitUntil(() -> water(ada, 2) == 41.0);
		// Switching to after-care values changes year slot 2 from 41.0 to 50.0.
		ada.findViewById(R.id.tv_after_huli).performClick();
		waitUntil(() -> water(ada, 2) == 50.0);
		((Spinner) ada.findViewById(R.id.sp_part)).setSelection(3);
		waitUntil(() -> "暂无测试记录".equals(ShadowToast.getTextOfLatestToast()));
		waitForReplies(); // the part's records (the toast may be an earlier one's)
		// With no records for the part, slot 2 of the water series reads 0.
		assertEquals(0.0, water(ada, 2), 0);
	}

	@Test
	public void anAnalysisAskedAgainBeforeTheLastAnswersShowsOnlyTheNewOne() {
		RecordActivity rec = march8(0, "我的测试记录");
		rec.findViewById(R.id.rl_data).performClick();
		AllDataAnalyzeActivity ada = next(rec, AllDataAnalyzeActivity.class);
		waitUntil(() -> water(ada, 3) == 38.5);
		waitForReplies();
		View ring = ada.findViewById(R.id.roundProgressBar1);
		// Captures the ring's text for the before-care view, after every reply has arrived.
		String beforeCare = drawn(ring);
		ada.findViewById(R.id.tv_after_huli).performClick();
		// Asking for before-care again while the after-care request is still open means two
		// answers are pending.
		ada.findViewById(R.id.tv_before_huli).performClick(); // the records after care have not answered yet
		waitForReplies();
		// The ring must still show the before-care value, so the older after-care answer, which
		// arrives later, must not overwrite the newer request's result.
		assertEquals(beforeCare, drawn(ring));
	}
}
