/*
 * Holds the pixel sizes, colors and flags used to lay out and paint a reader page, and builds them
 * in a fixed order. getDefaultBookParameter fills dp- and sp-based sizes and then applies the day
 * or night colors. getFromSharePreference starts from those defaults and overrides indent, text
 * size, night mode and bar heights from BookPreference, then recomputes spacing and colors.
 * setParaValue derives the gaps from textSize, so it must run after textSize is final. refreshMode
 * reads nightMode, so it must run after that flag is set.
 */
package com.app.booklibrary.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.app.booklibrary.preference.BookPreference;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.R;

public class BookParameter {

    /**
     * Worked example: with a textSize of 34px, setParaValue gives a lineGap of 20.4px (34 × 0.6)
     * and a paragraphGap of 44.2px (34 × 1.3).
     */
    public static final float TXTLINE_RATIO_NORMAL = 0.6f;//行间距与文字大小的比例

    public static final float TXTLINE_RATIO_PARA = 1.3f;//段间距与文字大小的比例

    public static final float TEXT_SIZE_NORMAL = 17.0f;
    /**
     * The default size is the same value as the normal size, 17sp.
     */
    public static final float DEFAULT_TEXT_SIZE = TEXT_SIZE_NORMAL;
    public static final float TEXT_SIZE_SMALL = 13.0f;

    public static final float TEXT_SIZE_SMART = 15.0f;
    public static final float TEXT_SIZE_BIG = 19.0f;
    public static final float TEXT_SIZE_HUGE = 21.0f;
    public static final float TEXT_SIZE_TITLE = 24.0f;

    /**
     * getDefaultBookParameter passes textSize through spToPx, so there it holds pixels, while the
     * TEXT_SIZE constants above are sp values.
     */
    public float textSize;
    public float lineGap;
    public float paragraphGap;
    public float pagePaddingTop;
    public float pagePaddingLeft;
    public float pagePaddingRight;
    public float pagePaddingBottom;
    public float pageWidth;
    public float pageHeight;
    public float paragraphIndent;
    public float pageTopBarHeight;
    public float pageTopBarTextSize;
    public float pageTopBarVerticalPadding;
    public float pageBottomBarHeight;
    public int pageTopBarTextColor;
    public int pageTopBarLineColor;
    public float pageTopBarLineWidth;
    public float markStrokeWidth;
    public int markLineColor;
    public float markMargin;
    public int textColor;

    public int bookBackGround;

    /**
     * refreshMode writes this flag to record which palette it applied; nightMode below is the
     * input it reads, and the two only match once refreshMode has run.
     */
    public boolean isNightMode = false;

    public Drawable bookBackGroundDrawable;

    public boolean nightMode;

    public boolean indent;

    public boolean isShowBar;

    /**
     * Sizes are converted from dp or sp through DisplayUtil, colors come from resources, and the
     * color set is chosen last by refreshMode.
     */
    public static BookParameter getDefaultBookParameter(Context context) {
        BookParameter parameter = new BookParameter();
        parameter.paragraphIndent = DisplayUtil.dpToPx(45);
        parameter.textSize = DisplayUtil.spToPx(TEXT_SIZE_NORMAL);
        // The gaps are first derived from the 17sp size, but the next assignment replaces lineGap
        // with a fixed 5dp, so only paragraphGap keeps its ratio-based value here.
        setParaValue(parameter);
        parameter.lineGap = DisplayUtil.dpToPx(5);
        parameter.pagePaddingLeft = DisplayUtil.dpToPx(18);
        parameter.pagePaddingTop = DisplayUtil.dpToPx(20);
        parameter.pagePaddingRight = DisplayUtil.dpToPx(10);
        parameter.pagePaddingBottom = DisplayUtil.dpToPx(0);
        parameter.markStrokeWidth = DisplayUtil.dpToPx(1);
        parameter.markMargin = DisplayUtil.dpToPx(3);
        parameter.nightMode = false;
        parameter.textSize = DisplayUtil.spToPx(17.0f);
        parameter.markLineColor = context.getResources().getColor(R.color.mark_line);
        parameter.indent = false;
        parameter.pageTopBarHeight = DisplayUtil.dpToPx(45);
        parameter.pageTopBarVerticalPadding = DisplayUtil.dpToPx(10);
        parameter.pageTopBarTextColor = context.getResources().getColor(
                R.color.page_bar_text_color);
        parameter.pageTopBarTextSize = DisplayUtil.spToPx(12);
        parameter.pageTopBarLineColor = context.getResources().getColor(R.color.page_bar_line);
        parameter.pageTopBarLineWidth = DisplayUtil.dpToPx(0.5f);

        parameter.pageBottomBarHeight = DisplayUtil.dpToPx(45);
        // nightMode was set to false above, so the defaults always get the day palette.
        refreshMode(context, parameter);
        return parameter;
    }

