/*
 * Shows the user's own book lists under sticky headers, grouped by the first character of each
 * list's tag. Rows come from the constructor's list, which is held by reference. Normal rows bind
 * a BookListItemView. When there is exactly one list, a second empty-state row is appended whose
 * height fills the remaining screen. getItemCount, getItemViewType and getHeaderId each
 * special-case that one-list layout.
 */
package com.app.bookend.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bookend.bean.BookListBean;
import com.app.bookend.view.BookListItemView;
import com.zalmelin.app.R;
import com.zalmelin.app.adapter.RecyclerArrayAdapter;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.DisplayUtils;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;

public class MyBookListAdapter extends RecyclerArrayAdapter<BookListBean, RecyclerView.ViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    private ArrayList<BookListBean> bookList;
    private Context context;
    /**
     * View types from getItemViewType: NORMAL_ITEM rows show a list, and NONE_ITEM is the
     * empty-state filler.
     */
    public static final int NORMAL_ITEM = 1;
    public static final int NONE_ITEM = 0;

    public MyBookListAdapter(Context context, ArrayList<BookListBean> list){
        this.context = context;
        this.bookList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any type other than NORMAL_ITEM gets the empty-state layout.
        if (viewType == NORMAL_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mybooklist_layout, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hasnobooklist, parent, false);
            return new NoneViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ViewHolder) {
            bindNormalItem((ViewHolder) holder, position);
        } else {
            bindNoneDataItem((NoneViewHolder) holder);
        }
        SkinManager.with(holder.itemView).applySkin(true);
    }


    public void bindNormalItem(ViewHolder viewHolder, int position){

        BookListBean bean = bookList.get(position);
        if (bean == null){
            return;
        }
        viewHolder.layout_bookend.initData(bean, "我的书单");
    }

    public void bindNoneDataItem(NoneViewHolder noneViewHolder){

        // dy totals the space above the list: 144 dp, the status bar height and 44 dp. For
        // example, if these come to 432, 72 and 132 px on a 2160 px screen, dy is 636 and the
        // filler is 1524 px tall.
        int dy = DisplayUtils.dip2px(144) + DisplayUtil.getStatusBarHeight(context) + (int)(DisplayUtil.dpToPx(44));
        ViewGroup.LayoutParams params = noneViewHolder.view.getLayoutParams();
        // The cast needs view_nodata's layout params to be RecyclerView.LayoutParams, which holds
        // when it is the inflated row's root.
        RecyclerView.LayoutParams rLayoutParams = (RecyclerView.LayoutParams)params;
        rLayoutParams.height = DisplayUtil.getScreenHeight() - dy;
        noneViewHolder.view.setLayoutParams(rLayoutParams);
    }

    @Override
    public long getHeaderId(int pos) {

        if (bookList.size() == 1){
            // With one list, position 1 is the filler row; reusing index 0 gives it the same
            // header id and avoids reading past the list.
            return (long)bookList.get(0).getTag().charAt(0);
        }else {
            // The id is the first character's code, so lists whose tags start alike share one
            // header; two tags starting with 'A' both map to 65.
            return (long)bookList.get(pos).getTag().charAt(0);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header_bookend, parent, false);
        SkinManager.with(view).applySkin(true);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int postion) {
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        headerViewHolder.tv_group_name.setText(bookList.get(postion).getTag());
        // The header shows the group's tag, and its tagNum with a count suffix.
        headerViewHolder.tv_count.setText(bookList.get(postion).getTagNum() + "个");
    }

    @Override
    public int getItemCount() {

        // A null list gives no rows; an empty list also gives 0, through the last branch.
        if (bookList == null){
            return 0;
        }else if (bookList.size() == 1){
            // A single list is followed by the empty-state row.
            return 2;
        }else {
            return bookList.size();
        }
    }


    @Override
    public int getItemViewType(int position) {
        // With one list, the filler at position 1 is NONE_ITEM; otherwise every position is a
        // normal row.
        if (bookList.size() == 1) {
            if (position == 0) {
                return NORMAL_ITEM;
            } else {
                return NONE_ITEM;
            }
        } else {
            return NORMAL_ITEM;
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder{
        TextView tv_group_name;
        TextView tv_count;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            tv_group_name = (TextView) itemView.findViewById(R.id.tv_group_name);
            tv_count = (TextView) itemView.findViewById(R.id.tv_count);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        BookListItemView layout_bookend;

        public ViewHolder(View itemView) {
            super(itemView);
            layout_bookend = (BookListItemView) itemView.findViewById(R.id.layout_bookend);
        }
    }

    public static class NoneViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout view;

        public NoneViewHolder(View itemView) {
            super(itemView);
            view = (RelativeLayout)itemView.findViewById(R.id.view_nodata);
        }
    }
}
