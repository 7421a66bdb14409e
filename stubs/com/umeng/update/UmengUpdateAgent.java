package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Stand-in for the Umeng update SDK's UmengUpdateAgent, which no registry reached here serves.
 * No update server exists here: update() reads the newest published version as JSON
 * {"versionCode":…, "versionName":…, "updateLog":…} from the address in the system property
 * update.url, compares it with the installed versionCode and answers on the main thread:
 * 0 newer (with an UpdateResponse), 1 not newer, 2 only-Wi-Fi and not on Wi-Fi, 3 no address or
 * unreadable.
 */
public class UmengUpdateAgent {
	private static boolean updateOnlyWifi = true;
	private static UmengUpdateListener listener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(final Context context) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				int status = 3;
				UpdateResponse response = null;
				String url = System.getProperty("update.url");
				if (updateOnlyWifi && !onWifi(context)) {
					status = 2;
				} else if (url != null) {
					try {
						URLConnection connection = new URL(url).openConnection();
						connection.setConnectTimeout(5000);
						connection.setReadTimeout(5000);
						InputStream in = connection.getInputStream();
						JSONObject json = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
						in.close();
						int installed = context.getPackageManager()
								.getPackageInfo(context.getPackageName(), 0).versionCode;
						if (json.getInt("versionCode") > installed) {
							status = 0;
							response = new UpdateResponse(json.optString("versionName"),
									json.optString("updateLog"));
						} else {
							status = 1;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				final int answer = status;
				final UpdateResponse info = response;
				handler.post(new Runnable() {
					public void run() {
						if (listener != null) {
							listener.onUpdateReturned(answer, info);
						} else if (answer == 0) {
							showUpdateDialog(context, info);
						}
					}
				});
			}
		}.start();
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		new AlertDialog.Builder(context).setTitle("发现新版本 " + response.version)
				.setMessage(response.updateLog).setPositiveButton("确定", null).show();
	}

	private static boolean onWifi(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
