/*
 * Opens the dictionary database on external storage, reads every WordKey and Translation pair from
 * the NewWord table, closes the cursor and database, and lists one string per pair. The rows are
 * read only in onCreate, so words saved elsewhere appear only when the screen is created again.
 */
package com.zenvaro.amber;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Notebook screen: lists the words saved in the NewWord table, each with its translation.
 */
public class NewWord extends Activity {

	final String DB_PH = Environment.getExternalStorageDirectory().getAbsolutePath().toString()+"/dictionary/dictionary_b.db";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newword);
		MobclickAgent.onError(this);

		//读出笔记本中的单词
		ArrayList<String> words = new ArrayList<String>();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB_PH, null);
		Cursor cursor = db.query("NewWord", new String[]{"WordKey", "Translation"},
				null, null, null, null, null);
		while (cursor.moveToNext()) {
			// Each item is the word, a colon, a newline and the translation, for example
			// "apple:\nn.苹果".
			words.add(cursor.getString(0) + ":\n" + cursor.getString(1));
		}
		cursor.close();
		db.close();

		ListView list = (ListView) findViewById(R.id.new_word_list);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.word_list_item, words));
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
