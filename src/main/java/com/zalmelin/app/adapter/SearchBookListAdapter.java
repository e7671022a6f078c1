/*
 * Lists book-list search results. Each row is a SearchBookListItemView built in code with its
 * divider shown, so no layout is inflated here. Binding hands the whole BookListBean to the view's
 * initData, which does all the drawing.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.app.bookend.bean.BookListBean;
import com.zalmelin.app.base.BaseRecyclerViewAdapter;
import com.zalmelin.app.base.BaseRecyclerViewHolder;
import com.zalmelin.app.fragment.search.SearchBookListItemView;

import java.util.List;

public class SearchBookListAdapter extends BaseRecyclerViewAdapter<BookListBean> {

    public SearchBookListAdapter(Context context, List<BookListBean> list) {
        super(context, list);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(Context context, ViewGroup parent, int viewType) {
        // The holder casts its itemView back to SearchBookListItemView, so showDivider must hand
        // back an instance of that class or the cast throws.
        return new SearchBookListViewHolder(new SearchBookListItemView(context).showDivider());
    }

    @Override
    protected void setItem(RecyclerView.ViewHolder holder, int position, BookListBean data) {
        SearchBookListViewHolder bookListViewHolder = (SearchBookListViewHolder) holder;
        bookListViewHolder.bookListItemView.initData(data);
    }

    class SearchBookListViewHolder extends BaseRecyclerViewHolder<String> {

        SearchBookListItemView bookListItemView;

        public SearchBookListViewHolder(View itemView) {
            super(itemView);
            // Kept in a field so each bind reaches the custom view without casting again.
            bookListItemView = ((SearchBookListItemView) itemView);
        }
    }

}
