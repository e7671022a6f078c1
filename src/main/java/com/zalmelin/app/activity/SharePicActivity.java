/*
 * Builds a shareable picture card for one piece of content, chosen by the int extra "key-int", and
 * lets the user send it to a social platform or save it as a JPEG. initParmas picks the card view
 * and the id extra for the type. requestShareContent then fetches the content and passes it
 * through a ShareViewModel LiveData to the card, while requestShareData fills share_tv with reward
 * text. On a platform tap or the save button, getBitmapByView captures the card, and zoomImg
 * scales it to 800 px wide on screens wider than 800 px. A successful share comes back through
 * onShareCompleteListener, which calls requestShareFish to show the reward toast.
 */
package com.zalmelin.app.activity;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.api.CommunityPostService;
import com.zalmelin.app.api.CommunityService;
import com.zalmelin.app.api.ShareService;
import com.zalmelin.app.api.SocietyService;
import com.zalmelin.app.bean.PostBean;
import com.zalmelin.app.bean.SocietyBean;
import com.zalmelin.app.bean.community.PostReplyItemBean;
import com.zalmelin.app.data.api.ShareApi;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.AddFishInfo;
import com.zalmelin.app.interfac.OnShareCompleteListener;
import com.zalmelin.app.model.ShareBookendMode;
import com.zalmelin.app.model.ShareChapterMode;
import com.zalmelin.app.model.ShareCommentMode;
import com.zalmelin.app.model.ShareSerialMode;
import com.zalmelin.app.model.ShareSingleMode;
import com.zalmelin.app.model.ShareViewModel;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DevUtils;
import com.zalmelin.app.utils.ShareUtils;
import com.zalmelin.app.view.ShareBookView;
import com.zalmelin.app.view.ShareBookendView;
import com.zalmelin.app.view.ShareChapterView;
import com.zalmelin.app.view.ShareMarkView;
import com.zalmelin.app.view.SharePostCommentView;
import com.zalmelin.app.view.SharePostView;
import com.zalmelin.app.view.ShareSingleView;
import com.zalmelin.app.view.ShareSocietyView;
import com.zalmelin.app.view.ViewBitmapSave;
import com.engine.library.common.tools.CommonTools;
import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class SharePicActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Share types read from the "key-int" extra. In initParmas each one picks a card view, an id
     * extra, a log number and a string type; a value with no case (such as the default 0) adds no
     * card, and requestShareContent then does nothing.
     */
    public static final int TYPE_PUBLISH = 1;
    public static final int TYPE_SINGLE = 2;
    public static final int TYPE_COMMENT = 3;
    public static final int TYPE_MARK = 4;
    public static final int TYPE_BOOKLIST = 5;
    public static final int TYPE_CHAPTER = 6;
    public static final int TYPE_SOCIETY = 7;
    public static final int TYPE_POST_COMMENT = 8;
    public static final int TYPE_POST = 9;

    private Bitmap bitmap;
    private WebView wb_content;
    private TextView tv_sina, tv_qzone, tv_qq, tv_wechat, tv_frends, share_tv;
    private TextView titlebar_right_tv;
    private ImageButton titlebar_left_ib;
    private FrameLayout content;
    /**
     * Stays "" when no type matches; getStringExtra returns null when the chosen extra is absent,
     * so it can also be null.
     */
    private String shareId = "";
    /**
     * Passed as the first argument of AppUtils.sendUserShareLog on every platform tap.
     */
    private int shareLogType;
    /**
     * Sent to ShareApi in both reward requests, and compared with "booklist" to pick the reward
     * string.
     */
    private String shareStrType = "";
    private String shareUrl = "";
    /**
     * Null when the extra is absent; it is passed as the text for every platform, not only Sina.
     */
    private String sinaContent = "";
    private boolean isComplete = false;
    /**
     * Guards only the Sina button against a second tap; only the completion callback for SINA sets
     * it back to true.
     */
    private boolean shareComplete = true;
    /**
     * Holds the throttled save-button subscription made in initListener, and is disposed in
     * onDestroy.
     */
    private Disposable dispose;
    /**
     * Defaults to 0 when the intent has no "key-int" extra; onClick compares it with TYPE_COMMENT.
     */
    private int share_type;
    private ShareViewModel viewModel;
    PostBean postBean;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // The order matters: initParmas uses content, viewModel and share_tv, so initView must run
        // first; it also starts the network requests whose results need the card that initParmas
        // adds.
        setContentView(R.layout.activity_sharepic);
        initView();
        initParmas();
        initWebInfo();
        initListener();
    }

    private void initView() {
        findViewById(R.id.top_bar_line).setVisibility(View.GONE);
        content = findViewById(R.id.content);
        titlebar_left_ib = findViewById(R.id.titlebar_left_ib);
        titlebar_right_tv = findViewById(R.id.titlebar_right_tv);
        tv_sina = findViewById(R.id.tv_sina);
        tv_qzone = findViewById(R.id.tv_qzone);
        tv_qq = findViewById(R.id.tv_qq);
        tv_wechat = findViewById(R.id.tv_wechat);
        tv_frends = findViewById(R.id.tv_frends);
        share_tv = findViewById(R.id.share_tv);
        tv_sina.setOnClickListener(this);
        tv_qzone.setOnClickListener(this);
        tv_qq.setOnClickListener(this);
        tv_wechat.setOnClickListener(this);
        tv_frends.setOnClickListener(this);
        // The right title text becomes the save-to-storage button, wired to the throttled handler
        // in initListener.
        titlebar_left_ib.setImageResource(R.mipmap.icon_nav_cancel);
        titlebar_right_tv.setText("保存到本地");
        titlebar_right_tv.setVisibility(View.VISIBLE);
        // Scoped to this activity, so every LiveData used by requestShareContent comes from this
        // one model.
        viewModel = ViewModelProviders.of(SharePicActivity.this).get(ShareViewModel.class);
    }

    private void initParmas() {
        Intent intent = getIntent();
        if (intent != null) {
            // With the default 0, no case below matches and the content frame stays empty.
            share_type = intent.getIntExtra("key-int", 0);
            sinaContent = intent.getStringExtra("sinaContent");
            String params = "?token=" + UserDao.getCurrentUser().getToken() + "&type=" + share_type;
            switch (share_type) {
                case TYPE_PUBLISH:
                    shareId = intent.getStringExtra("bid");
                    shareLogType = 8;
                    shareStrType = "book";
                    // Each case clears the frame before adding its card, so the card is always
                    // child 0; every later lookup reads getChildAt(0).
                    content.removeAllViews();
                    content.addView(new ShareBookView(this));
                    break;
                case TYPE_SINGLE:
                    shareId = intent.getStringExtra("bid");
                    shareLogType = 6;
                    shareStrType = "singleBook";
                    content.removeAllViews();
                    content.addView(new ShareSingleView(this));
                    break;
                case TYPE_COMMENT:
                    shareId = intent.getStringExtra("rwid");
                    shareLogType = 9;
                    shareStrType = "comment";
                    content.removeAllViews();
                    // Comment and mark sharing both use ShareMarkView and, in requestShareContent,
                    // the same request and LiveData.
                    content.addView(new ShareMarkView(this));
                    break;
                case TYPE_MARK:
                    shareId = intent.getStringExtra("markId");
                    shareLogType = 10;
                    shareStrType = "mark";
                    content.removeAllViews();
                    content.addView(new ShareMarkView(this));
                    break;
                case TYPE_BOOKLIST:
                    shareId = intent.getStringExtra("booklistId");
                    shareLogType = 15;
                    shareStrType = "booklist";
                    content.removeAllViews();
                    content.addView(new ShareBookendView(this));
                    break;
                case TYPE_SOCIETY:
                    shareId = intent.getStringExtra("societyId");
                    shareLogType = 17;
                    shareStrType = "group";
                    content.removeAllViews();
                    content.addView(new ShareSocietyView(this));
                    break;
                case TYPE_CHAPTER:
                    String bid = intent.getStringExtra("bid");
                    shareId = intent.getStringExtra("cid");
                    shareLogType = 12;
                    shareStrType = "chapter";
                    content.removeAllViews();
                    content.addView(new ShareChapterView(this));
                    break;

                case TYPE_POST_COMMENT:
                    shareId = intent.getStringExtra("replyId");
                    shareLogType = 18;
                    shareStrType = "postReply";
                    content.removeAllViews();
                    content.addView(new SharePostCommentView(this));
                    break;
                case TYPE_POST:
                    shareId = intent.getStringExtra("postId");
                    shareLogType = 19;
                    shareStrType = "post";
                    content.removeAllViews();
                    content.addView(new SharePostView(this));
                    break;

            }
            // The third argument, the platform, is empty for this call.
            requestShareContent(share_type, shareId);
            // Runs for every intent, including one whose type matched no case, with shareStrType
            // and shareId as left above.
            requestShareData(shareStrType, shareId, "");

        }
    }

    /**
     * 根据分享类型和shareId取出相应的分享实体
     * type分享类型
     * shareId 内容id
     */
    public void requestShareContent(int type, String shareId) {
        // Each case makes two steps. The response is posted to its LiveData only while child 0 is
        // the matching card type, and an observer bound to this activity's lifecycle checks the
        // card again before refreshing it. postValue hands the value to the main thread, so the
        // card is touched only there. Each call adds one more observer.
        switch (type) {
            case TYPE_BOOKLIST:
                RxHelper.doPost(RetrofitManager.create(ShareService.class).shareBookend(shareId), new RxResponseCallBack<ShareBookendMode>() {
                    @Override
                    public void onSuccess(ShareBookendMode data) {
                        if (content.getChildCount() > 0 && (content.getChildAt(0) instanceof ShareBookendView)) {
                            viewModel.getBookendModeMutableLiveData().postValue(data);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        // Error handling is left to the base RxResponseCallBack; the card keeps
                        // its empty state.
                        super.onError(errorCode, errorMessage);
                    }
                });

                viewModel.getBookendModeMutableLiveData().observe(this, new Observer<ShareBookendMode>() {
                    @Override
                    public void onChanged(@Nullable ShareBookendMode shareBookendMode) {
                        if (content.getChildCount() > 0) {
                            View view = content.getChildAt(0);
                            if (view instanceof ShareBookendView) {
                                ((ShareBookendView) view).refreshView(shareBookendMode);
                            }
                        }
                    }
                });
                break;
            case TYPE_COMMENT:// 评论分享
                // Comment sharing uses the rwid extra as shareId.
                RxHelper.doPost(RetrofitManager.create(ShareService.class).shareComment(shareId), new RxResponseCallBack<ShareCommentMode>() {
                    @Override
                    public void onSuccess(ShareCommentMode data) {
                        if (content.getChildCount() > 0 && content.getChildAt(0) instanceof ShareMarkView) {
                            viewModel.getCommentModeMutableLiveData().postValue(data);
                        }

                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        super.onError(errorCode, errorMessage);
                    }
                });
                viewModel.getCommentModeMutableLiveData().observe(this, new Observer<ShareCommentMode>() {
                    @Override
                    public void onChanged(@Nullable ShareCommentMode shareCommentMode) {
                        if (content.getChildCount() > 0) {
                            View view = content.getChildAt(0);
                            if (view instanceof ShareMarkView) {
                                ((ShareMarkView) view).refreshView(shareCommentMode);
                            }
                        }
                    }
                });
                break;
            case TYPE_POST_COMMENT:
                // No onError override here, so failures get only the base callback's handling.
                RxHelper.doPost(RetrofitManager.create(CommunityPostService.class).getReplyDetail(shareId), new RxResponseCallBack<PostReplyItemBean>() {
                    @Override
                    public void onSuccess(PostReplyItemBean data) {
                        if (content.getChildCount() > 0 && content.getChildAt(0) instanceof SharePostCommentView) {
                            viewModel.getPostCommentModeMutableLiveData().postValue(data);
                        }
                    }
                });
                viewModel.getPostCommentModeMutableLiveData().observe(this, new Observer<PostReplyItemBean>() {
                    @Override
                    public void onChanged(@Nullable PostReplyItemBean data) {
                        if (content.getChildCount() > 0) {
                            View view = content.getChildAt(0);
                            if (view instanceof SharePostCommentView) {
                                ((SharePostCommentView) view).update(data);
                            }
                        }
                    }
                });
                break;
            case TYPE_POST:
                // shareId must be a decimal integer string, because Integer.parseInt throws on
                // null or non-numeric input before any request is made.
                RxHelper.doPost(RetrofitManager.create(CommunityService.class).getPostInfo(Integer.parseInt(shareId)), new RxResponseCallBack<PostBean>() {
                    @Override
                    public void onSuccess(PostBean data) {
                        // A null body is not posted here or for chapters; the other cases post
                        // whatever arrives, and their observers pass it on to the card.
                        if (content.getChildCount() > 0 && content.getChildAt(0) instanceof SharePostView && data != null) {
                            viewModel.getPostModeMutableLiveData().postValue(data);
                        }
                    }
                });
                viewModel.getPostModeMutableLiveData().observe(this, new Observer<PostBean>() {
                    @Override
                    public void onChanged(@Nullable PostBean data) {
                        if (content.getChildCount() > 0) {
                            View view = content.getChildAt(0);
                            if (view instanceof SharePostView) {
                                ((SharePostView) view).refreshView(data);
                            }
                        }
                    }
                });
                break;

            case TYPE_PUBLISH:// 书籍分享
                RxHelper.doPost(RetrofitManager.create(ShareService.class).shareBook(shareId), new RxResponseCallBack<ShareSerialMode>() {
                    @Override
                    public void onSuccess(ShareSerialMode data) {
                        if (content.getChildCount() > 0 && content.getChildAt(0) instanceof ShareBookView) {
                            viewModel.getSerialModeMutableLiveData().postValue(data);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        super.onError(errorCode, errorMessage);
                    }
                });
                viewModel.getSerialModeMutableLiveData().observe(this, new Observer<ShareSerialMode>() {
                    @Override
                    public void onChanged(@Nullable ShareSerialMode shareSerialMode) {
                        // Only this observer and those for chapter and single also check content
                        // for null.
                        if (content != null && content.getChildCount() > 0) {
                            View view = content.getChildAt(0);
                            if (view instanceof ShareBookView) {
                                ((ShareBookView) view).refreshView(shareSerialMode,null);
                            }
                        }
                    }
                });
                break;
            case TYPE_CHAPTER:// 章节分享
                RxHelper.doPost(RetrofitManager.create(ShareService.class).shareChapter(shareId), new RxResponseCallBack<ShareChapterMode>() {
                    @Override
                    public void onSuccess(ShareChapterMode data) {
                        if (content.getChildCount() > 0 && content.getChildAt(0) instanceof ShareChapterView && data != null) {
                            viewModel.getChapterModeMutableLiveData().postValue(data);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        super.onError(errorCode, errorMessage);
                    }
                });
                viewModel.getChapterModeMutableLiveData().observe(this, new Observer<ShareChapterMode>() {
                    @Override
                    public void onChanged(@Nullable ShareChapterMode shareChapterMode) {
                        if (content != null && content.getChildCount() > 0) {
                            View view = content.getChildAt(0);
                            if (view instanceof ShareChapterView) {
                                ((ShareChapterView) view).refreshView(shareChapterMode,null);
                            }
                        }
                    }
                });
                break;
            case TYPE_SINGLE:// 短故事分享
                RxHelper.doPost(RetrofitManager.create(ShareService.class).shareShort(shareId), new RxResponseCallBack<ShareSingleMode>() {
                    @Override
                    public void onSuccess(ShareSingleMode data) {
                        if (content.getChildCount() > 0 && content.getChildAt(0) instanceof ShareSingleView) {
                            viewModel.getSingleModeMutableLiveData().postValue(data);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        super.onError(errorCode, errorMessage);
                    }
                });
                viewModel.getSingleModeMutableLiveData().observe(this, new Observer<ShareSingleMode>() {
                    @Override
                    public void onChanged(@Nullable ShareSingleMode shareSingleMode) {
                        if (content != null && content.getChildCount() > 0) {
                            View view = content.getChildAt(0);
                            if (view instanceof ShareSingleView) {
                                ((ShareSingleView) view).refreshView(shareSingleMode,null);
                            }
                        }
                    }
                });
                break;
            case TYPE_MARK:
                // Mark sharing calls the same shareComment endpoint as comments, with the markId,
                // and fills the same comment LiveData.
                RxHelper.doPost(RetrofitManager.create(ShareService.class).shareComment(shareId), new RxResponseCallBack<ShareCommentMode>() {
                    @Override
                    public void onSuccess(ShareCommentMode data) {
                        if (content.getChildCount() > 0 && content.getChildAt(0) instanceof ShareMarkView) {
                            viewModel.getCommentModeMutableLiveData().postValue(data);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        super.onError(errorCode, errorMessage);
                    }
                });
                viewModel.getCommentModeMutableLiveData().observe(this, new Observer<ShareCommentMode>() {
                    @Override
                    public void onChanged(@Nullable ShareCommentMode shareCommentMode) {
                        if (content.getChildCount() > 0) {
                            View view = content.getChildAt(0);
                            if (view instanceof ShareMarkView) {
                                ((ShareMarkView) view).refreshView(shareCommentMode);
                            }
                        }
                    }
                });
                break;
            case TYPE_SOCIETY:
                RxHelper.doPost(RetrofitManager.create(SocietyService.class).getSocietyContent(shareId, "1"), new RxResponseCallBack<SocietyBean>() {
                    @Override
                    public void onSuccess(SocietyBean data) {
                        if (content.getChildCount() > 0 && content.getChildAt(0) instanceof ShareSocietyView) {
                            viewModel.getSocietyModeMutableLiveData().postValue(data);
                        }
                    }
                });
                viewModel.getSocietyModeMutableLiveData().observe(this, new Observer<SocietyBean>() {
                    @Override
                    public void onChanged(@Nullable SocietyBean data) {
                        if (content.getChildCount() > 0) {
                            View view = content.getChildAt(0);
                            if (view instanceof ShareSocietyView) {
                                ((ShareSocietyView) view).setSocietyData(data);
                            }
                        }

                    }
                });
                break;
        }

    }

    /**
     * 获取分享信息，显示分享可得的鱼干
     *
     * @param shareType     分享类型
     * @param shareResource 分享id
     * @param type          分享的平台
     */
    public void requestShareData(String shareType, String shareResource, String type) {
        // A new ShareApi is made for each request; nothing is kept between calls.
        ShareApi api = new ShareApi();
        api.requestShareInfo(shareType, shareResource, type, new OnDataRequestListener<String>() {
            @Override
            public void onRequestDataSuccess(String data) {
                // Both counts stay 0 when parsing fails, so the text below is then formatted with
                // zeros.
                int add_fish_rest = 0, add_real_fish = 0;
                AddFishInfo addFishInfo = null;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The reward sits two "data" levels deep: the outer "data" text is parsed
                    // again, then its own "data", then "add_fish_info" is read and mapped by Gson.
                    JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                    JSONObject jsonObject2 = new JSONObject(jsonObject1.getString("data"));
                    String add_fish = jsonObject2.getString("add_fish_info");
                    Gson gson = new Gson();
                    addFishInfo = gson.fromJson(add_fish, AddFishInfo.class);
                    add_fish_rest = addFishInfo.getRest_count();
                    add_real_fish = addFishInfo.getSet_fish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Both branches set the same text, so what is shown depends only on shareType, not
                // on the remaining count.
                if (addFishInfo != null && add_fish_rest > 0) {
                    if ("booklist".equals(shareType)) {
                        // Booklists use the fish string and every other type the hot string; both
                        // take the real fish amount first and the remaining count second, for
                        // example "3" and "2".
                        share_tv.setText(getString(R.string.other_sharesuccessaddfish, add_real_fish + "", add_fish_rest + ""));
                    } else {
                        share_tv.setText(getString(R.string.other_sharesuccessaddhot, add_real_fish + "", add_fish_rest + ""));
                    }
                    // Removes that fixed phrase from the formatted text, if present, before it is
                    // shown.
                    share_tv.setText(share_tv.getText().toString().replace("，还可以为作品增加温度哦", ""));
                } else {
                    if ("booklist".equals(shareType)) {
                        share_tv.setText(getString(R.string.other_sharesuccessaddfish, add_real_fish + "", add_fish_rest + ""));
                    } else {
                        share_tv.setText(getString(R.string.other_sharesuccessaddhot, add_real_fish + "", add_fish_rest + ""));
                    }
                    share_tv.setText(share_tv.getText().toString().replace("，还可以为作品增加温度哦", ""));
                }

            }

            @Override
            public void onRequestDataFailed(int errorCode, String msg) {
                // A failed request shows fixed text instead of server values.
                share_tv.setText("分享成功+5小鱼干");
            }

            @Override
            public void done() {

            }
        });
    }

    /**
     * Called from the share callback after a successful share; the platform is sent as its string
     * form.
     */
    public void requestShareFish(String shareType, String shareResource, SHARE_MEDIA type) {
        ShareApi api = new ShareApi();
        api.requestAfterShare(shareType, shareResource, type + "", new OnDataRequestListener<String>() {
            @Override
            public void onRequestDataSuccess(String data) {
                AddFishInfo addFishInfo = null;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                    // Unlike requestShareData, this response nests add_fish_info only one "data"
                    // level deep.
                    String add_fish = jsonObject1.getString("add_fish_info");
                    Gson gson = new Gson();
                    addFishInfo = gson.fromJson(add_fish, AddFishInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (addFishInfo != null) {
                    // add_fish arrives as a string. A non-numeric value counts as zero.
                    int add_real_fish = 0;
                    try {
                        // For example "3" becomes 3 and the toast reads the shared-add-fish string
                        // followed by 3.
                        add_real_fish = Integer.parseInt(addFishInfo.getAdd_fish());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (add_real_fish > 0) {
                        showToast(getString(R.string.bookdetail_sharedaddfish) + add_real_fish, true);
                        return;
                    }
                }
                // Reached when the response has no reward info, failed to parse, or gave zero or
                // less.
                showToast(getString(R.string.bookdetail_sharesuccess), true);
            }

            @Override
            public void onRequestDataFailed(int errorCode, String msg) {
            }

            @Override
            public void done() {
                // Closes the loading dialog, which onShareComplete also closes.
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Returns null when the frame is empty or child 0 does not implement ViewBitmapSave; onClick
     * and the save handler both treat null as failure.
     */
    public Bitmap getBitmapByView() {
        if (content != null && content.getChildCount() > 0) {
            View view = content.getChildAt(0);
            if (view != null && view instanceof ViewBitmapSave) {
                ViewBitmapSave viewBitmapSave = (ViewBitmapSave) view;
                return viewBitmapSave.viewShot();
            }
        }
        return null;
    }

    /**
     * Hold the latest capture and its scaled copy from the last platform tap.
     */
    private Bitmap originBitmap = null;
    private Bitmap zoomBitmap = null;

    @Override
    public void onClick(View v) {
        // A fresh capture is taken on every platform click, so it shows the card as it is now.
        originBitmap = getBitmapByView();
        // Starts as the original, so on screens up to 800 px wide the full-size capture is shared.
        zoomBitmap = originBitmap;
        if (originBitmap != null) {
            // The threshold uses screen width, but zoomImg scales by the bitmap width; for
            // example, on a 1080 px screen a 1080 px capture is scaled to 800 px.
            if (DevUtils.getScreenWidth() <= 800) {
                zoomBitmap = originBitmap;
            } else {
                zoomBitmap = zoomImg(originBitmap);
            }
        }
        // No capture means no card, so the tap does nothing: nothing is logged, shared or tracked.
        if (zoomBitmap == null) {
            return;
        }
        String mobEvent = "";
        switch (v.getId()) {
            case R.id.tv_sina:
                // Only Sina is blocked until its callback returns; the other platforms can be
                // tapped again at once.
                if (!shareComplete) {
                    return;
                }
                shareComplete = false;
                // Each platform passes its own code as the second argument: Sina 0, WeChat 1,
                // Moments 2, QQ 3, QZone 4.
                AppUtils.sendUserShareLog(shareLogType, 0, shareId, "");
                ShareUtils.sharePic(SharePicActivity.this, zoomBitmap, SHARE_MEDIA.SINA, sinaContent, onShareCompleteListener);
                mobEvent = "ShareWeibo";
                break;
            case R.id.tv_qzone:
                // QZone leaves mobEvent empty, so it never sends a statistics event.
                AppUtils.sendUserShareLog(shareLogType, 4, shareId, "");
                ShareUtils.sharePic(SharePicActivity.this, zoomBitmap, SHARE_MEDIA.QZONE, sinaContent, onShareCompleteListener);
                break;
            case R.id.tv_qq:
                AppUtils.sendUserShareLog(shareLogType, 3, shareId, "");
                ShareUtils.sharePic(SharePicActivity.this, zoomBitmap, SHARE_MEDIA.QQ, sinaContent, onShareCompleteListener);
                mobEvent = "ShareQQ";
                break;
            case R.id.tv_wechat:
                AppUtils.sendUserShareLog(shareLogType, 1, shareId, "");
                ShareUtils.sharePic(SharePicActivity.this, zoomBitmap, SHARE_MEDIA.WEIXIN, sinaContent, onShareCompleteListener);
                mobEvent = "ShareWechat";
                break;
            case R.id.tv_frends:
                AppUtils.sendUserShareLog(shareLogType, 2, shareId, "");
                ShareUtils.sharePic(SharePicActivity.this, zoomBitmap, SHARE_MEDIA.WEIXIN_CIRCLE, sinaContent, onShareCompleteListener);
                mobEvent = "ShareWechatmoments";
                break;
            default:
                break;
        }
        // Statistics are sent only for comment shares, and mobEvent checks the intent's type
        // again.
        if (!TextUtils.isEmpty(mobEvent) && share_type == TYPE_COMMENT) {
            mobEvent(mobEvent);
        }
    }

    private void mobEvent(String mobEvent) {
        // Reads the extra with default -1, so a missing extra never counts as a comment share.
        if (getIntent().getIntExtra("key-int", -1) == TYPE_COMMENT) {
            StatisticsUtil.onMobEvent("capture_share", mobEvent);
        }
    }

    private void initWebInfo() {
    }

    private void initListener() {
        titlebar_left_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel is recorded only for comment shares, through the same type check.
                mobEvent("ClickCancel");
                finish();
            }
        });
        // RxView emits clicks on the main thread and no scheduler is set, so capture, scaling and
        // file writing all run on the main thread.
        dispose = RxView
                .clicks(titlebar_right_tv)
                .throttleFirst(2, TimeUnit.SECONDS) //两秒内只处理第一个事件
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                        // The dialog is shown first so every path below, success or failure, has
                        // to dismiss it.
                        showLoadingDialog();
                        Bitmap bitmap = getBitmapByView();
                        // A failed capture closes the dialog and returns here.
                        if (bitmap == null) {
                            dismissLoadingDialog();
                            showToast("保存失败", false);
                            return;
                        }
                        // Same 800 px rule as sharing, and a fresh capture is taken on every save
                        // as well.
                        boolean imageSaved;
                        if (DevUtils.getScreenWidth() <= 800) {
                            imageSaved = saveImageToGallery(SharePicActivity.this, bitmap);
                        } else {
                            // Scaling to 800 px wide keeps saved images the same size as shared
                            // ones on wide screens.
                            imageSaved = saveImageToGallery(SharePicActivity.this, zoomImg(bitmap));
                        }

                        dismissLoadingDialog();
                        if (imageSaved) {
                            showToast("保存成功", true);
                        } else {
                            showToast("保存失败", false);
                        }
                    }
                });

    }

    /**
     * Writes the bitmap under zalmelin_pic in external storage. It then registers the file with
     * MediaStore, and returns whether both were done. A null bitmap only shows an error toast.
     */
    public boolean saveImageToGallery(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            CommonTools.showToast(SharePicActivity.this, getResources().getString(R.string.un_know_error), false);
            return false;
        }
        try {
            //生成路径
            File root = Environment.getExternalStorageDirectory();
            String dirName = "zalmelin_pic";
            File appDir = new File(root, dirName);
            if (!appDir.exists()) {
                // mkdir creates only the last folder and its result is not checked; if the folder
                // is still missing, opening the stream throws FileNotFoundException, which is
                // caught and gives false.
                appDir.mkdir();
            }
            //文件名为时间
            // The name is the current time in milliseconds. Two saves within the same millisecond
            // would get the same name.
            String fileName = System.currentTimeMillis() + ".jpg";
            //保存图片
            File file = new File(appDir, fileName);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // Quality 100 is the highest JPEG setting, so the file is as large as this format
                // gets for the card.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                // Closing in finally releases the file even when compress or flush throws; the
                // IOException then reaches the outer catch.
                fos.close();
            }

            // insertImage puts the picture into the MediaStore, so the gallery lists it once.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
            return true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 放大缩小图片
     */
    public static Bitmap zoomImg(Bitmap bitmap) {
        // 获得图片的宽高.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 设置想要的大小
        float scaleWidth = 800f / (float) width;


        // Using the width factor for height keeps the aspect ratio.
        float scaleHeight = scaleWidth;
        // 计算缩放比例.
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // Passing true turns on filtering, which smooths the pixels when the image is resized.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dispose is set in initListener; it is disposed here only if the subscription is still
        // active.
        if (!dispose.isDisposed()) {
            dispose.dispose();
        }
        // Lets ShareUtils release what it holds for this activity.
        ShareUtils.onShareActivityDestory(this);
        // Recycles the bitmap field only if it was set and not already recycled.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }


    /**
     * Receives the result of every ShareUtils.sharePic call started in onClick.
     */
    private OnShareCompleteListener onShareCompleteListener = new OnShareCompleteListener() {
        @Override
        public void onShareComplete(SHARE_MEDIA platform, int code) {
            // Only a Sina result unlocks the Sina button; the other platforms never set the flag
            // to false.
            if (platform == SHARE_MEDIA.SINA) {
                shareComplete = true;
            }
            dismissLoadingDialog();
            // Code 200 counts as success: the reward is requested with the platform and a success
            // toast is shown; any other code shows the failure toast.
            if (code == 200) {
                requestShareFish(shareStrType, shareId, platform);
                showToast(getResources().getString(R.string.share_success), true);
            } else {
                showToast(getResources().getString(R.string.share_failed), false);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also passed to ShareUtils together with this activity.
        ShareUtils.onShareActivityResult(this, requestCode, resultCode, data);
    }
}
