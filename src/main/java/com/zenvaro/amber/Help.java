/*
 * Shows a static help screen with five usage tips and two buttons. One button checks for an app
 * update through the Umeng update library and reports the outcome in a toast. The other opens the
 * Umeng feedback screen. onCreate, onResume and onPause also report to the Umeng analytics
 * library.
 */
package com.zenvaro.amber;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.UMFeedbackService;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class Help extends Activity {

	TextView help_tv, helpnum1_tv, helpnum2_tv, helpnum3_tv, helpnum4_tv,
			helpnum5_tv;
	ImageView help_img1, help_img2, help_img3, help_img4, help_img5;
	Button update_s, bt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help);
		MobclickAgent.onError(this);
		// 控件获取
		help_tv = (TextView) findViewById(R.id.help_tv);
		helpnum1_tv = (TextView) findViewById(R.id.helpnum1_tv);
		help_img1 = (ImageView) findViewById(R.id.help_img1);
		// The tip texts are set in code here, not taken from the layout.
		helpnum1_tv.setText("手机平面呈水平面时，系统无法判断横竖屏，可能将使"
				+ "程序出现异常，请尽量避免水平面拍摄!");
		helpnum2_tv = (TextView) findViewById(R.id.helpnum2_tv);
		help_img2 = (ImageView) findViewById(R.id.help_img2);
		helpnum2_tv.setText("英文识别的正确率不但跟拍摄效果有关系，也跟文字整齐性有关，"
				+ "请不要斜拍，歪拍!");

		helpnum3_tv = (TextView) findViewById(R.id.helpnum3_tv);
		help_img3 = (ImageView) findViewById(R.id.help_img3);
		helpnum3_tv.setText("语句或段落的翻译需要网络支持，请翻译时确保网络连接正常！");
		helpnum4_tv = (TextView) findViewById(R.id.helpnum4_tv);
		help_img4 = (ImageView) findViewById(R.id.help_img4);
		helpnum4_tv.setText("语句的识别效果一般比单个单词更好哦！");

		helpnum5_tv = (TextView) findViewById(R.id.helpnum5_tv);
		help_img5 = (ImageView) findViewById(R.id.help_img5);
		helpnum5_tv.setText("联系我们:    team@mail.example\nQQ: 12345678");

		// 友盟反馈，版本更新功能
		bt = (Button) findViewById(R.id.feedback);
		update_s = (Button) findViewById(R.id.update_s);
		update_s.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 检查版本更新，非wifi下也更新
				UmengUpdateAgent.setUpdateOnlyWifi(false);
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
					@Override
					public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
						// Status 0 opens the update dialog with the returned info, and 1, 2 and 3
						// each show a toast; any other status is ignored.
						switch (updateStatus) {
						case 0:
							UmengUpdateAgent.showUpdateDialog(Help.this, updateInfo);
							break;
						case 1:
							Toast.makeText(Help.this, "没有更新", Toast.LENGTH_SHORT).show();
							break;
						case 2:
							Toast.makeText(Help.this, "没有wifi连接， 只在wifi下更新",
									Toast.LENGTH_SHORT).show();
							break;
						case 3:
							Toast.makeText(Help.this, "超时", Toast.LENGTH_SHORT).show();
							break;
						}
					}
				});
				// The listener has to be registered before this call starts the check, because the
				// result is delivered to it.
				UmengUpdateAgent.update(Help.this);
			}
		});
		// Feedback
		bt.setOnClickListener(new View.OnClickListener() {
			// Opens the library's own feedback screen on top of this activity.
			public void onClick(View v) {
				// 开启友盟的反馈功能
				UMFeedbackService.openUmengFeedbackSDK(Help.this);
			}

		});
	}

	public void onResume() {
		super.onResume();
		// Paired with onPause so the analytics library can measure the session on this screen.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
