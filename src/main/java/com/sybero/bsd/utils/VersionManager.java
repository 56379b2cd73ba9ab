/*
 * Asks a version endpoint whether a newer build exists, stores where its package can be fetched,
 * then downloads it and opens the installer. checkVersion sends a Volley request. The response
 * handler compares the installed versionCode with the last array entry, fills the URL, file name
 * and force fields, and informs the VersionManagerListener. The dialog methods ask before
 * downloading, while silent mode downloads at once. Both DownloadManager and FileDownloadTask end
 * in onDownloadComplete, which opens the installer on the file in the public Downloads folder or
 * shows an error dialog.
 */
package com.sybero.bsd.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.FileDownloadTask;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.listeners.VersionManagerListener;
import com.sybero.bsd.ui.activities.LoadingActivity;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查app版本更新，下载更新包，并进行安装
 *
 */
public class VersionManager implements FileDownloadTask.OnDownloadCompleteListener {
	public static final String TAG = VersionManager.class.getSimpleName();
	private Context context;
	/**
	 * Set once a request is queued; together with the stored fields it lets checkVersion answer
	 * again without a new request.
	 */
	private boolean isSent;
	private String upgradeUrl;
	private String apkName;
	private String newVersionName;
	private boolean silent;
	/**
	 * Used only by startDownload on the silent path: true picks DownloadManager, false picks
	 * FileDownloadTask.
	 */
	private boolean asyncDownload;
	private boolean forceUpdate;
	
	/**
	 * Id of the DownloadManager job this instance enqueued; null until the first enqueue.
	 */
	private Long downloadId = null;
	
	private VersionManagerListener listener;
	
	private Dialog dialog;
	
	public VersionManager(Context context, boolean silent, VersionManagerListener listener, boolean asyncDownload){
		this.context = context;
		this.isSent = false;
		this.silent = silent;
		this.listener = listener;
		this.asyncDownload = asyncDownload;
	}
	
	/**
	 * The earlier result is reused only when a request was already sent, the app-wide
	 * hasNewVersion flag is set, all three download fields are filled and a listener exists.
	 * isSent is set right after queuing, before any response arrives.
	 */
	public void checkVersion(){
		if(isSent && MainApplication.hasNewVersion && CommonUtils.isNotBlank(apkName)
				&& CommonUtils.isNotBlank(upgradeUrl)
				&& CommonUtils.isNotBlank(newVersionName)
				&& listener != null){
			listener.onVersionFound(true, forceUpdate);
		}else{
			RequestManager.addRequest(new DataRequest(context.getString(R.string.url_check_latest_version), onVersionResponse(), onVersionError()), TAG);
			this.isSent = true;
		}
	}
	
