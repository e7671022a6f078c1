/*
 * Base class that renders one book page into a bitmap of the view's size by stacking three
 * horizontal bands: top bar, content and bottom bar. render fills the background and hands each
 * band to a subclass hook. The canvas is clipped to that band and translated so the band starts at
 * y = 0. Subclasses supply the bar heights and all drawing. The two mark renderers are held here
 * for subclasses to apply.
 */
package com.app.booklibrary.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Region;

import com.app.booklibrary.model.BookParameter;
import com.app.booklibrary.model.Page;
import com.app.booklibrary.render.markrender.JumpTextMarkRender;
import com.app.booklibrary.render.markrender.MarkRender;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.BookChapter;

import java.util.List;

public abstract class Render {

    protected int w;
    protected int h;
    protected List<Page> pages;
    protected BookParameter bookParameter;
    protected List<BookChapter> chapterList;
    protected MarkRender markRender;
    protected JumpTextMarkRender jumpTextMarkRender;
    public MarkRender getMarkRender() {
        return markRender;
    }

    public void setMarkRender(MarkRender markRender) {
        this.markRender = markRender;
    }

    public JumpTextMarkRender getJumpTextMarkRender() {
        return jumpTextMarkRender;
    }

    public void setJumpTextMarkRender(JumpTextMarkRender jumpTextMarkRender) {
        this.jumpTextMarkRender = jumpTextMarkRender;
    }

    public Render(List<Page> pages, BookParameter bookParameter, int w, int h, List<BookChapter> chapterList) {
        this.pages = pages;
        this.bookParameter = bookParameter;
        this.w = w;
        this.h = h;
        this.chapterList = chapterList;
    }

    public List<Page> getPages() {
        return pages;
    }

    public Bitmap render(int index) {
        Bitmap bitmap = null;
        try {
            LogUtil.e("RENJIE", "index:" + index);
            // No pages or an index past the end gives null instead of a bitmap.
            if (pages == null || pages.isEmpty() || index >= pages.size())
                return bitmap;
            // RGB_565 has no alpha channel, so the background colour covers every pixel opaquely.
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            //背景
            canvas.drawColor(bookParameter.bookBackGround);
            //top
            canvas.save();
            canvas.clipRect(new RectF(0, 0, w, getTopBarHeight(index)));
            renderTopBar(index, canvas);
            canvas.restore();
            // Translating after each band lets the next band draw from y = 0, while
            // save and restore keep each clip to that band alone.
            canvas.translate(0, getTopBarHeight(index));
            //content
            canvas.save();
            // The content height comes from bookParameter.pageHeight, not a hook; e.g. top 60,
            // content 2000 and bottom 60 give bands at y 0-60, 60-2060 and 2060-2120, and anything
            // past h falls outside the bitmap.
            canvas.clipRect(new RectF(0, 0, w, bookParameter.pageHeight));
            renderContent(index, canvas);
            canvas.restore();
            canvas.translate(0, bookParameter.pageHeight);
            //bottom
            canvas.save();
            canvas.clipRect(new RectF(0, 0, w, getBottomBarHeight(index)));
            renderBottomBar(index, canvas);
            canvas.restore();
        } catch (Exception e) {
        }
        // Exceptions while drawing are swallowed, so the caller gets the bitmap as far as it was
        // drawn, or null if creation failed.
        return bitmap;
    }

    /**
     * topBar高度
     */
    protected abstract float getTopBarHeight(int index);

    /**
     * bottomBar高度
     */
    protected abstract float getBottomBarHeight(int index);

    /**
     * 渲染TopBar
     */
    protected abstract void renderTopBar(int index, Canvas canvas);

    /**
     * 渲染Content
     */
    protected abstract void renderContent(int index, Canvas canvas);

    /**
     * 渲染BottomBar
     */
    protected abstract void renderBottomBar(int index, Canvas canvas);

}
