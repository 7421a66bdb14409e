/*
 * Robolectric tests of MySet. Switch states are written to the PRE_NAME1 preferences on pause and
 * read back by a new screen. The folder picker opens FileSearch listing folders but not pictures,
 * returns the chosen folder, and MySet saves it on pause.
 */
package com.zenvaro.amber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MySetTest extends AppTestBase {

	SharedPreferences preferences(Context context) {
		// MySet keeps its switches in this preferences file, which is opened here to read what it
		// wrote.
		return context.getSharedPreferences(MySet.PRE_NAME1, Context.MODE_PRIVATE);
	}

	@Test
	public void switchesAreSavedOnPauseAndLoadedAgain() {
		ActivityController<MySet> controller = Robolectric.buildActivity(MySet.class).setup();
		MySet set = controller.get();
		// One click turns speech and scan off from their default on state, while store is left on.
		set.speek_cb.performClick();
		set.scan_cb.performClick();
		assertFalse(MySet.isSpeekOpen);
		controller.pause();
		// KEY1 holds speech and KEY3 scan; true is given as the default, so an unwritten key fails
		// the check.
		assertFalse(preferences(set).getBoolean(MySet.KEY1, true));
		assertFalse(preferences(set).getBoolean(MySet.KEY3, true));

		MySet again = Robolectric.buildActivity(MySet.class).setup().get();
		assertFalse(again.speek_cb.isChecked());
		assertEquals(true, again.store_cb.isChecked());
		assertFalse(again.scan_cb.isChecked());
	}

	@Test
	public void folderPickerReturnsTheChosenFolder() throws Exception {
		File books = new File(ext, "books");
		picture(books, "x.jpg");
		picture(ext, "y.jpg");
		// KEY6 sets the folder the picker starts in, and commit writes it before MySet is built.
		preferences(RuntimeEnvironment.getApplication()).edit()
				.putString(MySet.KEY6, ext.getPath()).commit();
		ActivityController<MySet> controller = Robolectric.buildActivity(MySet.class).setup();
		MySet set = controller.get();

		set.show_txt_result.performClick();
		Intent picker = shadowOf(set).getNextStartedActivity();
		FileSearch screen = Robolectric.buildActivity(FileSearch.class, picker).setup().get();
		// llt is visible in this folder-picking mode, and y.jpg in the starting folder is not
		// listed.
		assertEquals(View.VISIBLE, screen.llt.getVisibility());
		List<String> names = new ArrayList<String>();
		for (Map<String, Object> row : screen.AllData) {
			names.add((String) row.get("name"));
		}
		assertEquals(Arrays.asList("返回", "books"), names);

		// Row 1 selects books, and btn_yes returns it with RESULT_OK.
		shadowOf(screen.lv).performItemClick(1);
		screen.findViewById(R.id.btn_yes).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The result intent goes back to MySet, which shows the chosen path; pause then stores it
		// under KEY6.
		shadowOf(set).receiveResult(picker, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
		assertEquals(books.getPath(), set.show_txt_result.getText().toString());
		controller.pause();
		assertEquals(books.getPath(), preferences(set).getString(MySet.KEY6, null));
	}
}
