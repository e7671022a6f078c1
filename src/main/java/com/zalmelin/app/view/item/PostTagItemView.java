/*
 * Reuses BookListItemView's title, info and cover views to show a post: its title, its topics each
 * wrapped in # marks, and an optional 40 dp cover. Every constructor shrinks the cover before any
 * data is bound. Tapping the row either finishes the current activity, when a PostDetailActivity
 * is already open, or opens the post's detail screen.
 */
package com.zalmelin.app.view.item;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.app.bookend.view.BookListItemView;
import com.zalmelin.app.activity.community.PostDetailActivity;
import com.zalmelin.app.bean.TopicBean;
import com.zalmelin.app.bean.community.PostReplyItemBean;
import com.zalmelin.app.utils.ActivityManager;
import com.zalmelin.app.utils.ImageHelper;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.view.explosionfield.Utils;

import java.util.List;

public class PostTagItemView extends BookListItemView {
   private PostReplyItemBean itemBean;
   public PostTagItemView(Context context) {
      super(context);
      initImageSize();
   }

   public PostTagItemView(Context context, @Nullable AttributeSet attrs) {
      super(context, attrs);
      initImageSize();
   }

   public PostTagItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      initImageSize();
   }

   private void initImageSize(){
      // The cast requires the cover's parent to be a LinearLayout. Width and height become 40 dp,
      // with a 25 dp left margin.
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_booklist_cover.getLayoutParams();
      layoutParams.width = Utils.dp2Px(40);
      layoutParams.height = Utils.dp2Px(40);
      layoutParams.leftMargin = Utils.dp2Px(25);
      iv_booklist_cover.setLayoutParams(layoutParams);
   }

   public void updateData(PostReplyItemBean item) {
      if (item == null) {
         return;
      }
      this.itemBean = item;
      tv_booklist_name.setText(
            item.getTitle());
      List<TopicBean> topics =
            item.getTopic();
      // Each topic adds #name# and two spaces; for example, topics a and b give "#a#  #b#  " with
      // a trailing gap. A null list clears the text.
      if (topics != null) {
         StringBuilder topicStr = new StringBuilder();
         for (TopicBean topic : topics) {
            topicStr.append("#")
                  .append(topic.getTopic())
                  .append("#")
                  .append("  ");
         }
         tv_booklist_info.setText(topicStr.toString());
      } else {
         tv_booklist_info.setText("");
      }
      if (!TextUtils.isEmpty(item.getImageAddr())) {
         ImageHelper.load(getContext(), item.getImageAddr(), iv_booklist_cover);
         iv_booklist_cover.setVisibility(View.VISIBLE);
      } else {
         // INVISIBLE hides the cover but keeps its space in the row.
         iv_booklist_cover.setVisibility(View.INVISIBLE);
      }
      setOnClickListener(new OnClickListener() {
         @Override public void onClick(View v) {
            // When ActivityManager reports a PostDetailActivity, the view's context is cast to
            // Activity and finished, so the view must be hosted directly by an Activity context.
            if (ActivityManager.getInstance().isHaveActivity(PostDetailActivity.class)) {
               ((Activity) getContext()).finish();
            } else {
               JumpUtils.gotoPostDetail(getContext(), item.getPostId());
            }
         }
      });
   }
}
