/*
 * Provides the shared base for the post-writing screens: it lets the user attach a picture from
 * the camera or gallery, shows its upload state, and shows posting results. Tapping add_picture
 * opens a popup whose buttons start the camera or gallery activity. The result comes back through
 * onViewResult to AddPicService, which replies on handler with codes 8195–8197. The
 * UploadPicListener callbacks forward to the same handler as codes 16385–16389, and the final
 * response is stored in postThread. mHandler receives posting and captcha messages with codes 1–7.
 * The camera file paths and isTakePicture are saved and restored so a camera result survives the
 * activity being recreated.
 */
package com.torvivex.client.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvivex.client.activity.R;
import com.torvivex.client.bean.PostThreadBean;
import com.torvivex.client.bean.ReplyInfoDataBean;
import com.torvivex.client.bean.UploadPicResponseBean;
import com.torvivex.client.config.Global;
import com.torvivex.client.imagebrowse.BitmapDisplayer;
import com.torvivex.client.imagebrowse.FadeInBitmapDisplayer;
import com.torvivex.client.listener.UploadPicListener;
import com.torvivex.client.service.AddPicService;
import com.torvivex.client.util.CommonUtil;

import java.io.File;

/**
 * 发表基类
 */
public class PostBaseView extends BaseView implements UploadPicListener{
	protected RelativeLayout upload_pic_layout;
	protected ImageView pic_img;
	protected RelativeLayout upload_state_layout;
	protected ImageButton upload_control;
	protected TextView progress_view;
	
	protected ImageView vcode;protected ProgressBar progressbar_vcode;
	
	protected ImageView add_picture;
	protected ImageView add_face;
	
	/**
	 * Both paths are set together in takePicture just before the camera starts. Only then can
	 * onViewResult process a camera result; a null in either one gives the error toast.
	 */
	protected String picTmpFilePath=null;//临时图片保存路径
	protected String picFilePath=null;//图片保存路径
	
	/**
	 * Holds the upload result from handler (success flag and response); the subclass adds subject,
	 * message, captcha and type before posting.
	 */
	protected PostThreadBean postThread=new PostThreadBean();//发表信息
	
	/**
	 * While true, a tap on add picture only shows the progress dialog again. mHandler codes 2, 4
	 * and 5 set it back to false.
	 */
	protected boolean isSending=false;//是否正在发表
	
	protected ReplyInfoDataBean replyInfoData=null;
	
