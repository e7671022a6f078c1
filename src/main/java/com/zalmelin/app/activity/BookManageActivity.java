/*
 * Lists the signed-in user's own works in one of two modes, serial works or single-chapter works,
 * and lets the user manage and share them. The boolean isChangeSingleList holds the mode, and the
 * tabs flip it through setChangeSingleList. That mode decides which WriteApi request fills the
 * list, which share URL is built, which log codes are sent and which picture type is drawn. Each
 * list load goes through refreshData. Its callback then switches between the normal, empty and
 * error views and ends the loading dialog and refresh spinner in done(). Sharing runs in order:
 * showShareWindow caches the book and URL, clickShare sends the chosen platform, and
 * onShareComplete asks the server for the post-share reward once for each time the popup is
 * opened.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.booklibrary.utils.IOUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.adapter.BookManagerAdapter;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.data.api.ShareApi;
import com.zalmelin.app.data.api.WriteApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.AddFishInfo;
import com.zalmelin.app.data.model.ChapterDraft;
import com.zalmelin.app.interfac.OnShareCompleteListener;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.FileUtil;
import com.zalmelin.app.utils.GuidePreferenceUtils;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.utils.ShareUtils;
import com.zalmelin.app.view.BookPicView;
import com.zalmelin.app.view.CustomLinearLayoutManager;
import com.zalmelin.app.view.SharePopupWindow;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 作品管理
 */
public class BookManageActivity extends BaseActivity {

    private ImageView back;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * The adapter holds the same dataList instance. Every load clears and refills that list in
     * place and then calls notifyDataSetChanged, so the field must never be reassigned.
     */
    private BookManagerAdapter adapter;

    private RelativeLayout emptyView;
    private TextView tv_no_data;

    private View errorView;
    private Button reset;
    private TextView errorHint;


    private TextView serial;
    private TextView story;

    //true 单章作品  false 连载作品
    private boolean isChangeSingleList = false;

    /**
     * This list is passed to the adapter in initView. Replacing it with a new list would leave the
     * adapter showing the old one.
     */
    private List<Book> dataList = new ArrayList<>();
    /**
     * The first onResume after creation is skipped because initContentView has already started a
     * load through setChangeSingleList. Each later resume, for example coming back from the
     * chapter editor, reloads the list.
     */
    private boolean firstRequest = true;

    /**
     * Request codes matched in onActivityResult. A result for either code that carries a non-null
     * Intent shows its toast and reloads the list.
     */
    public static int OPENREWARD_BACK = 876;
    public static int UPDATEREWARD_BACK = 778;

