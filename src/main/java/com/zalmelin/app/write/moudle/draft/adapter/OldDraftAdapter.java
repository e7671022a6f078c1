/*
 * Flattens a list of book groups, each holding draft chapters, into one run of chapter rows, with
 * a sticky header keyed by the owning book. Every call maps an adapter position to a chapter the
 * same way: it walks the groups in order and counts their chapters. getItemCount, getHeaderId and
 * both bind methods share that numbering. Tapping a row opens WriteActivity, with a tag and extras
 * chosen from the chapter id, the book id and network state. A long press passes the position to a
 * registered listener.
 */
package com.zalmelin.app.write.moudle.draft.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.MyBookChapter;
import com.zalmelin.app.data.tool.TimeUtil;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.write.moudle.write.WriteActivity;
import com.zalmelin.app.write.widget.expand_view.StickyRecyclerHeadersAdapter;
import com.zalmelin.app.write.widget.expand_view.SwipeItemLayout;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class OldDraftAdapter extends RecyclerView.Adapter<OldDraftAdapter.DraftViewHolder>
        implements StickyRecyclerHeadersAdapter<OldDraftAdapter.DraftHeaderViewHolder> {
    /**
     * The caller's list, kept by reference and read on every call, so the caller's edits appear
     * once the adapter is notified.
     */
    private List<MyBookChapter> dataList;
    private Context context;

    /**
     * Swipe layouts to be closed by closeOpenedSwipeItemLayoutWithAnim, which empties the list
     * afterwards.
     */
    private List<SwipeItemLayout> mOpenedSil = new ArrayList<>();

    public OldDraftAdapter(Context context, List<MyBookChapter> dataList) {
        this.dataList = dataList;
        this.context = context;

    }

    @Override
    public DraftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_draft_book_content, parent, false);
        return new DraftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DraftViewHolder holder, final int position) {

        // nextPos counts chapters across groups. For groups of 2 and 3 chapters, position 3 is
        // reached at group 1, chapter index 1.
        int nextPos = 0;
        BookChapter chapter = null;
        MyBookChapter group = null;
        for (int x = 0; x < dataList.size(); x++) {
            for (int y = 0; y < dataList.get(x).getChapter().size(); y++) {
                if (position == nextPos++) {
                    chapter = dataList.get(x).getChapter().get(y);
                    group = dataList.get(x);
                    holder.itemView.setTag(chapter);
                }
            }
        }

        // A position past the last chapter finds nothing, so the method returns without touching
        // the views.
        if (chapter == null) {
            return;
        }
        holder.BookChapterName.setText(TextUtils.isEmpty(chapter.getChapterName()) ?
                context.getString(R.string.write_notitlechapter) : chapter.getChapterName());
        holder.BookChapterTxtCount.setText(context.getString(R.string.write_wordcnt) + chapter.getSize() + context.getString(R.string.bookdetail_word));
        holder.BookChapterPublishTime.setText(context.getString(R.string.write_lastupdatetime) + TimeUtil.diffTimeTool(chapter.getUpdateTime()));

        // A null book id, or one equal to the string_null resource text, is set to "0" on the
        // chapter object itself, and the click routing below reads "0" as its own case.
        if (chapter.getBookId() == null || chapter.getBookId().equals(context.getString(R.string.string_null))) {
            chapter.setBookId("0");
        }
        // Copied into final locals so the anonymous listener captures the values as they stood at
        // bind time.
        final int cid = chapter.getId();
        final String bid = chapter.getBookId();
        final String title = chapter.getChapterName();
        final String content = chapter.getCont();
        final String authorsay_content = chapter.getAuthorSay();
        final String authorsay_type = chapter.getAuthorSayType();
        final int generatedId = chapter.getGeneratedId();
        final MyBookChapter finalGroup = group;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WriteActivity.class);
                // Branch order matters, because both the first and third branches match cid 0 with
                // a real book id. Offline goes to TAG_PUB_OLDBOOK and online falls through to
                // TAG_NEW_OLDBOOK. Book id "0" gives TAG_NEW_CREATE. A nonzero cid gives
                // TAG_EDIT_OLDBOOK with a real book, and otherwise TAG_NEW_CREATE, both passing
                // cid as a string.
                if (cid == 0 && !TextUtils.isEmpty(bid) && !bid.equals("0") && !AppUtils.isNetworkAvailable()) {
                    intent.putExtra("bookId", bid);
                    intent.putExtra("tag", WriteActivity.TAG_PUB_OLDBOOK);

                } else if (cid == 0 && !TextUtils.isEmpty(bid) && bid.equals("0")) {
                    intent.putExtra("tag", WriteActivity.TAG_NEW_CREATE);

                } else if (cid == 0 && (TextUtils.isEmpty(bid) || !bid.equals("0"))) {
                    intent.putExtra("tag", WriteActivity.TAG_NEW_OLDBOOK);
                    intent.putExtra("bookId", bid);

                } else if (cid != 0 && !TextUtils.isEmpty(bid) && !bid.equals("0")) {
                    intent.putExtra("tag", WriteActivity.TAG_EDIT_OLDBOOK);
                    intent.putExtra("cid", cid + "");
                    intent.putExtra("bookId", bid);

                } else if (cid != 0) {
                    intent.putExtra("tag", WriteActivity.TAG_NEW_CREATE);
                    intent.putExtra("cid", cid + "");
                }

                // These extras are added whichever branch ran, including when none matched.
                intent.putExtra("title", title);
                intent.putExtra("content", content);
                intent.putExtra("generatedId", generatedId);
                intent.putExtra("authorsay_content", authorsay_content);
                intent.putExtra("authorsay_type", authorsay_type);
                // finalGroup is set whenever chapter is, so it is non-null once the null check
                // above has passed.
                intent.putExtra("bookName", finalGroup.getBookName());
                context.startActivity(intent);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Reports the position captured when this row was bound. The listener is read at
                // press time, so it can be set after binding.
                if (onItemLongClickListener != null)
                    onItemLongClickListener.onItemLongClick(position);
                // Returning true consumes the long press, so the item's click listener does not
                // also run when the finger lifts.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Rows are chapters only, so the count is the sum of every group's chapter count. Empty
        // groups add nothing.
        int size = 0;
        for (int x = 0; x < dataList.size(); x++) {
            size += dataList.get(x).getChapter().size();
        }
        return size;
    }

    @Override
    public String getHeaderId(int position) {
        // Same walk as in onBindViewHolder, returning the owning group's book id. A position out
        // of range yields "".
        int nextPos = 0;
        for (int x = 0; x < dataList.size(); x++) {
            for (int y = 0; y < dataList.get(x).getChapter().size(); y++) {
                if (position == nextPos++)
                    return dataList.get(x).getBookId();
            }
        }
        return "";
    }

    @Override
    public DraftHeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_draft_book_header, parent, false);
        return new DraftHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(DraftHeaderViewHolder holder, int position) {
        // Header text comes from the group that owns the chapter at this position. Book id "0"
        // shows the no-book string resource, and any other id shows the book name.
        int nextPos = 0;
        for (int x = 0; x < dataList.size(); x++) {
            for (int y = 0; y < dataList.get(x).getChapter().size(); y++) {
                if (position == nextPos++) {
                    if (dataList.get(x).getBookId().equals("0")) {
                        holder.headerTag.setText(context.getString(R.string.write_nobookchapter));
                    } else {
                        holder.headerTag.setText(dataList.get(x).getBookName());
                    }
                }
            }
        }
    }

    /**
     * Each recorded layout is closed with animation, and then the list is cleared, so a second
     * call does nothing until layouts are recorded again.
     */
    public void closeOpenedSwipeItemLayoutWithAnim() {
        for (SwipeItemLayout sil : mOpenedSil) {
            sil.closeWithAnim();
        }
        mOpenedSil.clear();
    }

    OnItemLongClickListener onItemLongClickListener;

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * Gets the adapter position of the long-pressed row. It is installed through
     * setOnItemLongClickListener, and no callback is made when none is set.
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    /**
     * Holds the three text views of a chapter row, looked up once per inflated view and reused on
     * rebinding.
     */
    public class DraftViewHolder extends RecyclerView.ViewHolder {
        public TextView BookChapterName;
        public TextView BookChapterTxtCount;
        public TextView BookChapterPublishTime;

        public DraftViewHolder(View itemView) {
            super(itemView);
            BookChapterName = (TextView) itemView.findViewById(R.id.book_name);
            BookChapterTxtCount = (TextView) itemView.findViewById(R.id.book_txt_count);
            BookChapterPublishTime = (TextView) itemView.findViewById(R.id.book_publish_time);
        }
    }

    /**
     * Holds the header text view. The background color is applied once here, when the header view
     * is created.
     */
    public class DraftHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView headerTag;

        public DraftHeaderViewHolder(View itemView) {
            super(itemView);
            headerTag = (TextView) itemView.findViewById(R.id.header_tag);
            headerTag.setBackgroundColor(Color.parseColor("#EEF1F3"));
        }
    }

}
