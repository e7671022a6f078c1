/*
 * Shows one comment of a post together with its replies, and lets the user reply to it (with
 * @-mentions and emoji), delete, report, copy or share. The activity hands all loading and posting
 * to its presenter: initData sets the post and comment ids from the intent and asks for the
 * comment detail and the first page of replies. Results come back through the view callbacks
 * setReplyDetail, setAllReply, postReplyNext and deleteReplyNext. The callbacks and the click
 * handlers share state: mDatas (the adapter's list), replyItemBean with isFinish (what a delete
 * targeted and whether it closes the screen), userStr (the reply prefix in the input box) and
 * usersList (the mentioned users).
 */
package com.zalmelin.app.activity.community;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.AtUserListActivity;
import com.zalmelin.app.activity.base.MvpBaseActivity;
import com.zalmelin.app.activity.community.adapter.PostCommentDetailAdapter;
import com.zalmelin.app.atutils.AtUtils;
import com.zalmelin.app.atutils.DeleteUserCallBack;
import com.zalmelin.app.atutils.EditTextAtUtilJumpListener;
import com.zalmelin.app.atutils.EditTextAtUtils;
import com.zalmelin.app.bean.TopicBean;
import com.zalmelin.app.bean.community.PostReplyItemBean;
import com.zalmelin.app.bean.community.ReportPostBean;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.databinding.ActivityPostCommentDetailLayoutBinding;
import com.zalmelin.app.datacallback.PostItemClick;
import com.zalmelin.app.datacallback.ReplyItemClick;
import com.zalmelin.app.dialog.ReportReasonDialog;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.emoji.ui.EmojiTextFragment;
import com.zalmelin.app.mvp.contract.PostCommentDetailContract;
import com.zalmelin.app.mvp.presenter.PostCommentDetailPresenter;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.share.ShareManager;
import com.zalmelin.app.utils.share.ShareModel;
import com.zalmelin.app.view.ReplyPopupWindow;
import com.zalmelin.app.view.ReviewReportPopupWindow;
import com.engine.library.common.tools.CommonTools;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class PostCommentDetailActivity extends MvpBaseActivity<PostCommentDetailPresenter> implements
        PostCommentDetailContract.IView, OnRefreshListener, OnLoadmoreListener {
    private ActivityPostCommentDetailLayoutBinding mBinding;
    private EmojiTextFragment mEmojiTextFragment;
    private GradientDrawable gradientDrawable;
    private PostReplyItemBean replyItemBean;
    private ReplyPopupWindow replyPopupWindow;
    private ReviewReportPopupWindow reportPopupWindow;
    private PostCommentDetailAdapter mPostCommentDetailAdapter;
    /**
     * Handed to the adapter in initAdapter; setAllReply clears it for page 1, appends each page
     * and then notifies the adapter.
     */
    private ArrayList<PostReplyItemBean> mDatas = new ArrayList<PostReplyItemBean>();
    /**
     * Users picked from the mention list, in the order they were added; getCommentContent turns
     * their names into mention markup, and deleteUserCallBack drops entries when their text is
     * erased.
     */
    public ArrayList<User> usersList = new ArrayList<User>();
    public List<String> userNames = new ArrayList<String>();
    public List<String> userIds = new ArrayList<String>();
    public EditTextAtUtils editTextAtUtils;
    /**
     * Request code for AtUserListActivity; onActivityResult acts only on results carrying this
     * code.
     */
    public static final int REQUEST_USER_CODE_INPUT = 1234;
    /**
     * Prefix such as "reply to nickname:" that itemDoComment puts in the input box; it is stripped
     * before sending and reset to null after a successful reply.
     */
    private String userStr;
    /**
     * True when the delete came from the title-bar menu (the comment this screen shows), so
     * deleteReplyNext closes the screen; false when it came from a reply's popup.
     */
    private boolean isFinish;
    private DeleteUserCallBack deleteUserCallBack = new DeleteUserCallBack() {
        @Override
        public void onDeleteUser() {
            // Finds the mentioned user whose nickname the cursor sits in or just after, and
            // forgets that user. Example: text "hi @Bo" with user "Bo": indexOf gives 4, and a
            // cursor at 6 satisfies 6 > 4 and 6 <= 4 + 2, so Bo is removed; a cursor at 4 is not.
            int selectionEnd = mBinding.postEmojiBottom.etSend.getSelectionStart();
            int index = 0;
            for (int i = 0; i < usersList.size(); i++) {
                index = mBinding.postEmojiBottom.etSend.getText().toString().indexOf(
                        usersList.get(i).getNickname().replace("\b", ""), index);
                if (index != -1) {
                    // The check uses the nickname length with any "\b" characters still in it,
                    // while the search used the nickname without them.
                    if (selectionEnd > index && selectionEnd <= index + usersList.get(i).getNickname().length()) {
                        editTextAtUtils.contactNameList.remove("@" + usersList.get(i).getNickname() + "\b");
                        usersList.remove(i);
                        // Stop right after removing, so the loop never carries on over list
                        // positions that have shifted.
                        break;
                    }
                    index++;
                } else {
                    index += usersList.get(i).getNickname().length();
                }
            }
        }

        @Override
        public void clearAllText() {
            // Both lists are emptied together, so no mention can outlive the cleared text.
            usersList.clear();
            editTextAtUtils.contactNameList.clear();

        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_comment_detail_layout;
    }

    @Override
    protected void initView() {
        // Binds the content view that the base class built from getLayoutId, instead of inflating
        // a new one.
        mBinding = (ActivityPostCommentDetailLayoutBinding) DataBindingUtil.bind(getContentView());
        mBinding.topRl.titlebarRightIb.setImageResource(R.mipmap.icon_nav_more_blue);
        mBinding.topRl.titlebarRightIb2.setImageResource(R.mipmap.icon_nav_share);
        initAdapter();
        initListener();
        initEmoji();
        // This activity serves as both the pull-to-refresh and the load-more listener; the results
        // arrive later through setAllReply.
        mBinding.refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        mBinding.refreshLayout.setEnableLoadmore(true);
        mBinding.refreshLayout.setOnRefreshListener(this);
        mBinding.refreshLayout.setOnLoadmoreListener(this);
    }

    @Override
    protected void initData() {
        // init runs before the ids are set. The ids come from the "pid" and "rid" extras, with -1
        // when an extra is absent, and they must be in place before the two requests below.
        mPresenter.init();
        mPresenter.postId = getIntent().getIntExtra("pid", -1);
        mPresenter.replyId = getIntent().getIntExtra("rid", -1);
        //请求帖子评论里的指定的评论
        mPresenter.getReplyDetail(mPresenter.replyId + "");
        mPresenter.refresh();
        // Built here rather than in initView. Typing "@" reaches notifyAt, which opens the user
        // list; the chosen user comes back through onActivityResult.
        editTextAtUtils = new EditTextAtUtils(mBinding.postEmojiBottom.etSend, userNames, userIds, deleteUserCallBack);
        editTextAtUtils.setEditTextAtUtilJumpListener(new EditTextAtUtilJumpListener() {
            @Override
            public void notifyAt() {
                goToUserList(REQUEST_USER_CODE_INPUT);
            }
        });
        // Taps on the input box go to EditTextAtUtils, which decides how the tap interacts with
        // mention text.
        mBinding.postEmojiBottom.etSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextAtUtils.resolveEditTextClick();
            }
        });
    }

    /**
     * Returns the box text as typed, possibly empty. Only when at least one user is mentioned and
     * the text is non-empty is it passed through AtUtils.parseContent together with usersList.
     */
    public String getCommentContent() {
        String text = mBinding.postEmojiBottom.etSend.getEditableText().toString();
        if (usersList.size() > 0 && !TextUtils.isEmpty(text)) {
            text = AtUtils.parseContent(usersList, text, true);
        }
        return text;
    }

    public void goToUserList(int requestCode) {
        Intent intent = new Intent(this, AtUserListActivity.class);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored. Otherwise the picked user is added to usersList first,
        // and then inserted into the input box as a mention in the colour "#2E9FFF".
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_USER_CODE_INPUT) {
            usersList.add((User) data.getParcelableExtra("user"));
            editTextAtUtils.resolveAtResultByEnterAt(mBinding.postEmojiBottom.etSend, editTextAtUtils, "#2E9FFF", (User) data.getParcelableExtra("user"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Gives the reply box focus again each time the screen resumes.
        mBinding.postEmojiBottom.etSend.requestFocus();
    }

    private void initListener() {
        mBinding.topRl.titlebarLeftIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBinding.postEmojiBottom.etSend.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box greys out and disables the send button, so an empty reply cannot be
                // sent by tapping.
                if (TextUtils.isEmpty(s.toString())) {
                    mBinding.postEmojiBottom.ivSend.setImageResource(R.mipmap.icon_letter_48);
                    mBinding.postEmojiBottom.ivSend.setEnabled(false);
                } else {
                    mBinding.postEmojiBottom.ivSend.setImageResource(R.mipmap.icon_letter_on_48);
                    mBinding.postEmojiBottom.ivSend.setEnabled(true);
                }
                // A single line gives style 1 with a radius of 100 and a vertically centred emoji
                // button. More lines give style 2 with a radius of 50 and the emoji button at the
                // bottom. getShpaeDrawable does nothing when the style has not changed.
                int lineCount = mBinding.postEmojiBottom.etSend.getLineCount();
                int radius = 100, type = 1, gravity = Gravity.CENTER_VERTICAL;
                if (lineCount > 1) {
                    type = 2;
                    radius = 50;
                    gravity = Gravity.BOTTOM;
                }
                getShpaeDrawable(type, radius);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBinding.postEmojiBottom.replyEmojiLayout.getLayoutParams();
                layoutParams.gravity = gravity;
                mBinding.postEmojiBottom.replyEmojiLayout.setLayoutParams(layoutParams);
            }
        });


        mBinding.postEmojiBottom.ivSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = getCommentContent();
                // strip the "reply to <nickname>:" prefix literally, the nickname may contain regex characters
                String content = !TextUtils.isEmpty(userStr) ? text.replaceFirst(Pattern.quote(userStr), "") : text;
                // Stays disabled until postReplyNext re-enables it, whether the reply succeeded or
                // failed, so a second tap cannot post the same reply twice.
                mBinding.postEmojiBottom.ivSend.setEnabled(false);
                mPresenter.replyContent = content;
                // parentReplyId is always the comment this screen shows; refReplyId, set by
                // itemDoComment or reset to 0, says which reply is being answered.
                mPresenter.parentReplyId = mPresenter.replyId;
                mPresenter.postReply();
            }
        });

        mBinding.topRl.titlebarRightIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's item bean is only set once setReplyDetail has received the
                // comment, so before that both title-bar buttons do nothing.
                PostReplyItemBean itemBean = mPostCommentDetailAdapter.getItemBean();
                if (itemBean != null) {
                    showPopDialog(itemBean);
                }
            }
        });

        mBinding.topRl.titlebarRightIb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostReplyItemBean itemBean = mPostCommentDetailAdapter.getItemBean();
                if (itemBean != null) {
                    share(itemBean);
                }
            }
        });
    }

    private void initAdapter() {
        // Builds and wires the adapter only on the first call; later calls just refresh the views.
        if (mPostCommentDetailAdapter == null) {
            mPostCommentDetailAdapter = new PostCommentDetailAdapter(this);
            mPostCommentDetailAdapter.setComments(mDatas);
            mPostCommentDetailAdapter.setReplyItemClick(new ReplyItemClick() {
                @Override
                public void onReplyItemClick(PostReplyItemBean bean) {
                    showReplyPopupWindow(bean);
                }

                @Override
                public void onSortClick() {
                    // isSort starts false, so the first tap asks for floor order and the next asks
                    // for latest order again.
                    isSort = !isSort;
                    if (isSort) {
                        mPresenter.getReplyListFloor();
                    } else {
                        mPresenter.getReplyListLatest();
                    }
                }
            });
            mPostCommentDetailAdapter.setPostItemClick(new PostItemClick() {
                @Override
                public void onClickCommentIcon() {
                    // Tapping the comment icon starts a reply to the shown comment itself: the box
                    // is cleared and refReplyId goes back to 0.
                    mBinding.postEmojiBottom.etSend.setText("");
                    mBinding.postEmojiBottom.etSend.requestFocus();
                    mPresenter.refReplyId = 0;
                    CommonTools.showInput(activity);
                }

                @Override
                public void onClickAllComment() {

                }

                @Override
                public void onClickSort(boolean hot) {

                }
            });
            mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
            mBinding.recyclerView.setAdapter(mPostCommentDetailAdapter);
        } else {
            mPostCommentDetailAdapter.notifyDataSetChanged();
        }
    }

    private void initEmoji() {
        mEmojiTextFragment = new EmojiTextFragment();
        mEmojiTextFragment
                .setFEditText(mBinding.postEmojiBottom.etSend)
                .setEmojiView(mBinding.postEmojiBottom.tvEmoji)
                .setEmojiTextLayout(mBinding.emojiText);
        // The emoji fragment is placed into the emoji_text container of this layout.
        getSupportFragmentManager().beginTransaction().replace(R.id.emoji_text, mEmojiTextFragment).commit();
    }

    /**
     * Returns true only when the fragment reports that it hid the emoji panel; onBackPressed then
     * consumes the back press instead of leaving the screen.
     */
    private boolean hideEmoji() {
        if (mEmojiTextFragment != null) {
            return mEmojiTextFragment.hideEmojiText(false);
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (hideEmoji()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Starts at 1, the single-line style, so the box keeps its layout background until it first
     * grows past one line.
     */
    private int mShapeType = 1;

    private void getShpaeDrawable(int type, int radius) {
        if (type == mShapeType) return;
        if (gradientDrawable == null) {
            gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        }
        // The fill follows the current skin: light grey for the default skin, dark grey otherwise.
        // The same drawable is reused, and only its colour and radius change.
        gradientDrawable.setColor(SkinChangeHelper.getInstance().isDefaultSkin() ? Color.rgb(247, 248, 249) : Color.rgb(37, 37, 37));
        gradientDrawable.setCornerRadius(radius);
        // setBackground exists from API 16; older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mBinding.postEmojiBottom.etSend.setBackground(gradientDrawable);
        } else {
            mBinding.postEmojiBottom.etSend.setBackgroundDrawable(gradientDrawable);
        }
        mShapeType = type;
    }

    @Override
    public void setAllReply(List<PostReplyItemBean> data) {
        if (data != null) {
            // Page 1 replaces the list and re-enables load-more; later pages are appended.
            if (mPresenter.page == 1) {
                mDatas.clear();
                mBinding.refreshLayout.resetNoMoreData();
            }
            mDatas.addAll(data);
            mPostCommentDetailAdapter.notifyDataSetChanged();
        }
        // Fewer than 20 items, or a null result, marks the end. For example, 13 items stop
        // loading; exactly 20 allow one more request, and an empty next page then ends it.
        if (data == null || data.size() < 20) {
            mBinding.refreshLayout.finishLoadmoreWithNoMoreData();
        }
    }

    @Override
    public void postReplyNext(boolean succ) {
        // On success the keyboard is closed, the box cleared, page 1 reloaded and the reply target
        // reset; the send button is re-enabled in every case.
        if (succ) {
            showToast(getResources().getString(R.string.reply_success), true);
            CommonTools.closeInput(this);
            mBinding.postEmojiBottom.etSend.setText("");
            mPresenter.refresh();
            userStr = null;
            mPresenter.refReplyId = 0;
        }
        mBinding.postEmojiBottom.ivSend.setEnabled(true);
    }



    private boolean isSort;

    @Override
    public void setReplyDetail(PostReplyItemBean bean) {
        if (bean != null) {
            // Sets the shown comment, which the title-bar menu and share button read.
            mPostCommentDetailAdapter.setItemBean(bean);
            // A local variable that hides the field of the same name, so deleteReplyNext's target
            // is untouched. When the activity was started with a "reply" extra, the box is
            // pre-filled to answer that reply.
            PostReplyItemBean replyItemBean = getIntent().getParcelableExtra("reply");
            if (replyItemBean != null) {
                itemDoComment(replyItemBean);
            }
        }
    }

    @Override
    public void deleteReplyNext(boolean succ) {
        if (succ) {
            if (replyItemBean != null) {
                // Removes the reply last opened in showReplyPopupWindow from the list and clears
                // the field, so a later delete cannot remove it again.
                mDatas.remove(replyItemBean);
                mPostCommentDetailAdapter.notifyDataSetChanged();
                replyItemBean = null;
            }
            //删除整个回复
            if (isFinish) {
                finish();
            }
        }
    }

    public void showReplyPopupWindow(final PostReplyItemBean reply) {
        // Remembered so that deleteReplyNext knows which list entry to drop once the delete
        // succeeds.
        replyItemBean = reply;
        User user = reply.getUser();
        // The popup is told whether the current user wrote this reply; a reply without a user
        // counts as not theirs.
        boolean isAuthor = user != null && UserDao.isCurrentUser(user.getUid());
        replyPopupWindow = new ReplyPopupWindow(this, isAuthor, reply, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_delete:
                        new SimpleDialog(activity).setTitle2(R.string.commit_confirm)
                                .setNegativeButton(null)
                                .setPositiveButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A reply deleted from the list leaves the screen open.
                                        isFinish = false;
                                        mPresenter.deleteReply(reply.getReplyId() + "");
                                    }
                                }).show();
                        break;
                    case R.id.tv_replay:
                        itemDoComment(reply);
                        break;
                    case R.id.tv_report:
                        showReport(reply);
                        break;
                    case R.id.tv_copy:
                        AppUtils.copy(reply.getReplyContent());
                        CommonTools.showToast(activity, getResources().getString(R.string.contenthascopy), true);
                        break;
                }
                // The popup is dismissed after any option, including ids the switch does not
                // handle.
                if (replyPopupWindow.isShowing())
                    replyPopupWindow.dismiss();
            }
        });
        replyPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Centred on the commLay view and moved up by the navigation bar height.
        replyPopupWindow.showAtLocation((View) findViewById(R.id.commLay), Gravity.CENTER, 0, 0 - AppUtils.getNavigationBarSize(this).y);
    }


    /**
     * Puts the "reply + nickname + :" prefix in the box with the cursor after it and sets
     * refReplyId, so the next send answers this reply. A missing user leaves an empty nickname.
     */
    private void itemDoComment(PostReplyItemBean reply) {
        User user = reply.getUser();
        userStr = getString(R.string.comment_reply) + (user != null ? user.getNickname() : "") + ":";
        mBinding.postEmojiBottom.etSend.setText(userStr);
        mBinding.postEmojiBottom.etSend.requestFocus();
        mBinding.postEmojiBottom.etSend.setSelection(userStr.length());
        mPresenter.refReplyId = reply.getReplyId();
        CommonTools.showInput(activity);
    }

    public void showPopDialog(final PostReplyItemBean itemBean) {
        if (itemBean == null) {
            return;
        }
        // The delete option is offered when the current user wrote the comment or owns the post it
        // belongs to.
        boolean isAuthor = UserDao.isCurrentUser(itemBean.getUser().getId());
        boolean isPostAuthor = itemBean.getPostOwner() == UserDao.getCurrentUserId();

        reportPopupWindow = new ReviewReportPopupWindow(activity, isAuthor || isPostAuthor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_delete:
                        new SimpleDialog(activity).setTitle2(R.string.commit_confirm)
                                .setNegativeButton(null)
                                .setPositiveButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Deleting the shown comment itself closes the screen once
                                        // deleteReplyNext reports success.
                                        isFinish = true;
                                        mPresenter.deleteReply(itemBean.getReplyId() + "");
                                    }
                                }).show();
                        break;
                    case R.id.tv_report:
                        showReport(itemBean);
                        break;
                }
                if (reportPopupWindow.isShowing())
                    reportPopupWindow.dismiss();
            }
        });
        reportPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        reportPopupWindow.showAtLocation((View) findViewById(R.id.commLay), Gravity.CENTER, 0, 0 - AppUtils.getNavigationBarSize(this).y);

    }

    private void showReport(PostReplyItemBean reply) {
        ReportPostBean reportPostBean = new ReportPostBean();
        // The report carries the reply id as fid and type "1"; ReportReasonDialog collects the
        // reason.
        reportPostBean.setFid(reply.getReplyId());
        reportPostBean.setType("1");
        ReportReasonDialog reportReasonDialog = new ReportReasonDialog(activity);
        reportReasonDialog.setPostReportBean(reportPostBean);
        reportReasonDialog.show();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The spinner stops at once, before the request; the new page arrives through setAllReply.
        mBinding.refreshLayout.finishLoadmore();
        mPresenter.loadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Stops the pull indicator at once; page 1 then arrives through setAllReply.
        mBinding.refreshLayout.finishRefresh();
        mPresenter.refresh();
    }


    private void share(PostReplyItemBean itemBean) {

        if (itemBean == null) return;

        // The share link points at the parent post; each topic is added as "#topic# " to the
        // shared text.
        String shareUrl = UrlAddress.getSharePostUrl() + "?postId=" + itemBean.getPostId();
        StringBuilder builder = new StringBuilder();
        List<TopicBean> topics = itemBean.getTopic();
        if (topics != null) {
            for (TopicBean topicBean : topics) {
                builder.append("#").append(topicBean.getTopic()).append("# ");
            }
        }

        // Identified by the reply id with type "post_comment", and shared as a long picture; the
        // text combines the author's nickname, title, topics and link.
        ShareModel shareModel = new ShareModel()
                .setId(itemBean.getReplyId()+"")
                .setType("post_comment")
                .setSinaContent(getString(R.string.share_post_content, itemBean.getUser().getNickname(), itemBean.getTitle(), builder.toString(), shareUrl));
        ShareManager.shareLongPic(this, shareModel);
    }

}
