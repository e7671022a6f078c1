/*
 * Shows followed books as NewBookCellItemView rows that are created in code. Each row is bound
 * through initData with the book item and the host RecyclerView. The skin is applied both when a
 * row is bound and when it is attached to the window. initCatalogIndex turns a saved chapter id
 * into a one-based position among the chapters stored for a book.
 */
package com.zalmelin.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalmelin.app.base.BaseRecyclerViewAdapter;
import com.zalmelin.app.base.BaseRecyclerViewHolder;
import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.data.db.BookChapterDao;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.OldMyBook;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.view.item.NewBookCellItemView;

import java.util.ArrayList;
import java.util.List;

public class FollowListAdapter extends BaseRecyclerViewAdapter<BookItem> {

    private LayoutInflater inflater;
    private RecyclerView recyclerView;

    public FollowListAdapter(Activity activity, ArrayList<BookItem> list, RecyclerView recyclerView) {
        super(activity, list);
        this.recyclerView = recyclerView;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(Context context, ViewGroup parent, int viewType) {
        View view = new NewBookCellItemView(context);
        // The view is built without inflation, so full-width, wrap-height params are set here for
        // RecyclerView to measure it.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    protected void setItem(RecyclerView.ViewHolder holder, int position, BookItem bookItem) {
        // The skin is applied even when bookItem is null, which only skips initData.
        SkinManager.with(holder.itemView).applySkin(true);
        if (bookItem != null) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.bookCellItemView.initData(bookItem, recyclerView);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        SkinManager.getInstance().applySkin(holder.itemView, true);
    }

    /**
     * Walks the chapters in stored order. Every id below the saved chapterId moves index past it,
     * and an equal id sets index to its own one-based position and stops the loop. With ids 10, 20
     * and 30, a saved id of 20 gives 2, 25 also gives 2, and an empty list gives 0. Ids are parsed
     * with Integer.valueOf, so a non-numeric id throws NumberFormatException.
     */
    private int initCatalogIndex(OldMyBook oldMyBook) {
        BookChapterDao dao = new BookChapterDao(context);
        List<BookChapter> chapterList = dao.findChapterByBookId(oldMyBook.getBook().getId());
        int index = 0;
        int len = chapterList.size();
        for (int i = 0; i < len; i++) {
            int chapterId = Integer.valueOf(chapterList.get(i).getId());
            if (chapterId < oldMyBook.getChapterId()) {
                index = i + 1;
            } else if (oldMyBook.getChapterId() == Integer.valueOf(chapterList.get(i).getId())) {
                index = i + 1;
                break;
            }
        }
        return index;
    }

    private String getReadProgress(BookItem bookItem) {
        return "";
    }

    public static class ViewHolder extends BaseRecyclerViewHolder<BookItem> {
        private NewBookCellItemView bookCellItemView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The cast holds because getViewHolder always creates a NewBookCellItemView.
            bookCellItemView = (NewBookCellItemView) itemView;
        }
    }


}
