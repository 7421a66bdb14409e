/*
 * Runs the dictionary screen: a word typed or picked in the auto-complete field is looked up in a
 * local SQLite file, and its formatted translation is shown in tv. Text changes query a table
 * chosen by searchDic for prefix suggestions, and a lookup leaves myWord and myTranslation set for
 * the speak, save-to-notebook and online-translate buttons. The online lookup runs on a worker
 * thread and hands its result back through Handlers. A timer thread pair animates the camera
 * button between onResume and onPause, and an orientation listener tracks whether the camera
 * should open in portrait.
 */
package com.zenvaro.amber;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;
import com.umeng.update.UmengUpdateAgent;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own text watcher for the suggestion list, as the click listener for the four bottom
 * radio buttons, and as an OnChangedListener that opens the camera.
 */
public class Input extends Activity implements TextWatcher,OnClickListener,OnChangedListener{
	TextView tv;
	
	Button word;
	Button set;
	Button bt;
	Button help;
	Button new_word;
	
	AutoCompleteTextView at;
	
	SQLiteDatabase db = null;
	
	private TextToSpeech tts;
	
	Button filesearch;
	Button myslip;
	Button clear;
	TextView micro;
	
	ImageButton media;
	
	String myWord;
	String myTranslation;
	String netTran;
	
	RadioGroup rg;
	
	/**
	 * Read from preferences in onCreate and written back in onPause, so 0 means the guide images
	 * have never been dismissed; after the first run it is stored as 1 and never grows further.
	 */
	private int launchCount=0;
	public static final String KEY4 = "key4";  
	public static final String PRE_NAME2 = "pre_test2";
	SharedPreferences prefrence;
	ImageButton img_bt;	
	CustomProgressDialog myDialog;
	
	Cursor cursor = null;
	
	/**
	 * Set as a side effect of searchDic, so it reflects the most recent word passed through that
	 * method.
	 */
	boolean isEnglish = true;
	
	/**
	 * Kept current by InputOrientationListener and handed to MyCamera as an extra when the slip
	 * button is pressed.
	 */
	boolean isPortrait = true;	
	InputOrientationListener orientation;
	float mx;
	ImageView gcam;
	ImageView ghelp;
	
	/**
	 * Loop guard for camThread; it is set true by spanThread before each animation run and false
	 * by camThread once a full cycle of frames is done, or by onPause.
	 */
	boolean flag = true;
	boolean spanFlag = true;//控制相机图标动画线程是否继续运行
	
