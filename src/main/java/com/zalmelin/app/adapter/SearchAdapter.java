/*
 * Shows one flat search result list made from five separate lists laid end to end: tags first,
 * then cp pairs, roles, origins and finally hints. getItemCount adds up the five sizes.
 * updateHolderData compares the position against the running totals in that fixed order to pick
 * the list and the index inside it. Every row uses the same layout. Each kind sets which icon
 * views and the tag block are visible and fills in a name and a subtitle. Each kind also sets a
 * click that opens TagHomePageActivity with a "type" extra naming the kind, plus that kind's id
 * and a title.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.TagHomePageActivity;
import com.zalmelin.app.data.model.subscription.SearchMod;
import com.zalmelin.app.interfac.OnItemClickListener;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtil;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * All five lists must be non-null, since both counting and binding call size() on each. They
     * are kept by reference, not copied.
     */
    private ArrayList<SearchMod.OriginBean> mDataList_origin;
    private ArrayList<SearchMod.TagBean> mDataList_material;
    private List<SearchMod.CpBean> mDataList_cp;
    private List<SearchMod.RoleBean> mDataList_role;
    /**
     * Only stored and reported back; setting it redraws every row.
     */
    private boolean loadMore = false;

    public static final int TYPE_ONE = 0;
    public static final int TYPE_TWO = 1;

    private ArrayList<SearchMod.HintBean> mDataList_hint;
    private OnItemClickListener mOnItemClickListener;

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
        // Rebinds all rows even when the flag did not change.
        notifyDataSetChanged();
    }

    public SearchAdapter(Context context
            , ArrayList<SearchMod.OriginBean> dataList_origin, List<SearchMod.CpBean> dataList_cp
            , List<SearchMod.RoleBean> dataList_role, ArrayList<SearchMod.HintBean> dataList_hint
            , ArrayList<SearchMod.TagBean> dataList_material) {
        this.mContext = context;
        this.mDataList_origin = dataList_origin;
        this.mDataList_cp = dataList_cp;
        this.mDataList_role = dataList_role;
        this.mDataList_hint = dataList_hint;
        this.mDataList_material = dataList_material;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored. Every kind of result shares this layout, and the bind step decides
        // which parts show.
        View view = mInflater.inflate(R.layout.item_box_search, parent, false);

        return new AuthorViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holderParent, final int posi) {
        int position = posi;
        final AuthorViewHolder holder = (AuthorViewHolder) holderParent;
        updateHolderData(holder, position);
    }

    /**
     * Worked mapping with 2 tags, 3 cps, 1 role, 4 origins and 2 hints (12 rows): position 1 is
     * tag 1; position 4 is cp 2 (4 − 2); position 5 is role 0 (5 − 3 − 2); position 9 is origin 3
     * (9 − 3 − 2 − 1); position 11 is hint 1 (11 − 4 − 1 − 3 − 2). The order of these checks must
     * match the subtractions inside each branch. Changing one without the other binds the wrong
     * item.
     */
    private void updateHolderData(AuthorViewHolder holder, int posi) {
        AuthorViewHolder authorViewHolder = holder;
        int position = posi;

        if (position < mDataList_material.size()) {//标签
            final SearchMod.TagBean material = mDataList_material.get(position);
            // Tag rows hide both pair icons and show the tag block instead.
            authorViewHolder.lv_left.setVisibility(View.GONE);
            authorViewHolder.lv_right.setVisibility(View.GONE);
            authorViewHolder.rl_material.setVisibility(View.VISIBLE);

            authorViewHolder.nameTv.setText(material.getName());
            // A type of "1" picks one label and any other value picks the other. getType() must
            // not be null, or equals throws.
            authorViewHolder.introTv.setText(material.getType().equals("1") ? mContext.getString(R.string.ticai) : mContext.getString(R.string.kouwei));

            // The listener is replaced on every bind because a holder is reused across all five
            // kinds. Otherwise a tap would open whatever item the holder showed before.
            authorViewHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext, TagHomePageActivity.class);
                    // Tag rows pass their id under "tId" with type "tag".
                    intent.putExtra("tId", material.getTid());
                    intent.putExtra("title", material.getName());
                    intent.putExtra("type", "tag");
                    mContext.startActivity(intent);
                }
            });

        } else if (position < mDataList_cp.size() + mDataList_material.size()) {//cp
            final SearchMod.CpBean cpBean = mDataList_cp.get(position - mDataList_material.size());
            // Pair rows show both side icons and hide the single header icon.
            authorViewHolder.lv_left.setVisibility(View.VISIBLE);
            authorViewHolder.lv_right.setVisibility(View.VISIBLE);
            authorViewHolder.headerIv.setVisibility(View.GONE);
            authorViewHolder.rl_material.setVisibility(View.GONE);

            SearchMod.CpBean.TopRoleBean top_role = cpBean.getTop_role();
            SearchMod.CpBean.BotRoleBean bot_role = cpBean.getBot_role();

            authorViewHolder.nameTv.setText(cpBean.getName());
            authorViewHolder.nameTv.setSingleLine(true);
            // The subtitle of a pair is the name of the origin it belongs to.
            authorViewHolder.introTv.setText(cpBean.getOrigin_name());

            // The left icon shows the top role and the right icon the bottom role, each loaded on
            // its own. A real image gets a 1dp border; the grey placeholder gets none.
            if (top_role != null && AppUtils.isImageUrlValid(top_role.getIcon())) {
                authorViewHolder.lv_left.setBorderWidth((int) DisplayUtil.dpToPx(
                        mContext.getResources(), 1));
                Picasso.with(mContext)
                        .load(cpBean.getTop_role().getIcon())
                        .error(R.mipmap.default_grey_big_avater)
                        .into(authorViewHolder.lv_left);
            } else {
                authorViewHolder.lv_left.setBorderWidth(0);
                Picasso.with(mContext).load(R.mipmap.default_grey_big_avater).into(authorViewHolder.lv_left);
            }
            if (bot_role != null && AppUtils.isImageUrlValid(bot_role.getIcon())) {
                authorViewHolder.lv_right.setBorderWidth((int) DisplayUtil.dpToPx(
                        mContext.getResources(), 1));
                Picasso.with(mContext)
                        .load(cpBean.getBot_role().getIcon())
                        .error(R.mipmap.default_grey_big_avater)
                        .into(authorViewHolder.lv_right);
            } else {
                // A side gets the placeholder when its role has no valid icon.
                authorViewHolder.lv_right.setBorderWidth(0);
                Picasso.with(mContext).load(R.mipmap.default_grey_big_avater).into(authorViewHolder.lv_right);
            }

            authorViewHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext, TagHomePageActivity.class);
                    // Pair rows pass their id under "cpId" with type "cp".
                    intent.putExtra("type", "cp");
                    intent.putExtra("cpId", cpBean.getCpid());
                    intent.putExtra("title", cpBean.getName());
                    mContext.startActivity(intent);
                }
            });

        } else if (position < mDataList_role.size() + mDataList_material.size() + mDataList_cp.size()) {//角色
            final SearchMod.RoleBean roleBean = mDataList_role.get(position - mDataList_cp.size() - mDataList_material.size());
            // Role rows use the single header icon, with the role's origin name as the subtitle.
            authorViewHolder.lv_left.setVisibility(View.GONE);
            authorViewHolder.lv_right.setVisibility(View.GONE);
            authorViewHolder.headerIv.setVisibility(View.VISIBLE);
            authorViewHolder.rl_material.setVisibility(View.GONE);

            authorViewHolder.nameTv.setText(roleBean.getName());
            authorViewHolder.introTv.setText(roleBean.getOrigin_name());

            if (AppUtils.isImageUrlValid(roleBean.getIcon())) {
                authorViewHolder.headerIv.setBorderWidth((int) DisplayUtil.dpToPx(
                        mContext.getResources(), 1));
                Picasso.with(mContext)
                        .load(roleBean.getIcon())
                        .error(R.mipmap.default_grey_big_avater)
                        .into(authorViewHolder.headerIv);
            } else {
                authorViewHolder.headerIv.setBorderWidth(0);
                Picasso.with(mContext).load(R.mipmap.default_grey_big_avater).into(authorViewHolder.headerIv);
            }

            authorViewHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, TagHomePageActivity.class);
                    // Role clicks pass the role's sex and a "subDetail" of "all" alongside
                    // "roleId".
                    intent.putExtra("sex", roleBean.getSex());
                    intent.putExtra("type", "role");
                    intent.putExtra("roleId", roleBean.getRoid());
                    intent.putExtra("title", roleBean.getName());
                    intent.putExtra("subDetail", "all");
                    mContext.startActivity(intent);
                }
            });

        } else if (position < mDataList_origin.size() + mDataList_role.size() + mDataList_cp.size() + mDataList_material.size()) {//作品
            final SearchMod.OriginBean data = mDataList_origin.get(position - mDataList_cp.size() - mDataList_material.size() - mDataList_role.size());
            authorViewHolder.lv_left.setVisibility(View.GONE);
            authorViewHolder.lv_right.setVisibility(View.GONE);
            authorViewHolder.headerIv.setVisibility(View.VISIBLE);
            authorViewHolder.rl_material.setVisibility(View.GONE);
            authorViewHolder.nameTv.setText(data.getName());
            // Origin rows use their cover image and a fixed subtitle string rather than a field of
            // the item.
            authorViewHolder.introTv.setText(mContext.getString(R.string.origin));

            if (AppUtils.isImageUrlValid(data.getCover())) {
                authorViewHolder.headerIv.setBorderWidth((int) DisplayUtil.dpToPx(
                        mContext.getResources(), 1));
                Picasso.with(mContext)
                        .load(data.getCover())
                        .error(R.mipmap.default_grey_big_avater)
                        .into(authorViewHolder.headerIv);
            } else {
                authorViewHolder.headerIv.setBorderWidth(0);
                Picasso.with(mContext).load(R.mipmap.default_grey_big_avater).into(authorViewHolder.headerIv);
            }


            authorViewHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, TagHomePageActivity.class);
                    intent.putExtra("type", "origin");
                    intent.putExtra("title", data.getName());
                    intent.putExtra("originId", data.getOid());
                    mContext.startActivity(intent);
                }
            });

        } else {//彩蛋
            // Hint rows take every position past the other four lists. There is no bound check
            // here, so getItemCount is what keeps the index in range. With the counts above, the
            // last position 11 gives 11 − 10 = 1, the last hint.
            final SearchMod.HintBean hintBean = mDataList_hint.get(position - mDataList_origin.size() - mDataList_role.size() - mDataList_cp.size() - mDataList_material.size());
            authorViewHolder.lv_left.setVisibility(View.GONE);
            authorViewHolder.lv_right.setVisibility(View.GONE);
            authorViewHolder.headerIv.setVisibility(View.VISIBLE);
            authorViewHolder.rl_material.setVisibility(View.GONE);
            authorViewHolder.nameTv.setText(hintBean.getName());
            authorViewHolder.introTv.setText(hintBean.getOrigin_name());

            if (AppUtils.isImageUrlValid(hintBean.getCover())) {
                authorViewHolder.headerIv.setBorderWidth((int) DisplayUtil.dpToPx(
                        mContext.getResources(), 1));
                Picasso.with(mContext)
                        .load(hintBean.getCover())
                        .error(R.mipmap.default_grey_big_avater)
                        .into(authorViewHolder.headerIv);
            } else {
                authorViewHolder.headerIv.setBorderWidth(0);
                Picasso.with(mContext).load(R.mipmap.default_grey_big_avater).into(authorViewHolder.headerIv);
            }


            authorViewHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext, TagHomePageActivity.class);
                    // Hint rows pass their id under "hintId" with type "hint".
                    intent.putExtra("type", "hint");
                    intent.putExtra("hintId", hintBean.getHid());
                    intent.putExtra("title", hintBean.getName());
                    mContext.startActivity(intent);
                }
            });

        }


    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // The terms are added in a different order from the bind order, but only the total matters
        // here. The order that decides which item a position shows lives in updateHolderData.
        return mDataList_origin.size() + mDataList_role.size() + mDataList_cp.size() + mDataList_hint.size() + mDataList_material.size();
    }

    /**
     * Views are looked up once, in the constructor. view keeps the whole row so the bind step can
     * put its click listener on it.
     */
    public static class AuthorViewHolder extends RecyclerView.ViewHolder {
        CircleImageView lv_left, lv_right,headerIv;
        TextView nameTv;
        TextView introTv;View view;RelativeLayout rl_material;

        public AuthorViewHolder(View view) {
            super(view);
            this.view=view;
            lv_left = (CircleImageView) view.findViewById(R.id.icon_left);
            lv_right = (CircleImageView) view.findViewById(R.id.icon_right);
            headerIv=(CircleImageView)view.findViewById(R.id.imageView);
            nameTv = (TextView) view.findViewById(R.id.name_tv);
            introTv = (TextView) view.findViewById(R.id.intro_tv);
            rl_material=(RelativeLayout)view.findViewById(R.id.rl_material);

        }


    }
}
