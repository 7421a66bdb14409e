/*
 * Decodes the picture named by the file_path extra, downsampled to fit the screen, and reads
 * English text from it with Tesseract on a background thread. scan sets isScanning and starts the
 * worker, which may append the text to a file and then posts it to scanHandler. On the main
 * thread, scanHandler clears isScanning, shows the text and may speak it. The static MySet
 * switches are read each time they are needed, so recognition starts either in onCreate or when
 * the picture is tapped.
 */
package com.zenvaro.amber;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.googlecode.tesseract.android.TessBaseAPI;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

/**
 * Recognition screen: shows the picture from MyCamera or FileSearch and the English text that
 * Tesseract reads in it. MySet's switches decide when it scans, and whether the text is spoken
 * and stored.
 */
public class Mbitmap extends Activity {

	/**
	 * Tesseract's init expects the tessdata folder directly under this external storage root.
	 */
	final String TESS_PATH = Environment.getExternalStorageDirectory().getAbsolutePath().toString();

	ImageView picture;
	TextView result;
	String filePath;
	/**
	 * Set by scan and cleared by scanHandler, both on the main thread; the tap listener checks it
	 * so taps start no second recognition.
	 */
	boolean isScanning = false;
	private TextToSpeech tts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mbitmap);
		MobclickAgent.onError(this);

		// Text-to-speech starts up asynchronously, so the English locale can only be set in this
		// callback once it reports success.
		tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS) {
					tts.setLanguage(Locale.ENGLISH);
				}
			}
		});

		picture = (ImageView) findViewById(R.id.picture);
		result = (TextView) findViewById(R.id.result);

		Intent intent = getIntent();
		filePath = intent.getStringExtra("file_path");
		float pictureWidth = intent.getFloatExtra("pictureWidth", 0);
		float pictureHeight = intent.getFloatExtra("pictureHeight", 0);
		// 按屏幕大小缩小图片，防止OOM
		DisplayMetrics dm = getResources().getDisplayMetrics();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// For example, a 4000x3000 picture on a 1080x1920 screen gives max(3.70, 1.56), which
		// truncates to 3, and the decoder rounds that down to 2. Absent extras give 0, so the
		// factor is 1 and the picture decodes at full size.
		options.inSampleSize = Math.max(1,
				(int) Math.max(pictureWidth / dm.widthPixels, pictureHeight / dm.heightPixels));
		picture.setImageBitmap(BitmapFactory.decodeFile(filePath, options));

		// 没有打开自动扫描时，点击图片开始识别
		picture.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!isScanning) {
					scan();
				}
			}
		});
		if (MySet.isScanOpen) {
			scan();
		}
	}

	//后台识别图片中的英文
	private void scan() {
		isScanning = true;
		result.setText("正在识别…");
		new Thread() {
			public void run() {
				TessBaseAPI baseApi = new TessBaseAPI();
				// Each scan builds its own engine and ends it once the text has been read.
				baseApi.init(TESS_PATH, "eng");
				baseApi.setImage(new File(filePath));
				String text = baseApi.getUTF8Text();
				baseApi.end();
				// The text is stored on the worker thread, so file writing never blocks the
				// screen.
				if (MySet.isStoreOpen) {
					storeText(text);
				}
				// Views and isScanning are only touched on the main thread, so the text goes to
				// the handler.
				Message msg = new Message();
				msg.obj = text;
				scanHandler.sendMessage(msg);
			}
		}.start();
	}

	//识别结果追加到txt文件
	private void storeText(String text) {
		try {
			// Append mode adds one line per scan to amber.txt in the MySet.txtPath folder; an
			// IOException is only printed.
			FileWriter writer = new FileWriter(new File(MySet.txtPath, "amber.txt"), true);
			writer.write(text + "\n");
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This is created while the activity is constructed on the main thread, so it is bound to that
	 * looper and handleMessage may change views.
	 */
	private Handler scanHandler = new Handler() {
		public void handleMessage(Message msg) {
			isScanning = false;
			String text = (String) msg.obj;
			result.setText(text);
			if (MySet.isSpeekOpen) {
				tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the speech engine created in onCreate.
		tts.shutdown();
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
