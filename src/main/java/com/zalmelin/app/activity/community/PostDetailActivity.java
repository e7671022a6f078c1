/*
 * Shows one community post with its replies and lets the user like, comment on, share or report
 * it. A presenter fetches the data and calls back into this view. initData reads the post id from
 * the intent and gives it to the presenter, which loads the post into showPostDetail and reply
 * pages into setReplyList. Both fill lists that the adapter shares with this activity and then
 * refresh it. Tapping an image opens a full-screen overlay: GIFs go to one view and other images
 * to another, chosen by the decoded MIME type. The EventBus registration made in initData and
 * dropped in onDestroy lets PostUpdate events reload the post.
 */
package com.zalmelin.app.activity.community;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.app.booklibrary.utils.PostParseUtils;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.base.MvpBaseActivity;
import com.zalmelin.app.activity.community.adapter.PostDetailAdapter;
import com.zalmelin.app.bean.PostBean;
import com.zalmelin.app.bean.TopicBean;
import com.zalmelin.app.bean.community.PostReplyItemBean;
import com.zalmelin.app.bean.community.ReportPostBean;
import com.zalmelin.app.databinding.ActivityPostDetailLayoutBinding;
import com.zalmelin.app.datacallback.PostItemClick;
import com.zalmelin.app.dialog.CommentInputDialog;
import com.zalmelin.app.dialog.PostMoreDialog;
import com.zalmelin.app.event.PostUpdate;
import com.zalmelin.app.interfac.OnShareCompleteListener;
import com.zalmelin.app.model.PostReadBean;
import com.zalmelin.app.mvp.contract.PostDetailContract;
import com.zalmelin.app.mvp.presenter.PostDetailPresenter;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtils;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.ScreenUtils;
import com.zalmelin.app.utils.share.ShareManager;
import com.zalmelin.app.utils.share.ShareModel;
import com.zalmelin.app.widget.pullrecyclerview.RecyclerViewUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.squareup.picasso.Target;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情页
 */

public class PostDetailActivity extends MvpBaseActivity<PostDetailPresenter> implements View.OnClickListener, PostDetailContract.IView {
    /**
     * Every loaded reply page accumulates here, and the adapter holds this same instance, so it is
     * only changed in place (clear/addAll) and never reassigned.
     */
    private ArrayList<PostReplyItemBean> mAllReply = new ArrayList<>();
    /**
     * Hot replies taken from the post detail; the adapter shares this instance too, so
     * showPostDetail refills it in place.
     */
    ArrayList<PostReplyItemBean> nice = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    private PostDetailAdapter mPostDetailAdapter;
    private ActivityPostDetailLayoutBinding mBinding;
    private CommentInputDialog mReplyDialog;

    /**
     * Starts as an empty bean so the adapter has one before the first load; showPostDetail
     * replaces it, and the action guards below check its post id first.
     */
    PostBean postBean = new PostBean();
    /**
     * Read from the intent and cleared after the first showPostDetail, so the comment box opens
     * automatically at most once.
     */
    private boolean isShowComment;

    /**
     * Stays -1 when the intent has no "pid" extra; receiverShareContent then never reloads,
     * because it needs pid > 0.
     */
    private int pid = -1;

    /**
     * Text used as the body of shared content; stays empty if the post has no block of type 10.
     */
    private String shareContent = "";
    private Target largeTarget;

    public AlphaAnimation showAnimation = new AlphaAnimation(0.0F, 1.0F);


    @Override
    protected void initView() {
        // The binding must exist before initListener and initAdapter run, since both reach views
        // through mBinding.
        mBinding = (ActivityPostDetailLayoutBinding) DataBindingUtil
                .bind(getContentView());
        initListener();
        initAdapter();
        mBinding.bottom.comment.setText("说说你的看法吧");
    }

