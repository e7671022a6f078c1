/*
 * Lists books as a single-choice RecyclerView. Each row shows the name, a subtitle from AppUtils,
 * a string formatted with the book's chapter count plus one, and a check icon. currCheckPositon
 * holds the chosen row. A click stores the position, reports it through OnItemClickListener and
 * rebinds every row so that only the chosen one shows the checked icon. Only the last row shows
 * the bottom spacer.
 */
package com.zalmelin.app.write.moudle.chapter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.utils.AppUtils;

import java.util.ArrayList;

public class ReleaseChapterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    private ArrayList<OldBook> mDataList;
    private Context mContext;
    /**
     * -1 matches no row, so every row starts unchecked until one is clicked.
     */
    private int currCheckPositon = -1;

    public ReleaseChapterAdapter(Context context, ArrayList<OldBook> data) {
        mContext = context;
        mDataList = data;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_chapter_release, parent, false);
        return new NiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        updateHolderData((NiceViewHolder)holder, position);
    }

    private void updateHolderData(final NiceViewHolder niceViewHolder, final int position) {
        OldBook item = mDataList.get(position);
        niceViewHolder.name.setText(item.getName());
        niceViewHolder.tag.setText(AppUtils.getSubtitleFromBook(item, true));
        // Formats write_chapter_publish_delay with chapterCnt + 1; for example, a book with 12
        // chapters gets 13.
        niceViewHolder.chapterNum.setText(mContext.getString(R.string.write_chapter_publish_delay, item.getChapterCnt() + 1));
        if (currCheckPositon == position) {
            niceViewHolder.check.setImageResource(R.mipmap.icon_check_48);
        } else {
            niceViewHolder.check.setImageResource(R.mipmap.icon_uncheck_48);
        }
        niceViewHolder.itemview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time; setOnItemClickListener must have been
                // called before any click, because the listener is used without a null check.
                currCheckPositon = position;
                onItemClickListener.onItemClick(v, position);
                // A full rebind is needed so that the previously checked row switches back to the
                // unchecked icon.
                notifyDataSetChanged();
            }
        });

        // 最后一个显示空白栏
        if (position == mDataList.size() - 1) {
            niceViewHolder.botlay.setVisibility(View.VISIBLE);
        } else {
            niceViewHolder.botlay.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // mDataList must be non-null, since it is read without a check.
        return mDataList.size();
    }

    public static class NiceViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView tag;
        TextView chapterNum;
        ImageView check;
        View itemview;
        View botlay;

        public NiceViewHolder(View itemView) {
            super(itemView);
            this.name = (TextView) itemView.findViewById(R.id.name_cp);
            this.tag = (TextView) itemView.findViewById(R.id.tag);
            this.chapterNum = (TextView) itemView.findViewById(R.id.chapterNum);
            this.check = (ImageView) itemView.findViewById(R.id.check);
            this.botlay = itemView.findViewById(R.id.botlay);
            this.itemview = itemView;
        }
    }

    /**
     * Set through setOnItemClickListener and called from every row click.
     */
    OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    // 对外暴露的条目点击事件
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
