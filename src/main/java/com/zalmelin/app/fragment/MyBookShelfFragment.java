/*
 * Shows the user's shelf of books from a local database in a swipeable list and keeps it in step
 * with the server. When the view is created, it wires up the views and listeners, then starts a
 * background thread that fetches the server list through BookShelfApi; on success it reloads the
 * local list on the UI thread, and onResume reloads it too. Swipe-dismiss or a confirmed
 * long-press removes a book: it sends a server delete request, removes the local row, then
 * reloads. The books list is given to the adapter once and is only cleared and refilled in place,
 * so the adapter always holds the same list object.
 */
package com.zalmelin.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.MyBookShelfHistoryActivity;
import com.zalmelin.app.activity.SearchActivity;
import com.zalmelin.app.adapter.MyBookShelfAdapter;
import com.zalmelin.app.data.api.BookShelfApi;
import com.zalmelin.app.data.api.MySubscriptionApi;
import com.zalmelin.app.data.db.MyBookDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.MyBook;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.view.swipelistview.BaseSwipeListViewListener;
import com.zalmelin.app.view.swipelistview.SwipeListView;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyBookShelfFragment extends BaseFragment {

    private MyBookDao bookDao;
    private SwipeListView listView;
    private MyBookShelfAdapter adapter;
    private MySubscriptionApi mySubscriptionApi;

    private List<MyBook> books = new ArrayList<MyBook>();
    private ImageButton title_icon, back_icon;
    private TextView title_view;
    private View emptyView, emptyViewHistory;
    /**
     * Set true by a front-view click or a dismiss. The next long-press clears it and shows no
     * dialog, so a gesture that already acted does not also open the delete prompt.
     */
    private boolean isOnclickListener = false;
    /**
     * Index of the most recently deleted row, written by both delete paths.
     */
    int delPosition = -1;

    public static MyBookShelfFragment newInstance() {
        MyBookShelfFragment myBookShelfFragment = new MyBookShelfFragment();
        return myBookShelfFragment;
    }


    /**
     * Reloads only from the local database on each resume. The server sync runs only through
     * refresh, which onCreateView calls once per view.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Created before anything else because loadData, reached from onResume after this method,
        // reads through it.
        bookDao = new MyBookDao(getActivity());
        View view = inflater.inflate(R.layout.fragment_bookshelf, container,
                false);
        title_icon = (ImageButton) view.findViewById(R.id.title_icon);
        back_icon = (ImageButton) view.findViewById(R.id.back_icon);
        listView = (SwipeListView) view.findViewById(R.id.list_view);
        title_view = (TextView) view.findViewById(R.id.titlebar_title_tv);
        emptyView = view.findViewById(R.id.empty_view);
        emptyViewHistory = view.findViewById(R.id.empty_view_history);
        listView.setEmptyView(emptyView);
        initView();
        initListener();
        refresh();

        return view;
    }

    private void initView() {
        mySubscriptionApi = new MySubscriptionApi();
        adapter = new MyBookShelfAdapter(books, getActivity(), listView);
        listView.setAdapter(adapter);
        // The left offset is five sevenths of the screen width in integer arithmetic; for example,
        // a 1080 px screen gives 5400 / 7 = 771 px.
        listView.setOffsetLeft(getResources().getDisplayMetrics().widthPixels * 5 / 7);
        title_view.setText("书架");
        title_icon.setVisibility(View.VISIBLE);
        back_icon.setVisibility(View.GONE);

        listView.setSwipeListViewListener(new BaseSwipeListViewListener() {
            @Override
            public void onClickFrontView(int position) {
                super.onClickFrontView(position);
                MobclickAgent.onEvent(getActivity(), "shelf_clickabook");
                isOnclickListener = true;
                // gotoRead fetches the book again from the database by id instead of passing the
                // list entry.
                gotoRead(books.get(position).getBook().getId(), position);
            }

            @Override
            public void onDismiss(int[] reverseSortedPositions) {
                super.onDismiss(reverseSortedPositions);
                MobclickAgent.onEvent(getActivity(), "shelf_deleteabook");
                isOnclickListener = true;
                // The positions arrive in descending order. Only the database and server are
                // touched inside the loop, and books is not modified until loadData runs after it,
                // so every index still points at the right entry.
                for (int position : reverseSortedPositions) {
                    mySubscriptionApi.requestDeleteBookShelf(
                            books.get(position).getBook().getId(),
                            new OnDelBookShelfListener(books.get(position)
                                    .getBook().getId()));
                    bookDao.deleleByBookId(books.get(position).getBook()
                            .getId());
                    delPosition = position;
                }
                loadData();
                adapter.notifyDataSetChanged();
            }
        });

        Button recommendEmpty = (Button) emptyView.findViewById(R.id.recommend_empty);
        recommendEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instanceof test also rejects a null activity; only HomeActivity can switch
                // to the recommend page.
                if(getActivity() != null  && getActivity() instanceof HomeActivity){
                    ((HomeActivity)getActivity()).showRecommendFragmentPage();
                }
            }
        });

        Button searchEmpty = (Button) emptyView.findViewById(R.id.search_empty);
        searchEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });// end of searchEmpty.

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                // One dialog is created lazily and reused for every long-press.
                if (dialog == null) {
                    dialog = new SimpleDialog(getActivity());
                }
                if (!dialog.isShowing()) {
                    // Consumes the flag left by a click or dismiss, so this long-press shows
                    // nothing.
                    if (isOnclickListener) {
                        isOnclickListener = false;
                    } else {
                        dialog.setTitle("确定删除吗？")
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The final position captured when the dialog opened is
                                        // used to find the book at confirm time.
                                        mySubscriptionApi.requestDeleteBookShelf(books.get(position).getBook().getId(), new OnDelBookShelfListener(books.get(position).getBook().getId()));
                                        bookDao.deleleByBookId(books.get(position).getBook().getId());
                                        delPosition = position;
                                        loadData();
                                        adapter.notifyDataSetChanged();
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }
                }
                // Reports the long press as not consumed.
                return false;
            }

        });
    }

    /**
     * Opens a separate DAO and looks the book up by id, so the reader receives the stored record.
     */
    private void gotoRead(String id, int position){
        MyBookDao bookDao = new MyBookDao(getActivity());
        MyBook book = bookDao.findBook(id);
        AppUtils.gotoRead(getActivity(), book);
    }

    private void initListener() {
        title_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getActivity(), "shelf_clickhistory");
                startActivity(new Intent(getActivity(),
                        MyBookShelfHistoryActivity.class));

            }
        });

    }

    public void refresh() {
        syncServerList();
    }


    private void syncServerList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking network call that runs off the UI thread; its boolean says whether the
                // fetch succeeded.
                final boolean flag = new BookShelfApi().getNextList();
                // Checked after the blocking call because the fragment may have been detached
                // meanwhile, leaving no activity to post to.
                if (isFragmentInvalid()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure only a network-error toast is shown, and the current list
                        // stays as it is.
                        if (!flag) {
                            CommonTools.showToast(getActivity(),
                                    R.string.err_network);
                        } else {
                            loadData();
                        }
                    }
                });
            }
        }).start();
    }

    private void setNormalView(){
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        // The history empty view is hidden in both states.
        emptyViewHistory.setVisibility(View.GONE);
    }

    private void setBookShelfEmpty(){
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        emptyViewHistory.setVisibility(View.GONE);
    }


    /**
     * Re-reads every stored book and refills the shared list in place. A null result from the DAO
     * counts as an empty shelf.
     */
    private void loadData() {

        List<MyBook> myBooks = bookDao.getAll();
        books.clear();
        if (myBooks != null) {
            books.addAll(myBooks);
        }
        adapter.notifyDataSetChanged();

        // Zero books switch to the empty view with its recommend and search buttons; one or more
        // show the list.
        if (books.size() < 1) {
            setBookShelfEmpty();
        } else {
            setNormalView();
        }
        //更新APP头部和底部书城图片更新提示
        try {
            ((HomeActivity) getActivity()).showBookUpdateView();
        } catch (Exception e) {
            // A host that is not a HomeActivity, or a detached fragment, throws here. The list was
            // already refreshed above, so only the update hint is skipped.
            e.printStackTrace();
        }

    }

    /**
     * Delete-confirmation dialog shared by all long-presses and created on first use.
     */
    SimpleDialog dialog;

    /**
     * Server-delete callback that carries the id of the book it was created for, so each request
     * updates the right record.
     */
    public class OnDelBookShelfListener implements OnDataRequestListener {
        private String bookId;

        public OnDelBookShelfListener(String bookId) {
            this.bookId = bookId;
        }

        @Override
        public void onRequestDataSuccess(Object data) {
            // Each callback may arrive after the fragment is detached, so it does nothing then.
            if (isFragmentInvalid()) {
                return;
            }
            Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();

            // Both delete paths remove the local row right after sending the request, so findBook
            // can return null here, in which case the in-shelf update is skipped.
            MyBookDao dao = new MyBookDao(getActivity());
            MyBook book = dao.findBook(bookId);
            if (book != null) {
                book.setInshelf(false);
                dao.insertOrUpdate(book);
            }
        }

        @Override
        public void done() {
            if (isFragmentInvalid()) {
                return;
            }
            // Hides the loading dialog kept by BaseFragment.
            dismissLoadingDialog();
        }

        @Override
        public void onRequestDataFailed(int code, String msg) {
            if (isFragmentInvalid()) {
                return;
            }
            // Shows the server's message. The local row removed when the request was sent stays
            // removed.
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
