/*
 * Lets the user add one work, identified by bid, to one of their own lists, or open the screen
 * that creates a new list. onCreate reads the work id and caller tag from the arguments and
 * registers on the EventBus. initView builds the list and asks the presenter for the user's lists,
 * which come back through onBooklistCallback into bookgroupList, the list the adapter shows.
 * Tapping an entry marks it as the only selected one and asks the presenter to add bid to that
 * list. Both addBookListSuccess and a CreateOrUpateEvent close the screen with RESULT_OK. The
 * caller tag only decides which statistics event a click logs.
 */
package com.app.bookend.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.bookend.adapter.AddBookListAdapter;
import com.app.bookend.bean.BookListBean;
import com.app.bookend.event.CreateOrUpateEvent;
import com.app.bookend.presenter.BookListPresenter;
import com.zalmelin.app.R;
import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.interfac.AddBookListCallback;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.widget.pullrecyclerview.OnRecyclerViewItemClickListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;

/**
 * 添加导读Fragment
 */
public class AddBookListFragment extends BaseFragment implements AddBookListCallback {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private AddBookListAdapter adapter;

    private BookListPresenter<AddBookListFragment> presenter;
    /**
     * Shared with the adapter, so it is cleared and refilled in place rather than replaced.
     */
    private ArrayList<BookListBean> bookgroupList = new ArrayList<>();

    private ImageView iv_back;
    private LinearLayout ll_add2booklist;

    /**
     * Caller tag from the arguments ("singleBook", "book" or "chapter" are checked); used only to
     * pick the statistics event for each click.
     */
    private String fromTag;

    private String bid;// 作品ID

    @Override
    protected boolean needToolBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add2booklist;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new BookListPresenter<>(this);
        // 绑定到事件总线
        EventBus.getDefault().register(this);
        // Without arguments there is no work id to add, so the host activity is finished at once.
        if (bundle != null) {
            bid = (String) bundle.get("key-id");
            fromTag = (String) bundle.get("fromTag");
        } else {
            showToast("请重试", false);
            getActivity().finish();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        iv_back = (ImageView)findViewById(R.id.iv_back);
        ll_add2booklist = (LinearLayout)findViewById(R.id.ll_add2booklist);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AddBookListAdapter(getActivity(), bookgroupList);
        recyclerView.setAdapter(adapter);
        // 获取我的 书单/导读
        presenter.getMyBookList();
        // Must run after the adapter is created, because it attaches the item click listener to
        // it.
        initListener();
    }

    private void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAll();
            }
        });
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener<BookListBean>() {
            @Override
            public void onClick(int position, BookListBean data) {
                if ("singleBook".equals(fromTag)){
                    StatisticsUtil.onMobEvent("collection_add_book","JoinCollection");//加入已有收藏单-（作品详情页）
                }
                if ("book".equals(fromTag) || "chapter".equals(fromTag)) {
                    StatisticsUtil.onMobEvent("serial_top_collection","JoinCollection");//加入收藏-(连载头部按钮)
                }
                // Single-choice highlight: only the entry whose favid equals the tapped one stays
                // selected, e.g. tapping the second of three lists clears the first and third.
                for (int i = 0; i < bookgroupList.size(); i++) {
                    if (bookgroupList.get(i).getFavid().equals(data.getFavid())) {
                        bookgroupList.get(i).setSelect(true);
                    } else {
                        bookgroupList.get(i).setSelect(false);
                    }
                }
                adapter.notifyDataSetChanged();
                // The highlight changes even offline; only the add request is skipped when there
                // is no network.
                if (!AppUtils.isNetworkAvailable()) {
                    showToast(getString(R.string.err_network), false);
                    return;
                }
                // Requires a non-empty work id; the list id is sent in its string form.
                if (!TextUtils.isEmpty(bid) && !TextUtils.isEmpty(data.getFavid() + "")) {
                    presenter.addBookList(bid, data.getFavid() + "");
                }
            }
        });
        ll_add2booklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("singleBook".equals(fromTag)){
                    StatisticsUtil.onMobEvent("collection_add_book","JoinNewCollection");//打开新建收藏单页面-（作品详情页）
                }
                if ("book".equals(fromTag) || "chapter".equals(fromTag)) {
                    StatisticsUtil.onMobEvent("serial_top_collection","JoinNewCollection");//打开新建收藏单-（连载页）
                }
                // Hands the work id to the create-list screen.
                JumpUtils.jumpToCreateBookendActivity(getActivity(), bid);
            }
        });
    }

    /**
     * 新建书单回调
     */
    @Subscribe
    public void onEventMainThread(CreateOrUpateEvent event) {
        // A newly created list ends this screen the same way a successful add does, with RESULT_OK
        // and an empty Intent.
        finishAllWithResult(Activity.RESULT_OK, new Intent());
    }

    /**
     * Followed lists are not shown on this screen, so this callback does nothing.
     */
    @Override
    public void onFollowedBooklistCallback(ArrayList<BookListBean> list) {

    }

    @Override
    public void onBooklistCallback(ArrayList<BookListBean> list) {
        // Replaces the contents instead of appending, so a repeated fetch does not duplicate
        // entries.
        bookgroupList.clear();
        bookgroupList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void addBookListSuccess() {
        // The work was added, so the flow closes with RESULT_OK and no extras.
        finishAllWithResult(Activity.RESULT_OK, new Intent());
    }

}
