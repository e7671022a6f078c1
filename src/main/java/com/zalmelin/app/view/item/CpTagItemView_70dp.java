/*
 * A search result row that shows a tag-like item: a name, a description line and either one round
 * icon or a pair of avatars. Each initData overload fills the row for one kind of item. The CP
 * overload shows the two-avatar group and hides the single icon, and every other overload does the
 * reverse. Each sets visibility again every time, so a row reused for a different kind looks
 * right. Icons load through Picasso at 40 by 40 dp with a placeholder avatar on loading and on
 * error. An empty icon URL cancels any pending load and shows the placeholder directly.
 */
package com.zalmelin.app.view.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.bean.SearchTag;
import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.utils.DisplayUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class CpTagItemView_70dp extends RelativeLayout {
	private RelativeLayout layoutView;
	private Context context;
	private LayoutInflater inflater;
	private CircleImageView tag_icon;
	private TextView tv_tagname;
	private TextView tv_tag_des;
	private RelativeLayout rl_cpicon;
	private CircleImageView cp_icon1;
	private CircleImageView cp_icon2;
	public boolean checked = false;

	public CpTagItemView_70dp(Context context) {
		super(context);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		initView();
	}



	private void initView() {
		// Inflating with this as the root returns this view, so layoutView and this are the same
		// object.
		layoutView = (RelativeLayout) inflater.inflate(R.layout.cptagitemview_70dp, this);
		tag_icon = (CircleImageView) layoutView.findViewById(R.id.tag_icon);
		tv_tagname = (TextView) layoutView.findViewById(R.id.tv_tagname);
		tv_tag_des = (TextView) layoutView.findViewById(R.id.tv_tag_des);
		rl_cpicon = (RelativeLayout) layoutView.findViewById(R.id.rl_cpicon);
		cp_icon1 = (CircleImageView) layoutView.findViewById(R.id.cp_icon1);
		cp_icon2 = (CircleImageView) layoutView.findViewById(R.id.cp_icon2);
	}
	
	/**
	 * The top member's icon goes into cp_icon2 and the bottom member's icon into cp_icon1. getTop
	 * and getBot must not return null.
	 */
	public void initData(SearchTag.CpBean cpBean) {
		tv_tagname.setText(cpBean.getName());
		tv_tag_des.setText(cpBean.getDescription());
		rl_cpicon.setVisibility(View.VISIBLE);
		tag_icon.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(cpBean.getTop().getIcon())) {
			Picasso.with(context).load(cpBean.getTop().getIcon()).resize(DisplayUtils.dip2px(40), DisplayUtils.dip2px(40))
					.placeholder(R.mipmap.icon_tag_avatar_80)
					.error(R.mipmap.icon_tag_avatar_80)
					.into(cp_icon2);
		}else{
			// Cancelling first stops an earlier load into this avatar from replacing the
			// placeholder after the row has been reused.
			Picasso.with(context).cancelRequest(cp_icon2);
			cp_icon2.setImageResource(R.mipmap.icon_tag_avatar_80);
		}

		if (!TextUtils.isEmpty(cpBean.getBot().getIcon())) {
			Picasso.with(context).load(cpBean.getBot().getIcon()).resize(DisplayUtils.dip2px(40), DisplayUtils.dip2px(40))
					.placeholder(R.mipmap.icon_tag_avatar_80)
					.error(R.mipmap.icon_tag_avatar_80)
					.into(cp_icon1);
		}else{
			Picasso.with(context).cancelRequest(cp_icon1);
			cp_icon1.setImageResource(R.mipmap.icon_tag_avatar_80);
		}
	}

	/**
	 * The description line shows the name of the role's origin, so getOrigin must not return null.
	 */
	public void initData(SearchTag.RoleBean roleBean) {
		tv_tagname.setText(roleBean.getName());
		tv_tag_des.setText(roleBean.getOrigin().getName());
		rl_cpicon.setVisibility(View.GONE);
		tag_icon.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(roleBean.getIcon())) {
			Picasso.with(context).load(roleBean.getIcon()).resize(DisplayUtils.dip2px(40), DisplayUtils.dip2px(40))
					.placeholder(R.mipmap.icon_tag_avatar_80)
					.error(R.mipmap.icon_tag_avatar_80)
					.into(tag_icon);
		}else{
			Picasso.with(context).cancelRequest(tag_icon);
			tag_icon.setImageResource(R.mipmap.icon_tag_avatar_80);
		}
	}

	public void initData(SearchTag.OriginBean originBean) {
		tv_tagname.setText(originBean.getName());

		// An empty description falls back to the name, so the second line never stays blank while
		// a name exists.
		if (!TextUtils.isEmpty(originBean.getDescription())) {
			tv_tag_des.setText(originBean.getDescription());
		} else {
			tv_tag_des.setText(originBean.getName());
		}
		rl_cpicon.setVisibility(View.GONE);
		tag_icon.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(originBean.getIcon())) {
			Picasso.with(context).load(originBean.getIcon()).resize(DisplayUtils.dip2px(40), DisplayUtils.dip2px(40))
					.placeholder(R.mipmap.icon_tag_avatar_80)
					.error(R.mipmap.icon_tag_avatar_80)
					.into(tag_icon);
		}else{
			Picasso.with(context).cancelRequest(tag_icon);
			tag_icon.setImageResource(R.mipmap.icon_tag_avatar_80);
		}
	}

	public void initData(Tag tagBean) {
		tv_tagname.setText(tagBean.getName());

		// Uses the same fallback as the origin overload: an empty description shows the tag's name
		// a second time.
		if (!TextUtils.isEmpty(tagBean.getDescription())) {
			tv_tag_des.setText(tagBean.getDescription());
		} else {
			tv_tag_des.setText(tagBean.getName());
		}
		rl_cpicon.setVisibility(View.GONE);
		tag_icon.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(tagBean.getIcon())) {
			Picasso.with(context).load(tagBean.getIcon()).resize(DisplayUtils.dip2px(40), DisplayUtils.dip2px(40))
					.placeholder(R.mipmap.icon_tag_avatar_80)
					.error(R.mipmap.icon_tag_avatar_80)
					.into(tag_icon);
		}else{
			Picasso.with(context).cancelRequest(tag_icon);
			tag_icon.setImageResource(R.mipmap.icon_tag_avatar_80);
		}
	}

	/**
	 * The description is origin_name as given, with no fallback when it is empty.
	 */
	public void initData(SearchTag.HintBean hintBean) {
		tv_tagname.setText(hintBean.getName());
		tv_tag_des.setText(hintBean.getOrigin_name());
		rl_cpicon.setVisibility(View.GONE);
		tag_icon.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(hintBean.getIcon())) {
			Picasso.with(context).load(hintBean.getIcon()).resize(DisplayUtils.dip2px(40), DisplayUtils.dip2px(40))
					.placeholder(R.mipmap.icon_tag_avatar_80)
					.error(R.mipmap.icon_tag_avatar_80)
					.into(tag_icon);
		}else{
			Picasso.with(context).cancelRequest(tag_icon);
			tag_icon.setImageResource(R.mipmap.icon_tag_avatar_80);
		}
	}
}
