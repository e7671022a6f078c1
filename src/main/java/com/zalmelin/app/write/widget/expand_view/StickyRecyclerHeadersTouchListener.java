/*
 * Passes the RecyclerView's touch events to a GestureDetector. On a single tap, or a double tap
 * handled the same way, it asks the decoration which drawn header lies under the point. It then
 * reports that header view, its position and its header id. The decoration must have drawn at
 * least once for any header rectangles to exist. While no listener is set, nothing is intercepted
 * and rows get touches as usual.
 */
package com.zalmelin.app.write.widget.expand_view;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports taps on the headers a StickyRecyclerHeadersDecoration draws, with the tap's x.
 */
public class StickyRecyclerHeadersTouchListener implements RecyclerView.OnItemTouchListener {

    public interface OnHeaderClickListener {
        void onHeaderClick(View header, int position, String headerId, float x);
    }

    private final GestureDetector mTapDetector;
    private final RecyclerView mRecyclerView;
    private final StickyRecyclerHeadersDecoration mDecor;
    private OnHeaderClickListener mOnHeaderClickListener;

    public StickyRecyclerHeadersTouchListener(RecyclerView recyclerView, StickyRecyclerHeadersDecoration decor) {
        mRecyclerView = recyclerView;
        mDecor = decor;
        mTapDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int position = mDecor.findHeaderPositionUnder((int) e.getX(), (int) e.getY());
                // Left unconsumed when the tap misses every header.
                if (position == -1 || mOnHeaderClickListener == null) {
                    return false;
                }
                View header = mDecor.getHeaderView(mRecyclerView, position);
                // Reads the id from the RecyclerView's current adapter, which must implement
                // StickyRecyclerHeadersAdapter or this cast fails.
                StickyRecyclerHeadersAdapter adapter = (StickyRecyclerHeadersAdapter) mRecyclerView.getAdapter();
                mOnHeaderClickListener.onHeaderClick(header, position, adapter.getHeaderId(position), e.getX());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return onSingleTapUp(e);
            }
        });
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        mOnHeaderClickListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        if (mOnHeaderClickListener != null) {
            // While a listener is set, the detector sees every event here, so it can follow the
            // gesture from its DOWN.
            boolean tapped = mTapDetector.onTouchEvent(e);
            if (tapped) {
                return true;
            }
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                // A DOWN on a header is claimed, so the rest of that gesture comes to onTouchEvent
                // instead of the row below.
                return mDecor.findHeaderPositionUnder((int) e.getX(), (int) e.getY()) != -1;
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
        // After interception the detector keeps getting the gesture here, including the UP that
        // completes the tap.
        mTapDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
