/*
 * Runs the cover screen. initView makes the cover layout the activity's content, finds its widgets
 * and sends touches on the layout to a gesture detector. setView asks CoverService for data, which
 * reports back through the handler. Message 4 brings a CoverBean whose text and image URL fill the
 * screen, and message 2 sets the bundled cover drawable. A right-to-left fling opens MainActivity
 * with the slide-left transition and finishes this activity. myGc drops the image and the
 * detector, so it belongs after the screen is no longer used.
 */
package com.torvivex.client.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvavio.mobileinfo.R;
import com.torvivex.client.activity.MainActivity;
import com.torvivex.client.bean.CoverBean;
import com.torvivex.client.service.CoverService;
import com.torvivex.client.util.ImageLoader;

import java.lang.ref.WeakReference;

public class CoverView implements GestureDetector.OnGestureListener,View.OnTouchListener{
	private GestureDetector mGestureDetector;
	/**
	 * Compared with MotionEvent x coordinates, so the distance is in pixels.
	 */
	private float FLING_MIN_DISTANCE = 200; // 最小滑动距离
	private static final float FLING_MIN_VELOCITY = 200;// 最小滑动速度
	private View cover_layout;
	private ImageView cover_img;
	private TextView cover_tv;
	private ProgressBar load_pb;
	private Activity mActivity;
	private CoverService coverService=null;
	public void initView(Context context) {
		mActivity=(Activity)context;
		mActivity.setContentView(com.torvivex.client.activity.R.layout.cover);
		cover_layout=mActivity.findViewById(com.torvivex.client.activity.R.id.cover_layout);
		cover_img=(ImageView)mActivity.findViewById(com.torvivex.client.activity.R.id.cover_img);
		cover_tv=(TextView)mActivity.findViewById(com.torvivex.client.activity.R.id.cover_tv);
		load_pb=(ProgressBar)mActivity.findViewById(com.torvivex.client.activity.R.id.load_pb);
		cover_layout.setOnTouchListener(this);  
	    // onDown returns false, so the long-clickable layout has to consume the down event itself;
	    // without that it would not receive the rest of the gesture, and flings could not be
	    // detected.
	    cover_layout.setLongClickable(true);
	    mGestureDetector = new GestureDetector(context,this);
	}
	
	public void SetDayAndNight() {
		
	}

	public void setView() {
		coverService=new CoverService();
		coverService.getData(handler,mActivity);
	}
	
	/**
	 * A Handler built with no Looper binds to the constructing thread, so the service's messages
	 * are handled on that thread.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				cover_img.setImageResource(R.drawable.cover);
				break;
			case 4:
				load_pb.setVisibility(View.GONE);
				// Assumes that the service puts a CoverBean in obj for message 4.
				CoverBean coverBean=(CoverBean) msg.obj;
				cover_tv.setText(coverBean.getCoverTv());
				
				ImageLoader imgLoader=new ImageLoader(mActivity);
				imgLoader.loadImage(coverBean.getImgUrl(), cover_img);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// The start x minus the end x must exceed 200, meaning a leftward swipe; for example, 600
		// to 350 gives 250, which passes. The horizontal speed in either direction must also
		// exceed 200 pixels per second.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE  && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			//判断滑动速度和距离
			Intent intent=new Intent();
	    	intent.setClass(mActivity, MainActivity.class);
	    	mActivity.startActivity(intent);
	    	mActivity.overridePendingTransition(com.torvivex.client.activity.R.anim.activity_left_in,
	    			com.torvivex.client.activity.R.anim.activity_left_out);
	    	mActivity.finish();
			
		} 
		// The result is false in every case, and navigation happens only as a side effect.
		return false;
	}
	
	public void myGc() {
		mGestureDetector=null;
		Drawable dr=cover_img.getDrawable();
		cover_img.setImageDrawable(null);
        cover_img=null;
        WeakReference<Drawable> wdr = new WeakReference<Drawable>(dr);  
        if(dr != null) {  
            // Clearing the callback unhooks the old drawable from the view it was drawn in.
            dr.setCallback(null);  
        }
        System.gc();
	}
}
