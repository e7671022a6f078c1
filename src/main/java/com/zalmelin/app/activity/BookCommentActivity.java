/*
 * Shows a book's comments and impressions in a two-tab pager, under a title bar that carries the
 * book's name and a write-comment action visible only on the comment tab. The book comes from the
 * intent and is read before the fragments are built from it. When the book reports isNull, its
 * detail is fetched, and the title and comment tab are updated with the result. Writing a comment
 * opens WriteCommentActivity with request code 10; a RESULT_OK return or a refresh event switches
 * to the comment tab and reloads it.
 */
package com.zalmelin.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.TabFragmentPagerAdapter;
import com.zalmelin.app.data.api.BookApi;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.ImpressionNew;
import com.zalmelin.app.fragment.AllCommentFragment;
import com.zalmelin.app.fragment.AllImpressionFragment;
import com.zalmelin.app.utils.CommonEvent;
import com.zalmelin.app.view.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;

public class BookCommentActivity extends BaseFragmentActivity {

	/**
	 * Intent extra keys: KEY_BOOK carries the book, KEY_INDEX the starting tab, and
	 * KEY_SHOWKEYBOARD whether to show the keyboard when starting on a tab other than the first.
	 */
	public static final String KEY_SHOWKEYBOARD = "showkeyboard";
	public static final String KEY_BOOK = "book";
	public static final String KEY_INDEX = "index";

	/**
	 * Tab titles, in the same order as the fragments added to mFragmentList.
	 */
	private String[] mTitleArr = {"所有书评", "所有印象"};
	@Bind(R.id.titlebar_left_ib)
	public ImageButton mTitleLeftIb;
	@Bind(R.id.titlebar_title_tv)
	public TextView mTitleTv;
	@Bind(R.id.titlebar_right_tv)
	public TextView mTitleBarRightTv;
	@Bind(R.id.viewpager)
	public ViewPager mViewPager;
	@Bind(R.id.tab)
	public PagerSlidingTabStrip mPagerTabStrip;

