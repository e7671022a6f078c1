/*
 * Shows the comments of one list, identified by favid, with the list's details as a header, and
 * lets the user post a new comment. loadData starts two independent requests: the presenter's
 * paged comment fetch, whose pages arrive in onListCommentsCallback, and a direct detail request
 * that fills mListBean, the title and the header. mPageIndex is shared by refresh, load-more and
 * the callback: refresh sets it back to 1, the callback clears the list on page 1 and advances the
 * index after every page. Comment text is kept as a draft in DraftDao under the list id; it is
 * saved before sending and deleted after a successful post. A CommonEvent of type
 * BOOK_COMMENTS_REFRESH reloads from page 1.
 */
package com.app.bookend.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bookend.adapter.BookListCommentsAdapter;
import com.app.bookend.bean.BookListBean;
import com.app.bookend.bean.BookSortBean;
import com.app.bookend.presenter.ListCommentPresenter;
import com.app.bookend.view.BookListItemView;
import com.zalmelin.app.R;
import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.data.api.CommentApi;
import com.zalmelin.app.data.db.DraftDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.Draft;
import com.zalmelin.app.dialog.CommentInputDialog;
import com.zalmelin.app.interfac.ListCommentsListener;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.CommonEvent;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;

/**
 * 书单评论
 */
public class BookListCommentsFragment extends BaseFragment implements ListCommentsListener{

    private ImageButton titlebar_left_ib;
    private TextView titlebar_title_tv;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout refreshLayout;
    private BookListCommentsAdapter adapter;
    private EditText et_comment;
    /**
     * No-network overlay; showNotConnectNet(true) shows it and the next comment page hides it.
     */
    public RelativeLayout tag_empty;
    private RelativeLayout rl_nodata;
    private Button reset;
    private LinearLayout ll_send;
    private CommentInputDialog replyDialog;
    /**
     * List id from the "key-id" argument; used for the comment and detail requests, for posting
     * and for deleting the draft.
     */
    private String favid = "";
    private String commentContent;
    private InputMethodManager imm;
    public CommentApi mDataRequest = new CommentApi();
    /**
     * When 1, the comment dialog opens by itself after the first successful detail load.
     */
    private int needShowReview;
    /**
     * Null until the detail request succeeds; showCommentWindow does nothing while it is null.
     */
    private BookListBean mListBean;
    private DraftDao draftDao;
    private View footer_view;
    private ListCommentPresenter<BookListCommentsFragment> presenter;
    private ArrayList<Comment> commentsList =new ArrayList<>();
    private Draft draft;
    /**
     * Next comment page to request, starting at 1 and advanced by onListCommentsCallback.
     */
    private int mPageIndex = 1;

