/*
 * Covers importing device photos into the album. Media stands in for the "media" provider with
 * four JPEGs: three in DCIM/Camera and one in Pictures/Trip. The import screen groups them by
 * folder, and the chosen Camera photos are saved as img_N.png in myhairMk while the "frame_count"
 * preference advances by one per saved file. The tests vary free space through ShadowStatFs,
 * choose and unchoose photos, and delete a chosen file before OK.
 */
package com.velratro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.velratro.host.AppHost;
import com.velratro.host.AppTest;
import com.velratro.util.Prefs;
import com.velratro.view.FolderImageView;
import com.velratro.view.PickupItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

/** Photos of the device's folders imported into the album. */
public class ImportTest extends AppTest {

	/** The device's media store: the photos the test wrote, in _ID order. */
	public static class Media extends ContentProvider {
		/**
		 * Static, and cleared and refilled before each test. List order gives _ID values 1 to n.
		 */
		static final List<File> photos = new ArrayList<>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (int i = 0; i < photos.size(); i++) {
				Object[] row = new Object[projection.length];
				for (int c = 0; c < projection.length; c++) {
					// For each requested column: _ID gets the 1-based position, DATA gets the
					// path, and any other column gets the parent folder's name.
					row[c] = projection[c].equals(MediaStore.Images.Media._ID) ? i + 1
							: projection[c].equals(MediaStore.Images.Media.DATA) ? photos.get(i).getPath()
							: photos.get(i).getParentFile().getName();
				}
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private File camera;

	@Before
	public void devicePhotos() throws Exception {
		File sd = Environment.getExternalStorageDirectory();
		camera = new File(sd, "DCIM/Camera");
		Media.photos.clear();
		Media.photos.add(jpeg(photo(300, 400), new File(camera, "a.jpg")));
		Media.photos.add(jpeg(photo(200, 200), new File(sd, "Pictures/Trip/c.jpg")));
		Media.photos.add(jpeg(photo(240, 320), new File(camera, "b.jpg")));
		Media.photos.add(jpeg(photo(180, 240), new File(camera, "d.jpg")));
		// Registered under the "media" authority, which MediaStore content Uris use.
		Robolectric.setupContentProvider(Media.class, "media");
	}

	/** Album, import, the Camera folder: the screen that lists its photos. */
	private Activity cameraFolder() {
		assertEquals(AlbumActivity.class, tap(R.id.ib_Album).getClass());
		Activity folders = tap(R.id.button_import);
		assertEquals(ImportActivity.class, folders.getClass());
		GridView grid = (GridView) folders.findViewById(R.id.gridview_album_import);
		// The titles have two spaces before the count, and Camera, holding three photos, is listed
		// first.
		assertEquals("Camera  (3)", ((FolderImageView) grid.getChildAt(0)).titleView.getText().toString());
		assertEquals("Trip  (1)", ((FolderImageView) grid.getChildAt(1)).titleView.getText().toString());
		((FolderImageView) grid.getChildAt(0)).imageView.performClick();
		AppHost.settle();
		Activity images = screen();
		assertEquals(ImagesInFolderActivity.class, images.getClass());
		assertEquals("> Camera", ((TextView) images.findViewById(R.id.images)).getText().toString());
		return images;
	}

	private void choose(Activity images, int... positions) {
		GridView grid = (GridView) images.findViewById(R.id.gridview_album_import);
		// The Camera folder lists a.jpg, b.jpg and d.jpg, in that order at positions 0 to 2.
		assertEquals(3, grid.getCount());
		for (int p : positions) {
			grid.getChildAt(p).performClick();
		}
	}

	private Activity okAndWait() {
		Activity images = tap(R.id.button_import_ok);
		// Waits at most 100 settles, until the screen changes or the loading view stops being
		// visible.
		for (int i = 0; i < 100 && screen() == images && images.findViewById(R.id.view_loading).getVisibility() == View.VISIBLE; i++) {
			AppHost.settle();
		}
		return screen();
	}

	@Test
	public void chosenPhotosAreCopiedIntoTheAlbum() {
		// 100000 total, free and available blocks, so the space check passes.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
		Prefs sequence = new Prefs(main, "SequenceMyHairMk");
		// Starting at 3, the two saved photos become img_3 and img_4, and the count ends at 5.
		sequence.putIntValue("frame_count", 3);
		Activity images = cameraFolder();
		// Position 1 is tapped twice, which unchooses b.jpg, so only a.jpg and d.jpg are copied.
		choose(images, 0, 1, 2, 1);
		PickupItemView b = (PickupItemView) ((GridView) images.findViewById(R.id.gridview_album_import)).getChildAt(1);
		assertEquals(View.INVISIBLE, b.mImageView_pickup.getVisibility());

		Activity album = okAndWait();
		assertEquals(AlbumActivity.class, album.getClass());
		String[] saved = dir("myhairMk").list();
		Arrays.sort(saved);
		assertArrayEquals(new String[] { "img_3.png", "img_4.png" }, saved);
		assertTrue(BitmapFactory.decodeFile(new File(camera, "a.jpg").getPath())
				.sameAs(BitmapFactory.decodeFile(new File(dir("myhairMk"), "img_3.png").getPath())));
		assertTrue(BitmapFactory.decodeFile(new File(camera, "d.jpg").getPath())
				.sameAs(BitmapFactory.decodeFile(new File(dir("myhairMk"), "img_4.png").getPath())));
		assertEquals(5, sequence.getIntValue("frame_count", 0));
		assertEquals(2, ((GridView) album.findViewById(R.id.gridview_album)).getCount());
		assertEquals(View.VISIBLE, album.findViewById(R.id.button_pickup).getVisibility());
		assertEquals(HomeActivity.class, back().getClass());
	}

	@Test
	public void fullDeviceWarnsAndAnEmptyChoiceCopiesNothing() {
		// Zero free and available blocks makes OK warn and stay on the folder screen.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 0, 0);
		Activity images = cameraFolder();
		choose(images, 2);
		assertEquals(images, okAndWait());
		assertEquals(main.getString(R.string.text_no_enough_free_memory),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(View.GONE, images.findViewById(R.id.view_loading).getVisibility());
		assertEquals(0, dir("myhairMk").list().length);

		// Tapping position 2 again unchooses it. OK with nothing chosen then goes to the album
		// without saving, even with no free space.
		choose(images, 2);
		assertEquals(AlbumActivity.class, okAndWait().getClass());
		assertEquals(0, dir("myhairMk").list().length);
		assertEquals(0, new Prefs(main, "SequenceMyHairMk").getIntValue("frame_count", 0));
	}

	@Test
	public void aChosenPhotoThatIsGoneIsSkipped() {
		Activity images = cameraFolder();
		choose(images, 0, 1);
		// b.jpg is deleted after it was chosen, so only a.jpg is saved, as img_0, and the count
		// becomes 1.
		new File(camera, "b.jpg").delete();
		assertEquals(AlbumActivity.class, okAndWait().getClass());
		assertArrayEquals(new String[] { "img_0.png" }, dir("myhairMk").list());
		assertTrue(BitmapFactory.decodeFile(new File(camera, "a.jpg").getPath())
				.sameAs(BitmapFactory.decodeFile(new File(dir("myhairMk"), "img_0.png").getPath())));
		assertEquals(1, new Prefs(main, "SequenceMyHairMk").getIntValue("frame_count", 0));
	}
}
