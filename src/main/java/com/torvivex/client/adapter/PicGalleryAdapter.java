/*
 * Pages through a post's images in a full-size gallery without end: getCount is Integer.MAX_VALUE
 * and each position is wrapped onto the ImgListBean's list with modulo. Each page is the
 * pic_show_item layout, holding an image and a progress bar. The image URL comes from the bean's
 * msg field and is loaded through AsyncGalleryImageLoader, whose callback finds the image view by
 * its URL tag, sets the drawable and hides the bar in the same page. notifyData and setData both
 * replace the bean, but only notifyData refreshes the gallery.
 */
package com.torvivex.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.torvivex.client.activity.R;
import com.torvivex.client.bean.ImgListBean;
import com.torvivex.client.bean.PostDetailTypeBean;
import com.torvivex.client.util.AsyncGalleryImageLoader;
import com.torvivex.client.view.AdGallery;

public class PicGalleryAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The count is read from this bean each time through getDataSize, so replacing the bean needs
     * no separate size field. Its image list must not be empty, since every position is taken
     * modulo its size.
     */
    private ImgListBean mData;
    private AdGallery picGallery;

    private LayoutInflater mInflater;

    public PicGalleryAdapter(Context mContext, ImgListBean mData,
            AdGallery picGallery) {

        this.mContext = mContext;
        this.mData = mData;
        this.picGallery = picGallery;
        mInflater = LayoutInflater.from(mContext);
    }

    public void notifyData(ImgListBean mData) {

        this.mData = mData;
        notifyDataSetChanged();
    }

    public void setData(ImgListBean mData) {

        this.mData = mData;
    }

    @Override
    public int getCount() {

        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int postion) {

        // A position equal to the list size yields a placeholder Object, and other positions wrap.
        // With 4 images, position 10 gives 10 % 4 = 2, the third image.
        return (postion == getDataSize()) ? new Object() : mData.getImgList()
                .get(postion % getDataSize());
    }

    @Override
    public long getItemId(int postion) {

        return postion;
    }

    public int getDataSize() {

        return mData.getImgList().size();
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.pic_show_item, null);
            holder.imgView = (ImageView) convertView.findViewById(R.id.pic);
            holder.loadBar = (ProgressBar) convertView
                    .findViewById(R.id.load_bar);
            // FILL_PARENT in both directions makes each page as large as the gallery.
            convertView.setLayoutParams(new Gallery.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PostDetailTypeBean dataBean = mData.getImgList()
                .get(postion % getDataSize());
        String imgUri = dataBean.getMsg();
        if (null != imgUri && !"".equals(imgUri)) {
            // The decimal hashCode of the URL names the cached file, so one URL always maps to one
            // file name.
            String fileName = imgUri.hashCode() + "";
            AsyncGalleryImageLoader asyncImageLoader = new AsyncGalleryImageLoader(
                    mContext, fileName, imgUri, holder.imgView);
            // This URL tag is the key the callback searches for. Once the view is bound to another
            // URL, a late load for the old one no longer finds it.
            holder.imgView.setTag(imgUri);
            Bitmap bitmap = asyncImageLoader
                    .loadDrawable(new AsyncGalleryImageLoader.ImageCallback() {
                        public void imgLoaded(Drawable imageDrawable, String url) {
                            ImageView imageViewByTag = (ImageView) picGallery
                                    .findViewWithTag(url);
                            if (imageViewByTag != null) {
                                // The bar is searched for from the image's parent view, so the bar
                                // hidden is the one in the same page.
                                imageViewByTag.setImageDrawable(imageDrawable);
                                ((View) imageViewByTag.getParent()).findViewById(R.id.load_bar)
                                        .setVisibility(View.GONE);
                            }
                        }
                    });

            // The progress bar is hidden at once for a cached bitmap; otherwise it stays visible
            // until the callback sets the image.
            if (null != bitmap) {
                // A ready bitmap hides the bar and shows the image at once, without waiting for
                // the callback.
                holder.loadBar.setVisibility(View.GONE);
                holder.imgView.setImageBitmap(bitmap);
            }
        }

        return convertView;
    }

    private class ViewHolder {
        public ImageView imgView;
        public ProgressBar loadBar;
    }
}
