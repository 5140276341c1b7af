package com.torvivex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvivex.client.bean.ImgListBean;
import com.torvivex.client.bean.PostDetailTypeBean;
import com.torvivex.client.imagebrowse.ImagePagerAdapter;
import com.torvivex.client.imagebrowse.TorvivexViewPager;
import com.torvivex.client.service.CopyFileService;
import com.torvivex.client.task.AsyncTaskWithoutHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.BasicAsyncImgLoader;

/**
 * 功能描述：图片浏览
 */
public class ImageBrowseActivity extends BaseActivity {
	
	private ImgListBean imgList = null;
	private TorvivexViewPager imgPager = null;
	private String imgUrl = null;
	private TextView p_tv = null;
	private ProgressBar loading = null;
	private ImagePagerAdapter adapter = null;
	private TextView save = null;

	/**
	 * 功能描述：每次加载得数据
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_browser);
		// The shared image cache is cleared on entry and again in onDestroy.
		BasicAsyncImgLoader.myGc();
		Intent intent = getIntent();
		imgUrl = intent.getStringExtra("imgUrl");
		imgList = (ImgListBean) intent.getSerializableExtra("imgList");
		leftBtn = (ImageView) findViewById(R.id.btn_left);
		leftBtn.setOnClickListener(this);
		save = (TextView) findViewById(R.id.save);
		save.setOnClickListener(this);
		p_tv = (TextView) findViewById(R.id.p_tv);
		loading = (ProgressBar) findViewById(R.id.data_loading);
		imgPager = (TorvivexViewPager) findViewById(R.id.img_pager);
		initData();
	}

	private void initData(){
		AsyncTaskWithoutHandler asyncTask = new AsyncTaskWithoutHandler(this);
		asyncTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task,
					Integer[] params) throws Exception {
				//利用图片得url获取得点击postion
				int imgPos = 0;
				// imgUrl must be non-null. If no entry matches, imgPos ends equal to the list
				// size, one past the last page.
				for(PostDetailTypeBean dataBean : imgList.getImgList()){
					if(imgUrl.equals(dataBean.getMsg())){
						break;
					}
					++imgPos;
				}
				// The position goes back through the handler with what 4, so the adapter is built
				// on the thread that created the handler.
				Message msg = handler.obtainMessage();
				msg.what = 4;
				msg.obj = imgPos;
				handler.sendMessage(msg);
				return 0;
			}
		});
		asyncTask.execute(0);
	}
	/**
	 * 功能描述：设置图片得数量
	 */
	private void setPTv(int p) {
		// The position is zero-based, so page 0 of 5 shows "1 / 5".
		String tx = (p + 1) + " / " + adapter.getDataSize();
		p_tv.setText(tx);
	}

	class PagerChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Scroll callbacks are unused; only page selection updates the counter.
		 */
		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int arg0) {
			setPTv(arg0);
		}
	}

	/**
	 * 功能描述：图片下载
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.save:
			copyFile();
			break;
		}
	}

	/**
	 * 功能描述：复制图片到SDCard
	 */
	private void copyFile() {
		CopyFileService.getInstance().initService(this);
		// Saves the image on the page currently shown. The outcome arrives as a message on
		// handler, which maps each code to a toast.
		CopyFileService.getInstance().copyFile(handler, imgList.getImgList().get(imgPager.getCurrentItem()).getMsg());
	}

	/**
	 * Created at field initialisation on the thread that runs onCreate, so its messages run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4101:
				showToastShort(R.string.no_sdcard);
				break;

			case 4099: {
				String path = (String)msg.obj;
				showToastLong(getString(R.string.save_success) + path);
				break;
			}

			case 4102: {
				showToastShort(R.string.save_error);
				break;
			}

			case 4103: {
				showToastShort(R.string.no_pic_for_save);
				break;
			}

			case 2: {
				showToastShort(R.string.save_error);
				break;
			}

			case 4: {
				int imgPos = (Integer)msg.obj;
				adapter = new ImagePagerAdapter(ImageBrowseActivity.this, imgList.getImgList(), imgPager);
				imgPager.setAdapter(adapter);
				imgPager.setOnPageChangeListener(new PagerChangeListener());
				// setCurrentItem必须在setAdapter之后调用，否则该方法不会产生效果
				imgPager.setCurrentItem(imgPos);
				// Sets the counter for the starting page; later swipes update it through
				// onPageSelected.
				setPTv(imgPos);
				loading.setVisibility(View.GONE);
				break;
			}
			}
		}
	};
	
	/**
	 * 功能描述：释放ImageCache
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BasicAsyncImgLoader.myGc();
	}
}
