/*
 * Offers a search over the books in the user's shelf. Typing a word and pressing the keyboard's
 * search action hides the keyboard, queries MyBookDao and refills the list that is shown through
 * BookShelfGridAdapter. The empty view is shown when a query finds nothing. Tapping a result opens
 * the reader through AppUtils.gotoRead. A matching activity result opens a WifiDialog for the
 * returned book.
 */
package com.zalmelin.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.BookShelfAdapter;
import com.zalmelin.app.adapter.BookShelfGridAdapter;
import com.zalmelin.app.data.db.MyBookDao;
import com.zalmelin.app.data.model.MyBook;
import com.zalmelin.app.dialog.WifiDialog;
import com.zalmelin.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的书架搜索页面
 */
public class BookShelfSearch extends BaseActivity implements TextView.OnEditorActionListener, BookShelfAdapter.OnItemClickListener{
    @Bind(R.id.shelf_grid)
    ListView shelfGrid;
    @Bind(R.id.search_text)
    EditText searchText;
    @Bind(android.R.id.empty)
    View emptyView;

    /**
     * The same list object is handed to the adapter in onCreate, and search clears and refills it
     * in place rather than replacing it.
     */
    List<MyBook> books = new ArrayList<>();
    BookShelfGridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_shelf_search);
        ButterKnife.bind(this);

        // The DAO must be created here, before any search action can call search.
        bookDao = new MyBookDao(this);

        adapter = new BookShelfGridAdapter(books);
        shelfGrid.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        searchText.setOnEditorActionListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other editor actions are ignored. An empty box shows a toast instead of searching, so
        // the DAO is never queried with an empty word.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String searchWord = searchText.getText().toString();
            if (!TextUtils.isEmpty(searchWord)) {
                collapseSoftInputMethod(searchText);
                search(searchWord);
            } else {
                Toast.makeText(this, R.string.please_input_search_word, Toast.LENGTH_SHORT).show();
            }
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs after the search.
        return false;
    }

    /**
     * 隐藏软件盘
     *
     * @param editText The EditText to which the soft input is bound.
     */
    private void collapseSoftInputMethod(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.
                INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard whether it was opened implicitly or explicitly.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    public void back(View view) {
        finish();
    }

    private MyBookDao bookDao;

    /**
     * The local list shadows the field. A null or empty result from the DAO is treated the same
     * way: the field list is left empty and the empty view is shown. Otherwise the results are
     * copied in and the empty view is hidden. The adapter is notified in both cases, so earlier
     * results disappear either way.
     */
    private void search(String word) {
        List<MyBook> books = bookDao.search(word);
        this.books.clear();
        if (books == null || books.isEmpty())
            emptyView.setVisibility(View.VISIBLE);
        else {
            this.books.addAll(books);
            emptyView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBookItemClick(MyBook book) {
        AppUtils.gotoRead(this, book);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code with RESULT_OK opens the dialog, using the "bookId" extra and the
        // source "detail". Any other result is passed to the superclass only.
        if(requestCode==15106 && resultCode==Activity.RESULT_OK){
            WifiDialog wifiDialog = new WifiDialog(this, data.getStringExtra("bookId"), "detail");
            wifiDialog.show();
        }
    }
}
