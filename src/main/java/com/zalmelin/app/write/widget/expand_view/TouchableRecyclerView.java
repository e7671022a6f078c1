package com.zalmelin.app.write.widget.expand_view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The drafts list: a RecyclerView that its layouts name.
 */
public class TouchableRecyclerView extends RecyclerView {

    public TouchableRecyclerView(Context context) {
        super(context);
    }

    public TouchableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
