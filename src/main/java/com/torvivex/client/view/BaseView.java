/*
 * Base for the screen controllers, holding the host context and activity and the title-bar and
 * loading-panel widgets that subclasses look up and assign. It also offers helpers for a progress
 * dialog, loading-panel states, toasts, slide transitions and a route to the login screen.
 * initView must run first, because every helper goes through mContext or mActivity. The
 * loading-panel methods need load_layout, load_pb and load_tv set by the subclass, while topView
 * may stay null.
 */
package com.torvivex.client.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torvivex.client.activity.LoginActivity;
import com.torvivex.client.activity.R;

public class BaseView implements View.OnClickListener {
	protected Context mContext;
	protected Activity mActivity;
	
	protected TextView title;
	protected EditText title_edit;
	protected TextView barText;
	
	protected ImageView leftBtn;
	protected ImageView rightBtn;
	protected PopupWindow popDialog;
	
	protected ProgressDialog pd=null;
	
	protected LinearLayout topView;
	protected LinearLayout load_layout;
	protected ProgressBar load_pb;
	protected TextView load_tv;
	protected TextView login_hint;
	
	public void initView(Context context) {
		mContext = context;
		// The cast requires an Activity context and throws ClassCastException for any other kind.
		mActivity = (Activity) context;
	}
	
	protected void showProgress() {
		// Each call replaces pd with a new dialog, so dismissProgress reaches only the dialog
		// stored most recently.
		pd = new ProgressDialog(mContext);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage(mContext.getString(R.string.dialog_tv));
		pd.show();
	}

	protected void dismissProgress() {
		// Any exception from dismiss is swallowed, so callers can dismiss without checking the
		// dialog's state.
		try {
			if (pd != null)
				pd.dismiss();
		} catch (Exception e) {
		}
	}

	/**
	 * Also resets the panel after loadingErrorView or loadingEmptyView, bringing the hidden
	 * spinner back and restoring the loading text.
	 */
	protected void showLoadingView() {
		if(topView != null) {
			topView.setVisibility(View.VISIBLE);
		}
		load_layout.setVisibility(View.VISIBLE);
		load_pb.setVisibility(View.VISIBLE);
		load_tv.setVisibility(View.VISIBLE);
		load_tv.setText(R.string.load_ing);
	}

	/**
	 * Leaves the panel visible and changes only the spinner and the text, so the panel shows only
	 * if showLoadingView ran first.
	 */
	protected void loadingErrorView() {
		load_pb.setVisibility(View.GONE);
		load_tv.setText(R.string.load_error_tv);
	}
	
	protected void loadingEmptyView() {
		load_pb.setVisibility(View.GONE);
		load_tv.setText(R.string.load_empty_data);
	}

	protected void dismissLoadingView() {
		if(topView != null) {
			topView.setVisibility(View.GONE);
		}
		load_layout.setVisibility(View.GONE);
		load_pb.setVisibility(View.GONE);
		load_tv.setVisibility(View.GONE);
	}

	public void onClick(View v) {
		// Only the left-button id is handled here; subclasses override onClick for their own ids.
		switch (v.getId()) {
		case R.id.btn_left:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	public void onBackPressed() {
		try {
			mActivity.onBackPressed();
			// The transition is applied right after the back action so that it governs the exit
			// animation; failures from either call are ignored.
			onBackTransition();
		} catch (Exception e) {
		}
	}

	protected void showToastLong(int id) {
		Toast.makeText(mContext, id, Toast.LENGTH_LONG).show();
	}
	
	protected void showToastLong(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	}
	
	protected void showToastShort(int id) {
		Toast.makeText(mContext, id, Toast.LENGTH_SHORT).show();
	}
	
	protected void showToastShort(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The slide-left pair is used when a screen is opened, and onBackTransition's slide-right pair
	 * is used when going back.
	 */
	protected void onGoTransition() {
		((Activity) mContext).overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
	}

	protected void onBackTransition() {
		((Activity) mContext).overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
	}
	
	protected void goLogin(String msg, final int requestCode) {
		String content;
		// A null or empty msg falls back to the default go_login text.
		if(msg == null || "".equals(msg)) {
			content = mContext.getResources().getString(R.string.go_login);
		} else {
			content = msg;
		}
		new AlertDialog.Builder(mContext)
		.setTitle(R.string.hint_dialog_title)
		.setMessage(content)
		.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				goLogin(requestCode);
			}
		}).show();
	}
	
	protected void goLogin(int requestCode) {
		Intent intent = new Intent(mContext, LoginActivity.class);
		// The requestCode comes back with the activity result, and HomeView.onViewResult matches
		// on it when the result is passed to it.
		mActivity.startActivityForResult(intent, requestCode);
		onGoTransition();
	}
}
