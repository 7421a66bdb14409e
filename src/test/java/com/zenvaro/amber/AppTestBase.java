package com.zenvaro.amber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Mounts external storage and launches the app as the launcher does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	File ext;

	@Before
	public void mount() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ext = Environment.getExternalStorageDirectory();
	}

	/** Runs the main looper until done holds, as the background threads post to it. */
	static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Launches Logo, lets it install its files and returns the Input it opens. */
	Input launch() {
		Logo logo = Robolectric.buildActivity(Logo.class).setup().get();
		waitFor(() -> shadowOf(logo).peekNextStartedActivity() != null);
		Intent intent = shadowOf(logo).getNextStartedActivity();
		assertEquals(Input.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(Input.class, intent).setup().get();
	}

	/** A picture of the words "hello world", 600x120. */
	File picture(File dir, String name) throws Exception {
		dir.mkdirs();
		File file = new File(dir, name);
		Files.copy(getClass().getResourceAsStream("/words.png"), file.toPath());
		return file;
	}
}
