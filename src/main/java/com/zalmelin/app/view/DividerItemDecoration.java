/*
 * One size drives both getItemOffsets, which reserves space below or to the right of each item
 * that has a divider, and onDraw, which paints the drawable into that space before the items are
 * drawn. The last adapter item gets no divider unless bottomDecoration is set.
 */
package com.zalmelin.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a drawable or colour resource between the rows of a list (orientation 1, vertical) or
 * between its columns (0, horizontal). A colour has no size of its own and is drawn 1 px thick.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Also draws the divider after the last item.
     */
    public boolean bottomDecoration;
    private final Drawable mDivider;
    private final int mOrientation;

    public DividerItemDecoration(Context context, int orientation, int drawableRes) {
        mOrientation = orientation;
        mDivider = ContextCompat.getDrawable(context, drawableRes);
    }

    private int getSize() {
        // Vertical lists use the drawable's height and horizontal ones its width; a ColorDrawable
        // reports -1, which falls back to 1 px.
        int size = mOrientation == LinearLayoutManager.VERTICAL ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth();
        return size > 0 ? size : 1;
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        // With 5 items, positions 0-3 get a divider and 4 does not; an empty or missing adapter
        // gives count 0, so only bottomDecoration adds one.
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        return bottomDecoration || position < count - 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int size = getSize();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // Starts after the child's bottom margin, inside the gap getItemOffsets reserved,
                // and spans the parent's width minus its padding.
                int top = child.getBottom() + params.bottomMargin;
                mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size);
            } else {
                int left = child.getRight() + params.rightMargin;
                mDivider.setBounds(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Must match the size onDraw paints, or dividers overlap items or leave gaps.
            outRect.set(0, 0, 0, getSize());
        } else {
            outRect.set(0, 0, getSize(), 0);
        }
    }
}
