/*
 * Renders one community post card: author avatar and name, level, title, summary, like and reply
 * counts, a time label, an image row and a tag cloud. The constructor builds the adapters and
 * listeners once, over lists and a User object that this view keeps. updateData then refills those
 * objects for each post, so the same view can be rebound to different posts. Clicks open the post,
 * the author page or a tag page through JumpUtils and log statistics keyed by itemType. The like
 * button sends a toggle request, and on success the local like state and count are flipped.
 */
package com.zalmelin.app.view;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.app.booklibrary.utils.PostParseUtils;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.api.CommunityPostService;
import com.zalmelin.app.bean.TopicBean;
import com.zalmelin.app.bean.community.ImageTypeBean;
import com.zalmelin.app.bean.community.PostItemBean;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.tool.TimeUtil;
import com.zalmelin.app.databinding.ItemCommunityViewLayoutBinding;
import com.zalmelin.app.fragment.community.adapter.CommunityImageAdapter;
import com.zalmelin.app.fragment.community.adapter.CommunityTagAdapter;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.utils.AppUtil;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.ScreenUtils;
import com.zalmelin.app.view.explosionfield.Utils;
import com.zalmelin.app.widget.tagview.TagCloudLayout;

import java.util.ArrayList;
import java.util.List;

public class PostItemView extends LinearLayout {

    private ItemCommunityViewLayoutBinding mBinding;
    /**
     * Pixel height of the image row, also passed to the image adapter, fixed once in initView.
     */
    private int imageHeight;

    //分类(1帖子、2版块)
    private int itemType = -1;

    private PostItemBean itemBean;
    private CommunityTagAdapter mTagAdapter;
    /**
     * Both lists are handed to their adapters, so updates change their contents in place instead
     * of replacing them.
     */
    private ArrayList<TopicBean> mTags = new ArrayList<>(1);
    private CommunityImageAdapter mImageAdapter;
    private List<ImageTypeBean> mImages = new ArrayList<>(1);
    private String type = "";
    /**
     * Chooses the timestamp updateData shows: last reply when true, creation time when false; it
     * must be set before updateData to take effect.
     */
    private boolean isShowLastReplyTime = true;

    private Context context;

    public void setShowLastReplyTime(boolean showLastReplyTime) {
        isShowLastReplyTime = showLastReplyTime;
    }



    /**
     * Item 分类
     *
     * @param itemType 分类(1：讨论 2：版块)
     */
    public PostItemView setItemType(int itemType) {
        this.itemType = itemType;
        return this;
    }

    public void setType(String type) {
        this.type = type;
    }

    public PostItemView(Context context) {
        this(context, null);
    }

