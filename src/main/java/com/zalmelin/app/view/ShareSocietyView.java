/*
 * Inflates the society share card and fills it from a SocietyBean: text and logo from its getUgb()
 * record, plus a horizontal member list and a vertical book list. The books are taken from each
 * entry's like body before they reach ShareSocietyAdapter. viewShot captures the contents view
 * with ShareBookView.shot.
 */
package com.zalmelin.app.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zalmelin.app.R;
import com.zalmelin.app.adapter.SocietyMemberAdapter;
import com.zalmelin.app.adapter.sbare.ShareSocietyAdapter;
import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.bean.SocietyBean;
import com.zalmelin.app.bean.north.NorthPondList;
import com.zalmelin.app.databinding.LayoutShareSocietyBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * The share card of a society (layout_share_society): its logo, name and summary, its members
 * and the books its members liked.
 */
public class ShareSocietyView extends LinearLayout implements ViewBitmapSave {

    LayoutShareSocietyBinding binding;

    public ShareSocietyView(Context context) {
        super(context);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_share_society, this, true);
    }

    public void setSocietyData(SocietyBean bean) {
        // Without the getUgb() record nothing is filled, not even the two lists.
        if (bean == null || bean.getUgb() == null) return;
        binding.societyName.setText(bean.getUgb().getGroupName());
        binding.societySummary.setText(bean.getUgb().getInfo() == null ? "" : bean.getUgb().getInfo());
        // centerCrop fills the icon view, and the society_logo drawable is shown if the logo fails
        // to load.
        Glide.with(getContext()).load(bean.getUgb().getLogoUrl()).centerCrop().error(R.drawable.society_logo).into(binding.societyIcon);

        binding.recyclerMember.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // A null member list becomes an empty one, so the adapter always gets a list.
        binding.recyclerMember.setAdapter(new SocietyMemberAdapter(getContext(),
                bean.getUserList() == null ? new ArrayList<SocietyBean.UserListBean>() : bean.getUserList()));

        // Only entries with a like body become rows: a book list of three where one has none
        // yields two rows.
        List<BookItem> books = new ArrayList<>();
        if (bean.getBookList() != null) {
            for (NorthPondList item : bean.getBookList()) {
                if (item.getLikeBody() != null) {
                    books.add(item.getLikeBody());
                }
            }
        }
        // An auto-measuring layout manager, so the book list can grow to all its rows inside the
        // card.
        binding.bookRecycleView.setLayoutManager(new FullyLinearLayoutManager(getContext()));
        binding.bookRecycleView.setAdapter(new ShareSocietyAdapter(getContext(), books));
    }

    @Override
    public Bitmap viewShot() {
        return ShareBookView.shot(binding.contents);
    }
}
