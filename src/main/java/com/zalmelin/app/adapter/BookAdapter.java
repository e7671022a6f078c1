/*
 * Binds a list of books to search-result rows inflated from item_search_book. For each bound
 * position, updateHolderData fills in the state, name, subtitle, intro and cover. It then rebuilds
 * the author strip and the tag strip from scratch through showAuthorData and showTagData, and
 * picks a level badge in showBookLevel. A cover whose URL passes AppUtils.isImageUrlValid is
 * loaded by Picasso with a rounded-corner transformation; any other cover is a generated Cover
 * drawable. Taps on a row and on an author are passed to listeners set through the two setters.
 * Each click checks its listener for null, so the listeners can be set at any time.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.data.model.Book;
import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.drawable.Cover;
import com.zalmelin.app.interfac.OnAvaterClickListener;
import com.zalmelin.app.interfac.OnItemClickListener;
import com.zalmelin.app.transformation.RoundRectangleTransformation;
import com.zalmelin.app.utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class BookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Book> mDataList;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private LayoutInflater mInflater;
    private OnAvaterClickListener mOnAvaterClickListener;

    public BookAdapter(Context context, ArrayList<Book> dataList) {
        mContext = context;
        mDataList = dataList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_search_book, parent, false);
        return new BookViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookViewHolder bookHolder = (BookViewHolder) holder;
        updateHolderData(bookHolder,position);
    }

    /**
     * RecyclerView reuses holders, so every child view that a bind writes must be rewritten or
     * cleared on each bind; that is why the dynamic containers are emptied before they are filled.
     */
    private void updateHolderData(BookViewHolder holder, final int position) {
        final Book data = mDataList.get(position);
        holder.labelLl.removeAllViews();
        // A null entry skips all binding for the row.
        if (data != null) {
            String orignCp = AppUtils.getSubtitleFromBook(data, true);
            holder.stateTv.setText(AppUtils.getBookStateDesc(data));
            // Defaults to true. A done book gets the white state background and false instead, and
            // that flag is passed to both cover paths: as the second argument of
            // RoundRectangleTransformation and as the last argument of Cover.getDefaultCover.
            boolean containLowerEdge = true;
            if (data.isDone()) {
                holder.stateTv.setBackgroundResource(R.drawable.shape_book_state_white);
                containLowerEdge = false;
            } else {
                // fully transparent white
                holder.stateTv.setBackgroundColor(0x00FFFFFF);
            }
            holder.nameTv.setText(data.getName());
            holder.orignCpTv.setText(orignCp);
            holder.introTv.setText(data.getDescription());
            if (AppUtils.isImageUrlValid(data.getCover())) {
                Picasso.with(mContext).load(data.getCover())
                        .transform(new RoundRectangleTransformation(holder.view.getContext().getResources()
                                .getDimension(R.dimen.cover_radius), containLowerEdge))
                        .into(holder.bookIv);
            } else {
                holder.bookIv.setImageDrawable(Cover.getDefaultCover(data.getName(), holder.view.getContext(), R.color.book_bg_color_white, R.color.book_text_color_white, R.color.book_border_color_white, containLowerEdge));
            }
            showAuthorData(holder, data.getAuthors());
            showTagData(holder, data.getTags());
            showBookLevel(holder.levelIv, data);
            // The listener is replaced on every bind and reports the position captured when this
            // bind ran.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null){
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    /**
     * Level 1, 2 and 3 each map to a badge image; any other value hides the badge with INVISIBLE,
     * so it still takes its space in the layout.
     */
    private void showBookLevel(ImageView iv, Book book) {
        switch (book.getLevel()){
            case 1:
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(R.mipmap.vip_first);
                break;
            case 2:
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(R.mipmap.vip_specfial);
                break;
            case 3:
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(R.mipmap.vip_sole);
                break;
            default:
                iv.setVisibility(View.INVISIBLE);
                break;
        }

    }

    /**
     * A null or empty author list leaves the strip empty after removeAllViews; null authors inside
     * the list are skipped.
     */
    private void showAuthorData(BookViewHolder holder, List<Author> dataList) {
        holder.avaterNameLl.removeAllViews();
        if (dataList == null || dataList.size() < 1) {
        } else {
            int size = dataList.size();
            for (int i = 0; i < size; i++) {
                final Author data = dataList.get(i);
                if (data != null) {
                    // The item is inflated with no parent and is given its layout params only by
                    // addView on the next line. The LinearLayout.LayoutParams cast further down
                    // therefore relies on addView running first.
                    LinearLayout avateNameItemLl = (LinearLayout) mInflater.inflate(R.layout.layout_avter_name_horiz, null);
                    holder.avaterNameLl.addView(avateNameItemLl);
                    ImageView avaterIv = (ImageView) avateNameItemLl.findViewById(R.id.avater_iv);
                    TextView nameTv = (TextView) avateNameItemLl.findViewById(R.id.author_tv);
                    nameTv.setText(data.getName());
                    AppUtils.setAuthorDefaultPhoto(mContext,data,avaterIv);
                    avateNameItemLl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnAvaterClickListener != null) {
                                mOnAvaterClickListener.onClickAvater(data.getId());
                            }
                        }
                    });
                    // Every author after index 0 gets a 10dp left margin. i also counts skipped
                    // null entries, so if the first entry is null, the first author shown still
                    // gets the margin.
                    if (i != 0) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) avateNameItemLl.getLayoutParams();
                        params.setMargins((int) DisplayUtil.dpToPx(10), 0, 0, 0);
                        avateNameItemLl.setLayoutParams(params);
                    }

                }
            }
        }
    }

    /**
     * A null or empty tag list hides the whole horizontal scroll view with GONE. Otherwise the
     * scroll view is made visible again, which a reused row needs. Null tags and tags with empty
     * names are skipped.
     */
    private void showTagData(BookViewHolder holder, List<Tag> dataList) {
        holder.labelLl.removeAllViews();
        if (dataList == null || dataList.size() < 1) {
            holder.labelSv.setVisibility(View.GONE);
        } else {
            holder.labelSv.setVisibility(View.VISIBLE);
            int size = dataList.size();
            for (int i = 0; i < size; i++) {
                Tag data = dataList.get(i);
                if (data != null && !TextUtils.isEmpty(data.getName())) {
                    // Like the author items, the label gets its LinearLayout params only from
                    // addView, so the margin code below must run after it.
                    TextView labelTv = (TextView) mInflater.inflate(R.layout.layout_label, null);
                    labelTv.setText(data.getName());
                    holder.labelLl.addView(labelTv);
                    // Labels after index 0 get a 10dp left margin and a 1dp bottom margin; the
                    // first label keeps the params that addView gave it.
                    if (i != 0) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) labelTv.getLayoutParams();
                        params.setMargins((int) DisplayUtil.dpToPx(10), 0, 0, (int) DisplayUtil.dpToPx(1));
                        labelTv.setLayoutParams(params);
                    }
                }

            }
        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list held by reference, so changes the caller makes to
        // the list show up here.
        return mDataList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mOnItemClickListener  = listener;
    }

    public void setOnAvaterClickListener(OnAvaterClickListener listener){
        mOnAvaterClickListener  = listener;
    }

    /**
     * A static class that looks up each child view once, when the holder is created, so binds
     * avoid repeated findViewById calls.
     */
    public static class BookViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView bookIv;
        ImageView levelIv;
        TextView stateTv;
        TextView nameTv;
        TextView orignCpTv;
        TextView introTv;
        LinearLayout labelLl;
        HorizontalScrollView labelSv;
        LinearLayout avaterNameLl;

        public BookViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            bookIv = (ImageView) itemView.findViewById(R.id.book_iv);
            levelIv = (ImageView) itemView.findViewById(R.id.level_iv);
            stateTv = (TextView) itemView.findViewById(R.id.state_tv);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            orignCpTv = (TextView) itemView.findViewById(R.id.orign_cp_tv);
            introTv = (TextView) itemView.findViewById(R.id.intro_tv);
            labelLl = (LinearLayout) itemView.findViewById(R.id.label_ll);
            labelSv = (HorizontalScrollView) itemView.findViewById(R.id.label_sv);
            avaterNameLl = (LinearLayout) itemView.findViewById(R.id.avater_name_ll);

        }
    }

}
