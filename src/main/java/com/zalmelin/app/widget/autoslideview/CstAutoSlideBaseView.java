package com.zalmelin.app.widget.autoslideview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base of the auto-sliding banners; a tap on a page reports its position and its model.
 */
public class CstAutoSlideBaseView extends RelativeLayout {

    public interface OnItemClickListener {
        void onClickItem(int pos, Object value);
    }

    protected OnItemClickListener onItemClickListener;

    public CstAutoSlideBaseView(Context context) {
        super(context);
    }

    public CstAutoSlideBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
