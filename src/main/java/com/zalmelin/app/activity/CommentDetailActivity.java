/*
 * Shows one book review passed in the intent under "key_intent_obj": the reviewer's name
 * highlighted in a sentence, the avatar, the text, and the like and reply counts. onCreate binds
 * the views, reads the intent, wires the avatar click and then fills the views, in that order. The
 * like count toggles the like through CommentApi and updates the local count. The right title
 * button opens CommentDetailDialog for deleting or reporting the review; it first needs the book's
 * first author id, which it fetches through BookApi when the review's book carries no authors.
 * Successful likes and deletes post three refresh events on EventBus.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalmelin.app.R;
import com.zalmelin.app.data.api.BookApi;
import com.zalmelin.app.data.api.CommentApi;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.Count;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.dialog.CommentDetailDialog;
import com.zalmelin.app.dialog.ReportReasonDialog;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.usersystem.thirdpart.ThirdPartMember;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.CommonEvent;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CommentDetailActivity extends BaseActivity
{
    @Bind(R.id.titlebar_left_ib)
    public ImageButton mTitlebarLeftIb;
    @Bind(R.id.titlebar_right_ib)
    public ImageButton mTitlebarRightIb;
    @Bind(R.id.titlebar_title_tv)
    public TextView mTitlebarTitleTv;
    @Bind(R.id.author_tv)
    public TextView mAuthorTv;
    @Bind(R.id.avater_iv)
    public CircleImageView mAvaterIv;
    @Bind(R.id.comment_tv)
    public TextView mContentTv;
    @Bind(R.id.like_tv)
    public TextView mLikeTv;
    @Bind(R.id.comment_info_tv)
    public TextView mCommentInfoTv;
    @Bind(R.id.add_one_tv)
    public TextView mAddOneTv;

    private CommentApi mDataRequest;

    /**
     * The empty Comment is replaced in initParams by the intent extra, which is null when the
     * extra is missing. This is why most handlers check mData for null.
     */
    private Comment mData = new Comment();
    /**
     * Created once, on the first call to showPopDialog, and reused afterwards, so the current-user
     * and author flags passed at that first creation stay in force.
     */
    private CommentDetailDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail);
        // Views must be bound before setupListener and loadData use them, and initWidget must read
        // mData from the intent before loadData displays it.
        initView();
        initWidget();
        setupListener();
        loadData();
    }

    private void initView()
    {
        ButterKnife.bind(this);
    }

    private void initWidget()
    {
        initParams();
        mDataRequest = new CommentApi();
    }

    private void setupListener()
    {
        mAvaterIv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The avatar opens the reviewer's personal center only when user info exists;
                // otherwise the tap does nothing.
                if (mData != null && mData.getUserInfo() != null)
                {
                    int id = mData.getUserInfo().getId();
                    handleClickAvater(id);
                }
            }
        });
    }

    private void handleClickAvater(int id)
    {
        jump2PersonalCenterPage(id);
    }

    private void jump2PersonalCenterPage(int id)
    {
        Intent intent = new Intent(this, PersonalCenterActivity.class);
        intent.putExtra("key_intent_id", id);
        startActivity(intent);
    }

    private void loadData()
    {
        updateTitleBarInfo();
        updateDataInfo(mData);
    }

    private void initParams()
    {
        Intent intent = getIntent();
        if (null != intent)
        {
            mData = intent.getParcelableExtra("key_intent_obj");
        }
    }

    private void updateDataInfo(Comment data)
    {
        if (data != null)
        {
            User user = data.getUserInfo();
            if (user != null)
            {
                updateAuthorData(user.getNickname());
                AppUtils.setDefaultPhoto(this, user, mAvaterIv);
            }

            mContentTv.setText(data.getContent());

            Count count = data.getCount();
            // The like count is shown as bare text, replies as "评论(n)", and the like view is
            // selected when the current user has already liked the review.
            mLikeTv.setText(count.getFavCnt() + "");
            mCommentInfoTv.setText("评论(" + count.getReviewCnt() + ")");
            mLikeTv.setSelected(count.isFaved());
        }
    }

    private void updateAuthorData(String name)
    {
        if (!TextUtils.isEmpty(name))
        {
            // Example: for the name "Ann" the text is "来自 Ann 的书评". The prefix "来自 " has 3
            // characters, so start is 3 and end is 6, and the span covers exactly the name. The
            // name is made bold and colored with the opaque ARGB value. An empty name leaves the
            // author line unchanged.
            String result = "来自 " + name + " 的书评";
            int start = 3;
            int end = start + name.length();
            int color = 0xFFFA7088;
            SpannableStringBuilder style = new SpannableStringBuilder(result);
            StyleSpan fontStyle = new StyleSpan(Typeface.BOLD);
            style.setSpan(new ForegroundColorSpan(color), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(fontStyle, start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mAuthorTv.setText(style);
        }
    }

    private void updateTitleBarInfo()
    {
        mTitlebarLeftIb.setImageResource(R.mipmap.fork_blue);
        mTitlebarRightIb.setImageResource(R.mipmap.icon_nav_more_blue);
        // INVISIBLE hides the title but keeps its space in the title bar layout.
        mTitlebarTitleTv.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.comment_info_tv)
    public void clickBookReviewCommentPage() {
        jump2BookReviewCommentPage();
    }

    private void jump2BookReviewCommentPage()
    {
        Intent intent = new Intent(this, BookReviewCommentActivity.class);
        // The whole review is forwarded under the same key this activity reads, so the next page
        // receives the same object.
        intent.putExtra("key_intent_obj", mData);
        startActivity(intent);
    }

    @OnClick(R.id.like_tv)
    public void clickLikeTv()
    {
        if (mData != null)
        {
            // The like view stays disabled until done() re-enables it, which blocks overlapping
            // requests.
            mLikeTv.setEnabled(false);
            // The state before the tap is captured and the request asks for its opposite. On
            // success the selection flips and the count moves by one: for example, 5 likes while
            // not selected becomes 6 and selected, and 6 while selected becomes 5.
            final boolean isSelected = mLikeTv.isSelected();
            mDataRequest.requestLikeBookReview(mData.getId(), !isSelected, new OnDataRequestListener<String>()
            {
                @Override
                public void onRequestDataSuccess(String data)
                {
                    // isFinishing checks in these callbacks keep a late response from touching
                    // views after the activity has finished.
                    if (!isFinishing())
                    {
                        mLikeTv.setSelected(!isSelected);
                        Count dCount = mData.getCount();
                        int count = dCount.getFavCnt();
                        if (isSelected)
                        {
                            dCount.setFavCnt(count - 1);
                        } else
                        {
                            dCount.setFavCnt(count + 1);
                        }
                        mLikeTv.setText(dCount.getFavCnt() + "");
                        sendDoCommentBroadcast();
                    }
                }

                @Override
                public void done()
                {
                    if (!isFinishing())
                    {
                        mLikeTv.setEnabled(true);
                    }
                }

                @Override
                public void onRequestDataFailed(int code, String errormsg)
                {
                    if (!isFinishing())
                    {
                        CommonTools.showToast(CommentDetailActivity.this, errormsg);
                    }
                }
            });
        }
    }

    @OnClick(R.id.titlebar_left_ib)
    public void clickTitlebarLeftIb()
    {
        finish();
    }

    @OnClick(R.id.titlebar_right_ib)
    public void clickTitlebarRightIb()
    {
        MobclickAgent.onEvent(this, "comments_clickshare");
        // The first author's id is used when the review's book already lists authors; otherwise
        // the book detail is fetched first.
        if (mData.getBook() != null && mData.getBook().getAuthors() != null && mData.getBook().getAuthors().size() > 0)
        {
            int authorId = mData.getBook().getAuthors().get(0).getId();
            showPopDialog(authorId);
        } else
        {
            showLoadingDialog(true);
            try
            {
                BookApi api = new BookApi();
                api.getDetail(mData.getBook().getId(), new BookApi.BookRequestListener()
                {
                    @Override
                    public void onRequestDataSuccess(OldBook data)
                    {
                        // The result is used only while the loading dialog is still showing, so a
                        // response that arrives after the dialog has been dismissed does not open
                        // the menu.
                        if (mLoadingDialog.isShowing())
                        {
                            dismissLoadingDialog();
                            // -1 is passed when the detail has no authors, so the menu still
                            // opens.
                            int authorId = -1;
                            if (data != null && data.getAuthors() != null && data.getAuthors().size() > 0)
                            {
                                authorId = data.getAuthors().get(0).getId();
                            }
                            showPopDialog(authorId);
                        }
                    }

                    @Override
                    public void done()
                    {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onRequestDataFailed(int code, String msg)
                    {
                        // A failed fetch still opens the menu, with -1 as the author id, after
                        // showing the message.
                        if (mLoadingDialog.isShowing())
                        {
                            dismissLoadingDialog();
                            CommonTools.showToast(CommentDetailActivity.this, msg);
                            showPopDialog(-1);
                        }
                    }

                    @Override
                    public void chatpters(ArrayList<BookChapter> chapters)
                    {
                    }

                    @Override
                    public void comment(ArrayList<Comment> data)
                    {
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
                dismissLoadingDialog();
                showPopDialog(-1);
            }
        }
    }

    /**
     * 显示对话框
     */
    public void showPopDialog(int authorId)
    {
        // isCurrentUser means the reviewer is the logged-in user; isAuthor means the logged-in
        // user is the book's first author.
        boolean isCurrentUser = false;
        boolean isAuthor = false;
        if (mData != null && mData.getUserInfo() != null)
        {
            isCurrentUser = UserDao.isCurrentUser(mData.getUserInfo().getId());
        }
        if (authorId == UserDao.getCurrentUserId())
        {
            isAuthor = true;
        }
        if (mDialog == null)
        {
            mDialog = new CommentDetailDialog(this, null, mData, isCurrentUser, isAuthor);
            mTitlebarRightIb.setTag(mDialog.bgTarget);
        }
        // The listener is set on every call, but the dialog itself is not rebuilt; a dialog that
        // is already showing is not shown again.
        setupDialogListener(mDialog);
        if (mDialog != null && !mDialog.isShowing())
        {
            mDialog.show();
        }
    }

    private void setupDialogListener(CommentDetailDialog pDialog)
    {
        if (pDialog != null)
        {
            pDialog.setListener(new CommentDetailDialog.DetailDialogListener()
            {
                @Override
                public void delete()
                {
                    deleteComment();
                }

                @Override
                public void report()
                {
                    // The report is filed with the type "review" and the review id as a string.
                    ReportReasonDialog dialog = new ReportReasonDialog(CommentDetailActivity.this, "review", mData.getId() + "");
                    dialog.show();
                }
            });
        }
    }

    /**
     * 删除评论
     */
    private void deleteComment()
    {
        SimpleDialog dialog = new SimpleDialog(this);
        dialog.setTitle(R.string.commit_confirm);
        dialog.setNegativeButton(null);
        // Only the positive button starts the deletion. The request shows a loading dialog; on
        // success it posts the refresh events and closes this page, and done() dismisses the
        // loading dialog unless the page is finishing.
        dialog.setPositiveButton(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showLoadingDialog();
                mDataRequest.requestReviewDelete(mData.getId(), new OnDataRequestListener<String>()
                {
                    @Override
                    public void onRequestDataSuccess(String data)
                    {
                        if (!isFinishing())
                        {
                            // The events are posted before finish, so pages that list this review
                            // refresh after it is deleted.
                            sendDoCommentBroadcast();
                            finish();
                        }
                    }

                    @Override
                    public void done()
                    {
                        if (!isFinishing())
                        {
                            dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onRequestDataFailed(int code, String msg)
                    {
                        if (!isFinishing())
                        {
                            CommonTools.showToast(CommentDetailActivity.this, msg);
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * 发送刷新通知
     */
    private void sendDoCommentBroadcast()
    {
        // These three events tell other screens subscribed on the default EventBus to reload book
        // details, book comments and the circle feed.
        EventBus.getDefault().post(new CommonEvent("BOOK_DETAIL_REFRESH"));
        EventBus.getDefault().post(new CommonEvent("BOOK_DETAIL_COMMENT__REFRESH"));
        EventBus.getDefault().post(new CommonEvent("ARCTIC_CIRCLE_REFRESH"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed on to the third-party share/login callbacks.
        ThirdPartMember.onLoginActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy()
    {
        // Views are unbound before the superclass teardown runs.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

}
