package com.zalmelin.app.activity;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.app.booklibrary.model.Page;
import com.app.booklibrary.view.BookSeekBar;
import com.app.booklibrary.view.BookViewPager;
import com.app.booklibrary.view.MarkPopWindow;
import com.app.booklibrary.view.PageImageView;
import com.zalmelin.app.R;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.data.api.NewBookApi;
import com.zalmelin.app.data.db.BookExcerptDao;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.BookExcerpt;
import com.zalmelin.app.data.model.BookMark;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.OldMyBook;
import com.zalmelin.app.utils.GuidePreferenceUtils;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.view.explosionfield.ExplosionField;
import com.zalmelin.app.view.item.BookReleaseItemViewNew;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;
import java.util.ArrayList;
import java.util.List;

/**
 * Reader screen with two page modes: a horizontal pager and a vertical recycler list. Most lookups
 * branch on CURRENT_SCOLL_TYPE, so both paths must stay in step.
 */
@Deprecated
public class BookReadActivity extends BaseActivity implements View.OnClickListener, MarkPopWindow.MarkCallBack, PageImageView.OnTapListener, BookSeekBar.BookSeekBarListener, ViewPager.OnPageChangeListener, PageImageView.onPageNextLitener, PageImageView.CallBack, BookReleaseItemViewNew.StartBookDetailCallBack {
	private MarkPopWindow popWindow;

	private FrameLayout fl_guide;

	private LinearLayout book_bottom_setting_panel;
	private RelativeLayout book_bottom_progress_panel;

	private BookExcerptDao excerptDao;
	private ImageView book_mark;
	private ImageView iv_progress;
	private ImageView control;
	private ImageView vertical_scoll;
	private BookViewPager viewPager;
	private OldMyBook myBook;
	private View bookPanel;
	private View bookBottomPanel;
	private String HORIZANTOL_SCOLL = "HORIZANTOL_SCOLL";
	private String VERTICAL_SCOLL = "VERTICAL_SCOLL";
	String CURRENT_SCOLL_TYPE = HORIZANTOL_SCOLL;
	/**
	 * Read in parallel with chapterIndexIntask, chapter ids here and catalog indexes there. Only
	 * the first and last entries are read, as the edges of the loaded range.
	 */
	private List<Integer> chapterIntask = new ArrayList<Integer>();
	private List<Integer> chapterIndexIntask = new ArrayList<Integer>();
	private List<Page> mPages = new ArrayList<>();
	private List<BookExcerpt> excerpts = new ArrayList<>();
	private List<BookMark> bookMarks = new ArrayList<BookMark>();
	private List<BookChapter> catalogList;
	private BookMark currentPageBookMark;
	private int catalogIndex;
	private ExplosionField mExplosionField;
	private boolean isLoadComplete = false;
	boolean isHasNext = false;
	NewBookApi bookApi;
	private int requestCount = 0;
	private String bookId;
	/**
	 * Starts at -1 so the first scroll callback never passes the lastValue >= offset check, since
	 * pixel offsets are never negative.
	 */
	private int lastValue = -1;
	private RelativeLayout rl_sub_books;
	boolean isFirstPageScrolled = false;
	private boolean isLastLoad = false;// 表示已经到最后一章
	private boolean isFirstLoad = false;// 表示已经到第一章
	private OldBook book;
	private ImageView icon_last_chapter;
	private ImageView icon_next_chapter;
	private boolean isChangeTextSize = false;
	private boolean escapeCopyRight = false;
	private TextView totle_comment;
	private TextView totle_comment_last_page;

	private RecyclerView recycler_view;

	private void getExperts() {
		// Refills the same list object, so holders of excerpts see the update. A null result
		// leaves it empty.
		List<BookExcerpt> excerpt = excerptDao.findValidExcerptByBookId(myBook);
		if (excerpts != null) {
			excerpts.clear();
		} else {
			excerpts = new ArrayList<>();
		}
		if (excerpt != null) {
			excerpts.addAll(excerpt);
		}
	}

