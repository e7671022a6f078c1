/*
 * Extends MarkReviewItemView to show a top-level post comment with a floor number, like and reply
 * counts, and up to two nested replies. updateData copies author fields from the bean into a
 * reused User, fills the inherited views, sets tap handlers and rebuilds the nested reply rows.
 * Taps on the row or text open the comment detail screen unless the view already sits in
 * PostCommentDetailActivity; there, reply-icon taps go to PostItemClick instead. The sort label
 * toggles isFloor and reports it; it is wired only by the one-argument constructor and shown only
 * for the ALLREVIEW tag. Liking follows the same request-then-update path as the reply row.
 */
package com.zalmelin.app.view.item;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.community.PostCommentDetailActivity;
import com.zalmelin.app.api.CommunityPostService;
import com.zalmelin.app.bean.community.PostReplyItemBean;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.tool.TimeUtil;
import com.zalmelin.app.datacallback.PostItemClick;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;
import com.zalmelin.app.utils.AppUtil;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.help.AtClickListener;
import com.zalmelin.app.utils.help.AtEmojiHelper;

import java.util.List;

public class PostReviewItemView extends MarkReviewItemView {
   private PostReplyItemBean itemBean;
   private TextView mSortTv;
   private TextView mFloorTv;
   private PostItemClick postItemClick;
   // 是否正序，默认正序
   private boolean isFloor = true;
   /**
    * One User is reused across updateData calls and its fields are overwritten each time. Author
    * taps and the avatar loader read it, so they always reflect the most recently bound comment.
    */
   private User user = new User();
   /**
    * Both mention kinds open the tapped user's profile, and a null user is ignored.
    */
   private AtClickListener atClickListener = new AtClickListener() {

      @Override
      public void onAtUserClick(User user) {
         if (user != null) {
            JumpUtils.gotoPersonal(context, user.getId());
         }
      }

      @Override
      public void onAtUserChildClick(User user) {
         if (user != null) {
            JumpUtils.gotoPersonal(context, user.getId());
         }
      }
   };

