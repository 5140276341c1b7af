/*
 * Feeds a ListView with the rows of one thread, where each row is an author header, a text
 * paragraph, a picture, or an image in the view_holder_4 layout. getItemViewType maps each bean's
 * item type to one of four layouts, and getView inflates or reuses the matching holder before
 * binding text, images and click handlers. setHeaderView fills a header with the title and an ad
 * gallery that AdService feeds through a callback; tapping an ad opens its web address. Text sizes
 * come from a stored setting and are applied by setTxSize according to each TextView's tag, and
 * myGc stops the ad timer when the page goes away.
 */
package com.torvivex.client.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvivex.client.activity.ImageBrowseActivity;
import com.torvivex.client.activity.R;
import com.torvivex.client.activity.UserInfoActivity;
import com.torvivex.client.bean.AdBean;
import com.torvivex.client.bean.PostDetailTypeBean;
import com.torvivex.client.bean.PostDetialListBean;
import com.torvivex.client.bean.ThreadDetailBean;
import com.torvivex.client.service.AdService;
import com.torvivex.client.util.AsyncLoadImgSoftCache;
import com.torvivex.client.util.BasicAsyncImgLoader;
import com.torvivex.client.util.CommonUtil;
import com.torvivex.client.util.LogUtil;
import com.torvivex.client.view.AdGallery;

import java.util.List;

/**
 * 主题详细页面适配器
 */
