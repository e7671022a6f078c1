/*
 * Shows a ranking of FishFansBean fans, one per row, with avatar, nickname, feed count, a fish
 * icon and the rank. The first three positions show a medal image and the rest show the rank as
 * text. The base adapter supplies the list and context, creates rows through getViewHolder and
 * binds them through setItem. The holder resolves each view lazily through its getters and keeps
 * it in a public field.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.base.BaseRecyclerViewAdapter;
import com.zalmelin.app.base.BaseRecyclerViewHolder;
import com.zalmelin.app.bean.FeedRankBean;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.utils.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class TestAdapter extends BaseRecyclerViewAdapter<FeedRankBean.FishFansBean>{

    private LayoutInflater inflater;

    public TestAdapter(Context context, List<FeedRankBean.FishFansBean> list) {
        super(context, list);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(Context context, ViewGroup parent, int viewType) {
        // Rows are inflated from item_feedrank with attachToRoot false, leaving attachment to the
        // RecyclerView.
        return new ViewHolder(inflater.inflate(R.layout.item_feedrank,parent,false));
    }

    @Override
    protected void setItem(RecyclerView.ViewHolder holder, int position, FeedRankBean.FishFansBean item) {
        // On a null holder or item the row keeps whatever it showed before.
        if(holder == null || item == null){
            return;
        }
        ViewHolder holder1 = (ViewHolder) holder;

        // Builds a temporary User from the fan at this position so AppUtils.setDefaultPhoto can
        // pick the avatar from icon, sex and nickname.
        User user = new User();
        user.setIcon(list.get(position).getIcon());
        user.setSex(list.get(position).getSex());
        user.setNickname(list.get(position).getNickname());
        AppUtils.setDefaultPhoto(context,user,holder1.getIv_header());
        holder1.getIv_fishicon().setImageResource(R.mipmap.icon_fish_top10);
        // The rank is one-based with a leading space: position 4 gives " 5".
        setText(holder1.getTv_index()," "+(position + 1));
        setText(holder1.getTv_username(),user.getNickname());
        setText(holder1.getTv_feedcount(),list.get(position).getFeed_cnt() + "");

        // Each branch sets both views' visibility because rows are recycled: position 0 shows
        // medal one and hides the text, while position 3 hides the medal and shows " 4".
        switch (position){
            case 0:
                holder1.getIv_index().setImageResource(R.mipmap.icon_medal_one);
                holder1.getIv_index().setVisibility(View.VISIBLE);
                holder1.getTv_index().setVisibility(View.GONE);
                break;
            case 1:
                holder1.getIv_index().setImageResource(R.mipmap.icon_medal_two);
                holder1.getIv_index().setVisibility(View.VISIBLE);
                holder1.getTv_index().setVisibility(View.GONE);
                break;
            case 2:
                holder1.getIv_index().setImageResource(R.mipmap.icon_medal_three);
                holder1.getIv_index().setVisibility(View.VISIBLE);
                holder1.getTv_index().setVisibility(View.GONE);
                break;
            default:
                holder1.getIv_index().setVisibility(View.GONE);
                holder1.getTv_index().setVisibility(View.VISIBLE);
                break;
        }

    }

    public static class ViewHolder extends BaseRecyclerViewHolder<FeedRankBean.FishFansBean> {

        public ImageView iv_index;
        public TextView tv_index;
        public CircleImageView iv_header;
        public TextView tv_username;
        public TextView tv_feedcount;
        public ImageView iv_fishicon;


        public ViewHolder(View view) {
            super(view);
        }

        /**
         * Looks the view up in the row when the base class's isNeedNew reports it is needed,
         * caches it in the field and returns it; the other getters follow the same pattern.
         */
        public ImageView getIv_index() {
            if(isNeedNew(iv_index)){
                iv_index = (ImageView) findViewById(R.id.iv_index);
            }
            return iv_index;
        }

        public TextView getTv_index() {
            if (isNeedNew(tv_index)) {
                tv_index = (TextView) findViewById(R.id.tv_index);
            }
            return tv_index;
        }

        public CircleImageView getIv_header() {
            if (isNeedNew(iv_header)) {
                iv_header = (CircleImageView) findViewById(R.id.iv_header);
            }
            return iv_header;
        }

        public TextView getTv_username() {
            if(isNeedNew(tv_username)){
                tv_username = (TextView) findViewById(R.id.tv_username);
            }
            return tv_username;
        }

        public TextView getTv_feedcount() {
            if(isNeedNew(tv_feedcount)){
                tv_feedcount = (TextView) findViewById(R.id.tv_feedcount);
            }
            return tv_feedcount;
        }

        public ImageView getIv_fishicon() {
            if(isNeedNew(iv_fishicon)){
                iv_fishicon  = (ImageView) findViewById(R.id.iv_fishicon);
            }
            return iv_fishicon;
        }
    }
}