    @Override
    protected void initData() {

        mPresenter.init();
        // Defaults to the current field value (false), so a missing extra means no automatic
        // comment box.
        isShowComment = getIntent().getBooleanExtra("isShowComment", isShowComment);

        pid = getIntent().getIntExtra("pid", pid);
        // The presenter calls that follow take no id argument, so postId is set on the presenter
        // before any of them.
        mPresenter.postId = pid;
        mPresenter.readPostRecord();
        mPresenter.getPostInfo();
        // The first reply page comes back through setReplyList, which clears old replies when the
        // presenter's page is 1.
        mPresenter.refresh();

        // Registered only after the initial requests are issued; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_detail_layout;
    }

    private void initAdapter() {
        linearLayoutManager = new LinearLayoutManager(this);
        mBinding.recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is given the shared reply lists, the current (initially empty) post bean and
        // an empty list of read blocks, which showPostDetail replaces through setListRead.
        mPostDetailAdapter = new PostDetailAdapter(this, nice, mAllReply, postBean, new ArrayList<>(), new PostDetailAdapter.ClickListener() {
            @Override
            public void imageClick(String imageUrl) {
                showLargeImg(imageUrl);
            }
        });
        mPostDetailAdapter.setItemClick(new PostItemClick() {
            @Override
            public void onClickSort(boolean isAsc) {
                // The sort toggle picks the request: ascending loads replies in floor order,
                // otherwise newest first.
                if (isAsc) {
                    mPresenter.getReplyListFloor();
                } else {
                    mPresenter.getReplyListLatest();
                }
            }

            @Override
            public void onClickCommentIcon() {

            }

            @Override
            public void onClickAllComment() {
                JumpUtils.gotoAllPostComment(activity, pid);
            }
        });

        mBinding.recyclerView.setAdapter(mPostDetailAdapter);
        mBinding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The toolbar title is shown only after the first item has scrolled off, i.e. when
                // the first visible position is above 0.
                int position = linearLayoutManager.findFirstVisibleItemPosition();
                if (position > 0) {
                    mBinding.title.setVisibility(View.VISIBLE);
                } else {
                    mBinding.title.setVisibility(View.GONE);
                }

                // The go-top button appears only while the first visible item's view type is
                // greater than 4; types 4 and below hide it.
                if (mPostDetailAdapter.getItemViewType(position) > 4) {
                    mBinding.ivGotop.setVisibility(View.VISIBLE);
                } else {
                    mBinding.ivGotop.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initListener() {
        mBinding.gifIv.setOnClickListener(this);
        mBinding.ivTranpic.setOnClickListener(this);
        mBinding.rlBack.setOnClickListener(this);
        mBinding.moreIv.setOnClickListener(this);
        mBinding.bottom.tvShare.setOnClickListener(this);
        mBinding.bottom.comment.setOnClickListener(this);
        mBinding.bottom.rlComment.setOnClickListener(this);
        mBinding.ivGotop.setOnClickListener(this);


        // Pull-to-refresh is off; only the footer load-more gesture is active, and it must be
        // triggered manually, not automatically.
        mBinding.swipeRefreshLayout.setEnableRefresh(false);
        mBinding.swipeRefreshLayout.setEnableAutoLoadmore(false);
        mBinding.swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(this));
        mBinding.swipeRefreshLayout.setEnableLoadmore(true);
        mBinding.swipeRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The footer animation is closed at once; whether more data exists is decided
                // later in setReplyList from the size of the returned page.
                mBinding.swipeRefreshLayout.finishLoadmore();
                if (mPresenter != null) {
                    mPresenter.loadMore();
                }
            }
        });


        // This listener replaces the one set on rlBack above; both end in finish().
        mBinding.rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mBinding.bottom.rlLike.setOnClickListener(this);

    }


    private void showLargeImg(String imgUrl) {
        // Posted to the UI thread because the loading dialog and the overlay views are touched
        // here and in the Glide callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoadingDialog();
                Glide.with(PostDetailActivity.this)
                        .load(imgUrl)
                        .downloadOnly(new SimpleTarget<File>() {
                            @Override
                            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                                //长图加载imageView
                                hideLoading();
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // With inJustDecodeBounds, only the file header is read, which
                                // fills outMimeType without allocating a bitmap.
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(resource.getAbsolutePath(), options);
                                // GIFs are loaded by Glide into gifIv so they animate. Any other
                                // type is shown from the cached file in ivTranpic, the subsampling
                                // view meant for large images.
                                if ("image/gif".equals(options.outMimeType)) {
                                    mBinding.gifIv.setVisibility(View.VISIBLE);
                                    Glide.with(PostDetailActivity.this)
                                            .load(resource)
                                            .into(mBinding.gifIv);
                                } else {
                                    mBinding.ivTranpic.setVisibility(View.VISIBLE);
                                    mBinding.ivTranpic.setImage(ImageSource.uri(resource.getAbsolutePath()));
                                }
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                // On failure, both overlays are hidden so no stale image stays on
                                // screen.
                                hideLoading();
                                mBinding.gifIv.setVisibility(View.GONE);
                                mBinding.ivTranpic.setVisibility(View.GONE);
                            }
                        });
            }
        });
    }

    public void showCommentWindow() {
        // The send button is disabled before the request so a second tap cannot post twice;
        // postReplyNext re-enables it.
        mReplyDialog = CommentInputDialog.get().newInstance(PostDetailActivity.this, true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.send) {
                    mReplyDialog.send.setEnabled(false);
                    // The presenter reads the reply text from replyContent, so it is copied over
                    // before postReply is called.
                    mPresenter.replyContent = mReplyDialog.getCommentContent();
                    mPresenter.postReply();
                }
            }
        });
        mReplyDialog.show(getSupportFragmentManager(), "tag");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.more_iv:
                // The more menu opens only once a post with a positive id has loaded; deleting the
                // post from it closes this screen.
                if (postBean != null && postBean.getPostId() > 0) {
                    ReportPostBean bean = new ReportPostBean();
                    bean.setFid(postBean.getPostId());
                    bean.setType("0");
                    PostMoreDialog dialog = new PostMoreDialog(PostDetailActivity.this, postBean, bean);
                    dialog.setListener(new PostMoreDialog.Listener() {
                        @Override
                        public void deleteListener() {
                            finish();
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.rl_comment:
                gotoComment();
                break;
            case R.id.tv_share:
                //分享
                share();
                break;
            case R.id.rl_like:
                // Sends "1" to like when isLike is 0 and "0" otherwise; the local state flips only
                // later, in addLikeOrCancelLikeNext, after the request succeeds.
                if (postBean != null && postBean.getPostId() != 0) {
                    mPresenter.addLikeOrCancelLike(postBean.getPostId() + "", postBean.getIsLike() == 0 ? "1" : "0");
                }
                break;
            case R.id.comment:
                //弹出评论框
                if (postBean != null && postBean.getPostId() != 0)
                    showCommentWindow();
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_gotop: {
                mBinding.recyclerView.smoothScrollToPosition(0);
                break;
            }
            // Tapping an overlay closes it, and clearing the drawable or recycling the view
            // releases the decoded image.
            case R.id.gif_iv:
                mBinding.gifIv.setVisibility(View.GONE);
                mBinding.gifIv.setImageDrawable(null);
                break;
            case R.id.iv_tranpic:
                mBinding.ivTranpic.setVisibility(View.GONE);
                mBinding.ivTranpic.recycle();
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void receiverShareContent(PostUpdate update) {
        // Only events for this post reload it, and only when a valid positive id was received.
        if (pid == update.postId) {
            if (pid > 0) {
                mPresenter.getPostInfo();
            }

        }
    }


    private void gotoComment() {
        if (postBean == null || postBean.getPostId() == 0) {
            return;
        }
        // With no replies there is nothing to scroll to, so the input box opens instead.
        if (postBean.getReplyCount() == 0) {
            showCommentWindow();
        } else {
            // When RecyclerViewUtils allows it (given 4 and 5), the list jumps so the first reply
            // sits at the top; otherwise the full comment list opens sorted by latest.
            if (RecyclerViewUtils.canScrollToComment(linearLayoutManager, 4, 5)) {
                if (mPostDetailAdapter != null) {
                    int position = -1;
                    List list = mPostDetailAdapter.getList();
                    // The adapter list mixes post blocks and replies; the first PostReplyItemBean
                    // found gives the target position, and if none is found there is no scroll.
                    for (int i = 0, size = list.size(); i < size; i++) {
                        if (list.get(i) instanceof PostReplyItemBean) {
                            position = i;
                            break;
                        }
                    }
                    if (position != -1) {
                        linearLayoutManager.scrollToPositionWithOffset(position, 0);
                    }
                }
            } else {
                JumpUtils.gotoAllPostComment(activity, postBean.getPostId(), "latest");
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The comment dialog gets results of activities it started, and UMShareAPI needs this
        // forwarding to complete share flows.
        if (mReplyDialog != null) {
            mReplyDialog.onActivityResult(requestCode, resultCode, data);
        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void postReplyNext(boolean next) {
        if (next) {
            // On success the dialog closes and the replies reload so the new reply appears.
            mReplyDialog.dismiss();
            showToast(getResources().getString(R.string.reply_success), true);
            mPresenter.refresh();
        }

        // Runs on failure as well, so the user can retry sending.
        if (mReplyDialog != null && mReplyDialog.send != null) {
            mReplyDialog.send.setEnabled(true);
        }
    }


    @Override
    public void setReplyList(List<PostReplyItemBean> replyList) {
        if (replyList != null) {
            // Page 1 means a fresh load: old replies are dropped and the footer's no-more-data
            // flag is reset so loading more works again.
            if (mPresenter.page == 1) {
                mAllReply.clear();
                mBinding.swipeRefreshLayout.resetNoMoreData();
            }
            mAllReply.addAll(replyList);
            mPostDetailAdapter.notifyData();
        }
        // A page shorter than 20 is treated as the last one. For example, 12 items stop loading,
        // while exactly 20 keep it on until a later short or null page.
        if (replyList == null || replyList.size() < 20) {
            mBinding.swipeRefreshLayout.finishLoadmoreWithNoMoreData();
        }
    }

    @Override
    public void showPostDetail(PostBean bean) {
        if (bean == null) {
            return;
        }
        // The adapter still holds the earlier bean, so the new one is passed to it through
        // setPostBean below.
        this.postBean = bean;
        mBinding.title.setText(postBean.getTitle());
        refreshFavimg();
        setReplyCount();
        // Content blocks are laid out to the screen width minus 30dp; for example, 1080px at
        // density 3 gives 1080 - 90 = 990px.
        ArrayList<PostReadBean> mResults = PostParseUtils.transformReader(bean.getContent(), ScreenUtils.getScreenWidth(this) - DisplayUtils.dip2px(30.0F), bean.getImages());
        nice.clear();
        nice.addAll(bean.getHotReply());

        mPostDetailAdapter.setPostBean(bean);
        mPostDetailAdapter.setListRead(mResults);
        mPostDetailAdapter.notifyData();

        // 取第一段文字作为分享内容
        for (PostReadBean body : mResults) {
            // The first block of type 10 supplies the share text; if none exists, the previous
            // shareContent is kept.
            if (body.getType() == 10) {
                shareContent = body.content;
                break;
            }
        }
        // Opened only after the post is loaded, because showCommentWindow relies on a valid post
        // for replies.
        if (isShowComment) {
            showCommentWindow();
            isShowComment = false;
        }

    }


    @Override
    public void addLikeOrCancelLikeNext(boolean next) {
        if (next) {
            // The flag flips and the count follows it. For example, isLike 0 with count 7 becomes
            // 1 with 8 and shows the praise dialog, and unliking turns 1 with 8 back into 0 with
            // 7.
            postBean.setIsLike(postBean.getIsLike() == 1 ? 0 : 1);
            if (postBean.getIsLike() != 1) {
                postBean.setLikeCount(postBean.getLikeCount() - 1);
            } else {
                showPraiseDialog();
                postBean.setLikeCount(postBean.getLikeCount() + 1);
            }
            refreshFavimg();
        }
    }

    private void share() {
        // Sharing needs a loaded post with a positive id.
        if (postBean == null || postBean.getPostId() <= 0) {
            return;
        }

        String shareImageUrl = "";
        // 分享出去的图片 默认显示第一张
        if (postBean.getImages() != null && postBean.getImages().size() > 0) {
            // The share image is the first post image, or an empty string if the post has none.
            shareImageUrl = postBean.getImages().get(0).getImageAddr();
        }

        StringBuilder sb = new StringBuilder();
        List<TopicBean> topic = postBean.getTopic();
        if (topic != null) {
            // Each topic is wrapped as "#topic# ", so topics A and B give "#A# #B# " for the Sina
            // text.
            for (TopicBean bean : topic) {
                sb.append("#");
                sb.append(bean.getTopic());
                sb.append("# ");
            }
        }
        String urlStr = UrlAddress.getSharePostUrl() + "?postId=" + postBean.getPostId();

        // The share title joins the post title, the author nickname and a fixed suffix with
        // dashes. The Sina variant builds its text from a string resource filled with nickname,
        // title, topics and URL.
        ShareManager.get().setLayout(mBinding.picLayout)
                .shareWithUrl(this, mBinding.recyclerView, new ShareModel()
                        .setType("post")
                        .setTitle(postBean.getTitle() + "-" + postBean.getNickname() + "-白熊阅读")
                        .setId(postBean.getPostId() + "")
                        .setImageUrl(shareImageUrl)
                        .setContent(shareContent)
                        .setSinaContent(getString(R.string.share_post_sina_content, postBean.getNickname(),
                                postBean.getTitle(), sb.toString(), urlStr))
                        .setUrl(urlStr)
                        .get(), new OnShareCompleteListener() {
                    @Override
                    public void onShareComplete(SHARE_MEDIA media, int status) {
                        // A status of 200 counts as success and triggers requestShareFish for this
                        // post and platform; any other status shows a failure toast.
                        dismissLoadingDialog();
                        if (status == 200) {
                            ShareManager.requestShareFish(activity, "post", postBean.getPostId() + "", media);
                        } else {
                            showToast(getResources().getString(R.string.share_failed), false);
                        }
                    }
                });
    }

    /**
     * 喜欢状态刷新
     */
    private void refreshFavimg() {
        if (this.postBean == null) {
            return;
        }
        // The icon follows isLike; the label shows the count formatted by AppUtils.convertNum, or
        // a fixed word when the count is 0.
        if (this.postBean.getIsLike() == 1) {
            Drawable likeOnDrawable = getResources().getDrawable(R.mipmap.icon_like_on_40);
            mBinding.bottom.tvLike.setCompoundDrawablesWithIntrinsicBounds(null, likeOnDrawable, null, null);
        } else {
            Drawable likeOffDrawable = getResources().getDrawable(R.mipmap.icon_like_off_40);
            mBinding.bottom.tvLike.setCompoundDrawablesWithIntrinsicBounds(null, likeOffDrawable, null, null);
        }

        mBinding.bottom.tvLike.setText(this.postBean.getLikeCount() == 0 ? "喜欢" : AppUtils.convertNum(this.postBean.getLikeCount()));
    }

    private void setReplyCount() {
        // Same rule for replies: a fixed word when there are none, otherwise the formatted count.
        if (postBean != null)
            mBinding.bottom.tvComment.setText(postBean.getReplyCount() == 0 ? "评论" : AppUtils.convertNum(postBean.getReplyCount()) + "");
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open image overlay and frees its image; it leaves the screen only
        // when no overlay is showing.
        if (mBinding.gifIv.getVisibility() == View.VISIBLE || mBinding.ivTranpic.getVisibility() == View.VISIBLE) {
            mBinding.gifIv.setVisibility(View.GONE);
            mBinding.ivTranpic.setVisibility(View.GONE);
            mBinding.gifIv.setImageDrawable(null);
            mBinding.ivTranpic.recycle();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no PostUpdate reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
