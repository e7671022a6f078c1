/*
 * Shows one book together with one of its chapters as a list row, and opens either the reader or
 * the book's details screen when tapped. The constructor inflates the layout and looks up the
 * child views. initData then fills the labels from the book and chapter and installs both click
 * listeners, so taps do nothing until it has been called. A tap on the row shows a loading dialog
 * and fetches the book's chapter list; on success, gotoRead saves the book and its reading record
 * before starting the reader. A tap on the button area starts the details activity with the book
 * id.
 */
package com.zalmelin.app.view.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookDetailsActivity;
import com.zalmelin.app.data.api.BookChapterApi;
import com.zalmelin.app.data.db.BookDao;
import com.zalmelin.app.data.db.MyBookDao;
import com.zalmelin.app.data.model.Book;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.CP;
import com.zalmelin.app.data.model.MyBook;
import com.zalmelin.app.data.model.Role;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.dialog.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Reads from the chapter and book fields that initData sets, and builds the reading and details
 * intents from them.
 */
public class BookUpdateItemView extends LinearLayout {

    private View layoutView;
    private TextView tag_title;
    private TextView book_title;
    private TextView book_content;
    private TextView tag_name;
    private TextView tag_end;
    private TextView tag_translate;
    private TextView tag_first;
    private LayoutInflater inflater;
    private Context context;
    private RelativeLayout layout_butto;
    private BookChapter chapter;
    private Book book;
    /**
     * Created on first use and then reused, so repeated taps never stack more than one dialog.
     */
    protected LoadingDialog mLoadingDialog;

    public BookUpdateItemView(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initView();
    }

    private void initView() {
        // When a root is given and attached, inflate returns that root, so layoutView is this view
        // itself and its click listener covers the whole row.
        layoutView = inflater.inflate(R.layout.item_book_update, this);
        tag_title = (TextView) findViewById(R.id.tag_title);
        tag_name = (TextView) findViewById(R.id.tag_name);
        book_title = (TextView) findViewById(R.id.book_title);
        book_content = (TextView) findViewById(R.id.book_content);
        tag_end = (TextView) findViewById(R.id.tag_end);
        tag_translate = (TextView) findViewById(R.id.tag_translate);
        tag_first = (TextView) findViewById(R.id.tag_first);
        layout_butto = (RelativeLayout) findViewById(R.id.layout_butto);
    }

    /**
     * Calling this again on a reused row overwrites every label, the tag visibility and both
     * listeners, so nothing from the previous book carries over.
     */
    public void initData(final BookChapter chapter, final Book book) {
        this.chapter = chapter;
        this.book = book;
        disPoseTagFirst(book.getLevel());  //首发、特约、独家
        tag_title.setText(book.getName().trim());
        // A non-empty origin id gets the composed tag line; any other book gets the fixed
        // original-work label.
        if (!TextUtils.isEmpty(book.getOrigin().getId())) {
            tag_name.setText(getTagName().trim());
        } else
            tag_name.setText("原创");
        book_title.setText(chapter.getName().trim());
        book_content.setText(chapter.getSummary());
        // Hidden on every bind, so this row never shows the translation tag.
        tag_translate.setVisibility(GONE);
        // Only status 1 shows the end tag, which is hidden otherwise so a reused row does not keep
        // it.
        tag_end.setVisibility(book.getStatus() == 1 ? VISIBLE : GONE);
        initListener(chapter, book);
    }

