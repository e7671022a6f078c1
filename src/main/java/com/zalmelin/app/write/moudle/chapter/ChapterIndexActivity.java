/*
 * Shows the chapter list of one serialized book and lets the user reorder the view, delete or
 * reschedule a chapter, open a chapter as an editable draft, and share a chapter. The book id
 * comes from the intent, and the list is fetched from WriteApi on first setup, on every resume, on
 * pull-to-refresh and after a delete. Each fetch is parsed from the response's history data and
 * copied into dataList, which the adapter shows. The sort button's Boolean tag decides whether
 * that list appears as received or reversed. Sharing starts in showShareWindow, which records the
 * chapter and builds the link that clickShare, sharePic and share reuse, while one shared listener
 * reports the outcome and then asks the server for any reward.
 */
package com.zalmelin.app.write.moudle.chapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.booklibrary.utils.IOUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BaseActivity;
import com.zalmelin.app.activity.CreateChapterActivity;
import com.zalmelin.app.activity.SharePicActivity;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.data.api.NewBookApi;
import com.zalmelin.app.data.api.ShareApi;
import com.zalmelin.app.data.api.WriteApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.AddFishInfo;
import com.zalmelin.app.data.model.ChapterDraft;
import com.zalmelin.app.interfac.OnShareCompleteListener;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.FileUtil;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.ShareUtils;
import com.zalmelin.app.view.BookPicView;
import com.zalmelin.app.view.CommonChosePopupWindow;
import com.zalmelin.app.view.SharePopupWindow;
import com.zalmelin.app.view.explosionfield.ExplosionField;
import com.zalmelin.app.write.moudle.chapter.adapter.ChapterIndexAdapter;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;
import com.zalmelin.app.write.moudle.write.SelectPickerActivity;
import com.zalmelin.app.utils.NumberUtil;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class ChapterIndexActivity extends BaseActivity {
    private TextView title;
    private LinearLayout ll_createpic;
    private SwipeRefreshLayout refresh_layout;
    private ImageView drag, sort;
    private ListView listView;
    private View emptyView;
    private ExplosionField mExplosionField;
    private ChapterIndexAdapter adapter;
    /**
     * Filled from the "bid" extra; an empty value makes initContentView finish before any view is
     * looked up.
     */
    private String bookId = "";
    /**
     * The same list instance handed to the adapter; request() and requestNoData() change its
     * contents in place and then notify, rather than assigning a new list.
     */
    private List<Chapter> dataList = new ArrayList<>();

    // 分享相关
    private boolean isShareCompleteEndTag = false; // 是否分享完毕也就是设置成true并弹出分享成功的提示
    /**
     * Rebuilt on each showShareWindow call so its click handler captures that call's title and
     * text.
     */
    private SharePopupWindow sharePopupWindow;
    /**
     * Taken from the intent or filled later by getBookInfo; while it is null, showShareWindow does
     * nothing.
     */
    private Book book;
    /**
     * The chapter last passed to showShareWindow; clickShare, share and requestShareFish read it
     * afterwards.
     */
    private Chapter chapter;
    /**
     * Called by the share library for every channel that goes through ShareUtils.shareUrl; it
     * always hides the loading dialog and the share window first.
     */
    private OnShareCompleteListener onShareCompleteListener = new OnShareCompleteListener() {
        @Override
        public void onShareComplete(SHARE_MEDIA share_media, int status) {
            dismissLoadingDialog();
            if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
                sharePopupWindow.dismiss();
            }
            if (status == 200) {
                // The flag is set only when the share window opens and is cleared below, so a
                // second success callback for the same window neither repeats the reward request
                // nor shows the toast twice.
                if (!isShareCompleteEndTag) {
                    return;
                }
                // 分享成功
                isShareCompleteEndTag = false;
                requestShareFish(share_media, book.getBid());
                CommonTools.showToast(ChapterIndexActivity.this, R.string.share_success, true);
                refresh_layout.setRefreshing(true);
            } else {
                CommonTools.showToast(ChapterIndexActivity.this, getString(R.string.share_failed), false);
            }
        }
    };

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chapter_index);
        // Attached before the bookId check, so it is attached even when the activity finishes at
        // once.
        mExplosionField = ExplosionField.attach2Window(this);
        emptyView = findViewById(R.id.empty_view);
        bookId = getIntent().getStringExtra("bid");
        book = getIntent().getParcelableExtra("book");
        if (TextUtils.isEmpty(bookId)) {
            finish();
            return;
        }

        title = (TextView) findViewById(R.id.title);
        ll_createpic = (LinearLayout) findViewById(R.id.ll_createpic);
        refresh_layout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        listView = (ListView) findViewById(R.id.listview);
        sort = (ImageView) findViewById(R.id.sort);
        drag = (ImageView) findViewById(R.id.drag);
        adapter = new ChapterIndexAdapter(this, dataList);
        listView.setAdapter(adapter);
        // True means the list is shown in the order the server returned; false means it is shown
        // reversed.
        sort.setTag(true);
        // setListener also shows the loading dialog and sends the first request, and onResume
        // sends another.
        setListener();

        if (book == null) { // 如果没有book实体类，去服务器请求一次，因为分享的时候需要用到书名和作者等信息
            getBookInfo();
        }
    }

    private void getBookInfo(){
        NewBookApi newBookApi = new NewBookApi();
        // Failures are ignored, so book stays null and sharing silently does nothing until a later
        // detail call succeeds.
        newBookApi.getNewBookDetail(bookId, false, new NewBookApi.BookRequestListener() {
            @Override
            public void onRequestBookFailed(int error, String msg) {

            }

            @Override
            public void onBookDetailSuccess(Book getBook) {
                if (getBook != null) {
                    book = getBook;
                }
            }
            @Override
            public void onRequestChaptersSuccess(List<Chapter> list) {
            }
            @Override
            public void onRequestChaptersFailed(int error, String msg) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to this screen, so changes made in the manager, editor or time
        // picker appear here.
        showLoadingDialog();
        request();
    }

    private void setListener() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the tag before sort() reads it, so sort() picks the icon for the new
                // state.
                sort.setTag(!((boolean) sort.getTag()));
                sort();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // The whole list comes in one response, so paging is turned off.
        refresh_layout.setmHasLoadMore(false);
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                request();
            }

            @Override
            public void onLoadMore() {

            }
        });
        drag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.onEvent("managebooklist_chapter_delete");
                Intent intent = new Intent(ChapterIndexActivity.this,
                        ChapterManagerActivity.class);
                // The manager screen receives the id under "bookId", not the "bid" key this screen
                // reads.
                intent.putExtra("bookId", bookId);
                startActivity(intent);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LogUtils.e("CHAPTER_INDEX", "getScrollY() :" + getScrollY());
                // The floating title appears once the list has scrolled more than 44 dp, for
                // example 340 px against 44 dp converted to pixels for the screen.
                if (getScrollY() > DisplayUtil.dpToPx(44.0F)) {
                    title.setVisibility(View.VISIBLE);
                } else {
                    title.setVisibility(View.GONE);
                }
            }
        });
        showLoadingDialog();
        request();
    }

    /**
     * Estimates the list's scroll offset in pixels by assuming every row is as tall as the first
     * visible one; with no rows laid out it returns 0.
     */
    public int getScrollY() {
        View c = listView.getChildAt(0);
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int top = c.getTop();
        // Example: first visible position 3, row height 100 px, and that row's top at -40 gives 40
        // + 3 * 100 = 340.
        return -top + firstVisiblePosition * c.getHeight();
    }


    /**
     * Reverses dataList in place each time it is called, so it toggles the order. It relies on the
     * tag already holding the new state, and the icon shows down when the tag is false and up when
     * it is true.
     */
    private void sort() {
        StatisticsUtil.onEvent("managebooklist_chapter_drag");
        if (!(boolean) sort.getTag()) {
            sort.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_nav_rank_down));
        } else {
            sort.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_nav_rank_up));
        }
        Collections.reverse(dataList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Fetches the book's chapters and replaces dataList. A null or empty result goes to
     * requestNoData, and a failure keeps the old list and shows the server message.
     */
    private void request() {
        WriteApi bookApi = new WriteApi();
        bookApi.getMySerialChapter(bookId, new BaseAPI.ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean isCache, ResponseResult result) {
                List<Chapter> dataList = null;
                try {
                    // A null history value becomes the text "null", which Gson turns into a null
                    // list, so it reaches requestNoData below like malformed JSON does.
                    dataList = new Gson().fromJson(result.getHistory_data() + "", new TypeToken<List<Chapter>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (dataList == null) {  // 数据有误认为没有作品
                    requestNoData();
                    return;
                }
                // An empty list is treated the same way as unparsable data.
                if (dataList.size() == 0) {
                    requestNoData();
                    return;
                }
                emptyView.setVisibility(View.GONE);
                ChapterIndexActivity.this.dataList.clear();
                ChapterIndexActivity.this.dataList.addAll(dataList);
                // Fresh data arrives in server order, so when the reversed view is active sort()
                // reverses it once more and keeps what the user chose.
                if ((boolean) sort.getTag()) {
                    adapter.notifyDataSetChanged();
                } else {
                    sort();
                }
            }

            @Override
            public void onRequestDataFailed(int errorCode, String msg) {
                CommonTools.showToast(ChapterIndexActivity.this, msg, false);
            }

            @Override
            public void done() {
                dismissLoadingDialog();
                refresh_layout.setRefreshing(false);
                refresh_layout.setLoadingMore(false);
            }
        });
    }

    /**
     * Loads one chapter, writes its body to a draft file, and opens CreateChapterActivity with the
     * draft marked as an update. The loading dialog shown here is cleared in done().
     */
    public void getChapterContent(String cid) {
        showLoadingDialog();
        WriteApi bookApi = new WriteApi();
        bookApi.getChapterContent(cid, new BaseAPI.ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean isCache, ResponseResult result) {
                ChapterDraft cd = new Gson().fromJson(result.getData() + "",
                        ChapterDraft.class);
                // A null draft leaves the user on this screen with no message.
                if (cd == null) {
                    return;
                }
                cd.setUpdate(true);
                // The current time in milliseconds becomes both the draft file name and the id the
                // editor gets, so each opening writes a new file.
                cd.setContentPathId(System.currentTimeMillis() + "");
                Intent intent = new Intent(ChapterIndexActivity.this,
                        CreateChapterActivity.class);
                try {
                    // If saving fails, the editor is not opened and a toast reports it.
                    FileUtil.saveFile(cd.getContent() + "",
                            IOUtil.getDraftPath(ChapterIndexActivity.this)
                                    + cd.getContentPathId());// 保存草稿
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonTools.showToast(ChapterIndexActivity.this, "章节内容保存失败", false);
                    return;
                }
                // The body is cleared before the draft goes into the intent, so only the saved
                // file carries the text.
                cd.setContent("");
                intent.putExtra("chapterDraft", cd);
                startActivity(intent);
            }

            @Override
            public void onRequestDataFailed(int errorCode, String msg) {
            }

            @Override
            public void done() {
                dismissLoadingDialog();
            }
        });
    }

    private void requestNoData() {
        // Network callbacks can arrive after the user leaves, so views are left alone once the
        // activity is finishing.
        if (isFinishing()) {
            return;
        }
        dataList.clear();
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(View.VISIBLE);
        // Marks the refresh layout as having no more data when the list is empty.
        if (refresh_layout != null)
            refresh_layout.setHasNoMoreData();
    }

    // 分享相关
    private Bitmap sharePic = null;
    /**
     * The chapter link built in showShareWindow, used for every channel and for copying.
     */
    String targerUlr;
    public void showShareWindow(Chapter chapter){
        // A cached picture belongs to one chapter object, so choosing a different chapter drops it
        // and the Sina path draws a new one.
        if (this.chapter != chapter) {
            sharePic = null;
        }
        this.chapter = chapter;
        // The chapter is recorded even when book is still null, but no window opens in that case.
        if(book == null)
            return;
        // 点击分享
        final String shareTitle;
        String shareTags = "";
        // Each tag is wrapped as #name# and the results are joined, so tags A and B give "#A##B#"
        // and no tags give an empty string.
        for (int index = 0; index < book.getTags().size(); index++) {
            shareTags += "#" + book.getTags().get(index).getName() + "#";
        }
        targerUlr = UrlAddress.SHARE_BASE_URL + "sharelz.php?bid="
                + book.getBid() + "&cid=" + chapter.getCid();
        final String sinaContent = getString(R.string.share_content_hint7, book
                .getAuthor().getName(), book.getName(), shareTags, targerUlr);

        // The title wraps the chapter name in book-title marks and adds the author and a fixed
        // suffix.
        shareTitle = "安利《" + chapter.getName() + "》-" + book.getAuthor().getName() + "-白熊阅读";
        sharePopupWindow = new SharePopupWindow(ChapterIndexActivity.this, chapter.getCid(),
                "chapter", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopupWindow.dismiss();
                clickShare(v, shareTitle, book.getBid(), book.getDescription(),
                        sinaContent, book.getCover());
            }
        });
        sharePopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Centred on the main view, with a y offset equal to minus the navigation bar height,
        // which lifts it by that height.
        sharePopupWindow.showAtLocation((View) findViewById(R.id.view_main), Gravity.CENTER,
                0, 0 - AppUtils.getNavigationBarSize(ChapterIndexActivity.this).y);
        // Lets the next successful share callback count; see onShareComplete.
        isShareCompleteEndTag = true;
    }

    /**
     * Sends the share to the channel whose view id was clicked. The two text parameters are the
     * book description (share_content) and the text built for Sina (sinaContent), and they are
     * passed to ShareUtils in that order.
     */
    private void clickShare(View v, String shareTitle, String bid, String share_content,
                            String sinaContent, String cover) {
        // 分享 复制 创建图片
        switch (v.getId()) {
            case R.id.tv_wechat: // 微信
                AppUtils.sendUserShareLog(11, 1, chapter.getCid(), "");
                ShareUtils.shareUrl(ChapterIndexActivity.this, SHARE_MEDIA.WEIXIN,
                        shareTitle, sinaContent, share_content, targerUlr, null, cover,
                        onShareCompleteListener);
                break;
            case R.id.tv_frends: // 朋友圈
                AppUtils.sendUserShareLog(11, 2, chapter.getCid(), "");
                ShareUtils.shareUrl(ChapterIndexActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE,
                        shareTitle, sinaContent, share_content, targerUlr, null, cover,
                        onShareCompleteListener);
                break;
            case R.id.tv_qq: // QQ
                AppUtils.sendUserShareLog(11, 3, chapter.getCid(), "");
                ShareUtils.shareUrl(ChapterIndexActivity.this, SHARE_MEDIA.QQ, shareTitle,
                        sinaContent, share_content, targerUlr, null, cover,
                        onShareCompleteListener);
                break;
            case R.id.tv_qzone: // QQ空间
                AppUtils.sendUserShareLog(11, 4, chapter.getCid(), "");
                // Only the QQ space channel shows this notice before handing off.
                CommonTools.showToast(ChapterIndexActivity.this, getString(R.string.share_intent_ing), true);
                ShareUtils.shareUrl(ChapterIndexActivity.this, SHARE_MEDIA.QZONE,
                        shareTitle, sinaContent, share_content, targerUlr, null, cover,
                        onShareCompleteListener);
                break;
            // Picture sharing runs in its own screen and never reaches onShareCompleteListener, so
            // no reward request follows it.
            case R.id.tv_pic: // 图片分享
                Intent picIntent = new Intent(this, SharePicActivity.class);
                picIntent.putExtra("bid", bid);
                picIntent.putExtra("cid", chapter.getCid());
                picIntent.putExtra("sinaContent", sinaContent);
                picIntent.putExtra("key-int", 6);
                startActivity(picIntent);
                break;
            case R.id.tv_sina: // 新浪分享
                AppUtils.sendUserShareLog(11, 0, chapter.getCid(), "");
                // Sina goes through a drawn picture, and it starts only when the client is
                // installed and supported; otherwise the user is told to install it.
                if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.SINA) && UMShareAPI.get(this).isSupport(this, SHARE_MEDIA.SINA)) {
                    showLoadingDialog();
                    showToast("正在跳转，请稍候...", true);
                    // Arguments are passed by position, so sharePic's share_content receives
                    // sinaContent and its imageUrl receives the book description.
                    sharePic(shareTitle, bid, sinaContent, share_content);
                } else {
                    dismissLoadingDialog();
                    showToast(getString(R.string.member_sina_install), false);
                }
                break;
            case R.id.tv_copy: // 复制内容
                AppUtils.copy(targerUlr);
                CommonTools.showToast(ChapterIndexActivity.this,
                        getString(R.string.contenthascopy), true);
                break;
        }
        // Dismisses the window again in case it is still showing.
        if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
            sharePopupWindow.dismiss();
        }
    }
    /**
     * The view that draws the share picture; onDrawComplete reads its bitmap.
     */
    private BookPicView createPicView;
    /**
     * 分享图片
     */
    private void sharePic(String shareTitle, String bid, String share_content,
                          String imageUrl) {
        // A bitmap cached for the same chapter is shared at once; otherwise share() draws one
        // first.
        if (sharePic != null) {
            dismissLoadingDialog();
            ShareUtils.shareUrl(ChapterIndexActivity.this, SHARE_MEDIA.SINA, shareTitle,
                    share_content, imageUrl, targerUlr, sharePic, "",
                    onShareCompleteListener);
            return;
        }
        share(shareTitle, imageUrl, share_content);
    }

    /**
     * Draws the share picture by putting a BookPicView into ll_createpic so it is laid out, then
     * shares the bitmap to Sina when drawing ends. Here desc holds the book description and
     * sinaContent holds the Sina text.
     */
    private void share(final String shareTitle, final String desc, final String sinaContent) {
        createPicView = new BookPicView(this, book.getBid(), chapter.getCid(), 6,
                new BookPicView.DrawListener() {

                    @Override
                    public void onDrawComplete() {
                        dismissLoadingDialog();
                        // The bitmap is kept in sharePic so a later Sina share of the same chapter
                        // skips drawing.
                        sharePic = createPicView.getBitmapByView();
                        // If no bitmap comes back, nothing is shared and the container stays on
                        // screen.
                        if (sharePic != null) {
                            // The callback may run off the main thread, so hiding the container is
                            // posted to it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ll_createpic.setVisibility(View.GONE);
                                }
                            });
                            ShareUtils.shareUrl(ChapterIndexActivity.this, SHARE_MEDIA.SINA,
                                    shareTitle, sinaContent, desc, targerUlr,
                                    sharePic, "", onShareCompleteListener);
                        }
                    }
                });
        ll_createpic.setVisibility(View.VISIBLE);
        // Clears any earlier picture view so the container holds only one.
        ll_createpic.removeAllViews();
        ll_createpic.addView(createPicView);
    }

    /**
     * Reports a finished share of the current chapter to the server and shows either the reward
     * count or a plain success toast; failures are ignored.
     */
    public void requestShareFish(SHARE_MEDIA share_media, String bookId) {
        ShareApi shareApi = new ShareApi();
        // Without a recorded chapter an empty id is sent.
        shareApi.requestAfterShare("chapter", chapter != null ? chapter.getCid() : "", share_media + "", new OnDataRequestListener<String>() {
            @Override
            public void onRequestDataSuccess(String data) {
                AddFishInfo addFishInfo = null;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The "data" field is read as text and parsed again before add_fish_info is
                    // taken from it; any parse error leaves addFishInfo null and falls through to
                    // the plain toast.
                    JSONObject secondObject = new JSONObject(jsonObject.getString("data"));
                    String add_fish_info = secondObject.getString("add_fish_info");
                    addFishInfo = new Gson().fromJson(add_fish_info, AddFishInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (addFishInfo != null) {
                    // The reward text is turned into an int that defaults to 0, so a missing or
                    // non-numeric value also gives the plain toast.
                    int add_fish = NumberUtil.toInt(addFishInfo.getAdd_fish(), 0);
                    if (add_fish > 0) {
                        CommonTools.showToast(ChapterIndexActivity.this, getString(R.string.bookdetail_sharedaddfish)
                                + add_fish, true);
                        return;
                    }
                }
                CommonTools.showToast(ChapterIndexActivity.this, getString(R.string.bookdetail_sharesuccess), true);
            }

            @Override
            public void onRequestDataFailed(int errorCode, String msg) {
            }

            @Override
            public void done() {
                dismissLoadingDialog();
            }
        });
    }

    // 删除章节
    private void requestDeleteChapter(String chapterId) {
        WriteApi writeApi = new WriteApi();
        writeApi.deleteChapter(chapterId, new BaseAPI.ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean isCache, ResponseResult result) {
                CommonTools.showToast(ChapterIndexActivity.this, getString(R.string.delete_success), true);
                // The reload's done() later hides the dialog that showPopupWindow opened before
                // the delete.
                showLoadingDialog();
                request();
            }
            @Override
            public void onRequestDataFailed(int errorCode, String msg) {
                // On failure the list is not reloaded and the dialog is hidden here, since done()
                // does nothing.
                showToast(msg, false);
                dismissLoadingDialog();
            }

            @Override
            public void done() {

            }
        });
    }

    private CommonChosePopupWindow chosePopupWindow;
    /**
     * Offers two actions for one chapter. Index 0 opens the picker to change its scheduled publish
     * time, and index 1 deletes it.
     */
    public void showPopupWindow(final String chapterId){
        // An empty id opens no menu.
        if(TextUtils.isEmpty(chapterId))
            return;
        chosePopupWindow = new CommonChosePopupWindow(this, new String[]{"修改定时发布时间","删除章节"},
                new CommonChosePopupWindow.OnChosePopWindowClickListener() {
                    @Override
                    public void click(int i) {
                        switch (i){
                            case 0:
                                Intent intent = new Intent(ChapterIndexActivity.this, SelectPickerActivity.class);
                                intent.putExtra("cid", chapterId);
                                startActivity(intent);
                                break;
                            case 1:
                                showLoadingDialog();
                                requestDeleteChapter(chapterId);
                                break;
                        }
                    }

                    @Override
                    public void clickCancel() {

                    }
                });
        chosePopupWindow.show(findViewById(R.id.view_main));
    }

    /**
     * 将结果转交给分享组件处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results to the share library so its completion callbacks, including
        // onShareCompleteListener, can fire.
        ShareUtils.onShareActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the share library release what it holds for this activity.
        ShareUtils.onShareActivityDestory(this);
    }
}
