/*
 * Shows one book-list card. initView inflates item_mybooklist into this view, and every
 * constructor runs it, so the fields exist before initData is called. initData sets the list name
 * and a line of counts, and shows or hides the author block. It then shows the lock icon for
 * secret lists and makes the whole card open the list's detail screen by its favid.
 */
package com.zalmelin.app.view.item;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.bookend.bean.BookListBean;
import com.zalmelin.app.R;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.JumpUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class BookEndItemView extends LinearLayout {

    private Context context;
    private LayoutInflater inflater;

    private View itemView;
    private TextView tv_listname;
    private TextView tv_listinfo;
    private CircleImageView iv_authorheader;
    private TextView tv_authorname;
    private ImageView iv_cover1;
    private ImageView iv_cover2;
    private ImageView iv_cover3;
    private ImageView iv_lock;

    public BookEndItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public BookEndItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public BookEndItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        inflater = LayoutInflater.from(context);
        // With this as root the layout is attached here and itemView is this view.
        itemView = inflater.inflate(R.layout.item_mybooklist, this);
        tv_listname = (TextView) itemView.findViewById(R.id.tv_booklist_name);
        tv_listinfo = (TextView) itemView.findViewById(R.id.tv_booklist_size);
        iv_authorheader = (CircleImageView) itemView.findViewById(R.id.author_image);
        tv_authorname = (TextView) itemView.findViewById(R.id.tv_authorname);
        iv_cover1 = (ImageView) itemView.findViewById(R.id.iv_bookcover_1);
        iv_cover2 = (ImageView) itemView.findViewById(R.id.iv_bookcover_2);
        iv_cover3 = (ImageView) itemView.findViewById(R.id.iv_bookcover_3);
        iv_lock = (ImageView) itemView.findViewById(R.id.iv_lock);
    }

    public void initData(final BookListBean bookListBean, boolean hideAuthor) {
        tv_listname.setText(bookListBean.getName());
        // The line always begins with the list size; comment and follow counts are appended after
        // " / " only when non-zero. For example, comments 0 and follows 3 gives the size text
        // followed by " / " and the follow text, with no comment part.
        String info = "" + context.getString(R.string.other_booklistsize, AppUtils.convertNum(bookListBean.getNumbers()) + "");
        info += (bookListBean.getComments() == 0) ? "" : " / " + context.getString(R.string.other_commentcnt, AppUtils.convertNum(bookListBean.getComments()) + "");
        info += (bookListBean.getFollowCount() == 0) ? "" : " / " + context.getString(R.string.other_followcnt, AppUtils.convertNum(bookListBean.getFollowCount()) + "");
        tv_listinfo.setText(info);
        if (!hideAuthor) {
            tv_authorname.setVisibility(VISIBLE);
            iv_authorheader.setVisibility(VISIBLE);
            tv_authorname.setText(bookListBean.getNickname());
            // A temporary User carries only sex and icon, which is all AppUtils.setDefaultPhoto is
            // given to pick the avatar.
            User user = new User();
            user.setSex(bookListBean.getSex());
            user.setIcon(bookListBean.getIcon());
            AppUtils.setDefaultPhoto(context, user, iv_authorheader);
        } else {
            tv_authorname.setVisibility(GONE);
            iv_authorheader.setVisibility(GONE);
        }
        // The lock shows only when issecret equals exactly 1; any other value hides it.
        if (bookListBean.getIssecret() == 1) {
            iv_lock.setVisibility(VISIBLE);
        } else {
            iv_lock.setVisibility(GONE);
        }

        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // context is cast to Activity at tap time, so the card must be built with an
                // Activity context or the tap throws ClassCastException.
                JumpUtils.jumpToBookendDetailActivity((Activity) context, bookListBean.getFavid());
            }
        });
    }

}
