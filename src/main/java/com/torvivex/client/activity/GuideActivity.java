package com.torvivex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.torvivex.client.config.AppConfig;
import com.torvivex.client.view.Torvivex_lib_GuideView;

/**
 * 描述：引导页
 * 
 */
public class GuideActivity extends BaseTagActivity implements
		Torvivex_lib_GuideView.OnGuideListener {

	Torvivex_lib_GuideView guideView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		guideView = new Torvivex_lib_GuideView(this);
		Intent intent = getIntent();
		// If there is no intent, setView is never called and no guide is shown.
		if (intent != null) {
			String showGuide = intent.getStringExtra("guide");
			// For "showguide", no listener is registered, so this activity's onGuide is never
			// called from the guide view.
			if("showguide".equals(showGuide)){
				guideView.setView(showGuide);
			}else{
				guideView.setOnGuideListener(this);
				guideView.setView(null);
			}
		}
		//删除安装包
		AppConfig.getInstance().clearAPKFile();
	}

	/**
	 * Finishing after starting MainActivity keeps the guide off the back stack.
	 */
	public void onGuide() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		onGoTransition();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		guideView = null;
		System.gc();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through onBackPressed and always consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
