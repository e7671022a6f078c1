/*
 * Shows a side panel over the reading screen with three tabs: the chapter catalog, the book's
 * bookmarks and its excerpts. showPopOfCataList stores the book state in fields, builds and shows
 * the popup and dims the anchor view, then onClickControl fills the catalog and wires the tabs.
 * The bookmark and excerpt tabs reload their rows from the database on every tap and match each
 * row to catalogList, flagging it invalid when its chapter is missing or its status is not 0. Row
 * taps and deletions post BookReadEvent objects on the default EventBus (codes 0, 4, 1 and 2),
 * which the reader handles.
 */
package com.zalmelin.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.booklibrary.model.BookParameter;
import com.app.booklibrary.utils.TimeUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookReadActivity.BookReadEvent;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.db.BookChapterDao;
import com.zalmelin.app.data.db.BookExcerptDao;
import com.zalmelin.app.data.db.BookMarkDao;
import com.zalmelin.app.data.db.OldMyBookDao;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.BookExcerpt;
import com.zalmelin.app.data.model.BookMark;
import com.zalmelin.app.dialog.SimpleDialog;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance keeps the state of the popup it last showed: each showPopOfCataList call overwrites
 * the book fields, while the dialog is created once and kept.
 */
public class BookMarkCatalogPop {


    /**
     * Root of the popup layout, inflated again on every show; the tab handlers look up their views
     * inside it.
     */
    View contentView;
    /**
     * Chapter list passed in by the caller; it is used to title bookmarks and excerpts and by
     * initCatalogIndex, while the catalog tab shows a list read from the database.
     */
    private List<BookChapter> catalogList;
    /**
     * Position of the row highlighted in the catalog tab.
     */
    private int catalogIndex;
    private String bookId;
    private Context context;
    private BookParameter bookParameter;
    private BookMarkDao bookMarkDao;
    private BookExcerptDao bookExcerptDao;
    /**
     * Replaced by getBookMarks on every tap of the bookmark tab; the adapter and the click and
     * delete handlers all index this same list, so a list position is a row position.
     */
    private List<BookMark> bookMarks;
    private List<BookExcerpt> bookExcerpts;
    /**
     * Set to true by addInvalidMark; when true, the bookmark tab shows the update notice.
     */
    private boolean isInvalidMark = false;
    /**
     * Set to true by addInvalidExpert; when true, the excerpt tab shows the update notice.
     */
    private boolean isInvalidExcerpt = false;
    /**
     * Created on the first show and reused; both delete dialogs reconfigure its text and buttons
     * each time they open.
     */
    private SimpleDialog dialog;

