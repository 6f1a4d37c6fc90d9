/*
 * Settings screen for logging out, sharing, sending feedback, rating the app in the market and
 * updating it. onCreate registers a download-complete receiver and starts a version query, whose
 * result reaches onSuccess or onError; these keep the download URL and show toasts or the upgrade
 * dialog only when the request's isShowProDialog flag is set. Confirming the upgrade queues an APK
 * download with the system DownloadManager and keeps its id in enqueue. The receiver then checks
 * that id's status and installs the file only if its package name and signatures match the
 * installed app. The receiver is registered in onCreate and unregistered in onDestroy, so the two
 * calls must stay paired.
 */
package com.mimetec.consumer.activity.leftmenu;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.common.InitParams;
import com.common.util.PhoneInfoUtil;
import com.common.util.WindowUtil;
import com.common.view.ToastView;
import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.leftmenu.bean.VersionLevelResBean;
import com.mimetec.consumer.activity.leftmenu.business.LeftMenuManager;
import com.mimetec.consumer.activity.login.LoginActivity;
import com.mimetec.consumer.activity.login.bean.UserInfo;
import com.mimetec.consumer.bean.ShareInfo;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.util.ShareConf;
import com.mimetec.consumer.view.BaseActivity;
import com.mimetec.consumer.view.QuestionDialog;
import com.igexin.sdk.PushManager;

import java.io.File;
import java.util.Arrays;

/**
 * 描述: 设置 */
public class SetActivity extends BaseActivity {

	/**
	 * Logout confirmation dialog. It is created on demand and reset to null when dismissed, so the
	 * OK branch in onClick can test whether it is the one showing.
	 */
	private QuestionDialog dialog;

	private TextView tvUpdate;

	private LeftMenuManager manager;