	private View getCurrentView() {
		View currentView = null;
		if (CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
			// The first visible item may be partly scrolled off the screen.
			int position = getRecycleViewFirstVisibleItem();
			RecyclerView.LayoutManager layoutManager = recycler_view.getLayoutManager();
			currentView = layoutManager.findViewByPosition(position);
		} else {
			int currentItem = viewPager.getCurrentItem();
			currentView = (View) viewPager.findViewFromObject(currentItem);
		}
		return currentView;
	}

	private PageImageView getLastImageview() {
		PageImageView lastImageView = null;
		if (CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
			int position = getRecycleViewFirstVisibleItem() - 1;
			if (position > 0) {
				RecyclerView.LayoutManager layoutManager = recycler_view.getLayoutManager();
				View lastView = layoutManager.findViewByPosition(position);
				if (lastView != null) {
					if (lastView.getTag(R.id.page_image_view) != null
							&& (lastView.getTag(R.id.page_image_view) instanceof PageImageView)) {
						lastImageView = (PageImageView) lastView.getTag(R.id.page_image_view);
					}
				}
			}
		} else {
			int currentPos = viewPager.getCurrentItem();
			currentPos = currentPos - 1;
			if (currentPos > 0) {
				View lastView = (View) viewPager.findViewFromObject(currentPos);
				if (lastView != null) {
					if (lastView.getTag(R.id.page_image_view) != null
							&& (lastView.getTag(R.id.page_image_view) instanceof PageImageView)) {
						lastImageView = (PageImageView) lastView.getTag(R.id.page_image_view);
					}
				}
			}
		}

		return lastImageView;
	}

	private PageImageView getNextImageview() {
		PageImageView currentImageView = null;
		// 纵向滚动
		if (CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
			int currentPos = getRecycleViewFirstVisibleItem();
			currentPos = currentPos + 1;
			// Bounds the lookup by the adapter count, so the last page returns null.
			if (currentPos < recycler_view.getAdapter().getItemCount()) {
				RecyclerView.LayoutManager layoutManager = recycler_view.getLayoutManager();
				View lastView = layoutManager.findViewByPosition(currentPos);
				if (lastView != null) {
					if (lastView.getTag(R.id.page_image_view) != null
							&& (lastView.getTag(R.id.page_image_view) instanceof PageImageView)) {
						currentImageView = (PageImageView) lastView.getTag(R.id.page_image_view);
					}
				}
			}
			// 横向滚动
		} else {
			int currentPos = viewPager.getCurrentItem();
			currentPos = currentPos + 1;
			if (currentPos < viewPager.getAdapter().getCount()) {
				View nextView = (View) viewPager.findViewFromObject(currentPos);
				if (nextView != null) {
					if (nextView.getTag(R.id.page_image_view) != null
							&& (nextView.getTag(R.id.page_image_view) instanceof PageImageView)) {
						currentImageView = (PageImageView) nextView.getTag(R.id.page_image_view);
					}
				}
			}
		}
		return currentImageView;
	}

	/**
	 * Set by onNextPage while a selection is carried onto the next page. Read by onMarkComplete
	 * and onMarkCancel.
	 */
	PageImageView lastImageView;
	PageImageView nextImageView;

	@Override
	public void onNextPage(long firstMarkStart, boolean isSinglePage) {
		// 选择纵向滚动时，不需要处理
		if (CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL))
			return;