	private OldBook mBook;
	private TabFragmentPagerAdapter mAdapter;
	/**
	 * Holds the comment fragment at index 0 and the impression fragment at index 1; the casts in
	 * loadData and refreshFragmentData depend on this order.
	 */
	private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_comment);
		EventBus.getDefault().register(this);
		initView();
		setupListener();
		loadData();
	}

	private void initView() {
		ButterKnife.bind(this);
		// Reads mBook before the fragments below are built from it.
		initParams();
		findViewById(R.id.titlebar_line_tv).setVisibility(View.GONE);
		findViewById(R.id.titlebar_right_ib).setVisibility(View.GONE);
		findViewById(R.id.titlebar_rl).setBackgroundResource(R.color.titlebar_bg_color);
		mPagerTabStrip.setScrollSmooth(false);
		AllCommentFragment commentFragment = AllCommentFragment.newInstance(toCommentBook(mBook));
		AllImpressionFragment impressionFragment = AllImpressionFragment.newInstance(mBook);
		mFragmentList.add(commentFragment);
		mFragmentList.add(impressionFragment);
		mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(),
				mFragmentList, mTitleArr);
		mViewPager.setAdapter(mAdapter);
		mPagerTabStrip.setViewPager(mViewPager);
		mAdapter.notifyDataSetChanged();
		mPagerTabStrip.notifyDataSetChanged();

		// Defaults to the comment tab. Only a non-zero index can open the keyboard, and the write
		// action is shown only for tab 0.
		int pos = getIntent().getIntExtra(KEY_INDEX, 0);
		mViewPager.setCurrentItem(pos);
		if(pos==0){
			mTitleBarRightTv.setVisibility(View.VISIBLE);
		}else{
			boolean bChecked = getIntent().getBooleanExtra(KEY_SHOWKEYBOARD, false);
			if(bChecked){
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			}
			mTitleBarRightTv.setVisibility(View.GONE);
		}
	}

	// the comment list reads the book's id only
	private static com.zalmelin.app.bean.Book toCommentBook(OldBook book) {
		com.zalmelin.app.bean.Book commentBook = new com.zalmelin.app.bean.Book();
		commentBook.setBid(book.getId());
		return commentBook;
	}

	private void setupListener() {
		setPagerChangeListener();
	}

	private void loadData() {
	    // Shows whatever the intent supplied first, then replaces it if the book turns out to be
	    // incomplete.
	    updateTitleBarData();
	    if(mBook.isNull()) {
            BookApi api = new BookApi();
            api.getDetail(mBook.getId(), new BookApi.BookRequestListener() {
                @Override
                public void chatpters(ArrayList<BookChapter> dataList) {

                }

                @Override
                public void onRequestDataSuccess(OldBook data) {
                    // Bound views are null after onDestroy unbinds, so a response that arrives
                    // after that is ignored.
                    if (mTitleTv == null) {
                        return;
                    }
                    // Swaps in the fetched book, then passes its id to the comment tab.
                    mBook = data;
                    updateTitleBarData();
                    ((AllCommentFragment)mFragmentList.get(0)).setBook(toCommentBook(mBook));
                }

                @Override
                public void comment(ArrayList<Comment> data) {

                }

                public void impressions(ArrayList<ImpressionNew> dataList) {

                }

                @Override
                public void done() {

                }

                // A failed fetch leaves the title and tabs showing the intent's data.
                @Override
                public void onRequestDataFailed(int errorCode, String errMsg) {

                }
            });
        }
    }

    private void initParams() {
		Intent intent = getIntent();
		if (intent != null) {
			mBook = (OldBook) intent.getParcelableExtra(KEY_BOOK);
		}
	}

	private void updateTitleBarData() {
		if (mBook != null) {
			if (mBook.getName() != null) {
				// A null name leaves the existing title text unchanged.
				mTitleTv.setText("《" + mBook.getName() + "》");
			}
		}
		mTitleLeftIb.setImageResource(R.mipmap.fork_blue);
		mTitleBarRightTv.setText(R.string.write_book_comment);
	}

	private void setPagerChangeListener() {
		mPagerTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position,
									   float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Besides toggling the write action, each tab switch logs a separate analytics
				// event.
				if (position == 0) {
                    mTitleBarRightTv.setVisibility(View.VISIBLE);
					MobclickAgent.onEvent(BookCommentActivity.this, "comments_clicktab_comments");
				} else {
					mTitleBarRightTv.setVisibility(View.GONE);
					MobclickAgent.onEvent(BookCommentActivity.this, "comments_clicktab_impressions");
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@OnClick(R.id.titlebar_left_ib)
	public void onClickBack() {
		finish();
	}

	@OnClick(R.id.titlebar_right_tv)
	public void onClickTitleBarRightTv() {
		jump2WriteCommentPage();
	}

	private void jump2WriteCommentPage() {
		Intent intent = new Intent(this, WriteCommentActivity.class);
		intent.putExtra("KEY_INTENT_BOOK_ID", mBook.getId());
		intent.putExtra("KEY_INTENT_BOOK_NAME", mBook.getName());
		intent.putExtra("key_intent_type", 0);
		// Request code 10 is the value onActivityResult checks.
		startActivityForResult(intent, 10);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the write page reloads the comments.
		if(requestCode == 10 && resultCode == Activity.RESULT_OK){
			refreshFragmentData();
		}
	}


	private void refreshFragmentData(){
		if(mFragmentList != null){
			// Switches to the comment tab before reloading, so the user sees the refreshed
			// comments.
			mViewPager.setCurrentItem(0);
			((AllCommentFragment)mFragmentList.get(0)).refreshData();
		}
	}

	@Subscribe
	public void onEventMainThread(CommonEvent event) {
		if(event.type.equals("BOOK_DETAIL_COMMENT__REFRESH")){
			refreshFragmentData();
		}
	}

	@Override
	protected void onDestroy() {
		// Unbinds and unregisters before super.onDestroy, so no later event reaches the cleared
		// fields.
		ButterKnife.unbind(this);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
