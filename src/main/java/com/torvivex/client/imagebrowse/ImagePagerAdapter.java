/*
 * Pager adapter that shows one zoomable image per PostDetailTypeBean, using getMsg() as the image
 * URI. Each page's image view is tagged with the URI and its spinner with the URI plus "spinner".
 * The load callbacks look both up again through the ViewPager, so a result only lands on a page
 * that is still attached. The constructor sizes the shared ImageLoader from the pager's current
 * width and height.
 */
package com.torvivex.client.imagebrowse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.torvivex.client.activity.R;
import com.torvivex.client.bean.PostDetailTypeBean;
import com.torvivex.client.util.BasicAsyncImgLoader;
import com.torvivex.client.util.LogUtil;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

	private List<PostDetailTypeBean> mData;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private Context mContext;
	private ViewPager mViewPager;

	public ImagePagerAdapter(Context context, List<PostDetailTypeBean> data,
			ViewPager viewPager) {
		mContext = context;
		mData = data;
		mInflater = LayoutInflater.from(mContext);
		this.mViewPager = viewPager;

		// The pager's width and height at construction time become the decode bounds for every
		// later load.
		imageLoader
				.initImageLoader(mContext, viewPager.getWidth(),
						viewPager.getHeight());
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the inflated layout itself as the page key, so the key and the
		// view are the same object.
		return view.equals(object);
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	public int getDataSize(){
		return mData.size();
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LogUtil.e("instantiateItem--position=>", "position=" + position);
		View imageLayout = mInflater.inflate(R.layout.item_pager_image,
				container, false);
		PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
		final ProgressBar spinner = (ProgressBar) imageLayout
				.findViewById(R.id.loading);

		PostDetailTypeBean dataBean = mData.get(position);
		LogUtil.e("instantiateItem--imgurl=>", "imgurl=" + dataBean.getMsg());
		// These tags are how the callbacks find this page's views; two pages with the same URI
		// share tags, and findViewWithTag returns only one match.
		imageView.setTag(dataBean.getMsg());
		spinner.setTag(dataBean.getMsg() + "spinner");
		// The page is added before displayImage, because the start callback and cache hits run
		// synchronously and must find the tagged views in the pager.
		try {
			((ViewPager) container).addView(imageLayout, 0);
		} catch (Exception e) {
		}
		// 加载当前位置的图片
		imageLoader.displayImage(dataBean.getMsg(),
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri) {
						ProgressBar pb = (ProgressBar) mViewPager
								.findViewWithTag(imageUri + "spinner");
						if (pb != null) {
							pb.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onLoadingFailed(String imageUri,
							FailReason failReason) {
						ProgressBar pb = (ProgressBar) mViewPager
								.findViewWithTag(imageUri + "spinner");
						if (pb != null) {
							pb.setVisibility(View.GONE);
						}
					}

					@Override
					public void onLoadingComplete(String imageUri,
							Bitmap loadedImage) {
						PhotoView iv = (PhotoView) mViewPager
								.findViewWithTag(imageUri);
						ProgressBar pb = (ProgressBar) mViewPager
								.findViewWithTag(imageUri + "spinner");
						// A usable bitmap hides the spinner and is drawn through the shared
						// displayer; a null or recycled one gets the nopic drawable instead. If
						// the page is gone, iv is null and nothing is drawn.
						if (iv != null && loadedImage != null && !loadedImage.isRecycled()) {
							if (pb != null) {
								pb.setVisibility(View.GONE);
							}
							BasicAsyncImgLoader.displayer.display(
									loadedImage, iv);
						} else if(iv != null && (loadedImage == null || (loadedImage!=null && loadedImage.isRecycled())) ){
							if (pb != null) {
								pb.setVisibility(View.GONE);
							}
							Bitmap noPic=BitmapFactory.decodeResource(mContext.getResources(), R.drawable.nopic);
							BasicAsyncImgLoader.displayer.display(noPic, iv);
						}
					}
				});
		return imageLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the layout returned by instantiateItem, so it is removed directly.
		LogUtil.e("destroyItem--position=>", "position=" + position);
		((ViewPager) container).removeView((View) object);
	}
}
