/*
 * Builds the settings screen inside the main area and keeps each control in step with values
 * stored through CommonUtil. initView inflates the layout, sets up the title bar and attaches
 * listeners; setView then loads the stored image and update switches and the text size into the
 * controls. Toggling a switch, directly or by tapping its row, saves "true" or "false" at once,
 * and releasing the seek bar snaps it to one of three positions and saves a size letter. Other
 * rows clear the cache with progress shown through clearHandler, open the guide or about screens,
 * or ask for confirmation in a popup before exiting.
 */
package com.torvivex.client.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torvivex.client.activity.AboutActivity;
import com.torvivex.client.activity.GuideActivity;
import com.torvivex.client.activity.R;
import com.torvivex.client.service.SetUpService;
import com.torvivex.client.util.CommonUtil;

public class SetUpView extends BaseView implements CompoundButton.OnCheckedChangeListener {

	private TextView clear_cache;

	private TextView new_guide;

	private TextView about_us;

	private CheckBox img_on_off;

	private CheckBox update_on_off;

	private SeekBar setWordSize;

	private Button quitProgress;
	
	/**
	 * Latest seek bar progress, updated on every change and read when the touch ends to pick the
	 * size band.
	 */
	private int seekBarCurrent;

	public void initView(Context context, LinearLayout mainView) {
		super.initView(context);

		mainView.removeAllViews();
		View setUpView = LayoutInflater.from(context).inflate(R.layout.set_up, null);
		mainView.addView(setUpView);
		RelativeLayout show_picture = (RelativeLayout) setUpView.findViewById(R.id.show_picture);
		// The size seek bar and the clickable rows come from the inflated layout, while the title
		// bar widgets and the remaining controls are looked up in the activity.
		setWordSize=(SeekBar)setUpView.findViewById(R.id.set_word_size);
		RelativeLayout auto_fresh = (RelativeLayout) setUpView.findViewById(R.id.auto_fresh);
		show_picture.setOnClickListener(this);
		auto_fresh.setOnClickListener(this);
		
		ImageView mainBtbLeft = (ImageView) mActivity.findViewById(R.id.main_btn_left);
		mainBtbLeft.setVisibility(View.GONE);
		
		TextView barMsgCount = (TextView) mActivity.findViewById(R.id.bar_msg_count);
		barMsgCount.setVisibility(View.GONE);
		
		TextView titleImage = (TextView) mActivity.findViewById(R.id.title_image);
		titleImage.setVisibility(View.GONE);
		
		title_edit = (EditText) mActivity.findViewById(R.id.title_edit);
		title_edit.setVisibility(View.GONE);
		
		leftBtn = (ImageView) mActivity.findViewById(R.id.btn_left);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.back);
		leftBtn.setBackgroundResource(R.drawable.barbut_selector);
		
		title = (TextView) mActivity.findViewById(R.id.title_text);
		title.setVisibility(View.VISIBLE);
		title.setText(mContext.getResources().getString(R.string.menu_5));
		
		rightBtn = (ImageView) mActivity.findViewById(R.id.btn_right);
		rightBtn.setVisibility(View.GONE);
		
		this.quitProgress = (Button) mActivity.findViewById(R.id.quit_progress);
		quitProgress.setOnClickListener(this);
		
		img_on_off = (CheckBox) mActivity.findViewById(R.id.img_on_off);
		update_on_off = (CheckBox) mActivity.findViewById(R.id.update_on_off);
		img_on_off.setOnCheckedChangeListener(this);
		update_on_off.setOnCheckedChangeListener(this);
		
		clear_cache = (TextView) mActivity.findViewById(R.id.clear_cache);
		new_guide = (TextView) mActivity.findViewById(R.id.new_guide);
		about_us = (TextView) mActivity.findViewById(R.id.about_us);

