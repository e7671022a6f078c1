/*
 * Combines header views, the wrapped adapter's items and footer views into one position space:
 * headers first, then base items, then footers. View types record which header or footer a row is
 * as an offset from one of two reserved bases, so onCreateViewHolder can map a type back to its
 * view. An observer on the base adapter shifts the base's change notifications by the header
 * count, so the RecyclerView updates the right rows.
 */
package com.zalmelin.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a RecyclerView adapter and shows header views before and footer views after its items.
 * Changes reported by the wrapped adapter are passed on with the positions moved by the headers.
 */
public class Bookends<T extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header types count up from Integer.MIN_VALUE, one per header; for example, the header at
     * position 2 gets MIN_VALUE + 2. Types used by the base adapter must stay outside these
     * ranges.
     */
    private static final int HEADER_TYPE = Integer.MIN_VALUE;
    /**
     * Footer types start 1000 above the header base, which leaves room for 1000 header types below
     * the footer range.
     */
    private static final int FOOTER_TYPE = Integer.MIN_VALUE + 1000;

    private final T mBase;
    private final List<View> mHeaders = new ArrayList<>();
    private final List<View> mFooters = new ArrayList<>();

    public Bookends(T base) {
        mBase = base;
        // Registered once here and never removed, so the wrapper follows the base adapter for its
        // whole life.
        mBase.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Base position 0 is wrapper position mHeaders.size(). With 2 headers, a change at
                // base position 5 is reported at 7.
                notifyItemRangeChanged(positionStart + mHeaders.size(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + mHeaders.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + mHeaders.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is not translated into wrapper positions; a full refresh is requested
                // instead.
                notifyDataSetChanged();
            }
        });
    }

    public void addHeader(View view) {
        mHeaders.add(view);
        // A new header shifts every later position, so a full refresh is sent rather than an
        // insert.
        notifyDataSetChanged();
    }

    public void addFooter(View view) {
        mFooters.add(view);
        notifyDataSetChanged();
    }

    public void removeFooterView(View view) {
        // List.remove returns false for a view that is not a footer, and then no refresh is sent.
        if (mFooters.remove(view)) {
            notifyDataSetChanged();
        }
    }

    public int getFooterCount() {
        return mFooters.size();
    }

    @Override
    public int getItemCount() {
        return mHeaders.size() + mBase.getItemCount() + mFooters.size();
    }

    @Override
    public int getItemViewType(int position) {
        int baseCount = mBase.getItemCount();
        if (position < mHeaders.size()) {
            return HEADER_TYPE + position;
        }
        if (position < mHeaders.size() + baseCount) {
            return mBase.getItemViewType(position - mHeaders.size());
        }
        // Positions past the base items map to footer indices. With 2 headers and 5 items,
        // position 8 is footer 1, with type FOOTER_TYPE + 1.
        return FOOTER_TYPE + position - mHeaders.size() - baseCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These range checks reverse the type encoding. Each time a holder is created for a header
        // type, the same header view is wrapped in a new holder.
        if (viewType >= HEADER_TYPE && viewType < HEADER_TYPE + mHeaders.size()) {
            return new ViewHolder(mHeaders.get(viewType - HEADER_TYPE));
        }
        if (viewType >= FOOTER_TYPE && viewType < FOOTER_TYPE + mFooters.size()) {
            return new ViewHolder(mFooters.get(viewType - FOOTER_TYPE));
        }
        // Any other type belongs to the base adapter, which creates its own holder.
        return mBase.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are static, so only base rows are bound, with the position
        // shifted back by the header count.
        int basePosition = position - mHeaders.size();
        if (basePosition >= 0 && basePosition < mBase.getItemCount()) {
            mBase.onBindViewHolder(holder, basePosition);
        }
    }

    /**
     * A plain holder for header and footer views; nothing is bound into it.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
