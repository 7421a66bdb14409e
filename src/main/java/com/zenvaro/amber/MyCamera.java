/*
 * Full-screen camera screen: the surface callbacks open the camera, choose preview and picture
 * sizes and start the preview; a tap on the preview starts autofocus, and a successful focus takes
 * a picture that is rotated, saved as a JPEG in the paipai folder and handed to Mbitmap. isPress
 * is set by the tap and cleared on focus failure, save failure or resume, so only one
 * focus-and-capture runs at a time. An orientation listener keeps isPortrait and the two focus
 * hints in step with how the phone is held. A visit count kept in preferences decides whether the
 * first-visit prompt is laid over the preview.
 */
package com.zenvaro.amber;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyCamera extends Activity implements SurfaceHolder.Callback {

	TextView showMsg;//显示对焦信息
	TextView showPort;//显示竖屏对焦信息

	final String TESS_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath().toString();
	// 图片保存路径
	final String PIC_PH = TESS_PATH+"/paipai";
	final String KEYCam="keycam";
	private final String PRENAME2 = "pre_test2";
	
	/**
	 * Read in onCreate and raised by one in each onPause, so the prompt overlay appears only while
	 * it is still 0, that is, until the screen has been paused once.
	 */
	private int enterCount; //第几次进入
	boolean autoSc;
	
	SurfaceView surfaceview;
	boolean isPortrait;// 是否为竖屏

	TextView tv;
	FrameLayout fl;
	Animation tvanim;	
	Animation rotate_anim;
	
	private SharedPreferences prefrence;

	SurfaceHolder hold;
	Camera camera;

	Camera.Size previewSize;
	Camera.Size pictureSize;

	boolean isPress;// true表示点击了

	File file;// 图片文件
	String picturePath;// 图片路径
	Bitmap mBitmap;
	
	private float pictureWidth;
	private float pictureHeight;
	
	boolean isRelease=false;
	MyorientationListener mo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 去掉电池栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 设置屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.camera);
		MobclickAgent.onError(this);
		// The starting orientation comes from the caller and defaults to portrait; the orientation
		// listener overwrites it as soon as it reports an angle.
		isPortrait = getIntent().getBooleanExtra("isPortrait", true);
		// 方向传感器
		mo = new MyorientationListener(this);
		mo.canDetectOrientation();
		mo.enable();
		tvanim=AnimationUtils.loadAnimation(this, R.anim.showainm);
		rotate_anim=AnimationUtils.loadAnimation(this,R.anim.text_animation);
		rotate_anim.setFillAfter(true);
		prefrence=getSharedPreferences(PRENAME2, Context.MODE_PRIVATE);
		enterCount= prefrence.getInt(KEYCam, 0);
		surfaceview = (SurfaceView) findViewById(R.id.surfaceview);
		showMsg=(TextView) findViewById(R.id.showMeg);
		showPort=(TextView) findViewById(R.id.showPort);
		if(isPortrait){
			showPort.setVisibility(View.VISIBLE);
			showPort.setAnimation(rotate_anim);
		}else{
			showMsg.setVisibility(View.VISIBLE);
		}
			
		// 得到SurfaceHolder对象
		hold = surfaceview.getHolder();
		hold.addCallback(this);
		// 设置Surface不需要自己的缓冲器的
		hold.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		isPress = false;

		fl = (FrameLayout) findViewById(R.id.fl);

		// First visit only: a full-size prompt box is animated in over the preview and is removed
		// by tapping it.
		if (enterCount == 0) {
			tv = new TextView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			tv.setLayoutParams(params);
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundResource(R.drawable.prompt_box1);
			fl.addView(tv);
			tv.startAnimation(tvanim);
			tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					fl.removeView(tv);
				}
			});
		}

		// 对焦监听
		surfaceview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// camera is null before surfaceCreated and after onPause, so taps then do nothing;
				// isPress stays true until the focus or save path clears it.
				if(!isPress&&(camera!=null)){
				isPress = true;
				camera.autoFocus(new AutoFocusCallBack());
				}
			}
		});

	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {	
		Camera.Parameters parameters = camera.getParameters();		
		// Target aspect ratio of the surface; for example 1280x720 gives about 1.778, and the
		// loops below compare against it by exact float equality.
		float camerabili=(float)width/height;		
		// 获得摄像头支持的分辨率
		List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
		// Stops at the first preview size whose ratio equals the surface's; when none does,
		// previewSize is left at the last entry of the list.
		for (int i = 0; i < previewSizes.size(); i++) {
			previewSize = previewSizes.get(i);
			float presize=(float) previewSize.width/(float)previewSize.height;	

			if (presize==camerabili) {
				break;
			}
		}
		// 设置预览的分辨率
		parameters.setPreviewSize(previewSize.width, previewSize.height);
		// 获得拍照支持的分辨率
		List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();		
		List<Camera.Size> sizes =new ArrayList<Camera.Size>(); 
		for (int i = 0; i < pictureSizes.size(); i++) {
			pictureSize = pictureSizes.get(i);	
			float temCameraBil=(float) pictureSize.width/(float)pictureSize.height;	
			// Keeps picture sizes with the same ratio and at least the preview's width, so in that
			// case the saved photo is never narrower than the preview.
			if ((pictureSize.width>=previewSize.width)&&(temCameraBil==camerabili)) {
				sizes.add(pictureSize);
				
			}		
		}
		// No exact ratio match: picks the size whose ratio is closest to the surface's, and the
		// strict < keeps the earliest size on a tie.
		if(sizes.size()<=0){
			int position=0;
			float min=Math.abs((float)pictureSizes.get(0).width/pictureSizes.get(0).height-camerabili);
			for (int i = 0; i < pictureSizes.size(); i++) {
				float temCameraBil=Math.abs((float)pictureSizes.get(i).width/pictureSizes.get(i).height-camerabili);			
				if(temCameraBil<min){
					position=i;
					min=Math.abs((float)pictureSizes.get(i).width/pictureSizes.get(i).height-camerabili);
				}
				}
			pictureSize=pictureSizes.get(position);
		}else{
			// Takes whichever end of the matching list is narrower, which is the smallest match
			// when the list is sorted either way; for example [3264x1836, 1920x1080] yields
			// 1920x1080.
			if(sizes.get(0).width<sizes.get(sizes.size()-1).width){
				pictureSize=sizes.get(0);
			}else{
				pictureSize=sizes.get(sizes.size()-1);
			}
		}
		pictureWidth=pictureSize.width;
		pictureHeight=pictureSize.height;
		System.out.println("w&h--"+pictureWidth+"\\"+pictureHeight);

		parameters.setPictureSize(pictureSize.width, pictureSize.height);
		// 设置输出图片的保格式为jpeg
		parameters.setPictureFormat(PixelFormat.JPEG);
		camera.setParameters(parameters);

		try {
			// The display has to be attached before startPreview; a failure here is only logged
			// and the preview is still started.
			camera.setPreviewDisplay(hold);
		} catch (IOException e) {

			e.printStackTrace();
		}
		camera.startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Opens the default camera once the surface exists; surfaceChanged, which follows,
		// configures and starts it.
		camera=android.hardware.Camera.open();
		
	}

	public final class AutoFocusCallBack implements Camera.AutoFocusCallback {
		public void onAutoFocus(boolean success, Camera camera) {
		
			// On success isPress stays true, so no second capture can start, unless the photo
			// can't be saved. On failure it is reset so the user can tap again.
			if (success&&(camera!=null)) {
				camera.takePicture(null, null, m_pictureCallback);
			} else
			{
				isPress = false;
				System.out.println("fail:"+isPress);
			}

		}
	}
	
	//保存图片回调函数
	Camera.PictureCallback m_pictureCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {			
			isRelease =true;
			if (data != null)
			 {
				
				mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
	            //把图片旋转为正的方向  
	            Matrix mtx=new Matrix();
	            // Only portrait shots are turned 90 degrees; landscape shots keep the sensor's
	            // orientation. The rotated bitmap has width and height swapped, and those are the
	            // sizes sent on to Mbitmap.
	            mtx.setRotate(90);
	            if(isPortrait) {
	                int w =mBitmap.getWidth();  
	                int h =mBitmap.getHeight(); 
	               mBitmap=Bitmap.createBitmap(mBitmap, 0,0, w, h, mtx, true); 
	            }	  
	            boolean saved = false;
	            try 
				{
					Calendar now = Calendar.getInstance();
					// Calendar.MONTH counts from 0, so the fourth month is written as 3; fields
					// are not zero-padded and there is no year, so 14:07:09 becomes 14H7m9s, and a
					// second shot within the same second reuses the name.
					int month = now.get(Calendar.MONTH);
					int date = now.get(Calendar.DATE);
					int hour = now.get(Calendar.HOUR_OF_DAY);
					int minute = now.get(Calendar.MINUTE);
					int second = now.get(Calendar.SECOND);
					picturePath = month + "M" + date + "D" + hour + "H" + minute
							+ "m" + second + "s" + ".jpg";
					picturePath = PIC_PH + "/" + picturePath;

					file = new File(picturePath);
					if (!file.exists()) 
					{
						file.createNewFile();
					}

					try (FileOutputStream fout = new FileOutputStream(picturePath)) {

					// saved takes the result of compress, so a false return leads to the failure
					// branch below, just as an exception does.
					saved = mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);

					fout.flush();
					}

				} catch (Exception e) 
				{
					e.printStackTrace();
				} 
				finally {					
					// Mbitmap opens only with a saved photo; otherwise the preview starts again for
					// another shot. The width and height sent are those of the rotated bitmap, not
					// pictureSize, as floats like FileSearch sends them.
					if (saved) {
						Intent intent = new Intent(MyCamera.this, Mbitmap.class);
						intent.putExtra("file_path", picturePath);
						intent.putExtra("pictureWidth", (float) mBitmap.getWidth());
						intent.putExtra("pictureHeight", (float) mBitmap.getHeight());

						MyCamera.this.startActivity(intent);
					} else {
						Toast.makeText(MyCamera.this, "图片保存失败", Toast.LENGTH_SHORT).show();
						isPress = false;
						// Restarted here because the preview stops once takePicture has run.
						camera.startPreview();
					}
				}
			 }
		}
	};

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	// 手机方向传感器
	public class MyorientationListener extends OrientationEventListener {
		public MyorientationListener(Context context) {
			super(context);
		}

		@Override
		public void onOrientationChanged(int orientation) {
		// Angles within 45 degrees of upright or upside down, boundaries included, count as
		// portrait; for example 90 or 270 is landscape. ORIENTATION_UNKNOWN (-1, device lying
		// flat) matches neither branch and leaves the current state.
		if ((orientation >= 0 && orientation <= 45)
					|| (orientation >= 315 && orientation <= 360)
					|| (orientation >= 135 && orientation <= 225)) {
				isPortrait = true;

				showMsg.setVisibility(View.GONE);
				showPort.setVisibility(View.VISIBLE);
				showPort.setAnimation(rotate_anim);
			} else if (((orientation > 45) && (orientation < 135))
					|| ((orientation > 225) && (orientation < 315))) {
				isPortrait = false;

				showMsg.setVisibility(View.VISIBLE);
				showPort.clearAnimation();
				showPort.setVisibility(View.GONE);
			}
		}

	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		enterCount++;
		SharedPreferences.Editor ed=prefrence.edit();
		ed.putInt(KEYCam, enterCount);
		ed.commit();
		isRelease=true;
		mo.disable();
		// The camera is stopped, released and set to null, so the tap handler's null check blocks
		// focusing until surfaceCreated opens it again.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera=null;	
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		isRelease=false;
		// A capture interrupted by a pause may have left isPress true; clearing it lets the next
		// tap start autofocus.
		isPress=false;
		mo.enable();
	}
}
