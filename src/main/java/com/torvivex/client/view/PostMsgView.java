/*
 * Runs the screen for writing a new forum thread. It loads form settings from dataInfoUrl, may
 * show a captcha and a theme-type picker, checks the input, and passes the post to PostMsgService.
 * initView must run first to bind the widgets. setView then asks the service for form data. The
 * result arrives on loadHandler, where code 4 stores postdatainfo and calls initData. Posting and
 * captcha replies arrive on the inherited mHandler, and picture replies on the inherited handler.
 * On recreation the saved postdatainfo lets restoreView skip the network load; without it setView
 * loads everything again.
 */
package com.torvivex.client.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvivex.client.activity.R;
import com.torvivex.client.bean.PostDetailDataInfo;
import com.torvivex.client.bean.PostThemeType;
import com.torvivex.client.config.Global;
import com.torvivex.client.service.PostMsgService;
import com.torvivex.client.service.VcodeService;
import com.cytavik.Torvivex_lib_Global;

import java.util.List;

/**
 * 发表论坛帖子
 */
public class PostMsgView extends PostBaseView {
	/**
	 * Passed to the service on every setView call and written to the saved instance state.
	 */
	private String dataInfoUrl;//界面信息的获取地址
	private LinearLayout vcode_layout;
	
	private TextView send;//发表按钮
	
	private PopupWindow themeWin;
	
	private TextView theme_type;//主题分类
	
	
	private EditText subject;//主题
	private EditText message;//正文
	private EditText edit_vcode;//验证码填写框
	private View msg_layout;//内容布局
	
	/**
	 * Almost every later step reads this. It comes from loadHandler code 4 or from the saved
	 * state, and it stays null until one of those happens.
	 */
	private PostDetailDataInfo postdatainfo;//初始化界面信息
	
	private PostMsgService serviceInstance;//数据获取
	
	private ThemeListAdapter themeAdapter;//主题分类列表适配器
	
