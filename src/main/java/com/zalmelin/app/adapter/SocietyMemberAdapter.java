/*
 * Shows society members in a RecyclerView as data-bound rows with a nickname and avatar, and
 * tapping a row opens that member's personal page. The adapter keeps the list object it was given,
 * and setData clears and refills that same object before redrawing every row. Each bind fills the
 * row through updataHolder and then lets the skin manager restyle the row's views.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.bean.SocietyBean;
import com.zalmelin.app.databinding.SocietyMemberItemBinding;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SocietyMemberAdapter extends RecyclerView.Adapter<SocietyMemberAdapter.SocietyMemberViewHolder>{
    Context context;
    LayoutInflater inflate;
    /**
     * Same object the constructor received, so setData's clear and addAll also change the caller's
     * list.
     */
    List<SocietyBean.UserListBean> list;
    public SocietyMemberAdapter(Context mContext, List<SocietyBean.UserListBean> mList) {
        context = mContext;
        inflate = LayoutInflater.from(mContext);
        list = mList;
    }

    @Override
    public SocietyMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SocietyMemberItemBinding binding = DataBindingUtil.inflate(inflate, R.layout.society_member_item, parent, false);

        return new SocietyMemberViewHolder(binding);

    }

    @Override
    public void onBindViewHolder(SocietyMemberViewHolder holder, int position) {
        updataHolder(holder,position);
        SkinManager.getInstance().applySkin(holder.itemView, true);

    }

    private void updataHolder(SocietyMemberViewHolder holder, int position) {
       final SocietyBean.UserListBean userListBean = list.get(position);
        // A null entry returns early and leaves the recycled row showing the previous item's name
        // and icon.
        if (userListBean == null) {
            return;
        }


        holder.binding.memberName.setText(userListBean.getNickname());

        // The image is resized to 52 dp square in pixels. If the URL fails the check or the load
        // errors, the placeholder depends on sex: "M" gives the boy picture and any other value
        // gives the girl picture.
        if (AppUtils.isImageUrlValid(userListBean.getIcon())) {
            Picasso.with(context)
                    .load(userListBean.getIcon())
                    .resize(DisplayUtils.dip2px(52), DisplayUtils.dip2px(52))
                    .error(userListBean.getSex().equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal)
                    .into(holder.binding.icon);
        } else {
            holder.binding.icon.setImageDrawable(ContextCompat
                    .getDrawable(context, userListBean.getSex().equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs a statistics event, then passes the member's uid to the personal page under
                // "key_intent_id".
                StatisticsUtil.onMobEvent("club_click","Leader");
                Intent intent = new Intent(context,PersonalCenterActivity.class);
                intent.putExtra("key_intent_id",userListBean.getUid());
                context.startActivity(intent);
            }
        });
    }



    public void setData(List<SocietyBean.UserListBean > mList){
        // Clearing comes first, so a null mList leaves the adapter empty rather than unchanged.
        list.clear();
        if (mList != null) {
            list.addAll(mList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return list == null ? 0 : list.size();
    }

    public static class SocietyMemberViewHolder extends RecyclerView.ViewHolder {
        /**
         * Generated binding for the row layout, giving direct access to its name and icon views.
         */
        SocietyMemberItemBinding binding;

        public SocietyMemberViewHolder(SocietyMemberItemBinding view) {
            super(view.getRoot());
            binding = view;
        }
    }
}
