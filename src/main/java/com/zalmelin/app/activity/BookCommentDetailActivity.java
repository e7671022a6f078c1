/*
 * Shows one book comment together with a paged list of its replies, and lets the user reply to the
 * comment or to a reply, @-mention users, share, report or delete. initContentView binds the views
 * and calls initParams. initParams either uses the comment passed in the intent or first fetches
 * it by rwid; both paths then run setReviewVelue, initView, initAdapter, requestData and
 * setupRefreshListener in that order. The activity is itself the listener for reply pages, and
 * mPageIndex tracks paging across those callbacks. The send button posts a reply to mReply when
 * the input still holds the userStr prefix, and a top-level reply to the comment otherwise.
 */
package com.zalmelin.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.BookCommentDetailAdapter;
import com.zalmelin.app.atutils.DeleteUserCallBack;
import com.zalmelin.app.atutils.EditTextAtUtilJumpListener;
import com.zalmelin.app.atutils.EditTextAtUtils;
import com.zalmelin.app.atutils.EditTextEmoji;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.data.api.BookApi;
import com.zalmelin.app.data.api.CommentApi;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.CommentReview;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.tool.GsonUtil;
import com.zalmelin.app.dialog.CommentDetailDialog;
import com.zalmelin.app.dialog.ReportReasonDialog;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.emoji.ui.EmojiTextFragment;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.CommonEvent;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.utils.ShareUtils;
import com.zalmelin.app.view.ReviewLay;
import com.zalmelin.app.view.ReviewReportPopupWindow;
import com.zalmelin.app.view.animator.PeriscopeLayout;
import com.zalmelin.app.write.widget.SoftKeyboardStateHelper;
import com.zalmelin.app.write.widget.expand_view.StickyRecyclerHeadersDecoration;
import com.zalmelin.app.write.widget.expand_view.StickyRecyclerHeadersTouchListener;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书评回复列表
 */
