/*
 * Binds one row of a reward ranking. Each entry is copied into a User so the shared avatar loader
 * can draw it, then the rank, the nickname and a formatted reward count are filled in. The first
 * three rows swap the rank number for a medal image. The iv_vip badge shows only when the entry's
 * level string contains a "2". Row views are looked up lazily by the holder's getters and kept in
 * its public fields.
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
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class RewardRankAdapter extends BaseRecyclerViewAdapter<FeedRankBean.RewardFansBean> {

    /**
     * Created once in the constructor and reused for every row inflation.
     */
    private LayoutInflater inflater;

    public RewardRankAdapter(Context context, ArrayList<FeedRankBean.RewardFansBean> arrayList) {
        super(context, arrayList);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(Context context, ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_feedrank, parent, false));
    }

    @Override
    protected void setItem(RecyclerView.ViewHolder holder, final int position, FeedRankBean.RewardFansBean bean) {
        // A null holder or entry leaves the row as it was, not even skinned.
        if (null == holder || null == bean) return;
        SkinManager.with(holder.itemView).applySkin(true);
        ViewHolder viewHolder = (ViewHolder) holder;
        // The User is built from list.get(position), not from bean, so the list entry at this
        // position has to be the same entry that was passed in.
        User mUser = new User();
        mUser.setId(list.get(position).getUid());
        mUser.setIcon(list.get(position).getIcon());
        mUser.setSex(list.get(position).getSex());
        mUser.setNickname(list.get(position).getNickname());
        mUser.setLevel(list.get(position).getLevel());
        initLevel(mUser.getLevel(),viewHolder);
        // Reads the User filled in above, so it must come after the setters.
        AppUtils.setDefaultPhoto(context, mUser, viewHolder.getIv_header(), true, "打赏排行榜");

        viewHolder.getIv_fishicon().setImageResource(R.mipmap.icon_bearcoin_32);
        // Ranks are 1-based with a leading space: position 4 shows " 5". The text only shows from
        // the fourth row on, because the switch below hides it for the top three.
        setText(viewHolder.getTv_index(), " " + (position + 1));
        setText(viewHolder.getTv_username(), mUser.getNickname());
        String rewardCnt = "" + list.get(position).getReward_cnt();
        // Counts below 1,000,000 print as they are. From there on they are shown in units of ten
        // thousand with one decimal plus a string-resource suffix: 1234567 / 10000.0 = 123.4567,
        // printed "123.5". So 999999 still prints as "999999".
        if (list.get(position).getReward_cnt() >= 1000000) {
            rewardCnt = String.format("%.1f", list.get(position).getReward_cnt() / 10000.0f)  + context.getString(R.string.bookdetail_tenthousand);
        }
        setText(viewHolder.getTv_feedcount(), rewardCnt);

        // Every branch sets the visibility of both the medal image and the number, because a
        // recycled holder keeps whatever the last bound row left there.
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
                viewHolder.getIv_index().setVisibility(View.GONE);
                viewHolder.getTv_index().setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * level is a comma-separated string. Null or empty hides the badge at once.
     */
    public void initLevel(String level,ViewHolder viewHolder) {
        if (TextUtils.isEmpty(level))
        {
            viewHolder.getIv_vip().setVisibility(View.GONE);
            return;
        }

        String[] levels = new String[0];
        try {
            levels = level.split(",");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // split drops trailing empty strings, so only a string made of nothing but commas (e.g.
        // ",,") gives zero parts and hides the badge here.
        if (levels.length <= 0)
        {
            viewHolder.getIv_vip().setVisibility(View.GONE);
        } else {
            // The test runs on the whole raw string, not on the split parts, so "1,2" and "12"
            // both show the badge.
            if (level.contains("2")) {//包含v
                viewHolder.getIv_vip().setVisibility(View.VISIBLE);
            } else {
                viewHolder.getIv_vip().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each getter calls findViewById only when isNeedNew reports that its cached field needs a
     * lookup. It then keeps the result in the matching public field.
     */
    public static class ViewHolder extends BaseRecyclerViewHolder<FeedRankBean.RewardFansBean> {
        public CircleImageView iv_header;
        public ImageView iv_index, iv_vip, iv_fishicon;
        public TextView tv_index, tv_feedcount, tv_username;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public ImageView getIv_vip() {
            if (isNeedNew(iv_vip)) {
                iv_vip=findViewById(R.id.iv_vip);
            }
            return iv_vip;
        }

        public ImageView getIv_index() {
            if (isNeedNew(iv_index)) {
                iv_index = findViewById(R.id.iv_index);
            }
            return iv_index;
        }

        public TextView getTv_index() {
            if (isNeedNew(tv_index)) {
                tv_index = findViewById(R.id.tv_index);
            }
            return tv_index;
        }

        public CircleImageView getIv_header() {
            if (isNeedNew(iv_header)) {
                iv_header = findViewById(R.id.iv_header);
            }
            return iv_header;
        }

        public TextView getTv_username() {
            if (isNeedNew(tv_username)) {
                tv_username = findViewById(R.id.tv_username);
            }
            return tv_username;
        }

        public TextView getTv_feedcount() {
            if (isNeedNew(tv_feedcount)) {
                tv_feedcount = findViewById(R.id.tv_feedcount);
            }
            return tv_feedcount;
        }

        public ImageView getIv_fishicon() {
            if (isNeedNew(iv_fishicon)) {
                iv_fishicon = findViewById(R.id.iv_fishicon);
            }
            return iv_fishicon;
        }

    }

}
