/*
 * Shades the text of each excerpt that falls on the page being drawn with a filled rectangle in
 * the render_pink color resource. render skips excerpts from other chapters and excerpts whose
 * offsets miss the page's span, which runs from the first block's start to the last block's end.
 * For each eligible text block it then measures the covered horizontal slice with
 * Measure.measureTextWidth and the shared TxtPaintBlock.txtPaint. All rectangles are collected
 * first and drawn only after every excerpt has been processed.
 */
package com.app.booklibrary.render.markrender;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.app.booklibrary.block.PaintBlock;
import com.app.booklibrary.block.TxtPaintBlock;
import com.app.booklibrary.model.BookParameter;
import com.app.booklibrary.model.Page;
import com.app.booklibrary.utils.Measure;
import com.zalmelin.app.R;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.model.BookExcerpt;

import java.util.ArrayList;
import java.util.List;

public class JumpTextMarkRender extends MarkRender {

    public JumpTextMarkRender(List<BookExcerpt> excerpts, BookParameter bookParameter) {
        super(excerpts, bookParameter);
        // Replaces the paint that MarkRender built, so the mark line color and stroke width set
        // there do not apply here; the new paint uses the default fill style and the render_pink
        // color.
        paint = new Paint();
        paint.setColor(ZalmelinApplication.getContext().getResources().getColor(R.color.render_pink));
    }

    @Override
    public void render(Page page, Canvas canvas) {
        List<RectF> rects = new ArrayList<>();
        for (BookExcerpt excerpt : excerpts) {
            if (excerpt.chapterId != page.chapter.getId()) {
                continue;
            }
            // The page must have at least one block, since the first and last blocks give the
            // page's offset span.
            long startOffset = page.blocks.get(0).start;
            long endOffset = page.blocks.get(page.blocks.size() - 1).end;
            // An excerpt is kept if its start lies inside the span, its end lies inside it, or it
            // covers the whole span. With a page spanning 100 to 200, an excerpt from 50 to 120
            // passes by its end, one from 50 to 250 passes by covering the span, and one from 10
            // to 90 is skipped.
            if (excerpt.start < startOffset || excerpt.start > endOffset) {
                if (excerpt.end >= startOffset && excerpt.end <= endOffset) {
                } else {
                    if (excerpt.start <= startOffset && excerpt.end >= endOffset) {
                    } else {
                        continue;
                    }
                }
            }

            for (PaintBlock block : page.blocks) {
                // Only text blocks longer than one character that are neither a title nor an
                // author-say block get shaded, and no block is shaded in a chapter whose pay flag
                // is 1 and paid flag is 0.
                if ((block.end - block.start) > 1 && !block.isTitle && !block.isAuthorSay) {
                    if (page.chapter.getPay() == 1 && page.chapter.getPaid() == 0) {
                        continue;
                    }
                } else {
                    continue;
                }
                // Applies the same three-way overlap test used for the page, now against this one
                // block.
                if (excerpt.start < block.start || excerpt.start > block.end) {
                    if (excerpt.end >= block.start && excerpt.end <= block.end) {
                    } else {
                        if (excerpt.start <= block.start && excerpt.end >= block.end) {
                        } else {
                            continue;
                        }
                    }
                }

                float left = block.rect.left;
                float top = block.rect.bottom;
                float y = top + bookParameter.markMargin;
                if (block.data == null) continue;
                RectF rf = new RectF();
                String string = block.data.toString();

                // When the excerpt begins inside the block, the left edge moves right by the width
                // of the block text before the excerpt start; block start 100 with excerpt start
                // 104 measures the first four characters.
                if (excerpt.start > block.start) {
                    left += Measure.measureTextWidth(string.substring(0, (int) (excerpt.start - block.start)), TxtPaintBlock.txtPaint);
                }
                float right;
                // An excerpt that runs to or past the block end fills to the block's right edge;
                // otherwise the right edge is the block's left edge plus the width of the text up
                // to excerpt.end.
                if (excerpt.end >= block.end) {
                    right = block.rect.right;
                } else {
                    right = block.rect.left + Measure.measureTextWidth(string.substring(0, (int) (excerpt.end - block.start)), TxtPaintBlock.txtPaint);
                }
                // The rectangle covers the block's full line height, whereas TxtMarkRender draws a
                // line below the block.
                rf.top = block.rect.top;
                rf.bottom = block.rect.bottom;
                rf.left = left;
                rf.right = right;
                rects.add(rf);
            }
        }

        // Drawing waits until every rectangle is known; a page with no matching excerpt draws
        // nothing.
        for (RectF rf : rects) {
            canvas.drawRect(rf, paint);
        }
    }

}