	/**
	 * Path to the dictionary file on external storage, opened in onCreate with
	 * openOrCreateDatabase, so the Dictionary_* and NewWord tables must already exist in it or the
	 * queries fail.
	 */
	final String DB_PH = Environment.getExternalStorageDirectory().getAbsolutePath().toString()+"/dictionary/dictionary_b.db";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.input);		
		
		//查询更新
		UmengUpdateAgent.update(this);
		//反馈
		UMFeedbackService.enableNewReplyNotification(this, NotificationType.AlertDialog);
		MobclickAgent.onError(this);
		
		tts = new TextToSpeech(this, ttsInitListener);//音频包
		
		// Private preferences file holding only the launch counter under KEY4.
		prefrence = this.getSharedPreferences(PRE_NAME2, Context.MODE_PRIVATE); 
        launchCount = prefrence.getInt(KEY4, 0);
		
		tv = (TextView) findViewById(R.id.tv);
		
		tv.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		micro = (TextView)findViewById(R.id.micro);
		
		at = (AutoCompleteTextView) findViewById(R.id.at);
		at.setThreshold(0);//设置输入多少个字符后开始查询
		at.setSingleLine(true);
		bt = (Button) findViewById(R.id.bt);
		
		 rg=(RadioGroup) findViewById(R.id.main_radio);
		 
	    new_word = (Button)findViewById(R.id.new_word);
		clear = (Button)findViewById(R.id.clear);
		
		
		media = (ImageButton)findViewById(R.id.img_speek);
		
		myslip = (Button)findViewById(R.id.myslip);
		
		gcam = (ImageView)findViewById(R.id.gcam);
		ghelp = (ImageView)findViewById(R.id.ghelp);
		
		System.out.println(launchCount);
		
		// The camera and help guide images show only while the stored count is 0; the increment is
		// saved in onPause, which also hides the guides.
		if (launchCount==0) {
			gcam.setVisibility(View.VISIBLE);
		    ghelp.setVisibility(View.VISIBLE);
		   launchCount++;
		}else {
			gcam.setVisibility(View.GONE);
			ghelp.setVisibility(View.GONE);
		}
		
		
		orientation = new InputOrientationListener(this);
		orientation.enable();
			
		//打开数据库
		db = SQLiteDatabase.openOrCreateDatabase(DB_PH, null); 
		
		((RadioButton) findViewById(R.id.radio_button0)).setOnClickListener(this);
		((RadioButton) findViewById(R.id.radio_button1)).setOnClickListener(this);
		((RadioButton) findViewById(R.id.radio_button2)).setOnClickListener(this);
		((RadioButton) findViewById(R.id.radio_button3)).setOnClickListener(this);
		
		
		at.addTextChangedListener(this);
		// Runs when a suggestion is chosen; by then the field holds the word from
		// DictionaryAdapter.convertToString, so the exact text is used as the key without trimming
		// or lowercasing.
		at.setOnItemClickListener(
				new AdapterView.OnItemClickListener(){
					public void onItemClick(AdapterView<?> parent, View view,int position, long id){
						
						// Read again from the field rather than from the clicked row, which works
						// because the adapter has just put that row's word into the field.
						String wordkey = at.getText().toString();
						String dictionary = searchDic(wordkey);
							Cursor cursor = db.query(dictionary,
								   					new String[]{"WordKey", "Translation"},
								   					"WordKey=?",
								   					new String[]{wordkey},
								   					null, null, null);	  
						
						while(cursor.moveToNext()){
							String word_tran = cursor.getString(
									cursor.getColumnIndex("Translation"));
								
							// Each marker is moved to a new line unless the translation already
							// starts with it, in which case none of its occurrences are moved; for
							// example "n. book vt. reserve" becomes "n. book \nvt. reserve".
							if(!word_tran.startsWith("vt.")){
								word_tran = word_tran.replace("vt.","\nvt.");
							}
							if(!word_tran.startsWith("vi.")){
								word_tran = word_tran.replace("vi.","\nvi.");
							}
							if(!word_tran.startsWith("a.")){
								word_tran = word_tran.replace("a.","\na.");
							}
							// Pipe separators become line breaks and each colon gets three spaces
							// after it, for example "a|b:c" becomes "a\nb:   c".
							word_tran = word_tran.replace("|", "\n")   
							.replace(":",":   ");
							
							tv.setText("\n" + at.getText().toString() + ":\n"
									+ word_tran);
							
							//for addMyword 
							myWord = at.getText().toString().trim();
							// Kept with myWord so the notebook dialog can save exactly the text
							// that was shown.
							myTranslation = word_tran;
							micro.setText("");
							
							// Hides the soft keyboard after a result is shown so the translation
							// text is not covered.
							InputMethodManager imm = (InputMethodManager) getSystemService(android.app.Service.INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
							
						}
						cursor.close();
			
				}
		});		
		
		bt.setOnClickListener(new OnClickListener() {
	            @Override  
	            public void onClick(View v) {
	                
	            	// Unlike the suggestion path, the typed key is trimmed and lowercased, so "
	            	// Apple " is looked up as "apple" in Dictionary_A.
	            	String wordkey = at.getText().toString().trim().toLowerCase();
	            	if (!wordkey.equals("")){
					String dictionary = searchDic(wordkey);		
						Cursor cursor = db.query(dictionary,
							   					new String[]{"WordKey", "Translation"},
							   					"WordKey=?",
							   					new String[]{wordkey},
							   					null, null, null);	  
					
					while(cursor.moveToNext()){
						String word_tran = cursor.getString(
								cursor.getColumnIndex("Translation"));
							
						if(!word_tran.startsWith("vt.")){
							word_tran = word_tran.replace("vt.","\nvt.");
						}
						if(!word_tran.startsWith("vi.")){
							word_tran = word_tran.replace("vi.","\nvi.");
						}
						if(!word_tran.startsWith("a.")){
							word_tran = word_tran.replace("a.","\na.");
						}
						word_tran = word_tran.replace("|", "\n")   
						.replace(":",":   ");
						
						tv.setText("\n" + at.getText().toString() + ":\n"
								+ word_tran);
						
						//for addMyword 
						myWord = at.getText().toString().trim();
						myTranslation = word_tran;
						micro.setText("");
						
						InputMethodManager imm = (InputMethodManager) getSystemService(android.app.Service.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
						
					}
					cursor.close();
					
	            }else {
					// An empty or whitespace-only field runs no query and leaves the previous
					// result and myWord in place.
					Toast.makeText(Input.this, "输入内容为空", Toast.LENGTH_SHORT).show();		
						
					}
	            }
	        });
		
		
		myslip.setOnClickListener(new OnClickListener() {
			 
            @Override  
            public void onClick(View v) {
                
            	Intent intent = new Intent(Input.this, MyCamera.class);
            	// Uses the latest value reported by the orientation listener at the moment of the
            	// click.
            	intent.putExtra("isPortrait", isPortrait);
        		startActivity(intent);
            
            }
        });
		
		
		clear.setOnClickListener(new OnClickListener() {
			 
            @Override  
            public void onClick(View v) {
                
            	 at.setText(""); 
            
            }
        });
		
		new_word.setOnClickListener(new OnClickListener() {
			 
            @Override  
            public void onClick(View v) {
                
            	// myWord is null until a lookup has found a row, so the notebook check needs a
            	// successful lookup first; the key is lowercased to match the form stored by
            	// showStoreDialogAlert.
            	if (myWord!=null){
            		Cursor cursor_s = db.query("NewWord",
		   					new String[]{"Translation"},
		   					"WordKey=?",
		   					new String[]{myWord.toLowerCase()},
		   					null, null, null);
				if(cursor_s.moveToNext()){
				    Toast.makeText(Input.this, "笔记本已存在该单词", Toast.LENGTH_SHORT).show();				
				}else {
					showStoreDialogAlert();
				}
				cursor_s.close();
            		
            	}else {
					Toast.makeText(Input.this, "没有选择单词", Toast.LENGTH_SHORT).show();					
				}
            	
            
            }
        });
		
		media.setOnClickListener(new OnClickListener() {
			 
            @Override  
            public void onClick(View view) {
                
            	// Needs both an engine and a looked-up word; any failure thrown by speak is shown
            	// as a toast.
            	if ((tts!=null)&&(myWord!=null)){
            	
	            	try {
					  // QUEUE_FLUSH cuts off any speech still playing.
					  tts.speak(myWord, TextToSpeech.QUEUE_FLUSH, null);
					}catch (Exception e) {
						Toast.makeText(Input.this, "未找到语音包", Toast.LENGTH_SHORT).show();
					}
				 }else {
					Toast.makeText(Input.this, "没有选择单词", Toast.LENGTH_SHORT).show();					
				}
          }
        });
		
		micro.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// The online lookup needs a word from an earlier local lookup; a progress dialog
				// that the user can cancel is shown while the worker thread waits on the network.
				if (myWord!=null) {
	
					myDialog = CustomProgressDialog.createDialog(Input.this);
					myDialog.show();
					// 设置点击屏幕 Dialog可取消
					myDialog.setCancelable(true);
					new Thread() {
						public void run() {
							try {
								
							 // Encodes the word with the platform default charset before it is
							 // placed in the query string.
							 String urlWord = URLEncoder.encode(myWord);
							 
				            // Both branches build the same request and the same
				            // "<header>\n\n\nword:result" text, so isEnglish does not change the
				            // outcome here.
				            if (isEnglish) {						 							 
				            	 String urlApi = System.getProperty("translate.api", "http://openapi.baidu.com/public/2.0/bmt/translate") + "?client_id=YOUR_CLIENT_ID&q="+urlWord+"&from=auto&to=auto";
								 netTran = getTran(urlApi);
								 netTran = "<网络简易翻译>\n\n\n" + myWord + ":" + netTran;
							
							} else {			 
								 String urlApi = System.getProperty("translate.api", "http://openapi.baidu.com/public/2.0/bmt/translate") + "?client_id=YOUR_CLIENT_ID&q="+urlWord+"&from=auto&to=auto";
								 netTran = getTran(urlApi);
								 netTran = "<网络简易翻译>\n\n\n" + myWord + ":" + netTran;
							   }						   			
							}catch (Exception e){
								e.printStackTrace();
							}finally {
								// The dialog is dismissed whether or not getTran threw, so the
								// spinner never stays up after a failure.
								myDialog.dismiss();	
								System.out.println(netTran);
							}
							// Always posted, even after an exception, so microHandler shows
							// whatever netTran holds, which may be null if no request has finished
							// yet.
							Message msg = new Message();
							microHandler.sendMessage(msg);
						}
					}.start();
	
								} else {
									Toast.makeText(Input.this, "请先输入单词",Toast.LENGTH_SHORT).show();
								}
						}
		});

	}
		
		public void afterTextChanged(Editable s) {
			String dictionary = searchDic(s.toString().toLowerCase());
			
			// WordKey is aliased to _id because CursorAdapter requires a column with that name;
			// the table name comes from searchDic's fixed set, so only the prefix is bound as a
			// parameter.
			String sql = "select " + "WordKey" + " as _id from " + dictionary + " where " + "WordKey"
								+ " like ?";
			
			// A prefix match, so typing "ap" runs "like 'ap%'"; SQLite's LIKE ignores ASCII case
			// by default, so the raw text matches lowercase keys even though only the table choice
			// used the lowercased string.
			cursor = db.rawQuery(sql, new String[]{s.toString() + "%"});
			
			// A new adapter over a new cursor is set on every text change, which replaces the
			// previous suggestions.
			DictionaryAdapter dictionaryAdapter = new DictionaryAdapter(this, cursor, true);
						
			at.setAdapter(dictionaryAdapter);
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
		/**
		 * Shows each suggestion row as a single TextView with the _id column, which is the WordKey
		 * value.
		 */
		public class DictionaryAdapter extends CursorAdapter {
			private LayoutInflater layoutInflater;

			/**
			 * Decides the text placed in the field when a suggestion is chosen; the item click
			 * handler depends on this being the plain word.
			 */
			public CharSequence convertToString(Cursor cursor) {
				return cursor == null ? "" : cursor.getString(cursor
						.getColumnIndex("_id"));
			}

			private void setView(View view, Cursor cursor) {
				TextView tvWordItem = (TextView) view;
				tvWordItem.setText(cursor.getString(cursor
						.getColumnIndex("_id")));
				
			}

			public void bindView(View view, Context context, Cursor cursor) {
				setView(view, cursor);
			}

			/**
			 * Inflates word_list_item, whose root must be a TextView because setView casts the
			 * view directly.
			 */
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				View view = layoutInflater.inflate(R.layout.word_list_item,
						null);
				setView(view, cursor);
				return view;
			}

			public DictionaryAdapter(Context context, Cursor c,
					boolean autoRequery) {
				super(context, c, autoRequery);

				layoutInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}

		}
		
