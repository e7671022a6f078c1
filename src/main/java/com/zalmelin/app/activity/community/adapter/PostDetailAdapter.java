/*
 * Flattens a post detail page into one mixed list. The list holds the PostBean (author header),
 * the post's read segments, the same PostBean again (tags, likes and time row), hot comments, all
 * comments, and a placeholder Object when both comment lists are empty. getItemViewType picks a
 * row type from each element's class, its position and its membership in the hot list.
 * onBindViewHolder dispatches on the holder's class to a bind method that re-reads the element
 * from the list. The setters only replace sources, and notifyData rebuilds the list and refreshes
 * it.
 */
package com.zalmelin.app.activity.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.activity.community.PostDetailActivity;
import com.zalmelin.app.base.adapter.CommonAdapter;
import com.zalmelin.app.base.adapter.ViewHolder;
import com.zalmelin.app.bean.PostBean;
import com.zalmelin.app.bean.TopicBean;
import com.zalmelin.app.bean.community.PostReplyItemBean;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.tool.TimeUtil;
import com.zalmelin.app.databinding.ActivityPostHeaderItemBinding;
import com.zalmelin.app.databinding.ActivityPostTagsBinding;
import com.zalmelin.app.datacallback.PostItemClick;
import com.zalmelin.app.model.PostReadBean;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.skinloader.utils.ResourceTransformUtils;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtils;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.ScreenUtils;
import com.zalmelin.app.view.PostReadImageView;
import com.zalmelin.app.view.PostReadTextView;
import com.zalmelin.app.view.item.PostReviewItemView;
import com.zalmelin.app.widget.tagview.TagCloudLayout;

import java.util.ArrayList;
import java.util.List;