public class BookCommentDetailActivity extends BaseActivity implements
        OnDataListRequestListener<CommentReview>{
    /**
     * The comment being shown. initParams overwrites this default with the intent extra, which can
     * be null; requestReview may later replace it with the fetched detail.
     */
    private Comment mData = new Comment();
    private FrameLayout mEmojiTextLayout;
    private EmojiTextFragment mEmojiTextFragment;
    /**
     * The adapter receives this same list through setCommentReviews, so the data callbacks change
     * it in place and then only call notifyDataSetChanged.
     */
    private ArrayList<CommentReview> mDataList = new ArrayList<>();
    private BookCommentDetailAdapter mAdapter;
    public SwipeRefreshLayout mRefreshLayout;
    private RecyclerView recyclerView;
    private GradientDrawable gradientDrawable;
    private Context context = this;
    /**
     * Sends every comment and reply request made by this screen, including the paged reply list
     * whose callbacks come back to this activity.
     */
    private CommentApi mDataRequest = new CommentApi();
    private ImageButton back, report;
    private TextView titileTxt;
    /**
     * The reply prefix put into the input, built from the comment_reply string plus a nickname and
     * ":". When it is set, send routes to writeReview with the prefix removed, and an input
     * holding only the prefix keeps send disabled.
     */
    private String userStr;
    /**
     * The reply that writeReview answers. setReviewVelue gives it a default built from the
     * intent's rwid and id; replyComment, the delayed reply setup and item clicks replace it.
     */
    private CommentReview mReply;
    /**
     * Reply count shown in the title. It starts from the comment's r_count, goes up after a
     * successful send and down after a reply delete, and is written back with setR_count each
     * time.
     */
    public int num;
    /**
     * Comes from the intent. When both this and name are set, done() prefills the input with a
     * reply prefix; writeReview clears both after a successful reply so later loads stop doing
     * that.
     */
    private String rwid;
    private String name;
    private int id;
    public ImageButton mTitlebarRightIb2;
    private LinearLayout ll_send;
    private RelativeLayout commLay;
    private View status_view;
    public InputMethodManager imm;
    private String commentType = "";
    private ReviewReportPopupWindow replyPopupWindow;
    /**
     * Request code for the @-user picker. onActivityResult only acts on this code.
     */
    public final static int REQUEST_USER_CODE_INPUT = 1234;
    public final static int REQUEST_USER_CODE_CLICK = 4321;
    public PeriscopeLayout periscope;
    private ReviewLay reviewLay;

    /**
     * Created in initView. deleteUserCallBack and onActivityResult both dereference it, so they
     * depend on initView having run first.
     */
    public EditTextAtUtils editTextAtUtils;
    /******
     * at 相关
     ***************/
    boolean isKeyboardOpen = false;
    /**
     * Users mentioned in the input, in the order they were picked. analyzeAtContent replaces their
     * mention text in this order, and deleteUserCallBack removes entries from it.
     */
    public ArrayList<User> usersList = new ArrayList<>();
    /**
     * These two lists are handed to EditTextAtUtils in initView; this class only passes them on.
     */
    public List<String> userNames = new ArrayList<>();
    public List<String> userIds = new ArrayList<>();

    /**
     * Shared by forwardComment. It shows a loading dialog when the request starts, and when it
     * ends it hides the dialog and shows a success or error toast. onDestroy cancels it.
     */
    private RequestListner<String> listener = new RequestListner<String>(String.class) {
        @Override
        public void onStart() {
            showLoadingDialog();
        }

        @Override
        public void onEnd(ResultMessage resultMessage) {
            super.onEnd(resultMessage);
            dismissLoadingDialog();
            if (resultMessage.isSuccess()) {
                showToast(getString(R.string.comments_repushsuccess), true);
            } else {
                showToast(resultMessage.getMessage(), false);
            }
        }
    };
    private EditTextEmoji contentEt;

    /**
     * EditTextAtUtils calls this when a deletion touches a mention. The method finds the mention
     * that holds the cursor and removes it from both usersList and contactNameList.
     */
    private DeleteUserCallBack deleteUserCallBack = new DeleteUserCallBack() {
        @Override
        public void onDeleteUser() {
            int edit_start = contentEt.getSelectionStart();
            int indexot = 0;
            // The search offset carries over from one user to the next. Example: text "@Ann\b hi"
            // with the cursor at 4 finds "Ann" at index 1, and 4 > 1 && 4 <= 1 + 3 holds, so Ann
            // is removed.
            for (int i = 0; i < usersList.size(); i++) {
                indexot = contentEt.getText().toString()
                        .indexOf(usersList.get(i).getNickname().replace("\b", ""), indexot);
                if (indexot != -1) {
                    if (edit_start > indexot
                            && edit_start <= indexot + usersList.get(i).getNickname().length()) {
                        editTextAtUtils.contactNameList
                                .remove("@" + usersList.get(i).getNickname() + "\b");
                        // The method returns right after removing, so shifting the list indexes
                        // cannot skip or repeat an entry.
                        usersList.remove(i);
                        return;
                    } else {
                        // Not the mention under the cursor, so the next search starts one
                        // character further on. This lets a repeated nickname be found at its
                        // later position.
                        indexot++;
                    }
                } else {
                    indexot = indexot + usersList.get(i).getNickname().length();
                }
            }
        }

        @Override
        public void clearAllText() {
            // Called when the whole input is cleared. Both lists are emptied so no stale mention
            // is converted on the next send.
            usersList.clear();
            editTextAtUtils.contactNameList.clear();
        }
    };
    /**
     * The next page to request. requestData and onRefresh reset it to 1, and each successful page
     * raises it by one.
     */
    private int mPageIndex = 1;
    private boolean isSelf;
    /**
     * Sort order sent with each page request; clicking near the sticky header's right edge
     * switches it.
     */
    private String order = "desc"; // 倒序desc 顺序asc
    private ImageView send;

    public static int TYPE_COMMENT = 1;
    private LinearLayout mReplyLayout;

    /**
     * Binds the views before initParams runs. initParams can go straight into initView, which
     * registers listeners on contentEt, send and the title bar buttons.
     */
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_book_comment_detail);

        mReplyLayout = (LinearLayout) findViewById(R.id.reply_emoji_layout);
        back = (ImageButton) findViewById(R.id.titlebar_left_ib);
        report = (ImageButton) findViewById(R.id.titlebar_right_ib);
        titileTxt = (TextView) findViewById(R.id.titlebar_title_tv);
        mTitlebarRightIb2 = (ImageButton) findViewById(R.id.titlebar_right_ib2);
        recyclerView = (RecyclerView) findViewById(R.id.touchableRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        contentEt = (EditTextEmoji) findViewById(R.id.et_send);
        send = (ImageView)findViewById(R.id.iv_send);
        reviewLay = (ReviewLay) findViewById(R.id.reviewLay);
        ll_send = (LinearLayout) findViewById(R.id.ll_send);
        commLay = (RelativeLayout) findViewById(R.id.commLay);
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        periscope = (PeriscopeLayout) findViewById(R.id.periscope);
        // Send starts disabled; afterTextChanged and the send requests' done callbacks are what
        // enable it again.
        send.setEnabled(false);
        report.setImageResource(R.mipmap.icon_nav_more_blue);
        initParams();

        // The divider line is shown only when a non-default skin is active.
        if (!SkinChangeHelper.getInstance().isDefaultSkin()) {
            findViewById(R.id.view_line).setVisibility(View.VISIBLE);
        }

        initEmoji();
    }

    @Override
    public void onResume() {
        super.onResume();
        contentEt.requestFocus();
    }

    /**
     * Attaches all user-input listeners. It is called once the comment data (mData) is known, on
     * either path out of initParams.
     */
    private void initView() {
        // Share is hidden for comments whose data type is 3.
        if (mData != null && mData.getData_type() == 3) {
            mTitlebarRightIb2.setVisibility(View.GONE);
        }
        editTextAtUtils = new EditTextAtUtils(contentEt, userNames, userIds, deleteUserCallBack);
        // Typing "@" reaches notifyAt. It logs event type 3, which mobEvent maps to the @choose
        // event, and opens the picker; the chosen user is handled in onActivityResult.
        editTextAtUtils.setEditTextAtUtilJumpListener(new EditTextAtUtilJumpListener() {
            @Override
            public void notifyAt() {
                mobEvent(3, null);
                goToUserList(REQUEST_USER_CODE_INPUT);
            }
        });

        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                MobclickAgent.onEvent(BookCommentDetailActivity.this, "comments_clickshare");
                // When the book author is already known, the popup opens at once. Otherwise the
                // book detail is fetched first to get the author id, and that id becomes uid in
                // showPopDialog.
                if (mData.getBook_info() != null && mData.getBook_info().getAuthor() != null) {
                    showPopDialog(mData.getBook_info().getAuthor().getId());
                } else {
                    showLoadingDialog(true);
                    try {
                        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getPublishBookDetail(mData.getBook_info().getBid()), new RequestListner<Book>(Book.class) {
                            @Override
                            public boolean onSuccess(Book resultObject) throws Exception {
                                if (resultObject != null) {
                                    // The popup opens only if the loading dialog is still showing,
                                    // so a dialog the user has already dismissed cancels the
                                    // popup.
                                    if (mLoadingDialog.isShowing()) {
                                        dismissLoadingDialog();
                                        showPopDialog(resultObject.getAuthor().getId());
                                    }
                                    return true;
                                }
                                return false;
                            }

                            @Override
                            public void onEnd(ResultMessage resultMessage) {
                                super.onEnd(resultMessage);
                                dismissLoadingDialog();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissLoadingDialog();
                        // If building or sending the request throws, the popup still opens with
                        // uid -1, so delete is offered only to the comment's owner.
                        showPopDialog(-1);
                    }
                }
            }
        });

        mTitlebarRightIb2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("booklist".equals(commentType)) {
                    StatisticsUtil.onEvent(BookCommentDetailActivity.this, "collection_review_share",
                            "书单评论详情页-点击分享icon");
                }
                Intent intent = new Intent(BookCommentDetailActivity.this, SharePicActivity.class);
                String shareContent = "";
                // A comment with mark text is shared as a mark, keyed by markId. Any other comment
                // is shared as a comment, keyed by rwid. In both cases the comment id is sent as a
                // string.
                if (!TextUtils.isEmpty(mData.getMark())) {
                    intent.putExtra("key-int", SharePicActivity.TYPE_MARK);
                    intent.putExtra("markId", mData.getId() + "");
                    shareContent = "分享 " + mData.getUserInfo().getNickname()+ " 在@青木书屋 的马克，马克内容来自 《" + mData.getBook_info().getName() + "》，炒鸡好看，快吃我安利！ （更多精彩内容请下载青木书屋App：https://share.example/shareindex.php）";
                }else{
                    intent.putExtra("key-int", SharePicActivity.TYPE_COMMENT);
                    intent.putExtra("rwid", mData.getId() + "");
                    shareContent = getString(R.string.share_content_hint10, mData.getUserInfo().getNickname(), mData.getBook_info()
                            .getName());
                }
                intent.putExtra("sinaContent", shareContent);
                startActivity(intent);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finishing so it does not stay open over the
                // previous screen.
                hideInput(BookCommentDetailActivity.this, contentEt);
                finish();
            }
        });

        contentEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send is enabled only when the input has text beyond the reply prefix. Example:
                // with userStr "P Ann:" and the input exactly "P Ann:", removing the prefix leaves
                // "", so send stays disabled.
                String content = contentEt.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    send.setImageResource(R.mipmap.icon_letter_48);
                    send.setEnabled(false);
                } else {
                    if (!TextUtils.isEmpty(userStr) && TextUtils.isEmpty(content.replace
                            (userStr, ""))){
                        send.setImageResource(R.mipmap.icon_letter_48);
                        send.setEnabled(false);
                    }else {
                        send.setImageResource(R.mipmap.icon_letter_on_48);
                        send.setEnabled(true);
                    }
                }
                // When the input holds only the prefix, the cursor moves to the end so new typing
                // follows the prefix.
                if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(userStr)) {
                    if (content.equals(userStr)) {
                        contentEt.setSelection(content.length());
                    }
                }
                // Multi-line input switches to shape 2 with radius 50 and bottom gravity.
                // Single-line input uses shape 1 with radius 100, centred. getShpaeDrawable skips
                // the work when the shape type has not changed.
                int shapeType, cornerRadius;
                int gravity = Gravity.CENTER_VERTICAL;//默认垂直居中
                if (contentEt.getLineCount() > 1) {
                    shapeType = 2;
                    cornerRadius = 50;
                    gravity = Gravity.BOTTOM;//垂直方向置底
                } else {
                    shapeType = 1;
                    cornerRadius = 100;
                }
                getShpaeDrawable(shapeType, cornerRadius);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mReplyLayout.getLayoutParams();
                lp.gravity = gravity;
                mReplyLayout.setLayoutParams(lp);
            }
        });

        contentEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks on the input go to EditTextAtUtils, which handles a cursor placed inside
                // a mention.
                editTextAtUtils.resolveEditTextClick();
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("booklist".equals(commentType)) {
                    StatisticsUtil.onEvent(BookCommentDetailActivity.this, "collection_review_reply",
                            "书单评论详情页-回复评论并点击发送");
                }
                mobEvent(2, null);
                // Send is disabled at once so a second tap cannot send twice. Each request's
                // done() enables it again if text remains.
                send.setEnabled(false);
                // Mentions are converted to atinfo markup before the prefix check. The prefix
                // itself holds no mention, so it survives the conversion.
                String content = getCommentContent();
                if (!TextUtils.isEmpty(userStr) && content.contains(userStr)) {
                    writeReview(content.replace(userStr, ""));
                } else {
                    writeComment(content);
                }
                // toggleInput flips the keyboard state, so it is called only while the keyboard is
                // known to be open; otherwise it would open the keyboard.
                if (isKeyboardOpen) {
                    toggleInput();
                }
                hideEmoji();
            }
        });

        // Keeps isKeyboardOpen current, because toggleInput cannot tell whether it is opening or
        // closing the keyboard.
        new SoftKeyboardStateHelper(findViewById(R.id.commLay))
                .addSoftKeyboardStateListener(new SoftKeyboardStateHelper
                        .SoftKeyboardStateListener() {
                    @Override
                    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                        isKeyboardOpen = true;
                    }

                    @Override
                    public void onSoftKeyboardClosed() {
                        isKeyboardOpen = false;
                    }
                });
    }



    /**
     * Uses the shared listener, which shows the loading dialog and the result toast.
     */
    private void forwardComment(String rwid) {
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getReviewForward(rwid), listener);
    }

    public void initTopCount() {
        // Example: with num 5 the title is "5" followed by the comments_reviewscnt string; with
        // num 0 the title is empty.
        titileTxt.setText(num == 0 ? "" : num + getString(R.string.comments_reviewscnt));
    }


    /**
     * Sets up a reply to the given reply. It links that reply to this comment, puts the prefix
     * with its author's nickname into the input, and toggles the keyboard.
     */
    public void replyComment(CommentReview comment) {
        mReply = comment;
        mReply.setComment(mData);
        userStr = getString(R.string.comment_reply) + comment.getUserInfo().getNickname() + ":";
        contentEt.requestFocus();
        contentEt.performClick();
        contentEt.setText(userStr);
        toggleInput();
    }

    /**
     * Reads the comment, rwid, name and id extras. Unless keyClose is present, the keyboard is
     * toggled after 998 ms.
     */
    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            mData = intent.getParcelableExtra("key_intent_obj");
            rwid = intent.getStringExtra("rwid");
            name = intent.getStringExtra("name");
            id = intent.getIntExtra("id", 0);
            if (intent.hasExtra("booklist")) {
                commentType = "booklist";
            }
            mTitlebarRightIb2.setImageResource(R.mipmap.icon_nav_share);
            if (!intent.hasExtra("keyClose")) {
                openKeyBoard(998);
            }
            // A missing rwid only shows a toast. Setup still continues.
            if (TextUtils.isEmpty(rwid)) {
                showToast("无评论id", false);
            }

            // The comment is fetched only when no comment object came with the intent and rwid is
            // set. Otherwise setup runs now, even when mData is null; setReviewVelue and
            // requestData return early in that case.
            if (mData == null && !TextUtils.isEmpty(rwid)) {
                requestReview(rwid);
            } else {
                setReviewVelue();
                initView();
                // initAdapter must come before requestData, because onRequestDataSuccess calls
                // notifyDataSetChanged on mAdapter.
                initAdapter();
                requestData();
                setupRefreshListener();
            }
        }
    }

    /**
     * Seeds num and the title from the comment. It then builds a default reply target from the
     * intent's rwid and id, and can schedule a reply setup 499 ms later.
     */
    private void setReviewVelue(){
        if (mData == null){
            return;
        }
        num = mData.getR_count();
        mReply = new CommentReview();
        mReply.setRwid(rwid);
        mReply.setId(id);
        mReply.setComment(mData);
        initTopCount();
        if (getIntent().hasExtra("replyUser")) {
            // A replyUser extra that is a CommentReview is handed to replyComment once the delay
            // ends.
            if (getIntent().getParcelableExtra("replyUser") instanceof CommentReview) {
                final CommentReview finalReview = getIntent().getParcelableExtra("replyUser");
                if (finalReview != null) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            replyComment(finalReview);
                        }
                    }, 499);
                }
            }
        }else if (getIntent().hasExtra("northReplyId")) {
            try {
                String replyId = getIntent().getStringExtra("northReplyId");
                final String replyUserName = getIntent().getStringExtra("replyUserName");
                final CommentReview finalReply = new CommentReview();
                finalReply.setRwid(rwid);
                finalReply.setId(Integer.parseInt(replyId));
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mReply = finalReply;
                        mReply.setComment(mData);
                        userStr = getString(R.string.comment_reply) + replyUserName + ":";
                        contentEt.requestFocus();
                        contentEt.performClick();
                        contentEt.setText(userStr);
                        toggleInput();
                    }
                }, 499);
            } catch (Exception e) {
                // A northReplyId that is not an integer makes parseInt throw. The exception is
                // caught here and no reply is set up.
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the comment detail by rwid. On success it runs the same setup sequence as
     * initParams.
     */
    private void requestReview(String rwid) {
        mDataRequest.requestReviewDetail(rwid, new OnDataRequestListener<String>() {
            @Override
            public void onRequestDataSuccess(String string) {
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(string);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ResponseResult responseResult = new ResponseResult(jsonObj);
                // A response without data returns here, and the screen is never set up.
                if (responseResult.getData() == null) {
                    return;
                }
                Comment comment = GsonUtil.GsonToBean(responseResult.getData().toString(), Comment.class);
                mData = comment;
                setReviewVelue();
                initView();
                initAdapter();
                requestData();
                setupRefreshListener();
            }

            @Override
            public void done() {

            }

            @Override
            public void onRequestDataFailed(int errorCode, String errorString) {
                // Only error code -1 is acted on: its message is shown, and the screen finishes
                // 998 ms later. Other failures leave the screen as it is.
                if (errorCode == -1){
                    showToast(errorString, false);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 998);
                }
            }
        });
    }

    /**
     * Loads the book detail and rebuilds the adapter with it. showPopDialog needs mData.getBook()
     * to be non-null. An empty bid returns at once.
     */
    private void requestBook(String bid) {
        if (TextUtils.isEmpty(bid)) {
            return;
        }
        new BookApi().getDetail(bid, new BookApi.BookRequestListener() {
            @Override
            public void onRequestDataSuccess(OldBook book) {
                mData.setBook(book);
                initAdapter();
            }

            @Override
            public void done() {

            }

            @Override
            public void onRequestDataFailed(int errorCode, String errorString) {

            }

            @Override
            public void comment(ArrayList<Comment> mCommentList) {
            }

            @Override
            public void chatpters(ArrayList<BookChapter> mDataList) {
            }
        });
    }

    /**
     * Opens the user picker for a result. onActivityResult handles it only for
     * REQUEST_USER_CODE_INPUT.
     */
    public void goToUserList(int requestCode) {
        Intent intent2 = new Intent(context, AtUserListActivity.class);
        startActivityForResult(intent2, requestCode);
    }

    /**
     * Returns the input text. When mentions exist, they are first converted to the markup the
     * server receives.
     */
    public String getCommentContent() {
        String content = contentEt.getEditableText().toString();
        if (usersList.size() > 0 && !TextUtils.isEmpty(content)) {
            content = analyzeAtContent(content);
        }
        return content;
    }

    private String analyzeAtContent(String text) {
        for (int i = 0; i < usersList.size(); i++) {
            // Pattern.quote makes regex characters in a nickname match literally. replaceFirst
            // converts one occurrence per entry in usersList.
            text = text.replaceFirst(Pattern.quote("@" + usersList.get(i).getNickname() + "\b"), "<atinfo>\\<uid" +
                    "\\>" + usersList.get(i).getId() + "\\<\\/uid\\></atinfo>");
        }
        return text;
    }

    /**
     * Toggles the keyboard after the given delay in milliseconds. Like toggleInput, it flips the
     * state rather than forcing it open.
     */
    public void openKeyBoard(int delay) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleInput();
            }
        }, delay);
    }

    /**
     * Creates the adapter on the shared mDataList with sticky headers. A header click acts only
     * within 48 dp of the right screen edge.
     */
    private void initAdapter() {
        mAdapter = new BookCommentDetailAdapter(this, commentType, recyclerView);
        mAdapter.setComment(mData);
        mAdapter.setCommentReviews(mDataList);

        recyclerView.setAdapter(mAdapter);
        final StickyRecyclerHeadersDecoration headersDecor = new
                StickyRecyclerHeadersDecoration(mAdapter);
        recyclerView.addItemDecoration(headersDecor);
        StickyRecyclerHeadersTouchListener touchListener = new StickyRecyclerHeadersTouchListener(
                recyclerView, headersDecor);
        touchListener.setOnHeaderClickListener(
                new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
                    @Override
                    public void onHeaderClick(View header, int position, String name, float x) {
                        ImageView tabImage = (ImageView) header.findViewById(R.id.tab_list);
                        if (x > (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(48))) {
                            // Flips the order and its icon, scrolls to the top and marks the list
                            // as refreshing. No request is sent here; the new order is used by the
                            // next reply-list request.
                            if ("asc".equals(order)) {
                                order = "desc";
                                tabImage.setImageResource(R.mipmap.icon_rank_down);
                            } else {
                                order = "asc";
                                tabImage.setImageResource(R.mipmap.icon_rank_up);
                            }
                            recyclerView.smoothScrollToPosition(0);
                            mRefreshLayout.setRefreshing(true);
                            mobEvent(1, "ClickSort");
                        }
                    }
                });
        recyclerView.addOnItemTouchListener(touchListener);
        mAdapter.setOnBookCommentClickListener(new BookCommentDetailAdapter
                .OnBookCommentClickListener() {
            @Override
            public void onItemClick(int position, CommentReview mData) {
                // Position 0 and below, or a null item, are ignored. Any other click makes that
                // reply the target and opens the action panel.
                if (position <= 0 || mData == null) {
                    return;
                }
                User user = UserDao.getCurrentUser();
                mReply = mData;
                // isSelf is true when the clicked reply was written by the current user. reviewLay
                // receives this flag.
                isSelf = user.getId() == mReply.getUserInfo().getId();

                reviewLay.isSelf(isSelf);
                showReviewLay();
            }
        });
    }

    /**
     * Always starts at page 1. The results come back to this activity's OnDataListRequestListener
     * methods.
     */
    private void requestData() {
        mPageIndex = 1;
        if (mData == null) {
            return;
        }
        if (mDataRequest != null) mDataRequest.requestBookReplyList(mData.getId(), mPageIndex, order, this);
    }

    private void dismissLoading() {
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoadingMore(false);
    }

    /**
     * Pull-to-refresh reloads page 1 and rebinds the comment header. Load-more requests
     * mPageIndex, which already points past the last page received; for example, after page 1
     * arrives it is 2.
     */
    private void setupRefreshListener() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 1;
                if (mData == null) {
                    return;
                }
                if (mDataRequest != null) mDataRequest.requestBookReplyList(mData.getId(), mPageIndex, order, BookCommentDetailActivity.this);
                if (mAdapter != null) {
                    mAdapter.setComment(mData);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLoadMore() {
                if (mData == null) {
                    return;
                }
                if (mDataRequest != null) mDataRequest.requestBookReplyList(mData.getId(), mPageIndex, order, BookCommentDetailActivity.this);
            }
        });
    }

    /**
     * The keyboard is hidden with hideInput, not toggleInput, so an already closed keyboard is not
     * opened.
     */
    private void showReviewLay() {
        reviewLay.setVisibility(View.VISIBLE);
        if (isKeyboardOpen) {
            hideInput(BookCommentDetailActivity.this, contentEt);
        }
    }

    /**
     * Deletes one reply after confirmation. On success the count drops by one and the list is
     * marked refreshing. Every callback returns early once the activity is finishing.
     */
    public void delete(final CommentReview user) {
        final SimpleDialog dialog = new SimpleDialog(this);
        dialog.setTitle(R.string.commit_confirm);
        dialog.setNegativeButton(null);
        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog();
                mDataRequest.requestReplyDelete(user.getId(), new OnDataRequestListener<String>() {
                    @Override
                    public void onRequestDataSuccess(String string) {
                        if (isFinishing()) {
                            return;
                        }
                        num--;

                        mData.setR_count(num);
                        mRefreshLayout.setRefreshing(true);
                    }

                    @Override
                    public void done() {
                        if (isFinishing()) {
                            return;
                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onRequestDataFailed(int errorCode, String errorString) {
                        if (isFinishing()) {
                            return;
                        }
                        CommonTools.showToast(BookCommentDetailActivity.this, errorString, false);
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Replies to mReply with trimmed text. On success it clears the prefix, the input, rwid and
     * name, raises the count, and posts BOOK_COMMENTS_REFRESH for other screens.
     */
    private void writeReview(String content) {
        mDataRequest.requestReplyUser(mReply.getId() + "", content.trim(),
                new OnDataRequestListener<String>() {
                    @Override
                    public void onRequestDataSuccess(String string) {
                        if (isFinishing()) {
                            return;
                        }
                        userStr = null;
                        contentEt.setText("");
                        rwid = null;
                        name = null;
                        num++;
                        mData.setR_count(num);
                        mRefreshLayout.setRefreshing(true);
                        EventBus.getDefault().post(new CommonEvent("BOOK_COMMENTS_REFRESH"));
                        showToast(getResources().getString(R.string.reply_success), true);
                    }

                    @Override
                    public void done() {
                        // done() has no isFinishing check, and it enables send only if the input
                        // still holds text.
                        send.setEnabled(!TextUtils.isEmpty(contentEt.getText()));
                    }

                    @Override
                    public void onRequestDataFailed(int errorCode, String errorString) {
                        if (isFinishing()) {
                            return;
                        }
                        CommonTools.showToast(BookCommentDetailActivity.this, errorString, false);
                    }
                });
    }

    /**
     * Posts a top-level reply to the comment. Unlike writeReview, it keeps rwid and name and posts
     * no refresh event.
     */
    private void writeComment(String content) {
        mDataRequest.requestDoComment(mData.getId(), content.trim(),
                new OnDataRequestListener<String>() {
                    @Override
                    public void onRequestDataSuccess(String string) {
                        if (isFinishing()) {
                            return;
                        }
                        userStr = null;
                        contentEt.setText("");
                        num++;
                        mData.setR_count(num);
                        mRefreshLayout.setRefreshing(true);
                        showToast(getResources().getString(R.string.reply_success), true);
                    }

                    @Override
                    public void done() {
                        send.setEnabled(!TextUtils.isEmpty(contentEt.getText()));
                    }

                    @Override
                    public void onRequestDataFailed(int errorCode, String errorString) {
                        if (isFinishing()) {
                            return;
                        }
                        CommonTools.showToast(BookCommentDetailActivity.this, errorString, false);
                    }
                });
    }

    /**
     * toggleSoftInput flips the current keyboard state. Callers check isKeyboardOpen when they
     * need a specific state.
     */
    private void toggleInput() { //切换软键盘显示状态
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    //此处显示弹出窗口
    public void showPopDialog(int uid) {
        // Delete is offered when the current user owns the comment or uid is the current user's
        // id. For example, the report path passes the book author's id, so the author can also
        // delete.
        boolean isOwner = false;
        if (mData != null) {
            if (mData.getUserInfo() != null) {
                isOwner = UserDao.isCurrentUser(mData.getUserInfo().getId());
            }
        }
        int currentUserId = UserDao.getCurrentUserId();
        boolean isCurrentUser = uid == currentUserId;

        if (mData == null) {
            return;
        }

        // Without book data from mData.getBook(), no popup is shown.
        if (mData.getBook() == null) {
            return;
        }

        boolean hasDelete = true;
        if (!isOwner && !isCurrentUser) {
            hasDelete = false;
        }

        replyPopupWindow = new ReviewReportPopupWindow(this, hasDelete, new View.OnClickListener
                () {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.tv_delete:
                        deleteComment();
                        break;
                    case R.id.tv_report:
                        new ReportReasonDialog(BookCommentDetailActivity.this, "review",
                                mData.getId() + "").show();
                        break;
                    default:
                        break;
                }
                // Each option closes the popup after its action.
                if (replyPopupWindow.isShowing()) {
                    replyPopupWindow.dismiss();
                }
            }
        });
        // 设置弹出窗体显示时的动画
        replyPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // The popup is centred on commLay and moved up by the navigation bar height.
        replyPopupWindow.showAtLocation((View) findViewById(R.id.commLay), Gravity.CENTER, 0, 0 - AppUtils.getNavigationBarSize(context).y);
    }

    /**
     * Routes CommentDetailDialog's delete and report actions to the same handlers that the popup
     * uses.
     */
    private void setupDialogListener(CommentDetailDialog dialog) {
        if (dialog == null) {
            return;
        }
        dialog.setListener(new CommentDetailDialog.DetailDialogListener() {
            @Override
            public void delete() {
                deleteComment();
            }

            @Override
            public void report() {
                new ReportReasonDialog(BookCommentDetailActivity.this, "review",
                        mData.getId() + "").show();
            }
        });
    }

    /**
     * Deletes the whole comment after confirmation. On success it posts both refresh events and
     * closes this screen.
     */
    private void deleteComment() {
        final SimpleDialog dialog = new SimpleDialog(this);
        dialog.setTitle(R.string.commit_confirm);
        dialog.setNegativeButton(null);
        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog();
                mDataRequest.requestReviewDelete(mData.getId(), new OnDataRequestListener<String>() {
                    @Override
                    public void onRequestDataSuccess(String string) {
                        if (isFinishing()) {
                            return;
                        }
                        num--;
                        sendDoCommentBroadcast();
                        finish();
                    }

                    @Override
                    public void done() {
                        if (isFinishing()) {
                            return;
                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onRequestDataFailed(int errorCode, String errorString) {
                        if (isFinishing()) {
                            return;
                        }
                        CommonTools.showToast(BookCommentDetailActivity.this, errorString, false);
                    }
                });
            }
        });
        dialog.show();
    }

    private void sendDoCommentBroadcast() {
        // Two events are posted so both the circle list and the book comment list can refresh
        // after the comment is gone.
        EventBus.getDefault().post(new CommonEvent("ARCTIC_CIRCLE_REFRESH"));
        EventBus.getDefault().post(new CommonEvent("BOOK_COMMENTS_REFRESH"));
    }

    public void copy(String str) {
        AppUtils.copy(str.trim());
    }

    //MARK: datarequestlistener


    @Override
    public void onRequestDataSuccess(ArrayList<CommentReview> mDatas) {
        if (isFinishing()) {
            return;
        }
        if (mPageIndex == 1) {
            mDataList.clear();
        }
        if (mDatas != null) {
            mDataList.addAll(mDatas);
        }
        mAdapter.notifyDataSetChanged();
        mPageIndex++;
    }

    @Override
    public void done() {
        if (isFinishing()) {
            return;
        }
        dismissLoading();
        initTopCount();
        if (rwid != null && name != null) {
            userStr = getString(R.string.comment_reply) + name + ":";
            contentEt.requestFocus();
            contentEt.performClick();
            contentEt.setText(userStr);
        }
    }

    @Override
    public void onRequestDataFailed(int errorCode, String errorString) {
        if (isFinishing()) {
            return;
        }
        CommonTools.showToast(this, errorString, false);
    }

    @Override
    public void onHasNoData() {
        if (isFinishing()) {
            return;
        }
        if (mPageIndex == 1) {
            mDataList.clear();
            mAdapter.notifyDataSetChanged();
        }
        mRefreshLayout.setHasNoMoreData();
    }

    private void hideInput(Context mContext, View mEditTextView) {
        InputMethodManager inputMethodManager = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mEditTextView.getWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareUtils.onShareActivityResult(this, requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_USER_CODE_INPUT) {
            // The user is added to usersList before the mention is inserted, so analyzeAtContent
            // can convert it when the message is sent.
            usersList.add((User) data.getParcelableExtra("user"));
            editTextAtUtils.resolveAtResultByEnterAt(contentEt, editTextAtUtils, "#2E9FFF", (User) data.getParcelableExtra("user"));
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the shared forward listener so its callbacks stop after the screen is gone.
        super.onDestroy();
        ShareUtils.onShareActivityDestory(this);
        if (listener != null) {
            listener.cancel();
        }
    }

    /**
     * Converts the child's screen position to one below the status bar for the heart animation.
     * Example: y 300 with a 24 px status bar becomes 276.
     */
    public void showHeartAni(View child) {
        int[] pos = new int[2];
        child.getLocationOnScreen(pos);
        pos[1] = pos[1] - CommonTools.getStatusbarHeight(this);
        periscope.addHeart(pos);
    }

    /**
     * Returns the input as typed, without converting mentions.
     */
    public String getOrginCommentContent() {
        return contentEt.getEditableText().toString();
    }

    public void mobEvent(int type, String eventExtra) {
        String event;
        switch (type) {
            case 1:
                event = "review_reply";
                break;
            case 2:
                event = "review_commentbar_send";
                break;
            default:
                event = "review_commentbar_@choose";
        }
        StatisticsUtil.onMobEvent(event, eventExtra);
    }

    /**
     * Binds the emoji panel to the input and places the fragment into the emoji_text container.
     */
    private void initEmoji() {
        mEmojiTextLayout = (FrameLayout) getWindow().getDecorView().findViewById(R.id.emoji_text);
        mEmojiTextFragment = new EmojiTextFragment();
        mEmojiTextFragment.setFEditText(contentEt).setEmojiView(getWindow().getDecorView().findViewById(R.id.tv_emoji)).setEmojiTextLayout(mEmojiTextLayout);
        getSupportFragmentManager().beginTransaction().replace(R.id.emoji_text, mEmojiTextFragment).commit();
    }

    /**
     * Returns what the fragment reports from hideEmojiText, and false when there is no fragment.
     */
    private boolean hideEmoji() {
        if (mEmojiTextFragment != null) {
            return mEmojiTextFragment.hideEmojiText(false);
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open emoji panel and is consumed. Only the next back press leaves
        // the screen.
        if (hideEmoji()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Starts at 1, matching the single-line state, so the first single-line edit does not rebuild
     * the background.
     */
    private int mShapeType = 1;

    /**
     * Keeps one GradientDrawable and reuses it, updating its colour by skin and its radius.
     * setBackground needs API 16; older versions fall back to setBackgroundDrawable.
     */
    private void getShpaeDrawable(int shapeType, int cornerRadius) {
        if (shapeType == mShapeType) return;
        if (gradientDrawable == null) {
            gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE); //矩形
        }
        int color = SkinChangeHelper.getInstance().isDefaultSkin() ? Color.rgb(0xF7, 0xF8, 0xF9)
                : Color.rgb(0x25, 0x25, 0x25);
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(cornerRadius);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            contentEt.setBackground(gradientDrawable);
        } else {
            contentEt.setBackgroundDrawable(gradientDrawable);
        }
        mShapeType = shapeType;
    }
}