//定位字库
public String searchDic(String word){	
	// Default table, returned for an empty word and for any first character that no case matches.
	String dictionary = "Dictionary_A";
		
	    // An empty word skips both branches, so isEnglish keeps its previous value.
	    if(!word.equals("")){
	    	char wordChar = word.charAt(0);
	    	// Accepts first characters from 64 to 122, from '@' to 'z'; for example 'c' (99) gives
	    	// 100, which is in range and selects Dictionary_C.
	    	if ((wordChar+1)>64&&(wordChar+1)<124){
	    		
	    		isEnglish = true;
	    	// Only lowercase letters have cases, so an uppercase or symbol first character inside
	    	// the range, such as 'A' (65) or '_', falls through to Dictionary_A.
	    	switch (wordChar) {
				case 'a': {dictionary = "Dictionary_A"; break;}
				case 'b': {dictionary = "Dictionary_B"; break;}
				case 'c': {dictionary = "Dictionary_C"; break;}
				case 'd': {dictionary = "Dictionary_D"; break;}
				case 'e': {dictionary = "Dictionary_E"; break;}
				case 'f': {dictionary = "Dictionary_F"; break;}
				case 'g': {dictionary = "Dictionary_G"; break;}
				case 'h': {dictionary = "Dictionary_H"; break;}
				case 'i': {dictionary = "Dictionary_I"; break;}
				case 'j': {dictionary = "Dictionary_J"; break;}
				case 'k': {dictionary = "Dictionary_K"; break;}
				case 'l': {dictionary = "Dictionary_L"; break;}
				case 'm': {dictionary = "Dictionary_M"; break;}
				case 'n': {dictionary = "Dictionary_N"; break;}
				case 'o': {dictionary = "Dictionary_O"; break;}
				case 'p': {dictionary = "Dictionary_P"; break;}
				case 'q': {dictionary = "Dictionary_Q"; break;}
				case 'r': {dictionary = "Dictionary_R"; break;}
				case 's': {dictionary = "Dictionary_S"; break;}
				case 't': {dictionary = "Dictionary_T"; break;}
				case 'u': {dictionary = "Dictionary_U"; break;}
				case 'v': {dictionary = "Dictionary_V"; break;}
				case 'w': {dictionary = "Dictionary_W"; break;}
				case 'x': {dictionary = "Dictionary_X"; break;}
				case 'y': {dictionary = "Dictionary_Y"; break;}
				case 'z': {dictionary = "Dictionary_Z"; break;}	
				default:
					break;
			  }
	    	   
	    	}else {
	    		isEnglish = false;
	    		
	    		// Everything outside the range, including digits and Chinese characters, is passed
	    		// to GbkStringCompareTools and the first character of its result picks a
	    		// Dictionary_CH* table.
	    		String wordCh = GbkStringCompareTools.getBeginCharacter(word);
	    		if (!wordCh.equals("")) {
	    			System.out.println(wordCh);
	    			char wordChChar = wordCh.charAt(0);
	    			// There are no cases for 'i', 'u' or 'v', so those results and an empty result
	    			// keep Dictionary_A.
	    			switch (wordChChar) {
	    				case 'a': {dictionary = "Dictionary_CHA"; break;}
	    				case 'b': {dictionary = "Dictionary_CHB"; break;}
	    				case 'c': {dictionary = "Dictionary_CHC"; break;}
	    				case 'd': {dictionary = "Dictionary_CHD"; break;}
	    				case 'e': {dictionary = "Dictionary_CHE"; break;}
	    				case 'f': {dictionary = "Dictionary_CHF"; break;}
	    				case 'g': {dictionary = "Dictionary_CHG"; break;}
	    				case 'h': {dictionary = "Dictionary_CHH"; break;}		
	    				case 'j': {dictionary = "Dictionary_CHJ"; break;}
	    				case 'k': {dictionary = "Dictionary_CHK"; break;}
	    				case 'l': {dictionary = "Dictionary_CHL"; break;}
	    				case 'm': {dictionary = "Dictionary_CHM"; break;}
	    				case 'n': {dictionary = "Dictionary_CHN"; break;}
	    				case 'o': {dictionary = "Dictionary_CHO"; break;}
	    				case 'p': {dictionary = "Dictionary_CHP"; break;}
	    				case 'q': {dictionary = "Dictionary_CHQ"; break;}
	    				case 'r': {dictionary = "Dictionary_CHR"; break;}
	    				case 's': {dictionary = "Dictionary_CHS"; break;}
	    				case 't': {dictionary = "Dictionary_CHT"; break;}
	    				case 'w': {dictionary = "Dictionary_CHW"; break;}
	    				case 'x': {dictionary = "Dictionary_CHX"; break;}
	    				case 'y': {dictionary = "Dictionary_CHY"; break;}
	    				case 'z': {dictionary = "Dictionary_CHZ"; break;}
					 default:
	    					break;
	    				} 				
	    			}
	    	   }
	    }
			
		return dictionary;
}

