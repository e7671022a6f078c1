/*
 * BaseRecyclerViewAdapter for posts that inflates item_community_layout and fills the PostItemView
 * inside it. Unlike PostItemAdapter, it sets both type and itemType on every bind, so changing
 * either and rebinding updates rows already on screen.
 */
package com.zalmelin.app.fragment.community.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalmelin.app.R;
import com.zalmelin.app.base.BaseRecyclerViewAdapter;
import com.zalmelin.app.base.BaseRecyclerViewHolder;
import com.zalmelin.app.bean.community.PostItemBean;
import com.zalmelin.app.view.PostItemView;

import java.util.List;

public class PostTypeItemAdapter extends BaseRecyclerViewAdapter<PostItemBean> {

    private String type = "";
    private int itemType = -1;

    public PostTypeItemAdapter(Context context, List<PostItemBean> list) {
        super(context, list);
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(Context context, ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_community_layout, parent, false);
        return new PViewHolder(view);
    }

    @Override
    protected void setItem(RecyclerView.ViewHolder holder, final int position, final PostItemBean item) {
        if (holder instanceof PViewHolder) {
            PostItemView communityItemView = ((PViewHolder) holder).communityItemView;
            communityItemView.setType(type);
            // Set on every bind, so recycled views pick up the current value.
            communityItemView.setItemType(itemType);

            communityItemView.updateData(item, position);
        }
    }

    class PViewHolder extends BaseRecyclerViewHolder<String> {
        PostItemView communityItemView;

        public PViewHolder(View itemView) {
            super(itemView);
            // The PostItemView is a child found by id, not the row root itself.
            communityItemView = (PostItemView) itemView.findViewById(R.id.community_view);
        }
    }
}
