/*
 * A RelativeLayout holding three TextViews pinned left, centre and right, each built hidden by
 * addItem. The public setters all go through setItem, which sets the text, the left-hand icon and
 * the click listener, and shows the item only when it has an icon or text.
 */
package com.zalmelin.app.widget.topbanner;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar with a left, a centre and a right item; each is an optional icon with optional text.
 */
public class CstTopBanner extends RelativeLayout {
    private TextView left;
    private TextView centre;
    private TextView right;

    public CstTopBanner(Context context) {
        this(context, null);
    }

    public CstTopBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // All three items get 12dp of side padding, converted to pixels, and only the centre title
        // is set to 17sp.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        left = addItem(RelativeLayout.ALIGN_PARENT_LEFT, padding);
        centre = addItem(RelativeLayout.CENTER_IN_PARENT, padding);
        centre.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        right = addItem(RelativeLayout.ALIGN_PARENT_RIGHT, padding);
    }

    private TextView addItem(int rule, int padding) {
        TextView item = new TextView(getContext());
        item.setGravity(Gravity.CENTER);
        item.setPadding(padding, 0, padding, 0);
        item.setVisibility(View.GONE);
        // Items are as tall as the bar and as wide as their content, and the given rule places
        // each one.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(rule);
        addView(item, params);
        return item;
    }

    private void setItem(TextView item, Integer iconRes, String text, OnClickListener listener) {
        item.setText(text);
        // A null icon becomes resource 0, which clears any icon set before.
        item.setCompoundDrawablesWithIntrinsicBounds(iconRes == null ? 0 : iconRes, 0, 0, 0);
        item.setOnClickListener(listener);
        // A null icon with empty text hides the item, and either one alone shows it. Calling a
        // setter with both empty is how an item is hidden again.
        item.setVisibility(iconRes == null && TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setLeft(Integer iconRes, String text, OnClickListener listener) {
        setItem(left, iconRes, text, listener);
    }

    public void setCentre(Integer iconRes, String text, OnClickListener listener) {
        setItem(centre, iconRes, text, listener);
    }

    public void setRight(Integer iconRes, String text, OnClickListener listener) {
        setItem(right, iconRes, text, listener);
    }

    public void setCentreTextColor(int color) {
        centre.setTextColor(color);
    }

    public void setRightTextColor(int color) {
        right.setTextColor(color);
    }
}
