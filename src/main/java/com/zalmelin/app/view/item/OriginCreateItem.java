/*
 * Inflates a search-result row into itself and fills its name, description and round icon from a
 * TagCreateOrigin; initData can be called again to rebind the same row.
 */
package com.zalmelin.app.view.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.bean.TagCreateOrigin;
import com.zalmelin.app.utils.DisplayUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class OriginCreateItem extends RelativeLayout {

	private CircleImageView tag_icon;
	private TextView tv_tagname, tv_tag_des;
	/**
	 * checked is public and is neither read nor written in this class, so callers decide what it
	 * means.
	 */
	public boolean checked = false;
	private Context context;
	private LayoutInflater inflater;
	private RelativeLayout layoutView;
	
	public OriginCreateItem(Context context) {
		super(context);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		initView();
	}

	private void initView() {
		// Inflating with this as the root attaches the layout's children to this view, so
		// layoutView is this same RelativeLayout and the lookups find the inflated children.
		layoutView = (RelativeLayout) inflater.inflate(R.layout.item_book_role_sumit_search, this);
		tag_icon = (CircleImageView) layoutView.findViewById(R.id.icon_role);
		tv_tagname = (TextView) layoutView.findViewById(R.id.tag_name);
		tv_tag_des = (TextView) layoutView.findViewById(R.id.tag_desc);
	}
	
	public void initData(TagCreateOrigin tagObject){
		tv_tagname.setText(tagObject.getName());
		tv_tag_des.setText(tagObject.getDescription());

		tag_icon.setVisibility(VISIBLE);
		// Picasso scales the cover to 40 dp square and shows the placeholder avatar both while
		// loading and when the load fails.
		Picasso.with(context).load(tagObject.getCover())
                .resize(DisplayUtils.dip2px(40), DisplayUtils.dip2px(40))
                .placeholder(R.mipmap.icon_tag_avatar_80)
				.error(R.mipmap.icon_tag_avatar_80).into(tag_icon);
	}

}
