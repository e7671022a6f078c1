package com.zalmelin.app.activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.bookend.activity.AddBookListActivity;
import com.app.booklibrary.model.Page;
import com.app.booklibrary.view.BookSeekBar;
import com.app.booklibrary.view.MarkPopWindow;
import com.app.booklibrary.view.PageImageView;
import com.zalmelin.app.R;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.BookExcerpt;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.OldMyBook;
import com.zalmelin.app.dialog.ReportReasonDialog;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.ShareUtils;
import com.zalmelin.app.view.ReadMorePopupWindow;
import com.zalmelin.app.view.ReportPopupWindow;
import com.zalmelin.app.view.item.BookReleaseItemViewNew;
import com.engine.library.common.tools.CommonTools;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.util.ArrayList;
import java.util.List;

/**
 * Legacy reader screen. It implements the listeners of its own page views, seek bar, pager and
 * popups, so those callbacks all land on this one instance.
 */
@Deprecated
public class BookReadActivity extends BaseActivity implements View.OnClickListener,
        MarkPopWindow.MarkCallBack,
        PageImageView.OnTapListener,
        BookSeekBar.BookSeekBarListener, ViewPager.OnPageChangeListener,
        PageImageView.onPageNextLitener,
        PageImageView.CallBack, BookReleaseItemViewNew.StartBookDetailCallBack {
    private OldBook book;
    private ReadMorePopupWindow morePopupWindow;
    private ReportPopupWindow showReportView;
    private List<Page> mPages = new ArrayList<>();
    private ShareUtils shareUtils;
    private RelativeLayout rl_sub_books;

    private String bookId;
    private int catalogIndex;
    private OldMyBook myBook;
    private List<BookChapter> catalogList;
    private ImageView bottom_bar;
    private ImageView top_bar;
    private ImageView vertical_scoll;
    private ImageView share;
    private LinearLayout mCommentCountLl;
    private Context context = this;
    private Bitmap coverBitmap = null;
    private Bitmap sharePic = null;

    /**
     * Handles the entries of the "more" popup by view id. Every branch except the early return for
     * unloaded book info ends by dismissing that popup. Share entries do nothing while shareUtils
     * is null.
     */
    private void clickShare(View view) {
        switch (view.getId()) {
            case R.id.tv_wechat:
                if (shareUtils != null) {
                    shareUtils.toShareBook("wechat", coverBitmap, onShareCompleteListener);
                }
                break;
            case R.id.tv_frends:
                if (shareUtils != null) {
                    shareUtils.toShareBook("frends", coverBitmap, onShareCompleteListener);
                }
                break;
            case R.id.tv_qq:
                if (shareUtils != null) {
                    shareUtils.toShareBook("qq", coverBitmap, onShareCompleteListener);
                }
                break;
            case R.id.tv_qzone:
                if (shareUtils != null) {
                    shareUtils.toShareBook("qzone", coverBitmap, onShareCompleteListener);
                }
                break;
            case R.id.tv_sina:
                // Sina sharing needs its client both installed and supported. The loading dialog
                // is shown before sharePic(), and the fallback branch dismisses it before showing
                // the install toast.
                if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.SINA)
                        && UMShareAPI.get(this).isSupport(this, SHARE_MEDIA.SINA)) {
                    showLoadingDialog();
                    sharePic();

                } else {
                    dismissLoadingDialog();
                    showToast(getString(R.string.member_sina_install), false);
                }
                break;
            case R.id.tv_download:
                Intent intent = new Intent(context, BatchDownloadActivity.class);
                intent.putExtra("mybook", myBook);
                startActivity(intent);
                break;
            case R.id.tv_bookend:
                // Request code 212 is matched in onActivityResult to show the "added to list"
                // toast.
                startActivityForResult(new Intent(context, AddBookListActivity.class).putExtra("key-id", bookId), 212);
                break;
            case R.id.tv_copy:
                AppUtils.copy("https://share.novel-app.example/share.html?bid=" + book.getId());
                CommonTools.showToast(context, "链接已复制到剪切板", true);
                break;
            case R.id.tv_book_detail:
                // Returns before the popup is dismissed, so the popup stays open when book info
                // has not loaded.
                if (!isLoadComplete) {
                    showToast(getString(R.string.book_get_info_error), false);
                    return;
                }
                // When the reader was opened from the detail screen, finishing goes back to that
                // screen instead of stacking a second detail activity.
                if (getIntent().getStringExtra("action").equals("detail")) {
                    if (!isFinishing()) {
                        finish();
                    }

                } else {
                    intent = new Intent(this, BookDetailActivity.class);
                    intent.putExtra("book_id", bookId);
                    intent.putExtra("book_read_navi", 1);
                    intent.putExtra("book_name", book.getName());
                    startActivity(intent);
                }

                break;
            default:
                break;
        }
        if (morePopupWindow != null && morePopupWindow.isShowing()) {
            morePopupWindow.dismiss();
        }
    }

    private void showShare() {
    }

    /**
     * Builds a new popup on each call and stores it in the field. The click listener reads the
     * field, so cancel and report act on the popup shown most recently.
     */
    private void showReportView() {
        showReportView = new ReportPopupWindow(BookReadActivity.this, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.report_tv:
                        new ReportReasonDialog(BookReadActivity.this, "book", book.getId() + "", showReportView).show();
                        break;
                    case R.id.tv_cancel:
                        showReportView.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        showReportView.setAnimationStyle(R.style.mypopwindow_anim_style);
        // The negative y offset lifts the centred popup by the navigation bar height.
        showReportView.showAtLocation(findViewById(R.id.book_read_message), Gravity.CENTER, 0, 0 - AppUtils.getNavigationBarSize(BookReadActivity.this).y);
    }

    OldBook newBookData;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 212 result that carries data counts as an add-to-list success. Every other
        // result, including 212 with null data, goes to ShareUtils so share callbacks receive
        // their results.
        if (data != null && requestCode == 212) {
            showToast(getString(R.string.bookdetail_addlistsuccess), true);
        } else {
            ShareUtils.onShareActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Offers the follow dialog only once newBookData is loaded and its collected value is not
        // 1. Otherwise back behaves normally.
        if (newBookData != null && newBookData.getCollected() != 1) {
            showAddFocusDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Cancel finishes the activity. Confirm only calls addFollowBook(true) and does not finish
     * here.
     */
    private void showAddFocusDialog() {
        SimpleDialog dialog = new SimpleDialog(this);
        dialog.setTitle("是否关注这个作品？");
        dialog.setContent("关注后，如果该作品有更新，将及时通知你，并出现在你的北极圈首页哦~再也不怕错过更新啦！");
        dialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.setPositiveButton(getString(R.string.base_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFollowBook(true);
            }
        });
        dialog.show();
    }

    /**
     * Maps a size level of 1 to 5 onto 13 to 21 in steps of 2; for example, level 4 gives 19. Any
     * other value, including 0, falls back to 17, the same size as level 3.
     */
    private float getTextSize(int type) {
        float textSize = 17;
        switch (type) {
            case 1:
                textSize = 13;
                break;
            case 2:
                textSize = 15;
                break;
            case 3:
                textSize = 17;
                break;
            case 4:
                textSize = 19;
                break;
            case 5:
                textSize = 21;
                break;
        }
        return textSize;
    }


    private Page tempCoryRight = null;
    private boolean escapeCopyRight = false;

    @Override
    public void share(BookExcerpt excerpt) {
    }


    private void updateReadSchedule(String bookId, int chapterId) {
    }

    private void sendChapterUvRecord(String bookId, int chapterId) {
    }

    /**
     * Read in pairs by position: element 0 of each list gives the first loaded chapter's id and
     * catalog index, and the last element gives the last loaded chapter's.
     */
    private List<Integer> chapterIntask = new ArrayList<>();
    private List<Integer> chapterIndexIntask = new ArrayList<>();

    private boolean isLoadComplete = false;
    private boolean isLastLoad = false;
    private boolean isFirstLoad = false;

    /**
     * Reset to -1 by every upward or downward vertical scroll.
     */
    int turnIndex = 0;

    /**
     * Item count follows mPages; holders wrap a blank View and binding does nothing.
     */
    public class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;

        public ListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(context)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return mPages.size();
        }
    }


    boolean isScrollTop = false;
    String CURRENT_SCOLL_TYPE = HORIZANTOL_SCOLL;

    public class OnVerticalScrollListener extends RecyclerView.OnScrollListener {

        /**
         * The top edge is checked before the bottom, and either edge skips the direction
         * callbacks, so isScrollTop keeps its last value while the list sits at an edge.
         */
        @Override
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (!recyclerView.canScrollVertically(-1)) {
                onScrolledToTop();
            } else if (!recyclerView.canScrollVertically(1)) {
                onScrolledToBottom();
            } else if (dy < 0) {
                onScrolledUp();
            } else if (dy > 0) {
                onScrolledDown();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            try {
                if (catalogIndex == 0 && tempCoryRight != null) {
                    if (!mPages.get(0).isCopyRight) {
                        mPages.add(0, tempCoryRight);
                        recyclerView.getAdapter().notifyDataSetChanged();
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(1, 0);
                    }
                    tempCoryRight = null;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // A negative first index ends the handler before any page lookup.
                    if (getRecycleViewFirstVisibleItem() < 0) {
                        return;
                    }
                    LogUtils.e("BookReadActivity", "onScrollStateChanged all " + getRecycleViewLasttVisibleItem());
                    if (getRecycleViewLasttVisibleItem() < mPages.size()) {
                        Page page;
                        // Scrolling up takes the first visible page as the current one, and
                        // scrolling down takes the last visible page.
                        if (isScrollTop) {
                            LogUtils.e("BookReadActivity", "onScrollStateChanged 向上 " + getRecycleViewLasttVisibleItem());

                            page = mPages.get(getRecycleViewFirstVisibleItem());
                        } else {
                            LogUtils.e("BookReadActivity", "onScrollStateChanged 向下 " + getRecycleViewLasttVisibleItem());
                            page = mPages.get(getRecycleViewLasttVisibleItem());
                        }
                        if (page != null && page.chapter != null) {
                            int chapterId = page.chapter.getId();
                            int temp = chapterIntask.size();
                            // A page that needs checking, or a paid chapter (pay 1) that is not
                            // yet bought (paid 0), starts the purchase flow and returns early,
                            // skipping the bookmark and bar updates below.
                            if (page.isNeedCheck || (page.chapter != null && page.chapter.getPay() == 1 && page.chapter.getPaid() == 0)) {
                                if (getRecycleViewFirstVisibleItem() == 0 && mPages.size() > 0 && mPages.get(getRecycleViewFirstVisibleItem()) != null && mPages.get(getRecycleViewFirstVisibleItem()).isCopyRight) {
                                    top_bar.setVisibility(View.GONE);
                                    bottom_bar.setVisibility(View.GONE);
                                    mCommentCountLl.setVisibility(View.GONE);
                                }
                                // catalogIndex and the load flags are updated only when the
                                // chapter is the first or last loaded one. If the matching flag is
                                // already set, the handler returns before loadBuyChapter, so
                                // repeated idle events on the same boundary chapter do not start
                                // the purchase again.
                                if (chapterId == chapterIntask.get(0) || chapterId == chapterIntask.get(temp - 1)) {
                                    if (chapterId == chapterIntask.get(0)) {
                                        catalogIndex = chapterIndexIntask.get(0);
                                        if (isFirstLoad) return;
                                        if (catalogIndex == 0) {
                                            isFirstLoad = true;
                                        } else {
                                            isFirstLoad = false;
                                        }
                                        if (catalogIndex == catalogList.size() - 1 || (isScrollTop && CURRENT_SCOLL_TYPE.equals(vertical_scoll))) {
                                            isLastLoad = true;
                                        } else {
                                            isLastLoad = false;
                                        }
                                    } else {
                                        catalogIndex = chapterIndexIntask.get(chapterIndexIntask.size() - 1);
                                        if (isLastLoad) return;
                                        if (!(catalogIndex == catalogList.size() - 1 || (isScrollTop && CURRENT_SCOLL_TYPE.equals(vertical_scoll)))) {
                                            isLastLoad = false;
                                        } else {
                                            isLastLoad = true;
                                        }
                                        if (catalogIndex == 0) {
                                            isFirstLoad = true;
                                        } else {
                                            isFirstLoad = false;
                                        }
                                    }
                                }
                                // Set before loadBuyChapter is called.
                                escapeCopyRight = true;
                                loadBuyChapter(page.chapter);
                                showChapterLastPageBottomBar(mPages.get(getRecycleViewLasttVisibleItem()));
                                return;
                            }
                        }
                    }
                    // At the very bottom, the subscribe view is shown as well as the last-page
                    // bottom bar.
                    if (!recyclerView.canScrollVertically(1)) {
                        showSubscribeBook(mPages.get(getRecycleViewLasttVisibleItem()));
                        showChapterLastPageBottomBar(mPages.get(getRecycleViewLasttVisibleItem()));
                    } else {
                        showChapterLastPageBottomBar(mPages.get(getRecycleViewLasttVisibleItem()));
                    }
                    // Bookmark lookup and bar state follow the first visible page.
                    findCurrentPageBookMark(getRecycleViewFirstVisibleItem());
                    resetPageMarkStatus();
                    controlBarStatus(getRecycleViewFirstVisibleItem());
                    if (getRecycleViewFirstVisibleItem() == 0 && mPages.size() > 0 && mPages.get(getRecycleViewFirstVisibleItem()) != null && mPages.get(getRecycleViewFirstVisibleItem()).isCopyRight) {
                        top_bar.setVisibility(View.GONE);
                        bottom_bar.setVisibility(View.GONE);
                        mCommentCountLl.setVisibility(View.GONE);
                    }
                    // Reaching the last page of a chapter loads the adjacent chapter.
                    if (getRecycleViewFirstVisibleItem() >= 0 && mPages.get(getRecycleViewFirstVisibleItem()).isLast) {
                        LogUtils.e("BookReadActivity", "onScrollStateChanged 1 " + getRecycleViewFirstVisibleItem());
                        loadOtherChapter(getRecycleViewFirstVisibleItem());
                    }
                    // Also loads when the first visible item is the final item and belongs to a
                    // different chapter than the item before it.
                    if (getRecycleViewFirstVisibleItem() >= recyclerView.getLayoutManager().getItemCount() - 1 && getRecycleViewFirstVisibleItem() >= 0) {
                        if (getRecycleViewFirstVisibleItem() == mPages.size() - 1) {
                            if (mPages.get(getRecycleViewFirstVisibleItem()).chapter.getId() != mPages.get(getRecycleViewFirstVisibleItem() - 1).chapter.getId()) {
                                LogUtils.e("BookReadActivity", "onScrollStateChanged 2 " + getRecycleViewFirstVisibleItem());
                                loadOtherChapter(getRecycleViewFirstVisibleItem());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception here, including an index lookup past the end of a list, is printed
                // and swallowed, which ends the handler early.
                e.printStackTrace();
            }
        }

        public void onScrolledUp() {
            turnIndex = -1;
            LogUtil.e("ZHANGSAN", "3651 turnIndex=" + turnIndex);
            isScrollTop = true;
            // Scrolling up hides the subscribe layout.
            if (rl_sub_books.getVisibility() == View.VISIBLE) {
                rl_sub_books.setVisibility(View.GONE);
                LogUtils.e("ZHANGSAN", "rl_sub_books.setVisibility(View.GONE); 6315");
            }
        }

        public void onScrolledDown() {
            turnIndex = -1;
            LogUtil.e("ZHANGSAN", "3658 turnIndex=" + turnIndex);
            isScrollTop = false;
        }

        public void onScrolledToTop() {
            if (getRecycleViewFirstVisibleItem() >= 0) {
                LogUtils.e("BookReadActivity", "onScrolledToTop " + getRecycleViewFirstVisibleItem());
                loadOtherChapter(getRecycleViewFirstVisibleItem());
            }
        }

        public void onScrolledToBottom() {
            // When the final page starts a new chapter, no further load is made from here.
            if (getRecycleViewLasttVisibleItem() == mPages.size() - 1) {
                if (mPages.get(getRecycleViewLasttVisibleItem()).chapter.getId() != mPages.get(getRecycleViewLasttVisibleItem() - 1).chapter.getId()) {
                    return;
                }
            }
            if (getRecycleViewFirstVisibleItem() >= 0) {
                LogUtils.e("BookReadActivity", "onScrolledToBottom " + getRecycleViewFirstVisibleItem());
                // The load is keyed on the first visible item, not the last one.
                loadOtherChapter(getRecycleViewFirstVisibleItem());
            }
        }
    }

    public static class BookReadEvent {
        public static final int TYPE_REFRESH_BOOK = 0;
        public static final int TYPE_REFRESH_BOOKMARK = 1;
        public static final int TYPE_REFRESH_EXCERPTS = 2;
        public static final int TYPE_REFRESH_BOOK2 = 4;

        private int type;
        public long offset;
        public int chapterId;

        public BookReadEvent(int type) {
            this.type = type;
        }
    }

    public enum Location {
        PRE, APPEND
    }
}
