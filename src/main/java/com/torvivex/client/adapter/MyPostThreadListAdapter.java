/*
 * Shows the user's own threads from a plain list of PostsBean, in one of two row styles chosen
 * once in the constructor. The full style shows title, views, replies, last poster and last post
 * time. The short style shows only the title and the only_lastpost text. Rows reuse the posts
 * layout through a ViewHolder kept in the view tag, and notifyList swaps the list and refreshes.
 */
package com.torvivex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvivex.client.activity.R;
import com.torvivex.client.bean.PostsBean;

import java.util.List;

public class MyPostThreadListAdapter extends BaseAdapter {

    private List<PostsBean> postslist;
    private Context context;
    // 判断是否是紧紧有最后回帖时间的数据
    private boolean isOnlyLaster = false;

    public MyPostThreadListAdapter(Context context, List<PostsBean> list) {
        this.context = context;
        this.postslist = list;
        // Only the first item decides the mode for the whole list, and it is not rechecked after
        // notifyList; an empty or null list keeps the full stats layout.
        String views = null == postslist || postslist.isEmpty() ? null : postslist.get(0).getViews();
        // equalsIgnoreCase returns false for null, so a null views value keeps the full style. For
        // example, views "" switches to the short style, while "12" does not.
        if ("".equalsIgnoreCase(views)) {
            isOnlyLaster = true;
        }
    }

    public void notifyList(List<PostsBean> list) {
        this.postslist = list;
        // A null list is kept, making getCount 0, and the list is told of it like any other.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return null == postslist ? 0 : postslist.size();
    }

    @Override
    public PostsBean getItem(int position) {

        // Callers get the stored bean itself, and getView reads the same object, so changes to it
        // show the next time the row is bound.
        return postslist.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    public List<PostsBean> getData() {

        return postslist;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewholder = null;
        if (convertView == null) {
            viewholder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.posts,
                    null);
            viewholder.title = (TextView) convertView
                    .findViewById(R.id.post_title);
            viewholder.views = (TextView) convertView.findViewById(R.id.views);
            viewholder.replies = (TextView) convertView
                    .findViewById(R.id.replies);
            viewholder.lastposter = (TextView) convertView
                    .findViewById(R.id.lastposter);
            viewholder.lastpost = (TextView) convertView
                    .findViewById(R.id.lastpost);
            // only_lastpost must exist in the posts layout, because both styles touch it: the
            // short style fills it and the full style hides it.
            viewholder.onlyLastpost = (TextView) convertView
                    .findViewById(R.id.only_lastpost);

            convertView.setTag(viewholder);

        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        PostsBean pb = postslist.get(position);
        // isOnlyLaster never changes after construction, so every row of one adapter takes the
        // same branch. The views hidden here therefore never need to be made visible again in a
        // recycled row.
        if (isOnlyLaster) {
            viewholder.title.setText(pb.getTitle());
            viewholder.views.setVisibility(View.GONE);
            viewholder.lastposter.setVisibility(View.GONE);
            viewholder.lastpost.setVisibility(View.GONE);
            viewholder.replies.setVisibility(View.GONE);
            viewholder.onlyLastpost.setVisibility(View.VISIBLE);
            viewholder.onlyLastpost.setText(pb.getLastpost());
        } else {
            viewholder.title.setText(pb.getTitle());
            viewholder.views.setText(pb.getViews());
            viewholder.lastposter.setText(pb.getLastposter());
            viewholder.lastpost.setText(pb.getLastpost());
            viewholder.replies.setText(pb.getReplies());
            viewholder.onlyLastpost.setVisibility(View.GONE);
        }

        return convertView;
    }

    private final class ViewHolder {

        public TextView title;
        public TextView views;
        public TextView replies;
        public TextView lastposter;
        public TextView lastpost;
        public TextView onlyLastpost;

    }

}
