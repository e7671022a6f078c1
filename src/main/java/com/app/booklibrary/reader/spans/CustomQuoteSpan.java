/*
 * Reserves stripeWidth plus gap pixels at the start of every line of the paragraph it covers, and
 * paints the stripe inside that margin.
 */
package com.app.booklibrary.reader.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

/**
 * Quote bar for the author's note: a stripe of the given width and colour, then a gap before the
 * text.
 */
public class CustomQuoteSpan implements LeadingMarginSpan {

    private final int stripeWidth;
    private final int color;
    private final int gap;

    public CustomQuoteSpan(int stripeWidth, int color, int gap) {
        this.stripeWidth = stripeWidth;
        this.color = color;
        this.gap = gap;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // The margin is the same for first and wrapped lines, so all lines start at the same
        // place.
        return stripeWidth + gap;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
        // The Paint is shared with text drawing, so its style and colour are saved here and
        // restored after the stripe.
        Paint.Style style = p.getStyle();
        int paintColor = p.getColor();
        p.setStyle(Paint.Style.FILL);
        p.setColor(color);
        // dir is 1 for left-to-right and -1 for right-to-left, so the stripe extends from x toward
        // the text either way.
        c.drawRect(x, top, x + dir * stripeWidth, bottom, p);
        p.setStyle(style);
        p.setColor(paintColor);
    }
}
