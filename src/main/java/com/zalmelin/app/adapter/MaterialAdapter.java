/*
 * Shows groups of tags as an expandable list. Each group row has a name, a circular icon and an
 * arrow. An expanded group fills its content area with rows of tag chips, and tapping a chip opens
 * TagHomePageActivity for that tag. The expanded state is stored on the Material object itself, so
 * it survives row recycling and is rebuilt on each bind.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.TagHomePageActivity;
import com.zalmelin.app.data.model.Material;
import com.zalmelin.app.data.model.MaterialTag;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.DisplayUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MaterialAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflate;
    private ArrayList<Material> list;
    private Context context;

    public MaterialAdapter(Context context, ArrayList<Material> list) {
        this.context = context;
        this.list = list;
        inflate = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context).inflate(R.layout.material_itemview, parent, false);
        return new MaterialItem(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        updateHolderData((MaterialItem) holder, position);
    }

    private void updateHolderData(final MaterialItem holder, int position) {
        final Material data = list.get(position);
        holder.group_tag_name.setText(data.getName());
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.layout_parent.getLayoutParams();
        // The negative 10 dp margins make neighbouring rows overlap. The first row gets only a
        // bottom margin, the last row only a top margin, and the rest get both. A single-item list
        // matches the first case.
        int itemMarginDp = -DisplayUtils.dip2px(10);
        if (position == 0) {
            param.setMargins(0, 0, 0, itemMarginDp);
        } else if (position == list.size() - 1) {
            param.setMargins(0, itemMarginDp, 0, 0);
        } else {
            param.setMargins(0, itemMarginDp, 0, itemMarginDp);
        }
        holder.layout_parent.setLayoutParams(param);
        // A valid URL is loaded at 44 dp square, with girl_normal shown on error. An invalid URL
        // shows girl_normal directly.
        if (AppUtils.isImageUrlValid(data.getImg())) {
            int dimen = (int) DisplayUtil.dpToPx(44);
            Picasso.with(context).load(data.getImg()).resize(dimen, dimen).error(R.mipmap.girl_normal).into(holder.group_tag_icon);
        } else {
            holder.group_tag_icon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.girl_normal));
        }

        if (data.isExpandable()) {
            addChildView(holder, data);
            holder.arrow_view.setImageResource(R.mipmap.icon_arrows_up_xs);
        } else {
            holder.layout_content.setVisibility(View.GONE);
            holder.arrow_view.setImageResource(R.mipmap.icon_arrows_down_xs);
        }
        // The click flips the flag on the data and updates this holder's views directly, without
        // notifying the adapter.
        holder.arrow_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.isExpandable()) {
                    data.setExpandable(false);
                    holder.layout_content.setVisibility(View.GONE);
                    holder.arrow_view.setImageResource(R.mipmap.icon_arrows_down_xs);
                } else {
                    data.setExpandable(true);
                    addChildView(holder, data);
                    holder.arrow_view.setImageResource(R.mipmap.icon_arrows_up_xs);
                }
            }
        });
    }

    private void addChildView(final MaterialItem holder, final Material data) {
        // Clearing first keeps a rebind or re-expand from duplicating the chips.
        holder.layout_content.removeAllViews();
        LinearLayout dynamicLayout = new LinearLayout(context);
        holder.layout_content.addView(dynamicLayout);
        int index = 0;
        for (int j = 0; j < data.getTag_detail().size(); j++) {
            final MaterialTag materialTag = data.getTag_detail().get(j);
            // Null tags and tags with an empty name are skipped and do not count toward the row
            // index.
            if (materialTag == null || TextUtils.isEmpty(materialTag.getName())) {
                continue;
            }
            // With a null parent, the layout attributes on the inflated root are not applied when
            // the chip is added.
            View childView = inflate.inflate(R.layout.item_subscript_tag_child, null);
            TextView name = (TextView) childView.findViewById(R.id.tv_name);
            name.setText(materialTag.getName());
            // index grows once per chip, so a new row starts after three chips. For example, chips
            // 1 to 3 fill the first row. At chip 4, index is 3, so a new row is started, index
            // resets to 0 and then becomes 1.
            if (index > 2) {
                dynamicLayout = new LinearLayout(context);
                dynamicLayout.addView(childView);
                holder.layout_content.addView(dynamicLayout);
                index = 0;
            } else {
                dynamicLayout.addView(childView);
            }
            index++;
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs a statistics event, then opens the tag page with the tag's fid as
                    // "tId", its name as "title" and the fixed type "tag".
                    StatisticsUtil.onEvent(context, "tastelibrary_click_tag", "分类标签库-点击任意一个标签");
                    Intent intent = new Intent(context, TagHomePageActivity.class);
                    intent.putExtra("tId", materialTag.getFid());
                    intent.putExtra("title", materialTag.getName());
                    intent.putExtra("type", "tag");
                    context.startActivity(intent);
                }
            });
        }
        // The content is shown even when every tag was skipped, leaving one empty row.
        holder.layout_content.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private class MaterialItem extends RecyclerView.ViewHolder {
        private ImageView arrow_view;
        private CircleImageView group_tag_icon;
        private TextView group_tag_name;
        private LinearLayout layout_content;
        private RelativeLayout layout_parent;

        public MaterialItem(View itemView) {
            super(itemView);
            arrow_view = (ImageView) itemView.findViewById(R.id.arrow_view);
            group_tag_icon = (CircleImageView) itemView.findViewById(R.id.group_tag_icon);
            group_tag_name = (TextView) itemView.findViewById(R.id.group_tag_name);
            layout_content = (LinearLayout) itemView.findViewById(R.id.layout_content);
            layout_parent = (RelativeLayout) itemView.findViewById(R.id.layout_parent);
        }
    }
}
