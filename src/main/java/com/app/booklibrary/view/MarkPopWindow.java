/*
 * Shows a popup over selected or existing excerpt text on a book page, with excerpt or delete,
 * copy, share, make-picture and comment actions. getInstance inflates the layout, makes the popup
 * the click listener of every button, and stores the book id and page parameters. setParent must
 * supply the view the popup is shown in before it appears. A finished selection builds a new
 * BookExcerpt from the chapter text and shows the popup in add mode, while a click on an existing
 * excerpt shows it in delete mode. Starting or dragging a selection hides it. Button clicks pass
 * the held excerpt to MarkCallBack.
 */
package com.app.booklibrary.view;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.booklibrary.model.BookParameter;
import com.app.booklibrary.model.Page;
import com.zalmelin.app.utils.DisplayUtil;
import com.app.booklibrary.utils.IOUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.model.BookExcerpt;
import com.zalmelin.app.utils.LogUtils;

import java.util.List;

public class MarkPopWindow extends PopupWindow implements View.OnClickListener {
    private View parent;
    private TriangleIndicator triangleTop;
    private TriangleIndicator triangleBottom;
    private View commentBtn;
    private View excerptBtn;
    private TextView excerptText;
    private View copy;
    private View share;
    private View make_pic;

    String bookId;
    /**
     * The page width and height here decide where show places the popup and its triangle.
     */
    BookParameter bookParameter;
    private BookExcerpt excerpt;

    /**
     * True when the popup was opened for an existing excerpt, which turns the excerpt button into
     * a delete button.
     */
    private boolean delete;


    public static MarkPopWindow getInstance(Context context, String bookId, BookParameter bp) {
        View v = View.inflate(context, R.layout.mark_pop_window, null);
        MarkPopWindow markpop = new MarkPopWindow(v, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager
                .LayoutParams.WRAP_CONTENT, false);
        // A background drawable is set alongside setOutsideTouchable(true) so that touches outside
        // the popup can dismiss it.
        markpop.setBackgroundDrawable(new BitmapDrawable());
        markpop.setOutsideTouchable(true);
        markpop.triangleTop = (TriangleIndicator) v.findViewById(R.id.triangle_top);
        // The top triangle points up toward text below the popup, and the bottom triangle points
        // down toward text above it.
        markpop.triangleTop.setDownward(false);
        markpop.triangleBottom = (TriangleIndicator) v.findViewById(R.id.triangle_bottom);
        markpop.triangleBottom.setDownward(true);
        markpop.commentBtn = v.findViewById(R.id.ll_comment);
        markpop.excerptBtn = v.findViewById(R.id.excerpt);
        markpop.excerptText = (TextView) v.findViewById(R.id.excerpt_text);
        markpop.copy = v.findViewById(R.id.copy);
        markpop.share = v.findViewById(R.id.share);
        markpop.make_pic = v.findViewById(R.id.make_picture);
        markpop.commentBtn.setOnClickListener(markpop);
        markpop.excerptBtn.setOnClickListener(markpop);
        markpop.copy.setOnClickListener(markpop);
        markpop.share.setOnClickListener(markpop);
        markpop.make_pic.setOnClickListener(markpop);
        markpop.bookId = bookId;
        markpop.bookParameter = bp;
        return markpop;
    }

    public void setParent(View parent) {
        this.parent = parent;
    }


    public MarkPopWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public void onMarkBegin(long start, long end, List<RectF> rectList) {
        if (isShowing()) {
            dismiss();
        }
    }

    public void onMarkDrag(int index, List<RectF> rectList) {
        if (isShowing()) {
            dismiss();
        }
    }

    public void onMarkCancel() {
    }

    /**
     * An existing excerpt is kept as is and offered for deletion.
     */
    public void onMarkClick(BookExcerpt excerpt, List<RectF> rectList, Page page) {
        this.excerpt = excerpt;
        show(page, rectList, true);
    }

