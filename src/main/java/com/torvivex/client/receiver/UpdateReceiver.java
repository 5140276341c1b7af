/*
 * Broadcast receiver that acts on the "action_id" extra. For 0x1001 it shows UpdateDialogActivity
 * when this app's package is at the base of the top running task, and otherwise starts the update
 * service with op 3. For 0x1002 it opens MainActivity carrying the same action id. Other values,
 * including a missing extra, which defaults to 0, do nothing.
 */
package com.torvivex.client.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvivex.client.activity.MainActivity;
import com.torvivex.client.activity.UpdateDialogActivity;
import com.torvivex.client.util.LogUtil;

import java.util.List;

public class UpdateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.e("UpdateReceiver","onReceive");
		int action_id = intent.getIntExtra("action_id", 0);
		Intent mIntent = null;
		switch (action_id) {
		case 0x1001:
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			// Only the top task is read; an empty or null result counts as not in the foreground.
			List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
			if (list != null && list.size() > 0) {
				String pkg = list.get(0).baseActivity.getPackageName();
				if ("com.torvivex.client.activity".equals(pkg)) {
					// The received intent itself is reused, so its extras reach
					// UpdateDialogActivity; NEW_TASK is needed because a receiver context has no
					// task.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClass(context, UpdateDialogActivity.class);
					context.startActivity(intent);
				} else {
					openUpdateNotification(context);
				}
			} else {
				openUpdateNotification(context);
			}
			break;
		case 0x1002:
			mIntent = new Intent(context, MainActivity.class);
			mIntent.putExtra("action_id", 0x1002);
			LogUtil.e("UpdateReceiver--action_id", "action_id=0x1002");
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mIntent);
			break;
		default:
			break;
		}
	}

	public void openUpdateNotification(Context context) {
		// Starts a service by action name with op 3; setPackage limits the match to this app's own
		// package.
		Intent mIntent = new Intent("com.torvivex.client.update.UpdateService");
		mIntent.putExtra("op", 3);
		mIntent.setPackage(context.getPackageName());
		context.startService(mIntent);
	}

}
