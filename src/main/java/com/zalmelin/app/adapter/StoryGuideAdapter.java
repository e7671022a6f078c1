/*
 * Shows tags as selectable cards that the user checks or unchecks, with at most four chosen at
 * once. The base adapter holds the context and the tag list, and this class supplies the row
 * holder and fills each row in setItem. The checked flag lives on each Tag, so every bind redraws
 * the card from it and recycled rows stay correct. Taps do nothing until setClickItemListener
 * provides a listener and the caller's list of chosen tags. The limit is checked against that
 * list's size, which this adapter reads but never changes.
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class StoryGuideAdapter extends BaseRecyclerViewAdapter<Tag> {
    /**
     * Null until setClickItemListener is called, and while it is null every tap on a row is
     * ignored.
     */
    private ClickItem clickItem;
    private LayoutInflater inflater;
    /**
     * The caller's list of chosen tags, shared by reference. This adapter only reads its size, so
     * the four-tag limit is correct only if the caller adds and removes tags, for example in
     * onClickItem.
     */
    private ArrayList<Tag> tempList;

    public StoryGuideAdapter(Context context, List<Tag> datas) {
        super(context, datas);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(Context context, ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_storyguide, parent, false));
    }

    @Override
    protected void setItem(RecyclerView.ViewHolder holder, final int position, final Tag typeTag) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        if (holder == null || typeTag == null) {
            return;
        }
        // Empty text is set explicitly so a recycled card does not keep the previous tag's
        // description or name, and trimming runs only on non-empty text.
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
        // An empty icon URL skips the load and clears the recycled image.
        if (!TextUtils.isEmpty(typeTag.getIcon())) {
            Picasso.with(context).load(typeTag.getIcon()).into(viewHolder.getIv_icon());
        } else {
            Picasso.with(context).cancelRequest(viewHolder.getIv_icon());
            viewHolder.getIv_icon().setImageDrawable(null);
        }
        // The look comes from the Tag's own flag on each bind, not from the view's previous state.
        showChecked(viewHolder, typeTag.isChecked());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickItem == null) {
                    return;
                }
                // Unchecking is always allowed. With four tags already in tempList, tapping an
                // unchecked tag calls onCheckLimit and leaves it unchecked. onClickItem runs after
                // every path, including the refused one, so the listener should read the tag's
                // checked flag to know what changed.
                if (typeTag.isChecked()) {
                    typeTag.setChecked(false);
                    showChecked(viewHolder, false);
                } else {
                    // With ">= 4", a fifth selection is refused while the fourth is still
                    // accepted.
                    if (tempList.size() >= 4) {
                        clickItem.onCheckLimit();
                    } else {
                        typeTag.setChecked(true);
                        showChecked(viewHolder, true);
                    }
                }
                clickItem.onClickItem(position, typeTag);
            }
        });
    }

    /** The background view, content shape and check icon of a checked or unchecked tag. */
    private void showChecked(ViewHolder viewHolder, boolean checked) {
        // INVISIBLE rather than GONE keeps the background view's space, so toggling does not shift
        // the card's layout.
        viewHolder.getBg_view_bg().setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        viewHolder.getRl_content_bg().setBackgroundResource(checked ? R.drawable.shape_write_10dp : R.drawable.shape_blue_10dp);
        viewHolder.getIv_check_bg().setImageResource(checked ? R.mipmap.icon_check_b_112 : R.mipmap.icon_add_b_112);
    }

    /**
     * Both values are set together because the click handler needs the listener to act and the
     * list for the limit check.
     */
    public void setClickItemListener(ArrayList<Tag> tempList, ClickItem clickItem) {
        this.clickItem = clickItem;
        this.tempList = tempList;
    }

    public interface ClickItem {
        void onClickItem(int position, Tag tag);

        void onCheckLimit();
    }

    /**
     * Views are looked up lazily. Each getter calls findViewById only when isNeedNew reports that
     * its cached field needs it, then keeps the result for later calls.
     */
    public static class ViewHolder extends BaseRecyclerViewHolder<Tag> {
        public TextView tv_tagname;
        public TextView tv_tagdes;
        public ImageView iv_icon;
        public View bg_view_bg;
        public RelativeLayout rl_content_bg;
        public ImageView iv_check_bg;

        public ViewHolder(View view) {
            super(view, false);
        }

        public TextView getTv_tagname() {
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

        public ImageView getIv_icon() {
            if (isNeedNew(iv_icon)) {
                iv_icon = (ImageView) findViewById(R.id.iv_icon);
            }
            return iv_icon;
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
}
