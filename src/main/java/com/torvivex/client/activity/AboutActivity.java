package com.torvivex.client.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Only the back button is shown in the title bar; the other bar widgets are hidden.
 */
public class AboutActivity extends BaseActivity {
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);

		// 获取包名
		String pkName = this.getPackageName();
		// Stays null if the package lookup fails, and setText(null) below then leaves the version
		// field empty.
		String versionName = null;
		try {
			PackageInfo pinfo = this.getPackageManager().getPackageInfo(pkName, 0);
			versionName = pinfo.versionName;
		}catch (PackageManager.NameNotFoundException e) {

		}
		
		leftBtn = (ImageView) findViewById(R.id.btn_left);
		leftBtn.setVisibility(View.VISIBLE);
		ImageView mainBtbLeft = (ImageView)findViewById(R.id.main_btn_left);
		mainBtbLeft.setVisibility(View.GONE);
		TextView br = (TextView)findViewById(R.id.bar_msg_count);
		br.setVisibility(View.GONE);
		TextView titleImage = (TextView)findViewById(R.id.title_image);
		titleImage.setVisibility(View.GONE);
		TextView title = (TextView)findViewById(R.id.title_text);
		title.setText(R.string.about_us);
		TextView appversion = (TextView)findViewById(R.id.app_version);
		appversion.setText(versionName);
		leftBtn.setBackgroundResource(R.drawable.barbut_selector);
		leftBtn.setImageResource(R.drawable.back);
		// This activity is passed as the click listener, so back-button clicks go to its inherited
		// onClick.
		leftBtn.setOnClickListener(this);
	}
	
}