public class PostDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Holds PostBean, PostReadBean, PostReplyItemBean and bare Object elements; getItemViewType
     * tells them apart.
     */
    private List<Object> list = new ArrayList<>();
    /**
     * Passed on to every image row so image taps reach the host.
     */
    public ClickListener clickListener;
    private LayoutInflater inflater;
    private PostBean postBean;
    private List<PostReadBean> listRead;
    /**
     * Given to comment rows only when their holders are created.
     */
    private PostItemClick itemClick;
    //点击事件
    public interface ClickListener {
        void imageClick(String path);

    }

    public List<Object> getList() {
        return this.list;
    }

    /**
     * Resolved once in the constructor and handed to every text segment when it is bound.
     */
    public int color;

    public float width;

    private ArrayList<PostReplyItemBean> mNiceComment, mAllComment;

    /**
     * The list is built immediately, so all three data lists must be non-null here. The read list
     * is kept by reference, and setListRead later refills it in place.
     */
    public PostDetailAdapter(Context context, ArrayList<PostReplyItemBean> niceComment, ArrayList<PostReplyItemBean> allComment, PostBean bean, List<PostReadBean> data, ClickListener clickListener) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        mNiceComment = niceComment;
        mAllComment = allComment;
        postBean = bean;
        listRead = data;
        color = ResourceTransformUtils.getColor(R.color.blue_2e9ffff);
        width = ScreenUtils.getScreenWidth(mContext) - DisplayUtils.dip2px(30);
        this.clickListener = clickListener;

        disPoseData();
    }

    /**
     * With 2 segments, 1 hot and 3 other comments, the size is 1+2+1+1+3=8: index 0 is the author,
     * 1 and 2 are segments, 3 is tags, 4 is hot, and 5 to 7 are all comments.
     */
    public void disPoseData() {
        list.clear();
        list.add(postBean);
        list.addAll(listRead);
        list.add(postBean);
        list.addAll(mNiceComment);
        list.addAll(mAllComment);
        if (mNiceComment.size() == 0 && mAllComment.size() == 0) {
            // This placeholder matches no known class, so getItemViewType turns it into the
            // NO_COMMENT row.
            list.add(new Object());
        }
    }

    /**
     * Needed after any setter, since the setters leave the flattened list untouched.
     */
    public void notifyData() {
        disPoseData();
        notifyDataSetChanged();
    }

    public void setPostBean(PostBean bean) {
        postBean = bean;
    }

    public void setListRead(List<PostReadBean> data) {
        // Refills the list object given to the constructor rather than replacing the reference.
        listRead.clear();
        listRead.addAll(data);
    }

    public void setNiceComment(ArrayList<PostReplyItemBean> niceComment) {
        mNiceComment = niceComment;
    }

    public void setAllComment(ArrayList<PostReplyItemBean> allComment) {
        mAllComment = allComment;
    }

    /**
     * Row type ids produced by getItemViewType and switched on in onCreateViewHolder.
     */
    public static final int AUTHOR = 0;
    public static final int TEXT = 1;
    public static final int IMAGE = 2;
    public static final int TAGS = 3;
    public static final int NICE_COMMENT = 4;
    public static final int ALL_COMMENT = 5;
    public static final int NO_COMMENT = 6;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == NICE_COMMENT) {
            // The current itemClick is baked into the view, so setItemClick must run before
            // comment rows are first created.
            return new NiceViewHolder(new PostReviewItemView(mContext).setPostItemClick(itemClick));
        } else if (viewType == ALL_COMMENT) {
            return new AllViewHolder(new PostReviewItemView(mContext).setPostItemClick(itemClick));
        } else if (viewType == NO_COMMENT) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_post_no_comment_layout, parent, false);
            return new NoCommentHolder(view);
        } else if (viewType == AUTHOR) {
            ActivityPostHeaderItemBinding headBinding = DataBindingUtil.inflate(inflater, R.layout.activity_post_header_item, parent, false);
            return new HeadViewHolder(headBinding);
        } else if (viewType == TAGS) {
            ActivityPostTagsBinding postTagsBinding = DataBindingUtil.inflate(inflater, R.layout.activity_post_tags, parent, false);
            return new TagsViewHolder(postTagsBinding);
        } else if (viewType == TEXT) {
            View view = inflater.inflate(R.layout.post_read_tv, parent, false);
            return new PostTextViewHolder(view);
        } else if (viewType == IMAGE) {
            View view = inflater.inflate(R.layout.activity_post_image_item, parent, false);
            return new ImageViewHolder(view);
        } else {
            // getItemViewType only yields the seven constants, so this branch is not reached from
            // it; onBindViewHolder still guards against null.
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        if (holder instanceof NiceViewHolder) {
            bindNiceComment((NiceViewHolder) holder, position);
        } else if (holder instanceof AllViewHolder) {
            bindAllComment((AllViewHolder) holder, position);
        } else if (holder instanceof NoCommentHolder) {
            bindNoComment((NoCommentHolder) holder);
        } else if (holder instanceof ImageViewHolder) {
            bindPostImage((ImageViewHolder) holder, position);
        } else if (holder instanceof PostTextViewHolder) {
            bindPostText((PostTextViewHolder) holder, position);
        } else if (holder instanceof TagsViewHolder) {
            bindTags((TagsViewHolder) holder, position);
        } else if (holder instanceof HeadViewHolder) {
            bindHead((HeadViewHolder) holder, position);
        }
        // The skin is applied after the data, so colours set during binding are re-skinned.
        SkinManager.getInstance().applySkin(holder.itemView, true);
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        PostReadImageView iv;

        public ImageViewHolder(View itemView) {
            super(itemView);
            iv = (PostReadImageView) itemView;
        }
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {
        ActivityPostHeaderItemBinding binding;

        public HeadViewHolder(ActivityPostHeaderItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    class TagsViewHolder extends RecyclerView.ViewHolder {
        ActivityPostTagsBinding binding;

        public TagsViewHolder(ActivityPostTagsBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    class PostTextViewHolder extends RecyclerView.ViewHolder {

        /**
         * The item view itself is the PostReadTextView, and bindPostText casts it.
         */
        public PostTextViewHolder(View itemView) {
            super(itemView);
        }
    }

    class NiceViewHolder extends RecyclerView.ViewHolder {
        PostReviewItemView postReviewItemView;

        public NiceViewHolder(View itemView) {
            super(itemView);
            postReviewItemView = (PostReviewItemView) itemView;
        }
    }

    class AllViewHolder extends RecyclerView.ViewHolder {
        PostReviewItemView postReviewItemView;

        public AllViewHolder(View itemView) {
            super(itemView);
            postReviewItemView = (PostReviewItemView) itemView;
            // Set once, because an AllViewHolder only ever serves ALL_COMMENT rows.
            postReviewItemView.setTagType("ALLREVIEW");
        }
    }

    class NoCommentHolder extends RecyclerView.ViewHolder {
        Button noCommentTv;

        public NoCommentHolder(View itemView) {
            super(itemView);
            noCommentTv = (Button) itemView.findViewById(R.id.to_comment);
        }
    }

    /**
     * The first PostBean copy (index 0) is AUTHOR and the second is TAGS. A reply is NICE_COMMENT
     * when mNiceComment.contains finds it by equals, so a reply equal to a hot one shows as hot
     * even in the all-comments section. Segment type 10 is TEXT and any other type is IMAGE.
     * Anything else is NO_COMMENT.
     */
    @Override
    public int getItemViewType(int position) {
        Object obj = list.get(position);
        return obj instanceof PostBean ? (position == 0 ? AUTHOR : TAGS)
                : obj instanceof PostReplyItemBean ? (mNiceComment.contains(obj) ? NICE_COMMENT : ALL_COMMENT)
                : obj instanceof PostReadBean ? (((PostReadBean) obj).type == 10 ? TEXT : IMAGE) : NO_COMMENT;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void bindHead(HeadViewHolder headvh, int position) {
        Object obj = list.get(position);

        if (obj instanceof PostBean) {
            final PostBean item = (PostBean) obj;
            headvh.binding.authorName.setText(item.getNickname());
            // This User only carries the id, sex and icon needed to load the avatar and to open
            // the author's page.
            final User user = new User();
            user.setId(item.getUid());
            user.setSex(item.getSex());
            user.setIcon(item.getIcon());
            AppUtils.setDefaultPhoto(mContext, user, headvh.binding.iconAuthor);
            headvh.binding.layoutAuthorLevel.initData(item.getLevel(), null);
            headvh.binding.title.setText(item.getTitle());

            View.OnClickListener personalClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PersonalCenterActivity.class);
                    // The author's uid goes to PersonalCenterActivity under key_intent_id.
                    intent.putExtra("key_intent_id", user.getId());
                    mContext.startActivity(intent);
                }
            };

            headvh.binding.authorName.setOnClickListener(personalClick);
            headvh.binding.iconAuthor.setOnClickListener(personalClick);
        }
    }

    public void bindTags(TagsViewHolder vh, final int position) {
        Object obj = list.get(position);
        // This uses the field postBean rather than obj; the two are the same object unless
        // setPostBean ran without notifyData.
        if (position > 0 && obj instanceof PostBean) {
            if (postBean.getTopic() != null && postBean.getTopic().size() > 0) {
                vh.binding.tags.setVisibility(View.VISIBLE);
                // A new topic adapter is built on every bind from the post's current topic list.
                CommonAdapter<TopicBean> commonAdapter = new CommonAdapter<TopicBean>(mContext, postBean.getTopic(), R.layout.topic_view_item) {
                    @Override
                    public void convert(ViewHolder holder, TopicBean bean, int holdPosition) {
                        TextView tv = holder.getView(R.id.name);
                        tv.setText(bean.getTopic());
                        SkinManager.getInstance().applySkin(holder.getConvertView(), true);
                    }
                };
                vh.binding.tags.setAdapter(commonAdapter);
                vh.binding.tags.setItemClickListener(new TagCloudLayout.TagItemClickListener() {
                    @Override
                    public void itemClick(int itemPosition) {
                        // The tapped index refers to the same topic list the adapter was built
                        // from.
                        JumpUtils.gotoPostTagDetail(mContext, postBean.getTopic().get(itemPosition));
                    }
                });
            } else {
                vh.binding.tags.setVisibility(View.GONE);
            }

            int likeNum = postBean.getLikeCount();
            // A count of zero hides both the number and its label.
            if (likeNum == 0) {
                vh.binding.likeNum.setVisibility(View.GONE);
                vh.binding.likeHint.setVisibility(View.GONE);
            } else {
                vh.binding.likeNum.setVisibility(View.VISIBLE);
                vh.binding.likeNum.setText(likeNum + "");
                vh.binding.likeHint.setText(" 喜欢");
                vh.binding.likeHint.setVisibility(View.VISIBLE);
            }

            // Multiplying by 1000 treats createTime as seconds and passes milliseconds to
            // TimeUtil.
            vh.binding.postCreateTime.setText(TimeUtil.getYearmonthDate(postBean.getCreateTime() * 1000l));
        }
    }

    private void bindPostImage(ImageViewHolder holder, int position) {
        Object obj = list.get(position);
        if (obj instanceof PostReadBean) {
            PostReadBean bean = (PostReadBean) obj;
            // Only type 11 fills the image; a segment of another non-10 type gets an image row
            // with nothing set on it.
            if (bean.getType() == 11) {
                holder.iv.setImage(bean.width, bean.height, bean.path, clickListener);
            }
        }
    }

    private void bindPostText(PostTextViewHolder holder, int position) {
        Object obj = list.get(position);
        if (obj instanceof PostReadBean) {
            PostReadBean bean = (PostReadBean) obj;
            PostReadTextView txt = (PostReadTextView) holder.itemView;
            txt.setText(bean, color);
        }
    }

    /**
     * Identity checks against the ends of mNiceComment work because the list holds the same
     * objects. The first row shows the header with the post's hot count, and the last shows the
     * bottom line and the link to more. A single hot comment gets both.
     */
    private void bindNiceComment(NiceViewHolder holder, int position) {
        Object obj = list.get(position);
        if (obj instanceof PostReplyItemBean) {
            if (mNiceComment.get(0) == obj) {
                holder.postReviewItemView.showTopText("热门评论" + "(" + postBean.getHotCount() + "条)");
            } else {
                holder.postReviewItemView.hideTopText();
            }
            if (mNiceComment.get(mNiceComment.size() - 1) == obj) {
                holder.postReviewItemView.showBtmLine();
                holder.postReviewItemView.showGoToMoreView("全部热门评论", "");
            } else {
                holder.postReviewItemView.hideBtmLine();
                holder.postReviewItemView.hideGoToMoreView();
            }
            holder.postReviewItemView.updateData((PostReplyItemBean) obj);
        }
    }

    private void bindAllComment(AllViewHolder holder, int position) {
        Object obj = list.get(position);

        if (obj instanceof PostReplyItemBean) {
            // Only the first of the all-comments rows carries the header, which shows the post's
            // total reply count.
            if (obj == mAllComment.get(0)) {
                holder.postReviewItemView.showTopText("全部评论" + "(" + postBean.getReplyCount() + "条)");
            } else {
                holder.postReviewItemView.hideTopText();
            }
            holder.postReviewItemView.updateData((PostReplyItemBean) obj);
        }
    }

    private void bindNoComment(NoCommentHolder holder) {
        holder.noCommentTv.setText("随手抢个沙发吧");
        holder.noCommentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside PostDetailActivity the button does nothing.
                if (mContext instanceof PostDetailActivity) {
                    ((PostDetailActivity) mContext).showCommentWindow();
                }
            }
        });
    }

    /**
     * Only comment rows created after this call receive the new callback.
     */
    public void setItemClick(PostItemClick itemClick) {
        this.itemClick = itemClick;
    }
}
