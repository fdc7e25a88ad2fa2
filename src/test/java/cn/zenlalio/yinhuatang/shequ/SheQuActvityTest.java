/*
 * Tests adding pictures to a community post in SheQuActvity, either from the camera or from the
 * album, through its choice dialog. Each picture ends up as a file holding the stub server's
 * sample PNG, returned the way that source returns it. MediaScanner is registered under the
 * MediaStore authority so the camera path's provider call returns the file's own Uri. The test
 * also checks that an empty post is refused and that a cell's delete button removes that picture.
 */
package cn.zenlalio.yinhuatang.shequ;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.GridView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.TestSupport;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SheQuActvityTest {
	/** The system media scanner: a camera intent's file:// output is passed through it (targetSdk < 30); it keeps the file's Uri. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Answers every call by turning the given path into a file Uri under EXTRA_STREAM, so the
		 * Uri the app gets back points at the same file it wrote.
		 */
		@Override public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}
		/**
		 * Returning true lets the provider register.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Picks a picture the way the user does: camera (0) or album (1); the picture is the server's sample PNG. */
	public static void addPicture(Activity a, int source) throws Exception {
		// Registers MediaScanner under MediaStore's authority, so calls to that authority reach
		// it.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		a.findViewById(R.id.shequ_pz_btn).performClick();
		// Item 0 of the dialog is the camera and item 1 is the album.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		// The camera writes to the EXTRA_OUTPUT path the app chose, while the album case uses a
		// new temporary file.
		File f = source == 0 ? new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()) : File.createTempFile("album", ".png");
		// Copies the stub server's sample PNG into the file, so both sources yield a real image.
		Files.write(f.toPath(), StubServer.class.getResourceAsStream("img/post1.png").readAllBytes());
		// The camera result carries no data, because the app reads its own output file, while the
		// album result names the file as the intent's data.
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, source == 0 ? null : new Intent().setData(Uri.fromFile(f)));
	}

	@Test
	public void refusesAnEmptyPostAndTakesPicturesFromCameraAndAlbum() throws Exception {
		TestSupport.loginAs(RuntimeEnvironment.getApplication(), "小美");
		Activity a = Robolectric.buildActivity(SheQuActvity.class).setup().get();
		a.findViewById(R.id.tj_btn).performClick();
		// Submitting with neither text nor a picture is refused with a toast.
		assertEquals("请输入内容或添加图片", ShadowToast.getTextOfLatestToast());

		addPicture(a, 0);
		addPicture(a, 1);
		GridView gv = (GridView) a.findViewById(R.id.shequ_envaluted_gv);
		// One picture from each source gives two grid cells.
		assertEquals(2, gv.getAdapter().getCount());
		// The delete button in the first cell removes that picture, leaving one.
		gv.getAdapter().getView(0, null, gv).findViewById(R.id.delete_btn).performClick();
		assertEquals(1, gv.getAdapter().getCount());
	}
}
