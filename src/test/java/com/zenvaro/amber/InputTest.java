/*
 * Robolectric tests of the Input screen, opened through Logo so the dictionary is installed first.
 * They cover looking up English and Chinese words, prefix suggestions, saving to and listing the
 * notebook, speech, and online translation through a local TranslateServer. They also cover
 * clearing the field, asking before exiting on back, the camera button's frame change, choosing
 * the table by first character, pinyin initials and reading the first dst from JSON.
 */
package com.zenvaro.amber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import translate.TranslateServer;

public class InputTest extends AppTestBase {
	Input input;

	@Before
	public void open() {
		// Each test gets a fresh launch, so notebook and toast state start empty.
		input = launch();
	}

	void lookUp(String word) {
		// at is the input field and bt the look-up button; results appear in tv.
		input.at.setText(word);
		input.bt.performClick();
	}

	void tapInDialog(int id) {
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(id).performClick();
	}

	@Test
	public void buttonLooksUpEnglishAndChineseWords() {
		lookUp("Apply");
		// An entry is shown as a leading newline, the word, a colon, a newline and the
		// translation; blank input gives a toast instead.
		assertEquals("\nApply:\nvt.申请\n\nvi.适用", input.tv.getText().toString());
		lookUp("苹果");
		assertEquals("\n苹果:\napple", input.tv.getText().toString());
		lookUp(" ");
		assertEquals("输入内容为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void typingListsPrefixMatchesAndPickingOneShowsIt() {
		input.at.setText("ap");
		CursorAdapter adapter = (CursorAdapter) input.at.getAdapter();
		// Two dictionary words start with ap, and which one is at index 1 is not fixed, so either
		// is accepted.
		assertEquals(2, adapter.getCount());
		String picked = adapter.convertToString((Cursor) adapter.getItem(1)).toString();
		assertTrue(picked.equals("apple") || picked.equals("apply"));
		input.at.setText(picked);
		// The field is filled first, as choosing a suggestion would do, then the item-click
		// listener is called directly.
		input.at.getOnItemClickListener().onItemClick(null, null, 1, 1);
		assertTrue(input.tv.getText().toString().startsWith("\n" + picked + ":\n"));
	}

	@Test
	public void notebookSavesAWordOnceAndListsIt() {
		// With nothing looked up, the notebook button only shows a toast; after apple it asks for
		// confirmation, and a second save is refused with 笔记本已存在该单词.
		input.new_word.performClick();
		assertEquals("没有选择单词", ShadowToast.getTextOfLatestToast());
		lookUp("apple");
		input.new_word.performClick();
		tapInDialog(R.id.btn_ok);
		input.new_word.performClick();
		assertEquals("笔记本已存在该单词", ShadowToast.getTextOfLatestToast());

		// radio_button0 starts NewWord, and building it from that intent shows the single saved
		// row.
		input.findViewById(R.id.radio_button0).performClick();
		NewWord notebook = Robolectric.buildActivity(NewWord.class,
				shadowOf(input).getNextStartedActivity()).setup().get();
		ListView list = notebook.findViewById(R.id.new_word_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("apple:\nn.苹果", list.getAdapter().getItem(0));
	}

	@Test
	public void speakButtonSpeaksTheLookedUpWord() {
		// Speech needs a looked-up word, and the shadow records the last text spoken.
		input.media.performClick();
		assertEquals("没有选择单词", ShadowToast.getTextOfLatestToast());
		lookUp("apple");
		input.media.performClick();
		assertEquals("apple",
				shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
	}

	@Test
	public void microTranslatesOnlineThroughTheService() throws Exception {
		// Port 0 lets the system pick a free port; translate.api points Input at this server and
		// is cleared in finally.
		HttpServer server = TranslateServer.start(0, new File("stubs/translate/glossary.tsv"));
		System.setProperty("translate.api",
				"http://127.0.0.1:" + server.getAddress().getPort() + "/translate");
		try {
			input.micro.performClick();
			assertEquals("请先输入单词", ShadowToast.getTextOfLatestToast());
			lookUp("apple");
			input.micro.performClick();
			// While the request runs, a CustomProgressDialog is showing; the answer then fills
			// micro's text in the format checked below.
			assertTrue(ShadowDialog.getLatestDialog() instanceof CustomProgressDialog);
			waitFor(() -> input.micro.getText().length() > 0);
			assertEquals("<网络简易翻译>\n\n\napple:苹果", input.micro.getText().toString());

			// With the server stopped, the next request fails and shows 网络异常.
			server.stop(0);
			input.micro.performClick();
			waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			server.stop(0);
			System.clearProperty("translate.api");
		}
	}

	@Test
	public void clearEmptiesTheFieldAndBackAsksBeforeExit() {
		input.at.setText("apple");
		input.clear.performClick();
		assertEquals("", input.at.getText().toString());

		// onKeyDown consumes back and opens a dialog; only its OK finishes the activity.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(input.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		tapInDialog(R.id.btn_cancel);
		assertFalse(input.isFinishing());
		input.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		tapInDialog(R.id.btn_ok);
		assertTrue(input.isFinishing());
	}

	@Test
	public void cameraButtonStepsToTheNextFrameAfterFiveSeconds() {
		assertEquals(R.drawable.cam, shadowOf(input.myslip.getBackground()).getCreatedFromResId());
		// The background changes from cam to cam1 without any input, and waitFor keeps idling the
		// looper until it does.
		waitFor(() -> shadowOf(input.myslip.getBackground()).getCreatedFromResId() != R.drawable.cam);
		assertEquals(R.drawable.cam1, shadowOf(input.myslip.getBackground()).getCreatedFromResId());
	}

	@Test
	public void searchDicPicksTheTableByTheFirstCharacter() {
		// A lower-case first letter picks its own table and sets isEnglish, as z gives
		// Dictionary_Z; a Chinese word gives Dictionary_CHP and clears isEnglish.
		assertEquals("Dictionary_Z", input.searchDic("zoo"));
		assertTrue(input.isEnglish);
		assertEquals("Dictionary_CHP", input.searchDic("苹果"));
		assertFalse(input.isEnglish);
		// an uppercase letter and a character with no pinyin initial have no table
		assertEquals("Dictionary_A", input.searchDic("Zoo"));
		assertEquals("Dictionary_A", input.searchDic("亍"));
		assertEquals("Dictionary_A", input.searchDic(""));
	}

	@Test
	public void beginCharacterFollowsTheGb2312Boundaries() {
		// 啊 opens the a range and 座 falls in the last one; 亍 lies outside every range, and a is a
		// single GBK byte, so both give an empty string.
		assertEquals("a", GbkStringCompareTools.getBeginCharacter("啊"));
		assertEquals("o", GbkStringCompareTools.getBeginCharacter("哦"));
		assertEquals("p", GbkStringCompareTools.getBeginCharacter("啪"));
		assertEquals("z", GbkStringCompareTools.getBeginCharacter("座"));
		assertEquals("", GbkStringCompareTools.getBeginCharacter("亍"));
		assertEquals("", GbkStringCompareTools.getBeginCharacter("a"));
	}

	@Test
	public void jsonFormatTakesTheFirstDst() {
		// Only the first trans_result entry counts, and an entry without dst gives an empty
		// string.
		assertEquals("苹果", Input.jsonFormat(
				"{\"trans_result\":[{\"src\":\"apple\",\"dst\":\"苹果\"},{\"dst\":\"x\"}]}"));
		assertEquals("", Input.jsonFormat("{\"trans_result\":[{\"src\":\"apple\"}]}"));
	}
}
