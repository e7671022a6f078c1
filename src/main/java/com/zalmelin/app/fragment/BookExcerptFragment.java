/*
 * Lists the excerpts saved for one book, read from the local excerpt database, in a swipeable list
 * grouped by chapter. onCreate looks up each excerpt's chapter in the chapter list passed through
 * newInstance and sets a numbered chapter title. It marks an excerpt invalid when its chapter is
 * missing or its status is nonzero, and any invalid excerpt makes onActivityCreated show a notice
 * bar. The adapter draws group headers and footers by comparing neighbouring rows and offers copy
 * and delete buttons. Swiping a row away deletes it from the database and the list, then posts an
 * event for the reading activity; tapping a valid row is passed to the host activity.
 */
package com.zalmelin.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.booklibrary.utils.TimeUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookReadActivity;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.db.BookExcerptDao;
import com.zalmelin.app.data.db.OldMyBookDao;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.BookExcerpt;
import com.zalmelin.app.data.model.OldMyBook;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.view.swipelistview.BaseSwipeListViewListener;
import com.zalmelin.app.view.swipelistview.SwipeListView;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 本书摘要界面
 */
public class BookExcerptFragment extends BaseFragment {
    public static final String ARG_PARAM2 = "param2";
    public static final String BOOK_ID = "book_id";

    /**
     * Loaded once in onCreate and shared by reference with the adapter, so removals in onDismiss
     * change what the adapter shows.
     */
    private List<BookExcerpt> excerpts;
    private BookExcerptDao excerptDao;
    private List<BookChapter> mChapters;

    private OnFragmentInteractionListener mListener;
    private SwipeListView mListView;
    private BookExcerptAdapter mAdapter;
    private String bookId;
    private OldMyBook myBook;
    private boolean isInvalid = false;
    /**
     * Holds the most recently created instance until it is destroyed. The static adapter reads it
     * only to get an activity for analytics, and checks it for null first.
     */
    private static BookExcerptFragment fragment;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param bookId   book id
     * @param chapters book chapters
     * @return A new instance of fragment BookExcerptFragment.
     */
    public static BookExcerptFragment newInstance(String bookId, ArrayList<Parcelable> chapters) {

        // The arguments carry the book id and chapters so that onCreate can rebuild state when the
        // fragment is recreated.
        BookExcerptFragment fragment = new BookExcerptFragment();
        Bundle args = new Bundle();
        args.putString(BOOK_ID, bookId);
        args.putParcelableArrayList(ARG_PARAM2, chapters);

        fragment.setArguments(args);
        BookExcerptFragment.fragment = fragment;
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public BookExcerptFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-recorded here because the system can create the fragment through the empty
        // constructor without going through newInstance.
        BookExcerptFragment.fragment = this;
        if (getArguments() != null) {
            bookId = getArguments().getString(BOOK_ID);
            mChapters = getArguments().getParcelableArrayList(ARG_PARAM2);
        }
        myBook = new OldMyBookDao(getActivity()).findBook(bookId);
        excerptDao = new BookExcerptDao(getActivity());
        // A null result leaves excerpts null, and the adapter then counts zero rows.
        excerpts = excerptDao.findExcerptByBookId(bookId);
        if (excerpts == null) {
            return;
        }
        int size = excerpts.size();
        BookExcerpt bookMark;
        // Each excerpt is matched against the chapters by numeric id; excerpts are visited in list
        // order and keep that order.
        for (int i = 0; i < size; i++) {
            bookMark = excerpts.get(i);
            int size2 = mChapters.size();
            for (int j = 0; j < size2; j++) {
                //查找该摘记对应的章节
                if (bookMark.chapterId == Integer.valueOf(mChapters.get(j).getId())) {
                    // The title is the one-based chapter index, zero-padded to two digits up to 9,
                    // followed by the name: index 0 gives 01 and index 9 gives 10.
                    bookMark.setChapterTitle((j > 8 ? "" : "0") + (j + 1) + "  " + mChapters.get(j).getName());
                    //状态不为0的摘记标记为失效
                    if (bookMark.getStatus() != 0) {

                        if (bookMark.getStatus() == 1) {
                            addInvalidExpert(bookMark);
                        } else {
                            addInvalidExpert(bookMark);
                        }

                    }
                    break;
                } else {
                    // Reaching the last chapter without a match marks the excerpt invalid. With an
                    // empty chapter list the inner loop never runs and the excerpt is left
                    // unchanged.
                    if (j == size2 - 1) {
                        addInvalidExpert(bookMark);
                    }
                }
            }
        }

    }