/**
 * Releases the speech engine and closes the database only if it is still open, then stops
 * orientation callbacks started in onCreate.
 */
public void onDestroy() {
		
		super.onDestroy();
		
		//关闭语音和字库
		if(tts != null){
			tts.shutdown();
		}
		if(db != null && db.isOpen()){
		    db.close();
		}
		orientation.disable();
		
		
	}
 
@Override
	public void onClick(View arg0) {
	    // Each bottom tab opens its own activity on top of this one; ids outside the four buttons
	    // are ignored.
	    switch (arg0.getId()) {
	        case R.id.radio_button0:
	    		{ 
	    			Intent intent = new Intent(Input.this, NewWord.class);
	    			startActivity(intent);
	    			break;
	    		 }
	    		
	    	case R.id.radio_button1:
	    		{ 
	    			Intent intent = new Intent(Input.this, FileSearch.class);
	    			startActivity(intent);
	    			break;
	    		 }
	    	case R.id.radio_button2:
	    		{ 
	    			Intent intent = new Intent(Input.this, MySet.class);
	    			startActivity(intent);
	    			break;
	    		 }
	    	case R.id.radio_button3:
	    		
	    		{ 
	    			Intent intent = new Intent(Input.this, Help.class);
	    			startActivity(intent);
	    			break;
	    		 }
	    	}

}

	@Override
	public void OnChanged(String strName, boolean CheckState) {
		// Opens the camera only when the change reports a checked state, and unlike the slip
		// button it passes no isPortrait extra.
		if (CheckState) {
			Intent intent = new Intent(Input.this, MyCamera.class);
			startActivity(intent);
		}
		
	}


