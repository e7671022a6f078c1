/*
 * Flattens dataList, a list of book groups each holding chapters, into one row per chapter, in
 * group order. Every position-based method walks the groups, counting chapters, to find the group
 * and chapter for a flat index. The group's book id serves as the sticky header id, and its name,
 * or a no-book label for id "0", becomes the header text. Tapping a row opens WriteActivity with a
 * mode chosen from the chapter's id, book id and connectivity. Long presses are passed by flat
 * position to a listener the activity sets.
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

import com.baidu.mobstat.StatService;
import com.zalmelin.app.R;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.MyBookChapter;
import com.zalmelin.app.data.tool.TimeUtil;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.write.moudle.write.WriteActivity;
import com.zalmelin.app.write.widget.expand_view.StickyRecyclerHeadersAdapter;
import com.zalmelin.app.write.widget.expand_view.SwipeItemLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DraftAdapter extends RecyclerView.Adapter<DraftAdapter.DraftViewHolder> implements StickyRecyclerHeadersAdapter<DraftAdapter.DraftHeaderViewHolder> {

    /**
     * The activity's own list, not a copy. The activity must call a notify method after changing
     * it.
     */
    private List<MyBookChapter> dataList;
    private Context context;
    /**
     * Swipe layouts that closeOpenedSwipeItemLayoutWithAnim() closes and forgets.
     */
    private List<SwipeItemLayout> mOpenedSil = new ArrayList<>();

    public DraftAdapter(Context context, List<MyBookChapter> dataList) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public DraftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_draft_book_content, parent, false);
        return new DraftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DraftViewHolder holder, final int position) {
        BookChapter bookChapter = null;
        MyBookChapter myBookChapter = null;
        int count = 0;
        for (int i = 0; i < dataList.size(); i++) {
            for (int j = 0; j < dataList.get(i).getChapter().size(); j++, count++) {
                // The scan does not stop at the match, so each bind visits every chapter. If no
                // position matches, nothing is bound or attached.
                if (position == count) {
                    bookChapter = dataList.get(i).getChapter().get(j);
                    myBookChapter = dataList.get(i);
                    // The tagged chapter lets other code read the chapter back from the row view.
                    holder.itemView.setTag(bookChapter);
                }
            }
        }
        if (bookChapter != null) {
            holder.BookChapterName.setText(TextUtils.isEmpty(bookChapter.getChapterName()) ? context.getString(R.string.write_notitlechapter) : bookChapter.getChapterName());
            holder.BookChapterTxtCount.setText(context.getString(R.string.write_wordcnt) + bookChapter.getSize() + context.getString(R.string.bookdetail_word));
            holder.BookChapterPublishTime.setText(context.getString(R.string.write_lastupdatetime) + TimeUtil.diffTimeTool(bookChapter.getUpdateTime()));
            // A missing book id, or one equal to the string_null text, is rewritten to "0" on the
            // model itself. "0" is the value the routing below treats as having no book.
            if (bookChapter.getBookId() == null || bookChapter.getBookId().equals(context.getString(R.string.string_null))) {
                bookChapter.setBookId("0");
            }
            // Captured at bind time, so a click uses these values even if the model changes before
            // the row is bound again.
            final int cid = bookChapter.getId();
            final String bid = bookChapter.getBookId();
            final String title = bookChapter.getChapterName();
            final String content = bookChapter.getCont();
            final String authorsay_content = bookChapter.getAuthorSay();
            final String authorsay_type = bookChapter.getAuthorSayType();
            final int generatedId = bookChapter.getGeneratedId();
            final MyBookChapter finalMyBookChapter = myBookChapter;

            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UmengEventRegister(position);
                    Intent intent = new Intent(context, WriteActivity.class);
                    // The branches are tested in order, so the first match wins. With cid 0 and
                    // bid "5" while offline, the first branch gives TAG_PUB_OLDBOOK. The same
                    // chapter online reaches the third branch and gives TAG_NEW_OLDBOOK. cid 0
                    // with bid "0" gives TAG_NEW_CREATE.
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
                    intent.putExtra("title", title);
                    intent.putExtra("content", content);
                    intent.putExtra("generatedId", generatedId);
                    intent.putExtra("authorsay_content", authorsay_content);
                    intent.putExtra("authorsay_type", authorsay_type);
                    // Set in the same step as bookChapter in the scan above, so it is non-null
                    // here.
                    intent.putExtra("bookName", finalMyBookChapter.getBookName());
                    context.startActivity(intent);

                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onItemLongClick(position);
                    }
                    // Returning true consumes the long press, so the click listener does not also
                    // open the editor.
                    return true;
                }
            });

        }

    }

    /**
     * Sends one of two analytics events, chosen by whether the row's group has book id "0". The
     * group's id is checked, not the chapter's normalized one.
     */
    private void UmengEventRegister(int position) {
        int count = 0;
        for (int i = 0; i < dataList.size(); i++) {
            for (int j = 0; j < dataList.get(i).getChapter().size(); j++, count++) {
                if (position == count) {
                    if (dataList.get(i).getBookId().equals("0")) {
                        MobclickAgent.onEvent(context, "alldrafts_fragmentarydraft");
                        StatService.onEvent(context, "alldrafts_fragmentarydraft", "所有草稿－未归档草稿");
                    } else {
                        MobclickAgent.onEvent(context, "alldrafts_abooksdraft");
                        StatService.onEvent(context, "alldrafts_abooksdraft", "所有草稿－已归档草稿");
                    }

                }
            }

        }
    }

    @Override
    public int getItemCount() {
        // The row count is the sum of chapters across all groups. It calls getChapter().size() on
        // every group, so each group must have a non-null chapter list.
        int sum = 0;
        for (int i = 0; i < dataList.size(); i++) {
            sum += dataList.get(i).getChapter().size();
        }
        return sum;
    }

    @Override
    public String getHeaderId(int position) {
        int count = 0;
        for (int i = 0; i < dataList.size(); i++) {
            for (int j = 0; j < dataList.get(i).getChapter().size(); j++, count++) {
                if (position == count) {
                    // All rows of one group return the same group book id. For example, with
                    // groups of 2 and 3 chapters, positions 0–1 give the first group's id and
                    // positions 2–4 the second's.
                    return dataList.get(i).getBookId();
                }

            }
        }
        // Returned only when position lies past the last chapter.
        return "";
    }

    @Override
    public DraftHeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_draft_book_header, parent, false);
        return new DraftHeaderViewHolder(rootView);
    }

    @Override
    public void onBindHeaderViewHolder(DraftHeaderViewHolder holder, int position) {
        int count = 0;
        for (int i = 0; i < dataList.size(); i++) {
            for (int j = 0; j < dataList.get(i).getChapter().size(); j++, count++) {
                if (position == count) {
                    // Group id "0" shows the no-book label. Any other id shows that group's book
                    // name.
                    if (dataList.get(i).getBookId().equals("0"))
                        holder.headerTag.setText(context.getString(R.string.write_nobookchapter));
                    else
                        holder.headerTag.setText(dataList.get(i).getBookName());
                }
            }

        }
    }

    public class DraftHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView headerTag;

        public DraftHeaderViewHolder(View itemView) {
            super(itemView);
            headerTag = (TextView) itemView.findViewById(R.id.header_tag);
            headerTag.setBackgroundColor(Color.parseColor("#EEF1F3"));
        }

    }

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
     * Closes each tracked layout with its animation and then empties the list, so the next call
     * closes nothing twice.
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
     * Implemented by the activity. It receives the flat row position, which the receiver must map
     * back to a group and chapter.
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

}
