/*
 * Splash screen that, once external storage is mounted, plays two logo animations, makes the photo
 * folder and then, on a background thread, copies the bundled dictionary database and English OCR
 * training data onto external storage before opening Input and finishing itself. When storage is
 * not mounted, an alert is shown whose button closes the activity and nothing else runs. The
 * thread first waits showTime milliseconds, so the logo stays up for two seconds normally but only
 * briefly when both files are missing, when a progress dialog covers the copy instead.
 */
package com.zenvaro.amber;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Logo extends Activity{
	
	final String TESS_PATH = Environment.getExternalStorageDirectory().getAbsolutePath().toString();
	final String DB_DIR= TESS_PATH +"/dictionary";//词典所在文件夹
	final String DB_PH= DB_DIR +"/dictionary_b.db";//数据库路径
	final String PIC_PH=TESS_PATH+"/paipai";//相机保存地址
	
	ImageView from; 
	ImageView amber;
	Animation fromA;
	Animation amberA;
	
	/**
	 * Milliseconds the worker thread sleeps before copying; onCreate drops it to 10 when both the
	 * database and eng.traineddata are missing, because the progress dialog then takes over from
	 * the logo.
	 */
	int  showTime=2000;
	//处理耗时操作
	public ProgressDialog myDialog = null;
		
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 去掉电池栏
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 设置屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.logo);
		// When storage is not mounted, checkSDCard has already shown its alert, and skipping this
		// block means no thread starts and Input is never opened from here.
		if(checkSDCard()){
			
		MobclickAgent.onError(this);
		
		from=(ImageView) findViewById(R.id.from);
		amber=(ImageView) findViewById(R.id.amber);
		
		fromA=AnimationUtils.loadAnimation(this, R.anim.from);
		amberA=AnimationUtils.loadAnimation(this, R.anim.amber);
		from.startAnimation(fromA);
		amber.startAnimation(amberA);
		
		
		//判断相机保存的路径是否存在
		File f = new File(PIC_PH);
		if (!f.exists()) {
			f.mkdir();
		}
		//判断词典目录是否存在，如果不存在则查看是否装过语言包
		if(!(new File(DB_PH)).exists()&&!(new File(TESS_PATH+"/tessdata/eng.traineddata")).exists()){
			// Both files must be missing to get the short delay and the dialog; with only one
			// missing, the copy still runs, but after the full 2000 ms and with no dialog.
			showTime=10;
			myDialog = ProgressDialog.show(this, "", "正在初始化语言包和词典", true);
		}
			
			new Thread() {
				public void run() {
					try {
						Thread.sleep(showTime);
						copyToSdcard();
						createDir();
						
					} catch (Exception e) {
						e.printStackTrace(); 
					} finally {
						if (myDialog != null) {
							myDialog.dismiss();
						}
							Intent intent = new Intent(Logo.this, Input.class);
							startActivity(intent);
							Logo.this.finish();
						}
					};
				}.start();
			}
			
		}
		
		//第一次进入应用复制词典数据库到sdcard
		public void copyToSdcard(){
			//判断词典文件夹是否不存在
			File f = new File(DB_DIR);
			if (!f.exists()) {
			f.mkdir();
			}
			try {
				File db = new File(DB_PH);
				//判断词典数据库是否存在，不存在就复制
				if (!db.exists()) {
					try (InputStream in = getResources().openRawResource(R.raw.dictionary_b);
							FileOutputStream fout = new FileOutputStream(DB_PH)) {
					byte [] buff = new byte[2048];
					int size = 0;
					// read returns -1 at end of stream, which ends the loop; each chunk of up to
					// 2048 bytes is written with its real length, so a short last chunk adds no
					// extra bytes.
					while ((size = in.read(buff)) > 0) {
					fout.write(buff, 0, size);
					}
					}
				}
				
			} catch (IOException e) {
				// A partial copy is removed, so the next start copies again.
				new File(DB_PH).delete();
				e.printStackTrace();
			}
		}

		public void createDir(){
			
			
			//第一次进入应用生成语言包
			String[] paths = new String[] { TESS_PATH, TESS_PATH
					+ "/tessdata" };
			for (String path : paths) {
				File dir = new File(path);
				if (!dir.exists()) {
					if (!dir.mkdirs()) {
						System.out.println("fail to create file");
					} else {
						System.out.println("success to create file");
					}
				}
				// This check sits inside the loop and runs once after each folder is handled;
				// after a copy succeeds, a later pass finds the file and skips it.
				if (!(new File(TESS_PATH + "/tessdata/eng.traineddata"))
						.exists()) {
					AssetManager asset = getAssets();
					try (InputStream in = asset.open("tessdata/eng.traineddata");
							OutputStream out = new FileOutputStream(TESS_PATH
								+ "/tessdata/eng.traineddata")) {
						byte[] buf = new byte[1024 * 2];
						int len;
						while ((len = in.read(buf)) > 0) {
							out.write(buf, 0, len);
						}
					} catch (Exception e) {
						new File(TESS_PATH + "/tessdata/eng.traineddata").delete();
						System.out.println("unable to copy lang to sdcard");
						e.printStackTrace();
					}
				}
			}
			
		}

		//判断sdcard是否存在
		private boolean checkSDCard() {
			String state= Environment.getExternalStorageState();
			// The alert's button finishes the activity; returning false at once lets onCreate skip
			// its setup while the alert is showing.
			if(state.equals(android.os.Environment.MEDIA_MOUNTED)){
				return true;
			}else {
				new AlertDialog.Builder(this).setTitle("警告").setMessage("没有找到sd卡")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Logo.this.finish();
					}
				}).show();
				return false;
			}
			
		}
		
		@Override
		public void onResume() {
			super.onResume();
			MobclickAgent.onResume(this);
		}
		
		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPause(Logo.this);
		}

}