	/**
	 * Receives the form-loading results from PostMsgService.initData.
	 */
	private Handler loadHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1://开始加载
				showLoadingView();
				break;
			case 2://加载失败
				loadingErrorView();
				break;
			// msg_layout stays hidden until now. The form therefore cannot be submitted before
			// postdatainfo exists, which sendData dereferences.
			case 4://加载成功
				dismissLoadingView();
				msg_layout.setVisibility(View.VISIBLE);
				postdatainfo=(PostDetailDataInfo) msg.obj;
				initData();
				break;
			// Shows the server's hint and the underlined login link; tapping it calls goLogin with
			// POST_REQUEST_CODE.
			case 6://需要登录，显示提示和登录入口
				loadingErrorView();
				String hintMsg=(String) msg.obj;
				load_tv.setText(hintMsg);
				login_hint.setVisibility(View.VISIBLE);
				break;
			case 7://加载出错，显示提示
				loadingErrorView();
				hintMsg=(String) msg.obj;
				load_tv.setText(hintMsg);
				break;
			}
		}
	};
	
	/**
	 * Must run before setView or restoreView, since those and all handlers use the widgets bound
	 * here. The form, picture preview and login link start hidden, and the face button stays
	 * hidden.
	 */
	public void initView(Context context,String infoUrl) {
		super.initView(context);
		mActivity.setContentView(R.layout.post_msg);
		dataInfoUrl=infoUrl;
		//title
		title=(TextView) mActivity.findViewById(R.id.title_text);
		title.setText(R.string.post_msg_title);
		TextView title_image=(TextView) mActivity.findViewById(R.id.title_image);
		title_image.setVisibility(View.GONE);
		leftBtn=(ImageView) mActivity.findViewById(R.id.btn_left);
		leftBtn.setVisibility(View.VISIBLE);
		ImageView mainBtbLeft=(ImageView) mActivity.findViewById(R.id.main_btn_left);
		mainBtbLeft.setVisibility(View.GONE);
		TextView barMsgCount=(TextView) mActivity.findViewById(R.id.bar_msg_count);
		barMsgCount.setVisibility(View.GONE);
		send=(TextView) mActivity.findViewById(R.id.send);
		leftBtn.setImageResource(R.drawable.back);
		leftBtn.setBackgroundResource(R.drawable.barbut_selector);
		send.setBackgroundResource(R.drawable.stroke_btn);
		send.setText(R.string.send);
		leftBtn.setOnClickListener(this);
		send.setOnClickListener(this);
		
		vcode_layout=(LinearLayout) mActivity.findViewById(R.id.vcode_layout);
		vcode=(ImageView) mActivity.findViewById(R.id.vcode);
		vcode.setOnClickListener(this);
		theme_type=(TextView) mActivity.findViewById(R.id.theme_type);
		progressbar_vcode=(ProgressBar) mActivity.findViewById(R.id.progressbar_vcode);
		edit_vcode=(EditText) mActivity.findViewById(R.id.edit_vcode);
		subject=(EditText) mActivity.findViewById(R.id.subject);
		message=(EditText) mActivity.findViewById(R.id.message);
		topView=(LinearLayout) mActivity.findViewById(R.id.top_view);
		load_layout=(LinearLayout) mActivity.findViewById(R.id.load_layout);
		load_pb=(ProgressBar) mActivity.findViewById(R.id.load_pb);
		load_tv=(TextView) mActivity.findViewById(R.id.load_tv);
		load_layout.setOnClickListener(this);
		login_hint=(TextView) mActivity.findViewById(R.id.login_hint);
		login_hint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		login_hint.setOnClickListener(this);
		login_hint.setVisibility(View.GONE);
		msg_layout=mActivity.findViewById(R.id.msg_layout);
		msg_layout.setVisibility(View.GONE);
		add_picture=(ImageView) mActivity.findViewById(R.id.add_picture);
		add_picture.setOnClickListener(this);
		add_face=(ImageView) mActivity.findViewById(R.id.add_face);
		add_face.setVisibility(View.GONE);
		add_face.setOnClickListener(this);
		pic_img=(ImageView) mActivity.findViewById(R.id.pic_img);
		pic_img.setVisibility(View.GONE);
		upload_pic_layout=(RelativeLayout) mActivity.findViewById(R.id.upload_pic_layout);
		upload_state_layout=(RelativeLayout) mActivity.findViewById(R.id.upload_state_layout);
		upload_control=(ImageButton) mActivity.findViewById(R.id.upload_control);
		progress_view=(TextView) mActivity.findViewById(R.id.progress_view);
		upload_control.setOnClickListener(this);
	}
	/**
	 * Called on first display, on a tap of the load layout to retry, after a successful login, and
	 * on restore when no form data was saved. Each time the shared service is re-initialised with
	 * this context.
	 */
	public void setView() {
		serviceInstance=PostMsgService.getInstance();
		serviceInstance.initService(mContext);
		serviceInstance.initData(loadHandler, dataInfoUrl);
	}
	
	/**
	 * Unlike the loadHandler path, this does not call initData, so no new captcha image is
	 * requested.
	 */
	public void restoreView(){
		serviceInstance=PostMsgService.getInstance();
		serviceInstance.initService(mContext);
		msg_layout.setVisibility(View.VISIBLE);
		restoreData();
	}
	
	/**
	 * A sechash of "none" means no captcha; any other value fetches the captcha image. When theme
	 * types exist, the first one is preselected, and its id is stored as the tag that sendData
	 * reads.
	 */
	private void initData(){
		if(!"none".equals(postdatainfo.getSechash())){
			getVcode();
		}
		if(postdatainfo.getThemetype()!=null && postdatainfo.getThemetype().size()>0){
			theme_type.setVisibility(View.VISIBLE);
			theme_type.setOnClickListener(this);
			theme_type.setText(postdatainfo.getThemetype().get(0).getTypeName());
			theme_type.setTag(postdatainfo.getThemetype().get(0).getTypeId());
		}
	}
	private void restoreData(){
		// Resets the theme selection to the first entry rather than keeping the user's earlier
		// choice.
		if(postdatainfo.getThemetype()!=null && postdatainfo.getThemetype().size()>0){
			theme_type.setVisibility(View.VISIBLE);
			theme_type.setOnClickListener(this);
			theme_type.setText(postdatainfo.getThemetype().get(0).getTypeName());
			theme_type.setTag(postdatainfo.getThemetype().get(0).getTypeId());
		}
	}
	
	/**
	 * The base class saves the camera paths. postdatainfo is stored as a Serializable so the form
	 * can come back without another network load.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("postdatainfo", postdatainfo);
		outState.putString("dataInfoUrl", dataInfoUrl);
	}
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// postdatainfo is read before restoreView because restoreData dereferences it; form data
		// that had not loaded yet, or failed to, is loaded again. The base restore runs last so a
		// pending camera result is replayed after the views are ready.
		postdatainfo=(PostDetailDataInfo) savedInstanceState.getSerializable("postdatainfo");
		if(postdatainfo==null){
			setView();
		}else{
			restoreView();
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Hides the image and shows the spinner until mHandler code 6 swaps them back. Tapping the
	 * image runs this again to get a new captcha.
	 */
	private void getVcode(){
		vcode_layout.setVisibility(View.VISIBLE);
		vcode.setVisibility(View.GONE);
		progressbar_vcode.setVisibility(View.VISIBLE);
		VcodeService vService=new VcodeService(mContext);
		vService.getVcodeImageData(mHandler,postdatainfo.getImgurl(),Torvivex_lib_Global.getWebUrl());
	}
	@Override
	public void onViewResult(int requestCode, int resultCode, Intent data) {
		// The request code matches goLogin(Global.POST_REQUEST_CODE); after logging in the form data is loaded again.
		if(resultCode==Activity.RESULT_OK && requestCode==Global.POST_REQUEST_CODE){//登录回来
			login_hint.setVisibility(View.GONE);
			setView();
		}
		// The base class handles the camera and gallery request codes, so every result is passed
		// on to it after the login check.
		super.onViewResult(requestCode, resultCode, data);
	}
	@Override
	public void onClick(View v) {
		// The base class handles the picture buttons first; the ids below are the ones specific to
		// this screen.
		super.onClick(v);
		int id = v.getId();
		switch(id){
		// The retry button on a failed upload calls sendData again, which submits the whole post
		// once more.
		case R.id.upload_control://上传图片
			sendData();
			break;
		case R.id.login_hint://未登录提醒
			goLogin(Global.POST_REQUEST_CODE);
			break;
		case R.id.load_layout://下载内容    
			setView();
			break;
		case R.id.vcode://验证码
			getVcode();
			break;
		case R.id.theme_type://主题分类
			openThemeWin();
			break;
		case R.id.send://发表按钮
			sendData();
			break;
			
		}
	}
	/**
	 * Builds a new adapter on each open. The popup is as wide as theme_type and sits just below
	 * it: if theme_type is at window position (20, 300) and is 48 tall, the popup's top-left is
	 * (20, 348).
	 */
	private void openThemeWin(){
		View view= LayoutInflater.from(mContext).inflate(R.layout.sub_forum_pop_win, null);
		ListView sub_forum_list=(ListView) view.findViewById(R.id.sub_forum_list);
		themeAdapter=new ThemeListAdapter(postdatainfo.getThemetype());
		sub_forum_list.setAdapter(themeAdapter);
		sub_forum_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				themeWin.dismiss();
				// The adapter shows the same list in the same order, so the clicked position
				// indexes it directly.
				PostThemeType themeType=postdatainfo.getThemetype().get(position);
				theme_type.setText(themeType.getTypeName());
				theme_type.setTag(themeType.getTypeId());
			}
        });
		themeWin= new PopupWindow(view, theme_type.getWidth(), LayoutParams.WRAP_CONTENT, true);
		themeWin.setBackgroundDrawable(new BitmapDrawable());
		int[] location=new int[2];
		theme_type.getLocationInWindow(location);
        themeWin.showAtLocation((View) mActivity.findViewById(R.id.post_msg_view), Gravity.LEFT|Gravity.TOP, location[0], location[1]+theme_type.getHeight());
        themeWin.update();
	}
	
	/**
	 * Checks run in order, and the first one that fails shows its toast and stops. A subject or
	 * message counts as empty only if it is exactly "", so text made only of spaces passes.
	 */
	public void sendData(){
		if(isSending){
			showProgress();
			return;
		}
		if("".equals(subject.getText().toString())){
			showToastLong(R.string.subject_hint);
			return;
		}
		if("".equals(message.getText().toString())){
			showToastLong(R.string.message_hint);
			return;
		}
		// Stays null when the form has no captcha; otherwise it must be filled in.
		String vcode=null;
		if(!"none".equals(postdatainfo.getSechash())){
			vcode=edit_vcode.getText().toString();
			if("".equals(vcode)){
				showToastLong(R.string.no_vcode);
				return;
			}
		}
		// Stays null when there are no theme types. A tag that prints as "0" is rejected: a
		// selected type with id 0 gives typeid "0", which shows choose_theme.
		String typeid=null;
		if(postdatainfo.getThemetype()!=null&& postdatainfo.getThemetype().size()>0){
			typeid=String.valueOf(theme_type.getTag());
			if("0".equals(typeid)){
				showToastLong(R.string.choose_theme);
				return;
			}
		}
		postThread.setSubject(subject.getText().toString());
		postThread.setMessage(message.getText().toString());
		postThread.setVcode(vcode);
		postThread.setTypeid(typeid);
		String picPath=(String) pic_img.getTag(R.id.post_thread_add_pic_pic_path_id);
		// The picture is attached only while its preview is visible and a non-empty path is tagged
		// on it.
		if(pic_img.getVisibility()==View.VISIBLE && picPath!=null && !"".equals(picPath)){
			postThread.setNeedUpload(true);
			postThread.setPicPath(picPath);
		}
		// Set before the call so that repeated taps only show the progress dialog. This view is
		// passed as the UploadPicListener for the upload callbacks.
		isSending=true;
		serviceInstance.postMsg(mHandler, postThread, postdatainfo,this);
	}
	
	/**
	 * 主题分类适配器
	 */
	private class ThemeListAdapter extends BaseAdapter {
		private List<PostThemeType> mData;
		public ThemeListAdapter(List<PostThemeType> list) {
			mData = list;
		}
		@Override
		public int getCount() {
			return mData != null ? mData.size() : 0;
		}
		@Override
		public Object getItem(int position) {
			return mData != null ? mData.get(position) : new Object();
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Creates a styled TextView only when no view can be reused, and keeps it in a
			// ViewHolder tag. Reused rows only have their text replaced.
			if (convertView == null) {
				ViewHolder viewholder = new ViewHolder();
				convertView = new TextView(mContext);
				viewholder.tv = (TextView) convertView;
				viewholder.tv.setPadding(15,15,15,15);
				viewholder.tv.setTextSize(20);
				viewholder.tv.setTextColor(Color.BLACK);
				convertView.setTag(viewholder);
			}
			TextView tv= ((ViewHolder) convertView.getTag()).tv;
			PostThemeType theme = mData.get(position);
			tv.setText(theme.getTypeName());
			return convertView;
		}
		public final class ViewHolder {
			public TextView tv;
		}
	}
}
