package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Stand-in for the Umeng feedback SDK's UMFeedbackService, which no registry reached here serves.
 * No feedback server exists here: the feedback dialog appends what is sent to feedback.txt in
 * the app's files folder, and there are no replies to be notified of.
 */
public class UMFeedbackService {

	public static void openUmengFeedbackSDK(final Context context) {
		final EditText text = new EditText(context);
		text.setHint("请写下您的意见或建议");
		new AlertDialog.Builder(context).setTitle("意见反馈").setView(text)
				.setPositiveButton("发送", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							FileWriter writer = new FileWriter(
									new File(context.getFilesDir(), "feedback.txt"), true);
							writer.write(text.getText() + "\n");
							writer.close();
							Toast.makeText(context, "反馈已保存", Toast.LENGTH_SHORT).show();
						} catch (IOException e) {
							Toast.makeText(context, "反馈保存失败", Toast.LENGTH_SHORT).show();
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	public static void enableNewReplyNotification(Context context, NotificationType type) {
		// 没有反馈服务器，也就没有新回复可提示
	}
}
