/*
 * Shows a book's chapters as an expandable list of chapter groups with their chapters, each row
 * with a check icon, a state label and optional discount prices. Tapping a check icon goes through
 * free, limited-free and full-book pricing rules read from the presenter's mBookDiscount. It then
 * flips the icon in place, toggles the model's check flag and reports the new state through
 * OnCheckChangeListener. Rows redraw their icon from that flag on rebind, so the model and the
 * icon stay in step. Row and child views are reused through holders stored in the view tag, and
 * the skin is reapplied on every bind.
 */
package com.zalmelin.app.activity.download.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.BookChapterGroup;
import com.zalmelin.app.mvp.presenter.BookDownLoadPresenter;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.zalmelin.app.utils.StringUtil;

import java.util.List;

public class BookDownLoadAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<BookChapterGroup> mGroups;
    private OnCheckChangeListener mOnCheckChangeListener;
    private BookDownLoadPresenter mPresenter;
    /**
     * Read only once by isShowDiscount(), which caches its result, so setDiscountType must be
     * called before the first row is bound.
     */
    private int discountType = 0;
    private Boolean showDiscount;

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    /**
     * Lazily computes and caches whether price columns are shown: true only for discount type 1 or
     * 6. A later setDiscountType change has no effect once the value is cached.
     */
    private boolean isShowDiscount() {
        if (showDiscount == null) {
            showDiscount = discountType == 1
                    || discountType == 6;
        }

        return showDiscount;
    }

    public BookDownLoadAdapter(Context context, List<BookChapterGroup> groups, BookDownLoadPresenter presenter) {
        this.mGroups = groups;
        this.context = context;
        this.mPresenter = presenter;
    }

    @Override
    public int getGroupCount() {
        // A null group list counts as empty; getGroup and getChild have no such check and need a
        // non-null list.
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mGroups != null && mGroups.get(groupPosition).getChapters() != null
                ? mGroups.get(groupPosition).getChapters().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mGroups.get(groupPosition).getChapters().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids come straight from positions, so a child id is unique only within its group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // The inflated view is bound to a holder stored in its tag; reused views take the holder
        // back instead of repeating findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_book_download_group_layout, parent, false);
            holder = new GroupViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.chapter_name);
            holder.name.setTypeface(Typeface.DEFAULT_BOLD);
            holder.mCheck = (ImageView) convertView.findViewById(R.id.check_state);
            holder.down = (ImageView) convertView.findViewById(R.id.down);
            holder.stateTv = (TextView) convertView.findViewById(R.id.state_tv);
            holder.checkChildTv = (TextView) convertView.findViewById(R.id.check_child_tv);
            holder.discountLayout = (RelativeLayout) convertView.findViewById(R.id.discount_layout);
            holder.discountPrice = (TextView) convertView.findViewById(R.id.discount_price);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        final BookChapterGroup item = mGroups.get(groupPosition);
        holder.name.setText(item.getGroupName());

        // The "selected N chapters" label shows only for a partial selection. For example, 3
        // checked out of 10 checkable shows 已选3章, while 0 or 10 checked hides it.
        if (item.getChildCheckCount() == 0
                || item.getChildCheckCount() == item.getCanCheckCount()) {
            holder.checkChildTv.setVisibility(View.GONE);
        } else {
            String checkChildCount = "已选" + item.getChildCheckCount() + "章";
            holder.checkChildTv.setText(checkChildCount);
            holder.checkChildTv.setVisibility(View.VISIBLE);
        }

        if (item.isLoad()) {
            holder.stateTv.setText("已下载");
        } else {
            holder.stateTv.setText(item.getStateText());
        }
        // The colour always follows getStateText(), even when the label was replaced by the
        // downloaded text above.
        holder.stateTv.setTextColor(getTextColor(item.getStateText()));

        // Groups show prices only for a positive discount price, while children below also accept
        // zero.
        if (item.getDiscountPrice() > 0 && isShowDiscount()) {
            holder.discountPrice.setText(item.getDiscountPrice() + "");
            holder.price.setText(item.getPrice() + "");
            holder.discountLayout.setVisibility(View.VISIBLE);
        } else {
            holder.discountLayout.setVisibility(View.GONE);
        }

        // The icon is redrawn from the model on every bind because a reused view may still show
        // another group's state.
        resetState(holder, item.isCheckGroup());
        holder.down.setImageResource(item.isOpen() ? R.mipmap.icon_arrows_up_xs : R.mipmap.icon_arrows_down_xs);

        final GroupViewHolder finalGroupViewHolder = holder;
        holder.mCheck.setOnClickListener(new View.OnClickListener() {
            // Guards run in order: a free group with downloading off in mBookDiscount is ignored,
            // an all-limited-free group shows a toast, and a downloaded group is ignored. For
            // full-book pricing with isShowFullDialog set, a dialog request replaces the toggle.
            @Override
            public void onClick(View view) {
                //免费章节不可下载
                if (!mPresenter.mBookDiscount.isDownload && item.isFree()) {
                    return;
                }

                if (item.isAllLimetedFree()) {
                    mPresenter.showToastMsg(context.getResources().getString(R.string.limetedfree_no_download));
                    return;
                }

                if (!item.isLoad()) {
                    if ((mPresenter.mBookDiscount.isFullBookPrice() || mPresenter.mBookDiscount.isFullBookDiscount())
                            && mPresenter.mBookDiscount.isShowFullDialog) {
                        mOnCheckChangeListener.onShowFullDicountDialog();
                    } else {
                        // clickResetState draws the opposite of the old state, so it must run
                        // before the flag flips. For example, false draws the checked icon, the
                        // group becomes true, and onGroupCheck receives true.
                        clickResetState(finalGroupViewHolder, item.isCheckGroup());
                        item.setCheckGroup(!item.isCheckGroup());
                        if (mOnCheckChangeListener != null) {
                            mOnCheckChangeListener.onGroupCheck(groupPosition, item.isCheckGroup());
                        }
                    }
                }

            }
        });
        SkinManager.getInstance().applySkin(convertView, true);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_book_download_child_layout, parent, false);
            holder = new ChildViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.chapter_name);
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            holder.mCheck = (ImageView) convertView.findViewById(R.id.check_state);
            holder.stateTv = (TextView) convertView.findViewById(R.id.state_tv);
            holder.discountLayout = (RelativeLayout) convertView.findViewById(R.id.discount_layout);
            holder.discountPrice = (TextView) convertView.findViewById(R.id.discount_price);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        final ChildViewHolder finalChildViewHolder = holder;
        // Chapter title is built as 第 + sort + 章 + name, so sort 12 and name "X" give 第12章X.
        final BookChapter item = mGroups.get(groupPosition).getChapters().get(childPosition);
        finalChildViewHolder.name.setText("第" + item.getSort() + "章" + item.getName());
        finalChildViewHolder.stateTv.setText(item.getStateText());
        finalChildViewHolder.stateTv.setTextColor(getTextColor(item.getStateText()));

        // A downloaded chapter always shows the downloaded label and an unchecked icon, whatever
        // its isCheck flag holds.
        if (item.isHasDown()) {
            finalChildViewHolder.stateTv.setText("已下载");
            resetState(finalChildViewHolder, false);
        } else {
            resetState(finalChildViewHolder, item.isCheck());
        }

        if (item.getDiscountPrice() >= 0 && isShowDiscount()) {
            finalChildViewHolder.discountPrice.setText(item.getDiscountPrice() + "");
            finalChildViewHolder.price.setText(item.getPrice() + "");
            finalChildViewHolder.discountLayout.setVisibility(View.VISIBLE);
        } else {
            finalChildViewHolder.discountLayout.setVisibility(View.GONE);
        }

        finalChildViewHolder.mCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //免费章节不可下载
                if (!mPresenter.mBookDiscount.isDownload && (item.isFree() || item.isFreeByPay())) {
                    return;
                }

                // While the whole book is limited free, paid chapters cannot be selected and a
                // toast explains why.
                if (mPresenter.mBookDiscount.isLimetedFree() && item.isPay()) {
                    mPresenter.showToastMsg(context.getResources().getString(R.string.limetedfree_no_download));
                    return;
                }

                if (!item.isHasDown()) {
                    if ((mPresenter.mBookDiscount.isFullBookPrice() || mPresenter.mBookDiscount.isFullBookDiscount())
                            && mPresenter.mBookDiscount.isShowFullDialog) {
                        mOnCheckChangeListener.onShowFullDicountDialog();
                    } else {
                        // Same order as for groups: the icon is drawn for the new state from the
                        // old value, then the flag flips and the listener gets the new value.
                        clickResetState(finalChildViewHolder, item.isCheck());
                        item.setCheck(!item.isCheck());
                        if (mOnCheckChangeListener != null) {
                            mOnCheckChangeListener.onChildCheck(groupPosition, childPosition, item.isCheck());
                        }
                    }
                }
            }
        });
        SkinManager.getInstance().applySkin(convertView, true);
        return convertView;
    }

    /**
     * Draws the icon for the given state, choosing the default-skin or dark resource set.
     */
    private void resetState(GroupViewHolder holder, boolean check) {
        if (!check) {
            holder.mCheck.setImageResource(SkinChangeHelper.getInstance().isDefaultSkin() ? R.mipmap.icon_uncheck_48 : R.mipmap.ico_booklist_unselect_16_dark);
        } else {
            holder.mCheck.setImageResource(SkinChangeHelper.getInstance().isDefaultSkin() ? R.mipmap.icon_check_48 : R.mipmap.ico_booklist_select_16_dark);
        }
    }

    /**
     * Inverse of resetState: draws the icon for the state the item is about to enter, given its
     * current one.
     */
    private void clickResetState(GroupViewHolder holder, boolean check) {
        if (!check) {
            holder.mCheck.setImageResource(SkinChangeHelper.getInstance().isDefaultSkin() ? R.mipmap.icon_check_48 : R.mipmap.ico_booklist_select_16_dark);
        } else {
            holder.mCheck.setImageResource(SkinChangeHelper.getInstance().isDefaultSkin() ? R.mipmap.icon_uncheck_48 : R.mipmap.ico_booklist_unselect_16_dark);
        }
    }

    /**
     * Picks the normal label colour for the current skin, switching to the highlight colour only
     * when the state text equals 限免.
     */
    private int getTextColor(String stateText) {
        int textColor = SkinChangeHelper.getInstance().isDefaultSkin() ? context.getResources().getColor(R.color.color_abaeb0_707376) : context.getResources().getColor(R.color.color_abaeb0_707376_night);
        if (StringUtil.parseEmpty(stateText).equals("限免")) {
            textColor = SkinChangeHelper.getInstance().isDefaultSkin() ?
                    context.getResources().getColor(R.color.color_fa7088_b75667) : context.getResources().getColor(R.color.color_fa7088_b75667_night);
        }
        return textColor;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class GroupViewHolder {
        ImageView mCheck;
        TextView name;
        TextView stateTv;
        TextView checkChildTv;
        ImageView down;
        RelativeLayout discountLayout;
        TextView discountPrice;
        TextView price;
    }

    /**
     * Inheriting lets both reset helpers take child holders. checkChildTv and down are never
     * looked up for children and stay null.
     */
    private class ChildViewHolder extends GroupViewHolder {
    }

    /**
     * Implemented by the owner of the list. onGroupCheck and onChildCheck get the new state after
     * the model flag has flipped; onShowFullDicountDialog replaces the toggle when full-book
     * pricing applies.
     */
    public interface OnCheckChangeListener {
        void onGroupCheck(int parentPosition, boolean isCheck);

        void onChildCheck(int groupPosition, int childPosition, boolean isCheck);

        void onShowFullDicountDialog();
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        this.mOnCheckChangeListener = listener;
    }
}