		leftBtn.setOnClickListener(this);
		clear_cache.setOnClickListener(this);
		new_guide.setOnClickListener(this);
		about_us.setOnClickListener(this);
		setWordSize.setOnSeekBarChangeListener(new MySeekBarChangeListener());
	}

	/**
	 * Progress for cache clearing: code 1 shows the dialog with the clearing text, and codes 2 and
	 * 3 both hide it.
	 */
	private Handler clearHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showProgress();
				pd.setMessage(mContext.getString(R.string.clearing));
				break;
			case 2:
				dismissProgress();
				break;
			case 3:
				dismissProgress();
				break;
			}

		}
	};
	
	public void setView() {

		initSetUpInfo();
		
	}

	public void onClick(View v) {
		// BaseView's click handling runs first, then the ids owned by this screen.
		super.onClick(v);
		switch (v.getId()) {

		case R.id.dialog_layout:
			popDialog.dismiss();
			break;
		case R.id.dialog_button_ok:
			// Exit closes the popup after finishing the activity; popDialog is set only by
			// openExitDialog, so these cases assume it is showing.
			CommonUtil.exitOS(mContext);
			if (mActivity != null) {
				mActivity.finish();
			}
			popDialog.dismiss();
			break;
		case R.id.dialog_button_cancle:
			popDialog.dismiss();
			break;
			
		case R.id.show_picture:
			// Tapping the row flips the checkbox, which in turn saves the new value through
			// onCheckedChanged.
			img_on_off.setChecked(img_on_off.isChecked() ? false : true);
			break;
			
		case R.id.auto_fresh:
			update_on_off.setChecked(update_on_off.isChecked() ? false : true);
			break;

		case R.id.clear_cache:
			// A new SetUpService is made per tap and reports back through clearHandler.
			SetUpService setUpService = new SetUpService(mContext);
			setUpService.clearCache(clearHandler);
			break;

		case R.id.new_guide:
			Intent showGuide = new Intent(mActivity, GuideActivity.class);
			// GuideActivity receives the extra guide=showguide.
			showGuide.putExtra("guide", "showguide");
			mActivity.startActivity(showGuide);
			onGoTransition();
			break;

		case R.id.about_us:
			Intent aboutUs = new Intent(mActivity, AboutActivity.class);
			mActivity.startActivity(aboutUs);
			onGoTransition();
			break;
			
		case R.id.quit_progress:
			// Opens a popup with confirm and cancel; its buttons and backdrop come back to onClick
			// as the dialog_* ids.
			openExitDialog(R.string.is_exit);
			break;
		}
		
	}
	
	private void initSetUpInfo() {
		String onOrOff = CommonUtil.getSetUpInfo(mContext, "img_on_off");
		
		// Only the exact strings "true" and "false" change the checkbox; any other stored value,
		// including none, leaves the layout default. Because the listener is already attached, a
		// state change here also saves the same value back.
		if ("true".equals(onOrOff)) {
			img_on_off.setChecked(true);
		} else if ("false".equals(onOrOff)) {
			img_on_off.setChecked(false);
		}
		
		onOrOff = CommonUtil.getSetUpInfo(mContext, "update_on_off");
		
		if ("true".equals(onOrOff)) {
			update_on_off.setChecked(true);
		} else if ("false".equals(onOrOff)) {
			update_on_off.setChecked(false);
		}
		//初始化字体大小
		String textSize=CommonUtil.getDetailTxContentSize(mContext);
		// Maps the size letter to progress: "h" gives 94, "l" gives 6, and "m" or anything else
		// gives the middle, 50, matching the positions onStopTrackingTouch snaps to.
		if("h".equals(textSize)){
			setWordSize.setProgress(94);
		}else if("l".equals(textSize)){
			setWordSize.setProgress(6);
		}else
		{
			setWordSize.setProgress(50);
		}
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.img_on_off:
			// Each change is saved immediately, so the stored value follows both user taps and the
			// setChecked calls made while loading.
			if (isChecked) {
				CommonUtil.saveSetUpInfo(mContext, "img_on_off", "true");
			} else {
				CommonUtil.saveSetUpInfo(mContext, "img_on_off", "false");
			}
			break;

		case R.id.update_on_off:
			if (isChecked) {
				CommonUtil.saveSetUpInfo(mContext, "update_on_off", "true");
			} else {
				CommonUtil.saveSetUpInfo(mContext, "update_on_off", "false");
			}
			break;
		}
	}

	public void myGc() {
		// Only requests a garbage collection; the runtime may ignore it.
		System.gc();
	}
	
	private void openExitDialog(int id) {
		View popDialogView = LayoutInflater.from(mContext).inflate(R.layout.btn2_dialog_layout, null);
		LinearLayout dialogTip = (LinearLayout) popDialogView.findViewById(R.id.dialog_layout);
		dialogTip.setOnClickListener(this);
		Button ok = (Button) popDialogView.findViewById(R.id.dialog_button_ok);
		ok.setText(R.string.ok);
		Button quit = (Button) popDialogView.findViewById(R.id.dialog_button_cancle);
		quit.setText(R.string.cancle);
		TextView describe = (TextView) popDialogView.findViewById(R.id.dialog_content);
		TextView title= (TextView)popDialogView.findViewById(R.id.dialog_title);
		title.setText(R.string.hint_dialog_title);
		describe.setText(id);
		// A focusable full-screen popup placed against the title bar; it is kept in popDialog so
		// the click cases in onClick can dismiss it.
		popDialog = new PopupWindow(popDialogView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		popDialog.setBackgroundDrawable(new BitmapDrawable());
		popDialog.showAtLocation((View) mActivity.findViewById(R.id.title_bar), Gravity.CENTER_HORIZONTAL, 0, 0);
		popDialog.update();
		ok.setOnClickListener(this);
		quit.setOnClickListener(this);
	}
	
	class MySeekBarChangeListener implements SeekBar.OnSeekBarChangeListener{
		
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			seekBarCurrent=progress;
		
			
		}


		public void onStartTrackingTouch(SeekBar seekBar) {
			
			
		}


		public void onStopTrackingTouch(SeekBar seekBar) {
			 // Snaps progress into three bands: below 34 to 6 ("l"), 34 to 66 to 50 ("m"), and 67
			 // and up to 94 ("h"). For example, releasing at 40 sets 50 and saves "m"; each
			 // setProgress also updates seekBarCurrent through onProgressChanged.
			 if(seekBarCurrent < 34){
		        	seekBar.setProgress(6);
		        	CommonUtil.saveDetailTxContentSize(mContext, "l");
		        }else if(34 <= seekBarCurrent && seekBarCurrent < 67){
		        	seekBar.setProgress(50);
		        	CommonUtil.saveDetailTxContentSize(mContext, "m");
		        }else{
		        	seekBar.setProgress(94);
		        	CommonUtil.saveDetailTxContentSize(mContext, "h");
		        }
			
		}
		
	}
}
