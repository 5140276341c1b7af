/*
 * Shows a three-page swipeable guide with a separate indicator image that changes to match the
 * selected page. In the default mode, tapping the third page calls the registered OnGuideListener.
 * When setView receives "showguide", that tap does nothing; a back button is shown instead, and it
 * calls the activity's onBackPressed.
 */
package com.torvivex.client.view;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.torvivex.client.activity.R;
import com.torvivex.client.adapter.Torvivex_lib_GuidePagerAdapter;

import java.util.ArrayList;

/**
 * 导流界面的显示控制
 * 
 */
public class Torvivex_lib_GuideView extends Torvivex_lib_BaseView {

	private ImageView pager;// 滑动容器
	/**
	 * Only the exact string "showguide" disables the third-page tap; the last-page toast appears
	 * only when this is null.
	 */
	private String showGuide;
	private OnGuideListener listener;

	// ------------------------------------------------
	// 初始化
	// ------------------------------------------------
	public Torvivex_lib_GuideView(Activity activity) {
		// The application context is used for inflating and toasts, and the activity is kept for
		// setContentView and back navigation.
		this.mContext = activity.getApplicationContext();
		this.mActivity = activity;
	}

	public void setView(String showtitlebar) {
		// 是否可跳转
		this.showGuide = showtitlebar;

		LayoutInflater inflater = LayoutInflater.from(mContext);
		// 获取滑动数组
		ArrayList<View> pagerViews = new ArrayList<View>();

		// 第一个页面
		View view1 = inflater.inflate(R.layout.torvivex_lib_guide_1, null);
		pagerViews.add(view1);

		// 第二个页面
		View view2 = inflater.inflate(R.layout.torvivex_lib_guide_2, null);
		pagerViews.add(view2);

		// 第三个页面
		View view3 = inflater.inflate(R.layout.torvivex_lib_guide_3, null);
		pagerViews.add(view3);

		ViewGroup guide = (ViewGroup) inflater.inflate(R.layout.torvivex_lib_guide, null);
		pager = (ImageView) guide.findViewById(R.id.guide_pager);

		// 滑动页
		ViewPager viewPager = (ViewPager) guide.findViewById(R.id.guide_view);

		// 设置视图
		mActivity.setContentView(guide);

		View guide_view_3 = view3.findViewById(R.id.guide_view_3);
		guide_view_3.setOnClickListener(this);

		// The listener set just above is removed again, so in this mode the third page ignores
		// taps.
		if ("showguide".equals(showtitlebar)) {
			guide_view_3.setOnClickListener(null);

			// 返回
			ImageView guideLeft = (ImageView) guide.findViewById(R.id.guide_left);
			guideLeft.setVisibility(View.VISIBLE);
			guideLeft.setOnClickListener(this);
		}
		// 创建自定义数组适配器
		Torvivex_lib_GuidePagerAdapter pageAdapter = new Torvivex_lib_GuidePagerAdapter(pagerViews);

		// 绑定滑动数组
		viewPager.setAdapter(pageAdapter);

		// 设置滑动页改变事件监听器
		viewPager.setOnPageChangeListener(new GuidePagerListener());
	}

	// -----------------------------------
	// 滑动页改变事件监听器
	// -----------------------------------
	class GuidePagerListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				pager.setImageResource(R.drawable.pager_1);
				break;
			case 1:
				pager.setImageResource(R.drawable.pager_2);
				break;
			case 2:
				pager.setImageResource(R.drawable.pager_3);
				if (null == showGuide) {
					Toast.makeText(mContext, R.string.torvivex_lib_click_to_home, 800).show();
				}
				break;
			default:
				break;
			}
		}
	}

	// ------------------------------------------------
	// 点击事件
	// ------------------------------------------------
	@Override
	public void onClick(View view) {
		super.onClick(view);
		// The third page forwards to the guide listener, and the back button closes the screen
		// through the activity.
		if (view.getId() == R.id.guide_view_3) {
			onGuideListener();
		}
		
		if (view.getId() == R.id.guide_left) {
			mActivity.onBackPressed();
		}
	}

	// ------------------------------------------------
	// 回调事件
	// ------------------------------------------------
	public interface OnGuideListener {
		void onGuide();
	}

	public void setOnGuideListener(OnGuideListener sListener) {
		this.listener = sListener;
	}

	/**
	 * With no listener registered, a tap on the third page has no effect.
	 */
	private void onGuideListener() {
		if (listener != null) {
			listener.onGuide();
		}
	}

}