	/**
	 * Upgrade prompt, set back to null on dismiss; VersionUrl holds the URL from the last response
	 * that reported a newer version, and while it is empty an update click queries the server
	 * again.
	 */
	private QuestionDialog updateDialog;
	private String VersionUrl;
	/** 更新文件下载管理器 */
	private DownloadManager dm;
	/** 更新文件下载ID */
	private long enqueue = -1;
	/** 更新文件下载在手机中的存储地址 */
	private String downFilePath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_activity);
		findView();
		listener();
		// Any download-complete broadcast reaches this receiver, but it only ever queries this
		// activity's own download id.
		registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		manager = new LeftMenuManager(this, this);
		// Checks for an update on open; if one is found, only the update label changes unless the
		// request asks for visible feedback.
		manager.versionLevel(false);
	}

	private void findView() {
		tvUpdate = (TextView) findViewById(R.id.set_activity_update);
	}

	private void listener() {
		findViewById(R.id.set_activity_logout).setOnClickListener(this);
		findViewById(R.id.set_activity_share).setOnClickListener(this);
		findViewById(R.id.set_activity_praise).setOnClickListener(this);
		findViewById(R.id.set_activity_suggest).setOnClickListener(this);
		findViewById(R.id.set_activity_update_layout).setOnClickListener(this);
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {

		switch (bRequest.reqTypeInt) {
		case LeftMenuManager.REQ_TYPEINT_VERSION_LEVEL:
			VersionLevelResBean resbean = (VersionLevelResBean) object;
			if (resbean != null && resbean.isSuccess()) {
				// An update counts as available only when data is present, the URL is non-empty
				// and VersionCode is strictly greater than the installed version; for example,
				// server 12 against installed 12 is treated as up to date.
				if (resbean.data == null
						|| TextUtils.isEmpty(resbean.data.VersionUrl)
						|| resbean.data.VersionCode <= WindowUtil
								.getAppVersion(this)) {
					if (bRequest.isShowProDialog)
						com.common.view.ToastView.showToastShort("当前已是最新版本");
				} else {
					VersionUrl = resbean.data.VersionUrl;
					tvUpdate.setText(R.string.set_activity_update_find);
					// A request without isShowProDialog stops here, having only stored the URL and
					// changed the label.
					if (bRequest.isShowProDialog) {
						updateDialog = new QuestionDialog(this, this,
								"发现新版本，是否升级？", null, getPhoneWidthPixels());
						updateDialog
								.setOnDismissListener(new DialogInterface.OnDismissListener() {

									@Override
									public void onDismiss(
											DialogInterface dialogInterface) {
										updateDialog = null;
									}
								});
						updateDialog.show();
					}
				}
			} else {
				// A failed or null response produces a toast only for requests with
				// isShowProDialog, using the server message if there is one.
				if (bRequest.isShowProDialog) {
					if (resbean != null
							&& !TextUtils.isEmpty(resbean.getMsgInfo()))
						com.common.view.ToastView
								.showToastShort(resbean.getMsgInfo());
					else
						com.common.view.ToastView.showToastShort("版本查询失败");
				}
			}
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {

		switch (bRequest.reqTypeInt) {
		case LeftMenuManager.REQ_TYPEINT_VERSION_LEVEL:
			VersionLevelResBean resbean = (VersionLevelResBean) object;
			if (bRequest.isShowProDialog) {
				if (resbean != null
						&& !TextUtils.isEmpty(resbean.getMsgInfo()))
					com.common.view.ToastView
							.showToastShort(resbean.getMsgInfo());
				else
					com.common.view.ToastView.showToastShort("版本查询失败");
			}
			break;
		}
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Both QuestionDialogs are built with this activity as listener and their OK is handled
		// under this id, so whichever dialog is showing decides between upgrade and logout; the
		// update dialog is checked first.
		case R.id.tips_dialog_ok:
			if (updateDialog != null && updateDialog.isShowing()) {
				updateDialog.dismiss();
				if (dm == null)
					dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
				// A timestamp name gives each download its own file, and downFilePath is built
				// from the same directory and name passed to setDestinationInExternalPublicDir, so
				// it points at the file being written.
				String fileName = "" + System.currentTimeMillis() + ".apk";
				downFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
						.getAbsolutePath() + File.separator + fileName;
				// 请求
				DownloadManager.Request request = new DownloadManager.Request(
						Uri.parse(VersionUrl));
				  // setNotificationVisibility is only called on API 11 and above.
				  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					     request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
					  }
				    request.setShowRunningNotification(true);
				    request.setVisibleInDownloadsUi(true);
					request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
					request.setTitle("哥来了");
				// 添加
				enqueue = dm.enqueue(request);

			} else if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				// Logout clears the stored user and password, sets the username to "default",
				// stops push, notifies observers of the refresh URI, then opens login and finishes
				// with RESULT_OK.
				ShareInfo.setUserInfo(new UserInfo());
				ShareInfo.setObject("pwd", "");
				InitParams.username = "default";
				PushManager.getInstance().stopService(getApplicationContext());
				getContentResolver().notifyChange(
						ShareConf.URI_REFLESH_TOP_LIST, null);
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				setResult(RESULT_OK);
				finish();
			}
			break;
		case R.id.set_activity_share:
			// 分享
			Intent intent = new Intent(this, ShareActivity.class);
			startActivity(intent);
			break;
		case R.id.set_activity_suggest:
			// 反馈
			intent = new Intent(this, SuggestActivity.class);
			startActivity(intent);
			break;
		case R.id.set_activity_praise:
			// 好评：在应用市场打开本应用的页面
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
			startActivity(intent);
			break;
		case R.id.set_activity_update_layout:
			// Every update action requires external storage.
			if (!PhoneInfoUtil.isExistSDCard()) {
				ToastView.showToastShort("请插入SD卡");
				return;
			}
			// Order matters: a running download blocks everything; an earlier file that exists and
			// passes the signature check is installed without downloading again; otherwise the
			// server is queried or the prompt shown.
			if (enqueue != -1) {
				ToastView.showToastShort("升级包下载中");
			} else if (!TextUtils.isEmpty(downFilePath)) {
				File file = new File(downFilePath);
				if (file.exists() && isSignedLikeThisApp(file)) {
					openFile(Uri.fromFile(file));
				} else if (TextUtils.isEmpty(VersionUrl)) {
					// With no known URL, a query is sent whose result will show a toast or the
					// prompt.
					manager.versionLevel(true);
				} else {
					updateDialog = new QuestionDialog(this, this, "发现新版本，是否升级？",
							null, getPhoneWidthPixels());
					updateDialog
							.setOnDismissListener(new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(
										DialogInterface dialogInterface) {
									updateDialog = null;
								}
							});
					updateDialog.show();
				}
			} else if (TextUtils.isEmpty(VersionUrl)) {
				manager.versionLevel(true);
			} else {
				updateDialog = new QuestionDialog(this, this, "发现新版本，是否升级？",
						null, getPhoneWidthPixels());
				updateDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(
									DialogInterface dialogInterface) {
								updateDialog = null;
							}
						});
				updateDialog.show();
			}
			break;
		case R.id.set_activity_logout:
			// A dialog that is still alone and not dismissed is reused rather than rebuilt.
			if (dialog == null) {
				dialog = new QuestionDialog(this, this, "确定退出当前登录？", null,
						getPhoneWidthPixels());
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						dialog = null;
					}
				});
			}
			dialog.show();
			break;
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// 未开始升级包下载时（dm尚未取得）与本页无关
			if (enqueue != -1)
				queryDownloadStatus();
		}
	};

	/**
	 * Reads the row for enqueue. On success it resets the id, then installs the file if it
	 * verifies or deletes it; on failure it removes the download and resets the id. Other statuses
	 * leave enqueue set, so a later broadcast checks again.
	 */
	private void queryDownloadStatus() {
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(enqueue);
		Cursor c = dm.query(query);
		// If the download no longer exists the cursor is empty and nothing changes.
		if (c.moveToFirst()) {
			int status = c.getInt(c
					.getColumnIndex(DownloadManager.COLUMN_STATUS));
			switch (status) {
			case DownloadManager.STATUS_SUCCESSFUL:
				enqueue = -1;
				File file = new File(downFilePath);
				if (file.exists()) {
					if (isSignedLikeThisApp(file)) {
						openFile(Uri.fromFile(file));
					} else {
						file.delete();
						ToastView.showToastShort("哥来了下载失败");
					}
				}
				break;
			case DownloadManager.STATUS_FAILED:
				// 清除已下载的内容
				dm.remove(enqueue);
				enqueue = -1;
				ToastView.showToastShort("哥来了下载失败");
				break;
			}
		}
		c.close();
	}

	/**
	 * Returns true only when the archive parses, carries signatures, has this app's package name
	 * and its signature array equals the installed one element by element.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void openFile(Uri file) {
		Intent intent = new Intent();
		// Hands the APK to whatever handles the package-archive MIME type, in a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(file, "application/vnd.android.package-archive");
		startActivity(intent);
	}
}
