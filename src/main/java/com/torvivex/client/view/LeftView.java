/*
 * Wires the side menu. initView keeps the given root view and passes one shared click listener to
 * the name, sign, login, theme, save, message, track and settings views, so the caller tells them
 * apart by view id. setLoginTextView switches the login entry's label, and getImageView gives the
 * caller the avatar view to fill.
 */
package com.torvivex.client.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draritro.R;

public class LeftView{
	private View rootView;
	private ImageView leftUserPicture;
	private LinearLayout useName;
	private TextView useLogin;
	private View.OnClickListener onClickListener=null;
	
	public void initView(Context context,View view,View.OnClickListener onClickListener_) {
		rootView=view;
		onClickListener=onClickListener_;
		useName=(LinearLayout)rootView.findViewById(R.id.use_name);
		leftUserPicture=(ImageView)rootView.findViewById(R.id.left_user_picture);
		TextView useSign=(TextView)rootView.findViewById(R.id.use_sign);
		useLogin=(TextView)rootView.findViewById(R.id.use_login);
		LinearLayout useTheme=(LinearLayout)rootView.findViewById(R.id.use_theme);
		LinearLayout useSave=(LinearLayout)rootView.findViewById(R.id.use_save);
		LinearLayout useMsg=(LinearLayout)rootView.findViewById(R.id.use_message);
		LinearLayout useTrack=(LinearLayout)rootView.findViewById(R.id.use_track);
		ImageButton imgBtn=(ImageButton)rootView.findViewById(R.id.myset);
		useName.setOnClickListener(onClickListener);
		useSign.setOnClickListener(onClickListener);
		useLogin.setOnClickListener(onClickListener);
		useTheme.setOnClickListener(onClickListener);
		useSave.setOnClickListener(onClickListener);
		useMsg.setOnClickListener(onClickListener);
		useTrack.setOnClickListener(onClickListener);
		imgBtn.setOnClickListener(onClickListener);
	}
	
	public void setLoginTextView(boolean login){
		// Before initView, useLogin is null and the call does nothing.
		if(useLogin!=null){
			if(login){
				// true sets the login string and false sets login_out.
				useLogin.setText(R.string.login);
			}else{
				useLogin.setText(R.string.login_out);
			}
		}
	}

	/**
	 * Returns null until initView has run.
	 */
	public ImageView getImageView() {
		return leftUserPicture;
	}
	
}