   /**
    * Only this constructor shows the floor label and wires the sort toggle; the attribute
    * constructors only look up the two labels.
    */
   public PostReviewItemView(Context context) {
      super(context, null);
      initSort();
      mFloorTv.setVisibility(VISIBLE);
      mSortTv.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            // Each tap flips isFloor and switches the label between the default and reversed
            // texts. Starting from true, the first tap sets it to false and shows the reversed
            // text.
            isFloor = !isFloor;
            String str = isFloor ? "默认" : "倒序";
            mSortTv.setText(str);
            if (postItemClick != null) {
               postItemClick.onClickSort(isFloor);
            }
         }
      });
   }

   public PostReviewItemView(Context context, @Nullable AttributeSet attrs) {
      super(context, attrs, context);
      initSort();
   }

   public PostReviewItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      initSort();
   }

   public PostReviewItemView setPostItemClick(PostItemClick postItemClick) {
      this.postItemClick = postItemClick;
      return this;
   }

   private void initSort() {
      // itemView is inherited, and these lookups need the parent constructor to have built it,
      // which is why initSort runs after super.
      mSortTv = (TextView) itemView.findViewById(R.id.sort);
      mFloorTv = (TextView) itemView.findViewById(R.id.floor);
   }

   /**
    * Called from every updateData, so the handlers are set again on each bind and each new one
    * replaces the last.
    */
   private void initListener() {
      rl_bottom_text.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            if (postItemClick != null) {
               postItemClick.onClickAllComment();
            }
         }
      });
      View.OnClickListener toDetail = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Inside PostCommentDetailActivity the tap is ignored, so the detail screen does not
            // open another copy of itself.
            if (getContext() instanceof PostCommentDetailActivity) {
               return;
            }
            if (itemBean != null) {
               JumpUtils.gotoPostCommentDetail(context, itemBean.getPostId(), itemBean.getReplyId());
            }
         }
      };
      //设置成点击自己
      setOnClickListener(toDetail);
      comment_content.setOnClickListener(toDetail);

      View.OnClickListener onClickListener = new View.OnClickListener() {
         @Override public void onClick(View v) {
            if (user != null) {
               JumpUtils.gotoPersonal(context, user.getId());
            }
         }
      };
      author_icon.setOnClickListener(onClickListener);
      tv_authorname.setOnClickListener(onClickListener);
      reply_icon.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (itemBean != null) {
               // On the detail screen the reply icon defers to PostItemClick; anywhere else it
               // opens the comment detail for this reply.
               if (getContext() instanceof PostCommentDetailActivity) {
                  if (postItemClick != null) {
                     postItemClick.onClickCommentIcon();
                  }
               } else {
                  JumpUtils.gotoPostCommentDetail(getContext(), itemBean.getPostId(),
                        itemBean.getReplyId());
               }
            }
         }
      });
      iv_like.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            if (itemBean != null) {
               addLikeOrCancelLike();
            }
         }
      });
   }

   public void updateData(PostReplyItemBean reviewItem) {
      if (reviewItem == null) {
         return;
      }
      // The handlers are set before itemBean is assigned, but they read itemBean only when tapped,
      // so they see the new bean.
      initListener();
      this.itemBean = reviewItem;
      user.setId(reviewItem.getUid());
      user.setSex(reviewItem.getSex());
      user.setIcon(reviewItem.getIcon());
      user.setNickname(reviewItem.getNickname());
      tv_authorname.setText(user.getNickname());
      // The floor text is the order value followed by the floor suffix; for example, 3 gives 3楼.
      mFloorTv.setText(reviewItem.getOrders() + "楼");
      // refreshFavimg and refreshReviewCnt read this.itemBean, so they must run after the
      // assignment above.
      refreshFavimg();
      refreshReviewCnt();
      tv_time.setText(TimeUtil.diffTimeTool(reviewItem.getCreateTime()));
      AppUtils.setDefaultPhoto(context, user, author_icon);
      AtEmojiHelper.parsePostComment(context, comment_content, reviewItem.getReplyContent(),
            atClickListener);
      layout_author_level.initData(reviewItem.getLevel(), null);
      setRepliesData2(reviewItem);
   }

   @Override public void showTopText(String text) {
      super.showTopText(text);
      // tag is inherited. The sort label is made visible only when tag equals ALLREVIEW, and
      // nothing here hides it again.
      if (tag.equals("ALLREVIEW")) {
         mSortTv.setVisibility(VISIBLE);
      }
   }

   public void hideBottomLine() {
      if (line_bottom.getVisibility() != GONE) {
         line_bottom.setVisibility(GONE);
      }
   }

   private void addLikeOrCancelLike() {
      // Sends the same toggle request as the reply row: the reply id, a fixed "1", then "1" to
      // like or "0" to unlike.
      RxHelper.post(RetrofitManager.create(CommunityPostService.class)
            .addLikeOrCancelLike(itemBean.getReplyId() + "", "1",
                  itemBean.getIsLike() == 0 ? "1" : "0"), new RxResponseCallBack<String>() {
         @Override
         public void onSuccess(String data) {
            // State changes only on success; liking adds one to the count and plays the animation,
            // and unliking subtracts one.
            if (getContext() != null) {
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
         }
      });
   }

   private void refreshFavimg() {
      if (itemBean.getIsLike() == 1) {
         iv_like.setImageResource(R.mipmap.icon_like_on_32);
      } else {
         iv_like.setImageResource(R.mipmap.icon_like_32_new);
      }
      int favnum = itemBean.getLikeCount();
      like_cnt.setText((favnum == 0) ? "" : "" + AppUtils.convertNum(favnum));
   }

   private void refreshReviewCnt() {
      // A reply count of zero shows empty text instead of 0.
      tv_reviewCnt.setText(
            (itemBean.getReplyCount() == 0) ? "" : "" + itemBean.getReplyCount());
   }

   public void setRepliesData2(PostReplyItemBean reviewItem) {
      // getSub is used without a null check, so the bean must carry a list, even if it is empty.
      final List<PostReplyItemBean> replies = reviewItem.getSub();
      // 移除自己的
      shadow_item_container.removeAllViews();
      // The container is cleared first so a rebound view does not keep the previous comment's
      // replies; an empty list hides the container and returns.
      if (replies.size() > 0) {
         shadow_item_container.setVisibility(View.VISIBLE);
      } else {
         shadow_item_container.setVisibility(View.GONE);
         return;
      }
      // 子评论
      for (int i = 0; i < replies.size(); i++) {
         // 子评论条数2条
         if (shadow_item_container.getChildCount() >= 2) {
            // Each pass adds one child, so the loop stops after two rows. For example, five
            // replies yield rows for indices 0 and 1 only.
            break;
         }
         LinearLayout childLl = new LinearLayout(context);
         TextView childTv =
               new TextView(context);
         childTv.setMaxLines(2);
         childTv.setEllipsize(TextUtils.TruncateAt.END);
         childTv.setLineSpacing(0, 1.1f);
         childTv.setTextSize(12);
         childTv.setTextColor(getResources().getColor(R.color.gray_707376));
         // Adding the text view to the LinearLayout first gives it default LinearLayout params,
         // which the cast below depends on.
         childLl.addView(childTv);
         //设置间隔
         LinearLayout.LayoutParams childParams =
               (LinearLayout.LayoutParams) childTv.getLayoutParams();
         // Only the second row (index 1) gets an 8 dp top margin, which spaces it from the first.
         if (i == 1) {
            childParams.setMargins(0, (int) DisplayUtil.dpToPx(8), 0, 0);
         }
         childTv.setLayoutParams(childParams);
         // A reply with an author and a referenced nickname shows the author, the reply label, the
         // referenced user and a full-width colon before the text. Both users are passed so that
         // both names can be handled as mentions.
         if (replies.get(i).getUser() != null
               && !TextUtils.isEmpty(replies.get(i).getRefNickname())){
            User user1 = replies.get(i).getUser();
            User user2 =
                  replies.get(i).getRefUser();
            String s = user1.getNickname()
                  + " "
                  + context.getString(R.string.comments_review)
                  + " "
                  + user2.getNickname()
                  + "："
                  + replies.get(i).getReplyContent();
            // The index is copied to a final local so that the click handler can open this
            // particular reply in the comment detail screen.
            final int finalI = i;
            childLl.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  JumpUtils.gotoPostCommentDetail(getContext(), reviewItem.getPostId(),
                        reviewItem.getReplyId(), replies.get(finalI));
               }
            });
            AtEmojiHelper.parseChildComment(context, childTv, s, user1, user2,
                  atClickListener);
         } else {
            User user1 = replies.get(i).getUser();
            final int finalI1 = i;
            childLl.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  JumpUtils.gotoPostCommentDetail(getContext(), reviewItem.getPostId(),
                        reviewItem.getReplyId(), replies.get(finalI1));
               }
            });
            // Without an author, the row is still added and clickable, but its text stays empty.
            if (user1 != null) {
               String s = user1.getNickname()
                     + "："
                     + replies.get(i).getReplyContent();
               AtEmojiHelper.parseChildComment(context, childTv, s, user1, null,
                     atClickListener);
            }
         }
         shadow_item_container.addView(childLl);
      }
   }

   // 评论详情中不显示最多2行
   public void setMaxLine() {
      // Removes the line limit so the whole comment text is shown.
      comment_content.setMaxLines(Integer.MAX_VALUE);
   }
}
