/*
 * Full-screen image gallery: it takes the tapped image URL and the image list from the intent,
 * finds the URL's index on a background task, and selects that position once the handler installs
 * the adapter. Selection changes come back through sendGalleryMsg, which posts code 4097 after 300
 * ms to update the "n / total" counter. BasicAsyncImgLoader.myGc runs both on entry and on
 * destroy.
 */
package com.torvivex.client.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torvivex.client.adapter.PicGalleryAdapter;
import com.torvivex.client.bean.ImgListBean;
import com.torvivex.client.bean.PostDetailTypeBean;
import com.torvivex.client.listener.GalleryListener;
import com.torvivex.client.task.AsyncTaskWithHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.BasicAsyncImgLoader;
import com.torvivex.client.view.AdGallery;

/**
 * 大图显示
 */
public class PicShowActivity extends Activity implements GalleryListener, AdapterView.OnItemSelectedListener
{
	/** 图片链接 */
	private String imgUrl;
	
	/** 图片集合 */
	private ImgListBean imgList = null;
	
	/** 图片画廊 */
	private AdGallery picGallery = null;
	
	/** 适配器 */
	private PicGalleryAdapter adapter = null;
	
	/** 当前页 */
	private TextView p_tv = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_show);
				
		p_tv = (TextView)findViewById(R.id.p_tv);
		
		BasicAsyncImgLoader.myGc();
		Intent intent = this.getIntent();
		imgUrl = intent.getStringExtra("imgUrl");
		imgList = (ImgListBean)intent.getSerializableExtra("imgList");
				
		picGallery = (AdGallery)findViewById(R.id.pic_gallery);
		picGallery.setSpacing(10);  //设置间距
		picGallery.setCallbackDuringFling(false);   //（设置当拖动时，是否调用onItemSelected方法）
		picGallery.setOnItemSelectedListener(this);	
		picGallery.init(this);
				
		initData();
	}
	
	private void initData()
	{
		AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(this, handler);
		asyncTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>()
		{
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task,Integer[] params) throws Exception 
			{
				// Linear search by URL; if nothing matches, imgPos ends equal to the list size,
				// which the counter shows as the first image.
				int imgPos = 0;
				for (PostDetailTypeBean dataBean : imgList.getImgList())
				{
					if (imgUrl.equals(dataBean.getMsg()))
					{
						break;
					}
					imgPos ++;
				}
				
				// The position is posted to the handler so that the adapter is created and set on
				// the main thread.
				Message msg = handler.obtainMessage();
				msg.what = 4;
				// 起始位置放大，使画廊可向两侧循环滑动
				msg.obj = 1000 * 100 * imgList.getImgList().size() + imgPos;
				handler.sendMessage(msg);
				
				return 0;
			}
    	});
    	asyncTask.execute(new Integer[]{0});
	}
	
	/** 界面消息处理  */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{	
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what)
			{
				case 4:
				{
					int imgPos = (Integer)msg.obj;
				
					adapter = new PicGalleryAdapter(PicShowActivity.this, imgList, picGallery);
					picGallery.setAdapter(adapter);
					picGallery.setSelection(imgPos);
					
					break;
				} 
				case 4097:
				{
					int p = (Integer)msg.obj;
					// Positions map onto real images modulo the data size, so any selected
					// position gives a counter between 1 and the total.
					String tx = (p % adapter.getDataSize() + 1) + " / " + adapter.getDataSize();
					p_tv.setText(tx);
					break;
				}
			}
		}     
    };

	/**
	 * With callbacks during flings turned off, this runs once a fling settles and routes the
	 * position through the gallery's listener instead of setting the text here.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
	{
		picGallery.gListener.sendGalleryMsg(4097, position);
	}

	public void onNothingSelected(AdapterView<?> parent) 
	{
		
	}

	public void sendGalleryMsg(int what, int obj) 
	{
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		// The 300 ms delay spaces the counter update after each selection.
		handler.sendMessageDelayed(msg, 300);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		BasicAsyncImgLoader.myGc();
	}
}
