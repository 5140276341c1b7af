/*
 * Hosts the main screen, whose layout and behaviour live in Main_Fling_View; this activity
 * forwards lifecycle and result callbacks to it. An action_id of 4098 in the launching intent
 * opens UpdateDialogActivity with an uncaught-exception message and reruns AppConfig.initConfig in
 * place of the update check. Back presses are intercepted so that two presses within two seconds
 * go to the home screen.
 */
package com.torvivex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.torvivex.client.config.AppConfig;
import com.torvivex.client.util.CommonUtil;
import com.torvivex.client.view.Main_Fling_View;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 主Activity
 */
public class MainActivity extends BaseActivity
{	
	Main_Fling_View flingView = null;
	private boolean isExit = false;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
        flingView = new Main_Fling_View(this);
		flingView.setView();
		
		// The update check is skipped when update_on_off is exactly "false" or the launch carries
		// 4098; any other value, including null, lets it run.
		int action_id = getIntent().getIntExtra("action_id", 0);
		String checkUpdate = CommonUtil.getSetUpInfo(this, "update_on_off");
		if (!"false".equals(checkUpdate) && action_id != 4098)
		{
			AppConfig.getInstance().checkUpdate(this);
		}
		
		switch (action_id)
		{
			// 上次运行出现未捕获异常
			case 4098:
			{
				Intent dialog = new Intent(this, UpdateDialogActivity.class);
				dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				dialog.putExtra("message", R.string.uncaught_exception_tis);
				startActivity(dialog);
				
				AppConfig.getInstance().initConfig(this);
				break;
			}
		}
    }
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		if (flingView != null)
		{
			// Each start reloads the login state, the user image and the colours, so changes made
			// on other screens show up on return.
			flingView.initLoginInfo();
			flingView.setUserImg();
			flingView.setChildColor();
		}
	}
	
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) 
    {
    	flingView.onViewResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
    
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		flingView = null;
		System.gc();
	}
	
	/**
	 * The back key is always consumed (true is returned), so it never finishes this activity by
	 * itself.
	 */
	public boolean onKeyDown(final int keyCode, final KeyEvent event)
	{
		boolean isBackDown = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			exitBy2Click();
			isBackDown = true;
		}
		else
		{
			isBackDown = super.onKeyDown(keyCode, event);
		}
		
		return isBackDown;
	}
	
	/**
	 *  2秒内按两次则退出软件
	 */
	private void exitBy2Click()
	{
		// The first press arms isExit for 2000 ms; a second press inside that window sends the
		// home intent, and any exception from that launch is ignored.
		if (!isExit)
		{
			isExit = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			final Timer tExit = new Timer();
			tExit.schedule(new TimerTask()
			{
				public void run()
				{
					// Runs on the Timer thread, not the UI thread, which ends with this task.
					isExit = false;
					tExit.cancel();
				}
			}, 2000);
		}
		else
		{
			try 
			{
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				i.addCategory(Intent.CATEGORY_HOME);
				startActivity(i);
				overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
			} 
			catch (Exception e) 
			{
				
			}
		}
	}
}
