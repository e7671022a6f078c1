/*
 * Builds one TextView per adapter page in a horizontal LinearLayout inside the scroll view, and
 * draws the indicator under the tabs itself. A PageListener added by setViewPager keeps
 * currentPosition and currentPositionOffset in step with the pager, scrolls the strip and redraws.
 * Those two fields drive both the text colours and the indicator's position, and every pager event
 * is passed on to the optional delegate. Tabs appear only once notifyDataSetChanged runs while the
 * pager has an adapter, so a later adapter change needs another call.
 */
package com.zalmelin.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tabs for a ViewPager: one tab per page, the selected one coloured and underlined by the
 * indicator. Tapping a tab turns the pager to it.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * An adapter that gives each tab an icon above its text.
     */
    public interface IconTextTabProvider {
        /**
         * Used as the tab's top compound drawable; 0 shows no icon.
         */
        int getPageIconResId(int position);

        String getPageText(int position);
    }

    protected LinearLayout tabsContainer;
    protected ViewPager pager;
    /**
     * Index of the page the pager is on or is scrolling away from. It picks the selected text
     * colour and the tab the indicator starts from.
     */
    protected int currentPosition;
    /**
     * Fraction, from 0 to 1, of the way toward the next tab, as reported by onPageScrolled.
     */
    protected float currentPositionOffset;
    protected final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int indicatorHeight;
    /**
     * Pixels cut from each end of the indicator.
     */
    protected int indicatorSpace;
    /**
     * Receives each pager event after the strip has updated itself.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;
    private boolean scrollSmooth = true;
    private int tabPadding;
    private int tabTextColor = Color.GRAY;
    private int tabTextSelectedColor = Color.BLACK;
    private Typeface tabTypeface;
    private int tabTypefaceStyle = Typeface.NORMAL;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill the viewport so the tabs, which share width by weight, spread across the whole
        // strip when they fit on screen.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default, and the indicator is drawn there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Pixel sizes come from dp: at density 3, 2 dp gives a 6 px indicator and 4 dp gives 12 px
        // of tab padding.
        indicatorHeight = dp(2);
        tabPadding = dp(4);
        indicatorPaint.setColor(tabTextSelectedColor);
    }

    protected int dp(int value) {
        // Converts dp to pixels and truncates, e.g. 2 dp at density 1.5 gives 3.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new PageListener());
        // Builds the tabs right away from the pager's current adapter.
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /**
     * Whether a tapped tab turns the pager with the sliding animation.
     */
    public void setScrollSmooth(boolean scrollSmooth) {
        this.scrollSmooth = scrollSmooth;
    }

    /**
     * Horizontal inset of the indicator inside its tab, in dp.
     */
    public void setIndiacatorSpace(int space) {
        // Converted from dp here, unlike setTabPaddingLeftRight, which takes pixels.
        this.indicatorSpace = dp(space);
        invalidate();
    }

    public void setTabPaddingLeftRight(int padding) {
        // Pixels as given; the tabs are rebuilt to apply it.
        this.tabPadding = padding;
        notifyDataSetChanged();
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setTabTextSelectedColor(int color) {
        this.tabTextSelectedColor = color;
        // Only recolours existing tabs. The indicator colour is set separately by
        // setIndicatorColor.
        updateTabStyles();
    }

    public void setTypeface(Typeface typeface, int style) {
        this.tabTypeface = typeface;
        this.tabTypefaceStyle = style;
        updateTabStyles();
    }

    public View getTabView(int position) {
        return tabsContainer.getChildAt(position);
    }

    public void notifyDataSetChanged() {
        // Old tabs are removed first, so with no pager or no adapter the strip ends up empty.
        tabsContainer.removeAllViews();
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            // For an adapter that implements IconTextTabProvider, getPageTitle is not used.
            if (adapter instanceof IconTextTabProvider) {
                IconTextTabProvider provider = (IconTextTabProvider) adapter;
                tab.setText(provider.getPageText(i));
                tab.setCompoundDrawablesWithIntrinsicBounds(0, provider.getPageIconResId(i), 0, 0);
            } else {
                tab.setText(adapter.getPageTitle(i));
            }
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            // Copied into a final local so each click listener turns the pager to its own page.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position, scrollSmooth);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share: five tabs in a 1000 px strip
            // get 200 px each.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        }
        // Synced to the pager so the right tab is coloured before any page event arrives.
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTypeface(tabTypeface, tabTypefaceStyle);
            tab.setTextColor(i == currentPosition ? tabTextSelectedColor : tabTextColor);
        }
    }

    /**
     * Left and right edges of the indicator, following the pager between two tabs.
     */
    protected float[] getIndicatorBounds() {
        View current = tabsContainer.getChildAt(currentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        // Interpolates toward the next tab while a scroll is in progress; the last tab has no next
        // one. With tabs at 0..100 and 100..200 and an offset of 0.25, left is 25 and right is
        // 125, before indicatorSpace is cut from each end.
        if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
        }
        return new float[]{left + indicatorSpace, right - indicatorSpace};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No indicator without tabs, since getIndicatorBounds reads the current tab's view.
        if (isInEditMode() || tabsContainer.getChildCount() == 0) {
            return;
        }
        float[] bounds = getIndicatorBounds();
        int height = getHeight();
        canvas.drawRect(bounds[0], height - indicatorHeight, bounds[1], height, indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (tabsContainer.getChildCount() > position) {
                View tab = tabsContainer.getChildAt(position);
                // Keeps the moving tab about a third of the strip width from its left edge. A tab
                // at 300 px, 100 px wide and half scrolled, in a 600 px strip, gives 300 + 50 -
                // 200 = 150. HorizontalScrollView clamps values outside its scroll range.
                scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - getWidth() / 3, 0);
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Text colours change only here, when the pager selects a page, not on each scroll
            // frame.
            currentPosition = position;
            updateTabStyles();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
