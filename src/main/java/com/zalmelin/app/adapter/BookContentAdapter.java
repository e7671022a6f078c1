/*
 * Feeds a ListView with one built-in two-line row per chapter. The first line is the chapter name;
 * the second holds a price that is computed per row from the activity data. setActivityData stores
 * that data and redraws the visible rows. Until setActivityData is called, the price is computed
 * with a null activity bean.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmelin.app.bean.BookActivityBean;
import com.zalmelin.app.utils.PriceComputeUtils;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;

import java.util.Collections;
import java.util.List;

/**
 * Rows of a book's chapter list: the chapter name, and the price of a paid chapter not bought yet,
 * after the book's current discount.
 */
public class BookContentAdapter extends BaseAdapter {
    private Context context;
    private List<Chapter> chapters;
    /**
     * Null until setActivityData is called; it is passed as is to the price computation for every
     * priced row.
     */
    private BookActivityBean activityBean;

    public BookContentAdapter(Context context, List<Chapter> chapters) {
        this.context = context;
        this.chapters = chapters;
    }

    public void setActivityData(BookActivityBean activityBean) {
        this.activityBean = activityBean;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The chapter list is read directly, so it must be non-null from construction on.
        return chapters.size();
    }

    @Override
    public Object getItem(int position) {
        return chapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows skip inflation; the built-in layout supplies the text1 and text2 views
            // used below.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        Chapter chapter = chapters.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(chapter.getName());
        TextView price = (TextView) convertView.findViewById(android.R.id.text2);
        // Only pay == 1 with paid == 0 shows a price. A free or bought chapter hides the line with
        // GONE, which a recycled row needs because it may still show the previous chapter's price.
        if (chapter.getPay() == 1 && chapter.getPaid() == 0) {
            price.setVisibility(View.VISIBLE);
            // The chapter is wrapped in a one-element list to get its own discounted price, shown
            // with String.valueOf.
            price.setText(String.valueOf(PriceComputeUtils.computeDiscountBookPrice(activityBean, Collections.singletonList(chapter))));
        } else {
            price.setVisibility(View.GONE);
        }
        return convertView;
    }
}