		// isHasNext lets the carry-over run once per selection. Only resetMark clears it, so
		// repeated callbacks during one drag do nothing.
		if (!isHasNext && !isSinglePage) {
			isHasNext = true;
			int currentPos = viewPager.getCurrentItem();
			// The current page's view is captured before the page changes, because it becomes the
			// page where the selection started.
			View currentView = (View) viewPager.findViewFromObject(currentPos);
			if (currentView != null) {
				if (currentView.getTag(R.id.page_image_view) != null
						&& (currentView.getTag(R.id.page_image_view) instanceof PageImageView)) {
					lastImageView = (PageImageView) currentView.getTag(R.id.page_image_view);
				}
			}
			currentPos = currentPos + 1;
			if (currentPos < viewPager.getAdapter().getCount()) {
				// The next view is looked up before setCurrentItem, so it is taken by its target
				// index rather than after the pager moves.
				View nextView = (View) viewPager.findViewFromObject(currentPos);
				viewPager.setCurrentItem(currentPos, true);
				if (nextView != null) {
					if (nextView.getTag(R.id.page_image_view) != null
							&& (nextView.getTag(R.id.page_image_view) instanceof PageImageView)) {
						nextImageView = (PageImageView) nextView.getTag(R.id.page_image_view);
						nextImageView.markAll(firstMarkStart);
					}
				}
			}
		}
	}

	@Override
	public void resetMark() {
		isHasNext = false;
	}

	@Override
	public void onMarkBegin(long position, long validTextStartIndex, List<RectF> rects) {
		popWindow.onMarkBegin(position, validTextStartIndex, rects);
	}

	@Override
	public void onMarkDrag(int offset, List<RectF> rects) {
		popWindow.onMarkDrag(offset, rects);
	}

	@Override
	public void onMarkComplete(long markStart, long markEnd, List<RectF> rects, Page page, boolean isSingle) {
		// A selection spanning two pages takes its start from the first page, and its end, rects
		// and page from the next page.
		if (isHasNext && nextImageView != null && lastImageView != null) {
			popWindow.onMarkComplete(lastImageView.getMarkStart(), nextImageView.getMarkEnd(), nextImageView.getMarkRects(),
					nextImageView.getPage(), nextImageView.isLastPage());
		} else {
			popWindow.onMarkComplete(markStart, markEnd, rects, page, isSingle);
		}
	}

	@Override
	public void onMarkCancel() {
		popWindow.onMarkCancel();
		if (lastImageView != null) {
			lastImageView.resetNormal();
		}
	}

	@Override
	public void onMarkClick(BookExcerpt excerpt, List<RectF> rects, Page page) {
		popWindow.onMarkClick(excerpt, rects, page);
	}

	@Override
	public void makePicture(BookExcerpt excerpt) {
		// Dismissing the pop-up also clears the page highlight, so the selection does not linger.
		popWindow.dismiss();
		PageImageView currentImage = getCurrentImage();
		if (currentImage != null) {
			currentImage.resetNormal();
		}
		if (excerpt != null && excerpt.text != null) {
			LogUtil.d("zhou", "text:   " + excerpt.text);
		}
	}

	@Override
	public void commentExcerpt(BookExcerpt excerpt) {
		popWindow.dismiss();
		PageImageView currentImage = getCurrentImage();
		if (currentImage != null) {
			currentImage.resetNormal();
		}
		showCommentWindow("TAG_MARK", excerpt.getChapterId() + "", excerpt.getText());
	}

	int oldPosition;

	@Override
	public void onTap(MotionEvent event) {
		Page page;
		PageImageView currentImage = getCurrentImage();
		if (currentImage != null) {
			page = currentImage.getPage();
			if (page != null && currentImage.getPage().isAuthorSay) {
				// Strict comparisons, so a tap exactly on the author area's edge falls through to
				// page turning.
				if (event.getX() > page.authorStartX && event.getX() < page.authorEndX
						&& event.getY() > page.authorStartY && event.getY() < page.authorEndY) {
					Intent intent = new Intent(BookReadActivity.this, PersonalCenterActivity.class);
					intent.putExtra("key_column_name", "阅读器");
					intent.putExtra("bookId", bookId);
					if (book != null && book.getAuthors() != null && book.getAuthors().size() > 0) {
						intent.putExtra("key_intent_id", book.getAuthors().get(0).getId());
					}
					startActivity(intent);
					return;
				}
			}
		}

		if (CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
			showBookPanel();
		} else {
			int currentPos = viewPager.getCurrentItem();
			int width = viewPager.getWidth();
			// The left quarter goes back, the right quarter goes forward and the middle opens the
			// panel. With width 1081, width / 4 is 270, so x < 270 goes back and x > 810 goes
			// forward.
			if (event.getX() < width / 4) {
				currentPos = currentPos - 1;
				if (currentPos >= 0) {
					viewPager.setCurrentItem(currentPos, true);
				}
			} else if (event.getX() > 3 * (width / 4)) {
				currentPos = currentPos + 1;
				if (currentPos < viewPager.getAdapter().getCount()) {
					viewPager.setCurrentItem(currentPos, true);
				}
			} else {
				showBookPanel();
			}
		}
	}

	/**
	 * onRequestBookSuccess first runs on the second call, and again on every call after that.
	 */
	private void checkSuccess(OldBook book) {
		requestCount++;
		if (requestCount >= 2) {
			onRequestBookSuccess(book);
		}
	}

	OldBook newBookData;

	private void onRequestBookSuccess(OldBook book) {
		if (book != null) {
			isLoadComplete = true;
		}
		newBookData = book;
		int commentAccount = book.getCount().getReviewCnt(); // 该书评论数
		if (commentAccount <= 0) {
			totle_comment.setVisibility(View.INVISIBLE);
			totle_comment_last_page.setVisibility(View.INVISIBLE);
		} else {
			totle_comment.setVisibility(View.VISIBLE);
			totle_comment_last_page.setVisibility(View.VISIBLE);
		}

		// A count of 1000 or more shows the thousand-plus string. 999 shows as "999".
		totle_comment.setText(commentAccount > 999 ? BookReadActivity.this.getString(R.string.reader_thousandplus) : commentAccount + "");
		totle_comment_last_page.setText(commentAccount > 999 ? BookReadActivity.this.getString(R.string.reader_thousandplus) : commentAccount + "");
		refreshFavimg(book);
		setFollowData(book);
	}




	private void getBookReviewCnt(String bookId) {
		bookApi = new NewBookApi();
		bookApi.getNewBookDetail(bookId, true, new NewBookApi.BookRequestListener() {

			@Override
			public void onRequestChaptersSuccess(List<Chapter> chapters) {
			}

			@Override
			public void onRequestChaptersFailed(int errorCode, String msg) {
			}

			@Override
			public void onRequestDataFailed(int errorCode, String msg) {
				// The callback may arrive after the screen is closing, and the views must not be
				// touched then.
				if (isFinishing())
					return;
				isLoadComplete = false;
				if (errorCode == 9999) {
					totle_comment.setVisibility(View.INVISIBLE);
					totle_comment_last_page.setVisibility(View.INVISIBLE);
				}

			}

			@Override
			public void onBookDetailSuccess(Book book) {

			}

			@Override
			public void onRequestBookFailed(int errorCode, String msg) {

			}
		});
	}

	private void showBookPanel() {
		iv_progress.setImageResource(R.mipmap.icon_bookrack_schedule);
		control.setImageResource(R.mipmap.control);
		getBookReviewCnt(bookId);
		Page page = !CURRENT_SCOLL_TYPE.equals(HORIZANTOL_SCOLL) ? mPages.get(getRecycleViewFirstVisibleItem()) : mPages
				.get(viewPager.getCurrentItem());
		book_mark.setVisibility(View.VISIBLE);
		// No bookmark button on invalid pages or the appended last page, matching
		// findCurrentPageBookMark.
		if (!page.isValid() || page.isNewLast) {
			book_mark.setVisibility(View.GONE);
		}
		// The guide is checked only when the panel goes from hidden to visible.
		if (bookPanel.getVisibility() != View.VISIBLE) {
			bookPanel.setVisibility(View.VISIBLE);
			showGuide();
		}
	}

	/*
	 * 如果是第一章或者是最后一章加反应，不能点击
	 */
	private void setChapterStyle() {
		if (catalogList == null || catalogList.size() < 1) {
			return;
		}
		// An index equal to the size is pulled back to the last chapter. With 5 chapters, index 5
		// becomes 4.
		if (catalogList.size() > 0 && catalogList.size() == catalogIndex) {
			catalogIndex--;
		}
		icon_last_chapter.setBackgroundResource(R.mipmap.icon_bookrack_left);
		icon_last_chapter.setFocusable(true);
		icon_next_chapter.setBackgroundResource(R.mipmap.icon_bookrack_right);
		icon_next_chapter.setFocusable(true);
		// A single chapter disables both the previous and the next buttons.
		if (catalogIndex == 0) {
			icon_last_chapter.setBackgroundResource(R.mipmap.icon_bookrack_left_on);
			icon_last_chapter.setFocusable(false);
		}
		if (catalogIndex == catalogList.size() - 1) {
			icon_next_chapter.setBackgroundResource(R.mipmap.icon_bookrack_right_on);
			icon_next_chapter.setFocusable(false);
		}
		prepareSeekBar();
	}

	private void showGuide() {
		if (fl_guide == null) {
			fl_guide = (FrameLayout) findViewById(R.id.fl_guide);
		}
	}

	private void addExplode(final String tag, View view, View view3, View view4) {
		view.setClickable(false);
		if (view3 != null) {
			mExplosionField.explode(view3);
		}
		if (view4 != null) {
			mExplosionField.explode(view4);
		}
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Relies on fl_guide having been found by showGuide. The 998 ms delay lets the
				// explosion animation play before the guide is hidden and its flag is stored as
				// false.
				fl_guide.setVisibility(View.GONE);
				GuidePreferenceUtils.updateGuideData(BookReadActivity.this, tag, false);
			}
		}, 998);
	}

	private void hideBookPanel() {
		if (bookPanel.getVisibility() == View.VISIBLE) {
			bookPanel.setVisibility(View.GONE);
		}

		book_bottom_progress_panel.setVisibility(View.GONE);
		book_bottom_setting_panel.setVisibility(View.GONE);
		bookBottomPanel.setVisibility(View.VISIBLE);

	}

	private void initPageChapter(List<Page> pages_chapter, BookChapter bookChapter, int catalogIndex) {
		if (pages_chapter == null || pages_chapter.size() == 0)
			return;
		LogUtil.e("RENJIE", "initPageChapter catalogIndex:" + catalogIndex);
		if (catalogIndex == 0) {
			Page kq = new Page();
			kq.chapter = bookChapter;
			kq.chapterIndex = catalogIndex;
			kq.isCopyRight = true;
			pages_chapter.add(0, kq);
		}
	}

	private void findCurrentPageBookMark(int positon) {
		currentPageBookMark = null;
		Page page = mPages.get(positon);
		if (!page.isValid() || page.isNewLast) {
			return;
		}
		for (BookMark mark : bookMarks) {
			if (page.chapter.getId() == mark.getChapterId()) {
				// A mark belongs to a page when its start is in [first block start, last block
				// end). With blocks 100..250, a mark at 250 belongs to the next page. The first
				// match wins.
				if (mark.getStart() >= page.blocks.get(0).start && mark.getStart() < page.blocks.get(page.blocks.size() - 1).end) {
					currentPageBookMark = mark;
					break;
				}
			}
		}
	}

	private void resetPageMarkStatus() {
		book_mark.setImageResource(currentPageBookMark == null ? R.mipmap.icon_nav_bookmark_48
				: R.mipmap.icon_nav_bookmark_on_48);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Hides the subscribe bar when the offset stops growing, which means a drag back. The
		// first such event after the bar is shown is skipped through isFirstPageScrolled.
		if (positionOffset != 0 && lastValue >= positionOffsetPixels && mPages != null && mPages.size() > 0) {
			if (!isFirstPageScrolled) {
				rl_sub_books.setVisibility(View.GONE);
				LogUtils.e("RENJIE", "rl_sub_books.setVisibility(View.GONE); 2311");
			}
			isFirstPageScrolled = false;
		}
		lastValue = positionOffsetPixels;
	}

	@Override
	public void onPageSelected(int position) {
		Page page = mPages.get(position);
		LogUtil.e("RENJIE", "showChapterLastPageBottomBar");
		showChapterLastPageBottomBar(page);
		showSubscribeBook(page);
		oldPosition = position;
		LogUtil.d(getClass(), "position");

		findCurrentPageBookMark(position);
		resetPageMarkStatus();
	}

	boolean isScrollTop = false;

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mPages.size() <= 0)
			return;
		int currentPos = viewPager.getCurrentItem();

		// 注释：避免用户在最后一页拖动，又缩回来，弹出到书架提示框
		if (mPages.get(currentPos).percent != 100) {
			// Leaving a page that is not at 100 percent clears the text-size flag, so the
			// end-of-book bar can show again.
			if (isChangeTextSize)
				isChangeTextSize = false;
		}

		// Shows the bar only on the last page at 100 percent, not on an image page, and not while
		// dragging (state 1 is SCROLL_STATE_DRAGGING). It is also held back right after a text
		// size change.
		if (currentPos == mPages.size() - 1 && mPages.get(currentPos).percent == 100 && !mPages.get(currentPos).isImageView && state != 1 && !isChangeTextSize) {
			LogUtil.d("zhou", "currentPos:" + currentPos);
			rl_sub_books.setVisibility(View.VISIBLE);
			LogUtils.e("RENJIE", "rl_sub_books.setVisibility(View.VISIBLE)2353");
			isFirstPageScrolled = true;
		}

		if (state == ViewPager.SCROLL_STATE_IDLE) {

			Page currentPage = null;
			// getCurrentItem can fall outside mPages, so a failed lookup ends here instead of
			// throwing further.
			try {
				currentPage = mPages.get(currentPos);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (currentPage == null)
				return;

			// Chapters that are not pay-gated, or already paid, load their neighbours directly.
			// All others reload only when the reader reaches the first or last loaded chapter.
			if (!currentPage.isNeedCheck && (currentPage.chapter.getPay() != 1 || currentPage.chapter.getPaid() != 0)) {
				LogUtils.e("BookReadActivity", "reLoadChapter chapterIndex 直接加载 = " + (currentPage.chapterIndex + 1));
				loadOtherChapter(currentPos);
				return;
			}

			LogUtils.e("BookReadActivity", "reLoadChapter chapterIndex = " + (currentPage.chapterIndex + 1));
			int currentPosId = currentPage.chapter.getId();
			int size = chapterIntask.size();
			if ((currentPosId == chapterIntask.get(0) || currentPosId == chapterIntask.get(size - 1))) {

				if (currentPosId == chapterIntask.get(0)) {
					LogUtils.e("BookReadActivity", "reLoadChapter chapterIndex = 载入前一章");
					catalogIndex = chapterIndexIntask.get(0);
					// isFirstLoad and isLastLoad stop repeated loads past the book's ends.
					if (isFirstLoad) {
						LogUtils.e("BookReadActivity", "isFirstLoad ---> return");
						return;
					}

					// 深挖更新章节是否第一章
					if (catalogIndex == 0) {
						isFirstLoad = true;
					} else {
						isFirstLoad = false;
					}
					// 深挖更新章节是否最后一章
					if (catalogIndex == catalogList.size() - 1 || (isScrollTop && CURRENT_SCOLL_TYPE.equals(vertical_scoll))) {
						isLastLoad = true;
					} else {
						isLastLoad = false;
					}
				} else {
					LogUtils.e("BookReadActivity", "reLoadChapter chapterIndex = 载入后一章");
					catalogIndex = chapterIndexIntask.get(chapterIndexIntask.size() - 1);
					if (isLastLoad) {
						LogUtils.e("BookReadActivity", "isLastChapter ---> return");
						return;
					}

					// 深挖更新章节是否最后一章
					if (catalogIndex == catalogList.size() - 1 || (isScrollTop && CURRENT_SCOLL_TYPE.equals(vertical_scoll))) {
						isLastLoad = true;
					} else {
						isLastLoad = false;
					}
					// 深挖更新章节是否第一章
					if (catalogIndex == 0) {
						isFirstLoad = true;
					} else {
						isFirstLoad = false;
					}
				}
				escapeCopyRight = true;
				loadBuyChapter(currentPage.chapter);
			}
		}
	}

}
