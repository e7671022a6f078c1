/*
 * A deprecated editor screen that writes either a book comment (type 0) or a reply (any other
 * type, with 1 as the default), chosen from intent extras in initParams. Book comments are backed
 * by a per-book Draft in DraftDao. An existing draft pre-fills the editor, onPause saves non-empty
 * text or deletes the draft, and back press asks whether to keep it. Publishing a book comment
 * checks its length, saves the draft, and sends it through CommentApi with this activity as the
 * listener. On success it posts BOOK_DETAIL_REFRESH, returns the text and its length, and
 * finishes. A text watcher caps input at 5000 characters and shows a live count.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.api.CommentApi;
import com.zalmelin.app.data.db.DraftDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.Draft;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.tool.environment;
import com.zalmelin.app.utils.CommonEvent;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * Implements OnDataRequestListener<String> so that CommentApi reports back through
 * onRequestDataSuccess, onRequestDataFailed and done on this activity.
 */
@Deprecated
public class WriteCommentActivity extends BaseActivity implements OnDataRequestListener<String>, View.OnClickListener {

    public static final String KEY_INTENT_BOOK_ID = "KEY_INTENT_BOOK_ID";
    public static final String KEY_INTENT_BOOKREVIEW_ID = "KEY_INTENT_BOOKREVIEW_ID";
    public static final String KEY_INTENT_COMMENT_ID = "KEY_INTENT_COMMENT_ID";
    public static final String KEY_IF_TURN_COMMENT = "KEY_IF_TURN_COMMENT";
    public static final String KEY_INTENT_BOOK_NAME = "KEY_INTENT_BOOK_NAME";
    /**
     * Result code used instead of RESULT_OK when a book comment is published, so the caller has to
     * check for 939 specifically.
     */
    public static final int FROMBOOKDETAIL = 939;

    /**
     * Measured on the trimmed text and enforced only for book comments. A 13-character comment is
     * rejected; a 14-character one passes.
     */
    private static final int MIN_CONTENT_COUNT = 14;
    private static final int MAX_CONTENT_TEXTCOUNT = 5000;
    public TextView mTitlebarTitleTv;
    /**
     * 0 selects book-comment mode. Any other value, including the default of 1 when the extra is
     * missing, selects reply mode.
     */
    private int mType = 1;
    private String mBookId;
    private String mBookName;
    private int mBookReviewId;
    private int mCommentId;
    public TextView mTitlebarRightTv;
    public TextView mContentCountNoticeTv;
    public EditText mContentEt;
    private String commentContent;
    public ImageButton mTitlebarLeftIb;
    private CommentApi mDataRequest;
    /**
     * draft and draftDao are set only in book-comment mode and are nulled after publishing or
     * discarding. The null checks in onBackPressed and onPause depend on this to skip all draft
     * handling.
     */
    private Draft draft;

