/*
 * Works with a StickyRecyclerHeadersAdapter, which supplies a string header id for each position
 * and creates and binds header view holders. getItemOffsets leaves room above the first row of
 * each header run. onDrawOver paints the headers into that room and pins the first visible row's
 * header to the top padding. It also records each painted header's rectangle so that taps can be
 * mapped back to a position. Header views are built once per header id and cached until
 * invalidateHeaders is called.
 */
package com.zalmelin.app.write.widget.expand_view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a header above each run of rows that share a header id, and keeps the current run's
 * header stuck to the top of the list until the next one pushes it away. A null id means no
 * header.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {
    private final StickyRecyclerHeadersAdapter mAdapter;
    private final HeaderProvider mHeaderProvider;
    /**
     * Refilled on every draw with the on-screen rectangle of each painted header, keyed by adapter
     * position; findHeaderPositionUnder reads it.
     */
    private final SparseArray<Rect> mHeaderRects = new SparseArray<>();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        mAdapter = adapter;
        mHeaderProvider = new HeaderViewCache();
    }

    private boolean hasHeader(int position) {
        // Positions out of range, including NO_POSITION (-1), count as having no header, as do
        // empty ids as well as null ones.
        return position >= 0 && position < mAdapter.getItemCount() && !TextUtils.isEmpty(mAdapter.getHeaderId(position));
    }

    private boolean hasNewHeader(int position) {
        if (!hasHeader(position)) {
            return false;
        }
        // A run starts at position 0 or wherever the id differs from the one before it. For ids A,
        // A, B, positions 0 and 2 start runs.
        return position == 0 || !mAdapter.getHeaderId(position).equals(mAdapter.getHeaderId(position - 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (hasNewHeader(position)) {
            // Pushes the row down by the header's measured height so the drawn header does not
            // cover the row.
            outRect.set(0, mHeaderProvider.getHeader(parent, position).getHeight(), 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Cleared first so that rectangles of headers that scrolled away no longer answer taps.
        mHeaderRects.clear();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Draws a header for the first visible child whenever it has one, which is the sticky
            // case, and for any other child that starts a run.
            if (position == RecyclerView.NO_POSITION || !(i == 0 && hasHeader(position) || hasNewHeader(position))) {
                continue;
            }
            View header = mHeaderProvider.getHeader(parent, position);
            // The natural place is directly above its row.
            int top = child.getTop() - header.getHeight();
            if (i == 0) {
                // Sticky case: once the row has scrolled under the top padding, the header stays
                // at the padding. If the second visible row starts a new run, this header is
                // pushed up until its bottom meets the next header's top. For example, with the
                // next row's top at 80 and both headers 40 high, nextHeaderTop is 40 and top is
                // capped at 0.
                top = Math.max(parent.getPaddingTop(), top);
                View next = i + 1 < parent.getChildCount() ? parent.getChildAt(i + 1) : null;
                int nextPosition = next == null ? RecyclerView.NO_POSITION : parent.getChildAdapterPosition(next);
                if (next != null && hasNewHeader(nextPosition)) {
                    int nextHeaderTop = next.getTop() - mHeaderProvider.getHeader(parent, nextPosition).getHeight();
                    top = Math.min(top, nextHeaderTop - header.getHeight());
                }
            }
            Rect rect = new Rect(parent.getPaddingLeft(), top, parent.getPaddingLeft() + header.getWidth(), top + header.getHeight());
            mHeaderRects.put(position, rect);
            // Header views are not attached to the RecyclerView, so each is drawn by hand at its
            // rectangle's origin. save and restore keep the translation from leaking into later
            // drawing.
            canvas.save();
            canvas.translate(rect.left, rect.top);
            header.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * The position whose header is drawn under the point, or -1.
     */
    public int findHeaderPositionUnder(int x, int y) {
        // When rectangles overlap, the lower position wins, because SparseArray iterates its keys
        // in ascending order.
        for (int i = 0; i < mHeaderRects.size(); i++) {
            if (mHeaderRects.valueAt(i).contains(x, y)) {
                return mHeaderRects.keyAt(i);
            }
        }
        return -1;
    }

    /**
     * Returns the cached view, building it on the first request.
     */
    public View getHeaderView(RecyclerView parent, int position) {
        return mHeaderProvider.getHeader(parent, position);
    }

    /**
     * Drops the cached header views, so they are built again from the adapter.
     */
    public void invalidateHeaders() {
        mHeaderProvider.invalidate();
    }

    private class HeaderViewCache implements HeaderProvider {
        private final Map<String, View> mHeaderViews = new HashMap<>();

        @SuppressWarnings("unchecked")
        @Override
        public View getHeader(RecyclerView parent, int position) {
            // Keyed by id, not by position: every row in a run shares one view, bound with the
            // position of whichever row asked first.
            String headerId = mAdapter.getHeaderId(position);
            View header = mHeaderViews.get(headerId);
            if (header == null) {
                RecyclerView.ViewHolder viewHolder = mAdapter.onCreateHeaderViewHolder(parent);
                mAdapter.onBindHeaderViewHolder(viewHolder, position);
                header = viewHolder.itemView;
                // Needed before measuring, which reads width and height from the layout params.
                if (header.getLayoutParams() == null) {
                    header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                // Exact width inside the list's horizontal padding, with the height left open so
                // the header takes its wrapped height.
                int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
                header.measure(ViewGroup.getChildMeasureSpec(widthSpec, 0, header.getLayoutParams().width),
                        ViewGroup.getChildMeasureSpec(heightSpec, 0, header.getLayoutParams().height));
                // Laid out at the origin because it is drawn by translating the canvas, not placed
                // in the view tree.
                header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
                mHeaderViews.put(headerId, header);
            }
            return header;
        }

        @Override
        public void invalidate() {
            mHeaderViews.clear();
        }
    }
}