    public PostItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PostItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // initView must run before initData, which reads imageHeight and the binding's children.
        initView(context);
        initData();
    }

    private void initView(Context context) {
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_community_view_layout, this, true);

        //设置图片区域的高度
        imageHeight = (ScreenUtils.getScreenWidth(context) - Utils.dp2Px(46)) / 3;
        // Three cells share the screen width minus 46dp; for example, a 1080 px screen at density
        // 3 gives (1080 - 138) / 3 = 314 px.
        LinearLayout.LayoutParams params = (LayoutParams) mBinding.gridLayout.getLayoutParams();
        params.height = imageHeight;
        mBinding.gridLayout.setLayoutParams(params);

    }

    private void initData() {
        mTagAdapter = new CommunityTagAdapter(getContext(), mTags, R.layout.item_community_tag_layout);
        mImageAdapter = new CommunityImageAdapter(getContext(), mImages, R.layout.item_community_image_layout);
        mImageAdapter.setImageHeight(imageHeight);

        //设置tag标签
        mBinding.tagLayout.setAdapter(mTagAdapter);
        // A tag click opens the tag page and logs a topic event only when itemType is 1 or 2.
        mBinding.tagLayout.setItemClickListener(new TagCloudLayout.TagItemClickListener() {
            @Override
            public void itemClick(int position) {
                //item点击事件
                TopicBean bean = mTags.get(position);
                JumpUtils.gotoPostTagDetail(getContext(), bean);
                if (itemType == 1) {
                    onMobEvent2("BBS_topic");
                } else if (itemType == 2) {
                    onMobEvent2("plate_topic");
                }
            }
        });

        //设置内容图
        mBinding.gridViewImage.setAdapter(mImageAdapter);

        // Reads user when clicked, so it opens the author of the most recently bound post; the
        // name and the avatar both open it, but only avatar clicks log the User event.
        OnClickListener userClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonalCenterActivity.class);
                intent.putExtra("key_intent_id", user.getId());
                context.startActivity(intent);
                if (v.getId() == R.id.author_icon) {
                    onMobEvent("User");
                }
            }
        };
        mBinding.tvAuthorname.setOnClickListener(userClick);
        mBinding.authorIcon.setOnClickListener(userClick);

        // Tapping any image opens the post detail, not the single image.
        mBinding.gridViewImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemBean != null) {
                    JumpUtils.gotoPostDetail(getContext(), itemBean.getPostId());
                }
            }
        });

        // itemClick is assigned by a field initializer, which runs before the constructor body, so
        // it is already set here.
        mBinding.gridLayout.setOnClickListener(itemClick);

        // The like request is sent only once a post is bound, but the statistics event is logged
        // on every tap.
        mBinding.llLike.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemBean != null) {
                    addLikeOrCancelLike();
                }
                onMobEvent("Like");
            }
        });

        mBinding.llComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemBean != null) {
                    // Uses the overload with a true flag, unlike the plain post-opening clicks.
                    JumpUtils.gotoPostDetail(getContext(), itemBean.getPostId(), true);
                }
                onMobEvent("ClickReview");
            }
        });
    }


    /**
     * A single User is reused for every post; updateData overwrites its id, sex and icon.
     */
    private User user = new User();

    //更新列表数据
    public void updateData(final PostItemBean item, int itemType) {
        if (item == null) return;
        // The whole-card click is attached here rather than in initData, so a view that was never
        // bound does not respond to card taps.
        setOnClickListener(itemClick);

        this.itemBean = item;

        //设置用户信息
        user.setId(item.getUid());
        user.setSex(item.getSex());
        user.setIcon(item.getIcon());
        AppUtils.setDefaultPhoto(context, user, mBinding.authorIcon);

        //设置喜欢
        refreshFavimg();

        //名字
        mBinding.tvAuthorname.setText(item.getNickname());
        //标题
        mBinding.title.setText(item.getTitle());

        //正文内容
        mBinding.tvContentPublish.setText(PostParseUtils.unescapeChar(item.getSummary()));
        if (!TextUtils.isEmpty(item.getSummary())) {
            mBinding.tvContentPublish.setVisibility(VISIBLE);
        } else {
            mBinding.tvContentPublish.setVisibility(GONE);
        }
        // Zero counts show an empty label rather than 0.
        mBinding.tvLikecnt.setText(item.getLikeCount() == 0 ? "" : AppUtils.convertNum(item.getLikeCount()));

        mBinding.tvCommentcnt.setText(item.getReplyCount() == 0 ? "" : AppUtils.convertNum(item.getReplyCount()));

        //等级
        mBinding.layoutAuthorLevel.initData(item.getLevel(), null);

        // The chosen string is formatted for display by TimeUtil.diffTimeTool.
        String time = isShowLastReplyTime ? item.getLastReplyTime() : item.getCreateTime();

        mBinding.tvTime.setText(TimeUtil.diffTimeTool(time));

        List<ImageTypeBean> images = item.getImageTypes();
        //图片
        if (images.size() != 0) {
            // The shared list is refilled and the adapter set again so the grid shows this post's
            // images; with no images the row is hidden and the old images stay in the list.
            mImages.clear();
            mImages.addAll(images);
            mBinding.gridViewImage.setAdapter(mImageAdapter);
            mBinding.gridLayout.setVisibility(VISIBLE);
        } else {
            mBinding.gridLayout.setVisibility(GONE);
        }


        // The badge with the total count appears only above three images, because the row is sized
        // for three cells.
        if (item.getImageCount() > 3) {
            mBinding.count.setText("" + item.getImageCount());
            mBinding.countLayout.setVisibility(VISIBLE);
        } else {
            mBinding.countLayout.setVisibility(GONE);
        }

        //标签
        List<TopicBean> topicBean = item.getTopic();
        // A null or empty topic list hides the tag cloud without clearing mTags.
        if (topicBean != null && topicBean.size() > 0) {
            mTags.clear();
            mTags.addAll(topicBean);
            mTagAdapter.notifyDataSetChanged();
            mBinding.tagLayout.setVisibility(VISIBLE);
        } else {
            mBinding.tagLayout.setVisibility(GONE);
        }
    }


    //点赞取消点赞
    private void addLikeOrCancelLike() {
        // The local like flag and count change only in onSuccess, after the server accepts the
        // request.
        RxResponseCallBack<String> responseCallBack = new RxResponseCallBack<String>() {

            @Override
            public void onSuccess(String data) {
                if (getContext() == null) return;

                // The state is flipped from its value at response time: 0 becomes 1 with count + 1
                // and an animation, otherwise it becomes 0 with count - 1, so a liked post with 5
                // likes drops to 4.
                if (itemBean.getIsLike() == 0) {
                    itemBean.setIsLike(1);
                    itemBean.setLikeCount(itemBean.getLikeCount() + 1);
                    AppUtil.showLikeAnima(getContext());
                } else {
                    itemBean.setIsLike(0);
                    itemBean.setLikeCount(itemBean.getLikeCount() - 1);
                }
                refreshFavimg();
            }

        };

        // The last argument is the requested state: "1" when the post is not yet liked and "0"
        // when it is; the post id is sent as a string.
        RxHelper.post(RetrofitManager.create(CommunityPostService.class)
                .addLikeOrCancelLike("" + itemBean.getPostId(), "0", itemBean.getIsLike() == 0 ? "1" : "0"),
                responseCallBack);
    }

    private void refreshFavimg() {
        // Does nothing before the first updateData.
        if (itemBean == null) return;
        if (itemBean.getIsLike() == 1) {
            mBinding.ivLike.setImageResource(R.mipmap.icon_like_on_32);
        } else {
            mBinding.ivLike.setImageResource(R.mipmap.icon_like_32_new);
        }

        mBinding.tvLikecnt.setText(itemBean.getLikeCount() == 0 ? "" : AppUtils.convertNum(itemBean.getLikeCount()));
    }

    /**
     * Opens the post detail and logs a Post event; shared by the whole card and the image row.
     */
    View.OnClickListener itemClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemBean != null) {
                JumpUtils.gotoPostDetail(getContext(), itemBean.getPostId());
            }
            onMobEvent("Post");
        }
    };

    /**
     * Maps itemType 1 and 2 to their statistics category and uses category as the event label when
     * it is non-empty. Any other itemType, including the initial -1, logs nothing.
     */
    private void onMobEvent(String category) {
        String strCategory = "";
        if (itemType == 1) {
            strCategory = "BBS_clickpost";
        } else if (itemType == 2) {
            strCategory = "plate";
        }
        if (TextUtils.isEmpty(strCategory)) return;
        if (!TextUtils.isEmpty(category)) {
            StatisticsUtil.onMobEvent(strCategory, category);
        } else {
            StatisticsUtil.onMobEvent(strCategory);
        }
    }

    /**
     * Logs the name directly, without an itemType category.
     */
    private void onMobEvent2(String category) {
        StatisticsUtil.onMobEvent(category);
    }

}
