/*
 * Binds each CommunityHeadBean into a row: its forum icon loaded through ImageHelper and its forum
 * name. The row's two edge views are shown or hidden according to the item's position in the list.
 */
package com.zalmelin.app.fragment.community.adapter;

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
import com.zalmelin.app.bean.community.CommunityHeadBean;
import com.zalmelin.app.utils.ImageHelper;

import java.util.List;

/**
 * Row of forum icons with their names. Only the first item shows "view" and only the last shows "view2".
 */
public class CommunityHeadAdapter extends BaseRecyclerViewAdapter<CommunityHeadBean> {




    public CommunityHeadAdapter(Context context, List<CommunityHeadBean> list) {
        super(context, list);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(Context context, ViewGroup parent, int viewType) {
        // Each row inflates item_community_head_layout, and setItem looks up its children by id.
        View view = LayoutInflater.from(context).inflate(R.layout.item_community_head_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void setItem(RecyclerView.ViewHolder holder, int position, CommunityHeadBean item) {
        if(holder instanceof ViewHolder){
            ViewHolder viewHolder = (ViewHolder) holder;
            ImageView imageView = (ImageView) viewHolder.findViewById(R.id.image);
            View view = viewHolder.findViewById(R.id.view);
            View view2 = viewHolder.findViewById(R.id.view2);
            ImageHelper.load(context,item.getForumIcon(),imageView);
            ((TextView) viewHolder.findViewById(R.id.name)).setText(item.getForum());

            // Both branches are needed because recycled holders keep the visibility from their
            // last position.
            if(position == 0){
                view.setVisibility(View.VISIBLE);
            }else{
                view.setVisibility(View.GONE);
            }

            // With one item, position 0 is also the last, so both edge views show.
            if(position == list.size() -1){
                view2.setVisibility(View.VISIBLE);
            }else{
                view2.setVisibility(View.GONE);
            }

        }
    }


    class ViewHolder extends BaseRecyclerViewHolder<Integer>{

        public ViewHolder(View view) {
            super(view);
        }
    }
}
