/*
 * Robolectric tests of the Logo start screen. On a first launch it copies the dictionary and
 * Tesseract English data to external storage, creates paipai and opens Input. With no storage
 * mounted, it shows an alert whose button finishes Logo.
 */
package com.zenvaro.amber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class LogoTest extends AppTestBase {

	@Test
	public void firstRunInstallsDictionaryAndLanguageDataThenOpensInput() {
		launch();
		// Input has opened the copy since, which may grow it
		assertTrue(new File(ext, "dictionary/dictionary_b.db").length()
				>= new File("src/main/res/raw/dictionary_b.db").length());
		// The language data must have exactly the byte count of the packaged asset.
		assertEquals(new File("src/main/assets/tessdata/eng.traineddata").length(),
				new File(ext, "tessdata/eng.traineddata").length());
		assertTrue(new File(ext, "paipai").isDirectory());
	}

	@Test
	public void withoutStorageAlertFinishes() {
		// Replaces the mounted state set by the base class before Logo is built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Logo logo = Robolectric.buildActivity(Logo.class).setup().get();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("没有找到sd卡", shadowOf(alert).getMessage());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the looper runs any work the button posted before isFinishing is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logo.isFinishing());
	}
}
