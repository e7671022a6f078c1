/*
 * Compact version of the book-list card, inflated from item_mybooklist_small. It shows the same
 * name, count line and optional author block but has no lock icon. initData returns early on null.
 * A tap checks the optional tag passed to the String constructor and then opens the list's detail
 * screen by favid.
 */
package com.zalmelin.app.view.item;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.bookend.bean.BookListBean;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.JumpUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class BookEndItemViewSmall extends LinearLayout {

    /**
     * Stays empty unless the (Context, String) constructor is used; the TextUtils.isEmpty check on
     * tap also handles a null passed there.
     */
    private String tag = "";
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

    public BookEndItemViewSmall(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public BookEndItemViewSmall(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public BookEndItemViewSmall(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * The tag is stored before initView, though initView does not read it.
     */
    public BookEndItemViewSmall(Context context, String tag) {
        super(context);
        this.context = context;
        this.tag = tag;
        initView();
    }

    private void initView() {
        inflater = LayoutInflater.from(context);
        itemView = inflater.inflate(R.layout.item_mybooklist_small, this);
        tv_listname = (TextView) itemView.findViewById(R.id.tv_booklist_name);
        tv_listinfo = (TextView) itemView.findViewById(R.id.tv_booklist_size);
        iv_authorheader = (CircleImageView) itemView.findViewById(R.id.author_image);
        tv_authorname = (TextView) itemView.findViewById(R.id.tv_authorname);
        iv_cover1 = (ImageView) itemView.findViewById(R.id.iv_bookcover_1);
        iv_cover2 = (ImageView) itemView.findViewById(R.id.iv_bookcover_2);
        iv_cover3 = (ImageView) itemView.findViewById(R.id.iv_bookcover_3);
    }

    public void initData(final BookListBean bookListBean, boolean hideAuthor) {
        // On null the card keeps its earlier text and visibility and no click listener is set, so
        // a reused card would still open its previous list.
        if (bookListBean == null) {
            return;
        }
        tv_listname.setText(bookListBean.getName());
        // Built as in BookEndItemView: size always, then " / " with the comment count and " / "
        // with the follow count only when each is non-zero.
        String info = "" + context.getString(R.string.other_booklistsize, AppUtils.convertNum(bookListBean.getNumbers()) + "");
        info += (bookListBean.getComments() == 0) ? "" : " / " + context.getString(R.string.other_commentcnt, AppUtils.convertNum(bookListBean.getComments()) + "");
        info += (bookListBean.getFollowCount() == 0) ? "" : " / " + context.getString(R.string.other_followcnt, AppUtils.convertNum(bookListBean.getFollowCount()) + "");
        tv_listinfo.setText(info);
        if (!hideAuthor) {
            tv_authorname.setVisibility(VISIBLE);
            iv_authorheader.setVisibility(VISIBLE);
            tv_authorname.setText(bookListBean.getNickname());
            // Only sex and icon are copied into this User, which is enough for
            // AppUtils.setDefaultPhoto to choose the avatar.
            User user = new User();
            user.setSex(bookListBean.getSex());
            user.setIcon(bookListBean.getIcon());
            AppUtils.setDefaultPhoto(context, user, iv_authorheader);
        } else {
            // Hiding both author views with GONE collapses their space in the small layout.
            tv_authorname.setVisibility(GONE);
            iv_authorheader.setVisibility(GONE);
        }

        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(tag)) {
                    switch (tag) {
                        case "recommend":
                            break;
                        case "hot":
                            break;
                        case "new":
                            break;
                    }
                }
                if (context instanceof HomeActivity) {
                }
                // The Activity cast makes an Activity context a precondition for tapping the card;
                // the favid is taken from the bean captured at bind time.
                JumpUtils.jumpToBookendDetailActivity((Activity) context, bookListBean.getFavid());
            }
        });
    }

}