    @Override
    protected boolean needToolBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_booklistcomments;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ListCommentPresenter<>(this);
        // 绑定到事件总线
        EventBus.getDefault().register(this);
        if (bundle != null) {
            favid = bundle.getString("key-id");
            needShowReview = bundle.getInt("key-int");
        }
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titlebar_left_ib = (ImageButton)findViewById(R.id.titlebar_left_ib);
        titlebar_title_tv = (TextView)findViewById(R.id.titlebar_title_tv);
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        et_comment = (EditText)findViewById(R.id.et_comment);
        reset = (Button)findViewById(R.id.reset);
        tag_empty = (RelativeLayout)findViewById(R.id.tag_empty);
        rl_nodata = (RelativeLayout)findViewById(R.id.rl_nodata);
        ll_send = (LinearLayout)findViewById(R.id.ll_send);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BookListCommentsAdapter(getActivity(), commentsList,recyclerView);
        recyclerView.setAdapter(adapter);
        // 获取书单评论详情
        loadData(true);
        initListener();
        ll_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses et_comment's click listener, which opens the comment dialog.
                et_comment.performClick();
            }
        });

        // The send view may be absent from the layout; when present it is made unfocusable, so a
        // tap runs its click listener instead of taking focus.
        View view = findViewById(R.id.et_send);
        if (view!=null) {
            view.setFocusable(false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_comment.performClick();
                }
            });
        }
    }

    private void loadData(final boolean firstLoad){
        // Offline, no request is made; the spinner stops and the no-network view appears with a
        // toast.
        if (AppUtils.isNetworkAvailable()) {
            // The page request and the detail request run side by side, and their callbacks come
            // back in no fixed order.
            presenter.getListComments(favid,mPageIndex + "");
            getBooklistDetail(favid, firstLoad);
        } else {
            refreshLayout.setRefreshing(false);
            showNotConnectNet(true);
        }
    }

    /**
     * 导读详情
     */
    private void getBooklistDetail(String favid, final boolean firstLoad) {
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getBooklistDetail(favid), new RequestListner<BookListBean>(BookListBean.class) {
            @Override
            public boolean onSuccess(BookListBean bean) throws Exception {
                if (bean != null) {
                    mListBean = bean;
                    refreshTitle();
                    // The header is added only once, so later refreshes update mListBean and the
                    // title but leave the header built from the first result.
                    if (adapter.getHeaderViewsCount() == 0) {
                        View headerView = initHeaderView();
                        adapter.addHeaderView(headerView);
                    }
                    // 是否需要弹出评论弹窗
                    if (needShowReview == 1 && firstLoad) {
                        // firstLoad is true only on the call from initView, so refreshes and event
                        // reloads never reopen the dialog; it is posted 100 ms later rather than
                        // shown inside the callback.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                showCommentWindow();
                            }
                        }, 100);
                    }
                }
                return super.onSuccess(bean);
            }

            @Override
            public void onEnd(ResultMessage resultMessage) {
                super.onEnd(resultMessage);
            }
        });
    }

    /**
     * 设置标题
     */
    private void refreshTitle() {
        if (mListBean != null) {
            // For example, 12 comments shows the all-comments text followed by （12）; zero comments
            // shows the text alone.
            titlebar_title_tv.setText(mListBean.getComments() == 0 ? getString(R.string.bookdetail_allcomments) : getString(R.string.bookdetail_allcomments)
                    +"（"+ mListBean.getComments()
                    +"）");
        }

    }

    /**
     * 重新拉取数据
     */
    @Subscribe
    public void onEventMainThread(CommonEvent event) {
        // Going back to page 1 makes the callback clear the old comments; firstLoad false keeps
        // the dialog from opening again.
        if ("BOOK_COMMENTS_REFRESH".equals(event.type)) {
            mPageIndex = 1;
            loadData(false);
        }
    }

    private void showNotConnectNet(boolean isShowToast) {
        // Returns early when called before initView has bound the overlay.
        if (tag_empty == null) {
            return;
        }
        if (isShowToast) {
            if (tag_empty.getVisibility() != View.VISIBLE) {
                tag_empty.setVisibility(View.VISIBLE);
            }
            showToast(getString(R.string.data_err_connect_service), false);
        } else {
            if (tag_empty.getVisibility() != View.GONE) {
                tag_empty.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 从事件总线上注销
        EventBus.getDefault().unregister(this);
    }

    private View initHeaderView(){
        // Inflated against the RecyclerView without attaching it, so it gets layout params that
        // suit the list.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_booklist_header, recyclerView, false);
        BookListItemView layout_bookend = (BookListItemView)headerView.findViewById(R.id.layout_bookend);
        if (mListBean !=null) {
            layout_bookend.initData(mListBean);
        }
        return headerView;
    }

    private void initListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 1;
                loadData(false);
            }

            // Requests the page that mPageIndex already points to after the last callback, and
            // skips the detail request.
            @Override
            public void onLoadMore() {
                presenter.getListComments(favid,mPageIndex + "");
            }
        });
        titlebar_left_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAll();
            }
        });
        et_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) return;
                showCommentWindow();//书单评论
            }
        });

        // An empty listener makes the overlay take taps, so they do not reach the views behind it.
        tag_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry from the no-network view; firstLoad false, so the dialog does not open by
                // itself.
                loadData(false);
            }
        });
    }

    private void addNoDataView() {
        // The footer is inflated and added only once; footer_view is kept so it can be removed
        // later.
        if (adapter.getFooterViewsCount() == 0) {
            footer_view = LayoutInflater.from(getActivity()).inflate(R.layout.item_nodata_comments, recyclerView, false);
            adapter.addFooterView(footer_view);
        }
    }

    @Override
    public void onListCommentsCallback(ArrayList<Comment> list) {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoadingMore(false);
        showNotConnectNet(false);
        // Page 1 replaces the list; later pages append to it.
        if (mPageIndex == 1) {
            commentsList.clear();
        }
        // An empty page ends paging, e.g. after two full pages an empty page 3 stops load-more.
        if (list.size() == 0) {
            refreshLayout.setHasNoMoreData();
        }
        commentsList.addAll(list);
        adapter.notifyDataSetChanged();
        // The no-data footer appears only when page 1 is empty; any result with comments removes
        // it.
        if (mPageIndex == 1 && commentsList.size() == 0) {
            addNoDataView();
        } else {
            if (footer_view!=null) {
                adapter.removeFooterView(footer_view);
            }
        }
        // Advanced even after an empty page, so the next load-more asks for the following page.
        mPageIndex++;
    }

    private void showCommentWindow() {
        // The detail bean is needed to key the draft and to fill the dialog.
        if (mListBean == null) return;
        //读取缓存
        draftDao = new DraftDao(getActivity());
        // Restores an unsent draft for this list if one exists; otherwise a new one is started.
        draft = draftDao.findDraftByBLId(mListBean.getFavid() + "");
        if (draft == null) {
            draft = new Draft();
        }
        draft.setBlId(mListBean.getFavid() + "");
        draft.setBlName(mListBean.getName());

        replyDialog = CommentInputDialog.get()
                .newInstance(getActivity(),
                        mListBean,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.cancel:
                                        replyDialog.dismiss();
                                        break;
                                    case R.id.send:
                                        StatisticsUtil.onEvent(getActivity(),"collection_reviewlist_send","书单评论列表页-编写评论并点击发送");
                                        commentContent = replyDialog.getCommentContent();
                                        if (TextUtils.isEmpty(commentContent)) {
                                            CommonTools.showToast(getActivity(), R.string.notice_title_conent_empty, false);
                                            return;
                                        }
                                        // Send stays disabled until a failure turns it back on, so
                                        // the same text cannot be posted twice while the request
                                        // is running.
                                        showLoadingDialog();
                                        replyDialog.send.setEnabled(false);
                                        // The draft is saved before the request, so the text is
                                        // kept if posting fails; it stores
                                        // analyzeAtContent2Draft's output, while the request sends
                                        // the trimmed plain text.
                                        draft.setContent(replyDialog.analyzeAtContent2Draft());
                                        draftDao.insertOrUpdate(draft);

                                        mDataRequest.requestBookListComment(favid,
                                                commentContent.trim(),
                                                new OnDataRequestListener<String>() {

                                                    @Override
                                                    public void onRequestDataSuccess(String data) {
                                                        // Each callback returns early if the activity is
                                                        // finishing, so nothing touches a screen that is
                                                        // closing.
                                                        if (getActivity().isFinishing()) {
                                                            return;
                                                        }
                                                        showToast(getString(R.string.commit_success), true);
                                                        // After success the draft is deleted by favid, both
                                                        // references are dropped so the next dialog loads
                                                        // afresh, and a BookSortBean is posted on the
                                                        // EventBus.
                                                        refreshLayout.setRefreshing(true);
                                                        draftDao.deleteById(favid);
                                                        draft = null;
                                                        draftDao = null;
                                                        EventBus.getDefault().post(new BookSortBean());
                                                        replyDialog.dismiss();
                                                    }

                                                    @Override
                                                    public void onRequestDataFailed(int errorCode, String msg) {
                                                        if (getActivity().isFinishing()) {
                                                            return;
                                                        }
                                                        // Sending is enabled again and the server message
                                                        // shows in the dialog; the saved draft stays.
                                                        replyDialog.send.setEnabled(true);
                                                        replyDialog.showToast(msg,false);
                                                    }

                                                    @Override
                                                    public void done() {
                                                        // Runs after both success and failure, and hides the
                                                        // loading dialog before the finishing check.
                                                        dismissLoadingDialog();
                                                        if (getActivity().isFinishing()) {
                                                            return;
                                                        }
                                                    }
                                                });
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
        // The dialog is shown through the child fragment manager, so it belongs to this fragment.
        replyDialog.show(getChildFragmentManager(), "tag");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to the dialog whenever one has been created.
        if (replyDialog != null) {
            replyDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

}
