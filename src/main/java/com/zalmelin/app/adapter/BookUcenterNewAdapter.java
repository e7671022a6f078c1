/*
 * Feeds BookItem entries to an AdapterView as NewBookCellItemView cells, using the convertView
 * pattern. A new cell gets its holder stored as the view's tag, and a recycled cell gets its
 * holder back from that tag. Each call then fills the cell with the item and the view passed to
 * the constructor, and reapplies the current skin.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.view.item.NewBookCellItemView;

import java.util.List;

public class BookUcenterNewAdapter extends BaseAdapter {
    private List<BookItem> dataList;
    private View view;
    private Context context;

    public BookUcenterNewAdapter(View view, List<BookItem> list, Context mContext) {
        this.dataList = list;
        this.view = view;
        context = mContext;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an item's id changes whenever the list order
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookVerticalViewHolder viewHolder;
        if (convertView == null) {
            NewBookCellItemView bookCellItemView = new NewBookCellItemView(context);
            viewHolder = new BookVerticalViewHolder(bookCellItemView);
            bookCellItemView.setTag(viewHolder);
            convertView = bookCellItemView;
        } else {
            // The tag set when the cell was created holds its holder, so a recycled cell needs no
            // new view lookup.
            viewHolder = (BookVerticalViewHolder) convertView.getTag();
        }
        // Every cell receives the same view that was given to the constructor, together with its
        // own item.
        viewHolder.view.initData(dataList.get(position), view);
        // The skin is applied on every call and after the data, so recycled cells pick up the
        // current skin as well as the new item.
        SkinManager.with(convertView).applySkin(true);
        return convertView;
    }


    public class BookVerticalViewHolder {

        NewBookCellItemView view;

        public BookVerticalViewHolder(View view) {
            this.view = (NewBookCellItemView) view;
        }

    }
}
