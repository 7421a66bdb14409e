/*
 * Robolectric tests of FileSearch on a paipai folder that holds two pictures, a subfolder with one
 * more picture, and a text file. They check the row order: a back row, then pictures, then
 * folders, with the text file left out. They also cover entering and leaving a folder and opening
 * a picture in Mbitmap with its pixel size. Long presses delete one picture or all pictures of the
 * folder, a folder that does not exist lists only the back row, and a long hold shows the dialog
 * without opening the viewer.
 */
package com.zenvaro.amber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class FileSearchTest extends AppTestBase {
	File pics;
	FileSearch screen;

	@Before
	public void open() throws Exception {
		// With no extras, the screen lists paipai under external storage, so the files are placed
		// there before the activity is built.
		pics = new File(ext, "paipai");
		picture(pics, "a.png");
		// The upper-case extension is still listed, so extensions are matched without regard to
		// case.
		picture(pics, "b.JPG");
		picture(new File(pics, "sub"), "c.jpg");
		// An empty non-picture file that must be neither listed nor deleted.
		new File(pics, "notes.txt").createNewFile();
		screen = Robolectric.buildActivity(FileSearch.class).setup().get();
	}

	List<String> names() {
		List<String> names = new ArrayList<String>();
		// Each row is a map whose name key holds the file or folder name, or 返回 for the back row.
		for (Map<String, Object> row : screen.AllData) {
			names.add((String) row.get("name"));
		}
		return names;
	}

	void longPress(String name, int button) {
		int row = names().indexOf(name);
		// Calls the long-click listener directly, with the row index as both position and id, then
		// presses btn_cancel, btn_ok or btn_all in the newest dialog.
		screen.lv.getOnItemLongClickListener().onItemLongClick(screen.lv, null, row, row);
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(button).performClick();
	}

	@Test
	public void listsPicturesBeforeFoldersEntersLeavesAndOpensAPicture() {
		List<String> names = names();
		assertEquals("返回", names.get(0));
		// The two pictures are compared as a set, since their order is not checked here.
		assertEquals(new HashSet<String>(Arrays.asList("a.png", "b.JPG")),
				new HashSet<String>(names.subList(1, 3)));
		assertEquals(Arrays.asList("sub"), names.subList(3, names.size()));

		// Row 3 is sub, and clicking it lists its contents; the back row at index 0 then returns
		// to paipai, which path_tv shows.
		shadowOf(screen.lv).performItemClick(3);
		assertEquals(Arrays.asList("返回", "c.jpg"), names());
		shadowOf(screen.lv).performItemClick(0);
		assertEquals(pics.getPath(), screen.path_tv.getText().toString());

		shadowOf(screen.lv).performItemClick(names().indexOf("a.png"));
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(Mbitmap.class.getName(), next.getComponent().getClassName());
		assertEquals(new File(pics, "a.png").getPath(), next.getStringExtra("file_path"));
		// words.png is 600x120, so the extras carry the picture's real pixel size.
		assertEquals(600f, next.getFloatExtra("pictureWidth", 0), 0);
		assertEquals(120f, next.getFloatExtra("pictureHeight", 0), 0);
	}

	@Test
	public void longPressDeletesOnePictureOrAllPicturesOfTheFolder() throws Exception {
		longPress("a.png", R.id.btn_cancel);
		assertTrue(new File(pics, "a.png").exists());
		// Cancel keeps the file, while OK deletes only the pressed picture.
		longPress("a.png", R.id.btn_ok);
		assertFalse(new File(pics, "a.png").exists());
		assertTrue(new File(pics, "b.JPG").exists());

		// d.tif counts as a picture, so btn_all must remove it too and leave the subfolder, its
		// picture and notes.txt.
		picture(pics, "d.tif");
		longPress("b.JPG", R.id.btn_all);
		assertEquals(new HashSet<String>(Arrays.asList("sub", "notes.txt")),
				new HashSet<String>(Arrays.asList(pics.list())));
		assertTrue(new File(pics, "sub/c.jpg").exists());
		// The list is reloaded after the delete, leaving the back row and the folder.
		assertEquals(Arrays.asList("返回", "sub"), names());
	}

	@Test
	public void aMissingFolderListsOnlyTheBackRow() {
		// The MY_SET_CLASS_TAG class tag with key6 sets the starting folder; a folder that does
		// not exist gives only the back row.
		screen = Robolectric.buildActivity(FileSearch.class, new Intent()
				.putExtra("class_tag", FileSearch.Constant.MY_SET_CLASS_TAG)
				.putExtra("key6", new File(ext, "none").getPath())).setup().get();
		assertEquals(Arrays.asList("返回"), names());
	}

	@Test
	public void holdingAPictureOpensTheDialogAndNoViewerOnRelease() {
		// Simulates a real hold: a down event, the looper idled for twice the long-press timeout,
		// then an up event at the same point. The release must open no viewer.
		View row = screen.lv.getChildAt(names().indexOf("a.png"));
		float y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		screen.lv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
		shadowOf(Looper.getMainLooper())
				.idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2));
		screen.lv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
				MotionEvent.ACTION_UP, 10, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