    private DraftDao draftDao;
    public ImageView need_share;
    public TextView share_hint;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_write_comment);
        initView();
        initWidget();
        setupListener();
        loadData();
    }

    private void initView() {
        mTitlebarLeftIb = (ImageButton) findViewById(R.id.titlebar_left_ib);
        mTitlebarTitleTv = (TextView) findViewById(R.id.titlebar_title_tv);
        mTitlebarRightTv = (TextView) findViewById(R.id.titlebar_right_tv);
        mContentEt = (EditText) findViewById(R.id.content_et);
        mContentCountNoticeTv = (TextView) findViewById(R.id.content_rest_textcount_tv);
        need_share = (ImageView) findViewById(R.id.need_share);
        share_hint = (TextView) findViewById(R.id.hint);
        findViewById(R.id.titlebar_right_ib).setVisibility(View.GONE);
        mTitlebarLeftIb.setOnClickListener(this);
        mTitlebarRightTv.setOnClickListener(this);
        need_share.setOnClickListener(this);
        // The tag stores the share choice as a Boolean, starting as true. clickTitleBarRightTv
        // casts it back, so it must always hold a Boolean.
        need_share.setTag(true);
    }

    private void initWidget() {
        mDataRequest = new CommentApi();
    }

    private void setupListener() {
        setupEtListener();
    }

    /**
     * 发布成功后的处理
     */
    private void handlePublishSuccess() {
        sendDoCommentBroadcast();

        CommonTools.showToast(this, R.string.commit_success, true);
        if (mType == 0) {
            // Deleting the draft and nulling both fields matters because onPause still runs as the
            // activity finishes. Without this, onPause would save the just-published text again as
            // a draft.
            draftDao.deleteByBookId(mBookId);
            draft = null;
            draftDao = null;
            Intent intent = new Intent();
            // The key is spelled "lenth" and holds the length of the trimmed text. The caller has
            // to read that exact key.
            intent.putExtra("lenth", commentContent.length());
            intent.putExtra("comment", commentContent);
            setResult(FROMBOOKDETAIL, intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("lenth", commentContent.length());
            intent.putExtra("comment", commentContent);
            setResult(RESULT_OK, intent);
        }
        getIntent().getIntExtra(KEY_IF_TURN_COMMENT, 0);
        finish();
    }

    /**
     * 内容输入监听
     */
    private void setupEtListener() {

        mContentEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                handleContentEtTextChange(s.toString());
            }
        });
    }

    /**
     * 内容字数提示处理
     */
    private void handleContentEtTextChange(String content) {

        // Example: pasting 5003 characters cuts the text to 5000. The setText call fires
        // afterTextChanged again with 5000 characters, which passes this check, and the cursor is
        // then moved to the end.
        if ((content.length() - MAX_CONTENT_TEXTCOUNT) > 0) {
            content = content.substring(0, MAX_CONTENT_TEXTCOUNT);
            mContentEt.setText(content);
            mContentEt.setSelection(content.length());
        }
        // Produces text such as "120/5000". The two spans cover only the digits before '/', giving
        // the current count a fixed color and bold weight.
        String mContent = content.length() + "/" + MAX_CONTENT_TEXTCOUNT;

        SpannableStringBuilder style = new SpannableStringBuilder(mContent);
        style.setSpan(new ForegroundColorSpan(0xfffa7088), 0,
                mContent.indexOf('/'), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new StyleSpan(Typeface.BOLD), 0, mContent.indexOf('/'),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mContentCountNoticeTv.setText(style);
    }

    private void loadData() {
        initParams();
        updateTitleBarInfo();
    }

    /**
     * 初始化参数
     */
    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // Read with a literal key rather than one of the public constants, so callers must use
            // "key_intent_type".
            mType = intent.getIntExtra("key_intent_type", 1);
            mBookId = intent.getStringExtra(KEY_INTENT_BOOK_ID);
            if (mType == 0) {
                mContentEt.setHint("请输入评论内容...");
                mTitlebarTitleTv.setText(R.string.write_book_comment);
                share_hint.setVisibility(View.VISIBLE);
                need_share.setVisibility(View.VISIBLE);
                mBookName = intent.getStringExtra(KEY_INTENT_BOOK_NAME);
                draftDao = new DraftDao(this);
                // If no draft exists for this book, a new empty Draft is created. A stored draft
                // with empty content leaves the editor blank. A non-empty one is loaded, which
                // fires the watcher and updates the count.
                draft = draftDao.findDraftByBookId(mBookId);
                if (draft == null) {
                    draft = new Draft();
                } else {
                    String content = draft.getContent();
                    if (!TextUtils.isEmpty(content)) {
                        mContentEt.setText(content);
                        mContentEt.setSelection(content.length());
                    }
                }
                // The book id and name are set on both paths, so insertOrUpdate always files the
                // draft under the current book.
                draft.setBookId(mBookId);
                draft.setBookName(mBookName);
            } else {
                mContentEt.setHint("请输入回复内容...");
                mTitlebarTitleTv.setText("回复评论");
                mBookReviewId = intent.getIntExtra(KEY_INTENT_BOOKREVIEW_ID, 0);
                mCommentId = intent.getIntExtra(KEY_INTENT_COMMENT_ID, 0);
            }
            LogUtil.d(getClass(), "mBookId:" + mBookId);
        }
    }

    private void updateTitleBarInfo() {
        mTitlebarLeftIb.setImageResource(R.mipmap.fork_blue);
        mTitlebarRightTv.setText(R.string.publish);
        mTitlebarRightTv.setVisibility(View.VISIBLE);
    }

    public void clickTitleBarRightTv() {
        // Saved in a field because handlePublishSuccess reads it later to build the result intent.
        commentContent = mContentEt.getText().toString().trim();
        if (mType == 0) {
            if (TextUtils.isEmpty(commentContent)) {
                CommonTools.showToast(this, R.string.notice_title_conent_empty, false);
                return;
            }
            else if (commentContent.length() < MIN_CONTENT_COUNT) {
                CommonTools.showToast(this, R.string.notice_conent_to_less, false);
                return;
            }
            // The publish button is disabled to block a second submission. The success and failure
            // callbacks re-enable it.
            showLoadingDialog();
            mTitlebarRightTv.setEnabled(false);
            // The draft is stored before the request, so the text is kept if publishing fails.
            draft.setContent(commentContent);
            draftDao.insertOrUpdate(draft);
            boolean share = ((Boolean) need_share.getTag()).booleanValue();
            mDataRequest.requestDoBookComment(mBookId, "", share, commentContent, this);
        } else {
            if (TextUtils.isEmpty(commentContent)) {
                CommonTools.showToast(this, R.string.notice_conent_empty, false);
                return;
            }
            showLoadingDialog();
            mTitlebarRightTv.setEnabled(false);
            if (mType == 0) {

            } else {

            }
        }
    }

    public void clickTitlebarLeftIb() {
        onBackPressed();
    }

    public void clickNeedShare() {
        // When the tag is true, the icon changes to unchecked and a cancel event is logged;
        // otherwise the opposite happens. The tag is flipped last, so it always matches the icon
        // now shown.
        if ((Boolean) need_share.getTag()) {
            need_share.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_uncheck_34));
            MobclickAgent.onEvent(this, "comments_cancelrecomend");
        } else {
            need_share.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_check_34));
            MobclickAgent.onEvent(this, "comments_recomend");
        }
        need_share.setTag(!((Boolean) need_share.getTag()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ib:
                clickTitlebarLeftIb();
                break;
            case R.id.titlebar_right_tv:
                clickTitleBarRightTv();
                break;
            case R.id.need_share:
                clickNeedShare();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Applies only while draft handling is active, that is, in book-comment mode before
        // publishing or discarding.
        if (draft != null && draftDao != null && mContentEt != null) {
            final String content = mContentEt.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                SimpleDialog dialog = new SimpleDialog(this);
                dialog.setTitle(R.string.draft_save_tip);
                dialog.setNegativeButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Discarding deletes the stored draft and nulls both fields, so the
                        // onPause that follows does not save the text again.
                        draftDao.deleteByBookId(mBookId);
                        draft = null;
                        draftDao = null;
                        WriteCommentActivity.super.onBackPressed();
                        MobclickAgent.onEvent(WriteCommentActivity.this, "comments_clickcancel");
                    }
                });
                dialog.setPositiveButton(R.string.save, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saves the trimmed text captured when back was pressed, not any edits
                        // made while the dialog was open.
                        draft.setContent(content);
                        draftDao.insertOrUpdate(draft);
                        WriteCommentActivity.super.onBackPressed();
                        MobclickAgent.onEvent(WriteCommentActivity.this, "comments_clicksave");
                    }
                });
                dialog.show();
                // The screen stays open until the user picks one of the dialog buttons, and each
                // button leaves on its own.
                return;
            } else {
                // With empty text, any stored draft for this book is removed and the screen closes
                // without asking.
                draftDao.deleteByBookId(mBookId);
            }
        }
        // Hides the soft keyboard before the default back handling closes the screen.
        environment.hideSoftKeyboard(this);
        super.onBackPressed();
    }

    /**
     * 发布成功后通知书籍详情刷新
     */
    private void sendDoCommentBroadcast() {
        EventBus.getDefault().post(new CommonEvent("BOOK_DETAIL_REFRESH"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs whenever the screen leaves the foreground, not only on back. Non-empty text
        // overwrites the draft and empty text deletes it.
        if (draft != null && draftDao != null && mContentEt != null) {
            String content = mContentEt.getText().toString().trim();
            LogUtil.d(getClass(), content);
            if (!TextUtils.isEmpty(content)) {
                draft.setContent(content);
                draftDao.insertOrUpdate(draft);
            } else {
                draftDao.deleteByBookId(mBookId);
            }
        }
    }

    @Override
    public void onRequestDataSuccess(String dataResult) {

        // Responses that arrive after the screen has started finishing are ignored, so no views or
        // drafts are touched.
        if (isFinishing()) {
            return;
        }
        mTitlebarRightTv.setEnabled(true);
        // The button is re-enabled before the success handling, which then finishes the screen.
        handlePublishSuccess();
    }

    @Override
    public void onRequestDataFailed(int status, String msg) {
        if (isFinishing()) {
            return;
        }
        mTitlebarRightTv.setEnabled(true);
        // On failure the text and the saved draft stay in place, so the user can publish again.
        CommonTools.showToast(this, msg, false);
    }

    @Override
    public void done() {
        if (isFinishing()) {
            return;
        }
        // Dismissing the loading dialog is skipped if the activity is already finishing.
        dismissLoadingDialog();
    }
}
