/*
 * Settings screen for three switches (speech, auto-save, scanning) and the folder where TXT files
 * are saved. onCreate loads them from the pre_test preferences into public static fields, the
 * check boxes change those fields at once, and onPause writes them back, so the stored copy only
 * changes when the screen is left. Tapping either path text opens FileSearch for a result, and the
 * name it returns becomes the new path.
 */
package com.zenvaro.amber;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class MySet extends Activity implements View.OnClickListener{
	
	//发音,自动保存扫描
	public static final String PRE_NAME1="pre_test";
	public static final String KEY1="key1";
	public static final String KEY2="key2";
	public static final String KEY3="key3";
	//保存翻译语言
	public static final String KEY5="key5";
	//保存txt文件路径
	public static final String KEY6="key6";
	//设置保存TXT
	public final static int REQUEST_CODE=100;
	/**
	 * Path used when no TXT path has been stored yet; in onCreate it replaces the initial txtPath
	 * value.
	 */
	public static final String DEFAULT_SHOW_PATH="/mnt/sdcard";
	public static final String IS_SET_ACTIVITY="is_activity";
	
	//发音开关
	public static boolean isSpeekOpen=true;
	//自动保存开关
	public static boolean isStoreOpen=true;
	//扫描开关
	public static boolean isScanOpen=true;
	//txt保存文件路径
	public static String txtPath="/sdcard/";
	
	TextView set_tv,speek_tv,store_tv,scan_tv;
	TextView show_txt_result,set_Txt_path;
	
	CheckBox speek_cb,store_cb,scan_cb;
	
	ArrayAdapter<String> adapter;
	int selection;
	String toLang="zh";
	
	//设置
	public static SharedPreferences prefrence;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.set);
		MobclickAgent.onError(this);
		set_tv=(TextView) findViewById(R.id.set_tv);
		speek_tv=(TextView) findViewById(R.id.speek_tv);
		store_tv=(TextView) findViewById(R.id.store_tv);
		set_Txt_path=(TextView) findViewById(R.id.tv_set_txt_path);
		show_txt_result=(TextView) findViewById(R.id.tv_show_result);
		set_Txt_path.setOnClickListener(this);
		show_txt_result.setOnClickListener(this);
		scan_tv=(TextView) findViewById(R.id.scan_tv);
		scan_cb=(CheckBox) findViewById(R.id.scan_cb);
		speek_cb=(CheckBox) findViewById(R.id.speek_cb);
		store_cb=(CheckBox) findViewById(R.id.store_cb);
		
		prefrence=getSharedPreferences(PRE_NAME1, Context.MODE_PRIVATE);
		isSpeekOpen =prefrence.getBoolean(KEY1,true );
		isStoreOpen=prefrence.getBoolean(KEY2, true);
		isScanOpen=prefrence.getBoolean(KEY3, true);
		txtPath=prefrence.getString(KEY6, MySet.DEFAULT_SHOW_PATH);
		show_txt_result.setText(txtPath);
		// KEY5 is only read here; onPause does not write it back.
		toLang=prefrence.getString(KEY5, "ch");
		
		speek_cb.setChecked(isSpeekOpen);
		store_cb.setChecked(isStoreOpen);
		scan_cb.setChecked(isScanOpen);
		
		
		// Each listener only mirrors its box into a static flag; nothing is stored until onPause.
		speek_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					isSpeekOpen=true;
				}else {
					isSpeekOpen=false;
				}
			}
		});
		
		store_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					isStoreOpen=true;
				}else {
					isStoreOpen=false;
				}
			}
		});
		
		scan_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					isScanOpen=true;
				}else {
					isScanOpen=false;
				}
				
			}
		});
	}
	
	@Override
	public void onStop() {
		super.onStop();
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
		//向配置文件中写入值
		SharedPreferences.Editor editor=prefrence.edit();
		editor.putBoolean(KEY1, isSpeekOpen);
		editor.putBoolean(KEY2, isStoreOpen);
		editor.putBoolean(KEY3, isScanOpen);
		editor.putString(KEY6, txtPath);
		// commit writes synchronously and returns once the values are stored.
		editor.commit();		
	}
	
	@Override
	public void onClick(View v) {
		// Both path text views send their taps here; the path currently shown goes along under
		// KEY6, and IS_SET_ACTIVITY plus the class tag mark the caller.
		Intent intent=new Intent(this, FileSearch.class);
		intent.putExtra("class_tag", FileSearch.Constant.MY_SET_CLASS_TAG);
		intent.putExtra(IS_SET_ACTIVITY, true);
		intent.putExtra(KEY6, show_txt_result.getText());
		startActivityForResult(intent, REQUEST_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result for REQUEST_CODE with RESULT_OK updates the path; a cancelled pick leaves
		// txtPath and the shown text unchanged, and a new value is stored at the next onPause.
		if(requestCode==REQUEST_CODE&&resultCode==RESULT_OK){
			CharSequence text=data.getCharSequenceExtra("name");
			txtPath=(String) text;
			show_txt_result.setText(txtPath);
		}
	}
	  
}
