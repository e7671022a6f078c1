/*
 * Lists replies in a flat list, one PostReviewItemView per row. The base adapter is built with the
 * data list, asks getViewHolder for holders and hands each row's bean to setItem, which pushes it
 * into the view.
 */
package com.zalmelin.app.activity.community.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zalmelin.app.base.BaseRecyclerViewAdapter;
import com.zalmelin.app.base.BaseRecyclerViewHolder;
import com.zalmelin.app.bean.community.PostReplyItemBean;
import com.zalmelin.app.view.item.PostReviewItemView;

import java.util.List;

public class PostCommentListAdapter extends BaseRecyclerViewAdapter<PostReplyItemBean>{

    public PostCommentListAdapter(Context context, List<PostReplyItemBean> list) {
        super(context, list);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(Context context, ViewGroup parent, int viewType) {
        // The view type is ignored; every row uses the same review view as its whole item view.
        return new ViewHolder(new PostReviewItemView(context));
    }

    @Override
    protected void setItem(RecyclerView.ViewHolder holder, int position, PostReplyItemBean data) {
        // The guard skips binding for any holder that is not this adapter's own ViewHolder.
        if(holder instanceof ViewHolder){
            ((ViewHolder) holder).postReviewItemView.updateData(data);
        }
    }

    class ViewHolder extends BaseRecyclerViewHolder<String>{
        PostReviewItemView postReviewItemView;
        public ViewHolder(View itemView) {
            super(itemView);
            // The cast holds because getViewHolder always passes a PostReviewItemView as the item
            // view.
            postReviewItemView = (PostReviewItemView) itemView;
        }
    }
}
