/*
 * Shows one reply under a community post using data binding. updateData fills the avatar, name,
 * time, level and reply text, then sets the tap handlers. Tapping the row or its text hands the
 * bean to the ReplyItemClick given through the chained setter, while the avatar and any @-mention
 * open a profile. Tapping the like icon or count sends a toggle request; on success the bean's
 * like flag and count are flipped and refreshFavimg redraws both. updateData must run before any
 * like tap, because the like path reads itemBean.
 */
package com.zalmelin.app.view.item;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalmelin.app.R;
import com.zalmelin.app.api.CommunityPostService;
import com.zalmelin.app.bean.community.PostReplyItemBean;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.tool.TimeUtil;
import com.zalmelin.app.databinding.ItemCommentDetailBinding;
import com.zalmelin.app.datacallback.ReplyItemClick;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;
import com.zalmelin.app.utils.AppUtil;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.help.AtClickListener;
import com.zalmelin.app.utils.help.AtEmojiHelper;

public class PostReplyItemView extends RelativeLayout {
   private ItemCommentDetailBinding mBinding;
   private ReplyItemClick replyItemClick;
   private PostReplyItemBean itemBean;
   /**
    * Tapping a mention opens that user's profile, and a null user is ignored. Child-mention taps
    * do nothing in this row.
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

      }
   };
   private Context context;

   public PostReplyItemView setReplyItemClick(ReplyItemClick replyItemClick) {
      this.replyItemClick = replyItemClick;

      return this;
   }

   public PostReplyItemView(Context context) {
      this(context, null);
   }

   public PostReplyItemView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public PostReplyItemView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      initView(context);
      // context is assigned after initView, which uses only its parameter; updateData and the
      // listeners read this field.
      this.context = context;
   }

   private void initView(Context context) {
      mBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
            R.layout.item_comment_detail, this, true);

      // LinkMovementMethod lets the clickable spans that AtEmojiHelper puts into the text receive
      // touches.
      mBinding.content.setMovementMethod(LinkMovementMethod.getInstance());
   }

   public void updateData(PostReplyItemBean itemBean) {
      if (itemBean == null) {
         return;
      }
      this.itemBean = itemBean;

      final User user = itemBean.getUser();

      AppUtils.setDefaultPhoto(context, user, mBinding.authorImage);
      mBinding.publishDate.setText(TimeUtil.diffTimeTool(itemBean.getCreateTime()));
      // One listener is shared so that both the count text and the heart icon toggle the like.
      View.OnClickListener clickListener = new View.OnClickListener() {
         @Override public void onClick(View v) {
            addLikeOrCancelLike();
         }
      };
      mBinding.likeNum.setOnClickListener(clickListener);
      mBinding.ivLike.setOnClickListener(clickListener);
      // refreshFavimg reads this.itemBean, so it must run after the assignment above.
      refreshFavimg();
      mBinding.authorImage.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            JumpUtils.gotoPersonal(context, user.getId());
         }
      });
      mBinding.authorName.setText(user.getNickname());

      // With a referenced nickname, the text is the reply label, a space, the nickname, a colon
      // and two spaces, then the trimmed reply. parseNewContent is then given that prefix and a
      // gray color string, and its result is set on the view, replacing what parsePostComment
      // built.
      if (!TextUtils.isEmpty(itemBean.getRefNickname())) {
         String contentStr =
               context.getString(R.string.comments_review) + " " + itemBean.getRefNickname() + ":  ";
         String replayContent = contentStr + itemBean.getReplyContent().trim();
         SpannableStringBuilder ss = AtEmojiHelper.parsePostComment(context, mBinding.content,
               replayContent, atClickListener);
         ss = AtEmojiHelper.parseNewContent(ss, contentStr, "#a8b0b5");
         mBinding.content.setText(ss);
      } else {
         // Without a referenced nickname, the untrimmed reply goes straight to parsePostComment,
         // which is handed the view; no result is kept here.
         AtEmojiHelper.parsePostComment(context, mBinding.content, itemBean.getReplyContent(),
               atClickListener);
      }
      setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (replyItemClick != null) {
               replyItemClick.onReplyItemClick(itemBean);
            }
         }
      });
      // Taps on the text report the same bean as taps on the row.
      mBinding.content.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (replyItemClick != null) {
               replyItemClick.onReplyItemClick(itemBean);
            }
         }
      });
      String level = user.getLevel();
      mBinding.layoutAuthorLevel.initData(level, null);
   }

   private void addLikeOrCancelLike() {
      // The request sends the reply id as a string, a fixed "1", and "1" to like or "0" to unlike,
      // chosen from the current isLike. For example, isLike 0 sends "1".
      RxHelper.post(RetrofitManager.create(CommunityPostService.class)
            .addLikeOrCancelLike(itemBean.getReplyId() + "", "1",
                  itemBean.getIsLike() == 0 ? "1" : "0"), new RxResponseCallBack<String>() {
         @Override
         public void onSuccess(String data) {
            // Local state changes only on success. For example, isLike 0 with count 4 becomes
            // isLike 1 with count 5 and plays the like animation; isLike 1 with count 5 goes back
            // to 0 and 4.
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
         mBinding.ivLike.setImageResource(R.mipmap.icon_like_on_32);
      } else {
         mBinding.ivLike.setImageResource(R.mipmap.icon_like_32_new);
      }
      int favnum = itemBean.getLikeCount();
      // A zero count shows empty text rather than 0; other counts are formatted by
      // AppUtils.convertNum.
      mBinding.likeNum.setText((favnum == 0) ? "" : "" + AppUtils.convertNum(favnum));
   }
}
