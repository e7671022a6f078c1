/*
 * Binds each draft to a draft_item row inside a SwipeListView, showing its book name and content.
 * Both row actions work by the position captured at bind time. A tap on the book name passes the
 * position to the listener from setBookNameClickListener. The delete button has the SwipeListView
 * close that row and then dismiss it.
 */
package com.zalmelin.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.model.Draft;
import com.zalmelin.app.interfac.OnItemClickListener;
import com.zalmelin.app.view.swipelistview.SwipeListView;

import java.util.List;

/**
 * Drafts inside a SwipeListView. The delete button dismisses the row, the book name is passed to
 * the book-name listener.
 */
public class DraftAdapter extends BaseAdapter {
    private List<Draft> drafts;
    /**
     * Kept so the delete button can close and dismiss rows.
     */
    private SwipeListView swipeListView;
    /**
     * Optional; taps on the book name do nothing while it is null.
     */
    private OnItemClickListener bookNameClickListener;

    public DraftAdapter(List<Draft> drafts, SwipeListView swipeListView) {
        this.drafts = drafts;
        this.swipeListView = swipeListView;
    }

    public void setBookNameClickListener(OnItemClickListener bookNameClickListener) {
        this.bookNameClickListener = bookNameClickListener;
    }

    @Override
    public int getCount() {
        return drafts == null ? 0 : drafts.size();
    }

    @Override
    public Object getItem(int position) {
        return drafts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the layout parameters of the row's root are not
            // applied from the list.
            convertView = View.inflate(parent.getContext(), R.layout.draft_item, null);
        }
        Draft draft = drafts.get(position);

        TextView bookName = (TextView) convertView.findViewById(R.id.book_name);
        bookName.setText(draft.getBookName());
        // Listeners are set again on every bind; otherwise a recycled row would report the
        // position it first showed.
        bookName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bookNameClickListener != null) {
                    bookNameClickListener.onItemClick(position);
                }
            }
        });

        TextView content = (TextView) convertView.findViewById(R.id.content);
        content.setText(draft.getContent());

        convertView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The swiped-open row is animated closed first and then dismissed, both at this
                // bind's position.
                swipeListView.closeAnimate(position);
                swipeListView.dismiss(position);
            }
        });
        return convertView;
    }
}
