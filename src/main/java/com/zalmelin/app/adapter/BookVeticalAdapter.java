/*
 * Feeds OldBook items to a RecyclerView, one item_book_vertical card per entry, showing cover,
 * name, subtitle, an optional level badge and up to two author avatars. onCreateViewHolder
 * inflates the card and caches its views in BookVerticalViewHolder; onBindViewHolder sends every
 * bind through updateHolderData, which calls showBookLevel and showAuthorData. Taps on a card go
 * to the OldBook listener and taps on an avatar go to the avatar listener, each only if one is
 * set. The list given to the constructor is kept by reference, and getItemCount reads its current
 * size.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookDetailsActivity;
import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.drawable.Cover;
import com.zalmelin.app.interfac.OnAvaterClickListener;
import com.zalmelin.app.interfac.OnItemObjectClickListener;
import com.zalmelin.app.transformation.RoundRectangleTransformation;
import com.zalmelin.app.utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class BookVeticalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<OldBook> mDataList ;
    private OnItemObjectClickListener<OldBook> mOnItemClickListener ;
    private OnAvaterClickListener mOnAvaterClickListener ;

    /**
     * When false, showBookLevel hides the badge for every item whatever its level.
     */
    private boolean showLevel = true ;

    public void setLevel(boolean enabled) {
        showLevel = enabled ;
    }

    public BookVeticalAdapter(Context context, ArrayList<OldBook> data){
        this.mContext = context;
        this.mDataList = data;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_book_vertical, parent, false);
        return new BookVerticalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookVerticalViewHolder bookHolder = (BookVerticalViewHolder) holder;
        updateHolderData(bookHolder, position);
    }

    private void updateHolderData(BookVerticalViewHolder holder, final int position){
        // The first card gets 15dp on both sides and the rest only on the right, so with three
        // cards the strip has 15dp before the first card and 15dp after each one, which also forms
        // the gap between neighbours.
        if(position == 0) {
            holder.view.setPadding((int) DisplayUtil.dpToPx(15), 0, (int) DisplayUtil.dpToPx(15), 0);
        }else {
            holder.view.setPadding(0, 0, (int) DisplayUtil.dpToPx(15), 0);
        }
        final OldBook data = mDataList.get(position);
        // Null entries get only the padding above; all other binding is skipped for them.
        if(data != null){
            String orignCp = AppUtils.getSubtitleFromBook(data,false);

            holder.nameTv.setText(data.getName());
            holder.orignCpTv.setText(orignCp);

            // The level is turned into a string so showBookLevel can compare it against "1", "2"
            // and "3".
            showBookLevel(holder.levelIv, ""+data.getLevel());
            showAuthorData(holder ,data.getAuthors() ) ;
            // Invalid or missing URLs fall back to a drawn default cover; cancelling first stops a
            // pending load for the card's previous book from overwriting it.
            if (AppUtils.isImageUrlValid(data.getCover())) {
                Picasso.with(mContext)
                        .load(data.getCover())
                        .fit()
                        .transform(new RoundRectangleTransformation(holder.view
                                .getContext().getResources().getDimension(R.dimen.cover_radius)))
                        .into(holder.bookIv);
            } else {
                Picasso.with(mContext).cancelRequest(holder.bookIv);
                holder.bookIv.setImageDrawable(Cover.getDefaultCover(data.getName(), holder.view.getContext()));
            }


            // The listener is set again on each bind so it reports this card's current book and
            // the position captured at bind time.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(data, position);
                    }
                }
            });
        }
    }

    private void showAuthorData(BookVerticalViewHolder holder , List<Author> dataList ){
        // Cleared first because the recycled card still holds avatars from its previous book.
        holder.avaterNameLl.removeAllViews();
        if(dataList == null || dataList.size() < 1){
            return;
        }
        // Caps the avatars at two: one author gives one, five authors give two.
        int authorNum = dataList.size();
        if(authorNum < 2) authorNum = 1 ;
        else authorNum = 2 ;
        for (int i=0;i<authorNum;i++) {
            final Author data = dataList.get(i);
            if (data != null) {
                LinearLayout avateNameItemLl = (LinearLayout) mInflater.inflate(R.layout.layout_avater_name_vertical, null);
                // Added before reading layout params because the item is inflated without a
                // parent, and addView supplies the LinearLayout.LayoutParams that the cast below
                // relies on.
                holder.avaterNameLl.addView(avateNameItemLl);
                ImageView avaterIv = (ImageView) avateNameItemLl.findViewById(R.id.avater_iv);
                AppUtils.setAuthorDefaultPhoto(mContext, data, avaterIv);

                // Each avatar reports its own author's id, captured in the final local.
                avateNameItemLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mOnAvaterClickListener != null){
                            mOnAvaterClickListener.onClickAvater(data.getId());
                        }
                    }
                });
                // Every avatar after index 0 gets a 10dp left margin to separate it from the one
                // before.
                if(i != 0){
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) avateNameItemLl.getLayoutParams() ;
                    params.setMargins((int) DisplayUtil.dpToPx(10), 0, 0, 0);
                    avateNameItemLl.setLayoutParams(params);
                }
            }
        }

    }

    public void setOnAvaterClickListener(OnAvaterClickListener listener) {
        this.mOnAvaterClickListener = listener ;
    }

    /**
     * Opens the details screen, passing the id under the "book_id" extra.
     */
    private void jump2BookPage(String bookId) {
        Intent intent = new Intent(mContext, BookDetailsActivity.class);
        intent.putExtra("book_id", bookId);
        mContext.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Switched off, or any level other than 1, 2 or 3, uses INVISIBLE rather than GONE, so the
     * badge's space stays reserved and the card layout does not shift.
     */
    private void showBookLevel(ImageView iv, String level) {
        if(!showLevel) {
            iv.setVisibility(View.INVISIBLE);
        }else if ("1".equals(level)) {//普
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.mipmap.vip_first);
        } else if ("2".equals(level)) {//特
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.mipmap.vip_specfial);
        } else if ("3".equals(level)) {//纯
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.mipmap.vip_sole);
        } else {
            iv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Caches the card's views once at creation so binding does not repeat findViewById.
     */
    public static class BookVerticalViewHolder extends RecyclerView.ViewHolder {

        View view ;
        ImageView bookIv;
        TextView nameTv;
        TextView orignCpTv;
        ImageView levelIv ;

        LinearLayout avaterNameLl ;

        public BookVerticalViewHolder(View itemView) {
            super(itemView);
            view = itemView;

            bookIv = (ImageView) itemView.findViewById(R.id.book_iv);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv_vertical);
            orignCpTv = (TextView) itemView.findViewById(R.id.orign_cp_tv_vertical);
            levelIv = (ImageView) itemView.findViewById(R.id.level_iv) ;

            avaterNameLl = (LinearLayout) itemView.findViewById(R.id.avater_name_ll_vertical);

        }

    }

    public void setOnItemObjectClickListener(OnItemObjectClickListener<OldBook> listener){
        this.mOnItemClickListener = listener;
    }
}
