/*
 * Shows a column of text rows and reports the middle one once scrolling stops. setItems pads the
 * names with offset blank rows at each end, builds one TextView per row, learns itemHeight from
 * the first row and sizes the wheel to offset * 2 + 1 rows. onScrollChanged colours the middle row
 * as the wheel moves. After the finger lifts, scrollerTask polls until the position holds still,
 * snaps to the nearest row and reports it. setOffset must come before setItems, which uses it.
 */
package com.zalmelin.app.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: a column of names of which the middle one is selected. offset blank rows pad
 * each end, so the first and last names can reach the middle. Each name has a code beside it.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String names, String codes);

        /**
         * The height of one row, once it is known.
         */
        void onViewCreated(int height);
    }

    /**
     * Milliseconds between checks of whether the scroll has stopped.
     */
    private static final int NEW_CHECK = 50;
    private final LinearLayout views;
    private final List<String> items = new ArrayList<>();
    private final List<String> codes = new ArrayList<>();
    private int offset = 1;
    /**
     * A row index that counts the top padding, so 1 is the first name under the default offset.
     */
    private int selectedIndex = 1;
    private int itemHeight;
    private int initialY;
    private OnWheelViewListener onWheelViewListener;
    private final Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            // Without a row height the snap arithmetic would divide by zero.
            if (itemHeight == 0) {
                return;
            }
            int newY = getScrollY();
            // The same position one delay later means the scroll has ended. Example with
            // itemHeight 100 and offset 1: initialY 260 gives divided 2 and remainder 60, which is
            // over half, so it snaps to 300 and selects row 4.
            if (initialY - newY == 0) {
                final int remainder = initialY % itemHeight;
                final int divided = initialY / itemHeight;
                if (remainder == 0) {
                    selectedIndex = divided + offset;
                } else if (remainder > itemHeight / 2) {
                    smoothScrollTo(0, initialY - remainder + itemHeight);
                    selectedIndex = divided + offset + 1;
                } else {
                    smoothScrollTo(0, initialY - remainder);
                    selectedIndex = divided + offset;
                }
                onSelectedCallBack();
            } else {
                initialY = getScrollY();
                postDelayed(this, NEW_CHECK);
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * codeList should hold one code per name, since onSelectedCallBack reads both lists at the
     * same index.
     */
    public void setItems(List<String> names, List<String> codeList) {
        items.clear();
        codes.clear();
        for (int i = 0; i < offset; i++) {
            items.add("");
            codes.add("");
        }
        items.addAll(names);
        codes.addAll(codeList);
        for (int i = 0; i < offset; i++) {
            items.add("");
            codes.add("");
        }
        views.removeAllViews();
        for (String item : items) {
            views.addView(createView(item));
        }
        // Example: offset 2 shows five rows, so the height becomes five row heights. The height is
        // only set when layout params already exist.
        int displayItemCount = offset * 2 + 1;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = itemHeight * displayItemCount;
            setLayoutParams(params);
        }
        // Highlights the middle row for scroll position 0 before any scrolling.
        refreshItemView(0);
    }

    private TextView createView(String item) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tv.setText(item);
        tv.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        tv.setPadding(padding, padding, padding, padding);
        // Only the first row is measured. All rows share text size and padding, so its height
        // serves for every row, and the listener hears it once.
        if (itemHeight == 0) {
            tv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            itemHeight = tv.getMeasuredHeight();
            if (onWheelViewListener != null) {
                onWheelViewListener.onViewCreated(itemHeight);
            }
        }
        return tv;
    }

    private void refreshItemView(int y) {
        if (itemHeight == 0) {
            return;
        }
        // The top visible row plus offset is the middle row, and more than half a row past moves
        // to the next. Example: itemHeight 100, offset 1 and y 260 give row 3, and remainder 60
        // makes it row 4.
        int position = y / itemHeight + offset;
        int remainder = y % itemHeight;
        if (remainder > itemHeight / 2) {
            position++;
        }
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i == position ? Color.BLACK : Color.LTGRAY);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshItemView(t);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Polling starts at lift because a fling keeps scrolling afterwards.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            initialY = getScrollY();
            postDelayed(scrollerTask, NEW_CHECK);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Scrolls so the name at this position (counted without the padding rows) is selected.
     */
    public void setSeletion(final int position) {
        // Scrolling to position row heights puts that name in the middle, because offset blank
        // rows sit above it.
        selectedIndex = position + offset;
        // Posted so it runs after layout, when itemHeight is known.
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, position * itemHeight);
            }
        });
    }

    private void onSelectedCallBack() {
        // The size check keeps an out-of-range index from reaching the lists.
        if (onWheelViewListener != null && selectedIndex < items.size()) {
            onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex), codes.get(selectedIndex));
        }
    }
}
