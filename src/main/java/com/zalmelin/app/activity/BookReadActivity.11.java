package com.zalmelin.app.activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.app.booklibrary.block.PaintBlock;
import com.app.booklibrary.model.BookParameter;
import com.app.booklibrary.model.Page;
import com.app.booklibrary.preference.BookPreference;
import com.zalmelin.app.utils.DisplayUtil;
import com.app.booklibrary.view.BookSeekBar;
import com.app.booklibrary.view.BookViewPager;
import com.app.booklibrary.view.MarkPopWindow;
import com.app.booklibrary.view.PageImageView;
import com.zalmelin.app.R;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.db.BookMarkDao;
import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.BookMark;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.CommonSharedPrefrence;
import com.zalmelin.app.utils.RewardJumpUtils;
import com.zalmelin.app.view.item.BookReleaseItemViewNew;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 阅读界面
 */
@Deprecated
public class BookReadActivity extends BaseActivity implements View.OnClickListener, MarkPopWindow.MarkCallBack,
		PageImageView.OnTapListener, BookSeekBar.BookSeekBarListener, ViewPager.OnPageChangeListener,
		PageImageView.onPageNextLitener, PageImageView.CallBack, BookReleaseItemViewNew.StartBookDetailCallBack {

	private BookMarkDao bookMarkDao;
	private RelativeLayout book_bottom_progress_panel;
	private LinearLayout book_bottom_setting_panel;
	private ImageView control;
	private ImageView icon_next_chapter;
	private ImageView icon_last_chapter;
	private ToggleButton nighttime;
	private BookSeekBar bookSeekBar;
	private ImageView textsize_sub;
	private ImageView textsize_add;
	private int catalogIndex;
	private String bookId;
	private BookParameter bookParameter;
	private ImageView iv_progress;
	private TextView chapter_name;
	private TextView chapter_index;
    private BookViewPager viewPager;
    private List<BookChapter> catalogList;
    private OldBook book;
    private BookMark currentPageBookMark;
    private ImageView night_marker;
    private ImageView day_marker;
    private String HORIZANTOL_SCOLL = "HORIZANTOL_SCOLL";
    private String VERTICAL_SCOLL = "VERTICAL_SCOLL";
    private String SAVE_SCOLL_TYPE = "SCOLL_TYPE";
	String CURRENT_SCOLL_TYPE = HORIZANTOL_SCOLL;

	OldBook newBookData;

	private List<Page> mPages = new ArrayList<>();
	private List<BookMark> bookMarks = new ArrayList<>();

	private boolean isLoadComplete = false;

	/**
	 * textcount is the font step in the range 1 to 5, default 3. Being static, it is shared by all
	 * instances and survives the restart done when the scroll mode changes.
	 */
	public static int textcount = 3;
	/**
	 * Each size button has its own timestamp, so the one-second lock applies per button.
	 */
	private long lastClickTime = 0;
	private long lastClickTime2 = 0;
	/**
	 * A value of -1 means no position has been recorded.
	 */
	private int textSizeChangeBeforeIndex = -1;

	private Context context = this;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (viewPager != null) {
			int currentItem = viewPager.getCurrentItem();
			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				if (viewPager != null && viewPager.getAdapter() != null) {
					// Volume keys turn pages only within the adapter's bounds. They still return
					// true at the first or last page, so the key never reaches the system volume
					// control.
					if (currentItem - 1 >= 0) {
						viewPager.setCurrentItem(currentItem - 1, true);
					}
				}
				return true;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (viewPager != null && viewPager.getAdapter() != null) {
					if (currentItem + 1 < viewPager.getAdapter().getCount()) {
						viewPager.setCurrentItem(currentItem + 1, true);
					}
				}
				return true;
			default:
				break;
			}
		}
		// Any other key, or no pager yet, goes to the default handling.
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.nighttime) {
			// The mode is only switched when the toggle differs from the current setting.
			if (bookParameter.nightMode != nighttime.isChecked()) {
				changeReadMode(nighttime.isChecked());
			}
			MobclickAgent.onEvent(BookReadActivity.this, "reader_nightmode");
	    } else if (i == R.id.text_size_small) {
			if (!mPages.isEmpty()) {
				setTextSizeButton(v.getId());
				changeTextSize(DisplayUtil.spToPx(13));
			}
			MobclickAgent.onEvent(BookReadActivity.this, "reader_fontsize_small");
		} else if (i == R.id.text_size_normal) {
			if (!mPages.isEmpty()) {
				setTextSizeButton(v.getId());
				changeTextSize(DisplayUtil.spToPx(17));
			}
			MobclickAgent.onEvent(BookReadActivity.this, "reader_fontsize_middle");
		} else if (i == R.id.text_size_big) {
			if (!mPages.isEmpty()) {
				setTextSizeButton(v.getId());
				changeTextSize(DisplayUtil.spToPx(19));
			}
			MobclickAgent.onEvent(BookReadActivity.this, "reader_fontsize_large");
		}else if (i == R.id.first_line_blank) {
			changeIndent(true);
		} else if (i == R.id.first_line_no_blank) {
			changeIndent(false);
		} else if (i == R.id.book_panel) {
			hideBookPanel();
		} else if (i == R.id.control) {
			changeSettingPanel();
		} else if (i == R.id.book_mark) {
			
			// The page index comes from the ViewPager in horizontal mode and from the first
			// visible list item in vertical mode.
			int currentPage;
			if (CURRENT_SCOLL_TYPE.equals(HORIZANTOL_SCOLL)) {
				currentPage = viewPager.getCurrentItem();
			}else{
				currentPage=getRecycleViewFirstVisibleItem();
			}
			Page page = mPages.get(currentPage);
			// A null currentPageBookMark means the current page is unmarked, so the same button
			// adds or removes the mark. The DAO and the in-memory bookMarks list are always
			// changed together.
			if (currentPageBookMark == null) {
				StringBuilder mark = new StringBuilder();
				int count = 0;
				for (PaintBlock paintBlock : page.blocks) {
					// Blocks whose text is exactly a newline are skipped, and the loop stops after
					// the third kept block, so the excerpt joins the first three non-newline
					// blocks. For blocks "\n","A","B","\n","C","D" the excerpt is "ABC".
					if (paintBlock.data.toString().equals("\n")) {
						continue;
					}
					count++;
					mark.append(paintBlock.data);
					if (count > 2) {
						break;
					}
				}
				boolean isLastPage = isBookLastPage(currentPage);
				// The bookmark's position is the start offset of the page's first block, so the
				// page must hold at least one block.
				currentPageBookMark = new BookMark(page.blocks.get(0).start, mark.toString(), bookId,
						System.currentTimeMillis(), page.chapter.getId());
				currentPageBookMark.setLastPage(isLastPage);
				currentPageBookMark.setCurrentPagePercent(page.percent);
				bookMarkDao.insert(currentPageBookMark);
				bookMarks.add(currentPageBookMark);
			} else {
				bookMarkDao.delete(currentPageBookMark);
				bookMarks.remove(currentPageBookMark);
				currentPageBookMark = null;
			}
			resetPageMarkStatus();

		} else if (i == R.id.navi) {

			// Book actions need the book info to have loaded. Otherwise only a toast is shown.
			if (!isLoadComplete) {
				showToast(getString(R.string.book_get_info_error), false);
				return;
			}
			// When the reader was opened with action "detail", finishing returns to that detail
			// screen instead of opening a second one on top.
			if (getIntent().getStringExtra("action").equals("detail")) {
				if (!isFinishing())
					finish();
			} else {
				Intent intent = new Intent(this, BookDetailActivity.class);
				intent.putExtra("book_id", bookId);
				intent.putExtra("book_read_navi", 1);
				intent.putExtra("book_name", book.getName());
				startActivity(intent);
			}

		} else if (i == R.id.follow) {

			if (!isLoadComplete) {
				showToast(getString(R.string.book_get_info_error), false);
				return;
			}
			// A collected value of 1 means the book is already followed, so the button unfollows.
			if(newBookData==null){
				return;
			}
			if(newBookData.getCollected() != 1) {
				addFollowBook(false);
			}else{
				deleteFollowBook();
			}

		} else if (i == R.id.like) {
			if (!isLoadComplete) {
				showToast(getString(R.string.book_get_info_error), false);
				return;
			}
			favorite();
		} else if (i == R.id.share  || i == R.id.share_last_page ) {

			if (!isLoadComplete) {
				showToast(getString(R.string.book_get_info_error), false);
				return;
			}
			showShareWindow();
		} else if (i == R.id.more) {

			if (!isLoadComplete) {
				showToast(getString(R.string.book_get_info_error), false);
				return;
			}
			showMoreWindow();

		} else if (i == R.id.image_write) {
			if (!isLoadComplete) {
				showToast(getString(R.string.book_get_info_error), false);
				return;
			}
			showCommentWindow("TAG_CHAPTER", null, null);

		} else if (i == R.id.image_fish || i == R.id.like_last_page ) {
			if (!isLoadComplete) {
				showToast(getString(R.string.book_get_info_error), false);
				return;
			}
			if (!AppUtils.isNetworkAvailable()) {
				CommonTools.showToast(BookReadActivity.this, R.string.err_network, false);
				return;
			}
			// If the author or current-user lookup throws, the exception is only logged and the
			// feeding screen still opens.
			try {
				if (book.getAuthors().get(0).getId() == UserDao.getCurrentUser().getId()) {
					showToast("不能投喂给自己哦", false);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(this, CastFeedFishActivity.class);
			intent.putExtra("bookId", bookId);
			hideBookPanel();
			startActivity(intent);
			// Build.VERSION.SDK is the API level as a string. overridePendingTransition exists
			// from API level 5.
			if (Integer.valueOf(Build.VERSION.SDK) >= 5) {
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}

		} else if (i == R.id.image_donate || i == R.id.donate_last_page  ) {
			if (!AppUtils.isNetworkAvailable()) {
				CommonTools.showToast(BookReadActivity.this, R.string.err_network, false);
				return;
			}

			try {
				if (book.getAuthors().get(0).getId() == UserDao.getCurrentUser().getId()) {
					showToast("不能打赏给自己哦", false);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			Author user = null;
			if (book.getAuthors() != null && book.getAuthors().size() > 0) {
				user = book.getAuthors().get(0);
			}
			RewardJumpUtils.toRewardActivity(BookReadActivity.this, bookId, user, book.getReward_info());
			hideBookPanel();

		} else if (i == R.id.icon_last_chapter) {

			onNoDoubleLeftClick();
		} else if (i == R.id.icon_next_chapter) {

			onNoDoubleRightClick();

		} else if (i == R.id.image_pay) {
			CommonTools.showToast(context, "进入打赏界面", true);

		} else if (i == R.id.textsize_add) {
			onNoDoubleTextAddClick();
		} else if (i == R.id.textsize_sub) {
			onNoDoubleTextSubClick();
		} else if (i == R.id.book_process) {
			changeProgressPanel();
		} else if (i == R.id.day_time) {
			// Day mode is applied only if night mode is on, but the control bar and cell style are
			// refreshed either way.
			boolean nightMode = bookParameter.nightMode;
			if (nightMode) {
				changeReadMode(!nightMode);
				day_marker.setVisibility(View.VISIBLE);
				night_marker.setVisibility(View.INVISIBLE);
			}
			if (CURRENT_SCOLL_TYPE.equals(HORIZANTOL_SCOLL)) {
				controlBarStatus(viewPager.getCurrentItem());
			}else{
				int scroll = getRecycleViewFirstVisibleItem();
				controlBarStatus(scroll);
			}
            control.setImageResource(R.mipmap.icon_bookrack_setting_on);
			setBookCellStyle();
		} else if (i == R.id.night_time) {
			// Night mode is applied only if it is off, but the control bar and cell style are
			// refreshed either way.
			boolean nightMode = bookParameter.nightMode;

			if (!nightMode) {
				changeReadMode(!nightMode);
				day_marker.setVisibility(View.INVISIBLE);
				night_marker.setVisibility(View.VISIBLE);
			}
			if (CURRENT_SCOLL_TYPE.equals(HORIZANTOL_SCOLL)) {
				controlBarStatus(viewPager.getCurrentItem());
			}else{
				int scroll = getRecycleViewFirstVisibleItem();
				controlBarStatus(scroll);
			}
			control.setImageResource(R.mipmap.icon_bookrack_setting_night_on);
			setBookCellStyle();
		}else if(i == R.id.book_bottom_setting_panel || i == R.id.book_bottom_progress_panel){

		}
	}

	/**
	 * The scroll mode is saved first, then the activity restarts with the same intent so the new
	 * mode is read on creation. The zero transitions suppress the close and open animations.
	 */
	public void clickVercital(View view) {
		CommonSharedPrefrence.saveData(this, SAVE_SCOLL_TYPE, VERTICAL_SCOLL);
		Intent intent = getIntent();
		overridePendingTransition(0, 0);
		finish();
		overridePendingTransition(0, 0);
		startActivity(intent);
	}
	public void clickHorizantol(View view) {
		CommonSharedPrefrence.saveData(this, SAVE_SCOLL_TYPE, HORIZANTOL_SCOLL);
		Intent intent = getIntent();
		overridePendingTransition(0, 0);
		finish();
		overridePendingTransition(0, 0);
		startActivity(intent);
	}
	/**
	 * catalogIndex is decremented before the check, so it stays at -1 when this returns at the
	 * first chapter, and the next right click brings it back to 0. Any exception here only hides
	 * the panel.
	 */
	public void onNoDoubleLeftClick() {
		try {
			catalogIndex--;
			if (catalogIndex < 0) {
				icon_last_chapter.setBackgroundResource(R.mipmap.icon_bookrack_left_on);
				icon_last_chapter.setFocusable(false);
				return;
			}else if (catalogIndex < catalogList.size() - 1) {
				icon_next_chapter.setBackgroundResource(R.mipmap.icon_bookrack_right);
				icon_next_chapter.setFocusable(true);
            } else {
				icon_next_chapter.setBackgroundResource(R.mipmap.icon_bookrack_right_on);
				icon_next_chapter.setFocusable(false);
			}

			icon_last_chapter.setBackgroundResource(R.mipmap.icon_bookrack_left);
			icon_last_chapter.setFocusable(true);

			chapter_name.setText(catalogList.get(catalogIndex).getName());
			// Numbers below 10 are zero-padded: index 3 shows "第04章" and index 9 shows "第10章".
			chapter_index.setText(catalogIndex > 8 ? "第" + (catalogIndex + 1) + "章" : "第0" + (catalogIndex + 1) + "章");
			gotoIndex(catalogIndex);
			// Progress is index over chapter count, so chapter index 2 of 10 gives 0.2, and the
			// last chapter never reaches 1.0.
			bookSeekBar.setProgress((catalogIndex) * 1f / catalogList.size());
		} catch (Exception e) {
			hideBookPanel();
		}
	}

	public void onNoDoubleRightClick() {
		try {
			catalogIndex++;
			// Past the last chapter catalogIndex is left equal to the list size and only the right
			// button is disabled.
			if (catalogIndex >= catalogList.size()) {
				icon_next_chapter.setBackgroundResource(R.mipmap.icon_bookrack_right_on);
				icon_next_chapter.setFocusable(false);
				return;
			}
			if (catalogIndex > 0) {
				icon_last_chapter.setBackgroundResource(R.mipmap.icon_bookrack_left);
				icon_last_chapter.setFocusable(true);
			} else {
				icon_last_chapter.setBackgroundResource(R.mipmap.icon_bookrack_left_on);
				icon_last_chapter.setFocusable(false);
			}
			icon_next_chapter.setBackgroundResource(R.mipmap.icon_bookrack_right);
			icon_next_chapter.setFocusable(true);
			chapter_name.setText(catalogList.get(catalogIndex).getName());
			chapter_index.setText(catalogIndex > 8 ? "第" + (catalogIndex + 1) + "章" : "第0" + (catalogIndex + 1) + "章");
			gotoIndex(catalogIndex);
			bookSeekBar.setProgress((catalogIndex) * 1f / catalogList.size());
		} catch (Exception e) {
			hideBookPanel();
		}

	}

	public void onNoDoubleTextSubClick(){
		
		// In vertical mode the first visible item is recorded before the text size changes.
		if (CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
			textSizeChangeBeforeIndex=getRecycleViewFirstVisibleItem();
		}
		long currentTime = Calendar.getInstance().getTimeInMillis();
		// Clicks within 1000 ms of the last accepted one on this button are ignored.
		if (currentTime - lastClickTime > 1000) {
			lastClickTime = currentTime;
			textcount--;
			if (textcount>= 1) {
				float size = DisplayUtil.spToPx(getTextSize(textcount));
				// paragraphIndent is set before changeTextSize so the new indent is in place when
				// it runs.
				getParagraphIndent(size);
				changeTextSize(size);
                textsize_sub.setImageResource(R.mipmap.icon_bookrack_t_s_on);
				textsize_add.setImageResource(R.mipmap.icon_bookrack_t_b_on);
				textsize_sub.setClickable(true);
				textsize_add.setClickable(true);
				// At step 1 the shrink button is greyed out and made unclickable.
				if(textcount == 1){
                    textsize_sub.setImageResource(R.mipmap.icon_bookrack_t_s);
					textsize_sub.setClickable(false);
				}
			}else{
                textsize_sub.setImageResource(R.mipmap.icon_bookrack_t_s);
				textsize_sub.setClickable(false);
			}
		}
	}
	
	public void onNoDoubleTextAddClick(){
		
		if (CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
			textSizeChangeBeforeIndex=getRecycleViewFirstVisibleItem();
		}
		long currentTime = Calendar.getInstance().getTimeInMillis();
		if (currentTime - lastClickTime2 > 1000) {
			lastClickTime2 = currentTime;
			textcount++;
			if (textcount <= 5) {
				float size = DisplayUtil.spToPx(getTextSize(textcount));
				getParagraphIndent(size);
				changeTextSize(size);
                textsize_add.setImageResource(R.mipmap.icon_bookrack_t_b_on);
				textsize_add.setClickable(true);
				textsize_sub.setClickable(true);
				textsize_sub.setImageResource(R.mipmap.icon_bookrack_t_s_on);
				// At step 5 the enlarge button is greyed out and made unclickable.
				if(textcount==5){
                    textsize_add.setImageResource(R.mipmap.icon_bookrack_t_b);
					textsize_add.setClickable(false);
				}
			}else{
                textsize_add.setImageResource(R.mipmap.icon_bookrack_t_b);
				textsize_add.setClickable(false);
			}

		}
	}
	/**
	 * Maps a pixel text size to its paragraph indent: 13sp→26sp, 15sp→31sp, 17sp→36sp, 19sp→39dp,
	 * 21sp→43dp, anything else 36dp. The match is exact float equality against spToPx results.
	 */
	private void getParagraphIndent(float size ) {
		if (size == DisplayUtil.spToPx(13)) {
			bookParameter.paragraphIndent = DisplayUtil.spToPx(26);
		}else if (size == DisplayUtil.spToPx(15)) {
			bookParameter.paragraphIndent = DisplayUtil.spToPx(31);
		}else if (size == DisplayUtil.spToPx(17)) {
			bookParameter.paragraphIndent = DisplayUtil.spToPx(36);
		}else if (size == DisplayUtil.spToPx(19)) {
			bookParameter.paragraphIndent = DisplayUtil.dpToPx(39);
		}else if (size == DisplayUtil.spToPx(21)) {
			bookParameter.paragraphIndent = DisplayUtil.dpToPx(43);
		}else {
			bookParameter.paragraphIndent = DisplayUtil.dpToPx(36);
		}
	}


	/**
	 * The setting is only changed when it differs and pages exist. It is persisted, then the book
	 * is laid out again from the current page start.
	 */
	private void changeIndent(boolean indent) {
		if (bookParameter.indent != indent) {
			if (!mPages.isEmpty()) {
				bookParameter.indent = indent;
				BookPreference.getInstence().setIndent(indent);
				refreshBook(getCurrentPageStart());
                setIndentButton();
			}
		}

	}

	/**
	 * 显示设置面板
	 */
	private void changeSettingPanel() {
		// The settings and progress panels are mutually exclusive, so opening settings hides
		// progress and resets its icon.
		book_bottom_progress_panel.setVisibility(View.GONE);
        iv_progress.setImageResource(R.mipmap.icon_bookrack_schedule);
		book_bottom_setting_panel.setVisibility(View.VISIBLE);
		if (bookParameter.nightMode) {
            control.setImageResource(R.mipmap.icon_bookrack_setting_night_on);
        } else {
            control.setImageResource(R.mipmap.icon_bookrack_setting_on);
        }
	}

}
