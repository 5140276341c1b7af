/*
 * Started service that does one of three jobs, chosen by the int extra "op". Checking and
 * downloading each run on an AsyncTaskWithoutHandler worker and stop the service for their own
 * start id in a finally block. This stop happens whether the work succeeds or throws. The check
 * saves the server's UpdateBean through CommonUtil, and the download reads it back from there. The
 * notification path is synchronous and stops at once.
 */
package com.torvivex.client.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.torvivex.client.activity.R;
import com.torvivex.client.activity.UpdateDialogActivity;
import com.torvivex.client.bean.UpdateBean;
import com.torvivex.client.http.DataService;
import com.torvivex.client.http.HttpDataUtil;
import com.torvivex.client.receiver.UpdateReceiver;
import com.torvivex.client.task.AsyncTaskWithoutHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.task.UserTask.TaskCallback;
import com.torvivex.client.util.CommonUtil;
import com.cytavik.Torvivex_lib_Global;

import java.io.File;
import java.util.HashMap;

/**
 * 升级服务，extra "op"：1 检查升级，2 下载并安装 apk，3 通知栏提示升级
 */
public class UpdateService extends Service {

	/**
	 * This fixed id makes each new update notification replace the previous one instead of
	 * stacking.
	 */
	private static final int NOTIFY_ID = 0x1001;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or a missing extra gives op 0, which only stops this start.
		int op = intent == null ? 0 : intent.getIntExtra("op", 0);
		switch (op) {
		case 1:
			checkUpdate(startId);
			break;
		case 2:
			downloadApk(startId);
			break;
		case 3:
			showNotification();
			stopSelf(startId);
			break;
		default:
			stopSelf(startId);
			break;
		}
		// Every branch stops its own start id, so the system is told not to recreate the service
		// if it is killed.
		return START_NOT_STICKY;
	}

	/**
	 * 向产品后台查询最新版本，保存结果；版本号高于已安装版本时广播给 UpdateReceiver（action_id 0x1001）
	 */
	private void checkUpdate(final int startId) {
		AsyncTaskWithoutHandler asyncTask = new AsyncTaskWithoutHandler(this);
		asyncTask.registerCallback(new TaskCallback<Integer, Void, Integer>() {
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task, Integer... params) throws Exception {
				try {
					// The request body carries only the user's uid. A null result from postData
					// skips saving and the version check.
					HashMap<String, String> postParams = new HashMap<String, String>();
					postParams.put("uid", Torvivex_lib_Global.getUid());
					UpdateBean update = DataService.postData(Torvivex_lib_Global.getTorvivexPath("updatePath"), UpdateBean.class, postParams);
					if (update != null) {
						CommonUtil.saveUpdateData(UpdateService.this, update);
						// The check compares the installed versionCode with the server's code. For
						// example, a server value of " 12 " trims to 12; with 11 installed, the
						// broadcast is sent.
						int installed = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
						// 版本号按数字比较，非数字时抛出异常，视为无需升级
						if (Integer.parseInt(update.getVersionCode().trim()) > installed) {
							Intent intent = new Intent(UpdateService.this, UpdateReceiver.class);
							intent.putExtra("action_id", 0x1001);
							sendBroadcast(intent);
						}
					}
				} finally {
					// The finally block runs on the worker thread. stopSelf(startId) stops the
					// service only if no later start has arrived, so an overlapping op 2 is not
					// cut short.
					stopSelf(startId);
				}
				return 0;
			}
		});
		// The argument is not read by the callback; it only fills the Integer varargs.
		asyncTask.execute(0);
	}

	/**
	 * 下载 apk 到 SD 卡 torvivex/apk 目录，成功后打开安装界面，失败时提示
	 */
	private void downloadApk(final int startId) {
		final Context context = this;
		AsyncTaskWithoutHandler asyncTask = new AsyncTaskWithoutHandler(this);
		asyncTask.registerCallback(new TaskCallback<Integer, Void, Integer>() {
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task, Integer... params) throws Exception {
				try {
					UpdateBean update = CommonUtil.getUpdateData(context);
					// mkdirs is harmless when the directory already exists.
					File dir = new File(CommonUtil.getSDCardPath() + "/torvivex/apk");
					dir.mkdirs();
					// The file name and URL come from the UpdateBean that checkUpdate saved
					// earlier.
					File apk = HttpDataUtil.getFile(update.getUpdateUrl(), new File(dir, update.getFileName()), context);
					// 下载失败时 getFile 返回 null，空文件也不安装
					if (apk != null && apk.length() > 0) {
						Intent install = new Intent(Intent.ACTION_VIEW);
						install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
						// NEW_TASK is needed because the installer is started from a Service, not
						// from an Activity.
						install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(install);
					} else {
						// The callback runs on a worker thread, so the toast has to go through
						// showToast.
						showToast(R.string.load_apk_error);
					}
				} finally {
					stopSelf(startId);
				}
				return 0;
			}
		});
		asyncTask.execute(0);
	}

	private void showToast(final int resId) {
		// A Handler on the main looper lets this be called from worker threads, since a Toast must
		// be shown from a looper thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 通知栏提示有新版本，点击打开升级对话框
	 */
	@SuppressWarnings("deprecation")
	private void showNotification() {
		Intent intent = new Intent(this, UpdateDialogActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
		// extras on each call.
		PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.bbsicon)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(getString(R.string.update_tis_click_to_update))
				.setTicker(getString(R.string.update_tis_msg))
				.setContentIntent(pi)
				.setAutoCancel(true)
				.getNotification();
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// autoCancel removes the notification when the user taps it.
		nm.notify(NOTIFY_ID, notification);
	}
}
