/*
 * Binds OldBook items into item_column_works cards that carry two layouts, a detailed list layout
 * and a compact one, and mIsListMode decides at bind time which one is shown. In list mode the
 * card shows tags via showTagData, horizontal author rows via showAuthorData, the description and
 * a completion state label; otherwise it shows the compact name block and avatar-only authors via
 * showAuthorDataVertical. Both modes share the cover, the level badge and the click handling, and
 * a tap reports only the position to the item listener. NiceViewHolder looks up the views of both
 * layouts once, so switching modes needs no new inflation.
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
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.drawable.Cover;
import com.zalmelin.app.interfac.OnItemClickListener;
import com.zalmelin.app.transformation.RoundRectangleTransformation;
import com.zalmelin.app.utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ColumnBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read only while binding, so after setMode the rows already on screen keep their old layout
     * until they are bound again.
     */
    private boolean mIsListMode = true ;
    public ColumnBookAdapter (Context context, ArrayList<OldBook> data, String levelStr){
        this.mContext = context;
        this.mDataList = data;
        mInflater = LayoutInflater.from(mContext);
        this.level = levelStr ;
    }

    public void setMode(boolean modeBoolean) {
        mIsListMode = modeBoolean;
    }

    public boolean isListMode() {
        return mIsListMode ;
    }

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<OldBook> mDataList ;
    private OnItemClickListener mOnItemClickListener;
    private String level;
    /**
     * When false, showAuthorData does nothing at all and leaves the horizontal author row as it
     * is.
     */
    public boolean showAuthor = true;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_column_works, parent, false);
        return new NiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NiceViewHolder bookHolder = (NiceViewHolder) holder;
        updateHolderData(bookHolder, position);
    }

    private void updateHolderData(NiceViewHolder holder, final int position){
        OldBook data = mDataList.get(position);
        if(data != null){
            // The subtitle is built once and used by whichever layout is active.
            String orignCp = AppUtils.getSubtitleFromBook(data,true);
            showBookLevel(holder.levelIv, data);

            // List mode shows the detailed block with its tags and state, and hides the compact
            // block.
            if(mIsListMode){
                holder.bookInfoLl.setVisibility(View.VISIBLE);
                holder.bookInfoVertical.setVisibility(View.GONE);
                holder.stateTv.setVisibility(View.VISIBLE);
                holder.labelSv.setVisibility(View.VISIBLE);
                showTagData(holder ,data.getTags()) ;

                holder.nameTv.setText(data.getName());
                holder.orignCpTv.setText(orignCp);
                holder.avaterNameLl.setVisibility(View.VISIBLE);
                holder.avaterNameLlVertial.setVisibility(View.GONE);
                showAuthorData(holder ,data.getAuthors() ) ;
                holder.introTv.setText(data.getDescription());
                // Finished books get the pink state shape; others get 0xFFFFFF, which as an ARGB
                // colour has zero alpha and so draws a transparent background.
                if(data.isDone()) {
                    holder.stateTv.setBackgroundResource(R.drawable.shape_book_state_pink);
                } else {
                    holder.stateTv.setBackgroundColor(0xFFFFFF);
                }
                holder.stateTv.setVisibility(View.VISIBLE);
                holder.stateTv.setText(AppUtils.getBookStateDesc(data));
            } else {
                holder.bookInfoLl.setVisibility(View.GONE);
                holder.stateTv.setVisibility(View.GONE);

                holder.bookInfoVertical.setVisibility(View.VISIBLE);
                holder.avaterNameLlVertial.setVisibility(View.VISIBLE);

                holder.nameTvVertical.setText(data.getName());
                holder.orignCpTvVertical.setText(orignCp);
                showAuthorDataVertical(holder ,data.getAuthors() ) ;

            }



            // Shared by both modes: a valid URL loads through Picasso, fitted to the view with
            // rounded corners; otherwise a default cover drawn from the book name is set.
            if (AppUtils.isImageUrlValid(data.getCover())) {
                Picasso.with(mContext)
                        .load(data.getCover())
                        .fit()
                        .transform(new RoundRectangleTransformation(mContext.getResources().getDimension(R.dimen.cover_radius)))
                        .into(holder.bookIv);
            } else {
                holder.bookIv.setImageDrawable(Cover.getDefaultCover(data.getName(), holder.view.getContext(), true));
            }


            // Replaced on each bind so the tap reports this card's current position.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener ;
    }

    private void showAuthorData(NiceViewHolder holder , List<Author> dataList ){
        if(showAuthor) {
            // Rebuilt from scratch because the recycled card still holds the previous book's
            // authors.
            holder.avaterNameLl.removeAllViews();
            if (dataList == null || dataList.size() < 1) {
                return;
            }
            // At most two authors are shown: a list of one gives one row, a list of four gives
            // two.
            int authorNum = dataList.size();
            if (authorNum < 2) authorNum = 1;
            else authorNum = 2;
            for (int i = 0; i < authorNum; i++) {
                final Author data = dataList.get(i);
                if (data != null) {
                    LinearLayout avateNameItemLl = (LinearLayout) mInflater.inflate(R.layout.layout_avter_name_horiz, null);
                    // Added to the container before getLayoutParams because the item was inflated
                    // with no parent; addView gives it the LinearLayout.LayoutParams that the cast
                    // expects.
                    holder.avaterNameLl.addView(avateNameItemLl);
                    ImageView avaterIv = (ImageView) avateNameItemLl.findViewById(R.id.avater_iv);
                    TextView nameTv = (TextView) avateNameItemLl.findViewById(R.id.author_tv);
                    // Author names are drawn in a fixed opaque dark grey, 0xFF3A3D40.
                    nameTv.setTextColor(0xFF3A3D40);
                    nameTv.setText(data.getName());
                    AppUtils.setAuthorDefaultPhoto(mContext, data, avaterIv);

                    // Items after index 0 get a 10dp left margin so neighbours do not touch.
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
     * Compact-mode counterpart of showAuthorData that shows avatars only, with the same two-author
     * cap and 10dp spacing; unlike showAuthorData it does not check showAuthor.
     */
    private void showAuthorDataVertical(NiceViewHolder holder , List<Author> dataList ){
        holder.avaterNameLlVertial.removeAllViews();
        if(dataList == null || dataList.size() < 1){
            return;
        }
        int authorNum = dataList.size();
        if(authorNum < 2) authorNum = 1 ;
        else authorNum = 2 ;
        for (int i=0;i<authorNum;i++) {
            final Author data = dataList.get(i);
            if (data != null) {
                LinearLayout avateNameItemLl = (LinearLayout) mInflater.inflate(R.layout.layout_avater_name_vertical, null);
                holder.avaterNameLlVertial.addView(avateNameItemLl);
                ImageView avaterIv = (ImageView) avateNameItemLl.findViewById(R.id.avater_iv);
                AppUtils.setAuthorDefaultPhoto(mContext, data, avaterIv);

                if(i != 0){
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) avateNameItemLl.getLayoutParams() ;
                    params.setMargins((int) DisplayUtil.dpToPx(10), 0, 0, 0);
                    avateNameItemLl.setLayoutParams(params);
                }
            }
        }

    }

    private void showTagData(NiceViewHolder holder , List<Tag> dataList ){
        // Old labels are removed first; with no tags the whole scroll container is hidden instead
        // of showing an empty strip.
        holder.labelLl.removeAllViews();
        if(dataList == null || dataList.size() < 1){
            holder.labelSv.setVisibility(View.GONE);
            return;
        }
        holder.labelSv.setVisibility(View.VISIBLE);
        int authorNum = dataList.size();

        // Null tags and tags with empty names are skipped, but the index still counts, so the
        // margin rule below depends on the position in the list, not on how many labels were
        // added.
        for (int i=0;i<authorNum;i++) {
            Tag data = dataList.get(i);
            if (data != null && !TextUtils.isEmpty(data.getName())) {
                TextView labelTv = (TextView) mInflater.inflate(R.layout.layout_label, null);
                labelTv.setBackgroundResource(R.drawable.shape_grey_border);
                labelTv.setTextColor(0xFF707376);
                labelTv.setText(data.getName());
                holder.labelLl.addView(labelTv);
                if(i != 0){
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) labelTv.getLayoutParams() ;
                    // Labels after index 0 get a 10dp left gap and a 1dp bottom margin.
                    params.setMargins((int) DisplayUtil.dpToPx(10), 0, 0, (int) DisplayUtil.dpToPx(1));
                    labelTv.setLayoutParams(params);
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Levels 1, 2 and 3 show their icons; any other value uses INVISIBLE so the badge space is
     * kept.
     */
    private void showBookLevel(ImageView iv, OldBook level) {
        switch (level.getLevel()) {
            case 1://普
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(R.mipmap.vip_first);
                break;
            case 2://特
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(R.mipmap.vip_specfial);
                break;
            case 3://纯
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(R.mipmap.vip_sole);
                break;
            default:
                iv.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Holds the views of both the list and the compact layouts, looked up once when the card is
     * created.
     */
    public static class NiceViewHolder extends RecyclerView.ViewHolder {

        View view;
        ImageView bookIv;
        ImageView levelIv ;
        TextView stateTv;
        TextView nameTv;
        TextView orignCpTv;
        LinearLayout labelLl;
        HorizontalScrollView labelSv ;
        TextView introTv;

        LinearLayout bookInfoLl ;
        LinearLayout avaterNameLl ;

        TextView nameTvVertical ;
        TextView orignCpTvVertical ;
        LinearLayout bookInfoVertical;
        LinearLayout avaterNameLlVertial ;

        public NiceViewHolder(View itemView) {
            super(itemView);
            view = itemView;

            bookIv = (ImageView) itemView.findViewById(R.id.book_iv);
            levelIv = (ImageView) itemView.findViewById(R.id.level_iv);
            stateTv = (TextView) itemView.findViewById(R.id.state_tv);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            orignCpTv = (TextView) itemView.findViewById(R.id.orign_cp_tv);
            labelLl = (LinearLayout) itemView.findViewById(R.id.label_ll);
            labelSv = (HorizontalScrollView) itemView.findViewById(R.id.label_sv);
            introTv = (TextView) itemView.findViewById(R.id.intro_tv);

            bookInfoLl = (LinearLayout) itemView.findViewById(R.id.book_info_ll);
            avaterNameLl = (LinearLayout) itemView.findViewById(R.id.avater_name_ll);

            nameTvVertical = (TextView) itemView.findViewById(R.id.name_tv_vertical);
            orignCpTvVertical = (TextView) itemView.findViewById(R.id.orign_cp_tv_vertical);
            bookInfoVertical = (LinearLayout) itemView.findViewById(R.id.book_info_ll_vertical);
            avaterNameLlVertial = (LinearLayout) itemView.findViewById(R.id.avater_name_ll_vertical);


        }

    }
}