	/**
	 * Set to true when the camera starts and saved with the instance state, so a restored activity
	 * replays the camera result.
	 */
	protected boolean isTakePicture=false;
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch(id){
		case R.id.take_pic://拍照
			takePicture();
			// Null-checked because these buttons only exist inside popDialog, which
			// openAddPicDialog creates.
			if(popDialog!=null){
				popDialog.dismiss();
			}
			break;
		case R.id.open_photo://打开相册
			openPhoto();
			if(popDialog!=null){
				popDialog.dismiss();
			}
			break;
		case R.id.add_picture://添加图片
			if(isSending){
				showProgress();
				break;
			}
			openAddPicDialog();
			break;
		}
	}

	protected void onViewResult(int requestCode, int resultCode, Intent data) {
		// The camera writes to the EXTRA_OUTPUT file and not to data, so this branch ignores data.
		// It needs both saved paths and checks that the temporary file really exists.
		if(resultCode==Activity.RESULT_OK && requestCode==Global.TAKE_PICTURE_REQUEST_CODE){//拍照返回
			if(picFilePath!=null && picTmpFilePath!=null){
				File picTmpFile= new File(picTmpFilePath);
				if(picTmpFile.exists()){
					AddPicService.getInstance().addPic(mContext, handler, picTmpFilePath, picFilePath);
				}else{
					showToastShort(R.string.add_pic_error);
				}
			}else{
				showToastShort(R.string.add_pic_error);
			}
		}else if(resultCode==Activity.RESULT_OK && requestCode==Global.OPEN_PHOTO_REQUEST_CODE){//相册返回
			if(data!=null){
				AddPicService.getInstance().addPic(mContext, handler, data);
			}else{
				showToastShort(R.string.add_pic_error);
			}
		}
	}

	protected void onSaveInstanceState(Bundle outState) {
		// The camera app runs in front, so these values must survive if this activity is destroyed
		// and recreated before the result arrives.
		outState.putBoolean("isTakePicture", isTakePicture);
		outState.putString("picFilePath", picFilePath);
		outState.putString("picTmpFilePath", picTmpFilePath);
	}

	 @SuppressLint("NewApi")
	  protected void onRestoreInstanceState(Bundle savedInstanceState) {
	  isTakePicture=savedInstanceState.getBoolean("isTakePicture", false);
	  picFilePath=savedInstanceState.getString("picFilePath", null);
	  picTmpFilePath=savedInstanceState.getString("picTmpFilePath", null);
	  // Replays the camera result as RESULT_OK with null data. onViewResult then goes ahead only
	  // if the temporary file exists.
	  if(isTakePicture){
	    onViewResult(Global.TAKE_PICTURE_REQUEST_CODE, Activity.RESULT_OK,null);
	   }
	}

	protected Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1://发表帖子
				showProgress();
				pd.setMessage(mContext.getString(R.string.send_ing));
				break;
			case 2://发表帖子失败
				isSending=false;
				showToastLong(R.string.send_fail);
				dismissProgress();
				break;
			// Hides the dialog but, unlike codes 2, 4 and 5, leaves isSending as it is.
			case 3://发表帖子完成
				//发表完成，UI处理
				dismissProgress();
				break;
			case 4://发表帖子成功
				isSending=false;
				showToastLong(R.string.send_success);
				mActivity.setResult(Activity.RESULT_OK);
				mActivity.finish();
				PostBaseView.this.onBackPressed();
				break;
			case 5://发表帖子错误消息
				isSending=false;
				String fmsg=(String) msg.obj;
				// A null or empty server message falls back to the generic send_fail text.
				if(fmsg==null||"".equals(fmsg)){
					showToastLong(R.string.send_fail);
				}else{
					showToastLong(fmsg);
				}
				break;
			case 6://验证码获取成功
				progressbar_vcode.setVisibility(View.GONE);
				vcode.setVisibility(View.VISIBLE);
				Bitmap bitmap = (Bitmap) msg.obj;
				vcode.setImageBitmap(bitmap);
				break;	
			case 7://获取帖子回复信息
				replyInfoData=(ReplyInfoDataBean) msg.obj;
				break;
			}
		}
		
	};
	
	protected Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// A newly chosen picture clears any earlier upload result, so an old response is not
			// reused. The path is tagged on pic_img, where the subclass reads it before posting.
			case 8195://获取帖子添加图片的临时路径
				postThread.setSuccess(false);
				postThread.setUploadPicResponse(null);
				upload_pic_layout.setVisibility(View.VISIBLE);
				pic_img.setVisibility(View.VISIBLE);
				upload_state_layout.setVisibility(View.GONE);
				upload_control.setVisibility(View.GONE);
				String fPath=(String) msg.obj;
				pic_img.setTag(R.id.post_thread_add_pic_pic_path_id, fPath);
				progress_view.setTag(fPath);
				break;
			case 8196://获取帖子添加图片的缩略图
				Bitmap thump=(Bitmap) msg.obj;
				 // Fades the thumbnail in over 500 ms.
				 BitmapDisplayer bmpDisplay = new FadeInBitmapDisplayer(
	                        500);
	                bmpDisplay.display(thump, pic_img);
				 break;
			case 8197://获取帖子添加图片的临时路径错误
				showToastShort(R.string.add_pic_error);
				break;
			case 16385://开始
				String progress=(String) msg.obj;
				upload_state_layout.setVisibility(View.VISIBLE);
				upload_control.setVisibility(View.GONE);
				progress_view.setText(progress);
				break;
			case 16386://进行
				progress=(String) msg.obj;
				progress_view.setVisibility(View.VISIBLE);
				progress_view.setText(progress);
				break;
			case 16387://上传完成
				progress=(String) msg.obj;
				progress_view.setText(progress);
				break;
			// Shows upload_control so the user can try again.
			case 16388://上传失败
				upload_control.setVisibility(View.VISIBLE);
				break;
			case 16389://上传成功
				UploadPicResponseBean uploadPicResponse=(UploadPicResponseBean) msg.obj;
				postThread.setSuccess(true);
				postThread.setUploadPicResponse(uploadPicResponse);
				break;
			}
		}
		
	};
	
	/**
	 * The popup is focusable, and a background drawable is set, so a touch outside it dismisses
	 * it. It is shown over the title bar. Button clicks go to onClick, which starts the camera or
	 * gallery and then dismisses the popup.
	 */
	protected void openAddPicDialog(){
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.add_pic_tis_layout, null);
		LinearLayout dialogTip = (LinearLayout) view.findViewById(R.id.add_pic_tis_layout);
		dialogTip.setOnClickListener(this);
		Button takePic = (Button) view.findViewById(R.id.take_pic);
		Button openPhoto = (Button) view.findViewById(R.id.open_photo);
		popDialog = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popDialog.setBackgroundDrawable(new BitmapDrawable());
		popDialog.showAtLocation((View) mActivity.findViewById(R.id.title_bar),
				Gravity.CENTER_HORIZONTAL, 0, 0);
		popDialog.update();
		takePic.setOnClickListener(this);
		openPhoto.setOnClickListener(this);
	}
	
	/**
	 * 拍照
	 */
	protected void takePicture(){
		// Stops with the no_sdcard toast if there is no SD card or if either file cannot be
		// created. The paths and isTakePicture are stored only once both files exist.
		if(!CommonUtil.hasSDCard()){
			showToastShort(R.string.no_sdcard);
		}else{
			Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("orientation", 0);
			File picFile= AddPicService.getInstance().createPicFile(mContext);
			if(picFile==null){
				showToastShort(R.string.no_sdcard);
			}else{
				File picTmpFile= AddPicService.getInstance().createPicTmpFile(picFile.getName());
				if(picTmpFile!=null){
					picFilePath=picFile.getPath();
					picTmpFilePath=picTmpFile.getPath();
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picTmpFile));
					isTakePicture=true;
					mActivity.startActivityForResult(intent, Global.TAKE_PICTURE_REQUEST_CODE);
					onGoTransition();
				}else{
					showToastShort(R.string.no_sdcard);
				}
			}
		}
	}
	
	/**
	 * 打开相册
	 */
	protected void openPhoto(){
		if(!CommonUtil.hasSDCard()){
			showToastShort(R.string.no_sdcard);
		}else{
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			mActivity.startActivityForResult(intent,Global.OPEN_PHOTO_REQUEST_CODE);
			onGoTransition();
			
		}
	}
	
	/**
	 * Each upload callback only posts its code and payload to handler, so widgets are changed on
	 * the handler's thread whatever thread calls it; picTag is ignored.
	 */
	@Override
	public void onUploadPicStart(String picTag,String progress) {
		Message msg=handler.obtainMessage(16385,progress);
		handler.sendMessage(msg);
	}

	@Override
	public void onUploadPicProgress(String picTag,String progress) {
		Message msg=handler.obtainMessage(16386,progress);
		handler.sendMessage(msg);
	}

	@Override
	public void onUploadPicComplete(String picTag,String progress) {
		Message msg=handler.obtainMessage(16387,progress);
		handler.sendMessage(msg);
	}

	@Override
	public void onUploadPicError(String picTag,String progress) {
		Message msg=handler.obtainMessage(16388,progress);
		handler.sendMessage(msg);
	}

	@Override
	public void onUploadPicResponse(String picTag,UploadPicResponseBean uploadPicResponse) {
		Message msg=handler.obtainMessage(16389,uploadPicResponse);
		handler.sendMessage(msg);
	}

}