    private TextView title;
    private LinearLayout layout_check;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_book_manage);

        // The mode comes from the "isSingleBook" extra. When the extra is absent, it falls back to
        // the field's initial value of false, which is serial mode.
        isChangeSingleList = getIntent().getBooleanExtra("isSingleBook", isChangeSingleList);

        initView();
        initListener();

        // refreshData shows the loading dialog again, and the request's done() callback dismisses
        // it.
        showLoadingDialog();

        // This marks the matching tab as selected and starts the first load. It must run after
        // initView, because it touches the serial and story views.
        setChangeSingleList(isChangeSingleList);
        LogUtils.d("isChangeSingleList----->" + isChangeSingleList);

    }


    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before returning, so only this first call is skipped.
        if(firstRequest) {
            firstRequest = false;
            return;
        }

        refreshData();
    }

    private void initView() {
        back = findViewById(R.id.back);
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
        errorView = findViewById(R.id.recommend_empty);
        reset = findViewById(R.id.reset);
        errorHint = findViewById(R.id.hint);

        serial = findViewById(R.id.serial);
        story = findViewById(R.id.story);

        //顶部title
        title = findViewById(R.id.title);

        ll_createpic = findViewById(R.id.ll_createpic);

        layout_check = findViewById(R.id.layout_check);

        emptyView = findViewById(R.id.layout_empty);
        // The empty-state text is set once here. Both modes share it.
        tv_no_data = emptyView.findViewById(R.id.tv_no_data);
        tv_no_data.setText("没有更多作品");

        // CustomLinearLayoutManager exposes setScrollEnabled. The empty and error views use it to
        // freeze the list, and the normal view turns scrolling back on.
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(this));

        adapter = new BookManagerAdapter(this, dataList);
        adapter.setChangeSingleList(isChangeSingleList);
        recyclerView.setAdapter(adapter);

        // Load-more is turned off because each request returns the whole list in one response.
        refreshLayout.setmHasLoadMore(false);
    }


    private void initListener() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A no-op listener still makes the view clickable, so taps on the error overlay are
        // consumed by it.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        serial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击连载作品埋点
                StatisticsUtil.onEvent("managebooklist_top_serial");
                serial.setSelected(true);
                story.setSelected(false);

                // The adapter is told the mode before the reload starts, so rows that bind during
                // the new request already use the new mode.
                adapter.setChangeSingleList(false);

                // This selects the tabs again and always reloads, even when serial mode was
                // already active.
                setChangeSingleList(false);
            }
        });

        story.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击正文剧情埋点
                StatisticsUtil.onEvent("managebooklist_top_spiece");

                serial.setSelected(false);
                story.setSelected(true);

                adapter.setChangeSingleList(true);

                // Same as the serial tab, but it switches to single-chapter mode and loads the
                // single-chapter list.
                setChangeSingleList(true);

            }
        });

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the only way out of the error view, because showErrorView turns off
                // scrolling and pull-to-refresh.
                refreshData();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }

            @Override
            public void onLoadMore() {
            }
        });


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }


            // Running vertical offset of the list in pixels. It belongs to this listener instance.
            int totalDy = 0;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // When the list cannot scroll further up, it is at the top, so the sum is reset
                // before this event's dy is added. This keeps drift from fling rounding out of the
                // sum.
                if (!recyclerView.canScrollVertically(-1)) {
                    this.totalDy = 0;
                }
                totalDy += dy;

                // The compact title and tab bar appear once the list has moved past the 44dp
                // threshold, converted to pixels. For example, if the threshold is 132 px, scrolls
                // of 100 and 40 give 140 and show them. Scrolling back to 120 hides them again.
                if (totalDy > DisplayUtil.dpToPx(44)) {
                    title.setVisibility(View.VISIBLE);
                    layout_check.setVisibility(View.VISIBLE);
                } else {
                    title.setVisibility(View.GONE);
                    layout_check.setVisibility(View.GONE);
                }
            }
        });

        // Like the error view, this no-op listener makes the empty overlay consume taps.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Loads the serial works and parses the response's history_data into a list of Book with Gson.
     * Any exception in that step leaves the list null, including a null history_data that throws
     * when toString is called.
     */
    public void requestBookSerialData() {

        new WriteApi().getMyBookSerial(new BaseAPI.ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean isSuccess, ResponseResult data) {

                List<Book> serialList = null;
                try {
                    serialList = new Gson().fromJson(data.getHistory_data().toString(), new TypeToken<List<Book>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A failed parse, a missing list and an empty list are all shown as the empty
                // view.
                if (serialList == null) {
                    showEmptyView();
                    return;
                } else if (serialList.size() == 0) {
                    showEmptyView();
                    return;
                }

                // The normal view is restored before the list is replaced. This undoes any empty
                // or error state left by an earlier load.
                showNormalView();
                dataList.clear();
                dataList.addAll(serialList);
                adapter.notifyDataSetChanged();

            }


            @Override
            public void done() {
                // done() resets the loading dialog and both spinner states, so a pull-to-refresh
                // never stays spinning.
                dismissLoadingDialog();
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadingMore(false);
            }

            @Override
            public void onRequestDataFailed(int errorCode, String error) {
                // The error view is shown on top of the list, and dataList is not cleared here.
                showToast(error, false);
                showErrorView();
            }
        });

    }

    /**
     * Same flow as requestBookSerialData for single-chapter works. A parse failure, a null list
     * and an empty list all lead to the empty view, and a non-empty list replaces dataList.
     */
    public void requestMySingleBook() {

        new WriteApi().getMySingleBook(new BaseAPI.ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean isSuccess, ResponseResult data) {

                List<Book> myBooks = null;
                try {
                    myBooks = new Gson().fromJson(data.getHistory_data().toString(),
                            new TypeToken<List<Book>>() {}.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(myBooks== null) {
                    showEmptyView();
                    return;
                }else if(myBooks.size() == 0){
                    showEmptyView();
                    return;
                }

                showNormalView();
                dataList.clear();
                dataList.addAll(myBooks);
                adapter.notifyDataSetChanged();

            }

            @Override
            public void done() {
                dismissLoadingDialog();
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadingMore(false);
            }

            @Override
            public void onRequestDataFailed(int errorCode, String error) {
                showToast(error, false);
                showErrorView();
            }
        });

    }

    /**
     * Deletes one serial work by id. Only a response status of 1 shows the success toast and
     * reloads the list. Any other status ends silently apart from the dialog being dismissed.
     */
    public void deleteBookSerial(String bookId) {

        showLoadingDialog();
        new WriteApi().deleteBookSerial(bookId, new BaseAPI.ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean isSuccess, ResponseResult data) {
                if(data.getStatus() == 1) {
                    showToast("删除成功", true);
                    refreshData();
                }
            }

            @Override
            public void done() {
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataFailed(int errorCode, String error) {
                showToast(error, false);
            }
        });
    }

    /**
     * Scrolling and pull-to-refresh are both turned off, so the reset button is the only way to
     * reload.
     */
    private void showErrorView() {
        ((CustomLinearLayoutManager) recyclerView.getLayoutManager()).setScrollEnabled(false);
        refreshLayout.setmHasPullRefresh(false);
        errorView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        errorHint.setText(R.string.bookdetail_hasnointernet);

    }

    private void showEmptyView() {
        // The list is emptied first, so rows from the other tab or an earlier load are not kept
        // behind the empty view.
        dataList.clear();
        adapter.notifyDataSetChanged();
        ((CustomLinearLayoutManager) recyclerView.getLayoutManager()).setScrollEnabled(false);

        refreshLayout.setmHasPullRefresh(false);
        errorView.setVisibility(View.GONE);

        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Re-enables scrolling and pull-to-refresh and hides both overlays.
     */
    private void showNormalView() {
        ((CustomLinearLayoutManager) recyclerView.getLayoutManager()).setScrollEnabled(true);

        refreshLayout.setmHasPullRefresh(true);

        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    /**
     * The single entry point for switching modes. It stores the flag, syncs the selected state of
     * the two tabs and then always reloads.
     */
    public void setChangeSingleList(boolean bol) {
        isChangeSingleList = bol;
        if(!isChangeSingleList) {//选中连载作品
            serial.setSelected(true);
            story.setSelected(false);
        } else {//选中单章作品
            serial.setSelected(false);
            story.setSelected(true);
        }

        refreshData();
    }

    public boolean isChangeSingleList() {
        return isChangeSingleList;
    }

    /**
     * Routes to the request for the current mode. Each request's done() dismisses the loading
     * dialog shown here.
     */
    private void refreshData() {
        showLoadingDialog();
        if (isChangeSingleList) {//true  获取我的单章
            requestMySingleBook();
        } else {//获取连载作品
            requestBookSerialData();
        }
    }


    /**
     * 关闭打赏
     */
    public void requestCloseReward(String bid) {
        // Closes rewarding for the work with id bid. Any non-null response counts as success,
        // which shows a toast and reloads the list. Returning false for null data and failures are
        // both reported through onEnd.
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.closeReward(bid), new RequestListner<String>(String.class) {
            @Override
            public boolean onSuccess(String data) throws Exception {
                if (data != null) {
                    CommonTools.showToast(BookManageActivity.this, getString(R.string.write_closesuccess), true);
                    refreshData();
                    return true;
                }
                return false;
            }

            @Override
            public void onEnd(ResultMessage resultMessage) {
                super.onEnd(resultMessage);
                // Only failed results show their message, because success already showed its own
                // toast in onSuccess.
                if (!resultMessage.isSuccess()) {
                    CommonTools.showToast(BookManageActivity.this, resultMessage.getMessage(), false);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Share results are passed to ShareUtils first for every request code, so the sharing
        // callbacks still run when this screen is the host.
        ShareUtils.onShareActivityResult(this, requestCode, resultCode, data);
        // Reward results are acted on only when the returned Intent is non-null. A null Intent
        // leaves the list as it is.
        if (data != null) {
            if (requestCode == OPENREWARD_BACK) {
                showToast(getString(R.string.write_opensuccess), true);
                refreshData();
            } else if (requestCode == UPDATEREWARD_BACK) {
                showToast(getString(R.string.write_updatesuccess), true);
                refreshData();
            }
        }
    }

    /**
     * Opens the editor for an existing chapter. It fetches the chapter, writes its text to a draft
     * file and starts CreateChapterActivity with the draft. An empty or null id does nothing.
     */
    public void getChapterContent(String chapterId) {

        if(TextUtils.isEmpty(chapterId)) {
            return;
        }

        // 编辑章节  首先获取章节内容  赋值到章节对象上
        showLoadingDialog();
        new WriteApi().getChapterContent(chapterId, new BaseAPI.ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean isSuccess, ResponseResult data) {
                // Concatenating with "" turns a null payload into the text "null", which Gson
                // parses to null, so that case returns without opening the editor.
                ChapterDraft chapterDraft = new Gson().fromJson("" + data.getData(), ChapterDraft.class);
                if (chapterDraft == null) {
                    return;
                }

                chapterDraft.setUpdate(true);
                // The current time in milliseconds becomes the draft file name under the draft
                // directory, so two edits do not share a file.
                chapterDraft.setContentPathId(System.currentTimeMillis() + "");


                Intent intent = new Intent(BookManageActivity.this,
                        CreateChapterActivity.class);
                try {
                    FileUtil.saveFile(chapterDraft.getContent() + "", IOUtil.getDraftPath(BookManageActivity.this) + chapterDraft.getContentPathId());
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("章节内容保存失败", false);
                    return;
                }
                // The text is cleared after it has been written to the draft file, so the Intent
                // carries only the draft metadata. If saving fails, the editor is not opened.
                chapterDraft.setContent("");
                // The editor gets the current mode under the same "isSingleBook" key that this
                // screen reads in initContentView.
                intent.putExtra("isSingleBook", isChangeSingleList());
                intent.putExtra("chapterDraft", chapterDraft);
                startActivity(intent);

            }

            @Override
            public void done() {
                dismissLoadingDialog();
            }

            // A failed fetch is not reported here. Only done() dismisses the dialog.
            @Override
            public void onRequestDataFailed(int errorCode, String error) {

            }
        });
    }

    private SharePopupWindow sharePopupWindow;
    /**
     * The work chosen in the last showShareWindow call. clickShare, share() and onShareComplete
     * all read it, so it must be set before any of them runs.
     */
    private Book book;

    /**
     * Set to true each time the popup opens. onShareComplete clears it on the first successful
     * share, so the reward request is made at most once for each opening.
     */
    private boolean isShareCompleteEndTag = false;
    /**
     * Builds the share text for one work and shows the share popup. The cached Sina bitmap is
     * dropped when the argument is a different object from the previous book. The check compares
     * references, so an equal but separately loaded Book also clears it.
     */
    public void showShareWindow(final Book book) {
        if (this.book != book) {
            sharePic = null;
        }
        this.book = book;
        String tagStr = "";

        //分享网页
        if(isChangeSingleList) {
            // Single-chapter works are shared with both bid and cid. Serial works are shared with
            // bid only.
            targerUlr = UrlAddress.SHARE_BASE_URL + "sharedp.php?bid=" + book.getBid() + "&cid=" +book.getCid();
        }else {
            targerUlr = UrlAddress.SHARE_BASE_URL + "sharelz.php?bid=" + book.getBid();
        }

        // Each tag is wrapped in its own pair of # signs and then joined. For example, tags A and
        // B give "#A##B#".
        for (int i = 0; i < book.getTags().size(); i++) {
            tagStr += "#" + book.getTags().get(i).getName() + "#";
        }

        final String sinaContent = getString(R.string.share_content_hint7,
                book.getAuthor().getName(), book.getName(), tagStr, targerUlr);
        final String shareTitle = "安利《" + book.getName() + "》-" + book.getAuthor().getName() + "-白熊阅读";

        sharePopupWindow = new SharePopupWindow(this, book.getBid(),
                isChangeSingleList ? "singleBook" : "book",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        sharePopupWindow.dismiss();
                        clickShare(v, shareTitle, book.getBid(), book.getDescription(),
                                sinaContent, book.getCover());
                    }
                });
        sharePopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // The popup is centred and then moved up by the navigation bar height, since its y offset
        // is 0 minus that height.
        sharePopupWindow.showAtLocation((View) findViewById(R.id.view_main), Gravity.CENTER, 0, 0 - AppUtils.getNavigationBarSize(this).y);
        isShareCompleteEndTag = true;
    }

    /**
     * Sends one share, chosen by the id of the clicked view. Each branch logs the share with 5 in
     * single-chapter mode or 7 in serial mode, plus a per-platform number: 0 Sina, 1 WeChat, 2
     * Moments, 3 QQ, 4 Qzone.
     */
    private void clickShare(View v, String shareTitle, String shareBookId, String desc,
                            String sinaContent, String post) {
        switch (v.getId()) {
            case R.id.tv_frends:// 朋友圈
                if (isChangeSingleList) {
                    AppUtils.sendUserShareLog(5, 2, shareBookId, "");
                } else {
                    AppUtils.sendUserShareLog(7, 2, shareBookId, "");
                }

                ShareUtils.shareUrl(this, SHARE_MEDIA.WEIXIN_CIRCLE, shareTitle, sinaContent, desc,
                        targerUlr, null, post, onShareCompleteListener);
                break;

            case R.id.tv_wechat:// 微信
                if (isChangeSingleList) {
                    AppUtils.sendUserShareLog(5, 1, shareBookId, "");
                } else {
                    AppUtils.sendUserShareLog(7, 1, shareBookId, "");
                }

                ShareUtils.shareUrl(this, SHARE_MEDIA.WEIXIN, shareTitle, sinaContent, desc,
                        targerUlr, null, post, onShareCompleteListener);
                break;

            case R.id.tv_sina:// 新浪微博
                if (isChangeSingleList) {
                    AppUtils.sendUserShareLog(5, 0, shareBookId, "");
                } else {
                    AppUtils.sendUserShareLog(7, 0, shareBookId, "");
                }

                // 检测是否安装微博
                if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.SINA)
                        || !UMShareAPI.get(this).isSupport(this, SHARE_MEDIA.SINA)) {
                    dismissLoadingDialog();
                    showToast(getString(R.string.member_sina_install), false);
                } else {
                    showLoadingDialog();
                    showToast("正在跳转，请稍候...", true);
                    sharePic(shareTitle, shareBookId, sinaContent, desc);
                }
                break;

            case R.id.tv_qq:// QQ
                if (isChangeSingleList) {
                    AppUtils.sendUserShareLog(5, 3, shareBookId, "");
                } else {
                    AppUtils.sendUserShareLog(7, 3, shareBookId, "");
                }

                ShareUtils.shareUrl(this, SHARE_MEDIA.QQ, shareTitle, sinaContent, desc,
                        targerUlr, null, post, onShareCompleteListener);
                break;

            case R.id.tv_qzone:// QQ空间
                if (isChangeSingleList) {
                    AppUtils.sendUserShareLog(5, 4, shareBookId, "");
                } else {
                    AppUtils.sendUserShareLog(7, 4, shareBookId, "");
                }
                CommonTools.showToast(this, getString(R.string.share_intent_ing), true);

                ShareUtils.shareUrl(this, SHARE_MEDIA.QZONE, shareTitle, sinaContent, desc,
                        targerUlr, null, post, onShareCompleteListener);
                break;

            case R.id.tv_pic:// 图片分享
                // Picture sharing is handed to SharePicActivity. Single-chapter works also pass
                // cid and TYPE_SINGLE, while serial works pass TYPE_PUBLISH without cid.
                if(isChangeSingleList) {
                    Intent intent = new Intent(this, SharePicActivity.class);
                    intent.putExtra("bid", shareBookId);
                    intent.putExtra("cid", book.getCid());
                    intent.putExtra("sinaContent", sinaContent);
                    intent.putExtra("key-int", SharePicActivity.TYPE_SINGLE);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(this, SharePicActivity.class);
                    intent.putExtra("bid", shareBookId);
                    intent.putExtra("sinaContent", sinaContent);
                    intent.putExtra("key-int", SharePicActivity.TYPE_PUBLISH);
                    startActivity(intent);
                }

                break;
            case R.id.tv_copy:
                // Copies the same URL that the link shares use.
                AppUtils.copy(targerUlr);
                CommonTools.showToast(this, getString(R.string.contenthascopy), true);
                break;
            default:
                break;
        }

        // The popup may already be closed by the click listener in showShareWindow, so it is
        // dismissed only while it is still showing.
        if (null != sharePopupWindow && sharePopupWindow.isShowing()) {
            sharePopupWindow.dismiss();
        }
    }

    /**
     * Receives the result from every ShareUtils.shareUrl call here. A code of 200 counts as
     * success. Any other code shows the failure toast but leaves isShareCompleteEndTag set, so a
     * later successful share can still claim the reward.
     */
    private OnShareCompleteListener onShareCompleteListener = new OnShareCompleteListener() {
        @Override
        public void onShareComplete(SHARE_MEDIA platform, int eCode) {
            dismissLoadingDialog();

            if (null != sharePopupWindow && sharePopupWindow.isShowing()) {
                sharePopupWindow.dismiss();
            }
            if (eCode == 200) {
                if(!isShareCompleteEndTag) {
                    return;
                }
                isShareCompleteEndTag = false;

                // Uses the book cached by showShareWindow. This assumes no other popup has
                // replaced it since.
                requestShareFish(platform, book.getBid());

                CommonTools.showToast(BookManageActivity.this, R.string.share_success, true);
                refreshLayout.setRefreshing(true);
            } else {
                CommonTools.showToast(BookManageActivity.this,
                        getString(R.string.share_failed), false);
            }
        }
    };

    private BookPicView createPicView;
    private LinearLayout ll_createpic;
    /**
     * Bitmap rendered for Sina sharing. It is kept between shares of the same work and cleared
     * when a different book is passed to showShareWindow.
     */
    private Bitmap sharePic = null;

    /**
     * The share URL for the current book. showShareWindow sets it, and clickShare, sharePic and
     * share() read it.
     */
    private String targerUlr = "";
    private void sharePic(String shareTitle, String shareBookId, String sinaContent, String desc) {
        // Once a bitmap has been rendered, it is reused for later Sina shares of the same work
        // and no new BookPicView is drawn.
        if(sharePic != null) {
            dismissLoadingDialog();
            ShareUtils.shareUrl(this, SHARE_MEDIA.SINA, shareTitle, sinaContent, desc, targerUlr,
                    sharePic, "", onShareCompleteListener);
            return;
        }

        // No cached bitmap is available, so a new picture view has to be drawn first.
        share(shareTitle, desc, sinaContent);
    }


    /**
     * Builds a BookPicView of type 2 in single-chapter mode or type 1 in serial mode. It is added
     * to ll_createpic so that it is laid out and drawn. When drawing ends, the view is turned into
     * the bitmap that is both cached and shared to Sina.
     */
    private void share(final String shareTitle, final String desc, final String sinaContent) {
        createPicView = new BookPicView(this, book.getBid(), "",
                isChangeSingleList ? 2 : 1, new BookPicView.DrawListener() {
            @Override
            public void onDrawComplete() {
                dismissLoadingDialog();
                // A null bitmap leaves the cache empty and shares nothing, although the loading
                // dialog has already been dismissed.
                sharePic = createPicView.getBitmapByView();

                if(sharePic != null) {
                    // Hiding the container goes through runOnUiThread so that the view change
                    // happens on the UI thread, whichever thread calls onDrawComplete.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ll_createpic.setVisibility(View.GONE);
                        }
                    });

                    ShareUtils.shareUrl(BookManageActivity.this, SHARE_MEDIA.SINA, shareTitle,
                            sinaContent, desc, targerUlr, sharePic, "", onShareCompleteListener);
                }
            }
        });

        ll_createpic.addView(createPicView);
    }

    /**
     * Asks the server for the reward after a share. The type string follows the current mode, and
     * the platform is sent as its string form. The response is read by parsing the "data" field as
     * its own JSON object, then "add_fish_info" into AddFishInfo. Any failure along that chain
     * falls back to the plain success toast.
     */
    public void requestShareFish(final SHARE_MEDIA platform, String targetId) {


        new ShareApi().requestAfterShare(isChangeSingleList ? "singleBook" : "book", targetId, platform + "", new OnDataRequestListener<String>() {
            @Override
            public void onRequestDataSuccess(String data) {

                JSONObject jsonObject = null;
                AddFishInfo addFishInfoList = null;
                try {
                    jsonObject = new JSONObject(data);
                    String history_data = new JSONObject(jsonObject.getString("data")).getString("add_fish_info");
                    addFishInfoList = new Gson().fromJson(history_data, AddFishInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (addFishInfoList == null) {
                    CommonTools.showToast(BookManageActivity.this, getString(R.string.bookdetail_sharesuccess), true);
                    return;
                }

                // A null or non-numeric add_fish counts as 0. A value of 0 or less
                // falls back to the plain success toast.
                int addFish = 0;
                try {
                    addFish = Integer.parseInt(addFishInfoList.getAdd_fish());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (addFish > 0) {
                    // The reward amount is appended to the string. For example, an add_fish of "5"
                    // shows that text followed by 5.
                    CommonTools.showToast(BookManageActivity.this, getString(R.string.bookdetail_sharedaddfish) + addFish, true);
                } else {
                    CommonTools.showToast(BookManageActivity.this, getString(R.string.bookdetail_sharesuccess), true);
                }

            }

            @Override
            public void onRequestDataFailed(int errorCode, String error) {
            }

            @Override
            public void done() {
                dismissLoadingDialog();
            }
        });

    }

    // ===================guide===========================
    public void showGuide() {

        // The guide image belongs to the adapter and exists only once a row has provided it, so
        // the method returns early until then.
        if(adapter == null) return;
        if(adapter.getIv_guide_follow() == null) return;

        // The preference for the follow guide decides whether it is shown. Tapping the guide hides
        // it and stores false, so it is not shown again.
        boolean isShowGuide = GuidePreferenceUtils.getGuideData(this, GuidePreferenceUtils.GUIDE_BOOK_FOLLOW);
        if(isShowGuide) {
            adapter.getIv_guide_follow().setVisibility(View.VISIBLE);
            adapter.getIv_guide_follow().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.getIv_guide_follow().setVisibility(View.GONE);
                    GuidePreferenceUtils.updateGuideData(BookManageActivity.this, GuidePreferenceUtils.GUIDE_BOOK_FOLLOW, false);
                }
            });
        } else {
            adapter.getIv_guide_follow().setVisibility(View.GONE);
        }

    }

    // ===================guide===========================

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets ShareUtils release the share resources it holds for this activity.
        ShareUtils.onShareActivityDestory(this);
    }
}
