/*
 * Shows drafts grouped by book in one flat list with a sticky header per group, where each
 * ChapterDraftList carries a bid, name, count and its drafts. getItemCount sums the group sizes.
 * onBindViewHolder, getHeaderId and onBindHeaderViewHolder each walk the groups in order with a
 * running counter to turn a flat position into a group and a draft within it. Tapping a row either
 * opens a local draft for editing or asks the hosting ChapterDraftActivity to load a remote one,
 * and a long press goes to an optional listener. The adapter holds the list it was given rather
 * than a copy.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.ChapterDraftActivity;
import com.zalmelin.app.activity.CreateChapterActivity;
import com.zalmelin.app.bean.ChapterDraftList;
import com.zalmelin.app.data.model.ChapterDraft;
import com.zalmelin.app.data.tool.TimeUtil;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.write.widget.expand_view.StickyRecyclerHeadersAdapter;

import java.util.List;

public class ChapterDraftAdapter extends RecyclerView.Adapter<ChapterDraftAdapter.DraftViewHolder> implements StickyRecyclerHeadersAdapter<ChapterDraftAdapter.DraftHeaderViewHolder> {
    private List<ChapterDraftList> dataList;
    private Context context;

    public ChapterDraftAdapter(Context context, List<ChapterDraftList> dataList) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public DraftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_draft_book_content, parent, false);
        return new DraftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DraftViewHolder holder, int position) {

        // Counter i counts drafts across all groups, so with group sizes [2, 3] position 3 lands
        // on j = 1, k = 1, the second draft of the second group. The walk does not stop at the
        // match, so each bind visits every draft.
        int i = 0;
        ChapterDraft bookChapter = null;
        for (int j = 0; j < dataList.size(); j++) {
            for (int k = 0; k < dataList.get(j).getData().size(); k++, i++) {

                if (position == i) {
                    bookChapter = dataList.get(j).getData().get(k);
                    // The draft is stored as the row's tag so code holding the row view can read
                    // which draft it shows.
                    holder.itemView.setTag(bookChapter);
                }
            }
        }
        // A position past the last draft leaves the row unbound.
        if (bookChapter == null) {
            return;
        }
        // The listeners below need a final reference to the draft.
        final ChapterDraft finalBookChapter1 = bookChapter;
        holder.BookChapterName.setText(TextUtils.isEmpty(bookChapter.getTitle()) ? context.getString(R.string.write_notitlechapter) : bookChapter.getTitle());
        holder.BookChapterTxtCount.setText(context.getString(R.string.write_wordcnt) + bookChapter.getSize() + context.getString(R.string.bookdetail_word));
        // update_time must be a numeric string, or Long.parseLong throws. A value of zero or less
        // hides the time line. Both branches set visibility because rows are recycled.
        long publishTime = Long.parseLong(bookChapter.getUpdate_time());
        if (publishTime <= 0) {
            holder.BookChapterPublishTime.setVisibility(View.GONE);
        } else {
            holder.BookChapterPublishTime.setVisibility(View.VISIBLE);
            holder.BookChapterPublishTime.setText(context.getString(R.string.write_lastupdatetime) + TimeUtil.diffTimeTool(publishTime));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drafts with a book name report one statistics event and drafts without one
                // report another, before either path opens the draft.
                if (!TextUtils.isEmpty(finalBookChapter1.getBookName())) {
                    StatisticsUtil.onEvent("mydraft_top_abooksdraft");
                } else {
                    StatisticsUtil.onEvent("mydraft_top_fragmentarydraft");
                }
                // Local drafts open in CreateChapterActivity with the draft passed as the
                // chapterDraft extra. Other drafts are fetched by cid through the hosting
                // activity, so the context given to this adapter must be a ChapterDraftActivity or
                // the cast fails.
                if (finalBookChapter1.isLocalData()) {
                    Intent intent = new Intent(context, CreateChapterActivity.class);
                    intent.putExtra("chapterDraft", finalBookChapter1);
                    context.startActivity(intent);
                } else {
                    ((ChapterDraftActivity)context).getChapterDraftInfo(finalBookChapter1.getCid());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press even when no listener is set, so no click
                // follows it.
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(finalBookChapter1);
                }
                return true;
            }
        });
        SkinManager.getInstance().applySkin(holder.itemView, true);
    }

    /**
     * Total rows are the sum of all group sizes. An empty group adds no row, so no position maps
     * to its header.
     */
    @Override
    public int getItemCount() {
        int num = 0;
        for (int i = 0; i < dataList.size(); i++) {
            num += dataList.get(i).getData().size();
        }
        return num;
    }

    public class DraftViewHolder extends RecyclerView.ViewHolder {
        public TextView BookChapterName;
        public TextView BookChapterTxtCount;
        public TextView BookChapterPublishTime;

        public DraftViewHolder(View view) {
            super(view);
            BookChapterName = (TextView) view.findViewById(R.id.book_name);
            BookChapterTxtCount = (TextView) view.findViewById(R.id.book_txt_count);
            BookChapterPublishTime = (TextView) view.findViewById(R.id.book_publish_time);

        }
    }

    /**
     * Every draft in a group returns that group's bid, which ties all of the group's rows to one
     * shared header. A position past the end returns an empty string.
     */
    @Override
    public String getHeaderId(int position) {
        int i = 0;
        for (int j = 0; j < dataList.size(); j++) {
            for (int k = 0; k < dataList.get(j).getData().size(); k++, i++) {
                if (position == i) {
                    return dataList.get(j).getBid();

                }
            }
        }
        return "";
    }

    @Override
    public DraftHeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_draft_book_header, parent, false);
        return new DraftHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(DraftHeaderViewHolder holder, int position) {
        // Uses the same position walk as onBindViewHolder. Bid "-1" takes the write_nobookchapter
        // text, bid "-2" takes the fixed local-drafts label, and any other bid shows the group
        // name. The count label uses the group's count field, not the size of its draft list.
        int i = 0;
        for (int j = 0; j < dataList.size(); j++) {
            for (int k = 0; k < dataList.get(j).getData().size(); k++, i++) {
                if (position == i) {
                    if (dataList.get(j).getBid().equals("-1")) {
                        holder.headerTag.setText(context.getString(R.string.write_nobookchapter));
                    } else if (dataList.get(j).getBid().equals("-2")) {
                        holder.headerTag.setText("本地草稿");
                    } else {
                        holder.headerTag.setText(dataList.get(j).getName());
                    }
                    holder.header_count.setText(dataList.get(j).getCount() + "篇");
                }
            }
        }

        SkinManager.getInstance().applySkin(holder.itemView, true);
    }

    public class DraftHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView headerTag, header_count;

        public DraftHeaderViewHolder(View itemView) {
            super(itemView);
            headerTag = (TextView) itemView.findViewById(R.id.header_tag);
            header_count = (TextView) itemView.findViewById(R.id.header_count);

        }
    }

    /**
     * Optional; long presses do nothing beyond being consumed while this is null.
     */
    OnItemLongClickListener onItemLongClickListener;

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(ChapterDraft bookChapter);
    }
}
