/*
 * Fills the right-hand list rows from maps that pair a PostsBean ("pb") with a Boolean
 * ("isClick"), using the right_list_row layout. A ViewHolder stored as the row's tag keeps the
 * title, views, replies, last poster, last post and got_pic views, found once at inflation and
 * rebound on every getView. The title colour switches between post_title_click and post_title_word
 * by the flag, and notifyList replaces the list and refreshes.
 */
package com.torvivex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvivex.client.activity.R;
import com.torvivex.client.bean.PostsBean;

import java.util.List;
import java.util.Map;

public class RightListAdapter extends BaseAdapter {

    /**
     * getView reads these maps with unchecked casts, so every map needs a PostsBean at "pb" and a
     * non-null Boolean at "isClick".
     */
    private List<Map<String, Object>> postslist;
    private Context context;

    public RightListAdapter(Context context, List<Map<String, Object>> list) {

        this.context = context;
        this.postslist = list;
    }

    public void notifyList(List<Map<String, Object>> list) {
        this.postslist = list;
        // A null list is stored, giving a count of 0, and the list is told of it like any other.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return null == postslist ? 0 : postslist.size();
    }

    @Override
    public Map<String, Object> getItem(int position) {

        // getView reads the same map object, so a change made to it shows the next time that row
        // is bound.
        return postslist.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    public List<Map<String, Object>> getData() {

        return postslist;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        ViewHolder viewholder = null;
        if (convertView == null) {
            viewholder = new ViewHolder();
            // This layout must contain the post_title, views, replies, lastposter, lastpost and
            // got_pic ids, all looked up just below.
            convertView = LayoutInflater.from(context).inflate(R.layout.right_list_row,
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
            viewholder.gotPic = (ImageView) convertView.findViewById(R.id.got_pic);

            convertView.setTag(viewholder);

        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        PostsBean pb = (PostsBean) postslist.get(position).get("pb");
        boolean isClick =  (Boolean)postslist.get(position).get("isClick");
        // Both colours are set explicitly because recycled rows carry over whatever colour they
        // had before.
        if(isClick){
            viewholder.title.setTextColor(context.getResources().getColor(R.color.post_title_click));
        }else{
            viewholder.title.setTextColor(context.getResources().getColor(R.color.post_title_word));
        }
        viewholder.title.setText(pb.getTitle());
        viewholder.views.setText(pb.getViews());
        viewholder.lastposter.setText(pb.getLastposter());
        viewholder.lastpost.setText(pb.getLastpost());
        viewholder.replies.setText(pb.getReplies());
        // An attachment of "0" shows the icon, and anything else, null included, hides it.
        if("0".equals(pb.getAttachment())){
            viewholder.gotPic.setVisibility(View.VISIBLE);
        }else{
            viewholder.gotPic.setVisibility(View.GONE);
        }
        
        return convertView;
    }

    private final class ViewHolder {

        public TextView title;
        public TextView views;
        public TextView replies;
        public TextView lastposter;
        public TextView lastpost;
        public ImageView gotPic;

    }

}
