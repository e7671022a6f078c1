/*
 * Binds book lists into item_mybooklist_layout rows for picking lists, marking each row as checked
 * or unchecked by its background. getViewHolder inflates one row per holder. setItem restyles the
 * row on every bind from the bean's isSelect flag, then hands the bean to the embedded
 * BookListItemView with clicks off and a transparent background. The holder caches its two child
 * views after the first lookup.
 */
package com.app.bookend.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.app.bookend.bean.BookListBean;
import com.app.bookend.view.BookListItemView;
import com.zalmelin.app.R;
import com.zalmelin.app.base.BaseRecyclerViewAdapter;
import com.zalmelin.app.base.BaseRecyclerViewHolder;
import com.zalmelin.app.skinloader.SkinManager;

import java.util.List;

public class AddBookListAdapter extends BaseRecyclerViewAdapter<BookListBean> {


    /**
     * Built once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater inflater;

    public AddBookListAdapter(Context context, List<BookListBean> dataList){
        super(context,dataList);
        inflater = LayoutInflater.from(context);
    }


    @Override
    protected RecyclerView.ViewHolder getViewHolder(Context context, ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = new ViewHolder(
                inflater.inflate(R.layout.item_mybooklist_layout, parent, false));
        return viewHolder;
    }

    @Override
    protected void setItem(RecyclerView.ViewHolder viewHolder, int position, final BookListBean bookListBean) {
        if (bookListBean != null){
            ViewHolder vh  = (ViewHolder)viewHolder;
            // Both branches set a background because holders are reused; without the else, a row
            // bound to an unselected list could keep a previous row's checked look.
            if (bookListBean.isSelect()){
                vh.getLl_root().setBackgroundResource(R.drawable.bg_check_on);
            }else {
                vh.getLl_root().setBackgroundResource(R.drawable.bg_check);
            }
            //初始化控件
            vh.getLayout_bookend().setNeedClick(false);
            vh.getLayout_bookend().setBackground(context.getResources().getColor(R.color.transparent));
            vh.getLayout_bookend().initData(bookListBean);
        }
        // Runs even for a null bean, so the recycled row still gets the current skin.
        SkinManager.with(viewHolder.itemView).applySkin(true);
    }


    public static class ViewHolder extends BaseRecyclerViewHolder<BookListBean> {
        private RelativeLayout ll_root;
        BookListItemView layout_bookend;

        public ViewHolder(View itemView) {
            super(itemView,false);
        }

        public RelativeLayout getLl_root() {
            // The view is looked up by id only when isNeedNew says the cached field must be
            // refreshed, then kept for later binds.
            if (isNeedNew(ll_root)){
                ll_root = (RelativeLayout) findViewById(R.id.ll_root);
            }
            return ll_root;
        }

        public BookListItemView getLayout_bookend() {
            if (isNeedNew(layout_bookend)){
                layout_bookend = (BookListItemView) findViewById(R.id.layout_bookend);
            }
            return layout_bookend;
        }

    }


}
