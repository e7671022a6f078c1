/*
 * Base for renderers that draw reader excerpts over a laid-out page. It holds the excerpt list and
 * book parameters and prepares a paint with the parameters' mark line color and stroke width and a
 * 10sp text size. Subclasses implement render for one page and may replace the paint.
 */
package com.app.booklibrary.render.markrender;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.app.booklibrary.model.BookParameter;
import com.app.booklibrary.model.Page;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.data.model.BookExcerpt;

import java.util.List;

public abstract class MarkRender {

    protected BookParameter bookParameter;

    protected List<BookExcerpt> excerpts;

    protected Paint paint;

    public MarkRender(List<BookExcerpt> excerpts, BookParameter bookParameter) {
        super();
        this.excerpts = excerpts;
        this.bookParameter = bookParameter;
        paint = new Paint();
        paint.setColor(bookParameter.markLineColor);
        paint.setStrokeWidth(bookParameter.markStrokeWidth);
        paint.setTextSize(DisplayUtil.spToPx(10));
    }

    public abstract void render(Page page, Canvas canvas);

}
