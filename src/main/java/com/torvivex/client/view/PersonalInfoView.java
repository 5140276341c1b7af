package com.torvivex.client.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torvivex.client.activity.R;
import com.torvivex.client.bean.UserInfoDetailBean;
import com.torvivex.client.config.Global;
import com.torvivex.client.service.PersonalInfoService;
import com.torvivex.client.util.CommonUtil;

/**
 * 个人信息控制：登录用户自己的资料，先显示缓存再刷新
 */
public class PersonalInfoView extends UserInfoView {

	// ------------------------------------------------
	// 初始化
	// ------------------------------------------------
	@Override
	public void initView(Context context) {
		// Runs the base setup before the layout is bound. userSpaceUrl stays null here because
		// this screen loads through PersonalInfoService, not a space URL.
		super.initView(context);
		initInfoView(R.layout.personal_info, R.string.personal_info);
	}

	// ------------------------------------------------
	// 设置试图
	// ------------------------------------------------
	@Override
	public void setView() {
		// The handler can get 4100 with the cached profile and then 4 with the fresh one.
		new PersonalInfoService().initData(handler, mContext);
	}

	/**
	 * Besides showing the profile, keeps the avatar URL as the "userImgUrl" setting the left menu
	 * loads its picture from.
	 */
	@Override
	protected void setUserInfo(UserInfoDetailBean info) {
		super.setUserInfo(info);
		CommonUtil.saveSetUpInfo(mContext, "userImgUrl", info.getAvatarUrl());
	}

	// -----------------------------------------------------
	// 需要回调
	// -----------------------------------------------------
	@Override
	public void onViewResult(int requestCode, int resultCode, Intent data) {
		// 321 matches the request code passed to goLogin from the login hint.
		if (Activity.RESULT_OK == resultCode && requestCode == Global.PERSONAL_INFO_REQUEST_CODE) {
			// 登陆成功之后，重新加载数据
			login_hint.setVisibility(View.GONE);
			setView();
		}
	}

	// ------------------------------------------------
	// 监听事件
	// ------------------------------------------------
	@Override
	public void onClick(View v) {
		// The login hint is handled here and not passed on, because UserInfoView.onClick would
		// start a login with USER_INFO_REQUEST_CODE. Retry taps on load_layout still go to super,
		// which calls this class's setView.
		if (v == login_hint) {
			// 提示登陆
			goLogin(Global.PERSONAL_INFO_REQUEST_CODE);
		} else {
			super.onClick(v);
		}
	}
}