    /**
     * Replaces the chapter title with the invalid label, so invalid excerpts share one header
     * text, and sets isInvalid for the notice bar shown in onActivityCreated.
     */
    private void addInvalidExpert(BookExcerpt bookMark) {
        isInvalid = true;
        bookMark.setChapterTitle(getString(R.string.book_chapter_invalid));
        bookMark.setIsValid(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_excerpt, container, false);

        // Set the adapter
        mListView = (SwipeListView) view.findViewById(R.id.list_view);
        // 设置为空时的视图
        View empty = view.findViewById(android.R.id.empty);
        // The empty view shows whenever the adapter reports zero rows, including when excerpts is
        // null.
        mListView.setEmptyView(empty);
        mAdapter = new BookExcerptAdapter(excerpts, mListView);
        mListView.setAdapter(mAdapter);

        mListView.setAdapter(mAdapter);
        mListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
            @Override
            public void onClickFrontView(int position) {
                super.onClickFrontView(position);
                if (mListener != null) {
                    BookExcerpt bookMark = excerpts.get(position);
                    // Taps on invalid excerpts are not forwarded to the host.
                    if (bookMark.isValid()) {
                        mListener.onItemClick(bookMark);
                    }
                }
            }

            @Override
            public void onDismiss(int[] reverseSortedPositions) {
                super.onDismiss(reverseSortedPositions);

                // Positions arrive highest first, so removing a row does not shift the indices of
                // rows still to be read. Each excerpt is deleted from the database before it
                // leaves the in-memory list.
                for (int position : reverseSortedPositions) {
                    BookExcerpt bookMark = excerpts.get(position);
                    excerptDao.delete(bookMark);
                    excerpts.remove(bookMark);
                }
                mAdapter.notifyDataSetChanged();
                // Tells the reading screen through the event bus, after the list has changed, with
                // an event carrying the code 2.
                BookReadActivity.BookReadEvent lock = new BookReadActivity.BookReadEvent(2);
                EventBus.getDefault().post(lock);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // isInvalid is already known here because onCreate runs before the view exists; the bar
        // stays until its close icon hides it.
        if (isInvalid) {
            final View view = getView().findViewById(R.id.ll_update);
            view.setVisibility(View.VISIBLE);
            View iv_close = getView().findViewById(R.id.iv_close);
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            // 宿主未实现接口时不回调点击
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that taps after detaching are not sent to the old activity.
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked first so that destroying an older instance does not clear a newer one recorded
        // by newInstance or onCreate.
        if (BookExcerptFragment.fragment == this) {
            BookExcerptFragment.fragment = null;
        }
    }

    /**
     * The default content for this Fragment has a TextView that is shown when
     * the list is empty. If you would like to change the text, call this method
     * to supply the text it should use.
     */
    public void setEmptyText(CharSequence emptyText) {
        // Needs onCreateView to have run first, since mListView is set there.
        View emptyView = mListView.getEmptyView();

        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(emptyText);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        public void onItemClick(BookExcerpt bookMark);
    }

    /**
     * Static, so it holds no fragment reference of its own; it reads the shared excerpt list and
     * uses the list view for swipe actions.
     */
    public static class BookExcerptAdapter extends BaseAdapter {
        private List<BookExcerpt> excerpts;
        private SwipeListView swipeListView;

        public BookExcerptAdapter(List<BookExcerpt> excerpts,
                                  SwipeListView swipeListView) {
            this.excerpts = excerpts;
            this.swipeListView = swipeListView;
        }

        @Override
        public int getCount() {
            return null == excerpts ? 0 : excerpts.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every view state below is set again on each call, including
            // the icon and progress label that are reset before the invalid branch may change
            // them.
            if (convertView == null) {
                Context context = parent.getContext();
                convertView = View.inflate(context, R.layout.book_excerpt_item, null);


            }
            ImageView iv_icon = (ImageView) convertView.findViewById(R.id.icon);
            iv_icon.setImageResource(R.mipmap.excerpt);

            final BookExcerpt bookMark = excerpts.get(position);

            //显示章节
            TextView tv_chapter = (TextView) convertView.findViewById(R.id.chapter);
            tv_chapter.setText(bookMark.getChapterTitle());

            // A row starts a chapter group when it has a title and either is first or the row
            // above differs in chapter id or validity. For rows A (chapter 3, valid), B (chapter
            // 3, valid) and C (chapter 3, invalid), A and C show the header, blank and line1, and
            // B does not.
            boolean isChapter;
            if (!TextUtils.isEmpty(bookMark.getChapterTitle())) {
                if (position == 0) {
                    isChapter = true;
                } else {
                    isChapter = !(excerpts.get(position - 1).chapterId == bookMark.chapterId && excerpts.get(position - 1).isValid() == bookMark.isValid());
                }
            } else {
                isChapter = false;
            }
            tv_chapter.setVisibility(isChapter ? View.VISIBLE : View.GONE);
            convertView.findViewById(R.id.blank).setVisibility(isChapter ? View.VISIBLE : View.GONE);
            convertView.findViewById(R.id.line1).setVisibility(isChapter ? View.VISIBLE : View.GONE);
            //显示行内容
            TextView tv_text = (TextView) convertView.findViewById(R.id.info);
            tv_text.setText(bookMark.text);

            //显示时间
            TextView tv_time = (TextView) convertView.findViewById(R.id.time);
            tv_time.setText(TimeUtil.getTime(bookMark.time));

            TextView tv_progress = (TextView) convertView.findViewById(R.id.progress);
            tv_progress.setVisibility(View.GONE);


            View bottom = convertView.findViewById(R.id.bottom);

            // A row ends a group when the next row differs in chapter id or validity, and the last
            // row never does. In the example above, A does not end a group, B does (C differs in
            // validity), and C, the last row, does not.
            boolean hasBottom;
            if (!TextUtils.isEmpty(bookMark.getChapterTitle())) {
                if (position == excerpts.size() - 1) {
                    hasBottom = false;
                } else {
                    hasBottom = !(excerpts.get(position + 1).chapterId == bookMark.chapterId && excerpts.get(position + 1).isValid() == bookMark.isValid());
                }
            } else {
                hasBottom = false;
            }

            // bottom and line2 are opposites: a group's last row shows the bottom block, and every
            // other row keeps the divider line2.
            bottom.setVisibility(hasBottom ? View.VISIBLE : View.GONE);
            convertView.findViewById(R.id.line2).setVisibility(hasBottom ? View.GONE : View.VISIBLE);
            //删除
            View delete = convertView.findViewById(R.id.delete);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes the open swipe on this row before dismissing it by position.
                    swipeListView.closeAnimate(position);
                    swipeListView.dismiss(position);
                    // Analytics fire only while some instance is held and not yet destroyed.
                    if (fragment != null) {
                        MobclickAgent.onEvent(fragment.getActivity(), "marks_deleteanextract");
                    }
                }
            });

            //复制
            View copy = convertView.findViewById(R.id.copy);
            copy.setVisibility(View.VISIBLE);
            copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Copies the excerpt text and confirms with a toast through the application
                    // context, which needs no fragment.
                    String copy_text = bookMark.getText();
                    AppUtils.copy(copy_text);
                    CommonTools.showToast(ZalmelinApplication.getInstance(), R.string.copied_to_the_clipboard, false);
                    if (fragment != null) {
                        MobclickAgent.onEvent(fragment.getActivity(), "marks_copyanextract");
                    }
                }
            });


            // Valid rows use theme colours. Invalid rows get a fixed grey for chapter and text,
            // show the invalid label in the progress field and switch to the invalid icon.
            if (bookMark.isValid()) {
                tv_chapter.setTextColor(ZalmelinApplication.getInstance().getResources().getColor(R.color.main_text_color));
                tv_text.setTextColor(ZalmelinApplication.getInstance().getResources().getColor(R.color.text_color_black_light2));
            } else {

                tv_chapter.setTextColor(Color.parseColor("#abaeb0"));
                tv_text.setTextColor(Color.parseColor("#abaeb0"));
                tv_progress.setVisibility(View.VISIBLE);
                tv_progress.setText(R.string.book_mark_invalid2);
                iv_icon.setImageResource(R.mipmap.excerpt_invalid);
            }


            return convertView;
        }


    }
}