public class ThreadDetailAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	/** 上下文 */
	private Context mContext = null;

	/** 列表数据 */
	private PostDetialListBean mData = null;
	/**广告Adapter**/
	private AdGalleryAdapter adAdapter = null;
	/**广告**/
	private AdGallery adGallery = null;

	private ListView lv;

	private PopupWindow replyTip;

	/** 加载布局 */
	private LayoutInflater mInflater;
	/**
	 * These values serve both as the item-type codes read from ThreadDetailBean and as ListView
	 * view-type indices, so they must stay within 0..3 to match getViewTypeCount.
	 */
	private final int TYPE_1 = 0;
	private final int TYPE_2 = 1;
	private final int TYPE_3 = 2;
	private final int TYPE_4 = 3;

	/**
	 * When false, picture rows get no image, click listener or load; rows of the other layouts are
	 * unaffected.
	 */
	private boolean isShowImg = true;
	/**字号**/
	private String tx_size = "m";

	/**
	 * 类构造
	 * 
	 * @param c
	 *            上下文
	 * @param data
	 *            数据
	 */
	public ThreadDetailAdapter(Context c, PostDetialListBean data,
			ListView listView) {
		mContext = c;
		mData = data;
		lv = listView;
		// 设置向控件资源类
		mInflater = LayoutInflater.from(mContext);
		// Only the exact string "false" turns images off, so a missing or different setting leaves
		// them on.
		if("false".equals(CommonUtil.getSetUpInfo(mContext, "img_on_off"))){
			isShowImg = false;
		}
		// Read once here; later changes arrive only through setTx_size.
		tx_size = CommonUtil.getDetailTxContentSize(mContext);
	}

	public void setHeaderView(LinearLayout headView, String postTitle, Handler mHandler){
		//帖子标题
		TextView post_title = (TextView) headView.findViewById(R.id.postlist_top);
		adGallery = (AdGallery) headView.findViewById(R.id.ad_gallery);
		// The gallery stays hidden until the first ad list arrives in the callback below.
		adGallery.setVisibility(View.GONE);
		adGallery.setSpacing(10);
		adGallery.setOnItemClickListener(this);
		// The tag must be set before setTxSize, which picks the title dimensions from it.
		post_title.setTag("title");
		setTxSize(post_title);
		post_title.setText(postTitle);
		AdService adService = AdService.getInstance();
		adService.initService(mContext);
		adService.showAdData(mHandler, false, new AdService.AdDataCallback() {
			@Override
			public void getAdData(List<AdBean> adList) {
				// The callback may arrive after myGc; it cleared adGallery too, so a closed page
				// builds no adapter and starts no timer.
				if(adGallery != null){
					// The first delivery builds the adapter and shows the gallery; later
					// deliveries only swap the data and restart the timer on the same adapter.
					if(adAdapter == null){
						adGallery.setVisibility(View.VISIBLE);
						adAdapter = new AdGalleryAdapter(mContext, adList, adGallery);
						adGallery.setAdapter(adAdapter);
						adGallery.setSelection(100000000);
						adAdapter.setTimer(mHandler);
					}
					else{
						adAdapter.notifyData(adList);
						adAdapter.setTimer(mHandler);
					}
				}
			}
		});
	}
	/**
	 * 通知列表变化
	 * 
	 * @param detailList
	 *            回復列表
	 */
	public void notifyList(PostDetialListBean detailList) {
		mData = detailList;
		// A null list is still stored, so getCount drops to 0, but no refresh is requested.
		if (mData != null) {
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mData != null ? mData.getForummsginfo().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mData != null ? mData.getForummsginfo().get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	// 根据条目类型返回对应的view模板，未知类型按正文处理
	@Override
	public int getItemViewType(int position) {
		LogUtil.e("getItemViewType--position:", ""+position);
		ThreadDetailBean tdBean = (ThreadDetailBean) getItem(position);
		// getItem returns null only when no data is set; such rows fall back to the text layout.
		if(tdBean == null){
			LogUtil.e("getItemViewType--tdBean:", "tdBean == null");
			return TYPE_2;
		}
		// Example: a bean with item type 2 gets the picture layout, while item type 7 falls
		// through to the text layout.
		if (tdBean.getItemType() == TYPE_1) {
			return TYPE_1;
		} else if (tdBean.getItemType() == TYPE_2) {
			return TYPE_2;
		} else if (tdBean.getItemType() == TYPE_3) {
			return TYPE_3;
		} else if (tdBean.getItemType() == TYPE_4) {
			return TYPE_4;
		} else {
			return TYPE_2;
		}
	}

	// 这个方法判断model有几种不同的view模板
	@Override
	public int getViewTypeCount() {
		// Must equal the number of TYPE constants, or ListView's recycling pools will not match
		// the returned types.
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder1 viewHolder1 = null;
		ViewHolder2 viewHolder2 = null;
		ViewHolder3 viewHolder3 = null;
		ViewHolder4 viewHolder4 = null;
		// The type is worked out first because ListView hands back a convertView only from the
		// same type's pool, so the tag cast below matches the layout.
		int type = getItemViewType(position);

		if (convertView == null) {
			// 为各个viewholder获取资源
			switch (type) {
			case TYPE_1:
				viewHolder1 = new ViewHolder1();
				// 把xml资源转为view并赋给convertView
				convertView = mInflater
						.inflate(R.layout.view_holder_1, null);
				viewHolder1.personImage = (ImageView) convertView
						.findViewById(R.id.personal_pic);
				viewHolder1.username = (TextView) convertView
						.findViewById(R.id.personal_name);
				viewHolder1.time = (TextView) convertView
						.findViewById(R.id.post_time);
				viewHolder1.floor = (TextView) convertView
						.findViewById(R.id.floor);
				// 将布局整体赋给convertView
				LogUtil.e("convertView = ", "NULL TYPE_1");
				convertView.setTag(viewHolder1);
				break;
			case TYPE_2:
				viewHolder2 = new ViewHolder2();
				// 把xml资源转为view并赋给convertView
				convertView = mInflater
						.inflate(R.layout.view_holder_2, null);

				viewHolder2.viewHolder2 = (LinearLayout) convertView
						.findViewById(R.id.view_hold_2);
				viewHolder2.content = (TextView) convertView
						.findViewById(R.id.content);
				LogUtil.e("convertView = ", "NULL TYPE_2");
				convertView.setTag(viewHolder2);
				break;
			case TYPE_3:
				viewHolder3 = new ViewHolder3();
				// 把xml资源转为view并赋给convertView
				convertView = mInflater
						.inflate(R.layout.view_holder_3, null);
				viewHolder3.viewHolder3 = (LinearLayout) convertView
						.findViewById(R.id.view_hold_3);
				viewHolder3.img = (ImageView) convertView.findViewById(R.id.img);

				LogUtil.e("convertView = ", "NULL TYPE_3");
				convertView.setTag(viewHolder3);
				break;
			case TYPE_4:
				viewHolder4 = new ViewHolder4();
				// 把xml资源转为view并赋给convertView
				convertView = mInflater
						.inflate(R.layout.view_holder_4, null);
				viewHolder4.viewHolder4 = (LinearLayout) convertView
						.findViewById(R.id.view_hold_4);
				viewHolder4.gif = (ImageView) convertView.findViewById(R.id.gif);
				convertView.setTag(viewHolder4);
				break;
			}
		} else {
			// 获取viewholder对应的类
			switch (type) {
			case TYPE_1:
				viewHolder1 = (ViewHolder1) convertView.getTag();
				break;
			case TYPE_2:
				viewHolder2 = (ViewHolder2) convertView.getTag();
				break;
			case TYPE_3:
				viewHolder3 = (ViewHolder3) convertView.getTag();
				break;
			case TYPE_4:
				viewHolder4 = (ViewHolder4) convertView.getTag();
				break;
			}
		}
		// 将内容映射到布局
		ThreadDetailBean threadBean = mData
				.getForummsginfo().get(position);

		// Binding runs for fresh and recycled views alike, so each case must overwrite everything
		// an earlier row could have left.
		switch (type) {
		case TYPE_1:

			//设置文字大小
			setTxSize(viewHolder1.username);
			setTxSize(viewHolder1.time);
			setTxSize(viewHolder1.floor);
			
			viewHolder1.username.setText(threadBean.getAuthor());
			viewHolder1.time.setText(threadBean.getDateline());

			// Position 0 shows the thread-starter label; other headers show getParentFloor()+1
			// followed by the floor suffix, e.g. parentFloor 2 gives "3" plus that suffix.
			if (position == 0) {
				viewHolder1.floor.setText(mContext.getResources().getString(
						R.string.lou_zhu));
			} else {
				viewHolder1.floor.setText((threadBean.getParentFloor()+1)
						+ mContext.getResources().getString(R.string.lou));
			}

			// The placeholder is set first so a recycled row does not keep the previous author's
			// avatar while the new one loads.
			viewHolder1.personImage.setImageResource(R.drawable.user_icon);
			AsyncLoadImgSoftCache headPacheCache = new AsyncLoadImgSoftCache(
					mContext, threadBean.getAvatarUrl(),
					viewHolder1.personImage, false);

			Bitmap headPicBitmap = headPacheCache.loadImg();

			// A non-null bitmap is shown at once; with null the row keeps the placeholder set
			// above.
			if (headPicBitmap != null) {
				BasicAsyncImgLoader.displayer.display(headPicBitmap,
						viewHolder1.personImage);
			}

			// The URL rides on the view's tag so the listener reads the current row's value at
			// click time, even after the view is reused.
			viewHolder1.personImage.setTag(threadBean.getUserSpaceUrl());
			viewHolder1.personImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String userSpaceUrl = (String) v.getTag();
					Intent uiIntent = new Intent(mContext,
							UserInfoActivity.class);
					uiIntent.putExtra("userSpaceUrl", userSpaceUrl);
					// The cast below needs the adapter to have been built with an Activity
					// context; any other context throws ClassCastException.
					mContext.startActivity(uiIntent);
					((Activity) mContext).overridePendingTransition(
							R.anim.activity_left_in, R.anim.activity_left_out);// 屏幕滑动效果
				}
			});

			break;
		case TYPE_2:

			// A row without a type bean is left as bound before, text and tags included.
			if (threadBean.getPdTypeBean() != null) {
				viewHolder2.content.setLineSpacing(0, 1.2f);
				viewHolder2.content.setText(threadBean.getPdTypeBean()
						.getMsg());
				// The plain tag drives setTxSize, while the keyed tag set next holds the reply
				// URL; the two do not overwrite each other.
				viewHolder2.content.setTag("content");
				setTxSize(viewHolder2.content);
				// 长按事件用的回复地址
				viewHolder2.content.setTag(R.id.thread_detail_view_item_long_click_listener, threadBean.getReplyUrl());
			}

			break;
		case TYPE_3:
			if(isShowImg){
				PostDetailTypeBean ptBean = threadBean.getPdTypeBean();

				// The picture URL is kept on the tag both for the click handler and as the image
				// to load.
				viewHolder3.img.setTag(ptBean.getMsg());
				viewHolder3.img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String imgUrl = (String) v.getTag();
						Intent intent = new Intent(mContext,
								ImageBrowseActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("imgUrl", imgUrl);
						// The whole thread's image list goes along so the browser can page through
						// every picture, starting at the tapped one.
						bundle.putSerializable("imgList", mData.getImgList());
						intent.putExtras(bundle);
						mContext.startActivity(intent);
						((Activity) mContext).overridePendingTransition(
								R.anim.activity_left_in, R.anim.activity_left_out);// 屏幕滑动效果
					}
				});

				viewHolder3.img.setImageResource(R.drawable.nopic);
				AsyncLoadImgSoftCache pacheCache = new AsyncLoadImgSoftCache(
						mContext, ptBean.getMsg(), viewHolder3.img, true);

				Bitmap imgBitmap = pacheCache.loadImg();

				if (imgBitmap != null) {
					BasicAsyncImgLoader.displayer.display(imgBitmap,
							viewHolder3.img);
				}
			}

			break;
		case TYPE_4:
			// Unlike pictures, these images load whether or not images are switched off.
			PostDetailTypeBean ptBean = threadBean.getPdTypeBean();
			viewHolder4.gif.setTag(ptBean.getMsg());
			viewHolder4.gif.setImageResource(R.drawable.noface);

			AsyncLoadImgSoftCache gifPacheCache = new AsyncLoadImgSoftCache(
					mContext, ptBean.getMsg(), viewHolder4.gif, false);
			Bitmap gifPicBitmap = gifPacheCache.loadImg();
			if (gifPicBitmap != null) {
				BasicAsyncImgLoader.displayer.display(gifPicBitmap,
						viewHolder4.gif);
			}
			break;
		}

		return convertView;
	}

	/**
	 * Holders keep the looked-up child views on the row's tag so reuse skips findViewById; each
	 * type has its own holder class.
	 */
	public class ViewHolder1 {
		// 主view
		public LinearLayout viewHolder1;
		// 个人信息
		public ImageView personImage;
		public TextView username;
		public TextView time;
		public TextView floor;
	}

	public class ViewHolder2 {
		public LinearLayout viewHolder2;
		public TextView content;
	}

	public class ViewHolder3 {
		public LinearLayout viewHolder3;
		public ImageView img;
	}

	public class ViewHolder4 {
		public LinearLayout viewHolder4;
		public ImageView gif;
	}
	
	/**
	 *广告浏览
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//获取选中的bean
		AdBean ad = (AdBean)adAdapter.getItem(position);
		//后台计数广告点击次数
		AdService.getInstance().postAdCount(ad.getAdID());
		//处理点击事件
		Uri uri = null;
		// The click is counted before the address is checked, so ads without an address are still
		// counted.
		try{
			uri = Uri.parse(ad.getWebUrl());
		}
		catch(NullPointerException e){
			// an ad without a web address opens nothing
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		try{
			// Tries the stock browser by class name first; if no such activity exists, the generic
			// view intent lets the system choose a handler.
			intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
			mContext.startActivity(intent);
		}
		catch(ActivityNotFoundException e){
			Intent intent1 = new Intent(Intent.ACTION_VIEW,uri);
			mContext.startActivity(intent1);
		}
	}
	/**
	 * The tag selects the group (title, content or other) and tx_size the size; e.g. a "content"
	 * tag with "h" uses content_h_ts. getDimension already returns pixels, so COMPLEX_UNIT_PX
	 * keeps the value from being scaled a second time.
	 */
	private void setTxSize(TextView tv){
		if("title".equals(tv.getTag())){
			if("h".equals(tx_size)){
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.title_h_ts));
			}
			else if("l".equals(tx_size)){
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.title_l_ts));
			}
			else{
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.title_m_ts));
			}
		}
		else if("content".equals(tv.getTag())){
			if("h".equals(tx_size)){
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.content_h_ts));
			}
			else if("l".equals(tx_size)){
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.content_l_ts));
			}
			else{
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.content_m_ts));
			}
		}
		else{
			if("h".equals(tx_size)){
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.h_ts));
			}
			else if("l".equals(tx_size)){
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.l_ts));
			}
			else{
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.m_ts));
			}
		}
	}
	/**
	 * 获取字号
	 * @return
	 */
	public String getTx_size() {
		return tx_size;
	}
	/**
	 * 设置字号
	 * @param tx_size
	 */
	public void setTx_size(String tx_size) {
		// Only views bound after this call get the new size; rows already on screen and the header
		// title keep the old one until they are bound again.
		this.tx_size = tx_size;
	}
	
	/**
	 * 帖子详情界面销毁
	 * 清除广告内存
	 */
	public void myGc(){
		// The timer is cancelled before the adapter reference is dropped, since nothing else here
		// can reach it afterwards.
		if(adAdapter != null){
			adAdapter.timerCancle();
			adAdapter = null;
		}
		adGallery = null;
		// This only asks the runtime to collect; it does not force it.
		System.gc();
	}
}
