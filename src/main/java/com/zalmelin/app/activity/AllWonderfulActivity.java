/*
 * Shows all highlighted comments for one book and lets the user post a new comment on it. The book
 * arrives in the "book" intent extra and is handed to an AllCommentFragment that fills the screen.
 * showCommentWindow opens a comment input dialog and saves the typed text as a draft keyed by the
 * book id before sending it through CommentApi. A successful send deletes that draft, closes the
 * dialog and refreshes the fragment. A failed send keeps the draft and shows the server message
 * inside the dialog. onActivityResult passes results on to the share helper and the open dialog,
 * and showHeartAni plays a heart animation from a given view's position.
 */
package com.zalmelin.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.data.api.CommentApi;
import com.zalmelin.app.data.db.DraftDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.AddFishInfo;
import com.zalmelin.app.data.model.Draft;
import com.zalmelin.app.dialog.CommentInputDialog;
import com.zalmelin.app.fragment.AllCommentFragment;
import com.zalmelin.app.interfac.OnShareCompleteListener;
import com.zalmelin.app.utils.ShareUtils;
import com.zalmelin.app.view.HotUpPopupWindow;
import com.zalmelin.app.view.animator.PeriscopeLayout;
import com.engine.library.common.tools.CommonTools;
import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity：所有精彩评论
 */
public class AllWonderfulActivity extends BaseActivity {

    /**
     * Set in initContentView; the successful-send path calls refreshData on it, so it must exist
     * before a comment can be posted.
     */
    public AllCommentFragment allWonderfulFragment;
    private Book book;
    private ImageButton titlebar_left_ib;
    public TextView titlebar_title_tv;
    /**
     * The activity itself, kept so the anonymous listeners below can show toasts without
     * qualifying the outer instance.
     */
    private Context context = this;
    public PeriscopeLayout periscope;
    /**
     * 评论对话框
     */
    private CommentInputDialog replyDialog;
    private String commentContent;
    private HotUpPopupWindow sharePhotoPopWin;
    private Bitmap coverBitmap = null;
    private ShareUtils shareUtils;
    private InputMethodManager imm;

