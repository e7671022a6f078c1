/*
 * Shows the detail screen of one book list, identified by the "favId" intent extra. On creation it
 * sends two requests back to back: one for the list's metadata and one for the first page of its
 * books. The books fill a RecyclerView whose adapter carries an inflated header (cover, name,
 * author, description, follow button) and, when there are no books, an empty-state footer. Scroll
 * distance switches a compact title bar that mirrors the header, and a bottom bar handles like,
 * comment and share. mListBean, set by the metadata request, is the shared state most handlers
 * read, so they return early while it is null. EventBus events from other screens and a successful
 * share reload everything through the swipe layout's refresh.
 */
package com.app.bookend.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bookend.adapter.BookendDetailBookAdapter;
import com.app.bookend.bean.BookListBean;
import com.app.bookend.bean.BookSortBean;
import com.app.bookend.bean.EndDetailBookBean;
import com.app.bookend.event.BookDeleteEvent;
import com.app.bookend.event.CreateOrUpateEvent;
import com.app.bookend.event.DeleteEvent;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BaseActivity;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.activity.SharePicActivity;
import com.zalmelin.app.data.api.CommentApi;
import com.zalmelin.app.data.api.ShareApi;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.AddFishInfo;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.dialog.CommentInputDialog;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.interfac.OnShareCompleteListener;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.env.Constant;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.net.RequestParem;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.GuidePreferenceUtils;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.utils.ShareUtils;
import com.zalmelin.app.utils.StatusBarUtil;
import com.zalmelin.app.view.BlurredView;
import com.zalmelin.app.view.BookListPicView;
import com.zalmelin.app.view.SharePopupWindow;
import com.zalmelin.app.widget.dialog.DialogUtil;
import com.zalmelin.app.utils.NumberUtil;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 说明：小书单详情页
 */
