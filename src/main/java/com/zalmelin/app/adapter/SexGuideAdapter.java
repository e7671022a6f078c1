/*
 * Shows Tag items as selectable cards, each with a name, a description and a checked or unchecked
 * look. Tapping a card flips the checked flag on the Tag object itself, redraws that card, then
 * tells the optional ClickItem listener. The checked state lives in the Tags of the adapter's
 * list, and every bind redraws from it, so a reused card always shows its current tag's state.
 * ViewHolder finds each child view through its getters and keeps it in a field, and the adapter
 * reaches the views only through those getters.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.base.BaseRecyclerViewAdapter;
import com.zalmelin.app.base.BaseRecyclerViewHolder;
import com.zalmelin.app.data.model.Tag;

import java.util.List;

public class SexGuideAdapter extends BaseRecyclerViewAdapter<Tag> {

    /**
     * Built once from the constructor's context and reused for every row.
     */
    private LayoutInflater inflater;
    /**
     * Stays null until setClickItemListener is called, and the click handler checks for null
     * before using it.
     */
    private ClickItem clickItem;

    public SexGuideAdapter(Context context, List<Tag> dataList) {
        super(context, dataList);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(Context context, ViewGroup parent, int viewType) {
        // attachToRoot is false: the parent only supplies layout params, and RecyclerView adds the
        // row itself.
        return new ViewHolder(inflater.inflate(R.layout.item_sexguide, parent, false));
    }

    @Override
    protected void setItem(RecyclerView.ViewHolder holder, final int position, final Tag typeTag) {

        // Casting a null holder does not throw in Java, so the null check below still guards its
        // use.
        final ViewHolder viewHolder = (ViewHolder) holder;
        if (holder != null && typeTag != null) {
            // A null or empty description is written as "" so a reused card never keeps the
            // previous tag's text; the same holds for the name below.
            if (!TextUtils.isEmpty(typeTag.getDescription())) {
                viewHolder.getTv_tagdes().setText(typeTag.getDescription().trim());
            } else {
                viewHolder.getTv_tagdes().setText("");
            }
            if (!TextUtils.isEmpty(typeTag.getName())) {
                viewHolder.getTv_tagname().setText(typeTag.getName().trim());
            } else {
                viewHolder.getTv_tagname().setText("");
            }
            // Redrawn from the model on every bind, because holders are reused across positions.
            showChecked(viewHolder, typeTag.isChecked());
            // The listener is replaced on each bind so it captures this bind's tag and position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The flag is flipped in the model first and the card redrawn from it. For
                    // example, tapping an unchecked tag sets it to true, which shows the
                    // background view, the white shape and the check icon.
                    typeTag.setChecked(!typeTag.isChecked());
                    showChecked(viewHolder, typeTag.isChecked());

                    if (clickItem != null) {
                        // The listener gets the position captured at bind time and the tag with
                        // its new checked value.
                        clickItem.onClickItem(position, typeTag);
                    }
                }
            });
        }
    }

    /** The background view, content shape and check icon of a checked or unchecked tag. */
    private void showChecked(ViewHolder viewHolder, boolean checked) {
        // INVISIBLE keeps the view's layout space, so the card does not change size when toggled.
        viewHolder.getBg_view_bg().setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        viewHolder.getRl_content_bg().setBackgroundResource(checked ? R.drawable.shape_write_10dp : R.drawable.shape_pink_10dp);
        viewHolder.getIv_check_bg().setImageResource(checked ? R.mipmap.icon_check_r_112 : R.mipmap.icon_add_r_112);
    }

    /**
     * Only one listener is kept: a later call replaces the earlier one, and null turns
     * notification off.
     */
    public void setClickItemListener(ClickItem clickItem) {
        this.clickItem = clickItem;
    }

    public static class ViewHolder extends BaseRecyclerViewHolder<Tag> {

        public TextView tv_tagname;

        public TextView tv_tagdes;

        public View bg_view_bg;

        public RelativeLayout rl_content_bg;

        public ImageView iv_check_bg;

        public ViewHolder(View itemView) {
            super(itemView, false);
        }

        public TextView getTv_tagname() {
            // Each getter looks the view up by id only when isNeedNew says so, and otherwise
            // returns the one already stored in the field.
            if (isNeedNew(tv_tagname)) {
                tv_tagname = (TextView) findViewById(R.id.tv_tagname);
            }
            return tv_tagname;
        }

        public TextView getTv_tagdes() {
            if (isNeedNew(tv_tagdes)) {
                tv_tagdes = (TextView) findViewById(R.id.tv_tagdes);
            }
            return tv_tagdes;
        }

        public View getBg_view_bg() {
            if (isNeedNew(bg_view_bg)) {
                bg_view_bg = findViewById(R.id.bg_view_bg);
            }
            return bg_view_bg;
        }

        public RelativeLayout getRl_content_bg() {
            if (isNeedNew(rl_content_bg)) {
                rl_content_bg = (RelativeLayout) findViewById(R.id.rl_content_bg);
            }
            return rl_content_bg;
        }

        public ImageView getIv_check_bg() {
            if (isNeedNew(iv_check_bg)) {
                iv_check_bg = (ImageView) findViewById(R.id.iv_check_bg);
            }
            return iv_check_bg;
        }
    }

    /**
     * Called after the tag's checked flag has already been flipped.
     */
    public interface ClickItem {
        void onClickItem(int position, Tag tag);
    }
}
