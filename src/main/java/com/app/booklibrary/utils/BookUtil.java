/*
 * Builds display labels from book metadata and assigns reading-progress percentages to pages. The
 * label helpers combine OldBook fields with string resources. newPages stamps each page of one
 * chapter with a cumulative percent across the whole book, and getPageIndex maps a saved percent
 * back to a page in that list. For the final chapter, newPages may append an empty last page so
 * the end-of-reading footer has room.
 */
package com.app.booklibrary.utils;

import android.content.Context;

import com.app.booklibrary.model.Page;
import com.zalmelin.app.R;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.CP;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class BookUtil {

    public static String getOriginName(OldBook data) {
        String result = "";
        if (data.getOrigin() != null) {
            // The result is the origin name and a space, followed by the CP short names; with no
            // origin it is just the CP names, which may be empty.
            result = data.getOrigin().getName() + " ";
        }
        result += getCP(data);
        return result;
    }

    public static String getStatus(int status, Context context) {
        String str = "";
        // Only statuses 0 and 1 have labels; any other status gives an empty string.
        switch (status) {
            case 0:
                str = context.getString(R.string.book_status_serial);
                break;
            case 1:
                str = context.getString(R.string.book_status_end);
                break;
        }
        return str;
    }

    /**
     * 获取书的等级
     */
    public static String getLevel(int level, Context context) {
        String str = "";
        // Levels 0 to 3 map to labels; any other level gives an empty string.
        switch (level) {
            case 1:
                str = context.getString(R.string.book_level_first_publish);
                break;
            case 2:
                str = context.getString(R.string.book_level_special);
                break;
            case 3:
                str = context.getString(R.string.book_level_unique);
                break;
            case 0:
                str = context.getString(R.string.book_level_normal);
                break;
        }
        return str;

    }

    /*
    * 获取cp
    */
    public static String getCP(OldBook data) {
        StringBuffer cpString = new StringBuffer();
        // Joins the short names with single spaces and then deletes the trailing space, so CPs
        // with short names A and B give "A B"; a null or empty list gives "".
        if (data.getCps() != null && !data.getCps().isEmpty()) {
            boolean hasCP = false;
            for (CP cp : data.getCps()) {
                cpString.append(cp.getShortName() + " ");
                hasCP = true;
            }
            if (hasCP) {
                cpString.deleteCharAt(cpString.lastIndexOf(" "));
            }
        }
        return cpString.toString();


    }

    /**
     * 是否完结，获取书的状态及等级
     */

    public static String bookStatus(OldBook data, Context context) {
        String status = "";
        // Level 0 shows only the status; other levels show the level label and the status label
        // joined by a slash.
        if (data.getLevel() == 0)
            status += getStatus(data.getStatus(), context);
        else status += getLevel(data.getLevel(), context) + "/" + getStatus(data.getStatus(), context);
        return status;
    }

    public static int getPageIndex(List<Page> pages, float percent) {
        // A negative percent is treated as its absolute value.
        percent = Math.abs(percent);
        LogUtil.d("zhou", "百分比：" + percent);
        int index = 0;
        // Pages are expected in rising percent order. An exact match returns that page; otherwise
        // the result is the page just before the first larger percent, so percents 10, 20, 30 with
        // target 25 give index 1. If no page reaches the target, index stays 0, and a first page
        // already above the target gives -1, which is clamped to 0.
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).percent == percent) {
                index = i;
                LogUtil.d("zhou", "百分比--相等：" + pages.get(index).percent);
                break;
            }
            if (pages.get(i).percent > percent) {
                LogUtil.d("zhou", "百分比---大于：" + pages.get(i).percent);
                index = i - 1;
                break;
            }
        }
        if (index < 0)
            index = 0;
        return index;
    }

    public static List<Page> newPages(List<BookChapter> bookChapters, int startChapter, List<Page> pages) {
        // Null or empty inputs return pages unchanged; otherwise the pages are modified in place
        // and collected into a new list.
        if (null != bookChapters && bookChapters.size() > 0 && null != pages && pages.size() > 0) {
            List<Page> newPages = new ArrayList<>();
            // base is the share of the book before this chapter and pLit is one chapter's share,
            // with every chapter counted as an equal share.
            float base = startChapter * 1.0f / bookChapters.size();
            float pLit = 1f / bookChapters.size();
            for (int i = 0; i < pages.size(); i++) {
                Page page = pages.get(i);
                if (i == (pages.size() - 1)) {
                    page.isChapterLastPage = true;
                }
                // The percent is base plus this page's fraction of the chapter share, scaled to
                // 100 and floored to one decimal. For chapter 0 of 4 with 2 pages, page 0 gets
                // floor(0.125 * 1000) / 10 = 12.5 and page 1 gets 25.0.
                page.percent = (float) ((Math.floor((base + (float) (i + 1) / (float) pages.size() * pLit) * 100f * 10)) / 10.0);
                // The last page of the final chapter is forced to exactly 100 so that the end of
                // the book always reads as complete.
                if (startChapter == (bookChapters.size() - 1) && i == (pages.size() - 1)) {
                    page.percent = 100.0f;
                }
                newPages.add(page);
            }
            // In the final chapter, checks whether the last page has enough space below its text
            // for the end-of-reading footer.
            if (startChapter == (bookChapters.size() - 1)) {
                Page lastPage = newPages.get(newPages.size() - 1);
                if (lastPage.blocks != null && lastPage.blocks.size() > 0) {
                    int size = lastPage.blocks.size();
                    float offset = lastPage.blocks.get(0).rect.height();
                    float lastY = lastPage.blocks.get(size - 1).rect.centerY();
                    // 底部阅读结束提示高度
                    float bottomHeight = DisplayUtil.dpToPx(165);

                    // The footer would start at the last block's vertical center, plus three times
                    // the first block's height, plus 20dp. height is the screen space left after
                    // that and the 165dp footer.
                    int margenTop = (int) lastY + (int) offset * 3 + (int) (DisplayUtil.dpToPx(20));
                    float height = DisplayUtil.getScreenHeight() - (margenTop + bottomHeight);
                    LogUtil.d("zhou", "margenTop:" + margenTop);
                    LogUtil.d("zhou", "blockSize:" + size);
                    LogUtil.d("zhou", "centerY:" + lastY);
                    LogUtils.e("RENJIE", "lastPage.isImageView:" + lastPage.isImageView);
                    // 如果最后一行的位置太靠下同时不足以容纳阅读结束、 或者最后一页为图片，则增加一页
                    if (height < DisplayUtil.dpToPx(60) || lastPage.isImageView || (lastPage.isAuthorSay && (height - lastPage
                            .autthorLineEndY) < DisplayUtil.dpToPx(120))) {
                        // The added page has no blocks; it carries only the chapter, the chapter
                        // index and flags marking it as the appended final page at 100 percent.
                        Page newLast = new Page();
                        newLast.chapter = bookChapters.get(startChapter);
                        newLast.chapterIndex = startChapter;
                        newLast.isChapterLastPage = true;
                        newLast.percent = 100.0f;
                        newLast.isNewLast = true;
                        newPages.add(newLast);
                    }
                }
            }
            return newPages;
        }

        return pages;

    }

}
