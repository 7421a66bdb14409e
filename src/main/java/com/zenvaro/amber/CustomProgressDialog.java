/*
 * Builds a dialog with its title bar removed and its content taken from the custom_progress_dialog
 * layout; the title request must come before setContentView.
 */
package com.zenvaro.amber;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/** 网络翻译时显示的等待框：转动的进度条和一句提示 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_progress_dialog);
		return dialog;
	}
}
