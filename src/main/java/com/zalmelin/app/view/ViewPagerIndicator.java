/*
 * Builds one round dot per page in the given row, colouring the selected one dark grey and the
 * rest light grey. On each page selection it copies the selected page's image into topCoverImg. It
 * does not register itself, so the caller must add it to the pager's page change listeners for
 * selections to reach it.
 */
package com.zalmelin.app.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Dots for the cover chooser's pages; the selected page's cover is also shown large in the top
 * image.
 */
public class ViewPagerIndicator implements ViewPager.OnPageChangeListener {
    private final ViewPager viewPager;
    private final LinearLayout dots;
    private final ImageView topCoverImg;

    public ViewPagerIndicator(Context context, ViewPager viewPager, LinearLayout dots, int count,
                              ImageView topCoverImg, ImageView bgCover, ImageView bgCover1) {
        this.viewPager = viewPager;
        this.dots = dots;
        this.topCoverImg = topCoverImg;
        // 6 dp dots with half a dot of margin on each side, so neighbouring dots sit one dot width
        // apart: at density 2, 12 px dots are 12 px apart.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
        // Old dots are removed so building a second indicator on the same row does not add to
        // them.
        dots.removeAllViews();
        for (int i = 0; i < count; i++) {
            View dot = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            dots.addView(dot, params);
        }
        // Marks the pager's current page at once, before any selection event.
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Each dot gets its own GradientDrawable, since calling setColor on one shared
            // drawable would recolour every dot that uses it.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.DKGRAY : Color.LTGRAY);
            dots.getChildAt(i).setBackground(dot);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
        // findViewWithTag searches the pager and its descendants for a tag equal to the boxed
        // position, so the adapter must tag pages that way. A match that is not an ImageView, or
        // no match, leaves topCoverImg unchanged.
        View page = viewPager.findViewWithTag(position);
        if (page instanceof ImageView) {
            topCoverImg.setImageDrawable(((ImageView) page).getDrawable());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