    /**
     * The offsets are character positions in the whole chapter file's text and are cast to int for
     * substring.
     */
    public void onMarkComplete(long offset_start, long offset_end, List<RectF> rectList, Page page, boolean
            isEnd) {
        try {
            String chapterTxt = IOUtil.getFileString(IOUtil.getChapterFile(page.chapter.getFilepath(),
                    IOUtil.charset), IOUtil.charset);
            if (chapterTxt != null) {
                // Out-of-range offsets make substring throw; the catch below then leaves the popup
                // hidden and the previous excerpt in place.
                String text = chapterTxt.substring((int) offset_start, (int) offset_end);
                LogUtils.d("onMarkComplete", "text = " + text);
                if (!TextUtils.isEmpty(text)) text = text.trim();
                excerpt = new BookExcerpt(text, offset_start, offset_end, bookId, System.currentTimeMillis(), page
                        .chapter.getId());
                excerpt.setCurrentPagePercent(page.percent);
                excerpt.setUserId(UserDao.getCurrentUserId());
                // A new excerpt opens the popup in add mode.
                show(page, rectList, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void show(Page page, List<RectF> rectList, boolean delete) {
        // With an empty list nothing is shown and the delete flag keeps its old value.
        if (rectList == null || rectList.size() <= 0) return;
        this.delete = delete;
        boolean isTop = true;
        RectF r = rectList.get(0);
        // The popup is placed above the first line by default, which needs 61 dp of room. If there
        // is not enough, it goes below the last line instead; at density 3, a line top of 100 px
        // is less than 183 px and moves it below.
        if (r.top - (int) DisplayUtil.dpToPx(61) < 0) {
            isTop = false;
            r = rectList.get(rectList.size() - 1);
        }

        // The rectangle's centre as a fraction of the page width positions the triangle's tip.
        float anchor = r.centerX() / bookParameter.pageWidth;


        // When there is no room below either, the popup falls back to above the middle line
        // rectangle with the triangle centred.
        if (!isTop && r.bottom + (int) DisplayUtil.dpToPx(61) > bookParameter.pageHeight) {
            isTop = true;
            anchor = 0.5f;
            r = rectList.get(rectList.size() / 2);
        }

        // The y offset is measured from the top of parent, because Gravity.TOP is used: 61 dp
        // above the line top, or 15 dp under the line bottom.
        int y = isTop ? (int) r.top - (int) DisplayUtil.dpToPx(61) : (int) (r.bottom + (int)
                DisplayUtil.dpToPx(15));

        // A popup above the text shows the downward-pointing bottom triangle, and a popup below
        // shows the upward one.
        if (isTop) {
            triangleTop.setVisibility(View.GONE);
            triangleBottom.setVisibility(View.VISIBLE);
            triangleBottom.setAnchor(anchor);
        } else {
            triangleTop.setVisibility(View.VISIBLE);
            triangleBottom.setVisibility(View.GONE);
            triangleTop.setAnchor(anchor);
        }
        if (delete) {
            excerptText.setText(R.string.del_excerpt);
        } else {
            excerptText.setText(R.string.excerpt);
        }
        showAtLocation(parent, Gravity.TOP, 0, y);
    }

    private MarkCallBack callBack;

    public void setCallBack(MarkCallBack callBack) {
        this.callBack = callBack;
    }

    public interface MarkCallBack {
        void excerpt(BookExcerpt excerpt);

        void deletExcerpt(BookExcerpt excerpt);

        void copy(BookExcerpt excerpt);

        void share(BookExcerpt excerpt);

        void makePicture(BookExcerpt excerpt);

        void commentExcerpt(BookExcerpt excerpt);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The excerpt button acts according to the mode recorded by show. Every button does
        // nothing while either the callback or the excerpt is null.
        if (id == R.id.excerpt) {
            if (callBack != null && excerpt != null) {
                if (delete) {
                    callBack.deletExcerpt(excerpt);
                } else {
                    callBack.excerpt(excerpt);
                }
            }
        } else if (id == R.id.copy) {
            if (callBack != null && excerpt != null) {
                callBack.copy(excerpt);
            }
        } else if (id == R.id.share) {
            if (callBack != null && excerpt != null) {
                callBack.share(excerpt);
            }
        } else if (id == R.id.make_picture) {
            if (callBack != null && excerpt != null) callBack.makePicture(excerpt);
        } else if (id == R.id.ll_comment) {
            if (callBack != null && excerpt != null) callBack.commentExcerpt(excerpt);
        }
    }
}
