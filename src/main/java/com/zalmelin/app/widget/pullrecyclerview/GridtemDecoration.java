package com.zalmelin.app.widget.pullrecyclerview;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing between the cells of a grid whose rows may hold full-width items: the gap is split
 * between neighbouring columns, and a full-width item gets none at its sides.
 */
public class GridtemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;
    private final GridLayoutManager layoutManager;

    public GridtemDecoration(int spanCount, int spacing, GridLayoutManager layoutManager) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.layoutManager = layoutManager;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        GridLayoutManager.SpanSizeLookup lookup = layoutManager.getSpanSizeLookup();
        if (lookup.getSpanSize(position) >= spanCount) {
            return;
        }
        int column = lookup.getSpanIndex(position, spanCount);
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        outRect.bottom = spacing;
    }
}