	/**
	 * 显示是否下载更新的dialog
	 */
	public void displayConfirmDialog(){
		// The dialog is built once per instance, so whichever display method runs first decides
		// whether cancel is visible. The context must be a LoadingActivity because it is cast to
		// become the owner.
		if(dialog == null){
			dialog = new Dialog(context);
			dialog.setContentView(R.layout.dialog_update_app);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.setOwnerActivity((LoadingActivity) context);
			((TextView)dialog.findViewById(R.id.reason)).setText(String.format(context.getString(R.string.new_version_available), newVersionName));
			dialog.findViewById(R.id.cancel).setVisibility(View.VISIBLE);
			dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					listener.onCancelUpdate();
				}
			});
			dialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					startSyncDownloadTask();
				}
			});
		}
		// The dialog is shown only while LoadingActivity is current. Each show starts a ten-second
		// countdown that presses confirm when it ends.
		if(dialog != null && MainApplication.currActivity.getClass() == LoadingActivity.class){
			dialog.show();
			MyCountDownTimer mc = new MyCountDownTimer(10*1000, 1000);
			mc.start();
		}
	}
	
	/**
	 * 显示强制更新dialog
	 */
	public void displayForceUpdateDialog(){
		// The cancel button is hidden, so confirming, by hand or through the countdown, is the
		// only way to close the dialog.
		if(dialog == null){
			dialog = new Dialog(context);
			dialog.setContentView(R.layout.dialog_update_app);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.setOwnerActivity((LoadingActivity) context);
			((TextView)dialog.findViewById(R.id.reason)).setText(String.format(context.getString(R.string.new_version_available), newVersionName));
			dialog.findViewById(R.id.cancel).setVisibility(View.INVISIBLE);
			dialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					startSyncDownloadTask();
				}
			});
		}
		if(dialog != null && MainApplication.currActivity.getClass() == LoadingActivity.class){
			dialog.show();
			MyCountDownTimer mc = new MyCountDownTimer(10*1000, 1000);
			mc.start();
		}
	}
	
	/** 开始下载 */
	private void startDownload() {
		if(asyncDownload){
			//使用系统自带DownloadManager实现下载，下载完成时自动提示安装
			startAsyncDownloadTask();
		} else {
			//使用由开发者实现的FileDownloadTask实现下载
			startSyncDownloadTask();
		}
	}

	/**
	 * 使用系统自带DownloadManager实现下载，下载完成时自动提示安装
	 */
	public void startAsyncDownloadTask() {
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		//若已有未失败的下载则直接返回
		if(downloadId != null){
			// An earlier job blocks a new one unless the system reports it as failed; a missing
			// row falls through to a new enqueue.
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(downloadId);
			Cursor cursor = downloadManager.query(query);
			if(cursor.moveToFirst() && cursor.getCount() > 0){
				if(cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) != DownloadManager.STATUS_FAILED){
					return;
				}
			}
		}
		//发起下载请求
		DownloadManager.Request dRequest = new DownloadManager.Request(Uri.parse(upgradeUrl));
	    // The file is saved as apkName in the public Downloads folder, the same path
	    // onDownloadComplete hands to the installer.
	    dRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName)
	    				 .setTitle(context.getString(R.string.app_name))
	    				 .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
	    				 .setVisibleInDownloadsUi(true);
	    downloadId = downloadManager.enqueue(dRequest);
		
	    //注册下载完成回调
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
         BroadcastReceiver receiver = new BroadcastReceiver() {
             @Override
             public void onReceive(Context context, Intent intent) {
                 long dId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                 // The completion broadcast arrives for every DownloadManager job, so only the id
                 // stored here starts the installer.
                 if (dId == downloadId) {
                     onDownloadComplete(0);
                 }
             }
         };
         MainApplication.getContext().registerReceiver(receiver, filter);
		ToastUtils.showShortToast(R.string.start_download);
		if(listener != null){
			listener.onAsyncDownloadStart();
		}
	}

	/** 使用由开发者实现的FileDownloadTask实现下载，下载完成后需要onDownloadComplete手动提示安装 */
	public void startSyncDownloadTask() {
		//发起下载请求
		FileDownloadTask task = new FileDownloadTask(MainApplication.currActivity, this);
		// This instance is the task's completion listener, so the result comes back through
		// onDownloadComplete.
		task.execute(new String[]{upgradeUrl, apkName});
	}
	
	/** 获取最新版本错误回调 */
	private Response.ErrorListener onVersionError() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.LOGE(TAG, error.toString());
				// A listener returning true suppresses the default alert. Otherwise the alert
				// shows, but only while LoadingActivity is current.
				if(listener == null || !listener.onCheckVersionError()){ //版本获取统一提示，可以由外界阻止
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage(context.getString(R.string.check_version_fail));
					builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					if(MainApplication.currActivity.getClass() == LoadingActivity.class){
						builder.create().show();
					}
				}
			}
		};
	}
	
	/** 获取最新版本成功回调 */
	private Response.Listener<String> onVersionResponse() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.LOGD(TAG, response);
				try {
					JSONArray jArr = new JSONArray(response);
					if(jArr.length() == 0){
						return;
					}
					// The last element is treated as the latest release. An empty array or a
					// missing or negative versionCode returns without notifying the listener.
					JSONObject jObj = jArr.getJSONObject(jArr.length() - 1);
					
					int newVersion = jObj.optInt("versionCode", -1);
					int minSupportedVersion = jObj.optInt("minSupportedVersion", -1);
					if(newVersion < 0){
						return;
					}
					
					PackageInfo pkgInfor = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
					if(pkgInfor.versionCode < newVersion){
						//发现新版本，准备下载并安装
						MainApplication.hasNewVersion = true;
						upgradeUrl = jObj.optString("path");
						newVersionName = jObj.optString("versionName");
						// Only the last path segment is kept, so "dir/app.apk" becomes "app.apk"
						// and the file lands directly in Downloads.
						apkName = new File(jObj.optString("fileName")).getName();
						// If the server flag is false, an installed versionCode below a positive
						// minSupportedVersion still forces the update. For example, installed 5,
						// new 8 and minimum 6 give true; a minimum of 0 skips the check.
						forceUpdate = jObj.optBoolean("force", false);
						//当前版本小于最小支持版本时，强制更新
						if(!forceUpdate && minSupportedVersion > 0 && pkgInfor.versionCode < minSupportedVersion){
							forceUpdate = true;
						}
						writePkgInfor();
						if(listener != null){
							listener.onVersionFound(true, forceUpdate);
						}
						if(silent){
							startDownload();
						}
						return;
					}
				} catch (JSONException e) {
					LogUtils.LOGE(TAG, e.toString());
				} catch (PackageManager.NameNotFoundException e) {
					LogUtils.LOGE(TAG, e.toString());
				}
				// Reached when the installed build is current or parsing failed; forceUpdate keeps
				// whatever value it already had.
				if(listener != null){
					listener.onVersionFound(false, forceUpdate);
				}
			}
		};
	}
	
	/**
	 * 将安装包名字写入SharedPreferences
	 */
	protected void writePkgInfor() {
		// Stored under "pkgName" in the private "cache" preferences; commit writes synchronously.
		SharedPreferences pref = MainApplication.getContext().getSharedPreferences("cache", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("pkgName", apkName);
		editor.commit();
	}
	
	/**
	 * 下载结果回调
	 */
	@Override
	public void onDownloadComplete(int result) {
		int errorId = -1;
		// Result 0 opens the package installer on the downloaded file. Results 1 and 2 show the
		// no-SD-card and network messages, and any other value shows the unexpected-response
		// message.
		switch (result) {
		case 0:
			Intent intent = new Intent(Intent.ACTION_VIEW);
		    intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), apkName)), "application/vnd.android.package-archive");
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    context.startActivity(intent);
			return;
		case 1:
			errorId = R.string.no_sd_card;
			break;
		case 2:
			errorId = R.string.network_error;
			break;
		default:
			errorId = R.string.unexpect_response;
			break;
		}
		if(errorId != -1){
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.upgrade_fail);
			builder.setMessage(errorId);
			builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if(listener != null){
						listener.onUpdateError();
					}
				}
			});
			builder.create().show();
		}
	}
	
	class MyCountDownTimer extends CountDownTimer{
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			// The auto-confirm is skipped if the dialog was already closed or its owner activity
			// is finishing.
			if(dialog.isShowing() && !dialog.getOwnerActivity().isFinishing()){
				dialog.findViewById(R.id.confirm).performClick();
				dialog.findViewById(R.id.count_time).setVisibility(View.GONE);
			}
		}
		/**
		 * The countdown text shows whole seconds left, truncated, so 9400 ms remaining displays
		 * "(9)".
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			((TextView)dialog.findViewById(R.id.count_time)).setText("("+millisUntilFinished/1000+")");
		}
	}

}
