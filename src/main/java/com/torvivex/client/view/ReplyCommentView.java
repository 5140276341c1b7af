/*
 * Shows the reply form for one post. setView fetches reply info from ReplyCommentService at
 * replyUrl, and loadHandler shows the form once it arrives. When the reply info's sechash is
 * anything but "none", a verification image is fetched into the base class's mHandler and the
 * typed code becomes required. sendData checks the form, fills the shared postThread with the
 * message, code, reply URL and an optional picture, then hands it to the service.
 */
package com.torvivex.client.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvivex.client.activity.R;
import com.torvivex.client.bean.ReplyInfoDataBean;
import com.torvivex.client.config.Global;
import com.torvivex.client.service.ReplyCommentService;
import com.torvivex.client.service.VcodeService;
import com.cytavik.Torvivex_lib_Global;

public class ReplyCommentView extends PostBaseView {
	
	private EditText edit_vcode;
	private EditText message;
	private TextView send;
	
	private View comment_layout;
	private LinearLayout vcode_layout;
	
	/**
	 * Target of both the reply-info fetch and the post; set once in initView.
	 */
	private String replyUrl;
	private ReplyCommentService serviceInstance;
	
	/**
	 * Codes 2, 6 and 7 show the error view; 6 and 7 show the sent text and only 6 adds the login
	 * link. Code 4 stores the reply info and shows the form.
	 */
	private Handler loadHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showLoadingView();
				break;
			case 2:
				loadingErrorView();
				break;
			case 4:
				dismissLoadingView();
				comment_layout.setVisibility(View.VISIBLE);
				replyInfoData = (ReplyInfoDataBean) msg.obj;
				initData();
				break;
			case 6:
				loadingErrorView();
				String hintMsg = (String) msg.obj;
				load_tv.setText(hintMsg);
				login_hint.setVisibility(View.VISIBLE);
				break;
			case 7:
				loadingErrorView();
				hintMsg = (String) msg.obj;
				load_tv.setText(hintMsg);
				break;
			}
		};
	};

	/**
	 * floor becomes the title text. The form stays hidden until loadHandler receives reply info,
	 * and setView must follow this call.
	 */
	public void initView(Context context, String replyUrl, String floor) {
		super.initView(context);
		mActivity.setContentView(R.layout.reply_comment);

		this.replyUrl = replyUrl;
		
		title = (TextView) mActivity.findViewById(R.id.title_text);
		title.setText(floor);
		title.setVisibility(View.VISIBLE);
		
		leftBtn = (ImageView) mActivity.findViewById(R.id.btn_left);
		send = (TextView) mActivity.findViewById(R.id.send);
		
		leftBtn.setImageResource(R.drawable.back);
		leftBtn.setVisibility(View.VISIBLE);
		
		ImageView mainBtbLeft = (ImageView) mActivity.findViewById(R.id.main_btn_left);
		mainBtbLeft.setVisibility(View.GONE);
		
		TextView barMsgCount = (TextView) mActivity.findViewById(R.id.bar_msg_count);
		barMsgCount.setVisibility(View.GONE);
		
		TextView titleImage = (TextView) mActivity.findViewById(R.id.title_image);
		titleImage.setVisibility(View.GONE);
		
		send.setBackgroundResource(R.drawable.stroke_btn);
		send.setText(R.string.send);
		
		leftBtn.setBackgroundResource(R.drawable.barbut_selector);
		
		leftBtn.setOnClickListener(this);
		send.setOnClickListener(this);
		
		vcode_layout = (LinearLayout) mActivity.findViewById(R.id.vcode_layout);
		vcode = (ImageView) mActivity.findViewById(R.id.vcode);
		vcode.setOnClickListener(this);	
		progressbar_vcode = (ProgressBar) mActivity.findViewById(R.id.progressbar_vcode);
		edit_vcode = (EditText) mActivity.findViewById(R.id.edit_vcode);
		message = (EditText) mActivity.findViewById(R.id.message);
		
		topView = (LinearLayout) mActivity.findViewById(R.id.top_view);
		
		load_layout = (LinearLayout) mActivity.findViewById(R.id.load_layout);
		
		load_pb = (ProgressBar) mActivity.findViewById(R.id.load_pb);
		
		load_tv = (TextView) mActivity.findViewById(R.id.load_tv);
		
		load_layout.setOnClickListener(this);
		
		login_hint = (TextView) mActivity.findViewById(R.id.login_hint);
		login_hint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		login_hint.setOnClickListener(this);
		login_hint.setVisibility(View.GONE);
		
		comment_layout = mActivity.findViewById(R.id.comment_layout);
		comment_layout.setVisibility(View.GONE);
		
		add_picture = (ImageView) mActivity.findViewById(R.id.add_picture);
		add_picture.setOnClickListener(this);
		
		add_face = (ImageView) mActivity.findViewById(R.id.add_face);
		add_face.setVisibility(View.GONE);
		add_face.setOnClickListener(this);
		
		pic_img = (ImageView) mActivity.findViewById(R.id.pic_img);
		pic_img.setVisibility(View.GONE);
		
		upload_pic_layout = (RelativeLayout) mActivity.findViewById(R.id.upload_pic_layout);
		upload_state_layout = (RelativeLayout) mActivity.findViewById(R.id.upload_state_layout);
		upload_control = (ImageButton) mActivity.findViewById(R.id.upload_control);
		progress_view = (TextView) mActivity.findViewById(R.id.progress_view);
		upload_control.setOnClickListener(this);
	}

	/**
	 * Each call fetches again, so a retry from load_layout or a return from login replaces
	 * replyInfoData.
	 */
	public void setView() {
		serviceInstance = ReplyCommentService.getInstance();
		serviceInstance.initService(mContext);
		serviceInstance.getData(loadHandler, replyUrl);
	}
	
	/**
	 * Used on restore: binds the service without fetching and shows the form at once.
	 */
	public void restoreView(){
		serviceInstance = ReplyCommentService.getInstance();
		serviceInstance.initService(mContext);
		
		comment_layout.setVisibility(View.VISIBLE);
		
		restoreData();
	}
	
	private void initData(){
		// Only a sechash of exactly "none" skips the image; any other value, null included,
		// fetches one.
		if(!"none".equals(replyInfoData.getSechash())){
			getVcode();
		}
	}
	
	private void restoreData(){
	}
	
	/**
	 * ReplyInfoDataBean goes in through putSerializable, so it must be Serializable for this to
	 * compile.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("replyInfoData", replyInfoData);
		outState.putString("replyUrl", replyUrl);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restores only the reply info. The form is shown again without refetching from the
		// server, unless the reply info had not loaded yet, or failed to.
		replyInfoData = (ReplyInfoDataBean) savedInstanceState.getSerializable("replyInfoData");
		if(replyInfoData == null){
			setView();
		}else{
			restoreView();
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * The base class gets every result first; only a successful login started from this form
	 * reloads it.
	 */
	@Override
	public void onViewResult(int requestCode, int resultCode, Intent data) {
		super.onViewResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK && requestCode == Global.REPLY_REQUEST_CODE){
			login_hint.setVisibility(View.GONE);
			setView();
		}
	}
	
	/**
	 * Shows the progress bar in place of the old image; the new image comes back through mHandler,
	 * not loadHandler. Tapping the image calls this again for a new one.
	 */
	private void getVcode(){
		vcode_layout.setVisibility(View.VISIBLE);
		vcode.setVisibility(View.GONE);
		progressbar_vcode.setVisibility(View.VISIBLE);
		VcodeService vService = new VcodeService(mContext);
		vService.getVcodeImageData(mHandler, replyInfoData.getImgurl(), Torvivex_lib_Global.getWebUrl());
	}
	
	@Override
	public void onClick(View v) {
		// The base class sees every click first; upload_control and send both lead to sendData.
		super.onClick(v);
		switch(v.getId()){
		case R.id.upload_control:
			sendData();
			break;
		case R.id.login_hint:
			goLogin(Global.REPLY_REQUEST_CODE);
			break;
		case R.id.load_layout:
			setView();
			break;
		case R.id.vcode:
			getVcode();
			break;
		case R.id.send:
			sendData();
			break;
		}
	}
	
	public void sendData(){
		// While a send is in flight, another tap only shows the progress instead of posting twice.
		if(isSending){
			showProgress();
		}else{
			// Only an empty string is refused, so a message of spaces passes.
			if("".equals(message.getText().toString())){
				showToastLong(R.string.message_hint);
				return;
			}
			// vcode stays null when sechash is "none", so postThread gets null rather than an
			// empty code.
			String vcode = null;
			if(!"none".equals(replyInfoData.getSechash())){
				vcode = edit_vcode.getText().toString();
				if("".equals(vcode)){
					showToastLong(R.string.no_vcode);
					return;
				}
			}
			postThread.setMessage(message.getText().toString());
			postThread.setVcode(vcode);
			
			postThread.setReplyUrl(replyUrl);
			
			// The picture is attached only if its preview is visible and its path tag is
			// non-empty.
			String picPath = (String) pic_img.getTag(R.id.post_thread_add_pic_pic_path_id);
			if(pic_img.getVisibility() == View.VISIBLE && picPath != null && !"".equals(picPath)){
				postThread.setNeedUpload(true);
				postThread.setPicPath(picPath);
			}
			// Set before the call so taps during the post land in the first branch.
			isSending = true;
			serviceInstance.postMsg(mHandler, postThread,replyInfoData,this);
		}
	}
}
