/*
 * Shows a list of NorthPondNewList entries in a RecyclerView, using each entry's getNewType()
 * directly as its view type. Type 1 rows show a NewBookCellItemView: the entry's tags are copied
 * onto its book info, and when a mark-top body is present, a Comment with chapter details is built
 * and attached to the news body before initData renders it. Type 10 rows reuse
 * NorthCircleAdapter's blank footer holder. The skin is reapplied to every bound row.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalmelin.app.R;
import com.zalmelin.app.bean.north.NorthMarkTopBody;
import com.zalmelin.app.bean.north.NorthPondNewList;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.view.item.NewBookCellItemView;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;

import java.util.ArrayList;
import java.util.List;

public class NorthNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<NorthPondNewList> dataList = new ArrayList<>();
    private Context context;
    /**
     * Passed through to each book cell's initData.
     */
    private RecyclerView recyclerView;
    private LayoutInflater inflater;

    public NorthNewAdapter(Context context, List<NorthPondNewList> dataList, RecyclerView recyclerView) {
        this.context=context;
        this.dataList =dataList;
        this.recyclerView=recyclerView;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Types 10 and 1 return themselves, as does every other value, so the result always equals
        // newType.
        int newType = dataList.get(position).getNewType();
        if (newType == 10){
            return 10;
        }else if(newType==1){
            return 1;
        }
        return newType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new NorthCircleViewHolder1(inflater.inflate(R.layout.item_north_circle_3, parent, false));
            case 10:
                return new NorthCircleAdapter.BlankViewHolder(inflater.inflate(R.layout.item_activity_bookdetail_footer,parent,false));
        }
        // Only types 1 and 10 have a holder; any other newType returns null here.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position)==1) {
            NorthCircleViewHolder1 holder = (NorthCircleViewHolder1) viewHolder;
            dataList.get(position).getNewsBody().getBookInfo().setTags(dataList.get(position).getTags());
            Comment markcomment = new Comment();
            NorthMarkTopBody markTopBody = dataList.get(position).getMarkTopBody();
            // The reply content becomes the comment body and the top content becomes the mark
            // text, the same two Comment fields MyMarkAdapter shows as comment body and marked
            // passage.
            if (markTopBody!= null) {

                markcomment.setContent(markTopBody.getReContent());
                markcomment.setMark(markTopBody.getContent());

                // markId must be numeric, because Integer.parseInt throws NumberFormatException
                // otherwise.
                markcomment.setId(Integer.parseInt(markTopBody.getMarkId()));
                Chapter chapter = new Chapter();
                chapter.setSort(markTopBody.getSort());
                chapter.setName(markTopBody.getChapterName());
                chapter.setCid(markTopBody.getCid());
                markcomment.setChapter(chapter);
                dataList.get(position).getNewsBody().setComment(markcomment);
            }
            // Before initData runs, the follow layout is hidden, the cell is tagged "north_new"
            // and its bottom line is hidden.
            holder.layout_follow.setVisibility(View.GONE);
            holder.book_cell_view.setTag("north_new");
            holder.book_cell_view.hideBottomLine();
            holder.book_cell_view.initData(dataList.get(position).getNewsBody(), recyclerView);
        }
        SkinManager.getInstance().applySkin(viewHolder.itemView,true);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * 内部类
     */
    private class NorthCircleViewHolder1 extends RecyclerView.ViewHolder {
        private LinearLayout layout_follow;
        private NewBookCellItemView book_cell_view;

        public NorthCircleViewHolder1(View itemView) {
            super(itemView);
            layout_follow= (LinearLayout) itemView.findViewById(R.id.layout_follow);
             book_cell_view=(NewBookCellItemView) itemView.findViewById(R.id.book_cell_view);
            // Log type 2 is set once when the holder is created, so every cell in this adapter
            // uses it.
            book_cell_view.setLogType(2);
        }
    }
}
