/*
 * Uses one flat position space: the first headerCount positions are headers, the next getDataCount
 * positions are list items, and the rest are footers. A list position is the adapter position
 * minus the header count; a footer index also subtracts the data count. Headers and footers get
 * view types from two reserved negative ranges, which onCreateViewHolder maps back to the stored
 * view; any other type goes to getViewHolder. setList and each header or footer change call
 * notifyDataSetChanged, so all rows are rebuilt.
 */
package com.zalmelin.app.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmelin.app.widget.pullrecyclerview.OnRecyclerViewItemClickListener;
import com.zalmelin.app.widget.pullrecyclerview.OnRecyclerViewItemLongClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are the header views, then the list's items, then the footer views. Subclasses make the
 * item holders and fill them; positions given to them are list positions.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header types run upward from Integer.MIN_VALUE by header index, and footer types run upward
     * from MIN_VALUE / 2 by footer index. Both lie far below the 0 that the default item type
     * gives.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE / 2;

    protected Context context;
    protected List<T> list;
    private List<View> headerViews = new ArrayList<>();
    private List<View> footerViews = new ArrayList<>();
    private OnRecyclerViewItemClickListener<T> onItemClickListener;
    private OnRecyclerViewItemLongClickListener<T> onItemLongClickListener;

    public BaseRecyclerViewAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    protected abstract RecyclerView.ViewHolder getViewHolder(Context context, ViewGroup parent, int viewType);

    protected abstract void setItem(RecyclerView.ViewHolder holder, int position, T item);

    /**
     * Stores the given list reference, not a copy, and redraws all rows. Later edits made directly
     * to that list are not announced by this class.
     */
    public void setList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * A null list or an out-of-range position gives null instead of an exception.
     */
    public T getItem(int position) {
        if (list == null || position < 0 || position >= list.size()) {
            return null;
        }
        return list.get(position);
    }

    /**
     * Null or empty text becomes an empty string, and a null TextView is skipped.
     */
    protected void setText(TextView textView, String text) {
        if (textView != null) {
            textView.setText(TextUtils.isEmpty(text) ? "" : text);
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnRecyclerViewItemLongClickListener<T> onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        notifyDataSetChanged();
    }

    /**
     * Notifies only when the view was in the list; removing an absent view changes nothing.
     */
    public void removeFooterView(View view) {
        if (footerViews.remove(view)) {
            notifyDataSetChanged();
        }
    }

    public int getHeaderViewsCount() {
        return headerViews.size();
    }

    public int getFooterViewsCount() {
        return footerViews.size();
    }

    private int getDataCount() {
        return list == null ? 0 : list.size();
    }

    public boolean isHeader(int position) {
        return position >= 0 && position < headerViews.size();
    }

    public boolean isFooter(int position) {
        // A footer position is at or past headerCount + dataCount and below getItemCount. With 2
        // headers, 3 items and 2 footers, that is positions 5 and 6.
        return position >= headerViews.size() + getDataCount() && position < getItemCount();
    }

    /**
     * The footer view shown at the adapter position, or null if that row is no footer.
     */
    public View getFooter(int position) {
        if (!isFooter(position)) {
            return null;
        }
        // Subtracting headers and items turns the adapter position into a footer index, so
        // position 6 in the example above gives footerViews.get(1).
        return footerViews.get(position - headerViews.size() - getDataCount());
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + getDataCount() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return TYPE_HEADER + position;
        }
        if (isFooter(position)) {
            // Example with 2 headers, 3 items and 1 footer: getItemCount is 6, and position 5 gets
            // TYPE_FOOTER + 5 - 2 - 3, that is TYPE_FOOTER + 0. onCreateViewHolder maps that back
            // to footerViews.get(0).
            return TYPE_FOOTER + position - headerViews.size() - getDataCount();
        }
        // RecyclerView.Adapter's default returns 0 for any position, so all list rows share type 0
        // unless a subclass overrides this method.
        return super.getItemViewType(position - headerViews.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Headers are matched by type range rather than by isHeader, because only the view type,
        // not the position, is known here.
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headerViews.size()) {
            return new BaseRecyclerViewHolder<T>(headerViews.get(viewType - TYPE_HEADER));
        }
        if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footerViews.size()) {
            return new BaseRecyclerViewHolder<T>(footerViews.get(viewType - TYPE_FOOTER));
        }
        return getViewHolder(context, parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders wrap a fixed view, so there is nothing to bind.
        if (isHeader(position) || isFooter(position)) {
            return;
        }
        // Computed once and captured as final, so the listeners below report the list position and
        // item of this bind.
        final int dataPosition = position - headerViews.size();
        final T item = getItem(dataPosition);
        setItem(holder, dataPosition, item);
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onClick(dataPosition, item);
                }
            });
        }
        if (onItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemLongClickListener.onLongClick(dataPosition, item);
                    // Returning true marks the long press as handled.
                    return true;
                }
            });
        }
    }
}