    /**
     * Closes the share popup if it is still visible, then treats only result code 200 as success;
     * any other code shows the failure toast.
     */
    private OnShareCompleteListener onShareCompleteListener = new OnShareCompleteListener() {
        @Override
        public void onShareComplete(SHARE_MEDIA share, int code) {
            if (sharePhotoPopWin != null && sharePhotoPopWin.isShowing()){
                sharePhotoPopWin.dismiss();
            }
            if(code== 200) {
                CommonTools.showToast(context, R.string.share_success,true);
            }else{
                CommonTools.showToast(context, getString(R.string.share_failed),false);
            }
        }
    };
    /**
     * These three are recreated on every showCommentWindow call; draft and draftDao are set to
     * null after a successful send, so they are only valid from opening the dialog until that
     * send.
     */
    private DraftDao draftDao;
    private Draft draft;
    private CommentApi mDataRequest;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_allwonderful);
        titlebar_title_tv = (TextView) findViewById(R.id.titlebar_title_tv);
        titlebar_left_ib = (ImageButton) findViewById(R.id.titlebar_left_ib);
        periscope = (PeriscopeLayout) findViewById(R.id.periscope);
        // Required: showCommentWindow dereferences book for its id and name, so starting this
        // activity without the "book" extra leaves it null.
        book = getIntent().getParcelableExtra("book");
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // The fragment is built from the book and placed in the ll_allwonderful container, which
        // is where the comment list appears.
        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        allWonderfulFragment = new AllCommentFragment();
        allWonderfulFragment = allWonderfulFragment.newInstance(book);
        tran.add(R.id.ll_allwonderful, allWonderfulFragment);
        tran.commit();

        titlebar_title_tv.setTextSize(17);
        titlebar_title_tv.setText(getString(R.string.bookdetail_wonderfulcomments));

        titlebar_left_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Opens the comment dialog, reusing the saved draft for this book if one exists, otherwise a
     * new Draft, and stamps it with the book id and name.
     */
    public void showCommentWindow() {
        mDataRequest = new CommentApi();
        draftDao = new DraftDao(this);
        draft = draftDao.findDraftByBookId(book.getBid());
        if (draft == null) {
            draft = new Draft();
        }
        draft.setBookId(book.getBid());
        draft.setBookName(book.getName());
        replyDialog = CommentInputDialog.get().newInstance(this, book,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.send:
                        // An empty text only shows a toast and returns, leaving the dialog open
                        // and the draft untouched.
                        commentContent = replyDialog.getCommentContent();
                        if (TextUtils.isEmpty(commentContent)) {
                            CommonTools.showToast(context, R.string.notice_title_conent_empty, false);
                            return;
                        }
                        showLoadingDialog();
                        // Disabling send blocks duplicate posts while the request is in flight;
                        // both the success and failure callbacks enable it again.
                        replyDialog.send.setEnabled(false);

                        // The draft is written before the request so the text survives a failed
                        // send; it is deleted only on success.
                        draft.setContent(replyDialog.analyzeAtContent2Draft());
                        draftDao.insertOrUpdate(draft);
                        mDataRequest.requestDoBookComment(book.getBid(), commentContent.trim(), replyDialog.getReviewChapterId(), new OnDataRequestListener<String>() {
                            @Override
                            public void onRequestDataSuccess(String rsp) {
                                // Callbacks can arrive after the activity has started closing, so
                                // all UI work is skipped in that case.
                                if (isFinishing()) {
                                    return;
                                }
                                String data = "";
                                AddFishInfo fishinfo = null;
                                try {
                                    // Reads the "data" object of the response into AddFishInfo; if
                                    // it is missing, getJSONObject throws JSONException, fishinfo
                                    // stays null and the generic success text is shown instead.
                                    JSONObject obj = new JSONObject(rsp).getJSONObject("data");
                                    if (null == obj) {
                                        data = "";
                                    } else {
                                        data = obj.toString();
                                    }
                                    fishinfo = new Gson().fromJson(data, AddFishInfo.class);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                replyDialog.send.setEnabled(true);
                                CommonTools.showToast(context, R.string.commit_success,true);
                                // Removes the stored draft; the nulled fields are rebuilt by the
                                // next showCommentWindow call.
                                draftDao.deleteByBookId(book.getBid());
                                draft = null;
                                draftDao = null;
                                if(replyDialog!=null){
                                    replyDialog.dismiss();
                                }
                                allWonderfulFragment.refreshData();
                                if (fishinfo != null) {
                                    CommonTools.showToast(context, fishinfo.getFish(),true);
                                } else {
                                    CommonTools.showToast(context, getString(R.string.bookdetail_commentsuccess),true);
                                }

                            }

                            @Override
                            public void onRequestDataFailed(int errorCode, String msg) {
                                if (isFinishing()) {
                                    return;
                                }
                                // Enables send again and shows the server message in the dialog;
                                // the saved draft is kept so the text can be retried.
                                if(replyDialog==null){
                                    return;
                                }
                                replyDialog.send.setEnabled(true);
                                replyDialog.showToast(msg,false);
                            }

                            @Override
                            public void done() {
                                // Hides the loading dialog shown just before the request was sent.
                                if (isFinishing()) {
                                    return;
                                }
                                dismissLoadingDialog();
                            }
                        });
                        break;
                    // Cancel only closes the dialog; text typed since the last send attempt is not
                    // written to the draft.
                    case R.id.cancel:
                        replyDialog.dismiss();
                        break;
                }
            }
        });

        replyDialog.show(getSupportFragmentManager(), "tag");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareUtils.onShareActivityResult(this, requestCode, resultCode, data);
        if(replyDialog!=null){
            replyDialog.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareUtils.onShareActivityDestory(this);
    }
    /**
     * Converts the view's screen position to window coordinates by subtracting the status bar
     * height before adding a heart; e.g. screen y 300 with a 75 px status bar gives 225.
     */
    public void showHeartAni(View view){
        int array[]=new int[2];
        view.getLocationOnScreen(array);
        array[1]-= CommonTools.getStatusbarHeight(this);
        periscope.addHeart(array);
    }
}
