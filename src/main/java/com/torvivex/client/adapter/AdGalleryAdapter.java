/*
 * Feeds an endless banner gallery of ads. getCount reports Integer.MAX_VALUE and every position is
 * folded onto the ad list with modulo, so the gallery can keep scrolling without reaching an end.
 * Each row is a single ImageView one sixth of the screen width tall, filled from a ready bitmap or
 * later by an async loader whose callback finds the view again by its URL tag. setTimer starts a
 * TTask that is handed the gallery and a handler, and timerCancle stops it. pos records the last
 * position rendered, for getPosition.
 */
package com.torvivex.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.torvivex.client.activity.R;
import com.torvivex.client.bean.AdBean;
import com.torvivex.client.task.TTask;
import com.torvivex.client.util.AsyncGalleryImageLoader;
import com.torvivex.client.util.Tm;
import com.torvivex.client.view.AdGallery;

import java.util.List;
import java.util.TimerTask;

public class AdGalleryAdapter extends BaseAdapter {

    private Context mContext;
    private List<AdBean> mData;
    private Tm tm = null;
    /**
     * task and tm are replaced together in setTimer and cleared together in timerCancle, so at
     * most one scheduled task is held at a time.
     */
    private TimerTask task = null;
    private AdGallery adGallery;
    private int dataSize;

    private int pos;

    /**
     * Both are 5000 and are passed unchanged to TTask and to tm.schedule, as the first delay and
     * as the repeat period.
     */
    private static final long delay = 5000;
    private static final long period = 5000;

    public AdGalleryAdapter(Context mContext, List<AdBean> mData,
            AdGallery adGallery) {
        this.mContext = mContext;
        this.mData = mData;
        this.adGallery = adGallery;
        // dataSize follows the list, here and in notifyData and setData; an empty list makes every
        // modulo divide by zero.
        dataSize = mData.size();
    }

    /**
     * Calling timerCancle first drops any earlier tm and task, so a second setTimer restarts the
     * schedule instead of running another one beside it.
     */
    public void setTimer(Handler cfh) {
        timerCancle();

        tm = new Tm();
        task = new TTask(mContext, cfh, adGallery, tm, delay, period);

        tm.schedule(task, delay, period);
    }

    /**
     * Each field is set to null after it is cancelled, so a repeated call skips both branches.
     */
    public void timerCancle() {
        if (tm != null && tm.getTimer() != null) {
            tm.getTimer().cancel();
            tm = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    public void notifyData(List<AdBean> apList) {
        mData = apList;
        dataSize = apList.size();
        notifyDataSetChanged();
    }

    /**
     * Unlike notifyData, this does not call notifyDataSetChanged, so views already built keep
     * their old ads until the gallery asks for them again.
     */
    public void setData(List<AdBean> apList) {
        mData = apList;
        dataSize = apList.size();
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;

    }

    /**
     * A position equal to the list size returns a fresh placeholder Object instead of an ad, and
     * any other position wraps. With 3 ads, position 7 gives 7 % 3 = 1, the second ad, while
     * position 3 gives the placeholder.
     */
    @Override
    public Object getItem(int position) {
        return position == mData.size() ? new Object() : mData.get(position
                % dataSize);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getPosition() {
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // pos is overwritten on every call, so getPosition reports the position most recently
        // built.
        pos = position;
        AdBean dataBean = mData.get(position % dataSize);
        if (convertView == null) {
            convertView = new ImageView(mContext);
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            // Banner height is one sixth of the screen width: a 1080 px wide screen gives a 180 px
            // tall banner, and FIT_XY stretches the image to fill that box.
            int height = width / 6;

            ViewHolder holder = new ViewHolder();
            holder.view = (ImageView) convertView;
            convertView.setTag(holder);
            holder.view.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        }

        ImageView imgView = ((ViewHolder) convertView.getTag()).view;

        // 异步加载图片
        String imgUri = dataBean.getImgUrl();
        if (null != imgUri && !"".equals(imgUri)) {
            // The URL's hashCode, written in decimal, names the cached file, so the same URL
            // always maps to the same file name.
            String fileName = imgUri.hashCode() + "";
            AsyncGalleryImageLoader asyncImageLoader = new AsyncGalleryImageLoader(
                    mContext, fileName, imgUri, imgView);
            // The URL tag is what the callback searches for with findViewWithTag. Once this view
            // holds another URL, the lookup for the old one no longer returns it, and the late
            // drawable is not put here.
            imgView.setTag(imgUri);
            Bitmap bitmap = asyncImageLoader
                    .loadDrawable(new AsyncGalleryImageLoader.ImageCallback() {
                        public void imgLoaded(Drawable imageDrawable, String url) {
                            ImageView imageViewByTag = (ImageView) adGallery
                                    .findViewWithTag(url);
                            if (imageViewByTag != null) {
                                imageViewByTag.setImageDrawable(imageDrawable);
                            }
                        }
                    });

            if (null != bitmap) {
                imgView.setImageBitmap(bitmap);
            } else {
                // A null bitmap means the image is not ready yet, so adv_2 shows until the
                // callback replaces it. A null or empty URL skips all of this and leaves whatever
                // the view showed before.
                imgView.setImageResource(R.drawable.adv_2);
            }
        }

        return convertView;
    }

    private class ViewHolder {
        public ImageView view;
    }

}
