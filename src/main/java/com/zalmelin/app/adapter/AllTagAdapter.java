/*
 * Adapter for a list of ITag items shown as tag cards with icons, a name, follower and article
 * counts, a description and a follow button. setItem picks one icon or a "cp" icon pair and loads
 * them with Glide. It also switches the follow button between followed and not-followed states and
 * formats counts through getNum. Button taps go, with the position and item, to an optional
 * ITagAddFoucs listener set after construction; the holder finds each child view lazily and caches
 * it.
 */
package com.zalmelin.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.base.BaseRecyclerViewAdapter;
import com.zalmelin.app.base.BaseRecyclerViewHolder;
import com.zalmelin.app.bean.ITag;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.ImageHelper;
import com.zalmelin.app.utils.LogUtils;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.List;

public class AllTagAdapter<K extends ITag> extends BaseRecyclerViewAdapter<K> {
    private LayoutInflater inflater;
    /**
     * Optional; when null, taps on the follow button do nothing.
     */
    private ITagAddFoucs iTagAddFoucs;

    public AllTagAdapter(Activity context, List<K> datas) {
        super(context, datas);
        inflater = LayoutInflater.from(context);
    }

    public void setiTagAddFoucs(ITagAddFoucs iTagAddFoucs) {
        this.iTagAddFoucs = iTagAddFoucs;
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(Context context, ViewGroup viewGroup, int viewType) {
        // Inflated against the parent with attach false so the XML layout params apply.
        return new ViewHolder<K>(inflater.inflate(R.layout.item_tag_view, viewGroup, false));
    }

    @Override
    protected void setItem(RecyclerView.ViewHolder holder1, final int position, final K tagBean) {
        // A null holder or item leaves the card as it was.
        if (holder1 == null || tagBean == null)
            return;
        AllTagAdapter.ViewHolder holder = (AllTagAdapter.ViewHolder) holder1;
        // Both visibilities are set in each branch so a recycled card switching between "cp" and
        // single-icon tags shows the right group; getTagType must not return null.
        if (tagBean.getTagType().equals("cp")) {
            holder.getIv_tag_one().setVisibility(View.GONE);
            holder.getRl_tag_two().setVisibility(View.VISIBLE);

            // Glide is used only when ImageHelper.isContextExisted accepts the context and the URL
            // is non-empty; otherwise the placeholder avatar is set directly. dontAnimate skips
            // Glide's fade-in.
            if (ImageHelper.isContextExisted(context) && !TextUtils.isEmpty(tagBean.getTagImgLeft())) {
                Glide.with(context).load(tagBean.getTagImgLeft()).dontAnimate().placeholder(R.mipmap.icon_tag_avatar_80).into(holder.getIv_tag_left());
            } else {
                holder.getIv_tag_left().setImageResource(R.mipmap.icon_tag_avatar_80);
            }

            if (ImageHelper.isContextExisted(context) && !TextUtils.isEmpty(tagBean.getTagImgRight())) {
                Glide.with(context).load(tagBean.getTagImgRight()).dontAnimate().placeholder(R.mipmap.icon_tag_avatar_80).into(holder.getIv_tag_right());
            } else {
                holder.getIv_tag_right().setImageResource(R.mipmap.icon_tag_avatar_80);
            }

        } else {
            holder.getIv_tag_one().setVisibility(View.VISIBLE);
            holder.getRl_tag_two().setVisibility(View.GONE);

            LogUtils.d("AllTagAdapter", "image--->" + tagBean.getTagImgOne());
            String imageLeft = tagBean.getTagImgOne();
            if (ImageHelper.isContextExisted(context) && !TextUtils.isEmpty(imageLeft)) {
                Glide.with(context).load(tagBean.getTagImgOne()).dontAnimate().placeholder(R.mipmap.icon_tag_avatar_80).into(holder.getIv_tag_one());
            } else {
                holder.getIv_tag_one().setImageResource(R.mipmap.icon_tag_avatar_80);
            }
        }

        // A focus type of 1 shows the followed state with the gray background and cancel label;
        // any other value shows the add-follow state.
        if (tagBean.getFocusType() == 1) { //已关注
            SkinManager.with(holder.getSubscribe_btn()).addViewAttrs("background", R.drawable.shape_tab_round_radius_bg_transparent_gray).applySkin(true);
            holder.getTv_cancel_sub().setVisibility(View.VISIBLE);
            holder.getLl_add_focus().setVisibility(View.GONE);
            // A disabled button gets no clicks, so the listener below fires only for tags not yet
            // followed; the else branch re-enables it for recycled cards.
            holder.getSubscribe_btn().setEnabled(false); //关注过了不让点击
        } else {
            SkinManager.with(holder.getSubscribe_btn()).addViewAttrs("background", R.drawable.shape_tab_round_radius_bg_transparent).applySkin(true);
            holder.getTv_cancel_sub().setVisibility(View.GONE);
            holder.getLl_add_focus().setVisibility(View.VISIBLE);
            holder.getSubscribe_btn().setEnabled(true);
        }

        setText(holder.getTv_tag_name(), tagBean.getTagName());
        // With no followers and no articles the counts line is hidden and the description moves to
        // tv_tag_des_duan; otherwise the counts line shows and the description uses tv_tag_des.
        if (tagBean.getTagSubCount() == 0 && tagBean.getTagBookCount() == 0) {
            holder.getTv_info().setVisibility(View.GONE);
            holder.getTv_tag_des_duan().setVisibility(View.VISIBLE);
            holder.getTv_tag_des().setVisibility(View.GONE);
        } else {
            holder.getTv_info().setVisibility(View.VISIBLE);
            holder.getTv_tag_des_duan().setVisibility(View.GONE);
            holder.getTv_tag_des().setVisibility(View.VISIBLE);
        }

        // Both description views get the same text, and only one is visible. With 12345 followers
        // and 300 articles the line reads 1.2 plus the ten-thousand unit, then 关注, then 300 篇文.
        setText(holder.getTv_info(), getNum(tagBean.getTagSubCount()) + "关注 " + getNum(tagBean.getTagBookCount()) + "篇文");
        setText(holder.getTv_tag_des(), tagBean.getTagDes());
        setText(holder.getTv_tag_des_duan(), tagBean.getTagDes());

        // The listener captures the position and item of this bind and forwards both to
        // iTagAddFoucs.
        holder.getSubscribe_btn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iTagAddFoucs != null) {
                    iTagAddFoucs.addFocus(position, tagBean);
                }
            }
        });
    }

    /**
     * Counts of 10,000 and up are divided by 10,000, formatted to one decimal in the default
     * locale and given the ten-thousand unit: 12345 gives 1.2 and 99999 rounds to 10.0. Smaller
     * counts get the default locale's grouping separators, so 9999 gives 9,999 and 0 gives 0.
     */
    private String getNum(int count) {
        String count_s = "";
        if (count >= 10000) {
            count_s = String.format("%.1f", count / 10000f) + context.getString(R.string.bookdetail_tenthousand);
        } else {
            DecimalFormat myformat = new DecimalFormat("#,##0");
            count_s = myformat.format(count);
        }
        return count_s;
    }

    /**
     * Each getter looks up its child view when isNeedNew says the cached field needs it and then
     * keeps it, so views are found on first use rather than in the constructor.
     */
    public static class ViewHolder<K extends ITag> extends BaseRecyclerViewHolder<K> {
        private TextView tv_tag_name;
        private TextView tv_cancel_sub;
        private TextView tv_info;
        private RelativeLayout subscribe_btn;
        private TextView tv_tag_des;
        private TextView tv_tag_des_duan;
        private View line_bottom;
        private CircleImageView iv_tag_one;
        private RelativeLayout rl_tag_two;
        private CircleImageView iv_tag_left;
        private CircleImageView iv_tag_right;
        private LinearLayout ll_add_focus;

        public ViewHolder(View viewHolder) {
            super(viewHolder);
        }

        public CircleImageView getIv_tag_one() {
            if (isNeedNew(iv_tag_one)) {
                iv_tag_one = findViewById(R.id.iv_tag_one);
            }
            return iv_tag_one;
        }

        public RelativeLayout getRl_tag_two() {
            if (isNeedNew(rl_tag_two)) {
                rl_tag_two = findViewById(R.id.rl_tag_two);
            }
            return rl_tag_two;
        }

        public CircleImageView getIv_tag_left() {
            if (isNeedNew(iv_tag_left)) {
                iv_tag_left = findViewById(R.id.iv_tag_left);
            }
            return iv_tag_left;
        }

        public CircleImageView getIv_tag_right() {
            if (isNeedNew(iv_tag_right)) {
                iv_tag_right = findViewById(R.id.iv_tag_right);
            }
            return iv_tag_right;
        }

        public TextView getTv_tag_name() {
            if (isNeedNew(tv_tag_name)) {
                tv_tag_name = findViewById(R.id.tv_tag_name);
            }
            return tv_tag_name;
        }

        public TextView getTv_info() {
            if (isNeedNew(tv_info)) {
                tv_info = findViewById(R.id.tv_info);
            }
            return tv_info;
        }

        public RelativeLayout getSubscribe_btn() {
            if (isNeedNew(subscribe_btn)) {
                subscribe_btn = findViewById(R.id.subscribe_btn);
            }
            return subscribe_btn;
        }

        public LinearLayout getLl_add_focus() {
            if (isNeedNew(ll_add_focus)) {
                ll_add_focus = findViewById(R.id.ll_add_focus);
            }
            return ll_add_focus;
        }

        public TextView getTv_cancel_sub() {
            if (isNeedNew(tv_cancel_sub)) {
                tv_cancel_sub = findViewById(R.id.tv_cancel_sub);
            }
            return tv_cancel_sub;
        }

        public TextView getTv_tag_des() {
            if (isNeedNew(tv_tag_des)) {
                tv_tag_des = findViewById(R.id.tv_tag_des);
            }
            return tv_tag_des;
        }

        public TextView getTv_tag_des_duan() {
            if (isNeedNew(tv_tag_des_duan)) {
                tv_tag_des_duan = findViewById(R.id.tv_tag_des_duan);
            }
            return tv_tag_des_duan;
        }

        public View getLine_bottom() {
            if (isNeedNew(line_bottom)) {
                line_bottom = findViewById(R.id.line_bottom);
            }
            return line_bottom;
        }
    }

    /**
     * Callback for follow-button taps; receives the bound position and the tag item.
     */
    public interface ITagAddFoucs {
        void addFocus(int position, ITag tagBean);
    }
}
