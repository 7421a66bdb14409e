/*
 * Robolectric tests of Mbitmap on a 600x120 picture of the words hello world, with Tesseract's
 * English data copied under tessdata first. They set MySet's static switches directly. With all of
 * them on, the screen recognizes at once, speaks the text and stores it; with all off, the result
 * stays empty until the picture is tapped.
 */
package com.zenvaro.amber;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTextToSpeech;

public class MbitmapTest extends AppTestBase {
	Intent intent;

	@Before
	public void install() throws Exception {
		File data = new File(ext, "tessdata");
		data.mkdirs();
		Files.copy(new File("src/main/assets/tessdata/eng.traineddata").toPath(),
				new File(data, "eng.traineddata").toPath());
		intent = new Intent().putExtra("file_path", picture(new File(ext, "paipai"), "w.png").getPath())
				.putExtra("pictureWidth", 600f).putExtra("pictureHeight", 120f);
	}

	@Test
	public void recognizesSpeaksAndStoresTheText() throws Exception {
		// The switches are static and shared between tests, so each test sets all three itself.
		MySet.isScanOpen = MySet.isSpeekOpen = MySet.isStoreOpen = true;
		// amber.txt is written under txtPath, so it points at external storage here.
		MySet.txtPath = ext.getPath();
		Mbitmap screen = Robolectric.buildActivity(Mbitmap.class, intent).setup().get();
		// Recognition runs on a worker thread, so waitFor idles the main looper until scanHandler
		// clears isScanning.
		waitFor(() -> !screen.isScanning);
		assertEquals("hello world", screen.result.getText().toString());
		assertEquals("hello world",
				shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
		assertEquals("hello world\n", Files.readString(new File(ext, "amber.txt").toPath()));
	}

	@Test
	public void withScanOffRecognizesOnlyWhenTapped() {
		MySet.isScanOpen = MySet.isSpeekOpen = MySet.isStoreOpen = false;
		Mbitmap screen = Robolectric.buildActivity(Mbitmap.class, intent).setup().get();
		assertEquals("", screen.result.getText().toString());
		screen.picture.performClick();
		waitFor(() -> !screen.isScanning);
		assertEquals("hello world", screen.result.getText().toString());
	}
}
