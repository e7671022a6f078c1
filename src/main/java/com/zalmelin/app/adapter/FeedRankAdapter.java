/*
 * Binds a ranking of fans and their feed counts into a RecyclerView built on
 * BaseRecyclerViewAdapter. getViewHolder inflates item_feedrank for each row. setItem copies the
 * row's fields into a User, passes it to AppUtils.setDefaultPhoto for the avatar, then fills in
 * the rank, name, count and VIP icon. The nested ViewHolder finds each child view lazily through
 * its getters, and setItem reaches the views only through those getters.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

public class FeedRankAdapter extends BaseRecyclerViewAdapter<FeedRankBean.FishFansBean> {
    private LayoutInflater inflater;

    public FeedRankAdapter(Context context, List<FeedRankBean.FishFansBean> list) {
        super(context, list);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(Context context, ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row layout params from the list without
        // adding it to the list here.
        View view = inflater.inflate(R.layout.item_feedrank, parent, false);
        return new FeedRankAdapter.ViewHolder(view);
    }

    @Override
    protected void setItem(RecyclerView.ViewHolder holder, int position, FeedRankBean.FishFansBean item) {
        // A null holder or item returns before any binding, so a recycled row keeps whatever it
        // showed before.
        if (holder == null || item == null) {
            return;
        }
        ViewHolder viewHolder = (ViewHolder) holder;
        User user = new User();
        user.setId(item.getUid());
        user.setIcon(item.getIcon());
        user.setSex(item.getSex());
        user.setNickname(item.getNickname());
        // The level is read from the base class's list entry at position, while the other fields
        // come from item.
        user.setLevel(list.get(position).getLevel());
        AppUtils.setDefaultPhoto(context, user, viewHolder.getIv_header(),true,"rank");
        viewHolder.getIv_fishicon().setImageResource(R.mipmap.icon_fish_top10);
        initLevel(user.getLevel(),viewHolder);
        // The rank text is one-based with a leading space, so position 4 gives " 5". It is set for
        // every row but hidden for the top three below.
        setText(viewHolder.getTv_index(), " " + (position+1));
        setText(viewHolder.getTv_username(), user.getNickname());
        // Counts under 1,000,000 show as plain integers. From 1,000,000 up they are divided by
        // 10,000 and shown with one decimal plus the ten-thousand unit string, so 1,234,567
        // becomes 123.5 followed by that unit. String.format uses the default locale, so the
        // decimal separator can vary.
        String feedcount = item.getFeed_cnt()+"";
        if (item.getFeed_cnt() >= 1000000) {
            float w = item.getFeed_cnt();
            feedcount = String.format("%.1f",w / 10000)
                    + context.getString(R.string.bookdetail_tenthousand);
        }
        setText(viewHolder.getTv_feedcount(), feedcount);

        // Positions 0 to 2 show a medal image and remove the number. Later rows hide the medal
        // with INVISIBLE, so its space stays, and show the number. Every branch sets both views
        // because holders are recycled.
        switch (position) {
            case 0:
                viewHolder.getIv_index().setImageResource(R.mipmap.icon_medal_one);
                viewHolder.getIv_index().setVisibility(View.VISIBLE);
                viewHolder.getTv_index().setVisibility(View.GONE);

                break;
            case 1:
                viewHolder.getIv_index().setImageResource(R.mipmap.icon_medal_two);
                viewHolder.getIv_index().setVisibility(View.VISIBLE);
                viewHolder.getTv_index().setVisibility(View.GONE);

                break;
            case 2:
                viewHolder.getIv_index().setImageResource(R.mipmap.icon_medal_three);
                viewHolder.getIv_index().setVisibility(View.VISIBLE);
                viewHolder.getTv_index().setVisibility(View.GONE);

                break;
            default:
                viewHolder.getIv_index().setVisibility(View.INVISIBLE);
                viewHolder.getTv_index().setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Shows iv_vip only when level splits into at least one comma-separated part and the raw
     * string contains the character 2. The test runs on the whole string, so "12" and "1,2" both
     * show the icon, while "," splits to an empty array and hides it.
     */
    public void initLevel(String level,ViewHolder viewHolder){
        if(TextUtils.isEmpty(level)){
            viewHolder.getIv_vip().setVisibility(View.GONE);
            return;
        }
        String[] levels = new String[0];
        try {
            levels = level.split(",");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(levels.length <=0){
            viewHolder.getIv_vip().setVisibility(View.GONE);
        }else{
            if(level.contains("2") ){
                viewHolder.getIv_vip().setVisibility(View.VISIBLE);
            }else{
                viewHolder.getIv_vip().setVisibility(View.GONE);
            }
        }
    }


    /**
     * Each getter calls findViewById only when isNeedNew returns true for its cached field, stores
     * the result and returns the field, so views are looked up on first use rather than in the
     * constructor.
     */
    public static class ViewHolder extends BaseRecyclerViewHolder<FeedRankBean.FishFansBean> {
        public ImageView iv_index;
        public TextView tv_index;
        public CircleImageView iv_header;
        public TextView tv_username;
        public TextView tv_feedcount;
        public ImageView iv_fishicon;
        public ImageView iv_vip;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public ImageView getIv_vip() {
            if (isNeedNew(iv_vip)) {
                this.iv_vip = (ImageView) findViewById(R.id.iv_vip);
            }
            return iv_vip;
        }

        public ImageView getIv_index() {
            if (isNeedNew(iv_index)) {
                this.iv_index = (ImageView) findViewById(R.id.iv_index);
            }
            return iv_index;
        }

        public TextView getTv_index() {
            if (isNeedNew(tv_index)) {
                this.tv_index = (TextView) findViewById(R.id.tv_index);
            }
            return tv_index;
        }

        public CircleImageView getIv_header() {
            if (isNeedNew(iv_header)) {
                this.iv_header = (CircleImageView) findViewById(R.id.iv_header);
            }
            return iv_header;
        }

        public TextView getTv_username() {
            if (isNeedNew(tv_username)) {
                this.tv_username = (TextView) findViewById(R.id.tv_username);
            }
            return tv_username;
        }

        public TextView getTv_feedcount() {
            if (isNeedNew(tv_feedcount)) {
                this.tv_feedcount = (TextView) findViewById(R.id.tv_feedcount);
            }
            return tv_feedcount;
        }

        public ImageView getIv_fishicon() {
            if (isNeedNew(iv_fishicon)) {
                this.iv_fishicon = (ImageView) findViewById(R.id.iv_fishicon);
            }
            return iv_fishicon;
        }
    }
}
