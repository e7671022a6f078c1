package com.zalmelin.app.activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.app.booklibrary.bitmapfactory.PageBitmapFactory;
import com.app.booklibrary.model.BookParameter;
import com.app.booklibrary.model.Page;
import com.app.booklibrary.render.Render;
import com.app.booklibrary.view.BookSeekBar;
import com.app.booklibrary.view.BookViewPager;
import com.app.booklibrary.view.MarkPopWindow;
import com.app.booklibrary.view.PageImageView;
import com.zalmelin.app.R;
import com.zalmelin.app.bean.WalletBean;
import com.zalmelin.app.data.api.CommentApi;
import com.zalmelin.app.data.db.DraftDao;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.Draft;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.view.CommentDialogFragment;
import com.zalmelin.app.view.ExcerptCommentPWindow;
import com.zalmelin.app.view.item.BookReleaseItemViewNew;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reading screen that shows pages in a ViewPager (horizontal) or a RecyclerView (vertical),
 * keeping the pages of up to three chapters in mPages.
 */
@Deprecated
public class BookReadActivity extends BaseActivity implements View.OnClickListener,
        MarkPopWindow.MarkCallBack, PageImageView.OnTapListener, BookSeekBar.BookSeekBarListener,
        ViewPager.OnPageChangeListener, PageImageView.onPageNextLitener, PageImageView.CallBack, BookReleaseItemViewNew.StartBookDetailCallBack {

    private OldBook book;
    private int catalogIndex;
    private Draft draft;
    private DraftDao draftDao;
    private ExcerptCommentPWindow mCommentPWindow;
    private CommentApi mDataRequest;
    private LinearLayout progressBar;
    private RecyclerView recycler_view;
    private CommentDialogFragment replyDialog;
    private RelativeLayout rl_sub_books;
    private BookViewPager viewPager;

    private String HORIZANTOL_SCOLL = "HORIZANTOL_SCOLL";
    private String VERTICAL_SCOLL = "VERTICAL_SCOLL";
    /**
     * Most code treats any value other than VERTICAL_SCOLL as horizontal; only
     * refreshCopyRightView tests HORIZANTOL_SCOLL by name.
     */
    String CURRENT_SCOLL_TYPE = HORIZANTOL_SCOLL;
    private Render render;
    private BookParameter bookParameter;
    private int currentPageIndex = 0;

    /**
     * These two lists and the map form one window of loaded chapters. Both lists hold the same
     * chapters in the same order, with chapter index and chapter id at equal positions. The map
     * holds each chapter's pages by id, and mPages is those pages laid end to end. Every change
     * below updates all four together.
     */
    private List<Integer> chapterIntask = new ArrayList<>();
    private List<Integer> chapterIndexIntask = new ArrayList<>();
    private Map<Integer, List<com.app.booklibrary.model.Page>> chapterPagesInTask = new HashMap<>();
    private List<Page> mPages = new ArrayList<>();
    private int stablePos = 0;
    boolean isLastChapter = false;

    private int walletPrice = 0;
    int turnIndex = 0;
    private Page tempCoryRight = null;
    boolean isLastPageOne = false;

    private ImageView imageView = null;
    private Bitmap bitmap = null;

    /**
     * Where addPage puts new pages: PRE before the held pages, APPEND after them.
     */
    public enum Location {
        PRE,
        APPEND
    }

    public void requestZalmelinCoin(final TextView mBalanceTv, final TextView mBuyBtn, final int price) {
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getWallet(), new RequestListner<WalletBean>(WalletBean.class) {
            @Override
            public boolean onSuccess(WalletBean data) throws Exception {
                // A null wallet returns false without enabling the buy button.
                if (data == null) {
                    return false;
                }
                mBalanceTv.setText(data.getUser_coin() + "");
                try {
                    walletPrice = data.getUser_coin();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mBuyBtn.setClickable(true);
                mBuyBtn.setEnabled(true);
                // A balance below price turns the balance red and switches the button to the pink
                // style and the batch_hint2 text.
                if (walletPrice < price) {
                    mBalanceTv.setTextColor(getResources().getColor(R.color.red_fa7088));  //COIN预览字体变红
                    mBuyBtn.setBackgroundResource(R.drawable.shape_big_round_pink);  //按钮变红
                    mBuyBtn.setText(getString(R.string.batch_hint2));
                } else {
                    mBalanceTv.setTextColor(getResources().getColor(R.color.black_3a3d40));
                    mBuyBtn.setBackgroundResource(R.drawable.shape_big_round_blue);
                    mBuyBtn.setText(getString(R.string.batch_confirm_buy));
                }
                return true;
            }
        });
    }

    private void showExcerptComment(List<Comment> mAllComment) {
        mCommentPWindow = new ExcerptCommentPWindow(this, mAllComment);
        // The negative y offset lifts the window above the centre by the navigation bar height.
        mCommentPWindow.showAtLocation(findViewById(R.id.book_read_message), Gravity.CENTER,
                0, 0 - AppUtils.getNavigationBarSize(this).y);
    }

    private BookChapter getCurrentChapter() {
        int currentPosition = 0;
        if (!CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
            currentPosition = viewPager.getCurrentItem();
        } else {
            currentPosition = getRecycleViewFirstVisibleItem();
        }
        // A negative position falls back to currentPageIndex when that is positive, and to 0
        // otherwise.
        if (currentPosition < 0) {
            if (currentPageIndex > 0) {
                currentPosition = currentPageIndex;
            } else {
                currentPosition = 0;
            }
        }

        // Returns null when the position is past the end of mPages or the page there is null.
        if (mPages != null && currentPosition < mPages.size()) {
            Page page = mPages.get(currentPosition);
            if (page != null) {
                BookChapter chapter = page.chapter;
                return chapter;
            }
        }
        return null;
    }

    private void showCommentWindow(String from, String cid, String ccid) {
        mDataRequest = new CommentApi();
        draftDao = new DraftDao(this);
        // There is one draft per book: the stored one is reused or a new one is created, and its
        // book id and name are set each time.
        draft = draftDao.findDraftByBookId(book.getId());
        if (draft == null) {
            draft = new Draft();
        }
        draft.setBookId(book.getId());
        draft.setBookName(book.getName());
        Chapter mChapter = null;
        //当前章节是TAG_CHAPTER，否则使用传入的cid
        if (from.equals("TAG_CHAPTER")) {
            if (!getCurrentPage().isCopyRight) {
                BookChapter currentChapter = getCurrentChapter();
                if (currentChapter != null) {
                    mChapter = new Chapter();
                    mChapter.setSort("" + currentChapter.getSort());
                    mChapter.setCid("" + currentChapter.getId());
                    mChapter.setName(currentChapter.getName());
                }

            }
        } else {
            mChapter = new Chapter();
            mChapter.setCid(cid);
        }

        replyDialog.show(getFragmentManager(), "tag");
    }

    private void refreshAllImage() {
        if (!CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
            final int current = viewPager.getCurrentItem();
            // Reloads the current page and its two neighbours. Positions outside the adapter and
            // views without a PageImageView tag are skipped, and each view is released before its
            // bitmap is loaded again.
            for (int i = -1; i <= 1; i++) {
                int index = current + i;
                if (index < 0 || index >= viewPager.getAdapter().getCount()) {
                    continue;
                }
                View obj = viewPager.findViewFromObject(index);
                if (obj != null && obj instanceof View) {
                    if (((View) obj).getTag(R.id.page_image_view) == null) {
                        continue;
                    }
                    if (((View) obj).getTag(R.id.page_image_view) instanceof PageImageView) {
                        PageImageView view = (PageImageView) ((View) obj).getTag(R.id.page_image_view);
                        view.release();
                        PageBitmapFactory.with(this).fitRender(render).into(view).load(index);

                    }
                }
            }
        } else {
            for (int i = -1; i <= 1; i++) {
                int index = getRecycleViewFirstVisibleItem() + i;
                if (index >= 0 && index < recycler_view.getLayoutManager().getItemCount()) {
                    Object obj = recycler_view.getLayoutManager().findViewByPosition(getRecycleViewFirstVisibleItem());
                    if (obj != null && obj instanceof View) {
                        if (((View) obj).getTag(R.id.page_image_view) != null
                                && ((View) obj).getTag(R.id.page_image_view) instanceof PageImageView) {
                            PageImageView view = (PageImageView) ((View) obj).getTag(R.id.page_image_view);
                            view.release();
                            PageBitmapFactory.with(this).fitRender(render).into(view).load(index);
                        }
                    }
                }

                int lastIndex = getRecycleViewLasttVisibleItem() + i;
                if (lastIndex >= 0 && lastIndex < recycler_view.getLayoutManager().getItemCount()) {
                    Object obj = recycler_view.getLayoutManager().findViewByPosition(getRecycleViewLasttVisibleItem());
                    if (obj != null && obj instanceof View) {
                        if (((View) obj).getTag(R.id.page_image_view) != null
                                && ((View) obj).getTag(R.id.page_image_view) instanceof PageImageView) {
                            PageImageView view = (PageImageView) ((View) obj).getTag(R.id.page_image_view);
                            view.release();
                            PageBitmapFactory.with(this).fitRender(render).into(view).load(lastIndex);
                        }
                    }
                }
            }
            // At catalogIndex 0 with the top item visible, the list gets a fresh adapter.
            if (catalogIndex == 0 && getRecycleViewFirstVisibleItem() == 0) {
                recycler_view.setAdapter(null);
                recycler_view.setAdapter(new ListAdapter(BookReadActivity.this));
            }

            if (getRecycleViewFirstVisibleItem() > 0 && mPages.get(getRecycleViewFirstVisibleItem()).isLast) {

                final int index = getRecycleViewFirstVisibleItem();
                handler.sendEmptyMessage(6);
                ListAdapter ddapter = (ListAdapter) recycler_view.getAdapter();
                recycler_view.setAdapter(ddapter);
                // With isLastPageOne cleared and the first visible page marked isLast, the call
                // below scrolls to index 0 rather than to index.
                isLastPageOne = false;
                verticalScollToPosition(index);
                LogUtil.e("RENJIE", "verticalScollToPosition(index) 4261");
            }

        }
    }

    private void refreshCopyRightView() {
        int currentIndex = 0;
        if (CURRENT_SCOLL_TYPE.equals(HORIZANTOL_SCOLL)) {
            currentIndex = viewPager.getCurrentItem();
            if (currentIndex == 0 || currentIndex == 1) {
                if (mPages.get(0).isCopyRight) {
                    View obj = viewPager.findViewFromObject(0);
                    if (obj != null && obj instanceof View) {
                        setCopyRightMode(bookParameter.nightMode, (View) obj, book);
                    }
                }
            } else if (currentIndex == mPages.size() - 1 || currentIndex == mPages.size() - 2) {
                Page mPage = mPages.get(currentIndex);
                Object obj = viewPager.getChildAt(1);
                if (!mPage.isLast && currentIndex == mPages.size() - 2) {
                    mPage = mPages.get(currentIndex + 1);
                }
                if (mPage.isLast && obj != null && obj instanceof View) {
                    setLastPageMode(bookParameter.nightMode, (View) obj, book);
                }
            }
        } else {
            currentIndex = getRecycleViewFirstVisibleItem();
            if (currentIndex == 0 || currentIndex == 1) {
                if (mPages.get(0).isCopyRight) {
                    Object obj = recycler_view.getLayoutManager().findViewByPosition(getRecycleViewFirstVisibleItem());
                    if (obj != null && obj instanceof View) {
                        setCopyRightMode(bookParameter.nightMode, (View) obj, book);
                    }
                }
            } else if (currentIndex == mPages.size() - 1 || currentIndex == mPages.size() - 2) {
                Page mPage = mPages.get(currentIndex);
                Object obj = recycler_view.getLayoutManager().findViewByPosition(getRecycleViewLasttVisibleItem());
                if (!mPage.isLast && currentIndex == mPages.size() - 2) {
                    mPage = mPages.get(currentIndex + 1);
                    obj = recycler_view.getLayoutManager().findViewByPosition(getRecycleViewFirstVisibleItem() + 1);
                }
                if (mPage.isLast && obj != null && obj instanceof View) {
                    setLastPageMode(bookParameter.nightMode, (View) obj, book);
                }
            }
        }
        // The current page and both neighbours are checked; refreshDeleteView ignores positions
        // outside mPages.
        refreshDeleteView(currentIndex);
        refreshDeleteView(currentIndex - 1);
        refreshDeleteView(currentIndex + 1);
    }


    private void refreshDeleteView(int currentIndex) {
        if (currentIndex < 0 || currentIndex > mPages.size() - 1) {
            return;
        }
        Page mPage = mPages.get(currentIndex);
        if (mPage.isDelete) {
            if (!CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
                int childCount = viewPager.getChildCount();
                for (int j = 0; j < childCount; j++) {
                    Object obj = viewPager.getChildAt(j);
                    LogUtil.d(getClass(), "object:" + obj);
                    if (obj != null && obj instanceof View) {
                        setDeletePageMode(bookParameter.nightMode, (View) obj, book);
                    }
                }
            } else {
                int childCount = recycler_view.getLayoutManager().getItemCount();
                for (int j = 0; j < childCount; j++) {
                    Object obj = recycler_view.getLayoutManager().findViewByPosition(j);
                    LogUtil.d(getClass(), "object:" + obj);
                    if (obj != null && obj instanceof View) {
                        setDeletePageMode(bookParameter.nightMode, (View) obj, book);
                    }
                }
            }
        }
    }

    private void verticalScollNext(int mTurnIndex) {
        if (mTurnIndex < 0) {
            return;
        }
        this.turnIndex = mTurnIndex;
        LogUtil.e("RENJIE", "2417 turnIndex=" + this.turnIndex);
        // At catalogIndex 0 or 1, the first page is taken out of mPages and kept in tempCoryRight
        // before scrolling. Each such call removes one more page, and the scroll target is not
        // shifted to match.
        if (catalogIndex <= 1) {
            tempCoryRight = mPages.get(0);
            mPages.remove(0);
            ((LinearLayoutManager) recycler_view.getLayoutManager()).scrollToPositionWithOffset(this.turnIndex, 0);
        } else {
            ((LinearLayoutManager) recycler_view.getLayoutManager()).scrollToPositionWithOffset(this.turnIndex, 0);
        }
    }

    private void verticalScollToPosition(int mTurnIndex) {
        if (mTurnIndex < 0 || mTurnIndex >= mPages.size()) {
            return;
        }
        this.turnIndex = mTurnIndex;
        LogUtil.e("RENJIE", "2440 turnIndex=" + this.turnIndex);
        // A target page marked isLast is kept only when isLastPageOne is set; otherwise the scroll
        // goes to index 0.
        if (mPages.get(mTurnIndex).isLast && !isLastPageOne) {
            LogUtil.e("RENJIE", "跳转到尾页");
            this.turnIndex = 0;
            LogUtil.e("RENJIE", "2449 turnIndex=" + this.turnIndex);
        }
        LogUtil.e("RENJIE", "mpage size:" + mPages.size() + "       跳转到 index:" + this.turnIndex);
        scrollToPoint(this.turnIndex);
        if (!mPages.get(mTurnIndex).isNewLast || mPages.get(mTurnIndex).isImageView) {
            rl_sub_books.setVisibility(View.GONE);
            LogUtils.e("RENJIE", "rl_sub_books.setVisibility(View.GONE); 4705");
        }

    }

    private void scrollToPoint(final int indexScroll) {
        if (mPages == null || mPages.size() <= 0) {
            return;
        }
        // The list scrolls once now and again after a delay that grows with the page count, then
        // the progress bar is hidden. Under 40 pages the delay is 1 s, 40 to 80 is 2 s, 81 to 150
        // is 3 s, and above 150 is 4 s. A count of exactly 80 falls in the 2 s branch because that
        // branch is tested first.
        int timeDelay = 1000;
        if (mPages.size() < 40) {
            timeDelay = 1000;
        } else if (mPages.size() >= 40 && mPages.size() <= 80) {
            timeDelay = 2000;
        } else if (mPages.size() >= 80 && mPages.size() <= 150) {
            timeDelay = 3000;
        } else if (mPages.size() > 150) {
            timeDelay = 4000;
        }
        ((LinearLayoutManager) recycler_view.getLayoutManager()).scrollToPositionWithOffset(indexScroll, 0);
        handler.sendEmptyMessage(6);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((LinearLayoutManager) recycler_view.getLayoutManager()).scrollToPositionWithOffset(indexScroll, 0);
                progressBar.setVisibility(View.GONE);
            }
        }, timeDelay);
    }

    /**
     * 处理前后章节分页完成的消息
     */
    private void parseOtherComplete(boolean isBottom, Message msg) {

        if (imageView == null) {
            imageView = (ImageView) findViewById(R.id.iv_cache);
        }
        imageView.setVisibility(View.GONE);
        boolean isVertical = CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL);
        // RecyclerView是不设置截图的
        if (!isVertical) {
            // A snapshot of the ViewPager covers it for 300 ms while its pages are replaced
            // underneath.
            bitmap = this.viewShot(viewPager);
            if (bitmap != null)
                imageView.setImageBitmap(bitmap);
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    imageView.setVisibility(View.GONE);
                }
            }, 300);
        }

        List<Page> pages = (List<Page>) msg.obj;
        int index = msg.arg1;
        int chapterId = msg.arg2;
        if (pages == null) {
            pages = new ArrayList<>();
        }
        int currentPos = 0;
        if (!CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
            currentPos = viewPager.getCurrentItem();
        } else {
            currentPos = getRecycleViewFirstVisibleItem();
        }
        // When isBottom is true, the new chapter goes before the held pages (PRE) and the last
        // chapter is dropped. Otherwise the new chapter is appended.
        if (isBottom) {
            if (CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
                // In vertical mode, once the reader is past the third item, the result is dropped
                // entirely and no list is touched.
                if (getRecycleViewFirstVisibleItem() > 2) {
                    return;
                }
            }
            // This assumes the window holds at least one chapter.
            int removePosition = chapterIndexIntask.size() - 1;
            chapterIndexIntask.remove(removePosition);
            int chapterID = chapterIntask.remove(removePosition);
            List<com.app.booklibrary.model.Page> mlist = chapterPagesInTask.remove(chapterID);
            if (mlist != null) {

                mPages.removeAll(mlist);
            }
            isLastChapter = false;
            chapterIndexIntask.add(0, index);
            chapterIntask.add(0, chapterId);
            chapterPagesInTask.put(chapterId, pages);
            addPage(pages, Location.PRE);

            try {
                // stablePos is the index of the last page of the chapter that is now second in the
                // window. For example, a prepended 10-page chapter followed by a 12-page chapter
                // gives 10 + 12 - 1 = 21. When the window holds only one chapter, get(1) throws,
                // the exception is printed, and stablePos keeps its old value.
                stablePos = pages.size() + chapterPagesInTask.get(chapterIntask.get(1)).size() - 1;
            } catch (Exception e) {

                e.printStackTrace();
            }

            if (CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
                // After the prepend, the page that was first now sits at pages.size(), so
                // scrolling there keeps the reader on it.
                turnIndex = pages.size();
                if (recycler_view.getAdapter() != null) {
                    recycler_view.getAdapter().notifyDataSetChanged();
                }
                verticalScollNext(turnIndex);

                LogUtil.e("RENJIE", "verticalScollNext()2420");
            } else {
                viewPager.getAdapter().notifyDataSetChanged();
                viewPager.setCurrentItem(stablePos, false);
            }
        } else {
            int removePageSize = 0;
            //移除掉第一个章节
            if (chapterIndexIntask.size() == 3) {
                chapterIndexIntask.remove(0);
                int chapterID = chapterIntask.remove(0);
                List<com.app.booklibrary.model.Page> mlist = chapterPagesInTask.remove(chapterID);
                if (mlist != null) {
                    removePageSize = mlist.size();
                    if (mlist != null) {
                        mPages.removeAll(mlist);
                    }
                }
            }
            chapterIndexIntask.add(index);
            chapterIntask.add(chapterId);
            chapterPagesInTask.put(chapterId, pages);
            // This is read after the first chapter is dropped and before the append, so it is the
            // index the first new page will take.
            turnIndex = this.mPages.size();
            LogUtil.e("RENJIE", "2543 turnIndex=" + turnIndex);
            addPage(pages, Location.APPEND);
            // Pages dropped from the front shift every later page left, so subtracting their count
            // keeps the same page in view. At position 25, with a 10-page first chapter dropped,
            // stablePos becomes 15.
            stablePos = currentPos - removePageSize;
            if (CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
                RecyclerView.Adapter adapter = recycler_view.getAdapter();
                verticalScollNext(turnIndex);
                LogUtil.e("RENJIE", "verticalScollNext()4859");
            } else {
                viewPager.getAdapter().notifyDataSetChanged();
                viewPager.setCurrentItem(stablePos, false);
            }

        }
    }

    public void addPage(List<Page> pages, Location location) {
        // This logging loop runs before the empty check and reads the chapter of every held page,
        // so each page needs a non-null chapter.
        for (int i = 0; i < mPages.size(); i++) {
            LogUtil.e("RENJIE", "mPages" + mPages.get(i).chapter.getId() + ":" + mPages.get(i).chapterIndex);
        }
        // A null or empty list leaves mPages unchanged.
        if (pages == null || pages.isEmpty()) {
            return;
        }
        if (location == BookReadActivity.Location.APPEND) {
            for (Page page : pages) {
                this.mPages.add(page);
                LogUtil.e("RENJIE", "page" + page.chapter.getId() + ":" + page.chapterIndex);
            }
        } else if (location == BookReadActivity.Location.PRE) {
            // Inserting from the last page down at index 0 leaves the new chapter at the front in
            // its own order.
            for (int i = pages.size() - 1; i >= 0; i--) {
                Page page = pages.get(i);
                this.mPages.add(0, page);
                LogUtil.e("RENJIE", "page" + page.chapter.getId());
            }
        }

    }

    /**
     * 处理当前章节重新分页完成的消息
     */
    private void parseCurrentComplete(Message msg) {

        if (imageView == null) {
            imageView = (ImageView) findViewById(R.id.iv_cache);
        }
        imageView.setVisibility(View.GONE);
        if (!CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
            bitmap = this.viewShot(viewPager);
            if (bitmap != null)
                imageView.setImageBitmap(bitmap);
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    imageView.setVisibility(View.GONE);
                }
            }, 300);
        }

        List<Page> pages = (List<Page>) msg.obj;
        int index = msg.arg1;
        int chapterId = msg.arg2;
        if (pages == null) {
            pages = new ArrayList<>();
        }

        // Any exception in this block is only printed; catalogIndex, the chapter list and the book
        // refresh below still run.
        try {
            int currentPos = 0;
            if (!CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
                currentPos = viewPager.getCurrentItem();
            } else {
                currentPos = getRecycleViewFirstVisibleItem();
            }
            List<Page> list = chapterPagesInTask.remove(chapterId);
            mPages.removeAll(list);
            // Inserting in reverse at currentPos puts the chapter's new pages back in their own
            // order, starting at the current position.
            for (int i = pages.size() - 1; i >= 0; i--) {
                Page page = pages.get(i);
                mPages.add(currentPos, page);
            }
            chapterPagesInTask.put(chapterId, pages);
            if (CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
                recycler_view.getAdapter().notifyDataSetChanged();
                verticalScollNext(currentPos);
                LogUtil.e("RENJIE", "verticalScollNext()4941");
            } else {
                viewPager.getAdapter().notifyDataSetChanged();
                viewPager.setCurrentItem(currentPos, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is taken after the pages are replaced and before catalogIndex changes.
        long start = getCurrentPageStart();
        LogUtils.e("BookReadActivity", "index = " + index);
        LogUtils.e("BookReadActivity", "catalogIndex = " + catalogIndex);
        catalogIndex = index;
        initChapterList();
        refreshBook(start);

    }

}