//添加生词Dialog
	public void showStoreDialogAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// show() comes before setContentView so that the custom layout replaces the content the
		// dialog builds when it is first shown.
		dlg.show();
		dlg.setCancelable(true); // true 点击Dialog外面，Dialog消失
		Window window = dlg.getWindow();
		window.setContentView(R.layout.shrew_store_dialog);
		
		final ImageButton ok = (ImageButton) window.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				// Saves the lowercased word with the formatted translation; the duplicate check in
				// the new-word button has already run, and the insert result is not checked before
				// the success toast.
				ContentValues values = new ContentValues();
				values.put("WordKey", myWord.toLowerCase());
				values.put("Translation", myTranslation);
			    db.insert("NewWord", null, values);
			    
				Toast.makeText(Input.this, "保存成功", Toast.LENGTH_SHORT).show();
				dlg.dismiss();
				
			}
		});

		final ImageButton cancel = (ImageButton) window
				.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

	}

//退出Dialog
	private void showExitDialogAlert() {
		// Built like the notebook dialog: shown first, then given the exit layout so its buttons
		// can be looked up in the window.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		dlg.setCancelable(true); // true 点击Dialog外面，Dialog消失
		Window window = dlg.getWindow();
		window.setContentView(R.layout.shrew_exit_dialog);
		
		final ImageButton ok = (ImageButton) window.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				// Only the OK button finishes the activity, which is how the back key handled in
				// onKeyDown leads to exit.
				Input.this.finish();
			}
		});

		final ImageButton cancel = (ImageButton) window
				.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

	}
	
	 // 监听返回键
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back and Home both show the exit confirmation dialog, and the key is consumed so
			// that the dialog decides whether Input finishes.
			if (keyCode == KeyEvent.KEYCODE_BACK || keyCode==KeyEvent.KEYCODE_HOME) {
				showExitDialogAlert();
				return true;
			}						
			return super.onKeyDown(keyCode, event);
		}
		
		/**
		 * Created on the main thread, so handleMessage runs there and can touch micro, which the
		 * worker thread must not do itself.
		 */
		private Handler microHandler = new Handler(){
			public void handleMessage(Message msg)
		    {	
			 micro.setText(netTran);				
		    }
		};
		
		/**
		 * Posted by getTran on an IOException so the network-error toast is shown on the main
		 * thread; it also clears netTran.
		 */
		private Handler netHandler = new Handler(){
			public void handleMessage(Message msg)
		    {		
					netTran = "";
					Toast toast=Toast.makeText(Input.this, "网络异常", Toast.LENGTH_LONG);
				    toast.show();					
		    }
		};

		/**
		 * Returns "" for a non-200 status or a protocol error, and the parsed first translation
		 * otherwise; exceptions other than these two propagate to the caller's catch in the micro
		 * handler.
		 */
		public String getTran(String url) throws Exception{
			    String result = "";
			    HttpGet get = new HttpGet(url);
			    try {
					HttpResponse httpResponse = new DefaultHttpClient().execute(get);
					// The body is read only on status 200 and then reduced to a single string by
					// jsonFormat.
					if(httpResponse.getStatusLine().getStatusCode()==200){
						
						result =EntityUtils.toString(httpResponse.getEntity()); 
						result = jsonFormat(result);
					
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					// An I/O failure is reported through netHandler, and the method still returns
					// "".
					Message msg = new Message();
					netHandler.sendMessage(msg);
				}
		
			      return result;
		}
		
		/**
		 * Expects {"trans_result":[{"dst":...}, ...]} and returns only the first element's dst. A
		 * JSONException or a missing trans_result leaves "" as the result.
		 */
		public static String jsonFormat(String json) {
			String result = "";
			// 1.实例化json对象
			
			JSONArray trans_result = null;
			try {
				JSONObject object = new JSONObject(json);
				// A trans_result value that is present but not an array makes this cast throw
				// ClassCastException, which jsonFormat does not catch.
				trans_result = (JSONArray) object.get("trans_result");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			try {
				// getString(0) returns the first element as JSON text, which is parsed again. If
				// trans_result was missing, the array is still null here, and the
				// NullPointerException also leaves "".
				String str = trans_result.getString(0);
				JSONObject object = new JSONObject(str);
				result = object.getString("dst");
			} catch (JSONException | NullPointerException e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * Frames of the camera button animation, shown in order by camHandler using camId as the
		 * index.
		 */
		int[] cams = { R.drawable.cam, R.drawable.cam1, R.drawable.cam2,R.drawable.cam3,R.drawable.cam4};
		int camId=0;
		Thread camTh = null;
		Thread spanTh = null;
		
		/**
		 * Runs on the main thread and applies the frame for camId as it is when the message is
		 * handled, not when it was sent.
		 */
		private Handler camHandler = new Handler() {
			public void handleMessage(Message msg) {
				myslip.setBackgroundResource(cams[camId]);
			}
		};
		
		/**
		 * Restarts the camera animation every 5 seconds while spanFlag is set; onResume starts one
		 * per resume and onPause clears the flag so it ends after its current sleep.
		 */
		private class spanThread extends Thread{
			public void run() {
				while (spanFlag) {
					try {
						sleep(5000);						
						flag = true;
						// A new camThread is started for each cycle, and flag is reset just before
						// it so that thread's loop runs.
						camTh = new camThread();
						camTh.start();
				
					} catch (Exception e) {
						e.printStackTrace();
					}
			     }
		    }
		}

		private class camThread extends Thread {

			public void run() {
				// One frame every 200 ms over 5 frames makes a 1 s animation. camId steps through
				// 0..4 in a single write, so the handler never reads past cams; when it wraps to 0
				// this loop stops.
				while (flag) {
					try {
						
						sleep(200);
						Message msg = new Message();
						camHandler.sendMessage(msg);
						 
						camId = (camId + 1) % cams.length;
						if (camId == 0) {
							flag = false;
						}
				
					} catch (Exception e) {
						e.printStackTrace();
					}
			     }
		    }
		}
		
		public class InputOrientationListener extends OrientationEventListener { 		

	        public InputOrientationListener(Context context) { 
	                super(context); 
	        } 
	      
	        @Override 
	        public void onOrientationChanged(int orientation) {
	                    // Angles in degrees: 0–45, 315–360 and 135–225 count as portrait, and
	                    // 46–134 and 226–314 as landscape; for example 90 sets false and 180 sets
	                    // true.
	                    if(orientation>=0&&orientation<=45||orientation>=315&&orientation<=360||orientation>=135&&orientation<=225)
	                        {
	                    	isPortrait = true;
	                    	
	                    } else if (orientation>45&&orientation<135||orientation>225&&orientation<315) {
	                    	// A negative value, reported when the angle cannot be determined,
	                    	// matches neither branch and leaves isPortrait unchanged.
	                    	isPortrait = false;
	                    }
	        }

	}
		
		/**
		 * Called once the engine constructed in onCreate is ready; the null check covers a
		 * callback arriving before the tts field has been assigned.
		 */
		private TextToSpeech.OnInitListener ttsInitListener = new TextToSpeech.OnInitListener() {
		    public void onInit(int status) {
		      Locale loc = Locale.ENGLISH;
		      
		      if(tts != null){
		        // Only LANG_AVAILABLE sets the language; the country-level matches do not.
		        if (tts.isLanguageAvailable(loc) == TextToSpeech.LANG_AVAILABLE) {
		          //Locale的language可用
		          tts.setLanguage(loc);
		        }
		         tts.setOnUtteranceCompletedListener(ttsUtteranceCompleteedListener);
		    }
		   }
		};
		
		/**
		 * Registered in onInit, but its callback body is empty, so finished utterances trigger
		 * nothing.
		 */
		private TextToSpeech.OnUtteranceCompletedListener ttsUtteranceCompleteedListener = new TextToSpeech.OnUtteranceCompletedListener() {
    	    public void onUtteranceCompleted(String utteranceId) {
    			//此方法在新线程中执行
    	    }
    	};
    	
    	@Override
		public void onResume() {
			super.onResume();
			
			// Both flags are raised before the new spanThread starts, otherwise its loop would
			// exit at once after onPause had cleared them.
			flag = true;
			spanFlag = true;
			spanTh = new spanThread();
		    spanTh.start();
			
			MobclickAgent.onResume(this);
		}
    	
    	@Override
    	public void onPause() {
    		super.onPause();
    		
    		MobclickAgent.onPause(this);
    		
    		// Hiding the guides here, together with saving the counter below, means they appear
    		// only until the first pause of the first run.
    		gcam.setVisibility(View.GONE);
			ghelp.setVisibility(View.GONE);
			
			SharedPreferences.Editor editor = prefrence.edit(); 
			editor.putInt(KEY4, launchCount);
		
			// commit writes synchronously, so the counter is on disk before the activity can be
			// killed in the background.
			editor.commit(); 
			
			// Clearing both flags ends the current camera animation and the restart loop started
			// in onResume.
			flag = false;
			spanFlag = false;
			
		}
    	
    	public void OnDestroy() { 
			super.onDestroy();	
	   }
    	

}
