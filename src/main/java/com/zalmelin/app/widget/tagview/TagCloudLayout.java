/*
 * A ViewGroup that rebuilds its children from a BaseAdapter whenever the adapter reports a change,
 * and places them in rows that wrap at the available width. onMeasure and onLayout apply the same
 * wrapping rule, one to sum the height and one to set positions, so a change to one must be made
 * in the other. Taps can toggle a single selection and are passed on to the listener by adapter
 * position.
 */
package com.zalmelin.app.widget.tagview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Lays the adapter's views out as tags: left to right, wrapping onto new lines.
 */
public class TagCloudLayout extends ViewGroup {

    public interface TagItemClickListener {
        void itemClick(int itemPosition);
    }

    /**
     * The 8dp gap, in pixels, is used both between tags on a line and between lines.
     */
    private final int spacing;
    private BaseAdapter mAdapter;
    private TagItemClickListener mListener;
    private boolean selectEnable;
    /**
     * Holds the selected adapter position, or -1, and is reset each time the children are rebuilt.
     */
    private int select = -1;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            drawLayout();
        }
    };

    public TagCloudLayout(Context context) {
        this(context, null);
    }

    public TagCloudLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    }

    public void setAdapter(BaseAdapter adapter) {
        if (mAdapter != null) {
            // The old adapter is unregistered so its changes no longer rebuild this layout.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mObserver);
        drawLayout();
    }

    public void setItemClickListener(TagItemClickListener listener) {
        mListener = listener;
    }

    /**
     * With selection on, a tap selects a tag, or clears it if it was the selected one.
     */
    public void setSelectEnable(boolean selectEnable) {
        this.selectEnable = selectEnable;
    }

    /**
     * The selected tag's position, or -1.
     */
    public int getSelect() {
        return select;
    }

    private void drawLayout() {
        // Every rebuild discards all child views and creates new ones with no convertView, so the
        // selection and the children's selected state start over.
        removeAllViews();
        select = -1;
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View view = mAdapter.getView(i, null, this);
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectEnable) {
                        // Tapping the selected tag clears the selection to -1, and tapping another
                        // tag moves it there. Child index equals adapter position because children
                        // are added in adapter order, so only that child is marked selected.
                        select = select == position ? -1 : position;
                        for (int j = 0; j < getChildCount(); j++) {
                            getChildAt(j).setSelected(j == select);
                        }
                    }
                    // The listener is called for every tap, whether or not selection is on.
                    if (mListener != null) {
                        mListener.itemClick(position);
                    }
                }
            });
            addView(view);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without parameters, as drawLayout adds them, wrap their content.
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // A child wraps to a new line only if it is not first on its line, so a tag wider than
            // the row still gets a line of its own. For example, with a width of 100 px and
            // spacing 8, tags of 40, 40 and 30 put x at 48, then 96, and the third starts a new
            // line because 96 + 30 > 100.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                height += lineHeight + spacing;
                x = 0;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // The last line is added without a trailing gap.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                y += lineHeight + spacing;
                x = 0;
                lineHeight = 0;
            }
            child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
