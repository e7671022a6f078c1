/*
 * Lists a book's chapter groups for batch download, one row per BookChapterGroup with its name and
 * either a downloaded label or a check box. Selection is stored on each group through
 * setCheckGroup. Every tap on a check box reports the group to the hosting BatchDownloadActivity
 * through afterSelectChange. Check images follow the skin: one pair for the default skin and a
 * dark pair otherwise.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BatchDownloadActivity;
import com.zalmelin.app.data.model.BookChapterGroup;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;

import java.util.List;

public class BatchDownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    private List<BookChapterGroup> bookChapterGroups;

    public BatchDownloadAdapter(Context context, List<BookChapterGroup> bookChapterGroups) {
        this.context = context;
        this.bookChapterGroups = bookChapterGroups;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BatchDownLoadViewHolder(inflater.inflate(R.layout.item_batch_download, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The skin is applied first; the check images below pick their set from the same skin
        // helper.
        SkinManager.with(holder.itemView).applySkin(true);

        final BatchDownLoadViewHolder viewHolder = (BatchDownLoadViewHolder) holder;
        final BookChapterGroup item = bookChapterGroups.get(position);
        viewHolder.chapter_name.setText(item.getGroupName());
        if (item.isLoad()) {
            viewHolder.hasDownloadTv.setVisibility(View.VISIBLE);
            viewHolder.check_state.setVisibility(View.GONE);
            // A group that is already downloaded is forced to unchecked on every bind, so it
            // cannot stay selected.
            item.setCheckGroup(false);
        } else {
            viewHolder.hasDownloadTv.setVisibility(View.GONE);
            viewHolder.check_state.setVisibility(View.VISIBLE);
            if (!item.isCheckGroup()) {
                viewHolder.check_state.setImageResource(SkinChangeHelper.getInstance().isDefaultSkin() ? R.mipmap.icon_uncheck_48 : R.mipmap.ico_booklist_unselect_16_dark);
            } else {
                viewHolder.check_state.setImageResource(SkinChangeHelper.getInstance().isDefaultSkin() ? R.mipmap.icon_check_48 : R.mipmap.ico_booklist_select_16_dark);
            }
        }

        viewHolder.check_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image is chosen from the state before the toggle: an unchecked group shows
                // the checked image, and the flag then flips to match it.
                if (!item.isCheckGroup()) {
                    viewHolder.check_state.setImageResource(SkinChangeHelper.getInstance().isDefaultSkin() ? R.mipmap.icon_check_48 : R.mipmap.ico_booklist_select_16_dark);
                } else {
                    viewHolder.check_state.setImageResource(SkinChangeHelper.getInstance().isDefaultSkin() ? R.mipmap.icon_uncheck_48 : R.mipmap.ico_booklist_unselect_16_dark);
                }
                // The flag is flipped before the activity is told, so afterSelectChange sees the
                // new state. The context must be a BatchDownloadActivity, or the cast on the next
                // call throws.
                item.setCheckGroup(!item.isCheckGroup());

                ((BatchDownloadActivity) context).afterSelectChange(item);


            }
        });

    }

    @Override
    public int getItemCount() {
        return bookChapterGroups.size();
    }

    private class BatchDownLoadViewHolder extends RecyclerView.ViewHolder {

        private TextView chapter_name, hasDownloadTv;
        private LinearLayout layout_content;
        private ImageView check_state;

        public BatchDownLoadViewHolder(View itemView) {
            super(itemView);

            chapter_name = itemView.findViewById(R.id.chapter_name);
            layout_content = itemView.findViewById(R.id.layout_content);
            check_state = itemView.findViewById(R.id.check_state);
            hasDownloadTv = itemView.findViewById(R.id.tv_has_download);
        }
    }
}
