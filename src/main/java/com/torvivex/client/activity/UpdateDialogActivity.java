/*
 * Shows a two-button dialog. With no message extra it offers an update, and confirming starts the
 * update service with op 2. With a message string resource it shows that text instead, and either
 * button just closes it.
 */
package com.torvivex.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 升级页
 * 
 */
public class UpdateDialogActivity extends Activity implements View.OnClickListener {
	private TextView dialog_title;
	private TextView dialog_msg;
	private Button dialog_btn_ok;
	private Button dialog_btn_cancel;
	/**
	 * String resource id from the message extra; 0 selects the update prompt.
	 */
	int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.btn2_dialog_layout);
		Intent intent = getIntent();
		id = intent.getIntExtra("message", 0);
		LinearLayout layout = (LinearLayout) findViewById(R.id.dialog_layout);
		dialog_title = (TextView) findViewById(R.id.dialog_title);
		dialog_msg = (TextView) findViewById(R.id.dialog_content);
		dialog_btn_ok = (Button) findViewById(R.id.dialog_button_ok);
		dialog_btn_cancel = (Button) findViewById(R.id.dialog_button_cancle);
		if (intent != null && id != 0) {
			dialog_msg.setText(id);
			// The labels are swapped here: the ok button reads as cancel and the cancel button as
			// ok, which changes nothing since both only finish.
			dialog_btn_ok.setText(R.string.cancle);
			dialog_btn_cancel.setText(R.string.ok);
		}  else {
			dialog_msg.setText(R.string.update_tis_msg);
		}
		dialog_btn_ok.setOnClickListener(this);
		dialog_btn_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (id == 0) {
			if (v == dialog_btn_ok) {
				Intent intent = new Intent("com.torvivex.client.update.UpdateService");
				intent.putExtra("op", 2);
				// setPackage limits the action-based intent to this app, since Android requires an
				// explicit intent to start a service from API level 21.
				intent.setPackage(getPackageName());
				startService(intent);
				finish();
			}
			if (v == dialog_btn_cancel) {
				finish();
			}
		} else {
			finish();
		}
	}
}