    /**
     * Sets the bar line and text colors, text color, background color and drawable, and mark line
     * color for one of two palettes, chosen by nightMode. Every branch assigns the same fields, so
     * calling it again after nightMode changes fully switches the palette.
     */
    public static void refreshMode(Context context, BookParameter parameter) {
        boolean nightMode = parameter.nightMode;
        if (nightMode) {
            parameter.pageTopBarLineColor = context.getResources().getColor(
                    R.color.page_bar_line_night);
            parameter.pageTopBarTextColor = context.getResources().getColor(
                    R.color.page_bar_text_color_night);
            parameter.textColor = context.getResources().getColor(R.color.text_color_night2);
            parameter.bookBackGround = context.getResources().getColor(R.color.book_bg_night2);
            parameter.bookBackGroundDrawable = ContextCompat.getDrawable(context,
                    R.drawable.book_bg_night);
            parameter.isNightMode = true;
            parameter.markLineColor = context.getResources().getColor(R.color.mark_line_night);
        } else {
            parameter.pageTopBarLineColor = context.getResources().getColor(
                    R.color.seekbar_progress_bg);
            parameter.pageTopBarTextColor = context.getResources().getColor(
                    R.color.page_bar_text_color);
            parameter.textColor = context.getResources().getColor(R.color.main_text_color);
            parameter.bookBackGround = context.getResources().getColor(R.color.book_bg);
            parameter.bookBackGroundDrawable = ContextCompat.getDrawable(context, R.drawable.book_bg);
            parameter.isNightMode = false;
            parameter.markLineColor = context.getResources().getColor(R.color.mark_line);
        }
    }

    /**
     * Each call builds a fresh default instance and then overrides it, so fields not read from
     * preferences keep their default values.
     */
    public static BookParameter getFromSharePreference(Context context, boolean isShowBar) {
        BookParameter parameter = getDefaultBookParameter(context);
        parameter.indent = BookPreference.getInstence().isIndent();
        parameter.textSize = BookPreference.getInstence().getTextSize();
        parameter.nightMode = BookPreference.getInstence().isNightMode();
        parameter.isShowBar = isShowBar;
        // Both branches set the bar heights explicitly instead of keeping the 45dp defaults, so
        // hidden bars reserve zero height.
        if (isShowBar) {
            parameter.pageBottomBarHeight = DisplayUtil.dpToPx(45);
            parameter.pageTopBarHeight = DisplayUtil.dpToPx(45);
        } else {
            parameter.pageBottomBarHeight = DisplayUtil.dpToPx(0);
            parameter.pageTopBarHeight = DisplayUtil.dpToPx(0);
        }

        // This recomputes the gaps from the preference text size, which also replaces the fixed
        // 5dp lineGap set by the defaults.
        setParaValue(parameter);
        // This must come after nightMode is read from preferences; otherwise the day colors
        // applied by the defaults would stay in place.
        refreshMode(context, parameter);
        return parameter;
    }

    /**
     * Both gaps scale linearly with textSize, so changing the font size without calling this
     * leaves the old spacing in place.
     */
    public static void setParaValue(BookParameter parameter) {
        parameter.lineGap = parameter.textSize * TXTLINE_RATIO_NORMAL;
        parameter.paragraphGap = parameter.textSize * TXTLINE_RATIO_PARA;
    }
}
