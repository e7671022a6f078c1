/*
 * Shows the downloaded chapters of one book, read from the local database and rendered natively,
 * with like, comment, share and a more-options menu backed by network APIs. initContentView reads
 * the book id, initView wires the views, and getChapterList loads the saved MyBook and its
 * downloaded chapters. getSelectChapter then picks the resume position and calls loadData, which
 * refreshes the previous/next bar and runs loadChapter. loadChapter saves the position, asks the
 * server for the like state and renders through initReader. Every action reads the shared
 * selectIndex into chapterList, so chapterList must be filled before any handler runs.
 */
package com.zalmelin.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bookend.activity.AddBookListActivity;
import com.app.booklibrary.reader.RichText;
import com.app.booklibrary.reader.RichTextView;
import com.app.booklibrary.reader.RichType;
import com.app.booklibrary.reader.spans.CustomQuoteSpan;
import com.app.booklibrary.utils.IOUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.adapter.LocalChapterReadAdapter;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.bean.MyBook;
import com.zalmelin.app.data.api.CommentApi;
import com.zalmelin.app.data.api.NewBookApi;
import com.zalmelin.app.data.api.ShareApi;
import com.zalmelin.app.data.api.ShieldApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.db.BookChapterDao;
import com.zalmelin.app.data.db.MyBookDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.AddFishInfo;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.tool.JsonParser;
import com.zalmelin.app.dialog.CommentInputDialog;
import com.zalmelin.app.dialog.ReportReasonDialog;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.interfac.OnShareCompleteListener;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.skinloader.utils.ResourceTransformUtils;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.JavaRequestParemUtils;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.ShareUtils;
import com.zalmelin.app.utils.SharedPreferencesUtils;
import com.zalmelin.app.view.BookPicView;
import com.zalmelin.app.view.ChapterMorePopupWindow;
import com.zalmelin.app.view.SharePopupWindow;
import com.zalmelin.app.view.explosionfield.Utils;
import com.zalmelin.app.widget.pullrecyclerview.OnRecyclerViewItemClickListener;
import com.zalmelin.app.widget.view.ObservableScrollView;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;
import com.zalmelin.app.utils.NumberUtil;
import com.engine.library.common.tools.CommonTools;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for back, more, the two chapter arrows, like, comment and share. The
 * same instance is also the object exposed to page script by initWebView.
 */
public class LocalChapterReadActivity extends BaseActivity implements View.OnClickListener {

    /**
     * bid comes from the launching intent and keys every DAO lookup and API call. targerUrl is
     * built in showShareWindow and read again by both Sina share paths.
     */
    private String bid,targerUrl;
    private WebView webView;
    private ObservableScrollView scrollView;
    private LinearLayout ll_bot, ll_chapter_change, ll_left_chapter, ll_right_chapter, ll_chapter_list;
    private RichTextView richTextView;

    private LocalChapterReadAdapter chapterAdapter;
    private RecyclerView chapter_recycler_view;

    private TextView tv_chapter_name, tv_right_chapter_name, tv_left_chapter_name, chaptername, author_say_begin, author_say_end;
    private NewBookApi bookApi = new NewBookApi();
    private List<BookChapter> chapterList = new ArrayList<>();
    /**
     * Positions in chapterList. selectIndex is the chapter on screen. previousIndex and nextIndex
     * are written only by getPNChapterView when the list holds more than one entry, and the arrow
     * clicks read them.
     */
    private int previousIndex, selectIndex, nextIndex;

    private RelativeLayout rl_like, rl_comment, rl_back;
    private ImageView more_iv;
    private TextView tv_like, tv_share;
    /**
     * -1 means the like state is unknown: a request is pending or the last one failed. Otherwise
     * it holds the server's 0 or 1. The like button does nothing while the value is -1.
     */
    private int isLike = -1;
    /**
     * Seeded from the chapter info response, then moved by one after each successful like or
     * unlike.
     */
    private int favCount = 0;
    private View bottom_view;
    /**
     * The activity itself, kept so anonymous callbacks can pass it to toasts and jumps.
     */
    private Context context = this;
    private LinearLayout ll_createpic;
    /**
     * Null when bid has no local row. The reading position is then not saved, and sharing and
     * commenting return early because book is also null.
     */
    private MyBook myBook = null;
    private Book book = null;
    private MyBookDao myBookDao;
    private BookChapterDao bookChapterDao;

    private SharePopupWindow sharePopupWindow;
    private BookPicView createPicView;

    /**
     * fpContent holds the first paragraph and fpImg the first pic tag body of the current chapter.
     * clickShare sends them as the description and picture URL. Both stay null until content has
     * been loaded, and only getChapter sets fpImg.
     */
    private String fpContent, fpImg;

    /**
     * The renderer from the last initReader call. setFontSize resizes through it and does nothing
     * while it is null.
     */
    private RichText richText;

    private CommentInputDialog replyDialog;


