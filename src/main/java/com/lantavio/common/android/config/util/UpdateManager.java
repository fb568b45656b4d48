/*
 * Runs the in-app update flow. checkUpdate compares the app_version string with the version
 * VersionService returns, and a newer server version opens a notice dialog. Confirming opens a
 * progress dialog and starts a worker thread that streams the package into a cache directory,
 * posting progress to the main-thread handler. The thread then posts the outcome back: the dialog
 * closes, and either the file goes to the installer or a failure toast shows. cancelUpdate is
 * shared between the cancel button and the download loop.
 */
package com.lantavio.common.android.config.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.itsm.R;
import com.android.itsm.util.VersionComparison;
import com.android.itsm.version.service.VersionService;
import com.lantavio.common.android.util.variable.AppInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 软件更新: compares the app's version with the client version the server reports and, when the
 * server has a newer one, downloads the package and hands it to the installer.
 */
public class UpdateManager {

	/** The client package on the server. */
	private static final String APK_PATH = "/pages/client!download.action";
	private static final String APK_NAME = "itsm.apk";

	private Context mContext;
	/**
	 * Bound to the main looper so the worker thread can post dialog and progress-bar updates onto
	 * the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;
	/**
	 * Written by the cancel button on the UI thread and read by the download thread, hence
	 * volatile.
	 */
	private volatile boolean cancelUpdate;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	public void checkUpdate() {
		AppInfo appInfo = (AppInfo) mContext.getApplicationContext();
		String serverVersion = new VersionService().getVersion(appInfo, mContext);
		// Only a strictly lower local version (-1) offers the update. An equal or higher one, or a
		// null server answer (the local version then compares as 1), shows the no-update toast.
		if (VersionComparison.compareVersion(mContext.getString(R.string.app_version), serverVersion) == -1) {
			showNoticeDialog();
		} else {
			Toast.makeText(mContext, R.string.soft_update_no, Toast.LENGTH_LONG).show();
		}
	}

	private void showNoticeDialog() {
		new AlertDialog.Builder(mContext).setTitle(R.string.soft_update_title)
				.setMessage(R.string.soft_update_info)
				.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				}).setNegativeButton(R.string.soft_update_later, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private void showDownloadDialog() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) view.findViewById(R.id.update_progress);
		// Cleared before the dialog and thread start, so a cancel from an earlier download cannot
		// stop this one.
		cancelUpdate = false;
		mDownloadDialog = new AlertDialog.Builder(mContext).setTitle(R.string.soft_updating).setView(view)
				.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						cancelUpdate = true;
					}
				}).show();
		final String url = ((AppInfo) mContext.getApplicationContext()).getServieAddress() + APK_PATH;
		final File apk = new File(mContext.getExternalCacheDir() != null ? mContext.getExternalCacheDir() : mContext.getCacheDir(), APK_NAME);
		new Thread() {
			public void run() {
				// download blocks this worker thread. The result is posted back because the
				// dialog, installer intent and toast must be handled on the main thread.
				final boolean done = download(url, apk);
				handler.post(new Runnable() {
					public void run() {
						mDownloadDialog.dismiss();
						if (done) {
							installApk(apk);
						} else if (!cancelUpdate) {
							Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}

	private boolean download(String url, File apk) {
		try {
			AppInfo appInfo = (AppInfo) mContext.getApplicationContext();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestProperty("Cookie", appInfo.getCookiesName() + "=" + appInfo.getCookiesValue());
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(apk);
			try {
				byte[] buf = new byte[4096];
				int count = 0;
				int read;
				// cancelUpdate is checked before each read, so a cancel ends the loop at the next
				// 4096-byte chunk.
				while (!cancelUpdate && (read = in.read(buf)) != -1) {
					out.write(buf, 0, read);
					count += read;
					// The percentage is computed in long so count*100 can't overflow: 2,000,000 of
					// 8,000,000 bytes gives 25. An unknown length (-1) keeps the bar at 0.
					final int progress = length > 0 ? (int) (count * 100L / length) : 0;
					handler.post(new Runnable() {
						public void run() {
							mProgress.setProgress(progress);
						}
					});
				}
			} finally {
				out.close();
				in.close();
			}
			// A loop stopped by cancel reports false, so the partly written file is never
			// installed.
			return !cancelUpdate;
		} catch (Exception e) {
			return false;
		}
	}

	private void installApk(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
