/*
 * Binds a list of SearchTag results to rows built in code from CpTagItemView_70dp rather than
 * inflated from a layout. The base adapter calls getViewHolder to build each row and setItem to
 * fill it. setItem finds the first non-null value among the item's cp, role, hint, origin and tag,
 * and hands it to the row view's initData.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zalmelin.app.base.BaseRecyclerViewAdapter;
import com.zalmelin.app.base.BaseRecyclerViewHolder;
import com.zalmelin.app.bean.SearchTag;
import com.zalmelin.app.bean.TagListBean;
import com.zalmelin.app.view.item.CpTagItemView_70dp;

import java.util.List;

/**
 * 选择标签adapter
 */
public class CpTagChoseAdapter extends BaseRecyclerViewAdapter<SearchTag>{

    private LayoutInflater mInflater;

    public CpTagChoseAdapter(Context context, List<SearchTag> data) {
        super(context, data);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(Context context, ViewGroup parent, int viewType) {
        CpTagItemView_70dp itemCpTagView = new CpTagItemView_70dp(context);
        return new ViewHolder(itemCpTagView);
    }

    @Override
    protected void setItem(RecyclerView.ViewHolder holder, int position, SearchTag item) {
        ViewHolder viewHolder = (ViewHolder)holder;
        // The checks run in this fixed order, so an item carrying several kinds shows only the
        // first one. If all five are null, initData is not called and a recycled row keeps
        // whatever it showed before.
        if(item.getCp() != null){
            viewHolder.itemView.initData(item.getCp());
        }else if(item.getRole() != null){
            viewHolder.itemView.initData(item.getRole());
        }else if(item.getHint() != null){
            viewHolder.itemView.initData(item.getHint());
        }else if(item.getOrigin() != null){
            viewHolder.itemView.initData(item.getOrigin());
        }else if(item.getTag() != null){
            viewHolder.itemView.initData(item.getTag());
        }
    }

    public static class ViewHolder extends BaseRecyclerViewHolder<TagListBean.Tag>{
        public CpTagItemView_70dp itemView;

        public ViewHolder(CpTagItemView_70dp itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

}
