/*
 * A search-result book row built on BookListItemView. At construction it sets its background
 * colour from the current skin. It can also show a one-pixel divider and reveal a title section
 * from its inflated layout.
 */
package com.zalmelin.app.fragment.search;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.bookend.view.BookListItemView;
import com.zalmelin.app.R;
import com.zalmelin.app.skinloader.skinHelp.SkinConfigHelper;

public class SearchBookListItemView extends BookListItemView {
    private LinearLayout title_layout;
    public SearchBookListItemView(Context context) {
        this(context, null);
    }

    public SearchBookListItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBookListItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The white colour is used for the default skin and the night colour otherwise; this is
        // chosen once at construction, so a later skin switch does not repaint an existing row.
        int defColor = context.getResources().getColor(R.color.color_ffffff);
        int nightColor = context.getResources().getColor(R.color.color_00000000_night);
        setBackgroundColor2(SkinConfigHelper.isDefaultSkin() ? defColor : nightColor);
    }

    /**
     * divider comes from the superclass and may be null, in which case nothing changes. Its layout
     * params are cast to RelativeLayout.LayoutParams, so its parent must be a RelativeLayout. The
     * height of 1 is in pixels, and the method returns this so calls can be chained.
     */
    public BookListItemView showDivider() {
        if (divider != null) {
            divider.setVisibility(VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) divider.getLayoutParams();
            params.height = 1;
            divider.setLayoutParams(params);
        }
        return this;
    }

    public void showTitleLayout(){
        // The title section is looked up once and cached; layoutView must contain
        // R.id.title_layout.
        if(title_layout == null){
            title_layout = layoutView.findViewById(R.id.title_layout);
        }
        title_layout.setVisibility(VISIBLE);
    }
}
