/*
 * Shows a list of OriginBook entries followed by one footer slot in a RecyclerView, and keeps two
 * kinds of selection state that outlive view recycling. checkedBookIds holds the ids of books
 * whose labelLl is shown, toggled by tapping indexIv. selectedIds maps a CP id to the FavCP last
 * reported for it. Each row builds up to two rows of five equal-width role labels from the book's
 * CP list. Tapping a label flips its selected look, builds or reuses a FavCP, reports it to the
 * registered listener and stores it in selectedIds. The footer only uses the fragment's holder if
 * setFooterViewHolder was called before that slot was created.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.CP;
import com.zalmelin.app.data.model.OriginBook;
import com.zalmelin.app.fragment.SubscribeFavoriteFragment;
import com.zalmelin.app.object.FavCP;
import com.zalmelin.app.transformation.RoundRectangleTransformation;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtil;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscribeFavoriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids: getItemViewType returns FOOTER for the last position and ITEM for every other
     * one.
     */
    private static final int ITEM_VIEW_TYPE_ITEM = 1;
    private static final int ITEM_VIEW_TYPE_FOOTER = 2;
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<OriginBook> mDataList;
    private OnClickSubscribeFavoriteListener mOnClickSubscribeListener;
    /**
     * Copied into each new FavCP as its column type; the value "999" hides the avatar and loads
     * the book banner into indexIv instead.
     */
    private String mType = "";
    /**
     * Keyed by CP id; a label is drawn selected whenever its CP id has an entry here, whatever
     * that entry's isSelected value is.
     */
    private Map<String, FavCP> selectedIds = new HashMap<>();//收藏id集合
    /**
     * Ids of books whose labelLl is visible; kept here so a recycled holder shows the right state
     * on rebind.
     */
    private List<String> checkedBookIds = new ArrayList<>();
    /**
     * Holder owned by the fragment; the same instance is handed back for the footer view type.
     */
    private SubscribeFavoriteFragment.FooterViewHolder mFooterHolder;

    /**
     * Keeps the given list itself, so getItemCount and binding see whatever the caller later puts
     * in it.
     */
    public SubscribeFavoriteAdapter(Context context, ArrayList<OriginBook> dataList, String type) {
        this.mContext = context;
        this.mDataList = dataList;
        mInflater = LayoutInflater.from(context);
        this.mType = type;
    }

    /**
     * Caches the child views of item_subscribe_favorite so each bind skips the findViewById
     * lookups.
     */
    public static class NiceViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView indexIv;
        CircleImageView avaterIv;
        TextView bookNameTv;
        TextView authorTv;
        LinearLayout labelLl;
        LinearLayout labelFl;

        public NiceViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            indexIv = (ImageView) view.findViewById(R.id.index_iv);
            avaterIv = (CircleImageView) view.findViewById(R.id.avater_iv);
            bookNameTv = (TextView) view.findViewById(R.id.book_name_tv);
            authorTv = (TextView) view.findViewById(R.id.author_tv);
            labelLl = (LinearLayout) view.findViewById(R.id.label_ll);
            labelFl = (LinearLayout) view.findViewById(R.id.label_fl);
        }
    }

    /**
     * Called from a role label click with the FavCP for that label and the label's new selected
     * state.
     */
    public interface OnClickSubscribeFavoriteListener {
        void onClickSubscribe(FavCP containObject, boolean isSelected);
    }

    /**
     * Removes the entry for the object's CP id and ignores null; labels already on screen keep
     * their look until they are rebound.
     */
    public void removeSelect(FavCP containObject) {
        if (containObject != null) {
            selectedIds.remove(containObject.getCp().getId());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogUtil.d(getClass(), "viewType:" + viewType);
        LogUtil.d(getClass(), "mFooterHolder:" + mFooterHolder);
        // With no footer holder set, the footer position gets an ordinary inflated row, which
        // onBindViewHolder then leaves unbound.
        if (viewType == ITEM_VIEW_TYPE_FOOTER && mFooterHolder != null) {
            return mFooterHolder;
        }
        View v = mInflater.inflate(R.layout.item_subscribe_favorite, parent, false);
        return new NiceViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer position equals mDataList.size(), so it must return here before mDataList.get
        // would go out of range.
        if (isFooter(position)) {
            return;
        }

        final NiceViewHolder niceHolder = (NiceViewHolder) holder;
        updateHolderData(niceHolder, position);
    }

    /**
     * Fills one book row: name, author, avatar or banner, the checked marker, and the role label
     * grid, which is rebuilt on every bind.
     */
    private void updateHolderData(final NiceViewHolder holder, final int position) {
        final OriginBook data = mDataList.get(position);
        holder.bookNameTv.setText(data.getName());
        holder.authorTv.setText(data.getAuthor());

        final List<CP> roleList = data.getCps();

        if ("999".equals(mType)) {
            holder.avaterIv.setVisibility(View.GONE);
        } else {
            //头像处理
            if (AppUtils.isImageUrlValid(data.getIcon())) {
                // A real icon gets a 1dp border; the default avatar gets none.
                holder.avaterIv.setBorderWidth((int) DisplayUtil.dpToPx(mContext.getResources(), 1));
                Picasso.with(mContext).load(data.getIcon()).error(R.mipmap.default_white_avater).into(holder.avaterIv);
            } else {
                holder.avaterIv.setBorderWidth(0);
                Picasso.with(mContext).load(R.mipmap.default_white_avater).into(holder.avaterIv);
            }
        }

        //是否选中
        if (checkedBookIds.contains(data.getId())) {
            holder.labelLl.setVisibility(View.VISIBLE);
        } else {
            holder.labelLl.setVisibility(View.GONE);
        }

        // Only type "999" loads the banner; when its URL is invalid the image is cleared so a
        // recycled row does not keep another book's banner.
        if ("999".equals(mType)) {
            if (AppUtils.isImageUrlValid(data.getBanner())) {
                Picasso.with(mContext).load(data.getBanner()).fit()
                        .transform(new RoundRectangleTransformation(mContext.getResources().getDimension(R.dimen.cover_radius)))
                        .into(holder.indexIv);
            } else {
                holder.indexIv.setImageBitmap(null);
            }
        }

        // The tap decides from labelLl's current visibility and keeps checkedBookIds in step with
        // it, so the state survives rebinding.
        holder.indexIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.labelLl.getVisibility() == View.VISIBLE) {
                    checkedBookIds.remove(data.getId());
                    holder.labelLl.setVisibility(View.GONE);
                } else {
                    checkedBookIds.add(data.getId());
                    holder.labelLl.setVisibility(View.VISIBLE);
                }
            }
        });

        //角色标签
        holder.labelFl.removeAllViews();
        // Label rows follow the CP count, five slots per row and two rows at most. For count 7,
        // page is 2: j runs 0–4 and 5–9, so slots 5 and 6 are real and 7–9 are invisible fillers.
        // For count 12, only the first 10 are shown. labelFl is emptied first because every bind
        // adds new rows.
        if (roleList != null && roleList.size() > 0) {
            int count = roleList.size();
            int page = 1;
            if (count > 5) {
                page = 2;
            }
            final LayoutInflater inflater = LayoutInflater.from(mContext);
            for (int i = 0; i < page; i++) {
                LinearLayout linearLayout = new LinearLayout(mContext);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                parentParams.bottomMargin = (int) DisplayUtil.dpToPx(mContext.getResources(), 10);
                holder.labelFl.addView(linearLayout, parentParams);

                // Width 0 with weight 1 gives each of the five slots a fifth of the row, 55dp
                // high; the same params object is shared by every slot in that row.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) DisplayUtil.dpToPx(mContext.getResources(), 55));
                params.weight = 1;

                for (int j = i * 5; j < (i + 1) * 5; j++) {
                    // Inflated without a parent; its size comes from the params passed to addView
                    // below.
                    View item = inflater.inflate(R.layout.layout_item_label_role, null);
                    if (j < count) {
                        final int ind = j;
                        final CP cp = roleList.get(ind);
                        // A null CP adds no slot, so that row then holds fewer than five and the
                        // remaining slots widen.
                        if (cp != null) {
                            TextView nameTv = (TextView) item.findViewById(R.id.name_tv);
                            nameTv.setGravity(Gravity.CENTER);
                            nameTv.setText(cp.getShortName());

                            // The index is stored on the view so the click handler can read back
                            // which CP was tapped.
                            item.setTag(ind);

                            //默认显示收藏状态
                            item.setSelected(selectedIds.containsKey(cp.getId()));

                            item.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Reuses the stored FavCP for this CP or makes one from mType,
                                    // the book name and the CP. It flips the view's selected
                                    // state, sets isSelected to 1 or 0 to match, reports it, and
                                    // then stores the object under the CP id.
                                    try {
                                        int idx = (int) view.getTag();
                                        CP headerItem = roleList.get(idx);
                                        FavCP favCP = selectedIds.get(headerItem.getId());
                                        if (favCP == null) {
                                            favCP = new FavCP();
                                            favCP.setColumnType(mType);
                                            favCP.setName(data.getName());
                                            favCP.setCp(headerItem);
                                        }
                                        if (view.isSelected()) {
                                            view.setSelected(false);
                                            favCP.setIsSelected(0);
                                            mOnClickSubscribeListener.onClickSubscribe(favCP, false);
                                        } else {
                                            view.setSelected(true);
                                            favCP.setIsSelected(1);
                                            mOnClickSubscribeListener.onClickSubscribe(favCP, true);
                                        }
                                        selectedIds.put(headerItem.getId(), favCP);
                                    } catch (Exception e) {
                                    }
                                }
                            });
                            params.rightMargin = (int) DisplayUtil.dpToPx(mContext.getResources(), 10);
                            linearLayout.addView(item, params);
                        }
                    } else {
                        // Invisible fillers still take up space, so real labels keep the same
                        // width as in a full row.
                        item.setVisibility(View.INVISIBLE);
                        params.rightMargin = (int) DisplayUtil.dpToPx(mContext.getResources(), 10);
                        linearLayout.addView(item, params);
                    }
                }
            }
        }

    }

    /**
     * The listener is called from every role label click, which needs it set before the user taps
     * a label.
     */
    public void setOnClickSubscribeListener(OnClickSubscribeFavoriteListener listener) {
        this.mOnClickSubscribeListener = listener;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, so an empty list still yields one item, the footer at
        // position 0.
        return mDataList.size() + 1;
    }

    public boolean isFooter(int position) {
        return position == (getItemCount() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooter(position)) {
            return ITEM_VIEW_TYPE_FOOTER;
        } else {
            return ITEM_VIEW_TYPE_ITEM;
        }
    }

    /**
     * Must be called before the RecyclerView creates the footer holder; holders already created
     * are not replaced.
     */
    public void setFooterViewHolder(SubscribeFavoriteFragment.FooterViewHolder holder) {
        this.mFooterHolder = holder;
    }
}
