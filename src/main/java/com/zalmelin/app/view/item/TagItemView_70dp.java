/*
 * Shows one tag as a row with a circular icon, its name and its description.
 */
package com.zalmelin.app.view.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.bean.TagListBean;
import com.zalmelin.app.utils.DisplayUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class TagItemView_70dp extends RelativeLayout {
    public boolean checked = false;
    private Context context;
    private RelativeLayout layoutView;
    private LayoutInflater inflater;
    private CircleImageView tag_icon;
    private TextView tv_tagname;
    private TextView tv_tag_des;
    private ImageView iv_tagcheck;
    /**
     * The constructor only inflates the layout and looks up the views; nothing is shown until
     * initData is called.
     */
    public TagItemView_70dp(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initView();
    }
    private void initView() {
        layoutView = (RelativeLayout) inflater.inflate(R.layout.tagitemview_70dp, this);
        tag_icon = (CircleImageView) layoutView.findViewById(R.id.tag_icon);
        tv_tagname = (TextView) layoutView.findViewById(R.id.tv_tagname);
        tv_tag_des = (TextView) layoutView.findViewById(R.id.tv_tag_des);
    }

    /**
     * Needs a non-null tag and runs after the constructor has found the views. The icon is resized
     * to a dip2px(40) square, with icon_tag_avatar_80 as both the placeholder and the load error
     * image.
     */
    public void initData(TagListBean.Tag  tag) {
        tv_tagname.setText(tag.getName());
        tv_tag_des.setText(tag.getDescription());

        Picasso.with(context).load(tag.getIcon()).resize(DisplayUtils.dip2px(40), DisplayUtils.dip2px(40)).placeholder(R.mipmap.icon_tag_avatar_80).error(R.mipmap.icon_tag_avatar_80).into(tag_icon);
    }

}
