/*
 * Shows book lists as plain item_mybooklist_layout rows, and each bind passes the bean straight to
 * the row's BookListItemView. Unlike the selection adapter, it sets no background or click state,
 * so the row's look comes only from initData. The holder resolves its child views on demand and
 * caches them in fields.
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

import java.util.List;

public class BookListAdapter extends BaseRecyclerViewAdapter<BookListBean> {

    private LayoutInflater inflater;
    private String tag;


    public BookListAdapter(Context context, List<BookListBean> dataList,String tag){
        super(context,dataList);
        this.tag = tag;
        inflater = LayoutInflater.from(context);
    }


    @Override
    protected RecyclerView.ViewHolder getViewHolder(Context context, ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        return new ViewHolder(inflater.inflate(R.layout.item_mybooklist_layout, parent, false));
    }

    @Override
    protected void setItem(RecyclerView.ViewHolder viewHolder, int position, final BookListBean bookListBean) {
        // Null entries are skipped without binding.
        if (bookListBean != null){
            ViewHolder vh  = (ViewHolder)viewHolder;
            //初始化控件
            vh.getLayout_bookend().initData(bookListBean);
        }
    }


    public static class ViewHolder extends BaseRecyclerViewHolder<BookListBean> {
        private RelativeLayout ll_root;
        BookListItemView layout_bookend;

        public ViewHolder(View itemView) {
            super(itemView,false);
        }

        public RelativeLayout getLl_root() {
            if (isNeedNew(ll_root)){
                ll_root = (RelativeLayout) findViewById(R.id.ll_root);
            }
            return ll_root;
        }

        public BookListItemView getLayout_bookend() {
            // layout_bookend is fetched by id once isNeedNew reports that the field needs it, and
            // is reused after that; getLl_root follows the same pattern.
            if (isNeedNew(layout_bookend)){
                layout_bookend = (BookListItemView) findViewById(R.id.layout_bookend);
            }
            return layout_bookend;
        }
    }
}
