/*
 * Subclasses call super.onCreate first, so each screen is added to ActivityManager before its own
 * setup runs. The field pd ties showProgress to dismissProgress. onGoTransition suits forward
 * navigation and onBackTransition a finish, since overridePendingTransition applies to the change
 * that was just started.
 */
package com.torvivex.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.torvivex.client.util.ActivityManager;

/**
 * Activity 基类：与 view/BaseView 相同的一组辅助方法（返回键、进度框、提示、切换动画）。
 * 每个实例在 onCreate 时入栈 ActivityManager，onDestroy 时出栈，退出程序时由 popAllActivity 一并关闭。
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	/**
	 * Stays null here. Subclasses look up btn_left, store it here and set this activity as its
	 * listener, so onClick receives its taps.
	 */
	protected ImageView leftBtn;

	/**
	 * Null until the first showProgress. After that it holds the newest dialog, the only one
	 * dismissProgress closes.
	 */
	protected ProgressDialog pd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance().popActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// 返回
			onBackPressed();
			// Runs right after onBackPressed finishes the activity, so the right-slide animation
			// replaces the default exit animation.
			onBackTransition();
			break;
		default:
			break;
		}
	}

	protected void showProgress() {
		// Each call builds a new dialog. Touches outside it are ignored, but the back key can
		// still cancel it.
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage(getString(R.string.dialog_tv));
		pd.show();
	}

	protected void dismissProgress() {
		// dismiss 在窗口已销毁时会抛异常，忽略
		try {
			if (pd != null)
				pd.dismiss();
		} catch (Exception e) {
		}
	}

	protected void showToastLong(int id) {
		Toast.makeText(this, id, Toast.LENGTH_LONG).show();
	}

	protected void showToastLong(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	protected void showToastShort(int id) {
		Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
	}

	protected void showToastShort(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	protected void onGoTransition() {
		overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
	}

	protected void onBackTransition() {
		overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
	}
}
