/*
 * Binds books into horizontal cards inflated from item_book_horizontal, for a RecyclerView that
 * lays its cards out side by side. Every card's badge comes from one level string set through
 * setLevel, not from the book itself. Before any holder exists, the constructor stores the intro's
 * maximum width in a static field, and each holder applies that width when it is built. Covers
 * follow the same path as in the search list: Picasso with rounded corners for a valid URL, or a
 * generated Cover otherwise. Card taps report both the Book and its position.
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

import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.data.model.Book;
import com.zalmelin.app.drawable.Cover;
import com.zalmelin.app.interfac.OnAvaterClickListener;
import com.zalmelin.app.interfac.OnItemObjectClickListener;
import com.zalmelin.app.transformation.RoundRectangleTransformation;
import com.zalmelin.app.utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class BookHorizontalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String level;
    private ArrayList<Book> mDataList;
    private Context mContext;
    private OnItemObjectClickListener<Book> mOnItemClickListener;
    private LayoutInflater mInflater;
    private OnAvaterClickListener mOnAvaterClickListener;
    /**
     * Static, so all instances share it; each constructor overwrites it with the same dimension
     * resource before this adapter creates any holder.
     */
    private static float mIntroMaxWidth;
    private boolean mIsRecommend;

    /**
     * Takes effect for cards bound after the call. If it is never called, the level stays null and
     * every badge is hidden.
     */
    public void setLevel(String level) {
        this.level = level;
    }

    public BookHorizontalAdapter(Context context, ArrayList<Book> dataList, boolean isRecommend) {
        mContext = context;
        mDataList = dataList;
        mInflater = LayoutInflater.from(context);
        mIntroMaxWidth = mContext.getResources().getDimension(R.dimen.max_width_horiz_book_intro);
        mIsRecommend = isRecommend;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_book_horizontal, parent, false);
        return new BookHorizontalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookHorizontalViewHolder bookHolder = (BookHorizontalViewHolder) holder;
        updateHolderData(bookHolder, position);
    }

    private void updateHolderData(BookHorizontalViewHolder holder, final int position) {
        // The first card is padded 15dp on both sides and every other card only on the right.
        // Three cards therefore lay out as 15dp, card, 15dp, card, 15dp, card, 15dp: even gaps and
        // equal edges.
        if (position == 0){
            holder.view.setPadding((int) DisplayUtil.dpToPx(15),0,(int)DisplayUtil.dpToPx(15),0);
        }else {
            holder.view.setPadding(0,0,(int)DisplayUtil.dpToPx(15),0);
        }
        final Book data = mDataList.get(position);
        String originCp = AppUtils.getSubtitleFromBook(data, false);
        holder.nameTv.setText(data.getName());
        holder.orignCpTv.setText(originCp);
        holder.introTv.setText(data.getDescription());
        showBookLevel(holder.levelIv, level);
        showAuthorData(holder, data.getAuthors());
        if (AppUtils.isImageUrlValid(data.getCover())) {
            // fit() resizes the image to the ImageView's measured size before the rounded-corner
            // transformation is applied.
            Picasso.with(holder.view.getContext()).load(data.getCover()).fit().transform(new RoundRectangleTransformation(holder.view.getContext().getResources().getDimension(R.dimen.cover_radius))).into(holder.bookIv);
        } else {
            // Cancels any Picasso load still pending on this reused ImageView, so a late image
            // from an earlier bind cannot replace the generated cover.
            Picasso.with(holder.view.getContext()).cancelRequest(holder.bookIv);
            holder.bookIv.setImageDrawable(Cover.getDefaultCover(data.getName(), holder.view.getContext()));
        }
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(data, position);
                }
            }
        });
    }

    private void showAuthorData(BookHorizontalViewHolder holder, List<Author> dataList) {
        holder.avaterNameLl.removeAllViews();
        if (dataList == null || dataList.size() < 1) {
        } else {
            int size = dataList.size();
            for (int i = 0; i < size; i++) {
                final Author data = dataList.get(i);
                if (data != null) {
                    LinearLayout avateNameItemLl = (LinearLayout) mInflater.inflate(R.layout.layout_avter_name_horiz, null);
                    holder.avaterNameLl.addView(avateNameItemLl);
                    ImageView avaterIv = (ImageView) avateNameItemLl.findViewById(R.id.avater_iv);
                    TextView nameTv = (TextView) avateNameItemLl.findViewById(R.id.author_tv);
                    // Sets a fixed, fully opaque text color on each author name, whatever the
                    // color in the layout.
                    nameTv.setTextColor(0xff3a3d40);
                    nameTv.setText(data.getName());
                    AppUtils.setAuthorDefaultPhoto(mContext, data, avaterIv);
                    avateNameItemLl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnAvaterClickListener != null) {
                                mOnAvaterClickListener.onClickAvater(data.getId());
                            }
                        }
                    });
                    // Authors after index 0 get a 10dp left margin. The cast works only because
                    // addView above has already given the item LinearLayout params.
                    if (i != 0) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) avateNameItemLl.getLayoutParams();
                        params.setMargins((int) DisplayUtil.dpToPx(10), 0, 0, 0);
                        avateNameItemLl.setLayoutParams(params);
                    }

                }
            }
        }
    }

    public void setOnAvaterClickListener(OnAvaterClickListener listener){
        mOnAvaterClickListener  = listener;
    }

    /**
     * Comparing the level through the literal's equals lets a null level fall through to the
     * invisible case without throwing.
     */
    private void showBookLevel(ImageView iv, String level) {
        if ("1".equals(level)) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.mipmap.vip_first);
        } else if ("2".equals(level)) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.mipmap.vip_specfial);
        } else if ("3".equals(level)) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.mipmap.vip_sole);
        } else {
            iv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list held by reference.
        return mDataList.size();
    }

    public void setOnItemObjectClickListener(OnItemObjectClickListener<Book> listener){
        mOnItemClickListener  = listener;
    }

    public static class BookHorizontalViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView bookIv;
        TextView nameTv;
        LinearLayout labelLl;
        LinearLayout avaterNameLl;
        TextView orignCpTv;
        TextView introTv;
        ImageView levelIv;

        public BookHorizontalViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            bookIv = (ImageView) itemView.findViewById(R.id.book_iv);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            labelLl = (LinearLayout) itemView.findViewById(R.id.label_ll);
            avaterNameLl = (LinearLayout) itemView.findViewById(R.id.avater_name_ll);
            orignCpTv = (TextView) itemView.findViewById(R.id.orign_cp_tv);
            introTv = (TextView) itemView.findViewById(R.id.intro_tv);
            levelIv = (ImageView) itemView.findViewById(R.id.level_iv);
            // The width cap is applied once, when the holder is created, not on every bind.
            introTv.setMaxWidth((int) mIntroMaxWidth);
        }
    }
}
