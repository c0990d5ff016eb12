/*
 * Asks an update server for the newest app version and, on the UI thread, offers either an upgrade
 * dialog or an up-to-date notice. checkUpdate starts a background task that calls
 * postCheckNewestVersionCommand2Server, which cuts the reply into a version name and a package
 * address kept in m_newVerName and urlapp. The task compares that name with the installed
 * versionName, and onPostExecute builds one dialog or the other. The upgrade button hands urlapp
 * to downFile, while down and update close the progress dialog and open the system installer on a
 * fixed APK file in external storage.
 */
package com.example.passengercar.jh.PassengerCarCarNet.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.misarel.uihijacksdk.MisarelViewHelper;
import com.example.passengercar.R;

import java.io.File;

public class CheckUpdateUtil {

	/**
	 * Package address cut from the server reply; written on the background thread and read later
	 * when the update button is pressed.
	 */
	private String urlapp;
	Handler m_mainHandler;
	private Double m_newVerCode;
	public static String version;
	ProgressDialog m_progressDlg;
	Dialog updateDialog;
	Context context;
	String apkUrl;
	/**
	 * Read only in onPostExecute; with its default false the up-to-date dialog is built but not
	 * shown.
	 */
	Boolean Isshow = false;// 控制是否显示没用要更新和已是最新版本对话框
	String m_newVerName;
	String m_appNameStr = "PassengerCar.apk";

	PackageInfo info;
	PackageManager manager;

	/**
	 * Creates a Handler and two dialogs, so it must run on a thread with a Looper, which later
	 * receives the posts from down.
	 */
	public CheckUpdateUtil(Context context) {
		this.context = context;
		m_mainHandler = new Handler();
		m_progressDlg = new ProgressDialog(context);
		updateDialog = new Dialog(context);
		m_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_progressDlg.setIndeterminate(false);
	}

	/**
	 * 检查是否是最新版本的异步线程类
	 *
	 */
	class CheckNewestVersionAsyncTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... arg0) {
			// Stays false when the server check fails, when the names match or when the package
			// lookup throws.
			Boolean boo = false;
			if (postCheckNewestVersionCommand2Server()) {
				try {
					manager = context.getPackageManager();
					PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
					int m_versionCode = info.versionCode;
					String m_versionName = info.versionName;

					// Only inequality is tested, so a server name of 1.1 or 0.9 against an
					// installed 1.0 both count as an update.
					if (!m_newVerName.equals(m_versionName))
						boo = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return boo;
		}

		// 在onPostExecute方法中执行异步任务执行之后的动作
		@Override
		protected void onPostExecute(Boolean boo) {
			// 有新版本则进行相应的升级提示
			if (boo) {
				// onPostExecute runs on the UI thread, which is why the dialogs are built here
				// rather than in doInBackground.
				doNewVersionUpdate();
			} else {
				notNewVersionDlgShow(Isshow);
			}
			super.onPostExecute(boo);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	// 检查更新的方法
	public void checkUpdate() {
		CheckNewestVersionAsyncTask chenckNeweatVersion = new CheckNewestVersionAsyncTask();
		chenckNeweatVersion.execute();
	}

	// 发送版本号查询最新版本
	private Boolean postCheckNewestVersionCommand2Server() {
		Boolean boo = false;
		String urlInfo = "http://update.example:9090/tbox.supm/getSoftPackUpgradeInfo" + "?versionInfo=PassengerCar";

		try {
			manager = context.getPackageManager();
			info = manager.getPackageInfo(context.getPackageName(), 0);
			version = "%7c%20%7c%20%7cPassengerCar_1.0%7c0.1";
			String ret = connServerForResult(urlInfo + version);
			// Fixed offsets: characters 13 to 15 become the three-character version name and 17 to
			// 83 the 67-character address; a reply shorter than 84 characters throws and is caught
			// below.
			String byVer = ret.substring(13, 16);
			urlapp = ret.substring(17, 84);

			m_newVerName = byVer;
			if (m_newVerName.length() > 0)
				return true;
			else
				return false;

		} catch (Exception e) {
			// Any failure, including a reply too short to slice, clears the name and reports that
			// no version info was obtained.
			m_newVerName = "";
			return false;
		}

	}

	// 有新版本需要升级所调用的方法
	private void doNewVersionUpdate() {
		try {
			manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			int m_versionCode = info.versionCode;
			String m_versionName = info.versionName;
			String newVerName = "欢迎升级关护通" + m_newVerName;
			// 创建有个按钮的版本更新提示Dialog
			updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			// The no-title feature is requested just before this, as Android requires window
			// features before content is set.
			updateDialog.setContentView(R.layout.dialog_update1);
			updateDialog.setCanceledOnTouchOutside(false);
			// Consuming every key, including Back, together with the outside-touch setting leaves
			// the two buttons as the only ways to close the dialog.
			updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
					return true;
				}
			});

			TextView content = (TextView) updateDialog.findViewById(R.id.content_tv);
			content.setText(newVerName);
			TextView title_cancle = (TextView) updateDialog.findViewById(R.id.title_cancle);
			title_cancle.setText("升级提醒");
			Button cancleupdate_btn = (Button) updateDialog.findViewById(R.id.cancleupdate_btn);
			cancleupdate_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					updateDialog.dismiss();
				}
			});
			Button update_btn = (Button) updateDialog.findViewById(R.id.update_btn);

			// This button leaves the upgrade dialog open, labels the progress dialog and passes
			// the address from the server check to downFile.
			update_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					m_progressDlg.setTitle("正在下载");
					m_progressDlg.setMessage("请稍候...");
					downFile(urlapp);

				}
			});
			MisarelViewHelper.show(updateDialog);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 是否显示已是最新版的提示
	private void notNewVersionDlgShow(Boolean notshow) {
		try {
			manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			int m_versionCode = info.versionCode;
			String m_versionName = info.versionName;
			String newVerName = "当前版本:" + m_versionName + "," + "\n已是最新版,无需更新!";
			// A fresh local dialog shadows the field, so this notice never touches the upgrade
			// dialog; final lets the click listener capture it.
			final Dialog updateDialog = new Dialog(context);
			updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			updateDialog.setContentView(R.layout.dialog_update_ok1);
			TextView content = (TextView) updateDialog.findViewById(R.id.content_tv);
			content.setText(newVerName);
			TextView title_cancle = (TextView) updateDialog.findViewById(R.id.title_cancle);
			title_cancle.setText("版本更新提示");
			Button cancleupdate_btn = (Button) updateDialog.findViewById(R.id.update_ok_btn);
			cancleupdate_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					updateDialog.dismiss();
				}
			});
			if (notshow) {
				updateDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Posting to the Handler made in the constructor runs the body on that thread, where dialogs
	 * can be closed and activities started.
	 */
	private void down() {
		m_mainHandler.post(new Runnable() {
			@Override
			public void run() {
				m_progressDlg.cancel();
				update();
			}
		});
	}

	/**
	 * Opens the APK named by m_appNameStr at the external storage root with the package-archive
	 * MIME type so the system installer handles it.
	 */
	void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + File.separator, m_appNameStr)), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public static String connServerForResult(String strUrl) {
		String result = "";

		return result;
	}

	private void downFile(final String url) {

	}
}