public class BookendDetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Holds this activity; used for toasts, string lookups, statistics and share calls.
     */
    private Context context;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Backing list handed to the adapter at construction; it is cleared and refilled in place, so
     * the adapter sees each change once notifyDataSetChanged is called.
     */
    private ArrayList<EndDetailBookBean> list = new ArrayList<>();
    private BookendDetailBookAdapter mAdapter;
    /**
     * Book-list id read from the intent; every request, share link and share log in this screen is
     * keyed by it.
     */
    private String favId;
    private View headerView;
    private View footView;
    private ImageView iv_booklist_bg_cover;
    private ImageView iv_booklist_cover;
    private TextView mNameTv;
    private TextView mCommentTv;
    private TextView tv_like_count;
    /**
     * Page number sent by getBookList, starting at 1. A pull-to-refresh resets it to 1, and each
     * successful page moves it up by one, so load-more asks for the following page.
     */
    private int offset = 1;
    private ImageView iv_like;
    private ImageView iv_guide;

    private TextView tv_booklist_info;
    private TextView tv_booklist_info_top;
    private RelativeLayout subscribe_btn;
    private TextView tv_cancel_sub;
    private LinearLayout ll_add_focus;
    private BlurredView iv_title_bg;
    private RelativeLayout subscribe_btn_top;
    private TextView tv_cancel_sub_top;
    private LinearLayout ll_add_focus_top;
    private CircleImageView author_icon_top;
    private TextView author_name_top;
    private TextView tv_booklist_name_top;
    private LinearLayout ll_author_top;
    private LinearLayout ll_top_info;
    private CircleImageView author_icon;
    private TextView author_name;
    private TextView bookInfoTxt;
    private TextView bookInfoTxt_all;
    private ImageView iv_showall;
    private RelativeLayout rl_title_root;
    private ImageView titlebar_left_ib;
    private ImageView titlebar_right_ib;
    private RelativeLayout rl_title;
    private View status_view;
    private View bottom_line;
    private LinearLayout ll_bottom;
    /**
     * Threshold compared in onScrolled with the total scroll distance from
     * DisplayUtil.getScollYDistance; past it the compact title content is shown.
     */
    private float scrollCount = 450;
    /**
     * Records whether footView is attached to the adapter, so the empty-state footer is added or
     * removed only when its state actually changes and is never added twice.
     */
    private boolean hasAddFoot = false;
    private LinearLayout ll_like;
    private LinearLayout ll_comment;
    private LinearLayout ll_share;
    /**
     * Kept after showCommentWindow so onActivityResult can forward results to the open comment
     * dialog.
     */
    private CommentInputDialog replyDialog;
    private SharePopupWindow sharePopupWindow;
    /**
     * Created on first use and reused for later delete confirmations.
     */
    private SimpleDialog deleteDialog;
    private RelativeLayout no_data_rl;
    private View line_top;
    /**
     * Looked up only when a non-default skin is active and null otherwise, which is why every use
     * is guarded by the same skin check or a null check.
     */
    private View mFlagView;
    private View mFlagView2;

    /**
     * Order matters here: favId must be read before initView and the two requests, and initView
     * must finish before the requests because their callbacks touch the adapter and header views.
     * The loading dialog shown here is dismissed in the book-list request's onEnd.
     */
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.activity_bookend_detail);
        EventBus.getDefault().register(this);
        context = this;
        setNoFitsSystemWindows();

        getIntentData();


        initView();
        showLoadingDialog();
        getBooklistDetail(favId);
        getBookList(favId);
    }

    private void getIntentData() {
        favId = getIntent().getStringExtra("favId");
    }

    private void initView() {
        // The skin flag views are fetched only for a non-default skin; mFlagView is shown until
        // the first page of books arrives, and mFlagView2 follows the compact title bar.
        if (!SkinChangeHelper.getInstance().isDefaultSkin()) {
            mFlagView = findViewById(R.id.flag_view);
            mFlagView2 = findViewById(R.id.flag_view2);
            mFlagView.setVisibility(View.VISIBLE);
        }
        ll_createpic = (LinearLayout) findViewById(R.id.ll_createpic);
        rl_title_root = (RelativeLayout) findViewById(R.id.rl_title_root);
        status_view = findViewById(R.id.status_view);
        iv_title_bg = (BlurredView) findViewById(R.id.iv_title_bg);
        iv_guide = (ImageView) findViewById(R.id.iv_guide);
        iv_booklist_bg_cover = (ImageView) findViewById(R.id.iv_booklist_bg_cover);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        titlebar_left_ib = (ImageView) findViewById(R.id.titlebar_left_ib);
        titlebar_right_ib = (ImageView) findViewById(R.id.titlebar_right_ib);
        ll_author_top = (LinearLayout) findViewById(R.id.ll_author_top);
        author_icon_top = (CircleImageView) findViewById(R.id.author_icon_top);
        author_name_top = (TextView) findViewById(R.id.author_name_top);
        ll_top_info = (LinearLayout) findViewById(R.id.ll_top_info);
        tv_booklist_name_top = (TextView) findViewById(R.id.tv_booklist_name_top);
        tv_booklist_info_top = (TextView) findViewById(R.id.tv_booklist_info_top);
        subscribe_btn_top = (RelativeLayout) findViewById(R.id.subscribe_btn_top);
        tv_cancel_sub_top = (TextView) findViewById(R.id.tv_cancel_sub_top);
        ll_add_focus_top = (LinearLayout) findViewById(R.id.ll_add_focus_top);
        line_top = findViewById(R.id.line_top);
        subscribe_btn_top.setOnClickListener(this);
        author_name_top.setOnClickListener(this);
        titlebar_left_ib.setOnClickListener(this);
        titlebar_right_ib.setOnClickListener(this);

        ll_like = (LinearLayout) findViewById(R.id.ll_like);
        iv_like = (ImageView) findViewById(R.id.iv_like);
        tv_like_count = (TextView) findViewById(R.id.tv_like_count);
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);

        mCommentTv = (TextView) findViewById(R.id.tv_comment);

        ll_like.setOnClickListener(this);
        ll_comment.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        bottom_line = findViewById(R.id.bottom_line);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);


        // Reads the platform's status_bar_height dimension so the status_view spacer matches the
        // bar. From KitKat on, the status bar becomes translucent and content draws beneath it, so
        // the spacer pushes the title bar below it; on older versions the spacer is hidden
        // instead.
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int px = this.getResources().getDimensionPixelSize(resourceId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) status_view.getLayoutParams();
            layoutParams.height = px;
            status_view.setLayoutParams(layoutParams);
        } else {
            status_view.setVisibility(View.GONE);
        }
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the same list instance that getBookList later mutates.
        mAdapter = new BookendDetailBookAdapter(this, list, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        // On every scroll step the total offset is measured again. Beyond scrollCount the compact
        // author, info line, blurred cover and divider appear with a skinned dark title
        // background; at or below it they are hidden and the title area goes transparent.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isUp;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (DisplayUtil.getScollYDistance(mRecyclerView) > scrollCount) {
                    ll_author_top.setVisibility(View.VISIBLE);
                    ll_top_info.setVisibility(View.VISIBLE);
                    iv_title_bg.setVisibility(View.VISIBLE);
                    line_top.setVisibility(View.VISIBLE);
                    SkinManager.with(rl_title).addViewAttrs("background",R.color.color_transparent_1a1a1a)
                            .applySkin(true);
                    rl_title_root.setBackgroundResource(R.mipmap.mask_navbar);
                    if (!SkinChangeHelper.getInstance().isDefaultSkin()) {
                        mFlagView2.setVisibility(View.VISIBLE);
                    }
                } else {
                    ll_author_top.setVisibility(View.GONE);
                    ll_top_info.setVisibility(View.GONE);
                    iv_title_bg.setVisibility(View.GONE);
                    line_top.setVisibility(View.GONE);
                    rl_title_root.setBackgroundColor(getResources().getColor(R.color.transparent));
                    rl_title.setBackgroundColor(getResources().getColor(R.color.transparent));
                    if (!SkinChangeHelper.getInstance().isDefaultSkin()) {
                        mFlagView2.setVisibility(View.GONE);
                    }
                }
                // Remembers the direction of the latest step; dy > 0 means the content moved
                // toward its end. onScrollStateChanged reads this value.
                if (dy > 0) {
                    isUp = true;
                }else{
                    isUp = false;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The event is logged each time a scroll toward the end comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isUp) {
                    StatisticsUtil.onMobEvent("collection_push");
                }
            }
        });
        // initHeadView must run after the adapter exists because it attaches the header.
        // initFootView only inflates the footer; getBookList decides when to attach it.
        initHeadView();
        initFootView();
        // A pull resets offset to 1 and reloads both the metadata and the first page. Load-more
        // requests only the next page at the current offset.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                offset = 1;
                getBooklistDetail(favId);
                getBookList(favId);
            }

            @Override
            public void onLoadMore() {
                getBookList(favId);
            }
        });
        // The separate comment entry opens the input dialog directly, while ll_comment opens the
        // full comment list.
        findViewById(R.id.comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentWindow();
            }
        });

    }

    /**
     * The guide overlay appears only while its preference flag is set and the more button is
     * visible, which only happens for the owner of a non-default list. Tapping it hides the
     * overlay and clears the flag so it does not return. Because it reads the button's visibility,
     * it must run after showInfoDate has set that visibility.
     */
    private void initGuideView() {
        if (GuidePreferenceUtils.getGuideData(this, GuidePreferenceUtils.GUIDE_BOOKLIST_DETAIL) && titlebar_right_ib.getVisibility() == View.VISIBLE) {
            iv_guide.setVisibility(View.VISIBLE);
            iv_guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_guide.setVisibility(View.GONE);
                    GuidePreferenceUtils.updateGuideData(BookendDetailActivity.this, GuidePreferenceUtils.GUIDE_BOOKLIST_DETAIL, false);
                }
            });
        } else {
            iv_guide.setVisibility(View.GONE);
        }
    }

    private void initHeadView() {
        // The header is inflated without a parent; its views are looked up from headerView rather
        // than from the activity layout.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_bookend_detail, null);
        iv_booklist_cover = (ImageView) headerView.findViewById(R.id.iv_booklist_cover);
        mNameTv = (TextView) headerView.findViewById(R.id.tv_booklist_name);
        subscribe_btn = (RelativeLayout) headerView.findViewById(R.id.subscribe_btn);
        tv_cancel_sub = (TextView) headerView.findViewById(R.id.tv_cancel_sub);
        ll_add_focus = (LinearLayout) headerView.findViewById(R.id.ll_add_focus);
        author_icon = (CircleImageView) headerView.findViewById(R.id.author_icon);
        author_name = (TextView) headerView.findViewById(R.id.author_name);
        bookInfoTxt = (TextView) headerView.findViewById(R.id.bookInfoTxt);
        bookInfoTxt_all = (TextView) headerView.findViewById(R.id.bookInfoTxt_all);
        iv_showall = (ImageView) headerView.findViewById(R.id.iv_showall);
        // Under a non-default skin the expand arrow is resized to wrap its content and loses its
        // right margin.
        if (!SkinChangeHelper.getInstance().isDefaultSkin()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)iv_showall.getLayoutParams();
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.rightMargin = 0;
            iv_showall.setLayoutParams(layoutParams);
        }
        tv_booklist_info = (TextView) headerView.findViewById(R.id.tv_booklist_info);

        iv_showall.setOnClickListener(this);
        author_name.setOnClickListener(this);
        subscribe_btn.setOnClickListener(this);

        // After this call the header becomes part of the adapter, so the book rows follow it.
        mAdapter.addHeaderView(headerView);
    }

    /**
     * Only inflates the empty-state footer and stretches its block to Constant.SCREEN_WIDTH so it
     * spans the screen; it is attached to the adapter only when the list comes back empty.
     */
    private void initFootView() {
        footView = LayoutInflater.from(this).inflate(R.layout.foot_bookend_detail, null);
        no_data_rl = (RelativeLayout) footView.findViewById(R.id.no_data_rl);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) no_data_rl.getLayoutParams();
        layoutParams.width = Constant.SCREEN_WIDTH;
        no_data_rl.setLayoutParams(layoutParams);
    }

    /**
     * Binds mListBean into the header, the compact title copy and the bottom bar, then works out
     * ownership, follow state and the guide. It does nothing until the detail request has produced
     * a bean.
     */
    private void showInfoDate() {
        if (mListBean == null) {
            return;
        }

        mNameTv.setText(mListBean.getName());
        tv_booklist_name_top.setText(mListBean.getName());
        User user = new User();
        // The uid arrives as a string and is parsed to an int for the User passed to the avatar
        // helper, for both avatars.
        user.setUid(Integer.valueOf(mListBean.getUid()));
        user.setIcon(mListBean.getIcon());
        user.setSex(mListBean.getSex());
        AppUtils.setDefaultPhoto(this, user, author_icon, true, "书单详情");
        AppUtils.setDefaultPhoto(this, user, author_icon_top, true, "书单详情");
        author_name.setText(mListBean.getNickname());
        author_name_top.setText(mListBean.getNickname());


        // Starts the cover load; its callback fills the cover views and coverBitmap later.
        loadBookCovers();

        // The description is first set at full length with the expand arrow hidden. The posted
        // runnable runs after layout, when getLineCount reflects wrapping. For example, a
        // description that wraps to 5 lines is clamped to 3 and gets the arrow; a 2-line one stays
        // whole with no arrow.
        iv_showall.setVisibility(View.GONE);
        if (TextUtils.isEmpty(mListBean.getDesc())) {
            bookInfoTxt.setVisibility(View.GONE);
        } else {
            bookInfoTxt.setVisibility(View.VISIBLE);
        }
        bookInfoTxt.setText(mListBean.getDesc());
        bookInfoTxt_all.setVisibility(View.GONE);
        bookInfoTxt.post(new Runnable() {
            @Override
            public void run() {
                if (bookInfoTxt.getLineCount() > 3) {
                    bookInfoTxt.setMaxLines(3);
                    bookInfoTxt.setText(mListBean.getDesc());
                    iv_showall.setVisibility(View.VISIBLE);
                } else {
                    iv_showall.setVisibility(View.GONE);
                }
            }
        });

        // A negative count is clamped to 0, and 0 shows the plain label "喜欢" instead of a number.
        int count = mListBean.getFavCount() > 0 ? mListBean.getFavCount() : 0;
        if (count == 0) {
            tv_like_count.setText("喜欢");
        } else {
            tv_like_count.setText(AppUtils.getNum(count));
        }
        if (mListBean.getIsLike() == 1) {
            iv_like.setImageResource(R.mipmap.icon_like_on_40);
        } else {
            iv_like.setImageResource(R.mipmap.icon_like_40);
        }

        int commentCount = mListBean.getComments() > 0 ? mListBean.getComments() : 0;
        // When convertNum gives "0" the label "评论" is shown instead of a number.
        String commentLabel = AppUtils.convertNum(commentCount).equals("0") ? "评论" : AppUtils.convertNum(commentCount);
        mCommentTv.setText(commentLabel);

        showInfoView();

        // Ownership is decided by comparing the list's uid string with the current user id as
        // text; a null uid counts as not owned. An owner sees the more button unless isdefault is
        // 1 and never sees follow buttons. Anyone else sees follow buttons and no more button.
        if (mListBean.getUid() != null && mListBean.getUid().equals(UserDao.getCurrentUserId() + "")) {
            titlebar_right_ib.setVisibility(mListBean.getIsdefault() == 1 ? View.GONE : View.VISIBLE);
            subscribe_btn_top.setVisibility(View.GONE);
            subscribe_btn.setVisibility(View.GONE);
        } else {
            titlebar_right_ib.setVisibility(View.GONE);
            subscribe_btn_top.setVisibility(View.VISIBLE);
            subscribe_btn.setVisibility(View.VISIBLE);
        }
        showFocusView();
        initGuideView();

    }

    /**
     * A loaded bitmap goes to the background cover, the header cover and the blurred title
     * background, and is kept in coverBitmap for WeChat, moments, QQ and Qzone shares. An empty
     * URL, a null bitmap or a failed load all fall back to errorCover.
     */
    private void loadBookCovers() {
        if (!TextUtils.isEmpty(mListBean.getCover())) {
            Picasso.with(this).load(mListBean.getCover()).placeholder(R.mipmap.placeholder_booklist).error(R.mipmap.placeholder_booklist).into(coverTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    if (bitmap != null) {
                        coverBitmap = bitmap;
                        iv_booklist_bg_cover.setImageBitmap(bitmap);
                        iv_booklist_cover.setImageBitmap(bitmap);
                        iv_title_bg.setBlurredImg(bitmap);
                        iv_title_bg.setBlurredLevel(80);
                    } else {
                        errorCover();
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    errorCover();
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            });
        } else {
            errorCover();
        }
    }

    /**
     * Decodes the placeholder into coverBitmap so the cover views and share calls still get an
     * image when no cover loads; the blur level matches the one used on success.
     */
    private void errorCover() {
        coverBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.placeholder_booklist);
        iv_booklist_bg_cover.setImageBitmap(coverBitmap);
        iv_booklist_cover.setImageBitmap(coverBitmap);
        iv_title_bg.setBlurredImg(coverBitmap);
        iv_title_bg.setBlurredLevel(80);
    }

    /**
     * The dialog callback delivers a string. A value matched by "edit" opens the create screen
     * with the current bean, one matched by "delete" opens the confirmation, and a value matching
     * neither opens the manager screen for favId. Non-string callbacks are ignored.
     */
    private void showMoreView() {
        if (mListBean == null) {
            return;
        }
        DialogUtil.showBookEndMoreDialog(this, new DialogUtil.OnDialogCallBackListener() {
            @Override
            public void clickSure(Object bean) {
                if (bean instanceof String) {
                    String url = (String) bean;
                    if ("edit".endsWith(url)) {
                        JumpUtils.jumpToCreateBookendActivity(BookendDetailActivity.this, mListBean);
                    } else if ("delete".endsWith(url)) {
                        showDeletaDialog();
                    }  else {
                        JumpUtils.jumpToBookendManagerActivity(BookendDetailActivity.this,favId);
                    }
                }
            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * Returning while the dialog is showing keeps repeated taps from stacking it. The positive
     * button checks mListBean again and deletes by the bean's favid, not by the intent's favId.
     */
    private void showDeletaDialog() {
        if (mListBean == null) {
            return;
        }
        if (deleteDialog == null) {
            deleteDialog = new SimpleDialog(this);
        }
        if (deleteDialog.isShowing()) {
            return;
        }
        deleteDialog.setTitle("确定要删除吗？\n删除后无法恢复")
                .setPositiveButton(getString(R.string.base_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListBean != null) {
                            deleteBookEnd(mListBean.getFavid());
                        }
                    }
                })
                .setNegativeButton(getString(R.string.base_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }
    /**
     * Detail bean. It is null until the first successful detail request, and after that the like
     * and follow handlers update it locally to mirror what the server accepted.
     */
    private BookListBean mListBean;

    /**
     * A non-null result replaces mListBean and rebinds the header; a null result leaves the
     * previous bean and views as they were. The loading dialog is not dismissed here; the
     * book-list request does that.
     */
    private void getBooklistDetail(String favId) {
        RequestListner<BookListBean> detailListener = new RequestListner<BookListBean>(BookListBean.class) {
            @Override
            public boolean onSuccess(BookListBean mBookListDetailBean) throws Exception {
                if (mBookListDetailBean != null) {
                    mListBean = mBookListDetailBean;
                    showInfoDate();
                }
                return super.onSuccess(mBookListDetailBean);
            }

            @Override
            public void onEnd(ResultMessage resultMessage) {
                super.onEnd(resultMessage);
            }
        };
        RequestParem url = PhpRequestPeremUtils.getBooklistDetail(favId);
        IonNetInterface.get().doRequest(url, detailListener);
    }


    /**
     * Receives favId despite its parameter name and asks for the page at offset with a page size
     * of 20.
     */
    private void getBookList(String req_friendid) {
        RequestListner<EndDetailBookBean> requestListner = new RequestListner<EndDetailBookBean>(EndDetailBookBean.class) {
            @Override
            public boolean onSuccess(List<EndDetailBookBean> list1) throws Exception {
                if (list1 != null) {
                    // Page 1 replaces the list and later pages append. For example, a refresh sets
                    // offset to 1, the list is cleared and 20 books added, and offset becomes 2;
                    // the next load-more appends page 2 and offset becomes 3.
                    if (offset == 1) {
                        list.clear();
                    }
                    list.addAll(list1);
                    mAdapter.notifyDataSetChanged();
                    // Once the first page arrives, the skin flag view shown during loading is
                    // hidden.
                    if (mFlagView != null && mFlagView.getVisibility() != View.GONE) {
                        mFlagView.setVisibility(View.GONE);
                    }
                    offset++;
                    // The empty-state footer follows the total list, not the page: it is attached
                    // only when no books remain after this update and removed as soon as there is
                    // at least one.
                    if (list.size() > 0) {
                        if (hasAddFoot) {
                            hasAddFoot = false;
                            mAdapter.removeFooterView(footView);
                        }
                    } else {
                        if (!hasAddFoot) {
                            hasAddFoot = true;
                            mAdapter.addFooterView(footView);
                        }
                    }
                    // Offset was already incremented, so this test comes down to whether the
                    // returned page is empty. An empty page marks no more data; any non-empty
                    // page, even a short one, keeps load-more enabled.
                    if (offset > 1 && list1.size() == 0) {
                        mSwipeRefreshLayout.setHasNoMoreData();
                    } else {
                        mSwipeRefreshLayout.setHasMoreData();
                    }

                    return true;
                }
                return false;
            }

            // Runs whether the request succeeded or failed. It dismisses the initial loading
            // dialog, attaches the empty footer on failure only when the list holds nothing, and
            // always stops both the refresh and load-more indicators.
            @Override
            public void onEnd(ResultMessage resultMessage) {
                dismissLoadingDialog();
                if (!resultMessage.isSuccess()) {
                    if (list.size() > 0) {
                        if (hasAddFoot) {
                            hasAddFoot = false;
                            mAdapter.removeFooterView(footView);
                        }
                    } else {
                        if (!hasAddFoot) {
                            hasAddFoot = true;
                            mAdapter.addFooterView(footView);
                        }
                    }
                }
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setLoadingMore(false);
            }
        };
        RequestParem url = PhpRequestPeremUtils.getBookListBooks(req_friendid, offset, 20);
        IonNetInterface.get().doRequest(url, requestListner);
    }

    /**
     * On success it posts DeleteEvent for other screens, shows a toast and closes the screen one
     * second later; on failure it shows the server message and stays open.
     */
    private void deleteBookEnd(String favid) {
        showLoadingDialog();
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getDeleteBookList(favid), new RequestListner<String>(String.class) {
            @Override
            public void onEnd(ResultMessage resultMessage) {
                super.onEnd(resultMessage);
                dismissLoadingDialog();
                if (resultMessage.isSuccess()) {
                    EventBus.getDefault().post(new DeleteEvent());
                    showToast(getString(R.string.delete_success), true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                } else {
                    showToast(resultMessage.getMessage(), false);
                }
            }
        });
    }

    /**
     * Header and compact title copies share their cases, so the author name and follow buttons
     * behave the same in both places. Most actions are skipped while mListBean is null.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.author_name_top:
            case R.id.author_name:
                if (mListBean != null) {
                    StatisticsUtil.onEvent(this, "collection_top_userhead", "头部书单详情页-点击发布书单的头像或昵称进入个人主页");
                    Intent intent = new Intent(BookendDetailActivity.this, PersonalCenterActivity.class);
                    intent.putExtra("key_intent_id", mListBean.getUid());
                    intent.putExtra("key_column_name", "书单详情");
                    startActivity(intent);
                }
                break;
            // Expanding swaps the clamped TextView for the full one and hides the arrow; no branch
            // here collapses it again.
            case R.id.iv_showall:
                if (mListBean != null) {
                    bookInfoTxt_all.setText(mListBean.getDesc());
                    bookInfoTxt_all.setVisibility(View.VISIBLE);
                    bookInfoTxt.setVisibility(View.GONE);
                    iv_showall.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_comment:
                StatisticsUtil.onEvent(context, "collection_down_review", "书单底部操作栏-点击该书单评论的icon");
                gotoListComments();
                break;
            case R.id.ll_like:
                if (mListBean != null) {
                    // The current isLike value decides which request is sent, and the handlers
                    // flip it after the server accepts.
                    if (mListBean.getIsLike() == 1) {
                        StatisticsUtil.onEvent(context, "collection_down_cancellike", "书单底部操作栏-点击取消喜欢该书单的icon");
                        unlikeBookList(favId);
                    } else {
                        StatisticsUtil.onEvent(context, "collection_down_like", "书单底部操作栏-点击喜欢该书单的icon");
                        likeBookList(favId);
                    }
                }
                break;
            case R.id.ll_share:
                StatisticsUtil.onEvent(context, "collection_down_share", "书单底部操作栏-点击该书单的分享icon");
                if (mListBean != null) {
                    showShareWindow();
                }
                break;
            // isFocus decides between unfollow and follow; only the follow path records a
            // statistics event.
            case R.id.subscribe_btn_top:
            case R.id.subscribe_btn:
                if (mListBean == null) {
                    break;
                } else if (mListBean.getIsFocus() == 1) {
                    unfocusBookList(favId);
                } else {
                    StatisticsUtil.onEvent(context, "collection_top_follow", "头部书单详情页-点击“关注”");
                    focusBookList(favId);
                }
                break;
            case R.id.titlebar_left_ib:
                finish();
                break;
            // Opening the more menu also dismisses the guide and clears its flag, just as tapping
            // the guide does.
            case R.id.titlebar_right_ib:
                iv_guide.setVisibility(View.GONE);
                GuidePreferenceUtils.updateGuideData(this, GuidePreferenceUtils.GUIDE_BOOKLIST_DETAIL, false);
                showMoreView();
                break;
            case R.id.titlebar_right_ib2:
                if (mListBean != null) {
                    showShareWindow();
                }
                break;

        }
    }

    /**
     * After a successful like it shows the praise dialog, sets isLike to 1, adds one to the local
     * count and refreshes the label and icon. For example, a count of 0 becomes 1 and the label
     * shows convertNum(1) instead of "喜欢".
     */
    private void likeBookList(String favid) {
        showLoadingDialog();
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getLikeBookList(favid), new RequestListner<String>(String.class) {
            @Override
            public void onEnd(ResultMessage resultMessage) {
                dismissLoadingDialog();
                if (resultMessage.isSuccess()) {
                    showPraiseDialog();
                    mListBean.setIsLike(1);
                    mListBean.setFavCount(mListBean.getFavCount() + 1);
                    int favCount = mListBean.getFavCount() > 0 ? mListBean.getFavCount() : 0;
                    tv_like_count.setText((AppUtils.convertNum(favCount).equals("0") ? "喜欢" : AppUtils.convertNum(favCount)) + "");
                    iv_like.setImageResource(R.mipmap.icon_like_on_40);
                } else {
                    showToast(resultMessage.getMessage(), false);
                }
            }
        });
    }

    /**
     * After a successful unlike it sets isLike to 0 and lowers the local count by one; the label
     * uses the count clamped at 0. For example, 1 becomes 0, convertNum gives "0", the number is
     * dropped and the label reads " 喜欢".
     */
    private void unlikeBookList(String favid) {
        showLoadingDialog();
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getUnLikeBookList(favid), new RequestListner<String>(String.class) {
            @Override
            public void onEnd(ResultMessage resultMessage) {
                dismissLoadingDialog();
                if (resultMessage.isSuccess()) {
                    showToast("已取消喜欢", true);
                    mListBean.setIsLike(0);
                    mListBean.setFavCount(mListBean.getFavCount() - 1);
                    int favCount = mListBean.getFavCount() > 0 ? mListBean.getFavCount() : 0;
                    tv_like_count.setText((AppUtils.convertNum(favCount).equals("0") ? "" : AppUtils.convertNum(favCount)) + " 喜欢");
                    iv_like.setImageResource(R.mipmap.icon_like_40);
                } else {
                    showToast(resultMessage.getMessage(), false);
                }

            }
        });
    }

    /**
     * After a successful follow it sets isFocus to 1, adds one follower and redraws both follow
     * buttons and the info line.
     */
    private void focusBookList(String favid) {
        showLoadingDialog();
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getFocusBookList(favid), new RequestListner<String>(String.class) {
            @Override
            public void onEnd(ResultMessage resultMessage) {
                dismissLoadingDialog();
                if (resultMessage.isSuccess()) {
                    mListBean.setIsFocus(1);
                    mListBean.setFollowCount(mListBean.getFollowCount() + 1);
                    showFocusView();
                    showInfoView();
                } else {
                    showToast(resultMessage.getMessage(), false);
                }
            }
        });
    }

    /**
     * The follower count is floored at 0, so a count of 0 stays 0 instead of going to -1.
     */
    private void unfocusBookList(String favid) {
        showLoadingDialog();
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getUnFocusBookList(favid), new RequestListner<String>(String.class) {
            @Override
            public void onEnd(ResultMessage resultMessage) {
                dismissLoadingDialog();
                if (resultMessage.isSuccess()) {
                    mListBean.setIsFocus(0);
                    // For example, followCount 5 becomes 4, and 0 stays 0.
                    int followCount = mListBean.getFollowCount() - 1 >= 0 ? (mListBean.getFollowCount() - 1) : 0;
                    mListBean.setFollowCount(followCount);
                    showFocusView();
                    showInfoView();
                } else {
                    showToast(resultMessage.getMessage(), false);
                }
            }
        });
    }

    /**
     * Builds the "N篇" info line shared by the header and the compact title. A private list appends
     * the private label and hides the bottom bar; a public list appends the follower count only
     * when it is above 0. For example, 12 books and 3 followers give getNum(12) + "篇 | " +
     * getNum(3) + "关注". It reads mListBean without a null check, so callers run it only once the
     * bean is set.
     */
    private void showInfoView() {
        int followCount = mListBean.getFollowCount() > 0 ? mListBean.getFollowCount() : 0;
        int bookCount = mListBean.getNumbers();
        String booklistTitle = "";
        if (mListBean.getIssecret() == 1) {
            booklistTitle = " | 私密书单";
            bottom_line.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.GONE);
        } else {
            booklistTitle = (followCount > 0) ? " | " + AppUtils.getNum(followCount) + "关注" : "";
            bottom_line.setVisibility(View.VISIBLE);
            ll_bottom.setVisibility(View.VISIBLE);
        }
        tv_booklist_info.setText(AppUtils.getNum(bookCount) + "篇" + booklistTitle);
        tv_booklist_info_top.setText(AppUtils.getNum(bookCount) + "篇" + booklistTitle);
    }

    /**
     * Followed state shows the cancel text and the gray rounded background on both buttons;
     * otherwise the add-follow content and the transparent background are shown. Both copies are
     * always updated together.
     */
    private void showFocusView() {
        if (mListBean == null) {
            return;
        }
        if (mListBean.getIsFocus() == 1) {
            tv_cancel_sub_top.setVisibility(View.VISIBLE);
            ll_add_focus_top.setVisibility(View.GONE);
            tv_cancel_sub.setVisibility(View.VISIBLE);
            ll_add_focus.setVisibility(View.GONE);
            SkinManager.with(subscribe_btn).addViewAttrs("background",R.drawable.shape_tab_round_radius_bg_transparent_gray).applySkin(true);
            SkinManager.with(subscribe_btn_top).addViewAttrs("background",R.drawable.shape_tab_round_radius_bg_transparent_gray).applySkin(true);
        } else {
            tv_cancel_sub_top.setVisibility(View.GONE);
            ll_add_focus_top.setVisibility(View.VISIBLE);
            tv_cancel_sub.setVisibility(View.GONE);
            ll_add_focus.setVisibility(View.VISIBLE);
            SkinManager.with(subscribe_btn).addViewAttrs("background",R.drawable.shape_tab_round_radius_bg_transparent).applySkin(true);
            SkinManager.with(subscribe_btn_top).addViewAttrs("background",R.drawable.shape_tab_round_radius_bg_transparent).applySkin(true);
        }
    }

    /**
     * Opens the comment list for this book list; "key-int" is 1 when the list has no comments and
     * 0 otherwise.
     */
    private void gotoListComments() {
        if (mListBean != null) {
            Intent intent = new Intent(this, BookListCommentsActivity.class);
            intent.putExtra("key-id", mListBean.getFavid() + "");
            intent.putExtra("key-int", mListBean.getComments() == 0 ? 1 : 0);
            startActivity(intent);
        }
    }


    /**
     * Sorting, deleting a book, or creating or updating a list elsewhere switches the refresh on
     * here; the layout then reloads as a pull does.
     */
    @Subscribe
    public void onEventMainThread(BookSortBean event) {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Subscribe
    public void onEventMainThread(BookDeleteEvent event) {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Subscribe
    public void onEventMainThread(CreateOrUpateEvent event) {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    protected void onDestroy() {
        // Recycles the generated Sina share picture, unregisters from EventBus to match the
        // registration in initContentView, and lets ShareUtils release what it holds for this
        // activity.
        super.onDestroy();
        if (sharePic != null && !sharePic.isRecycled()) {
            sharePic.recycle();
        }
        EventBus.getDefault().unregister(this);
        ShareUtils.onShareActivityDestory(this);
    }

//========================================================分享开始============================================================
    private Bitmap coverBitmap;
    /**
     * Keeps the cover target reachable while Picasso loads it.
     */
    private Target coverTarget;

    /**
     * Set when the share window opens and cleared on the first successful completion, so the
     * reward request and refresh run only once per opening, even if the completion callback fires
     * again.
     */
    private boolean isShareCompleteEndTag = false;
    /**
     * title and des are computed in showShareWindow and reused by every channel in clickShare and
     * by the picture share.
     */
    private String title = "";
    private String des = "";
    /**
     * Callers check mListBean before this call. It rebuilds the share text, creates a new popup
     * each time and shows it centered, shifted up by the navigation bar height. The popup's click
     * handler closes it and dispatches the chosen channel.
     */
    public void showShareWindow() {
        title = context.getString(R.string.share_content_hint6, mListBean.getName() == null ? "" : mListBean.getName(), mListBean.getNickname() == null ? "" : mListBean.getNickname());
        des = mListBean.getDesc();
        sharePopupWindow = new SharePopupWindow(this, favId, "booklist", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopupWindow.dismiss();
                clickShare(v, "booklist", "booklist");
            }
        });
        sharePopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        sharePopupWindow.showAtLocation((View) findViewById(R.id.view_main), Gravity.CENTER, 0, 0 - AppUtils.getNavigationBarSize(this).y);
        isShareCompleteEndTag = true;
    }

    /**
     * Each channel records statistics and a share log whose second argument differs per channel (0
     * to 4). The WeChat, moments, QQ and Qzone channels share coverBitmap through ShareUtils; link
     * copy and picture share do not use the SDK. Whatever the branch, the popup is closed
     * afterward if it is still open.
     */
    private void clickShare(View v, String bookid, String booklistId) {
        if (mListBean == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_sina:
                AppUtils.sendUserShareLog(14, 0, favId + "", "");
                // Sina needs its app installed and supported; in that case it shares a generated
                // picture through sharePic, and otherwise it shows the install hint.
                if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.SINA) && UMShareAPI.get(this).isSupport(this, SHARE_MEDIA.SINA)) {
                    showLoadingDialog();
                    showToast("正在跳转，请稍候...", true);
                    sharePic();
                } else {
                    dismissLoadingDialog();
                    showToast(getString(R.string.member_sina_install), false);
                }

                StatisticsUtil.onMobEvent("collection_down_share", "ShareWeibo");
                break;
            case R.id.tv_wechat:
                StatisticsUtil.onMobEvent("collection_down_share", "ShareWechat");
                AppUtils.sendUserShareLog(14, 1, favId + "", "");
                ShareUtils.shareBookList(context, SHARE_MEDIA.WEIXIN, coverBitmap, mListBean.getFavid() + "", mListBean.getNickname(), mListBean.getName(), title, des, onShareCompleteListener);
                break;
            case R.id.tv_frends:
                StatisticsUtil.onMobEvent("collection_down_share", "ShareWechatmoments");
                AppUtils.sendUserShareLog(14, 2, favId + "", "");
                ShareUtils.shareBookList(context, SHARE_MEDIA.WEIXIN_CIRCLE, coverBitmap, mListBean.getFavid() + "", mListBean.getNickname(), mListBean.getName(), title, des, onShareCompleteListener);
                break;
            case R.id.tv_qq:
                StatisticsUtil.onMobEvent("collection_down_share", "ShareQQ");
                AppUtils.sendUserShareLog(14, 3, favId + "", "");
                ShareUtils.shareBookList(context, SHARE_MEDIA.QQ, coverBitmap, mListBean.getFavid() + "", mListBean.getNickname(), mListBean.getName(), title, des, onShareCompleteListener);
                break;
            case R.id.tv_qzone:
                AppUtils.sendUserShareLog(14, 4, favId + "", "");
                CommonTools.showToast(context, context.getString(R.string.share_intent_ing), true);
                ShareUtils.shareBookList(context, SHARE_MEDIA.QZONE, coverBitmap, mListBean.getFavid() + "", mListBean.getNickname(), mListBean.getName(), title, des, onShareCompleteListener);
                StatisticsUtil.onMobEvent("collection_down_share", "ShareQQzone");
                break;
            case R.id.tv_copy:
                // The copied link is built from SHARE_BASE_URL plus the favid query; the picture
                // branch below embeds the same link in its text.
                String url = UrlAddress.SHARE_BASE_URL + "sharehj.php?favid=" + favId;
                AppUtils.copy(url);
                showToast("复制成功", true);
                StatisticsUtil.onMobEvent("collection_down_share", "ShareLink");
                break;
            case R.id.tv_pic:
                if (mListBean == null) {
                    return;
                }
                String shareUrl = UrlAddress.SHARE_BASE_URL + "sharehj.php?favid=" + favId;
                String content = context.getString(R.string.share_content_hint5, mListBean.getNickname(),mListBean.getName(), shareUrl);
                Intent intent = new Intent(this, SharePicActivity.class);
                intent.putExtra("booklistId", favId);
                intent.putExtra("key-int", SharePicActivity.TYPE_BOOKLIST);
                intent.putExtra("sinaContent", content);
                startActivity(intent);
                StatisticsUtil.onMobEvent("collection_down_share", "SharePrint");
                break;
        }

        if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
            sharePopupWindow.dismiss();
        }
    }

    /**
     * Closes the loading dialog and the popup for every result. Only code 200 counts as success; a
     * success after the tag has been cleared returns early, and any other code shows the failure
     * toast.
     */
    private OnShareCompleteListener onShareCompleteListener = new OnShareCompleteListener() {
        @Override
        public void onShareComplete(SHARE_MEDIA share_media, int code) {
            dismissLoadingDialog();
            if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
                sharePopupWindow.dismiss();
            }
            if (code == 200) {
                if (!isShareCompleteEndTag) {
                    return;
                }
                isShareCompleteEndTag = false;
                requestShareFish(share_media);
                CommonTools.showToast(BookendDetailActivity.this, R.string.share_success, true);
                // A successful share switches the refresh on, reloading the list and detail as a
                // pull would.
                mSwipeRefreshLayout.setRefreshing(true);
            } else {
                CommonTools.showToast(BookendDetailActivity.this, getString(R.string.share_failed), false);
            }
        }
    };

    /**
     * Generated picture for Sina shares; it is built once, reused by later Sina shares, and
     * recycled in onDestroy.
     */
    private Bitmap sharePic = null;

    /**
     * A cached picture is shared right away, with an empty description; without one, share()
     * renders it first.
     */
    private void sharePic() {
        if (mListBean == null) {
            return;
        }
        if (sharePic != null) {
            dismissLoadingDialog();
            ShareUtils.shareBookList(context, SHARE_MEDIA.SINA, sharePic, mListBean.getFavid() + "", mListBean.getNickname(), mListBean.getName(), title, "", onShareCompleteListener);
        } else {
            share();
        }
    }
    private BookListPicView createPicView;
    /**
     * The BookListPicView is added to ll_createpic so it can lay out and draw. When drawing
     * completes, the bitmap is captured and cached; if it is non-null, the container is hidden and
     * the Sina share starts on the UI thread. A null bitmap shares nothing.
     */
    private void share() {
        createPicView = new BookListPicView(context, favId, new BookListPicView.DrawListener() {
            @Override
            public void onDrawComplete() {
                dismissLoadingDialog();
                sharePic = createPicView.getBitmapByView();
                if (sharePic != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ll_createpic.setVisibility(View.GONE);
                            ShareUtils.shareBookList(context, SHARE_MEDIA.SINA, sharePic, mListBean.getFavid() + "", mListBean.getNickname(), mListBean.getName(), title, des, onShareCompleteListener);
                        }
                    });
                }
            }
        });
        ll_createpic.addView(createPicView);
    }


    /**
     * Container that hosts the picture view while it renders and is hidden once the bitmap is
     * captured.
     */
    private LinearLayout ll_createpic;
    /**
     * 分享完成后，请求服务器给鱼丸
     */
    public void requestShareFish(SHARE_MEDIA share_media) {
        // The response is read as data → add_fish_info and mapped to AddFishInfo with Gson. Any
        // parsing error is printed and leaves addFishInfo null, which leads to the plain success
        // toast.
        new ShareApi().requestAfterShare("booklist", mListBean.getFavid() + "", share_media + "", new OnDataRequestListener<String>() {
            @Override
            public void onRequestDataSuccess(String resultMessage) {
                AddFishInfo addFishInfo = null;
                try {
                    JSONObject jsonObject = new JSONObject(resultMessage);
                    String dataStr = jsonObject.getString("data");
                    JSONObject object = new JSONObject(dataStr);
                    String infoStr = object.getString("add_fish_info");
                    //以下为解析实体类
                    Gson gson = new Gson();
                    addFishInfo = gson.fromJson(infoStr, AddFishInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (addFishInfo != null) {
                    // A positive amount is appended to the reward toast, for example 5 gives the
                    // reward text followed by 5; an amount of 0 or less falls through to the plain
                    // success toast.
                    int fish = NumberUtil.toInt(addFishInfo.getAdd_fish(), 0);
                    if (fish > 0) {
                        CommonTools.showToast(context, getString(R.string.bookdetail_sharedaddfish) + fish, true);
                        return;
                    }
                }

                CommonTools.showToast(context, getString(R.string.bookdetail_sharesuccess), true);
            }

            @Override
            public void onRequestDataFailed(int resultCode, String message) {
            }

            @Override
            public void done() {
                dismissLoadingDialog();
            }
        });
    }

//========================================================分享结束============================================================

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to the share SDK and, when a comment dialog has been created, to
        // that dialog as well.
        super.onActivityResult(requestCode, resultCode, data);
        ShareUtils.onShareActivityResult(this, requestCode, resultCode, data);
        if (replyDialog != null) {
            replyDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    //================================================评论================================================
    private void showCommentWindow() {
        if (mListBean == null) {
            return;
        }
        replyDialog = CommentInputDialog.get().newInstance(BookendDetailActivity.this, mListBean, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.send:
                        StatisticsUtil.onEvent(activity, "collection_reviewlist_send", "书单评论列表页-编写评论并点击发送");
                        String commentContent = replyDialog.getCommentContent();
                        if (TextUtils.isEmpty(commentContent)) {
                            CommonTools.showToast(activity, R.string.notice_title_conent_empty, false);
                            return;
                        }
                        showLoadingDialog();
                        replyDialog.send.setEnabled(false);
                        CommentApi comment = new CommentApi();
                        // The comment is sent under favId from the intent with surrounding
                        // whitespace trimmed.
                        comment.requestBookListComment(favId, commentContent.trim(), new OnDataRequestListener<String>() {
                            @Override
                            public void onRequestDataSuccess(String resultMessage) {
                                if (isFinishing()) {
                                    return;
                                }
                                showToast(getString(R.string.commit_success), true);
                                replyDialog.dismiss();
                            }

                            @Override
                            public void onRequestDataFailed(int resultCode, String message) {
                                if (isFinishing()) {
                                    return;
                                }
                                replyDialog.send.setEnabled(true);
                                replyDialog.showToast(message, false);
                            }

                            @Override
                            public void done() {
                                dismissLoadingDialog();
                            }
                        });

                        break;
                    case R.id.cancel:
                        replyDialog.dismiss();
                        break;
                }
            }
        });
        replyDialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                StatusBarUtil.transparencyBar(activity);
            }
        });
        replyDialog.setOnFullScreenListener(new CommentInputDialog.OnFullScreenListener() {
            @Override
            public void onFullScreen() {
                StatusBarUtil.setStatusBarColor(activity);
            }
        });
        replyDialog.show(getSupportFragmentManager(), "tag");
    }
}
