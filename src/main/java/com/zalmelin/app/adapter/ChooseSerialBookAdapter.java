/*
 * Lists the user's serial books under a header row so that exactly one book can be picked, by the
 * user's tap, as the target for a new chapter. Position 0 is always the header, and each later
 * position p shows dataList[p - 1]. The selection lives in each Book's check flag. A tap on a row
 * clears the flag on every book, sets it on the tapped one and calls notifyDataSetChanged, which
 * rebinds every row so that checkIsSelected redraws the checked and unchecked looks. The header's
 * button calls startCreateBookSerial on the context, so the adapter must be built with a
 * ChooseSerialBookActivity.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.ChooseSerialBookActivity;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The view type from getItemViewType is 0 for the header and 1 for a book row, and
 * onCreateViewHolder inflates a different layout for each.
 */
public class ChooseSerialBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The constructor replaces this initial list with the caller's list, so check flags set on tap
     * change the caller's Book objects in place.
     */
    private List<Book> dataList = new ArrayList<>();
    private LayoutInflater inflater;

    public ChooseSerialBookAdapter(Context context, List<Book> data) {
        dataList = data;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Type 0 only comes from position 0, so this layout is built once per header holder.
        if(i == 0) {
            View view = inflater.inflate(R.layout.item_book_choose_title, viewGroup, false);
            return new HeaderViewHolder(view);
        }
        View view = inflater.inflate(R.layout.item_chose_serial, viewGroup, false);
        return  new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The current skin is reapplied on every bind, because a recycled view may carry styling
        // from its last use.
        SkinManager.getInstance().applySkin(holder.itemView,true);
        if(position == 0) {
            ((HeaderViewHolder)holder).serial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ChooseSerialBookActivity) context).startCreateBookSerial();
                }
            });
        } else {
            ViewHolder viewHolder = (ViewHolder) holder;
            // The header shifts book rows by one: position 1 shows dataList[0], and position 3
            // shows dataList[2].
            final Book book = dataList.get(position - 1);
            viewHolder.serial_name.setText(book.getName());

            // The tag names are joined with a trailing space, so tags "A" and "B" give "A B ". A
            // book with no tags, or with only blank names, trims to empty and hides the tags view.
            String tags = "";
            for (int i = 0; i < book.getTags().size(); i++) {
                tags += book.getTags().get(i).getName() + " ";
            }
            if (TextUtils.isEmpty(tags.trim())) {
                viewHolder.serial_tags.setVisibility(View.GONE);
            } else {
                viewHolder.serial_tags.setVisibility(View.VISIBLE);
                viewHolder.serial_tags.setText(tags);
            }

            // The label names the chapter number the new post will get, which is the book's
            // current count plus one: a count of 4 shows 5.
            viewHolder.select_publish.setText("将作为该连载的第" + (book.getCount() + 1) + "章发布");
            checkIsSelected(viewHolder, book);

            // getItemCount includes the header, so with 3 books the last row is position 3, and
            // only that row shows the bottom spacer.
            if (position == getItemCount() - 1) {
                viewHolder.space_bottom.setVisibility(View.VISIBLE);
            } else {
                viewHolder.space_bottom.setVisibility(View.GONE);
            }
            viewHolder.default_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing every flag before setting one keeps at most one book checked across
                    // the whole list.
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).setCheck(false);
                    }
                    book.setCheck(true);
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Under a non-default skin, the checked row is marked selected at full alpha and the others
     * are dimmed to 0.7, all on the night background. Under the default skin, the background
     * drawable itself marks the check. Both cases swap the check or uncheck icon at the left of
     * the publish label.
     */
    private void checkIsSelected(ViewHolder viewHolder, Book book) {
        if (!SkinChangeHelper.getInstance().isDefaultSkin()) {
            if (book.isCheck()) {
                viewHolder.itemView.setSelected(true);
                viewHolder.itemView.setAlpha(1f);
                viewHolder.select_publish.setCompoundDrawablesWithIntrinsicBounds(
                        context.getResources().getDrawable(R.mipmap.icon_check_b_24), null, null, null);
            } else {
                viewHolder.itemView.setSelected(false);
                viewHolder.itemView.setAlpha(0.7f);
                viewHolder.select_publish.setCompoundDrawablesWithIntrinsicBounds(
                        context.getResources().getDrawable(R.mipmap.icon_uncheck_24), null, null, null);
            }
            viewHolder.default_layout.setBackgroundResource(R.drawable.serial_chapter_item_bg_night);
        } else {
            if (book.isCheck()) {
                viewHolder.default_layout.setBackgroundResource(R.drawable.bg_check_on_no_space);
                viewHolder.select_publish.setCompoundDrawablesWithIntrinsicBounds(
                        context.getResources().getDrawable(R.mipmap.icon_check_b_24), null, null, null);
            } else {
                viewHolder.default_layout.setBackgroundResource(R.drawable.bg_check_no_space);
                viewHolder.select_publish.setCompoundDrawablesWithIntrinsicBounds(
                        context.getResources().getDrawable(R.mipmap.icon_uncheck_24), null, null, null);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the header, so an empty list still yields 1 item.
        return dataList.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Caches the views of one book row, which are looked up once per inflated view.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout default_layout;
        TextView serial_name;
        TextView serial_tags;
        TextView select_publish;
        View space_bottom;

        public ViewHolder(View itemView) {
            super(itemView);
            default_layout = itemView.findViewById(R.id.default_layout);
            serial_name = itemView.findViewById(R.id.serial_name);
            serial_tags = itemView.findViewById(R.id.serial_tags);
            select_publish = itemView.findViewById(R.id.select_publish);
            space_bottom = itemView.findViewById(R.id.space_bottom);
        }
    }

    /**
     * The header holder; onBindViewHolder sets a click listener only on serial.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView my_serial_hint;
        TextView serial;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            my_serial_hint = itemView.findViewById(R.id.my_serial_hint);
            serial = itemView.findViewById(R.id.serial);
        }
    }
}
