/*
 * Adapter for a list of ITag items, each drawn as a 70dp tag row with a name, a description and
 * either one tag icon or, for "cp" tags, a pair of icons. setItem fills the row through a holder
 * whose getters look up each child view lazily and cache it. Picasso loads the images with a fixed
 * avatar as placeholder and error fallback.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.base.BaseRecyclerViewAdapter;
import com.zalmelin.app.base.BaseRecyclerViewHolder;
import com.zalmelin.app.bean.ITag;
import com.zalmelin.app.skinloader.SkinManager;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AddShieldAdapter<V extends ITag> extends BaseRecyclerViewAdapter<V> {
    private LayoutInflater mInflater;

    /**
     * The inflater comes from the same context handed to the base adapter.
     */
    public AddShieldAdapter(Context context, List<V> list) {
        super(context, list);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(Context context, ViewGroup viewGroup, int viewType) {
        // Inflated against the parent with attach false so the layout params apply; the root is
        // cast to RelativeLayout because the holder requires that type.
        RelativeLayout convertView = (RelativeLayout) mInflater.inflate(R.layout.cptagitemview_70dp, viewGroup, false);
        return new ViewHolder(convertView);
    }

    @Override
    protected void setItem(RecyclerView.ViewHolder holder, int i, V tagBean) {
        // A null holder or item leaves the row untouched.
        if (holder == null || tagBean == null)
            return;
        SkinManager.with(holder.itemView).applySkin(true);
        AddShieldAdapter.ViewHolder viewHolder = (ViewHolder) holder;
        setText(viewHolder.getTv_tagname(), tagBean.getTagName());
        setText(viewHolder.getTv_tag_des(), tagBean.getTagDes());

        // For "cp" tags the single icon is hidden and the two-icon group shown; other types do the
        // reverse, so each bind sets both visibilities for recycled rows. getTagType must not
        // return null.
        if (tagBean.getTagType().equals("cp")) {
            viewHolder.getTag_icon().setVisibility(View.GONE);
            viewHolder.getRl_cpicon().setVisibility(View.VISIBLE);
            // Empty or null URLs skip Picasso and set the default avatar directly.
            if (!TextUtils.isEmpty(tagBean.getTagImgLeft())) {
                Picasso.with(context).load(tagBean.getTagImgLeft()).error(R.mipmap.icon_tag_avatar_80).placeholder(R.mipmap.icon_tag_avatar_80).into(viewHolder.getCp_icon1());
            } else {
                viewHolder.getCp_icon1().setImageResource(R.mipmap.icon_tag_avatar_80);
            }

            if (!TextUtils.isEmpty(tagBean.getTagImgRight())) {
                Picasso.with(context).load(tagBean.getTagImgRight()).error(R.mipmap.icon_tag_avatar_80).placeholder(R.mipmap.icon_tag_avatar_80).into(viewHolder.getCp_icon2());
            } else {
                viewHolder.getCp_icon2().setImageResource(R.mipmap.icon_tag_avatar_80);
            }

        } else {
            viewHolder.getTag_icon().setVisibility(View.VISIBLE);
            viewHolder.getRl_cpicon().setVisibility(View.GONE);
            // The same rule applies to the single icon of non-cp tags.
            if (!TextUtils.isEmpty(tagBean.getTagImgOne())) {
                Picasso.with(context).load(tagBean.getTagImgOne()).error(R.mipmap.icon_tag_avatar_80).placeholder(R.mipmap.icon_tag_avatar_80).into(viewHolder.getTag_icon());
            } else {
                viewHolder.getTag_icon().setImageResource(R.mipmap.icon_tag_avatar_80);
            }
        }
    }


    /**
     * Each getter finds its child view when isNeedNew says the cached field needs it, then keeps
     * it in the field so later binds reuse it.
     */
    public static class ViewHolder<V extends ITag> extends BaseRecyclerViewHolder<V> {
        /**
         * Same view as passed to super, kept with its RelativeLayout type; it hides the inherited
         * itemView field of the same name.
         */
        public RelativeLayout itemView;
        private TextView tv_tagname;
        private TextView tv_tag_des;
        private CircleImageView tag_icon;
        private CircleImageView cp_icon1;
        private CircleImageView cp_icon2;
        private RelativeLayout rl_cpicon;

        public ViewHolder(RelativeLayout viewHolder) {
            super(viewHolder);
            this.itemView = viewHolder;
        }

        public TextView getTv_tagname() {
            if (isNeedNew(tv_tagname)) {
                tv_tagname = findViewById(R.id.tv_tagname);
            }
            return tv_tagname;
        }

        public TextView getTv_tag_des() {
            if (isNeedNew(tv_tag_des)) {
                tv_tag_des = findViewById(R.id.tv_tag_des);
            }
            return tv_tag_des;
        }

        public CircleImageView getTag_icon() {
            if (isNeedNew(tag_icon)) {
                tag_icon = findViewById(R.id.tag_icon);
            }
            return tag_icon;
        }

        public CircleImageView getCp_icon1() {
            if (isNeedNew(cp_icon1)) {
                cp_icon1 = findViewById(R.id.cp_icon1);
            }
            return cp_icon1;
        }

        public CircleImageView getCp_icon2() {
            if (isNeedNew(cp_icon2)) {
                cp_icon2 = findViewById(R.id.cp_icon2);
            }
            return cp_icon2;
        }

        public RelativeLayout getRl_cpicon() {
            if (isNeedNew(rl_cpicon)) {
                rl_cpicon = findViewById(R.id.rl_cpicon);
            }
            return rl_cpicon;
        }
    }
}
