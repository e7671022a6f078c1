/*
 * Shows the bookmarks of one book as a swipe-to-delete list, marking those whose chapter is gone
 * or whose status is not 0 as invalid. onCreate loads the book's marks from BookMarkDao and
 * matches each against the chapter list passed in through newInstance, building bookMarks before
 * onCreateView hands that same list to BookMarkAdapter. The adapter and the swipe listener share
 * bookMarks, so a dismissal deletes the mark in the database and removes it from the list before
 * the adapter is refreshed. If any invalid mark was added, onActivityCreated reveals a closable
 * banner, and clicks on valid rows go to the hosting activity through
 * OnFragmentInteractionListener.
 */
package com.zalmelin.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.booklibrary.utils.TimeUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookReadActivity;
import com.zalmelin.app.data.db.BookMarkDao;
import com.zalmelin.app.data.db.OldMyBookDao;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.BookMark;
import com.zalmelin.app.data.model.OldMyBook;
import com.zalmelin.app.view.swipelistview.BaseSwipeListViewListener;
import com.zalmelin.app.view.swipelistview.SwipeListView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BookMarkFragment extends BaseFragment {
    /**
     * Bundle keys that newInstance uses to store, and onCreate uses to read, the book id and the
     * chapter list.
     */
    public static final String BOOK_ID = "book_id";
    public static final String ARG_PARAM2 = "param2";
    private String bookId;
    private List<BookChapter> mChapters;
    private OldMyBook myBook;
    private BookMarkDao bookMarkDao;

    private List<BookMark> bookMarks;
    private BookMarkAdapter mAdapter;
    private SwipeListView mListView;
    private OnFragmentInteractionListener mListener;
    /**
     * Set by addInvalidMark as soon as one invalid row is added; onActivityCreated reads it to
     * decide whether to show the update banner.
     */
    private boolean isInvalid = false;

    public BookMarkFragment() {
    }

    /**
     * onCreate reads chapters back as a List<BookChapter>, so every element must be a BookChapter.
     */
    public static BookMarkFragment newInstance(String book_id, ArrayList<Parcelable> chapters) {
        BookMarkFragment fragment = new BookMarkFragment();
        Bundle args = new Bundle();
        args.putString(BOOK_ID, book_id);
        args.putParcelableArrayList(ARG_PARAM2, chapters);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bookId = getArguments().getString(BOOK_ID);
            mChapters = getArguments().getParcelableArrayList(ARG_PARAM2);
        }
        OldMyBookDao dao = new OldMyBookDao(getActivity());
        myBook = dao.findBook(bookId);
        bookMarkDao = new BookMarkDao(getActivity());

        bookMarks = new ArrayList<>();
        List<BookMark> bookMarks0 = bookMarkDao.findMarkByBookId(bookId);

        // A null result leaves bookMarks empty, so the list falls back to its empty view.
        if(bookMarks0 == null){
            return;
        }

        // Each mark is matched against the chapters by id and ends up either added as valid
        // (matching chapter and status 0) or passed to addInvalidMark.
        for (int i = 0, isize = bookMarks0.size(); i < isize; i++) {
            BookMark mark = bookMarks0.get(i);
            // With no chapters the inner loop below runs zero times, so this is the only place
            // such a mark is handled.
            if (mChapters.isEmpty()) {
                addInvalidMark(mark);
            }

            chapterEach:
            for (int j = 0, jsize = mChapters.size(); j < jsize; j++) {
                if (mark.getChapterId() == mChapters.get(j).getId()) {
                    // The title is the 1-based chapter number, zero-padded for the first nine:
                    // index 0 gives "01 : " plus the name, index 9 gives "10 : " plus the name.
                    mark.setChapterTitle((j > 8 ? "" : "0") + (j + 1) + " : " + mChapters.get(j).getName());
                    // Only status 0 keeps the mark valid; status 1 and any other value both go to
                    // addInvalidMark, which overwrites the title just set.
                    if(mark.getStatus() == 0){
                        bookMarks.add(mark);
                    }else if(mark.getStatus() == 1){
                        addInvalidMark(mark);
                    }else{
                        addInvalidMark(mark);
                    }
                    // Stops at the first matching chapter so a mark is added at most once.
                    break chapterEach;
                } else {
                    // Reaching the last chapter without a match means the mark's chapter is not in
                    // the list.
                    if (j == jsize - 1) {
                        addInvalidMark(mark);
                    }
                }
            }
        }

    }

    /**
     * Rewrites the mark's title and text to the invalid placeholders, flags it invalid and appends
     * it, unless the row just before it is already an invalid mark with the same chapter id, in
     * which case the mark is dropped. Example: three consecutive invalid marks of chapter 12
     * produce one row; a mark of another chapter or a valid one in between lets a second invalid
     * row in.
     */
    private void addInvalidMark(BookMark mark){
        int lastIndex = bookMarks.size();
        if(lastIndex > 0){
            BookMark lastMark = bookMarks.get(lastIndex - 1);
            if(lastMark.getChapterId() == mark.getChapterId() && !lastMark.isValid()){
                return;
            }
        }
        mark.setChapterTitle(getString(R.string.book_chapter_invalid));
        mark.setText(getString(R.string.book_mark_invalid));
        mark.setIsValid(false);
        bookMarks.add(mark);

        isInvalid = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bookmark, container, false);
        mListView = (SwipeListView) view.findViewById(R.id.list_view);
        View emptyView = view.findViewById(android.R.id.empty);
        mListView.setEmptyView(emptyView);

        mListView.setAdapter(mAdapter);

        // The adapter holds the same bookMarks list, not a copy, so removals in onDismiss are what
        // it renders after notifyDataSetChanged.
        mAdapter = new BookMarkAdapter(bookMarks, mListView);
        mListView.setAdapter(mAdapter);
        mListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
            @Override
            public void onClickFrontView(int position) {
                super.onClickFrontView(position);
                BookMark mark = bookMarks.get(position);
                // Invalid rows ignore clicks, and nothing is sent when the activity did not
                // implement the listener.
                if(mListener != null && mark.isValid()){
                    mListener.onItemClick(mark);
                }
            }

            @Override
            public void onDismiss(int[] reverseSortedPositions) {
                super.onDismiss(reverseSortedPositions);
                // Positions arrive largest first, so removing one row never shifts the index of a
                // row still to be handled; dismissing {5, 2} removes row 5 and then row 2.
                for (int position : reverseSortedPositions) {

                    BookMark mark = bookMarks.get(position);
                    // Valid and invalid rows use separate DAO deletes; an invalid row may stand
                    // for several marks that addInvalidMark collapsed into it.
                    if(mark.isValid()){
                        bookMarkDao.delete(mark);
                    }else{
                        bookMarkDao.deleteInValidMarks(mark);
                    }

                    // Removed by object rather than by index, which takes out the first equal
                    // element.
                    bookMarks.remove(mark);
                }

                mAdapter.notifyDataSetChanged();

                // After the list changes, a BookReadEvent with argument 1 is posted on the default
                // EventBus and the deletion is logged as an analytics event.
                BookReadActivity.BookReadEvent event = new BookReadActivity.BookReadEvent(1);
                EventBus.getDefault().post(event);
                MobclickAgent.onEvent(getActivity(), "marks_deleteabookmark");
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // isInvalid was decided in onCreate, before any view existed; the banner can only be shown
        // here, once getView() returns the inflated layout.
        if(isInvalid){
            final View updateLayout = getView().findViewById(R.id.ll_update);
            updateLayout.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity does not implement the interface the cast failure is swallowed and
        // mListener stays null, which onClickFrontView checks.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Works only after onCreateView has set mListView, and changes text only when the empty view
     * is a TextView.
     */
    public void setEmptyText(CharSequence emptyText) {
        View emptyView = mListView.getEmptyView();

        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(emptyText);
        }
    }

    public interface OnFragmentInteractionListener {
        public void onItemClick(BookMark mark);
    }


    /**
     * Renders valid marks with book_mark_item and invalid ones with book_mark_item_invalid; it
     * reads the list it was given on every call, so whoever changes that list must notify the
     * adapter.
     */
    public static class BookMarkAdapter extends BaseAdapter {

        private List<BookMark> bookMarks;
        private SwipeListView swipeListView;

        public BookMarkAdapter(List<BookMark> bookMarks, SwipeListView swipeListView) {
            this.bookMarks = bookMarks;
            this.swipeListView = swipeListView;
        }

        @Override
        public int getCount() {
            return bookMarks == null ? 0 : bookMarks.size();
        }

        @SuppressWarnings({"SequenceStatementWithoutBrace", "IfStatementWithTooManyBranches"})
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;

            final BookMark mark = bookMarks.get(position);
            // Recycled convertViews come from the same view type, so each case can reuse
            // convertView as its own layout.
            int type = getItemViewType(position);

            switch (type) {
                case 0:
                    if (convertView == null)
                        view = convertView = View.inflate(parent.getContext(), R.layout.book_mark_item, null);
                    else view = convertView;

                    final TextView chapter = ((TextView) view.findViewById(R.id.chapter));
                    chapter.setText(mark.getChapterTitle());

                    // the chapter header shows only on the first mark of a chapter group
                    boolean isheadview = !TextUtils.isEmpty(mark.getChapterTitle()) && (position != 0 && !(bookMarks.get(position - 1).getChapterId() == mark.getChapterId() && bookMarks.get(position - 1).isValid()==mark.isValid()) || position == 0);

                    // A new group also starts where validity changes, so a valid mark after an
                    // invalid one with the same chapter id gets its own header; the blank spacer
                    // and line1 follow the header.
                    chapter.setVisibility(isheadview ? View.VISIBLE : View.GONE);
                    view.findViewById(R.id.blank).setVisibility(isheadview ? View.VISIBLE : View.GONE);
                    view.findViewById(R.id.line1).setVisibility(isheadview ? View.VISIBLE : View.GONE);

                    TextView mBookMarkInfo = (TextView) view.findViewById(R.id.info);
                    mBookMarkInfo.setText(mark.getText());
                    TextView mBookMarkTime = (TextView) view.findViewById(R.id.time);
                    mBookMarkTime.setText(TimeUtil.getTime(mark.getTime()));
                    final TextView progress = ((TextView) view.findViewById(R.id.progress));
                    progress.setVisibility(View.GONE);

                    // The bottom block closes a chapter group: it shows when a next row exists
                    // with a different chapter id, and line2 shows exactly when bottom is hidden,
                    // so the last row always gets line2.
                    view.findViewById(R.id.bottom).setVisibility(!TextUtils.isEmpty(mark.getChapterTitle()) && position < bookMarks.size() - 1 && !(bookMarks.get(position + 1).getChapterId() == mark.getChapterId()) ? View.VISIBLE : View.GONE);
                    view.findViewById(R.id.line2).setVisibility(!TextUtils.isEmpty(mark.getChapterTitle()) && position < bookMarks.size() - 1 && !(bookMarks.get(position + 1).getChapterId() == mark.getChapterId()) ? View.GONE : View.VISIBLE);

                    // Rebound on every getView because a recycled view may now stand for another
                    // position; dismiss ends in the fragment's onDismiss.
                    view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            swipeListView.closeAnimate(position);//当点击的时候，关闭打开的item
                            swipeListView.dismiss(position);//当点击了delete按钮，就会在list滑出消失
                        }
                    });

                    break;
                case 1:
                    if (convertView == null)
                        view = convertView = View.inflate(parent.getContext(), R.layout.book_mark_item_invalid, null);
                    else view = convertView;

                    // Invalid rows show the bottom block on every row except the last, without
                    // comparing chapters.
                    view.findViewById(R.id.bottom).setVisibility(position < bookMarks.size() - 1 ? View.VISIBLE : View.GONE);
                    view.findViewById(R.id.line2).setVisibility(position < bookMarks.size() - 1 ? View.GONE : View.VISIBLE);

                    view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            swipeListView.closeAnimate(position);//当点击的时候，关闭打开的item
                            swipeListView.dismiss(position);//当点击了delete按钮，就会在list滑出消失
                        }
                    });
                    break;
                default:
                    view = convertView;
                    break;
            }

            return view;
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
        public int getItemViewType(int position) {
            // 0 for valid, 1 for invalid; both must stay below getViewTypeCount, which is 2.
            return bookMarks.get(position).isValid() ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }
    }

}
