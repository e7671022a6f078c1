/*
 * Binds selectable tags, each shown with a name, a round 44 dp image and a check mark when chosen.
 * The base adapter calls getViewHolder to inflate a row and setItem to fill it. The ViewHolder
 * finds each child view by id through its getters and caches it. Selection is read from the item's
 * checked field on every bind, so a change to that field shows once the row is bound again.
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
import com.zalmelin.app.bean.UserGuideTagBean;
import com.zalmelin.app.utils.DisplayUtils;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CheckTagAdapter extends BaseRecyclerViewAdapter<UserGuideTagBean> {
    private LayoutInflater inflater;

    public CheckTagAdapter(Context context, List<UserGuideTagBean> datas) {
        super(context, datas);
        inflater = LayoutInflater.from(context);
    }


    @Override
    protected RecyclerView.ViewHolder getViewHolder(Context context,
                                                    ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_check_tag, parent, false));
    }

    @Override
    protected void setItem(RecyclerView.ViewHolder holder, int position,
                           UserGuideTagBean item) {
        if (holder != null && item != null) {
            ViewHolder viewHolder = (ViewHolder) holder;
            setText(viewHolder.getTv_tag(), item.getName());

            // A tag with an image URL loads it through Picasso, resized to a 44 dp square
            // converted to pixels. An empty or null URL loads the default grey avatar at the same
            // size, so a recycled row always gets a new image request.
            if (!TextUtils.isEmpty(item.getImg())) {
                Picasso.with(context).load(item.getImg()).resize(DisplayUtils.dip2px(44), DisplayUtils.dip2px(44)).into(viewHolder.getIv_tag());
            } else {
                Picasso.with(context).load(R.mipmap.default_grey_big_avater).resize(DisplayUtils.dip2px(44), DisplayUtils.dip2px(44)).into(viewHolder.getIv_tag());
            }


            // checked equal to 1 means selected, with a blue border and a visible check mark. Any
            // other value gives the plain border and removes the check mark from the layout with
            // GONE.
            if (item.getChecked() == 1) {
                viewHolder.getIv_tag().setBorderColor(context.getResources().getColor(R.color.common_blue));
                viewHolder.getIv_check().setVisibility(View.VISIBLE);

            } else {
                viewHolder.getIv_tag().setBorderColor(context.getResources().getColor(R.color.avater_border));
                viewHolder.getIv_check().setVisibility(View.GONE);
            }

        }
    }

    /**
     * Each getter stores the view it finds in its field. The fields stay null until their getter
     * runs, so setItem reads views only through the getters.
     */
    public static class ViewHolder extends BaseRecyclerViewHolder<Chapter> {
        public RelativeLayout rl_tag;
        public CircleImageView iv_tag;
        public TextView tv_tag;
        public ImageView iv_check;

        public ViewHolder(View itemView) {
            super(itemView, false);
        }

        public RelativeLayout getRl_tag() {
            if (isNeedNew(rl_tag)) {
                rl_tag = (RelativeLayout) findViewById(R.id.rl_tag);
            }
            return rl_tag;
        }

        public CircleImageView getIv_tag() {
            if (isNeedNew(iv_tag)) {
                iv_tag = (CircleImageView) findViewById(R.id.iv_tag);
            }
            return iv_tag;
        }

        public ImageView getIv_check() {
            if (isNeedNew(iv_check)) {
                iv_check = (ImageView) findViewById(R.id.iv_check);
            }
            return iv_check;
        }

        public TextView getTv_tag() {
            if (isNeedNew(tv_tag)) {
                tv_tag = (TextView) findViewById(R.id.tv_tag);
            }
            return tv_tag;
        }
    }
}
