/*
 * Underlines each excerpt on the page being drawn, using the mark color and stroke width that
 * MarkRender set up. render filters excerpts by chapter and by overlap with the page's offset
 * span. For each eligible text block it measures the covered slice with the shared
 * TxtPaintBlock.txtPaint and draws a horizontal line bookParameter.markMargin below the block's
 * bottom. Lines are drawn immediately, block by block, so overlapping excerpts draw over each
 * other.
 */
package com.app.booklibrary.render.markrender;

import android.graphics.Canvas;

import com.app.booklibrary.block.PaintBlock;
import com.app.booklibrary.block.TxtPaintBlock;
import com.app.booklibrary.model.BookParameter;
import com.app.booklibrary.model.Page;
import com.app.booklibrary.utils.Measure;
import com.zalmelin.app.data.model.BookExcerpt;

import java.util.List;

public class TxtMarkRender extends MarkRender {

    public TxtMarkRender(List<BookExcerpt> excerpts, BookParameter bookParameter) {
        super(excerpts, bookParameter);
    }

    @Override
    public void render(Page page, Canvas canvas) {
        for (BookExcerpt excerpt : excerpts) {
            if (excerpt.chapterId != page.chapter.getId()) {
                continue;
            }
            long startOffset = page.blocks.get(0).start;
            long endOffset = page.blocks.get(page.blocks.size() - 1).end;
            // Keeps the excerpt if its start or end falls within the page span or if it spans the
            // whole page. With a page at 100 to 200, an excerpt from 150 to 300 passes on its
            // start, and one from 0 to 90 is skipped.
            if (excerpt.start < startOffset || excerpt.start > endOffset) {
                if (excerpt.end >= startOffset && excerpt.end <= endOffset) {
                } else {
                    if (excerpt.start <= startOffset && excerpt.end >= endOffset) {
                    } else {
                        continue;
                    }
                }
            }

            // Author-say blocks, titles, blocks of one character or less, and every block of a
            // chapter with pay 1 and paid 0 get no underline.
            for (PaintBlock block : page.blocks) {
                if (block.isAuthorSay) {
                    continue;
                }

                if (block.isTitle) {
                    continue;
                }
                if ((block.end - block.start) > 1) {
                } else {
                    continue;
                }
                if (page.chapter.getPay() == 1 && page.chapter.getPaid() == 0) {
                    continue;
                }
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
                // The underline sits markMargin below the block's bottom edge, so it does not
                // cross the glyphs.
                float y = top + bookParameter.markMargin;
                if (block.data == null) continue;
                String string = block.data.toString();

                // When the excerpt begins inside this block, the left edge shifts by the measured
                // width of the text before the excerpt start.
                if (excerpt.start > block.start) {
                    left += Measure.measureTextWidth(string.substring(0, (int) (excerpt.start - block.start)), TxtPaintBlock.txtPaint);
                }
                float right;
                // The line ends at the block's right edge when the excerpt continues past the
                // block; otherwise it ends at the left edge plus the width of the text up to
                // excerpt.end. For a block from 100 to 130 and an excerpt from 90 to 110, the line
                // spans the first ten characters.
                if (excerpt.end >= block.end) {
                    right = block.rect.right;
                } else {
                    right = block.rect.left + Measure.measureTextWidth(string.substring(0, (int) (excerpt.end - block.start)), TxtPaintBlock.txtPaint);
                }
                canvas.drawLine(left, y, right, y, paint);
            }
        }
    }
}
