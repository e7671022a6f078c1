/*
 * Shows the books stored on the device as a list, and swaps in an empty-state view when there are
 * none. Each onResume reloads from OldMyBookDao, drops repeated book ids while keeping the first
 * occurrence, and asks HomeActivity to update its indicator. Creating the view also starts a
 * background server sync, and a REFRESH string posted on EventBus repeats that sync; when the sync
 * returns true, the local list is reloaded on the UI thread. The EventBus registration made in
 * onCreateView is removed in onDestroyView.
 */
package com.zalmelin.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.adapter.NewBookShelfAdapter;
import com.zalmelin.app.data.api.BookShelfApi;
import com.zalmelin.app.data.api.MySubscriptionApi;
import com.zalmelin.app.data.db.OldMyBookDao;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.OldMyBook;
import com.zalmelin.app.view.item.BookShelfItemView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Deprecated
public class NewBookShelfFragment extends BaseFragment {
    public final static String REFRESH = "BOOK_SHELF_REFRESH";
    private RecyclerView recycler_view;
    private OldMyBookDao bookDao;
    private NewBookShelfAdapter adapter;
    private List<OldMyBook> books = new ArrayList<>();
    private Button sub_finish;
    private TextView tv_see;

    private MySubscriptionApi mySubscriptionApi;
    private View book_shelf_empty;


    public static NewBookShelfFragment newInstance() {
        return new NewBookShelfFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_book_shelf, container, false);
        // Registered per view and unregistered in onDestroyView, so each view lifetime has exactly
        // one registration.
        EventBus.getDefault().register(this);
        initView(view);
        initListener();
        return view;
    }

    private void initListener() {
        sub_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof HomeActivity) {
                    ((HomeActivity) getActivity()).showHomeRecommentPage();
                }
            }
        });
        tv_see.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof HomeActivity) {
                    ((HomeActivity) getActivity()).showRecommendFragmentPage();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    public void initView(View view) {
        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        sub_finish = (Button) view.findViewById(R.id.sub_finish);
        tv_see = (TextView) view.findViewById(R.id.tv_see);
        book_shelf_empty = view.findViewById(R.id.book_shelf_empty);
        bookDao = new OldMyBookDao(getActivity());
        mySubscriptionApi = new MySubscriptionApi();
        recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new NewBookShelfAdapter(getActivity(), books);
        recycler_view.setAdapter(adapter);

        setFooterView();
        // Creating the view starts the server sync, while the local list is loaded in onResume.
        refresh();
    }

    public void loadData() {
        // Returns when detached, because the DAO and the HomeActivity call both need the activity.
        if (getActivity() == null) {
            return;
        }
        if (bookDao == null) {
            bookDao = new OldMyBookDao(getActivity());
        }
        ArrayList<OldMyBook> books = (ArrayList<OldMyBook>) bookDao.getAll();
        this.books.clear();
        if (books != null) {
            // The list is deduplicated by book id before display.
            this.books.addAll(removeDuplicateWithOrder(books));
        }
        adapter.notifyDataSetChanged();
        if (this.books.size() < 1) { // 暂无订阅书籍
            // 设置空页面
            setBookShelfEmpty();
        } else { // 有书籍
            setNormalView();
        }

        // The cast fails outside HomeActivity; the exception is caught and printed, so the list is
        // still shown.
        try {
            ((HomeActivity) getActivity()).showBookUpdateView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置正常界面
     */
    private void setNormalView() {
        recycler_view.setVisibility(View.VISIBLE);
        book_shelf_empty.setVisibility(View.GONE);
    }

    /**
     * 设置书架为空界面
     */
    private void setBookShelfEmpty() {
        recycler_view.setVisibility(View.GONE);
        book_shelf_empty.setVisibility(View.VISIBLE);
    }

    private void setFooterView() {
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_book_shelf_footer, recycler_view, false);
        adapter.setFooterView(footerView);
    }

    public void refresh() {
        // 同步服务端书架数据
        syncServerList();
    }

    public void downLoadBookChapter(ArrayList<BookChapter> downloadList, int position) {
        if (adapter != null) {
            try {
                // Only a row that is currently laid out is found, so an off-screen position passes
                // no chapters to any row.
                View itemView = recycler_view.getLayoutManager().findViewByPosition(position);
                if (itemView instanceof BookShelfItemView) {
                    ((BookShelfItemView) itemView).buyAndDownBook(books.get(position), downloadList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void syncServerList() {
        //网络同步书架并更新列表
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The network call runs off the main thread, and only a true result triggers a
                // reload.
                final boolean flag = new BookShelfApi().getNextList();
                // 请求期间页面可能已结束，直接返回
                if (isFragmentInvalid()) {
                    return;
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (flag) {
                            loadData();
                        }
                    }
                });

            }
        }).start();
    }

    /**
     * Keeps the first book for each book id, in order, e.g. ids 5, 7, 5 give 5, 7; the list passed
     * in is itself rewritten and returned.
     */
    public ArrayList removeDuplicateWithOrder(ArrayList<OldMyBook> myBookList) {
        Set set = new HashSet();
        List newList = new ArrayList();
        for (int i = 0; i < myBookList.size(); i++) {
            if (set.add(myBookList.get(i).getBook().getId())) {
                newList.add(myBookList.get(i));
            }
        }
        myBookList.clear();
        myBookList.addAll(newList);
        return myBookList;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);

    }

    @Subscribe
    public void onEventMainThread(String event) {
        // Only the exact REFRESH string starts a sync; every other String event is ignored.
        if (event != null && event.equals(REFRESH)) {
            refresh();
        }
    }
}
