/*
 * Shows the books stored locally by MyBookDao as either a grid or a list, with a normal mode for
 * opening books and a delete mode for selecting and removing them. loadData rereads the database
 * into books on every resume, after a search, and after a sync or a delete; it then either builds
 * the adapter through changeStyle or notifies the existing one. selectedBookIds is one list shared
 * with whichever adapter is current, and it is cleared whenever mode 0 is entered. A ShelfEvent
 * posted on the EventBus, or a call to refresh(), syncs with the server on a background thread and
 * reloads on the UI thread when the sync succeeds.
 */
package com.zalmelin.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookShelfSearch;
import com.zalmelin.app.activity.HistoryActivity;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.SearchActivity;
import com.zalmelin.app.adapter.BookShelfAdapter;
import com.zalmelin.app.adapter.BookShelfGridAdapter;
import com.zalmelin.app.adapter.BookShelfListAdapter;
import com.zalmelin.app.data.api.BookShelfApi;
import com.zalmelin.app.data.db.MyBookDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.MyBook;
import com.zalmelin.app.utils.AppUtils;
import com.engine.library.common.tools.CommonTools;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class BookShelfFragment extends BaseFragment implements
        View.OnClickListener, BookShelfAdapter.OnItemClickListener, TextView.OnEditorActionListener {
    /**
     * Values for style; the change_style button toggles between them.
     */
    private static final int STYLE_GRID = 0;
    private static final int STYLE_LIST = 1;
    @Bind(R.id.history)
    View history;
    @Bind(R.id.delete_mode)
    View deleteMode;
    @Bind(R.id.shelf_grid)
    ListView shelfGrid;
    @Bind(R.id.shelf_list)
    ListView shelfList;
    @Bind(R.id.top_layout_normal)
    View topLayoutNormal;
    @Bind(R.id.top_layout_del)
    View topLayoutDel;
    @Bind(R.id.exit_management)
    View exitManagement;
    @Bind(R.id.all_select)
    View allSelect;
    @Bind(R.id.delete)
    View delete;
    @Bind(R.id.change_style)
    View changeStyle;
    @Bind(R.id.list_selector)
    ImageView listSelector;
    @Bind(R.id.grid_selector)
    ImageView gridSelector;
    @Bind(R.id.search_text)
    EditText searchText;
    @Bind(R.id.shelf_empty)
    View shelfEmpty;
    @Bind(R.id.search_layout)
    View searchLayout;

    @Bind(R.id.recommend_empty)
    View recommend;
    @Bind(R.id.search_empty)
    View searchEmpty;

    private MyBookDao bookDao;
    /**
     * Created on the first loadData and afterwards cleared and refilled in place, so the list
     * passed to the adapter constructor stays the same object.
     */
    private List<MyBook> books;
    private BookShelfAdapter adapter;
    private int style = STYLE_GRID;
    private boolean isFirst = true;

    private String searchWord;

    /**
     * Book ids picked in delete mode; the same list object is given to both adapter types, so a
     * selection survives a switch of style.
     */
    private List<String> selectedBookIds = new ArrayList<>();

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is handled: the query is kept in searchWord, the keyboard is
        // hidden and the shelf is reloaded. Returning false leaves the event to the editor's
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchWord = searchText.getText().toString();
            collapseSoftInputMethod(searchText);
            loadData();
        }
        return false;
    }

    @Override
    public void onBookItemClick(MyBook book) {
        // Mode 0 is normal mode, so taps made in delete mode do not open the reader, and null
        // books are ignored; the tap is recorded through analyse before the reader opens.
        if (adapter.getMode() == 0 && book != null) {
            analyse(getString(R.string.analyse_book_openfrom_collect));
            AppUtils.gotoRead(getActivity(), book);
        }
    }

    /**
     * Empty marker event; receiving one triggers refresh().
     */
    public static class ShelfEvent {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registration here is paired with unregister in onDestroyView, so events arrive only
        // while the view exists.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_book_shelf,
                container, false);
        ButterKnife.bind(this, view);
        bookDao = new MyBookDao(getActivity());
        deleteMode.setOnClickListener(this);
        history.setOnClickListener(this);
        topLayoutNormal.setOnClickListener(this);
        topLayoutDel.setOnClickListener(this);
        exitManagement.setOnClickListener(this);
        allSelect.setOnClickListener(this);
        delete.setOnClickListener(this);
        changeStyle.setOnClickListener(this);
        searchText.setOnEditorActionListener(this);
        searchText.setOnClickListener(this);
        recommend.setOnClickListener(this);
        searchEmpty.setOnClickListener(this);
        // Starts in normal mode, which shows the normal top bar and clears any selection; on first
        // creation the adapter is still null, so nothing is forwarded to it.
        changeMode(0);
        return view;
    }

    private void syncServerList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread; its result reaches the UI runnable as the final flag.
                final boolean flag = BookShelfApi.getInstance().startSyncList();
                if (!isFragmentInvalid()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the UI thread because the fragment or its view may
                            // be gone by the time this runnable runs.
                            if (isFragmentInvalid() || getView() == null) {
                                return;
                            }
                            if (!flag) {
                                CommonTools.showToast(getActivity(), R.string.err_network);
                            } else {
                                loadData();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private void loadData() {
        List<MyBook> myBooks = bookDao.getAll();
        if (books == null) {
            books = new ArrayList<MyBook>();
        } else {
            books.clear();
        }
        if (myBooks != null) {
            books.addAll(myBooks);
        }

        // The first load creates the adapter for the current style; later loads only notify it.
        if (adapter == null) {
            changeStyle(style);
        } else {
            adapter.notifyDataSetChanged();
        }
        setEmptyView();

        // Only a HomeActivity host can show the update view; for any other host the cast fails,
        // and the exception is printed and ignored.
        try {
            ((HomeActivity) getActivity()).showBookUpdateView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setEmptyView() {
        // An empty shelf forces normal mode, hides the delete-mode button and the search bar, and
        // shows the empty layout.
        if (books == null || books.isEmpty()) {
            changeMode(0);
            deleteMode.setVisibility(View.GONE);
            shelfEmpty.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.INVISIBLE);
        } else {
            deleteMode.setVisibility(View.VISIBLE);
            shelfEmpty.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereading the database on every resume picks up books that changed while the fragment
        // was paused.
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    private void changeMode(int mode) {
        // Mode 1 shows the delete bar and mode 0 the normal bar; any other value only reaches the
        // adapter. The adapter may still be null before the first load, which is why it is
        // checked.
        if (mode == 1) {
            topLayoutDel.setVisibility(View.VISIBLE);
            topLayoutNormal.setVisibility(View.GONE);
        } else if (mode == 0) {
            selectedBookIds.clear();
            topLayoutDel.setVisibility(View.GONE);
            topLayoutNormal.setVisibility(View.VISIBLE);
        }
        if (adapter != null) {
            adapter.setMode(mode);
        }
    }

    private void changeStyle(int style) {
        this.style = style;
        int mode;
        // The current mode is carried over to the new adapter, and with no adapter yet it starts
        // at 0. For example, switching from grid to list in delete mode with two ids selected
        // builds a BookShelfListAdapter over the same books and selectedBookIds and puts it back
        // in mode 1.
        if (adapter == null) {
            mode = 0;
        } else {
            mode = adapter.getMode();
        }
        if (style == STYLE_GRID) {
            gridSelector.setImageResource(R.mipmap.mode_grid_selected);
            listSelector.setImageResource(R.mipmap.mode_list);
            // The adapter is removed from the ListView being hidden, so only the visible view
            // holds the current adapter.
            shelfList.setAdapter(null);
            shelfList.setVisibility(View.GONE);
            adapter = new BookShelfGridAdapter(books);
            ((BookShelfGridAdapter) adapter).setSelectedBookIds(selectedBookIds);
            adapter.setOnItemClickListener(this);
            shelfGrid.setAdapter(adapter);
            shelfGrid.setVisibility(View.VISIBLE);
        } else if (style == STYLE_LIST) {
            gridSelector.setImageResource(R.mipmap.mode_grid);
            listSelector.setImageResource(R.mipmap.mode_list_selected);
            shelfGrid.setAdapter(null);
            shelfGrid.setVisibility(View.GONE);
            adapter = new BookShelfListAdapter(books);
            ((BookShelfListAdapter) adapter).setSelectedBookIds(selectedBookIds);
            adapter.setOnItemClickListener(this);
            shelfList.setAdapter(adapter);
            shelfList.setVisibility(View.VISIBLE);
        }
        adapter.setMode(mode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_text: {
                Intent intent = new Intent(getActivity(), BookShelfSearch.class);
                startActivity(intent);
                break;
            }
            case R.id.all_select:
                // Adds the id of every book in books to the shared selection, then redraws so the
                // adapter can show those books as selected.
                for (MyBook book : books) {
                    selectedBookIds.add(book.getBook().getId());
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.delete:
                delete();
                break;
            case R.id.exit_management:
                changeMode(0);
                break;
            case R.id.history: {
                Intent i = new Intent(getActivity(), HistoryActivity.class);
                getActivity().startActivity(i);
                break;
            }
            case R.id.delete_mode:
                changeMode(1);
                break;
            case R.id.change_style:
                // Switches to the other style; changeStyle rebuilds the adapter for it.
                changeStyle(style == STYLE_GRID ? STYLE_LIST : STYLE_GRID);
                break;

            case R.id.recommend_empty:
                showHomeRecommendPage();
                break;
            case R.id.search_empty: {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    private void showHomeRecommendPage() {
        // Only a HomeActivity host can switch to its recommend page; with any other host, or with
        // no activity, the click does nothing.
        if (getActivity() != null && (getActivity() instanceof HomeActivity)) {
            ((HomeActivity) getActivity()).showHomeRecommentPage();
        }
    }


    private void collapseSoftInputMethod(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard whether it was opened implicitly or explicitly.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void delete() {
        // Local rows are deleted only after the server reports success, so a failed request leaves
        // both the shelf and the selection as they were. With nothing selected, the method only
        // redraws and rechecks the empty state.
        if (selectedBookIds != null && selectedBookIds.size() > 0) {
            showLoadingDialog();
            BookShelfApi.getInstance().deleteBooks(selectedBookIds, new OnDataRequestListener<String>() {
                @Override
                public void onRequestDataSuccess(String data) {
                    if (!isFragmentInvalid()) {
                        for (int i = 0; i < selectedBookIds.size(); i++) {
                            bookDao.deleleByBookId(selectedBookIds.get(i));
                        }
                        selectedBookIds.clear();
                        loadData();
                    }
                }

                @Override
                public void done() {
                    if (!isFragmentInvalid()) {
                        dismissLoadingDialog();
                    }
                }

                @Override
                public void onRequestDataFailed(int code, String msg) {
                    if (!isFragmentInvalid()) {
                        CommonTools.showToast(getActivity(), msg);
                    }
                }
            });
        } else {
            adapter.notifyDataSetChanged();
            setEmptyView();
        }
    }

    public void refresh() {
        BookShelfApi.getInstance().done = false;
        syncServerList();
    }

    @Subscribe
    public void onEventMainThread(ShelfEvent event) {
        refresh();
    }
}