    private void initListener(final BookChapter chapter, final Book book) {
        layoutView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's own tag, when set, is used as the analytics event id.
                if (getTag() != null && !TextUtils.isEmpty("" + getTag())) {
                    MobclickAgent.onEvent(context, getTag() + "");
                }
                // Refresh the chapter list before opening the reader
                showLoadingDialog(true);
                // Success opens the reader at the bound chapter's position in the fetched list
                // (0 if it is not found), and failure only closes the dialog without navigating.
                new BookChapterApi().getChapterList(book.getId(), new BookChapterApi.ChapterListListener() {
                    @Override
                    public void onRequestDataFailed(int errorCode, String message) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onRequestDataSuccess(ArrayList<BookChapter> all, ArrayList<BookChapter> newArr, ArrayList<BookChapter> updateArr, ArrayList<Integer> deleteId, long lastTick, int reviewBookCnt, int reviewCnt) {
                        dismissLoadingDialog();
                        int position = 0;
                        for (int i = 0; i < all.size(); i++) {
                            // Chapters are matched by id, and the first match wins.
                            if (all.get(i).getId() == chapter.getId()) {
                                position = i;
                                break;
                            }
                        }
                        gotoRead(position, book);
                    }
                });
            }
        });
        layout_butto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startBookDetailActivity(book);
            }
        });
    }

    private void startBookDetailActivity(Book item) {
        context.startActivity(new Intent(context, BookDetailsActivity.class)
                .putExtra("book_id", item.getId()));
    }

    /**
     * Reuses the stored reading record when one exists, so earlier progress is kept. Otherwise it
     * starts a new record with this book attached. The cast needs the view to have been built with
     * an Activity context.
     */
    private void gotoRead(int position, Book book) {
        MyBookDao dao = new MyBookDao(context);
        MyBook myBook = dao.findBook(book.getId());
        if (myBook == null) {
            myBook = new MyBook();
        }
        if (myBook.getBook() == null) {
            myBook.setBook(book);
        }
        addbook(myBook, book, dao);
        AppUtils.gotoRead((Activity) context, myBook, position);
    }

    /**
     * Writes the book row before the reading record that refers to it.
     */
    private void addbook(MyBook myBook, Book book, MyBookDao dao) {
        BookDao bookDao = new BookDao(context);
        bookDao.insertOrUpdate(book);
        dao.insertOrUpdate(myBook);
    }

    /**
     * Joins the origin name, each CP short name and each single role name plus a suffix, then the
     * two flag labels, all separated by spaces. For example, origin "X", CPs "A" and "B", role "C"
     * and all-member set give "X A B C中心 全员向". An empty origin name leaves a leading space, which
     * the caller trims.
     */
    @NonNull
    private String getTagName() {
        String tagname = "";
        if (!TextUtils.isEmpty(book.getOrigin().getName().trim())) {
            tagname += book.getOrigin().getName().trim();
        }

        for (int i = 0; i < book.getCps().size(); i++) {
            tagname += " " + ((CP) book.getCps().get(i)).getShortName().trim();
        }
        for (int i = 0; i < book.getSingles().size(); i++) {
            tagname += " " + ((Role) book.getSingles().get(i)).getName().trim() + "中心";
        }
        if (book.isAllMember())
            tagname += " 全员向";
        if (book.isCrossover())
            tagname += " Crossover";
        return tagname;
    }

    private void disPoseTagFirst(int level) {
        // Made visible first so that a row once hidden by the default branch shows again when it
        // is rebound to a book with a known level.
        tag_first.setVisibility(VISIBLE);
        // Levels 1 to 3 each get their own label. Level 1 is drawn on a blue background, levels 2
        // and 3 on pink, and any other level hides the tag.
        switch (level) {
            case 1:
                tag_first.setText("首发");
                tag_first.setBackgroundResource(R.drawable.shape_round_blue);
                break;
            case 2:
                tag_first.setText("特约");
                tag_first.setBackgroundResource(R.drawable.shape_round_pink);
                break;
            case 3:
                tag_first.setText("独家");
                tag_first.setBackgroundResource(R.drawable.shape_round_pink);
                break;
            default:
                tag_first.setVisibility(GONE);
                break;
        }
    }

    /**
     * The cancelable flag only takes effect when the dialog is first created, and later calls
     * ignore it. Showing is skipped when the dialog is already up.
     */
    protected void showLoadingDialog(boolean cancelable) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(context);
            mLoadingDialog.setCancelable(cancelable);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * Does nothing when no dialog has been created yet or when it is already closed, so both
     * request callbacks can call it without checks.
     */
    protected void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