    /**
     * Views must be bound before getChapterList runs, because that method sets the title text and
     * notifies the adapter.
     */
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_local_chapter_layout);
        if (getIntent() != null) {
            bid = getIntent().getStringExtra("bid");
        }
        initView();
        getChapterList();
    }

    /**
     * Binds the views and attaches listeners. The chapter dropdown, the scroll-driven bottom bar
     * and the comment entry are set up here.
     */
    private void initView() {
        ll_chapter_list = findViewById(R.id.ll_chapter_list);
        chapter_recycler_view = findViewById(R.id.recycler_view);
        tv_chapter_name = findViewById(R.id.tv_chapter_name);
        rl_back = findViewById(R.id.rl_back);
        more_iv = findViewById(R.id.more_iv);
        richTextView = findViewById(R.id.rich_tv);
        chaptername = findViewById(R.id.chaptername);
        author_say_begin = findViewById(R.id.author_say_begin);
        author_say_end = findViewById(R.id.author_say_end);
        scrollView = findViewById(R.id.scrollView);
        ll_bot = findViewById(R.id.ll_bot);
        bottom_view = findViewById(R.id.bottom_view);
        ll_chapter_change = findViewById(R.id.ll_chapter_change);
        ll_left_chapter = findViewById(R.id.ll_left_chapter);
        tv_left_chapter_name = findViewById(R.id.tv_left_chapter_name);
        ll_right_chapter = findViewById(R.id.ll_right_chapter);
        tv_right_chapter_name = findViewById(R.id.tv_right_chapter_name);

        ll_left_chapter.setOnClickListener(this);
        ll_right_chapter.setOnClickListener(this);

        rl_like = findViewById(R.id.rl_like);
        tv_like = findViewById(R.id.tv_like);
        rl_comment = findViewById(R.id.rl_comment);
        ll_createpic = findViewById(R.id.ll_createpic);
        tv_share = findViewById(R.id.tv_share);

        rl_like.setOnClickListener(this);
        rl_comment.setOnClickListener(this);
        tv_share.setOnClickListener(this);

        // The adapter receives the same chapterList instance, so getChapterList can clear and
        // refill the list and then just notify the adapter.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        chapter_recycler_view.setLayoutManager(manager);
        chapterAdapter = new LocalChapterReadAdapter(this, chapterList);
        chapterAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener<BookChapter>() {
            @Override
            public void onClick(int position, BookChapter bookChapter) {
                // A tap in the dropdown makes that row current and loads it, then collapses the
                // list and restores the down arrow icon.
                selectIndex = position;
                loadData();
                ll_chapter_list.setVisibility(View.GONE);
                tv_chapter_name.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(LocalChapterReadActivity.this, R.mipmap.icon_arrows_down_small), null);
            }
        });
        chapter_recycler_view.setAdapter(chapterAdapter);

        tv_chapter_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title toggles the dropdown, and the arrow icon is swapped to match: down
                // when closed, up when open.
                if (ll_chapter_list.getVisibility() == View.VISIBLE) {
                    ll_chapter_list.setVisibility(View.GONE);
                    tv_chapter_name.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(LocalChapterReadActivity.this, R.mipmap.icon_arrows_down_small), null);
                } else {
                    ll_chapter_list.setVisibility(View.VISIBLE);
                    tv_chapter_name.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(LocalChapterReadActivity.this, R.mipmap.icon_arrows_up_small), null);
                }
            }
        });

        rl_back.setOnClickListener(this);
        more_iv.setOnClickListener(this);

        scrollView.setOnScollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView view, int x, int y, int oldx, int oldy) {
                // Scroll steps under 20 px are ignored so small jitters do not flip the bar. A
                // smaller y means the content moved back toward the top, so the bar is shown.
                if (Math.abs(y - oldy) < 20) return;
                if (y < oldy) {//向上滑动
                    showBottomBar();
                } else {//向下滑动
                    hintBottomBar();
                }
            }
        });
        findViewById(R.id.comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentDialog();
            }
        });
    }

    /**
     * Visibility is changed only when it differs, and bottom_view always follows ll_bot.
     */
    private void showBottomBar() {
        if (ll_bot.getVisibility() != View.VISIBLE) {
            ll_bot.setVisibility(View.VISIBLE);
            bottom_view.setVisibility(View.VISIBLE);
        }
    }

    private void hintBottomBar() {
        if (ll_bot.getVisibility() != View.GONE) {
            ll_bot.setVisibility(View.GONE);
            bottom_view.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the saved book, so book may be null, and sets the title from the book name. It then
     * replaces chapterList with the downloaded chapters and hands off to getSelectChapter.
     */
    private void getChapterList() {
        myBookDao = new MyBookDao(this);
        myBook = myBookDao.findBook(bid);
        book = myBook != null ? myBook.getBook() : null;

        if (null != myBook && myBook.getBook() != null) {
            tv_chapter_name.setText(myBook.getBook().getName());
        }

        bookChapterDao = new BookChapterDao(this);
        // Only downloaded chapters are listed, in DAO order. All indexes in this class are
        // positions in this list, not chapter ids.
        List<BookChapter> list = bookChapterDao.findDownLoadChapterByBookId(bid);
        chapterList.clear();
        chapterList.addAll(list);
        chapterAdapter.notifyDataSetChanged();

        getSelectChapter();
    }

    /**
     * Resumes at the saved chapter id. For example, a saved id of 57 found at position 4 gives
     * selectIndex 4. If the id is not in the list, selectIndex keeps its current value, 0 on first
     * load. loadData runs in every case.
     */
    private void getSelectChapter() {
        if (myBook != null && myBook.getChapterId() != -1) {
            for (int i = 0; i < chapterList.size(); i++) {
                if (chapterList.get(i).getId() == myBook.getChapterId()) {
                    selectIndex = i;
                    chapterAdapter.setIndex(selectIndex);
                    break;
                }
            }
        } else {
            selectIndex = 0;
            chapterAdapter.setIndex(selectIndex);
        }
        loadData();
    }

    /**
     * The previous/next bar must be computed before rendering, because the arrow indexes depend on
     * the new selectIndex.
     */
    private void loadData() {
        getPNChapterView();
        loadChapter();
    }

    /**
     * First resets both arrows to visible and clickable, then hides one at either end. With five
     * chapters: index 0 hides left and sets nextIndex 1; index 4 hides right and sets
     * previousIndex 3; index 2 sets 1 and 3. A list of zero or one entries hides the whole bar.
     */
    private void getPNChapterView() {
        ll_left_chapter.setVisibility(View.VISIBLE);
        ll_right_chapter.setVisibility(View.VISIBLE);

        ll_left_chapter.setClickable(true);
        ll_right_chapter.setClickable(true);

        if (chapterList.size() > 1) {
            ll_chapter_change.setVisibility(View.VISIBLE);
            for (int i = 0; i < chapterList.size(); i++) {
                if (selectIndex == i) {
                    if (i == 0) {
                        ll_left_chapter.setVisibility(View.INVISIBLE);
                        ll_left_chapter.setClickable(false);
                        nextIndex = i + 1;
                        // The label is the chapter's sort number and name. For example, sort 3 and
                        // name Rain give 第3章 Rain.
                        tv_right_chapter_name.setText("第" + chapterList.get(nextIndex).getSort() + "章 " + chapterList.get(nextIndex).getName());
                    } else if (i == (chapterList.size() - 1)) {
                        ll_right_chapter.setVisibility(View.INVISIBLE);
                        ll_right_chapter.setClickable(false);
                        previousIndex = i - 1;
                        tv_left_chapter_name.setText("第" + chapterList.get(previousIndex).getSort() + "章 " + chapterList.get(previousIndex).getName());
                    } else {
                        previousIndex = i - 1;
                        tv_left_chapter_name.setText("第" + chapterList.get(previousIndex).getSort() + "章 " + chapterList.get(previousIndex).getName());
                        nextIndex = i + 1;
                        tv_right_chapter_name.setText("第" + chapterList.get(nextIndex).getSort() + "章 " + chapterList.get(nextIndex).getName());
                    }
                }
            }
        } else {
            ll_chapter_change.setVisibility(View.GONE);
        }
    }

    /**
     * Enables JavaScript and DOM storage, and allows zoom without on-screen controls. The client
     * reloads every non-null URL into the same WebView and returns true, and it drops null URLs.
     * When a page finishes, it pushes the current global showSize through setReadConfig. The app
     * name and version are appended to the user agent.
     */
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            private boolean mLastLoadFailed = false;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) {
                    return true;
                }

                LogUtils.e("chapterDetail", "1111111111");
                webView.loadUrl(url);

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setReadConfig(ZalmelinApplication.showSize, -1);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " zalmelin" + AppUtils.getVersionName(this) + "android");
        // Exposes this activity to page script as zalmelinJs. Only methods marked
        // @JavascriptInterface, here getChapter, are reachable from the page.
        webView.addJavascriptInterface(this, "zalmelinJs");
    }

    /**
     * An empty list goes straight to initReader, which shows the failure toast. Otherwise it syncs
     * the adapter highlight and saves the chapter id in MyBook so the next open resumes here. It
     * then requests like state, scrolls to the top and renders.
     */
    private void loadChapter() {
        if (chapterList.isEmpty()) {
            initReader();
            return;
        }
        chapterAdapter.setIndex(selectIndex);
        if (myBook != null) {
            myBook.setChapterId(chapterList.get(selectIndex).getId());
            myBookDao.insertOrUpdate(myBook);
        }
        getChapterDetail(chapterList.get(selectIndex).getId() + "");
        scrollView.scrollTo(0, 0);
        initReader();
    }

    /**
     * isLike is reset to -1 before the request, so like taps are ignored until an answer arrives.
     * A null result returns false. On success the icon is chosen by is_like == 1. Any unsuccessful
     * end puts isLike back to -1.
     */
    private void getChapterDetail(String chapter_id) {
        isLike = -1;
        IonNetInterface.get().doRequest(JavaRequestParemUtils.getChapterSimpleInfo(chapter_id), new RequestListner<Chapter>(Chapter.class) {
            @Override
            public boolean onSuccess(Chapter result) throws Exception {
                if (result == null) return false;

                isLike = result.getIs_like();
                Drawable drawable = getResources().getDrawable(isLike == 1 ? R.mipmap.icon_like_on_40 : R.mipmap.icon_like_off_40);
                tv_like.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                favCount = result.getFav_count();
                tv_like.setText("喜欢");
                return true;
            }

            @Override
            public void onEnd(ResultMessage message) {
                super.onEnd(message);
                if (!message.isSuccess()) {
                    isLike = -1;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.more_iv:
                if (!AppUtils.isNetworkAvailable()) {
                    return;
                }
                showReportView();
                break;
            case R.id.ll_left_chapter:
                // The arrows reuse the indexes getPNChapterView computed for the chapter now
                // shown. Because the hidden arrow is not clickable, the end chapters cannot step
                // past the list.
                selectIndex = previousIndex;
                loadData();
                break;
            case R.id.ll_right_chapter:
                selectIndex = nextIndex;
                loadData();
                break;
            case R.id.rl_like:
                // Liking needs both a network connection and a known like state.
                if (!AppUtils.isNetworkAvailable() || isLike == -1) {
                    return;
                }
                favorite();
                break;
            case R.id.rl_comment:
                if (!AppUtils.isNetworkAvailable()) {
                    return;
                }
                // Opens the comment list for the whole book with bid and the mode value 1.
                JumpUtils.gotoCommentListActivity(this, bid, 1);
                break;
            case R.id.tv_share:
                if (!AppUtils.isNetworkAvailable()) {
                    return;
                }
                showShareWindow();
                break;
            default:
                break;
        }
    }

    /**
     * Returns at once without a book. The share link carries bid and the current chapter id as
     * query parameters. Each tag is wrapped in # signs, so tags A and B give #A##B#. The popup
     * click dismisses it and passes everything to clickShare, with fpContent as the description
     * and fpImg as the picture.
     */
    public void showShareWindow() {
        if (book == null) return;
        targerUrl = UrlAddress.SHARE_BASE_URL + "sharezj.php?bid=" + bid + "&cid=" + chapterList.get(selectIndex).getId();
        String tagText = "";
        if (book.getTags() != null) {
            for (int i = 0; i < book.getTags().size(); i++) {
                tagText += "#" + book.getTags().get(i).getName() + "#";
            }
        }
        String sinaContent = getString(R.string.share_content_hint8, book.getAuthor().getName(), book.getName(), "" + chapterList.get(selectIndex).getSort(), chapterList.get(selectIndex).getName(), tagText, targerUrl);
        final String shareTitle = "安利《" + book.getName() + "》 第" + chapterList.get(selectIndex).getSort() + "章 " + chapterList.get(selectIndex).getName() + "-" + book.getAuthor().getName() + "-白熊阅读";
        final String finalSinaContent = sinaContent;
        sharePopupWindow = new SharePopupWindow(this, bid, "chapter", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (book != null) {
                    sharePopupWindow.dismiss();
                    clickShare(v, targerUrl, shareTitle, bid, fpContent, finalSinaContent, fpImg);
                }
            }
        });
        sharePopupWindow.setFromTag("umeng_share_cancel_serialdetail");
        sharePopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        sharePopupWindow.showAtLocation((View) findViewById(R.id.view_main), Gravity.CENTER, 0, 0 -AppUtils.getNavigationBarSize(this).y);
        // Arms the one-shot flag, so only the first successful completion of this share asks for
        // the reward.
        isShareCompleteEndTag = true;
    }

    /**
     * Parses the reply in three steps: message, then the data string, then the add_fish_info
     * string read by Gson. Any parse error leaves result null and falls back to the plain success
     * toast. add_fish is read as an int with default 0; a value above 0, such as 5, is appended to
     * the reward toast. Failures are silent, and done always closes the loading dialog.
     */
    public void requestShareFish(SHARE_MEDIA share_media){
        new ShareApi().requestAfterShare("chapter", chapterList.get(selectIndex).getId()+"", share_media + "", new OnDataRequestListener<String>() {
            @Override
            public void onRequestDataSuccess(String message) {
                AddFishInfo result = null;
                try {
                    JSONObject jsonmessage = new JSONObject(message);
                    JSONObject jsonData = new JSONObject(jsonmessage.getString("data"));
                    String resultStr = jsonData.getString("add_fish_info");
                    result = new Gson().fromJson(resultStr, AddFishInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (result != null) {
                    int isAddFish = NumberUtil.toInt(result.getAdd_fish(), 0);
                    if (isAddFish > 0) {
                        CommonTools.showToast(context, getString(R.string.bookdetail_sharedaddfish) + isAddFish, true);
                    } else {
                        CommonTools.showToast(context, getString(R.string.bookdetail_sharesuccess), true);
                    }
                } else {
                    CommonTools.showToast(context, getString(R.string.bookdetail_sharesuccess), true);
                }

            }

            @Override
            public void onRequestDataFailed(int status, String errMsg) {

            }

            @Override
            public void done() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Set by showShareWindow and cleared on the first status 200 callback, so a repeated callback
     * cannot request the reward twice.
     */
    boolean isShareCompleteEndTag = false;
    private OnShareCompleteListener onShareCompleteListener = new OnShareCompleteListener() {
        @Override
        public void onShareComplete(SHARE_MEDIA share_media, int status) {
            // Status 200 counts as success. Any other status shows the failure toast whatever the
            // flag holds.
            if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
                sharePopupWindow.dismiss();
            }

            if (status == 200) {
                if (!isShareCompleteEndTag) return;
                isShareCompleteEndTag = false;
                requestShareFish(share_media);
                CommonTools.showToast(context, R.string.share_success, true);
            } else {
                CommonTools.showToast(context, getString(R.string.share_failed), false);
            }
        }
    };

    /**
     * Maps the tapped popup view to a platform. Each branch logs a share with 11 and a channel
     * code, then calls ShareUtils.shareUrl. Sina needs its client installed and supported and goes
     * through sharePic with a loading dialog. The picture option opens SharePicActivity with bid,
     * chapter id, content and the chapter type. The popup is closed at the end if it is still
     * showing.
     */
    private void clickShare(View v, String url, String title, String bid, String desc, String content, String picUrl) {
        switch (v.getId()) {
            case R.id.tv_wechat:
                AppUtils.sendUserShareLog(11, 1, chapterList.get(selectIndex).getId() + "", "");
                ShareUtils.shareUrl(this, SHARE_MEDIA.WEIXIN, title, content, desc, url, null, picUrl, onShareCompleteListener);
                break;
            case R.id.tv_frends:
                AppUtils.sendUserShareLog(11, 2, chapterList.get(selectIndex).getId() + "", "");
                ShareUtils.shareUrl(this, SHARE_MEDIA.WEIXIN_CIRCLE, title, content, desc, url, null, picUrl, onShareCompleteListener);
                break;
            case R.id.tv_qq:
                AppUtils.sendUserShareLog(11, 3, chapterList.get(selectIndex).getId() + "", "");
                ShareUtils.shareUrl(this, SHARE_MEDIA.QQ, title, content, desc, url, null, picUrl, onShareCompleteListener);
                break;
            case R.id.tv_qzone:
                AppUtils.sendUserShareLog(11, 4, chapterList.get(selectIndex).getId() + "", "");
                CommonTools.showToast(this, getString(R.string.share_intent_ing), true);
                ShareUtils.shareUrl(this, SHARE_MEDIA.QZONE, title, content, desc, url, null, picUrl, onShareCompleteListener);
                break;
            case R.id.tv_sina:
                AppUtils.sendUserShareLog(11, 0, chapterList.get(selectIndex).getId() + "", "");
                boolean installed = UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.SINA);
                if (installed && UMShareAPI.get(this).isSupport(this, SHARE_MEDIA.SINA)) {
                    showLoadingDialog();
                    showToast("正在跳转，请稍候...", true);
                    sharePic(title, bid, content, desc);
                } else {
                    dismissLoadingDialog();
                    showToast(getString(R.string.member_sina_install), false);
                }
                break;
            case R.id.tv_pic:
                Intent intent = new Intent(this, SharePicActivity.class);
                intent.putExtra("bid", bid);
                intent.putExtra("cid", chapterList.get(selectIndex).getId() + "");
                intent.putExtra("sinaContent", content);
                intent.putExtra("key-int", SharePicActivity.TYPE_CHAPTER);

                startActivity(intent);
                break;
            default:
                break;
        }
        if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
            sharePopupWindow.dismiss();
        }
    }

    /**
     * Bitmap kept from the first Sina share so later Sina shares skip redrawing. onDestroy
     * recycles it.
     */
    private Bitmap sharePic = null;

    //新浪微博跳转
    private void sharePic(String title, String bid, String content, String desc) {
        // With a cached bitmap it shares at once with an empty picture URL. Otherwise share
        // renders a new one first.
        if (sharePic != null) {
            dismissLoadingDialog();
            ShareUtils.shareUrl(this, SHARE_MEDIA.SINA, title, content, desc, targerUrl, sharePic, "", onShareCompleteListener);
        } else {
            share(title, desc, content);
        }
    }

    /**
     * The BookPicView is added to ll_createpic so it can lay out and draw. When drawing completes,
     * the bitmap is captured, cached and shared, and the container is hidden on the UI thread. If
     * capture returns null, only the loading dialog is closed.
     */
    private void share(String title, String desc, String content) {
        createPicView = new BookPicView(this, bid, "", 1, new BookPicView.DrawListener() {
            @Override
            public void onDrawComplete() {
                dismissLoadingDialog();
                sharePic = createPicView.getBitmapByView();
                if (sharePic != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ll_createpic.setVisibility(View.GONE);
                        }
                    });

                    ShareUtils.shareUrl(LocalChapterReadActivity.this, SHARE_MEDIA.SINA, title, content, desc, targerUrl, sharePic, "", onShareCompleteListener);
                }
            }
        });
        ll_createpic.addView(createPicView);
    }

    /**
     * The open more-options popup. setReadConfig reads it to refresh the popup's font controls
     * after a change.
     */
    private ChapterMorePopupWindow showReportView;

    /**
     * Builds the more-options popup. Most actions first check the network and toast err_network
     * when it is down.
     */
    private void showReportView() {
        showReportView = new ChapterMorePopupWindow(this, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.rl_shield:
                        if (!AppUtils.isNetworkAvailable()) {
                            showToast(getString(R.string.err_network), false);
                            return;
                        }
                        showReportView.dismiss();
                        // Shields the whole book by bid.
                        new ShieldApi().requestCreateShieldBook(bid, new OnDataRequestListener<String>() {

                            @Override
                            public void onRequestDataSuccess(String message) {
                                showToast(getString(R.string.bookdetail_shieldsuccess), true);
                            }

                            @Override
                            public void onRequestDataFailed(int status, String errMsg) {
                                // Status -50 opens a one-button dialog whose button has an empty
                                // handler. Status -45 toasts the server's message. Other failure
                                // statuses show nothing.
                                if (status == -50) {
                                    SimpleDialog addShieldDialog = new SimpleDialog(LocalChapterReadActivity.this);
                                    addShieldDialog.setTitle(getString(R.string.bookdetail_cannotaddshield)).setContent(getString(R.string.bookdetail_shieldlimit)).setPositiveButton(
                                            getString(R.string.confirm), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                }
                                            });
                                    if (!addShieldDialog.isShowing()) {
                                        addShieldDialog.show();
                                    }
                                }

                                if (status == -45) {
                                    CommonTools.showToast(LocalChapterReadActivity.this, errMsg, false);
                                }
                            }

                            @Override
                            public void done() {
                                // done closes the popup again whatever the outcome.
                                showReportView.dismiss();
                            }
                        });
                        break;
                    case R.id.rl_report:
                        if (!AppUtils.isNetworkAvailable()) {
                            showToast(getString(R.string.err_network), false);
                            return;
                        }
                        showReportView.dismiss();
                        new ReportReasonDialog(LocalChapterReadActivity.this, "book", bid, showReportView).show();
                        break;
                    case R.id.rl_download:
                        if (!AppUtils.isNetworkAvailable()) {
                            showToast(getString(R.string.err_network), false);
                            return;
                        }
                        if (showReportView.isShowing()) {
                            showReportView.dismiss();
                        }
                        // The DAO may be null here, so it is created on demand. The book row is
                        // reread from the database before the download jump.
                        if (myBookDao == null)
                            myBookDao = new MyBookDao(LocalChapterReadActivity.this);
                        MyBook mBook = myBookDao.findBook(bid);
                        JumpUtils.goDownload(context, mBook);
                        break;
                    case R.id.rl_add_list:
                        if (!AppUtils.isNetworkAvailable()) {
                            showToast(getString(R.string.err_network), false);
                            return;
                        }
                        showReportView.dismiss();
                        // The result comes back in onActivityResult under
                        // REQUEST_ADDBOOKLISTSUCCESS.
                        startActivityForResult(new Intent(LocalChapterReadActivity.this, AddBookListActivity.class).putExtra("key-id", bid).putExtra("fromTag", "chapter"), REQUEST_ADDBOOKLISTSUCCESS);
                        break;
                    case R.id.rl_detail:
                        if (!AppUtils.isNetworkAvailable()) {
                            showToast(getString(R.string.err_network), false);
                            return;
                        }
                        showReportView.dismiss();
                        JumpUtils.gotoBookDetail(LocalChapterReadActivity.this, 1, bid, "");
                        break;
                    // The mark toggles only run the network check here and do nothing more.
                    case R.id.ck_show_mark:
                    case R.id.tv_show_mark:
                        if (!AppUtils.isNetworkAvailable()) {
                            showToast(getString(R.string.err_network), false);
                            return;
                        }
                        break;
                    case R.id.iv_sub:
                        if (!AppUtils.isNetworkAvailable()) {
                            showToast(getString(R.string.err_network), false);
                            return;
                        }
                        // The size moves by one from the global value. For example, 16 becomes 15
                        // on minus or 17 on plus. The local size changes only after the server
                        // accepts it. The plus branch sends the request without a network check.
                        setReadConfig(ZalmelinApplication.showSize - 1, -1);
                        break;
                    case R.id.iv_add:
                        setReadConfig(ZalmelinApplication.showSize + 1, -1);
                        break;
                    default:
                        break;
                }
            }
        });
        showReportView.setAnimationStyle(R.style.mypopwindow_anim_style);
        showReportView.showAtLocation((View) findViewById(R.id.view_main), Gravity.CENTER, 0, 0 -AppUtils.getNavigationBarSize(this).y);
    }

    /**
     * -1 for showSize means keep the local size. Every shown call passes -1 for showMark. A
     * loading dialog covers the request. On success, a real size is stored in
     * ZalmelinApplication.showSize, applied to the renderer, and the popup's controls are
     * refreshed. On failure the size is left unchanged.
     */
    private void setReadConfig(final int showSize, final int showMark) {
        IonNetInterface.get().doRequest(JavaRequestParemUtils.setReadConfig(showSize, showMark), new RequestListner<String>(String.class) {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onEnd(ResultMessage message) {
                dismissLoadingDialog();
                if (message.isSuccess()) {
                    LogUtils.e("readConfig", "更改成功： show_size = " + showSize + " showmark = " + showMark);
                    if (showSize != -1) {
                        ZalmelinApplication.showSize = showSize;

                        setFontSize(ZalmelinApplication.showSize);
                    }
                    if (showReportView != null) {
                        showReportView.initReadConfig();
                    }
                }
            }
        });
    }

    /**
     * A no-op before the first initReader call.
     */
    public void setFontSize(int fontSize) {
        if (richText != null)
            richText.setTextSize(fontSize);
    }

    /**
     * Disables the like button until done re-enables it, which blocks repeat taps. isLike 1 takes
     * the unlike branch; 0 takes the like branch, because onClick already filters out -1. Both
     * branches call the same API with the current chapter id. On success each flips isLike and the
     * icon and moves favCount by one. The isFinishing checks keep callbacks from touching views
     * after the activity finishes.
     */
    public void favorite() {
        rl_like.setEnabled(false);
        if (isLike == 1) {// 取消喜欢
            bookApi.favorite("", chapterList.get(selectIndex).getId() + "", new BaseAPI.ResponseResultListener<ResponseResult>() {
                @Override
                public void onRequestDataSuccess(boolean success, ResponseResult result) {
                    if (isFinishing()) return;
                    isLike = 0;
                    Drawable drawable = getResources().getDrawable(isLike == 1 ? R.mipmap.icon_like_on_40 : R.mipmap.icon_like_off_40);
                    tv_like.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    favCount--;
                    tv_like.setText("喜欢");
                }

                @Override
                public void done() {
                    if (isFinishing()) return;
                    rl_like.setEnabled(true);
                }

                @Override
                public void onRequestDataFailed(int status, String errMsg) {
                    if (isFinishing()) return;
                    // Only a failed unlike shows a toast. A failed like returns silently.
                    CommonTools.showToast(LocalChapterReadActivity.this, R.string.unfavorite_failed, false);
                }
            });

        } else {// 喜欢
            bookApi.favorite("", chapterList.get(selectIndex).getId() + "", new BaseAPI.ResponseResultListener<ResponseResult>() {

                @Override
                public void onRequestDataSuccess(boolean success, ResponseResult result) {
                    if (isFinishing()) return;
                    isLike = 1;

                    Drawable drawable = getResources().getDrawable(isLike == 1 ? R.mipmap.icon_like_on_40 : R.mipmap.icon_like_off_40);
                    tv_like.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    favCount++;
                    tv_like.setText("喜欢");
                }

                @Override
                public void done() {
                    if (isFinishing()) return;
                    rl_like.setEnabled(true);
                }

                @Override
                public void onRequestDataFailed(int status, String errMsg) {
                    if (isFinishing()) return;
                }
            });
        }
    }

    /**
     * Page script calls this to get the current chapter as JSON: num, name, author_say,
     * author_say_position, audit, content and show_size. An empty list gives a toast and null.
     * Content is read from the chapter file on first use and cached in the BookChapter. It also
     * refreshes fpContent and fpImg for sharing.
     */
    @JavascriptInterface
    public String getChapter() {
        LogUtils.e("getChapter", "getChapter start");
        if (chapterList.size() == 0){
            showToast("获取章节失败", false);
            return null;
        }
        BookChapter bookChapter = chapterList.get(selectIndex);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("num", bookChapter.getSort());
            jsonObject.put("name", bookChapter.getName());
            jsonObject.put("author_say", bookChapter.getAuthorSay());
            jsonObject.put("author_say_position", bookChapter.getAuthorSayType());
            jsonObject.put("audit", bookChapter.getAudit());
            if (TextUtils.isEmpty(bookChapter.getContent())) {
                bookChapter.setContent(IOUtil.getFileString(bookChapter.getFilepath(), IOUtil.charset));
            }

            if (!TextUtils.isEmpty(bookChapter.getContent())) {
                // indexOf gives -1 with no newline and 0 when the content starts with one, and
                // both cases keep the whole text. For example, "Intro\nBody" yields "Intro".
                int textStart = bookChapter.getContent().indexOf("\n");
                // no line break: the whole content is the first paragraph
                if (textStart <= 0) {
                    fpContent = bookChapter.getContent();
                } else {
                    fpContent = bookChapter.getContent().substring(0, textStart);
                }
            }
            // The non-greedy pattern matches only the first tag, and its body becomes fpImg, so
            // "<pic>a.jpg</pic>" gives "a.jpg". Without a match, fpImg keeps its previous value.
            Pattern mPattern = Pattern.compile("<pic>.+?</pic>");
            Matcher mMatcher = mPattern.matcher(bookChapter.getContent());
            if (mMatcher.find()) {
                fpImg = bookChapter.getContent().substring(mMatcher.start(), mMatcher.end()).replace("<pic>", "").replace("</pic>", "");
            }

            jsonObject.put("content", bookChapter.getContent());
            // show_size here comes from SharedPreferences, not from ZalmelinApplication.showSize.
            jsonObject.put("show_size", SharedPreferencesUtils.getReadShowSize(ZalmelinApplication.getContext()));
        }catch (JSONException e){
            e.printStackTrace();
        }
        String chapterStr = jsonObject.toString();
        LogUtils.e("getChapter", "chapterStr = " + chapterStr);
        return chapterStr;
    }

    /**
     * Renders the current chapter: the title label, the author note, and the body with pic tags
     * removed. An empty list gives a toast and draws nothing. Content is read from the chapter
     * file on first use and cached, as in getChapter.
     */
    public void initReader(){
        if (chapterList.size() == 0){
            showToast("获取章节失败", false);
            return;
        }
        BookChapter bookChapter = chapterList.get(selectIndex);

        chaptername.setText(String.format("第%d章 %s", bookChapter.getSort(), bookChapter.getName()));

        // When the author-say type gives true through Boolean.valueOf, the note shows plainly
        // after the text. Otherwise it shows before the text, wrapped in a quote span.
        if (Boolean.valueOf(bookChapter.getAuthorSayType())) {
            author_say_begin.setVisibility(View.GONE);
            author_say_end.setText(bookChapter.getAuthorSay());
            author_say_end.setVisibility(View.VISIBLE);
        } else {
            SpannableStringBuilder ssb = new SpannableStringBuilder(bookChapter.getAuthorSay());
            // The span covers the whole note, with sizes converted from dp by Utils.dp2Px and a
            // themed color.
            ssb.setSpan(new CustomQuoteSpan(Utils.dp2Px(2), ResourceTransformUtils.getColor(R.color.color_e0e5e8_707376), Utils.dp2Px(10)), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            author_say_begin.setText(ssb);
            author_say_begin.setVisibility(View.VISIBLE);
            author_say_end.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(bookChapter.getContent())) {
            bookChapter.setContent(IOUtil.getFileString(bookChapter.getFilepath(), IOUtil.charset));
        }

        if (!TextUtils.isEmpty(bookChapter.getContent())) {
            int textStart = bookChapter.getContent().indexOf("\n");
            // no line break: the whole content is the first paragraph
            if (textStart <= 0) {
                fpContent = bookChapter.getContent();
            } else {
                fpContent = bookChapter.getContent().substring(0, textStart);
            }
        }

        // The non-greedy removal strips each tag on its own, so "a<pic>x</pic>b<pic>y</pic>c"
        // becomes "abc". Indentation is on when is_indent is 1, and the size comes from the global
        // showSize. The returned renderer is kept for setFontSize.
        richText = RichText.from(bookChapter.getContent().replaceAll("<pic>.*?</pic>", ""))
                .type(RichType.zalmelin)
                .noImage(true)
                .setMarkWindow(false)
                .setIndentation(bookChapter.getIs_indent() == 1)
                .setTextSize(ZalmelinApplication.showSize)
                .into(richTextView);

    }

    /**
     * Every result goes to ShareUtils first so the share SDK gets its callbacks. The add-to-list
     * toast shows only when result data is present.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareUtils.onShareActivityResult(this, requestCode, resultCode, data);
        LogUtil.d(getClass(), "requestCode:" + requestCode + ",resultCode:" + resultCode);

        if (data == null) return;

        if (requestCode == REQUEST_ADDBOOKLISTSUCCESS) {
            showToast(getString(R.string.bookdetail_addlistsuccess), true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Releases the share SDK, then recycles the cached Sina bitmap and clears it so no recycled
     * bitmap stays referenced.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareUtils.onShareActivityDestory(this);
        LogUtils.e("SDKDebug", PublishBookDetailActivity.class.getName() + " onDestroy");

        if (sharePic != null && !sharePic.isRecycled()) {
            sharePic.recycle();
            sharePic = null;
        }
        System.gc();
    }

    private void showNoNet() {
        CommonTools.showToast(this, R.string.err_network, false);
    }

    /**
     * 显示发表评论对话框
     */
    private void showCommentDialog() {
        // Needs a book and a selectIndex inside the list. The BookChapter is turned into a Chapter
        // through a JSON round trip, and cid is set from the chapter id. The send handler rejects
        // empty text and posts the trimmed comment with the book bid and the review chapter id
        // from the dialog.
        if (book == null || chapterList == null ||  selectIndex > (chapterList.size() - 1)) return;

        BookChapter chapter = chapterList.get(selectIndex);
        if (chapter == null) return;

        Chapter temp = JsonParser.getObjectByJson(JsonParser.getJsonString(chapter), Chapter.class);
        if (temp == null) return;
        temp.setCid(chapter.getId() + "");

        replyDialog = CommentInputDialog.get().newInstance(this, book, 2,
                temp, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String content = replyDialog.getCommentContent();
                        if (TextUtils.isEmpty(content)) {
                            CommonTools.showToast(context, R.string.notice_title_conent_empty, false);
                            return;
                        }
                        showLoadingDialog();
                        // Send is disabled to block double submits. Success and failure re-enable
                        // it, while done only closes the loading dialog.
                        replyDialog.send.setEnabled(false);
                        MobclickAgent.onEvent(context, "comment_sendacomment");
                        new CommentApi().requestDoBookComment(book.getBid(),
                                content.trim(), replyDialog.getReviewChapterId(), new OnDataRequestListener<String>() {
                                    @Override
                                    public void done() {
                                        if (isFinishing()) return;
                                        dismissLoadingDialog();
                                    }

                                    @Override
                                    public void onRequestDataFailed(int status, String errMsg) {
                                        if (isFinishing()) return;
                                        replyDialog.send.setEnabled(true);
                                        request_failed(status, errMsg);
                                    }

                                    private void request_failed(final int status, final String errMsg) {
                                        String err_string = errMsg;
                                        if (!AppUtils.isNetworkAvailable()) {
                                            err_string = getResources().getString(R.string.err_network);
                                        }
                                        replyDialog.showToast(err_string, false);
                                    }

                                    @Override
                                    public void onRequestDataSuccess(String json) {
                                        if (isFinishing()) return;
                                        AddFishInfo addfishInfo = null;
                                        try {
                                            // The data object is read through Gson as AddFishInfo.
                                            // Its fish text becomes the toast; if the JSON fails
                                            // to parse, the default comment-success string is
                                            // used.
                                            JSONObject data = new JSONObject(json).getJSONObject("data");
                                            String dataStr = data == null ? "" : data.toString();
                                            addfishInfo = new Gson().fromJson(dataStr, AddFishInfo.class);
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }

                                        replyDialog.send.setEnabled(true);
                                        replyDialog.dismiss();
                                        if (addfishInfo != null) {
                                            CommonTools.showToast(context, addfishInfo.getFish(), true);
                                        } else {
                                            CommonTools.showToast(context, getString(R.string.bookdetail_commentsuccess), true);
                                        }
                                    }
                                });
                    }
                });
        replyDialog.show2(getSupportFragmentManager(), "tag");
    }

    /**
     * Request code for the add-to-list screen, matched in onActivityResult.
     */
    public static final int REQUEST_ADDBOOKLISTSUCCESS = 0xD4;
}
