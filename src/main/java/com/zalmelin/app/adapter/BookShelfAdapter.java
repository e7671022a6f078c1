package com.zalmelin.app.adapter;

import android.widget.BaseAdapter;

import com.zalmelin.app.data.model.MyBook;

import java.util.List;

/**
 * Base of the shelf adapters: holds the shelf's books, the mode (0 opens a book, 1 selects it) and
 * the listener that a tap in mode 0 reaches.
 */
public abstract class BookShelfAdapter extends BaseAdapter {
    protected List<MyBook> books;
    protected int mode;
    protected OnItemClickListener onItemClickListener;

    public BookShelfAdapter(List<MyBook> books) {
        this.books = books;
    }

    @Override
    public int getCount() {
        return books == null ? 0 : books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onBookItemClick(MyBook book);
    }
}
