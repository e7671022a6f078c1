/*
 * Shows the books of one book list, inflating item_bookend_book for each row. Each row's
 * NewBookCellItemView is bound with the bean and the host RecyclerView. The holder finds the cell
 * view by id on demand and caches it, so repeated binds reuse the same reference.
 */
package com.app.bookend.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.bookend.bean.EndDetailBookBean;
import com.zalmelin.app.R;
import com.zalmelin.app.base.BaseRecyclerViewAdapter;
import com.zalmelin.app.base.BaseRecyclerViewHolder;
import com.zalmelin.app.bean.BookFollowBean;
import com.zalmelin.app.view.item.NewBookCellItemView;

import java.util.ArrayList;

public class BookendDetailBookAdapter extends BaseRecyclerViewAdapter<EndDetailBookBean> {


    private LayoutInflater inflater;
    private RecyclerView recyclerView;

    public BookendDetailBookAdapter(Activity context, ArrayList<EndDetailBookBean> dataList, RecyclerView recyclerView){
        super(context,dataList);
        // The inflater comes from the Activity passed in, so rows inflate with that Activity's
        // context.
        inflater = LayoutInflater.from(context);
        // Kept so each cell's initData receives the list it sits in.
        this.recyclerView = recyclerView;
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(Context context, ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_bookend_book, parent, false));
    }

    @Override
    protected void setItem(RecyclerView.ViewHolder viewHolder, int position, EndDetailBookBean bookInBook) {
        // Rows with a null holder or bean are left unbound.
        if(viewHolder != null && bookInBook != null){
            ViewHolder vh = (ViewHolder)viewHolder;
            vh.getBookCellItemView().initData(bookInBook, recyclerView);
        }
    }

    public static class ViewHolder extends BaseRecyclerViewHolder<BookFollowBean> {

        public NewBookCellItemView bookCellItemView;
        public ViewHolder(View itemView) {
            super(itemView,false);
        }


        public NewBookCellItemView getBookCellItemView() {
            // The cell is looked up again only when isNeedNew reports that the cached field must
            // be refreshed.
            if (isNeedNew(bookCellItemView)){
                bookCellItemView = (NewBookCellItemView)findViewById(R.id.item_book_cell);
            }
            return bookCellItemView;
        }
    }

}
