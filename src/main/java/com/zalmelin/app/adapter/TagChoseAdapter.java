/*
 * Shows TagListBean.Tag items in TagItemView_70dp views that are built in code rather than
 * inflated. The base adapter calls getViewHolder to create rows and setItem to bind each item, and
 * each view fills itself through initData.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zalmelin.app.base.BaseRecyclerViewAdapter;
import com.zalmelin.app.base.BaseRecyclerViewHolder;
import com.zalmelin.app.bean.TagListBean;
import com.zalmelin.app.view.item.TagItemView_70dp;

import java.util.List;

public class TagChoseAdapter extends BaseRecyclerViewAdapter<TagListBean.Tag>{

    private LayoutInflater mInflater;

    public TagChoseAdapter(Context context, List<TagListBean.Tag> list) {
        super(context, list);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(Context context, ViewGroup parent, int viewType) {
        // The view is not attached to the parent here; the RecyclerView attaches it when it is
        // laid out.
        TagItemView_70dp view = new TagItemView_70dp(context);
        return new ViewHolder(view);
    }

    @Override
    protected void setItem(RecyclerView.ViewHolder holder, int position, TagListBean.Tag item) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.itemView.initData(item);
    }

    public static class ViewHolder extends BaseRecyclerViewHolder<TagListBean.Tag> {

        /**
         * This typed field hides the inherited itemView, so setItem can call initData without a
         * cast.
         */
        public TagItemView_70dp itemView;

        public ViewHolder(TagItemView_70dp view) {
            super(view);
            itemView = view;
        }
    }
}