    /**
     * Entry point. context must be an Activity because it is cast for the window width, view is
     * the anchor that gets dimmed, mList becomes catalogList, index is the highlighted catalog
     * row, and parameter.nightMode picks the palette for the panel and every adapter row.
     */
    public void showPopOfCataList(final Context context, final View view, List<BookChapter> mList, String bookId, int index, BookParameter parameter) {
        bookParameter = parameter;
        catalogList = mList;
        this.bookId = bookId;
        catalogIndex = index;
        this.context = context;
        if (dialog == null) {
            dialog = new SimpleDialog(context);
        }
        // Inflated with no parent, so the popup size comes from the PopupWindow constructor and
        // not from the layout root.
        contentView = LayoutInflater.from(context).inflate(R.layout.book_read_tags, null);
        View ll_button = contentView.findViewById(R.id.ll_button);
        View ll_update = contentView.findViewById(R.id.ll_update);
        View line = contentView.findViewById(R.id.line1);
        TextView tv_update = (TextView) contentView.findViewById(R.id.tv_update);
        TextView tv_no_messages = (TextView) contentView.findViewById(R.id.tv_no_messages);

        // Night mode recolours the frame; in day mode the colours come from the layout.
        if (parameter.nightMode) {
            contentView.setBackgroundColor(context.getResources().getColor(R.color.night_modle_background));
            ll_button.setBackgroundColor(context.getResources().getColor(R.color.night_modle_background));
            ll_update.setBackgroundColor(context.getResources().getColor(R.color.night_modle_background));
            tv_update.setTextColor(context.getResources().getColor(R.color.text_color_gray));
            tv_no_messages.setTextColor(context.getResources().getColor(R.color.text_color_black_light2));
            line.setBackgroundColor(context.getResources().getColor(R.color.night_modle_line));
        }
        // The panel takes five sixths of the window width, dividing first: 1080 gives 1080 / 6 =
        // 180, times 5 = 900; 1000 gives 166 * 5 = 830.
        int width = AdUtils.getWindowWidth((Activity) context, 0);
        // The final true makes the popup focusable, and its height fills the window.
        final PopupWindow popWindow = new PopupWindow(contentView, width / 6 * 5, LinearLayout.LayoutParams.MATCH_PARENT, true);


        popWindow.setTouchable(true);
        // Returning false lets every touch reach the popup's own views as usual.
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Together with the background drawable set below, this lets a touch outside the panel
        // dismiss it.
        popWindow.setOutsideTouchable(true);


        popWindow.setFocusable(true);
        popWindow.setAnimationStyle(R.style.mark_excerpt_pop_anim_style);


        popWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));


        // Measures with unspecified width and height specs; any exception is swallowed so that the
        // popup is still shown.
        try {
            contentView.measure(0, 0);
        } catch (Exception e) {
        }
        // Each call replaces the whole soft input mode, so the adjust-resize value set next is the
        // one that stays.
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Placed at offset 0,0 from the top-left of the window that holds the anchor view.
        popWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        // dim the reader behind the popup until it is dismissed
        if (parameter.nightMode) {
            // Night mode dims less, to 0.8 alpha, than day mode, which dims to 0.5.
            view.setAlpha(0.8f);
        } else {
            view.setAlpha(0.5f);
        }
        // Runs on every kind of dismiss, including an outside touch and the dismiss after a row
        // tap, so the reader never stays dimmed.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view.setAlpha(1.0f);
            }
        });

        // The tab handlers read the fields assigned above, so they are wired only after those
        // fields are set.
        onClickControl(popWindow, context, contentView);
    }

    /**
     * Fills the catalog list right away and hooks the three tab headers. Each header swaps the tab
     * backgrounds and text colours and shows only its own list; the bookmark and excerpt tabs also
     * rebuild their data and adapters on every tap.
     */
    private void onClickControl(final PopupWindow popupWindow, final Context context, View view) {
        final TextView tv_no_messages = (TextView) view.findViewById(R.id.tv_no_messages);
        final LinearLayout ll_update = (LinearLayout) view.findViewById(R.id.ll_update);
        final ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        final TextView tv_update = (TextView) view.findViewById(R.id.tv_update);

        final TextView tv_bookrack_schedule = (TextView) view.findViewById(R.id.tv_bookrack_schedule);
        final ListView listView = (ListView) view.findViewById(R.id.list_view);

        final TextView tv_book_mark = (TextView) view.findViewById(R.id.tv_book_mark);
        final ListView mListView = (ListView) view.findViewById(R.id.list_view_mark);
        final TextView tv_excerpt = (TextView) view.findViewById(R.id.tv_excerpt);
        final ListView eListView = (ListView) view.findViewById(R.id.list_view_excerpt);

        // Picks the catalog divider drawable by mode; both modes use a 1 px divider.
        if (bookParameter.nightMode) {
            listView.setBackgroundColor(context.getResources().getColor(R.color.night_modle_background));
            listView.setDivider(ContextCompat.getDrawable(context, R.drawable.list_divider_night));
            listView.setDividerHeight(1);

        } else {
            listView.setDivider(ContextCompat.getDrawable(context, R.drawable.list_divider));
            listView.setDividerHeight(1);


        }
        // The catalog rows come from the database for bookId, and catalogIndex is treated as a
        // position in this list.
        List<BookChapter> find = findChaptersByBookId();
        listView.setAdapter(new BookContentAdapter(find, catalogIndex));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Code 0 carries the tapped row position as offset, that is, the chapter's index
                // in this catalog list.
                BookReadEvent bookReadEvent = new BookReadEvent(0);
                bookReadEvent.offset = position;
                EventBus.getDefault().post(bookReadEvent);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();

                }
            }
        });


        // The catalog tab only changes visibility; its list was filled once when the popup opened
        // and is not reloaded.
        tv_bookrack_schedule.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_bookrack_schedule.setBackgroundResource(R.drawable.shape_activite_tab_check);
                tv_excerpt.setBackgroundResource(R.drawable.shape_activite_tab_right_uncheck);
                tv_book_mark.setBackgroundResource(R.drawable.shape_activite_tab_center_uncheck);

                tv_bookrack_schedule.setTextColor(context.getResources().getColor(R.color.white));
                tv_book_mark.setTextColor(context.getResources().getColor(R.color.main_color));
                tv_excerpt.setTextColor(context.getResources().getColor(R.color.main_color));
                listView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                eListView.setVisibility(View.GONE);
                // Hides the empty message that the bookmark or excerpt tab may have left visible.
                tv_no_messages.setVisibility(View.GONE);


            }


        });

        // Each tap reloads the bookmarks, builds a new adapter and replaces the listeners, so they
        // always refer to the current list.
        tv_book_mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_book_mark.setBackgroundResource(R.drawable.shape_activite_tab_check_center);
                tv_bookrack_schedule.setBackgroundResource(R.drawable.shape_activite_tab_uncheck);
                tv_excerpt.setBackgroundResource(R.drawable.shape_activite_tab_right_uncheck);

                tv_bookrack_schedule.setTextColor(context.getResources().getColor(R.color.main_color));
                tv_book_mark.setTextColor(context.getResources().getColor(R.color.white));
                tv_excerpt.setTextColor(context.getResources().getColor(R.color.main_color));
                mListView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                eListView.setVisibility(View.GONE);
                // Must run before the adapter is built, because getBookMarks swaps in a new
                // bookMarks list and the adapter keeps the list it is given.
                getBookMarks();
                final BookMarkAdapter mAdapter = new BookMarkAdapter(bookMarks, mListView);
                mListView.setAdapter(mAdapter);
                // When any bookmark is invalid, the update notice is shown and its close icon
                // hides the whole notice bar.
                if (isInvalidMark) {
                    tv_update.setVisibility(View.VISIBLE);
                    tv_update.setText(context.getString(R.string.book_mark_update));
                    iv_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ll_update.setVisibility(View.GONE);
                        }
                    });
                }
                // The same empty-message view serves both tabs, so its text is set again on every
                // tab switch.
                tv_no_messages.setText(context.getString(R.string.mark_no_message));

                if (bookMarks == null || bookMarks.size() < 1) {
                    tv_no_messages.setVisibility(View.VISIBLE);
                } else {
                    tv_no_messages.setVisibility(View.GONE);

                }
                // Returning true consumes the long press, so the row's click listener does not
                // also fire.
                mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        showDelDialog(position, tv_no_messages, mAdapter);
                        return true;
                    }
                });
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes bookMarks directly, which is the list the adapter was
                        // built from.
                        BookMark mark = bookMarks.get(position);
                        if (mark.isValid()) {
                            // Code 4 asks the reader to jump to the mark's chapter id and start
                            // offset; an invalid mark only closes the panel.
                            BookReadEvent bookReadEvent = new BookReadEvent(4);
                            bookReadEvent.chapterId = mark.getChapterId();
                            bookReadEvent.offset = mark.getStart();
                            EventBus.getDefault().post(bookReadEvent);

                        }
                        popupWindow.dismiss();
                    }
                });

            }
        });

        // Works like the bookmark tab, but excerpts are titled from catalogList, are not
        // collapsed, and use their own delete dialog.
        tv_excerpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tv_excerpt.setBackgroundResource(R.drawable.shape_activite_tab_right_check);
                tv_bookrack_schedule.setBackgroundResource(R.drawable.shape_activite_tab_uncheck);
                tv_book_mark.setBackgroundResource(R.drawable.shape_activite_tab_center_uncheck);

                tv_bookrack_schedule.setTextColor(context.getResources().getColor(R.color.main_color));
                tv_book_mark.setTextColor(context.getResources().getColor(R.color.main_color));
                tv_excerpt.setTextColor(context.getResources().getColor(R.color.white));
                eListView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                // Must run before the adapter is built, since it replaces bookExcerpts with a new
                // list.
                getBookExcerpts(context, bookId, catalogList);
                final BookExcerptAdapter mAdapter = new BookExcerptAdapter(bookExcerpts, eListView);
                eListView.setAdapter(mAdapter);
                if (isInvalidExcerpt) {
                    tv_update.setVisibility(View.VISIBLE);
                    tv_update.setText(context.getString(R.string.book_expert_update));
                    iv_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ll_update.setVisibility(View.GONE);
                        }
                    });
                }
                tv_no_messages.setText(context.getString(R.string.excerpt_no_message));
                if (bookExcerpts == null || bookExcerpts.size() < 1) {
                    tv_no_messages.setVisibility(View.VISIBLE);
                } else {
                    tv_no_messages.setVisibility(View.GONE);

                }
                eListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Taps on invalid excerpts post nothing and only dismiss the panel.
                        BookExcerpt excerpt = bookExcerpts.get(position);
                        if (excerpt.isValid()) {
                            BookReadEvent bookReadEvent = new BookReadEvent(4);
                            bookReadEvent.offset = excerpt.start;
                            bookReadEvent.chapterId = excerpt.chapterId;
                            EventBus.getDefault().post(bookReadEvent);
                        }

                        popupWindow.dismiss();

                    }
                });
                // The long press opens the excerpt delete dialog and returns true, so no click
                // follows it.
                eListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        showDelDialogExpert(position, tv_no_messages, mAdapter);
                        return true;
                    }
                });
            }
        });
    }

    /**
     * Reads the chapters of bookId from the database for the catalog tab; a null result shows an
     * empty catalog because the adapter counts null as zero rows.
     */
    private List<BookChapter> findChaptersByBookId() {
        BookChapterDao dao = new BookChapterDao(context);
        OldMyBookDao bookDao = new OldMyBookDao(context);
        bookDao.findBook(bookId);
        return dao.findChapterByBookId(bookId);
    }

    /**
     * Collapses runs of invalid marks: if the entry last appended is invalid and from the same
     * chapter, the new mark is dropped; otherwise it gets the placeholder chapter title and text,
     * is flagged invalid and is appended. For invalid marks A(ch 5), B(ch 5), C(ch 7) in that
     * order only A and C become rows, while A(ch 5), valid X(ch 5), B(ch 5) keeps B, since only
     * the last entry is compared.
     */
    private void addInvalidMark(Context context, BookMark mark) {
        int size1 = bookMarks.size();
        if (size1 > 0) {
            BookMark mark1 = bookMarks.get(size1 - 1);
            if (mark1.getChapterId() == mark.getChapterId() && !mark1.isValid()) {
                // the chapter already has an invalid entry right before this one
            } else {
                mark.setChapterTitle(context.getString(R.string.book_chapter_invalid));
                mark.setText(context.getString(R.string.book_mark_invalid));
                mark.setIsValid(false);
                bookMarks.add(mark);
                isInvalidMark = true;
            }
        } else {

            mark.setChapterTitle(context.getString(R.string.book_chapter_invalid));
            mark.setText(context.getString(R.string.book_mark_invalid));
            mark.setIsValid(false);
            bookMarks.add(mark);
            isInvalidMark = true;
        }
    }

    /**
     * Rebuilds bookMarks from the database in DAO order. Each mark is looked up in catalogList by
     * chapter id: on a match it gets a numbered chapter title and is kept as valid if its status
     * is 0, or passed to addInvalidMark otherwise; a mark with no matching chapter is also passed
     * to addInvalidMark.
     */
    private void getBookMarks() {
        OldMyBookDao bookDao = new OldMyBookDao(context);
        bookDao.findBook(bookId);
        // Assigned here, so the delete dialog can use it only after this tab has been opened.
        bookMarkDao = new BookMarkDao(context);
        bookMarks = new ArrayList<>();
        List<BookMark> list = bookMarkDao.findMarkByBookId(bookId);
        // A null DAO result leaves bookMarks empty rather than null, so the adapter and the empty
        // check still work.
        if (list == null) return;
        int size = list.size();

        for (int i = 0; i < size; i++) {
            BookMark mark = list.get(i);
            int size1 = catalogList.size();
            {

                // With an empty catalogList this loop does not run, so that mark adds no row at
                // all.
                for (int j = 0; j < size1; j++) {
                    if (mark.getChapterId() == catalogList.get(j).getId()) {

                        // The number is the 1-based position in catalogList, zero-padded below 10:
                        // j = 8 gives chapter "09", j = 9 gives "10". addInvalidMark later
                        // overwrites this title for invalid marks.
                        mark.setChapterTitle((j > 8 ? "第" : "第0") + (j + 1) + "章" + "  " + (catalogList.get(j).getName()));
                        if (mark.getStatus() == 0) {
                            bookMarks.add(mark);
                        } else if (mark.getStatus() == 1) {
                            addInvalidMark(context, mark);

                        } else {


                            addInvalidMark(context, mark);
                        }
                        break;
                    }
                    // the mark's chapter is not in the catalog
                    if (j == size1 - 1) {
                        // Reached only after the last chapter also failed to match, because a
                        // match at any index breaks out first.
                        addInvalidMark(context, mark);
                    }
                }
            }

        }


    }

    /**
     * Same chapter matching as getBookMarks, but run over the chapterList argument; invalid
     * excerpts go to addInvalidExpert, which keeps every one as its own row.
     */
    private void getBookExcerpts(Context context, String bookId, List<BookChapter> chapterList) {
        OldMyBookDao bookDao = new OldMyBookDao(context);
        bookDao.findBook(bookId);
        bookExcerptDao = new BookExcerptDao(context);
        bookExcerpts = new ArrayList<>();
        List<BookExcerpt> list = bookExcerptDao.findExcerptByBookId(bookId);
        // A null DAO result leaves an empty list, so the empty message is shown.
        if (list == null) return;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            BookExcerpt excerpt = list.get(i);
            int size1 = chapterList.size();
            for (int j = 0; j < size1; j++) {
                if (excerpt.getChapterId() == chapterList.get(j).getId()) {

                    // Same zero-padded numbering as the bookmark titles: index 0 gives chapter
                    // "01".
                    excerpt.setChapterTitle((j > 8 ? "第" : "第0") + (j + 1) + "章" + "  " + (chapterList.get(j).getName()));
                    if (excerpt.getStatus() == 0) {
                        bookExcerpts.add(excerpt);
                    } else if (excerpt.getStatus() == 1) {
                        addInvalidExpert(context, excerpt);

                    } else {


                        addInvalidExpert(context, excerpt);
                    }
                    break;
                }

                // Only reached when no chapter in the list matched, since a match breaks the loop
                // first.
                if (j == size1 - 1) {
                    addInvalidExpert(context, excerpt);
                }
            }
        }

    }

    /**
     * Flags the excerpt, sets isInvalidExcerpt and adds it to bookExcerpts. Unlike addInvalidMark
     * it does not collapse entries, so each invalid excerpt is shown and can be deleted on its own.
     */
    private void addInvalidExpert(Context context, BookExcerpt excerpt) {
        // Unlike addInvalidMark, the excerpt text is left as it is and only the chapter title is
        // replaced.
        isInvalidExcerpt = true;
        excerpt.setChapterTitle(context.getString(R.string.book_chapter_invalid));
        excerpt.setIsValid(false);
        bookExcerpts.add(excerpt);
    }

    /**
     * Confirms and deletes one bookmark row. A second long press while the dialog is open is
     * ignored. position was captured at the long press and indexes bookMarks.
     */
    private void showDelDialog(final int position, final View view, final BaseAdapter adapter) {
        if (dialog.isShowing()) {
            return;
        }
        dialog
                .setTitle("")
                .setContent(context.getString(R.string.question_confirm_delete))
                .setPositiveButton(context.getString(R.string.base_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BookMark mark = bookMarks.get(position);
                        // Valid marks go through delete; collapsed invalid rows go through
                        // deleteInValidMarks instead.
                        if(mark.isValid()){
                        bookMarkDao.delete(mark);
                        }else {
                            bookMarkDao.deleteInValidMarks(mark);
                        }
                        // The adapter holds this same list object, so removing from it and
                        // notifying refreshes the rows.
                        bookMarks.remove(mark);
                        adapter.notifyDataSetChanged();
                        if (bookMarks.size() < 1) {
                            // view is the shared empty-message TextView, shown once the last row
                            // is gone.
                            view.setVisibility(View.VISIBLE);
                        }
                        // Code 1 tells the reader that a bookmark was deleted.
                        BookReadEvent bookReadEvent = new BookReadEvent(1);
                        EventBus.getDefault().post(bookReadEvent);
                    }
                })
                .setNegativeButton(context.getString(R.string.base_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Same flow as showDelDialog for excerpts, except that every excerpt is deleted with the same
     * DAO call whether valid or not, and code 2 is posted.
     */
    private void showDelDialogExpert(final int position, final View view, final BaseAdapter adapter) {
        if (dialog.isShowing()) {
            return;
        }
        dialog
                .setTitle("")
                .setContent(context.getString(R.string.question_confirm_delete))
                .setPositiveButton(context.getString(R.string.base_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BookExcerpt excerpt = bookExcerpts.get(position);
                        bookExcerptDao.delete(excerpt);
                        bookExcerpts.remove(excerpt);
                        adapter.notifyDataSetChanged();
                        if (bookExcerpts.size() < 1) {
                            view.setVisibility(View.VISIBLE);
                        }
                        BookReadEvent bookReadEvent = new BookReadEvent(2);
                        EventBus.getDefault().post(bookReadEvent);
                    }
                })
                .setNegativeButton(context.getString(R.string.base_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Maps an offset to a catalog position: it returns the first index whose id equals offset, or
     * else the last index whose id is below offset, or 0. For ids [3, 7, 12] and offset 10 it
     * returns 1, offset 7 returns 1, and offset 2 returns 0. Ids above offset are skipped without
     * ending the loop, and every id is logged.
     */
    private int initCatalogIndex(int offset) {
        int size = catalogList.size();
        int index = 0;
        for (int i = 0; i < size; i++) {
            int id = Integer.valueOf(catalogList.get(i).getId());
            LogUtil.d(getClass(), "tempId:" + id);
            if (id < offset) {
                index = i;
            } else if (offset == id) {
                index = i;
                break;
            }

        }
        return index;
    }

     /**
      * Two row layouts: valid marks use book_mark_item and invalid ones use
      * book_mark_item_invalid. ListView recycles views only within a view type, so a convertView
      * passed in always comes from the layout of the same case.
      */
     class BookMarkAdapter extends BaseAdapter {
        private List<BookMark> bookMarks;
        private ListView listView;

        public BookMarkAdapter(List<BookMark> bookMarks, ListView listView) {
            this.bookMarks = bookMarks;
            this.listView = listView;
        }

        @Override
        public int getViewTypeCount() {
            // Must match the two values, 0 and 1, returned by getItemViewType.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return bookMarks.get(position).isValid() ? 0 : 1;
        }

        @Override
        public Object getItem(int i) {
            // Returns null; the click handlers read rows from bookMarks by position instead.
            return null;
        }

        @Override
        public int getCount() {
            return bookMarks == null ? 0 : bookMarks.size();
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final BookMark mark = bookMarks.get(position);
            int itemViewType = getItemViewType(position);

            switch (itemViewType) {
                case 0:
                    if (convertView == null) {
                        convertView = View.inflate(parent.getContext(), R.layout.book_mark_item, null);
                    }

                    TextView chapter = (TextView) convertView.findViewById(R.id.chapter);
                    chapter.setText(mark.getChapterTitle());
                    // show the chapter header only where a new chapter group starts
                    boolean showChapterHeader = false;
                    if (TextUtils.isEmpty(mark.getChapterTitle())) {
                        showChapterHeader = false;
                    } else if (position == 0) {
                        showChapterHeader = true;
                    } else {
                        // A header starts a new group when the previous row differs in chapter id
                        // or in validity: for rows ch 3, ch 3, ch 4 the headers show at positions
                        // 0 and 2.
                        showChapterHeader = bookMarks.get(position - 1).getChapterId() == mark.getChapterId() && bookMarks.get(position - 1).isValid() == mark.isValid() ? false : true;
                    }
                    chapter.setVisibility(showChapterHeader ? View.VISIBLE : View.GONE);
                    convertView.findViewById(R.id.blank).setVisibility(showChapterHeader ? View.VISIBLE : View.GONE);
                    TextView info = (TextView) convertView.findViewById(R.id.info);

                    info.setText(mark.getText());
                    TextView time = (TextView) convertView.findViewById(R.id.time);
                    time.setText(TimeUtil.getTime(mark.getTime()));
                    TextView progress = (TextView) convertView.findViewById(R.id.progress);
                    // Shown as the stored percentage with a % sign, for example 42 becomes "42%".
                    progress.setText(mark.getCurrentPagePercent() + "%");


                    final View bottom = convertView.findViewById(R.id.bottom);
                    final boolean t = !TextUtils.isEmpty(mark.getChapterTitle()) && position < bookMarks.size() - 1 && bookMarks.get(position + 1).getChapterId() == mark.getChapterId();
                    // In valid rows the bottom area is always hidden and line2 always shown.
                    bottom.setVisibility(View.GONE);
                    final View bottomLine01 = convertView.findViewById(R.id.bottom_line01);
                    final View bottomLine02 = convertView.findViewById(R.id.bottom_line02);
                    final View line2 = convertView.findViewById(R.id.line2);


                    line2.setVisibility(View.VISIBLE);
                    final View delete = convertView.findViewById(R.id.delete);
                    // Night colours are applied on every bind; in day mode the layout colours
                    // stay.
                    if (bookParameter.nightMode) {
                        bottom.setBackgroundColor(context.getResources().getColor(R.color.night_modle_background));
                        bottomLine01.setBackgroundColor(context.getResources().getColor(R.color.night_modle_line));
                        bottomLine02.setBackgroundColor(context.getResources().getColor(R.color.night_modle_line));
                        View ll_book_mark = convertView.findViewById(R.id.ll_book_mark);
                        line2.setBackgroundColor(context.getResources().getColor(R.color.night_modle_line));
                        ll_book_mark.setBackgroundColor(context.getResources().getColor(R.color.night_modle_background));
                        info.setTextColor(convertView.getResources().getColor(R.color.text_color_gray));
                        time.setTextColor(convertView.getResources().getColor(R.color.text_color_black_light2));
                        progress.setTextColor(convertView.getResources().getColor(R.color.text_color_black_light2));
                        chapter.setTextColor(convertView.getResources().getColor(R.color.text_color_gray));
                    }
                    break;
                case 1:
                    if (convertView == null) {
                        convertView = View.inflate(parent.getContext(), R.layout.book_mark_item_invalid, null);
                    }
                    final View bottom1 = convertView.findViewById(R.id.bottom);
                    final View line3 = convertView.findViewById(R.id.line2);
                    // For invalid rows the bottom area shows on every row but the last, and line2
                    // only on the last: with three rows, positions 0 and 1 show the bottom area
                    // and position 2 shows the line.
                    boolean notLast = position < bookMarks.size() - 1;
                    bottom1.setVisibility(notLast ? View.VISIBLE : View.GONE);
                    line3.setVisibility(notLast ? View.GONE : View.VISIBLE);
                    final View delete1 = convertView.findViewById(R.id.delete);
                    if (bookParameter.nightMode) {
                        View ll_book_mark1 = convertView.findViewById(R.id.ll_book_mark);
                        ll_book_mark1.setBackgroundColor(context.getResources().getColor(R.color.night_modle_background));
                    }

                    break;
            }
            return convertView;
        }
    }

    /**
     * One layout serves valid and invalid excerpts, so each bind resets the icon and the copy
     * button and sets the colours by validity before any night-mode override.
     */
    public class BookExcerptAdapter extends BaseAdapter {
        private List<BookExcerpt> excerpts;
        /**
         * Overwritten on each getView with the progress view of the row being bound.
         */
        TextView progress;

        public BookExcerptAdapter(List<BookExcerpt> excerpts, ListView listView) {
            this.excerpts = excerpts;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public int getCount() {
            return excerpts == null ? 0 : excerpts.size();
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.book_excerpt_item, null);
            }
            final ImageView iv_excerpt = (ImageView) convertView.findViewById(R.id.icon);
            // Reset on each bind so that a recycled row does not keep the invalid icon.
            iv_excerpt.setImageResource(R.mipmap.excerpt);
            final BookExcerpt excerpt = excerpts.get(position);
            TextView chapter = (TextView) convertView.findViewById(R.id.chapter);
            chapter.setText(excerpt.getChapterTitle());
            // show the chapter header only where a new chapter group starts
            boolean showChapterHeader = false;
            if (TextUtils.isEmpty(excerpt.getChapterTitle())) {
                showChapterHeader = false;
            } else if (position == 0) {
                showChapterHeader = true;
            } else {
                // Same grouping rule as the bookmark adapter: a header shows where the chapter id
                // or the validity changes from the previous row.
                showChapterHeader = excerpts.get(position - 1).chapterId == excerpt.chapterId && excerpts.get(position - 1).isValid() == excerpt.isValid() ? false : true;
            }
            chapter.setVisibility(showChapterHeader ? View.VISIBLE : View.GONE);
            convertView.findViewById(R.id.blank).setVisibility(showChapterHeader ? View.VISIBLE : View.GONE);
            TextView info = (TextView) convertView.findViewById(R.id.info);

            info.setText(excerpt.text);
            TextView time = (TextView) convertView.findViewById(R.id.time);
            time.setText(TimeUtil.getTime(excerpt.time));
            progress = (TextView) convertView.findViewById(R.id.progress);
            progress.setText(excerpt.getCurrentPagePercent() + "%");
            View bottom = convertView.findViewById(R.id.bottom);
            boolean t = !TextUtils.isEmpty(excerpt.getChapterTitle()) && position < excerpts.size() - 1 && excerpts.get(position + 1).chapterId == excerpt.chapterId && excerpts.get(position + 1).isValid() == excerpt.isValid() ? false : true;
            bottom.setVisibility(View.GONE);
            View bottomLine01 = convertView.findViewById(R.id.bottom_line01);
            View bottomLine02 = convertView.findViewById(R.id.bottom_line02);
            View line2 = convertView.findViewById(R.id.line2);

            line2.setVisibility(View.VISIBLE);
            View delete = convertView.findViewById(R.id.delete);
            View copy = convertView.findViewById(R.id.copy);
            copy.setVisibility(View.VISIBLE);
            // Set on each bind so that it captures this row's excerpt; it copies the text, shows a
            // toast and logs an analytics event.
            copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.copy(excerpt.getText());
                    CommonTools.showToast(ZalmelinApplication.getInstance(), R.string.copied_to_the_clipboard, true);
                    MobclickAgent.onEvent(context, "marks_copyanextract");
                }
            });
            // Invalid excerpts are greyed, show a label instead of the percentage, and use the
            // invalid icon.
            if (excerpt.isValid()) {
                chapter.setTextColor(ZalmelinApplication.getInstance().getResources().getColor(R.color.main_text_color));
                info.setTextColor(ZalmelinApplication.getInstance().getResources().getColor(R.color.text_color_black_light2));
            } else {
                chapter.setTextColor(Color.parseColor("#abaeb0"));
                info.setTextColor(Color.parseColor("#abaeb0"));
                progress.setVisibility(View.VISIBLE);
                progress.setText(R.string.book_mark_invalid2);
                iv_excerpt.setImageResource(R.mipmap.excerpt_invalid);
            }
            // Runs after the validity colours, so in night mode the chapter and info colours
            // replace the grey used for invalid rows.
            if (bookParameter.nightMode) {
                bottom.setBackgroundColor(context.getResources().getColor(R.color.night_modle_background));
                bottomLine01.setBackgroundColor(context.getResources().getColor(R.color.night_modle_line));
                bottomLine02.setBackgroundColor(context.getResources().getColor(R.color.night_modle_line));
                View ll_excerpt = convertView.findViewById(R.id.ll_excerpt);
                line2.setBackgroundColor(context.getResources().getColor(R.color.night_modle_line));                    chapter.setTextColor(convertView.getResources().getColor(R.color.text_color_gray));
                ll_excerpt.setBackgroundColor(context.getResources().getColor(R.color.night_modle_background));
                info.setTextColor(convertView.getResources().getColor(R.color.text_color_gray));                    time.setTextColor(convertView.getResources().getColor(R.color.text_color_black_light2));                    progress.setTextColor(convertView.getResources().getColor(R.color.text_color_black_light2));
            }

            return convertView;
        }
    }

    /**
     * Catalog rows: the selected row is shown with an icon, bold text and blue colour, and a
     * chapter with pay 1 and paid 0 shows the buy icon and dimmer text.
     */
    public class BookContentAdapter extends BaseAdapter {

        private List<BookChapter> chapters;
        private int selectIndex;

        public BookContentAdapter(List<BookChapter> chapters, int index) {
            this.chapters = chapters;
            selectIndex = index;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public int getCount() {
            return chapters == null ? 0 : chapters.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            BookChapter chapter = chapters.get(position);
            if (view == null) {
                view = View.inflate(parent.getContext(), R.layout.chapter_item, null);
            }
            LinearLayout rl_chapter_title = (LinearLayout) view.findViewById(R.id.rl_chapter_item);
            TextView chapter1 = (TextView) view.findViewById(R.id.chapter);
            // Chapter numbers are 1-based and zero-padded below 10: position 8 shows "09" and
            // position 9 shows "10".
            chapter1.setText("第" + (position > 8 ? "" : "0") + (position + 1) + "章 " + chapter.getName());
            view.findViewById(R.id.icon).setVisibility(selectIndex == position ? View.VISIBLE : View.GONE);
            // INVISIBLE keeps the icon's space, so titles stay aligned whether or not the buy icon
            // shows.
            view.findViewById(R.id.iv_buy).setVisibility(chapter.getPay() == 1 && chapter.getPaid() == 0 ? View.VISIBLE : View.INVISIBLE);
            // Set on every bind so that a recycled row loses bold when it is no longer selected.
            chapter1.getPaint().setFakeBoldText(selectIndex == position ? true : false);
            // Only the row colours differ by mode; in both, the selected row is blue and unpaid
            // chapters use the dimmer gray.
            if (bookParameter.nightMode) {
                view.setBackgroundColor(context.getResources().getColor(R.color.night_modle_background));

                if (selectIndex == position) {
                    chapter1.setTextColor(view.getResources().getColor(R.color.common_blue));
                } else {
                    // paid chapters that are not bought yet are greyed out
                    boolean t;
                    t = chapter.getPay() == 1 && chapter.getPaid() == 0;
                    chapter1.setTextColor(t ? view.getResources().getColor(R.color.gray_80707376) : view.getResources().getColor(R.color.gray_707376));
                }
            } else {
                if (selectIndex == position) {
                    chapter1.setTextColor(view.getResources().getColor(R.color.common_blue));
                } else {
                    boolean t;
                    t = chapter.getPay() == 1 && chapter.getPaid() == 0;
                    chapter1.setTextColor(t ? view.getResources().getColor(R.color.gray_abaeb0) : view.getResources().getColor(R.color.black_3A3D40));
                }
            }
            return view;
        }
    }
}
