/*
 * Robolectric tests of Help: the update check reads a JSON file named by the update.url system
 * property, and the feedback dialog writes its text to feedback.txt in the app's files folder.
 */
package com.zenvaro.amber;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HelpTest extends AppTestBase {

	@Test
	public void updateShowsANewerVersionOrSaysThereIsNoneOrNoAnswer() throws Exception {
		File published = new File(ext, "latest.json");
		// Points the update check at a local file that each case rewrites before clicking.
		System.setProperty("update.url", published.toURI().toString());
		Help help = Robolectric.buildActivity(Help.class).setup().get();
		try {
			Files.writeString(published.toPath(),
					"{\"versionCode\":2,\"versionName\":\"1.1\",\"updateLog\":\"更快的识别\"}");
			help.update_s.performClick();
			// The check runs in the background, so the main looper is run until the dialog
			// appears.
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle().toString());
			assertEquals("更快的识别", shadowOf(dialog).getMessage().toString());

			Files.writeString(published.toPath(), "{\"versionCode\":1,\"versionName\":\"1.0\"}");
			help.update_s.performClick();
			waitFor(() -> "没有更新".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Cleared in finally so no other test sees the property; the last click, made without
			// it, must end in the 超时 toast.
			System.clearProperty("update.url");
		}
		help.update_s.performClick();
		waitFor(() -> "超时".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void feedbackIsWrittenAndKept() throws Exception {
		Help help = Robolectric.buildActivity(Help.class).setup().get();
		help.bt.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("很好用");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("很好用\n",
				Files.readString(new File(help.getFilesDir(), "feedback.txt").toPath()));
	}
}
