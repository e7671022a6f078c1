/*
 * Binds each MyBook into a recycled book_shelf_list_item row for a list-style shelf, filling
 * cover, title, subtitle, description, tag chips, level badge and author tiles on every getView
 * call. Child views are looked up once per inflated row and kept in a ViewHolder stored as the
 * row's tag. The inherited mode field picks the click behaviour: mode 0 forwards taps to the
 * inherited item listener, while mode 1 toggles the book's id in selectedBookIds and redraws that
 * row's overlay through showMask. Callers hand in the selection list with setSelectedBookIds, and
 * the adapter edits that same list in place.
 */
package com.zalmelin.app.adapter;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.data.model.Book;
import com.zalmelin.app.data.model.MyBook;
import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.drawable.Cover;
import com.zalmelin.app.transformation.RoundRectangleTransformation;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class BookShelfListAdapter extends BookShelfAdapter {
    /**
     * Ids of books picked in selection mode; showMask reads it and the mode 1 click handler adds
     * or removes ids.
     */
    private List<String> selectedBookIds = new ArrayList<>();

    public BookShelfListAdapter(List<MyBook> books) {
        super(books);
    }

    /**
     * Keeps the caller's list by reference, so later toggles in getView change the caller's own
     * list rather than a copy.
     */
    public void setSelectedBookIds(List<String> selectedBookIds) {
        this.selectedBookIds = selectedBookIds;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only fresh rows are inflated and scanned with findViewById; recycled rows reuse the
        // holder stored with setTag below.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.book_shelf_list_item, null);
            ViewHolder holder = new ViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.cover);
            holder.bookName = (TextView) convertView.findViewById(R.id.book_name);
            holder.bookSubtitle = (TextView) convertView.findViewById(R.id.subtitle);
            holder.bookInfo = (TextView) convertView.findViewById(R.id.book_info);
            holder.tagLay = (LinearLayout) convertView.findViewById(R.id.tag_lay);
            holder.authorLay = (LinearLayout) convertView.findViewById(R.id.author_lay);
            holder.mask = convertView.findViewById(R.id.mask);
            holder.unSelected = convertView.findViewById(R.id.unselected);
            holder.completeIcon = convertView.findViewById(R.id.complete_icon);
            holder.levelIcon = (ImageView) convertView.findViewById(R.id.level_icon);
            holder.updateView = (TextView) convertView.findViewById(R.id.tv_update);
            convertView.setTag(holder);
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        final MyBook myBook = books.get(position);
        final Book book = myBook.getBook();
        // Both branches set visibility because a recycled row may still show the update label from
        // another book.
        if (myBook.isUpdate()) {
            holder.updateView.setVisibility(View.VISIBLE);
        } else {
            holder.updateView.setVisibility(View.GONE);
        }
        holder.bookName.setText(book.getName());
        // Starts true and turns false for finished books; the same flag goes to both the Picasso
        // transformation and the default cover, so either cover path draws the same shape for that
        // book.
        boolean containLowerEdge = true;
        if (book.isDone()) {
            holder.completeIcon.setVisibility(View.VISIBLE);
            containLowerEdge = false;
        } else {
            holder.completeIcon.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(book.getCover())) {
            Picasso.with(convertView.getContext())
                    .load(book.getCover())
                    .transform(new RoundRectangleTransformation(convertView.getResources()
                            .getDimension(R.dimen.cover_radius), containLowerEdge))
                    .into(holder.cover);
        } else {
            // Cancelling matters for recycled rows: a load still running for the previous book
            // could otherwise finish and replace the default cover drawn here.
            Picasso.with(convertView.getContext()).cancelRequest(holder.cover);
            holder.cover.setImageDrawable(Cover.getDefaultCover(book.getName(), convertView.getContext(), containLowerEdge));
        }
        holder.bookSubtitle.setText(AppUtils.getSubtitleFromBook(book,true));
        holder.bookInfo.setText(book.getDescription());
        // Tag chips are rebuilt from scratch on each bind because the recycled layout still holds
        // the previous book's chips.
        holder.tagLay.removeAllViews();
        if (book.getTags() != null && !book.getTags().isEmpty()) {
            for (Tag tag : book.getTags()) {
                TextView tagLabel = new TextView(convertView.getContext());
                tagLabel.setTextColor(convertView.getContext().getResources().getColor(R.color.text_color_black_light2));
                tagLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tagLabel.setBackgroundResource(R.drawable.rounded_rectangle_gray);
                // Chips get 10dp horizontal and 8dp vertical padding, converted with the system
                // resources.
                int padding = (int) DisplayUtil.dpToPx(Resources.getSystem(), 10);
                int pDing = (int) DisplayUtil.dpToPx(Resources.getSystem(), 8);
                tagLabel.setPadding(padding, pDing, padding, pDing);
                tagLabel.setText(tag.getName());
                // Only chips after the first get a 7dp left margin, so the row starts flush and
                // chips sit 7dp apart; three tags give two gaps.
                if (holder.tagLay.getChildCount() != 0) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.leftMargin = (int) com.zalmelin.app.utils.DisplayUtil.dpToPx(7);
                    tagLabel.setLayoutParams(layoutParams);
                }
                holder.tagLay.addView(tagLabel);
            }
        }
        // Made visible first so a row recycled from a level 0 book shows the badge again; level 0
        // then hides it, and 1, 2 and 3 pick their icons.
        holder.levelIcon.setVisibility(View.VISIBLE);
        switch (book.getLevel()) {
            case 0:
                holder.levelIcon.setVisibility(View.GONE);
                break;
            case 1:
                holder.levelIcon.setImageResource(R.mipmap.vip_first);
                break;
            case 2:
                holder.levelIcon.setImageResource(R.mipmap.vip_specfial);
                break;
            case 3:
                holder.levelIcon.setImageResource(R.mipmap.vip_sole);
                break;
        }
        // Author tiles are cleared and re-inflated like the tags, one tile per author with a
        // default photo and name.
        holder.authorLay.removeAllViews();
        if (book.getAuthors() != null && !book.getAuthors().isEmpty()) {
            for (Author author : book.getAuthors()) {
                View authorTile = View.inflate(convertView.getContext(), R.layout.author_item, null);
                ImageView avatar = (ImageView) authorTile.findViewById(R.id.avatar);
                AppUtils.setAuthorDefaultPhoto(convertView.getContext(), author, avatar);
                TextView authorName = (TextView) authorTile.findViewById(R.id.author_name);
                authorName.setText(author.getName());
                holder.authorLay.addView(authorTile);
            }
        }
        // Mode 0 is plain browsing: both selection overlays are hidden and a tap reports the
        // MyBook to the listener if one is set.
        if (mode == 0) {
            holder.mask.setVisibility(View.GONE);
            holder.unSelected.setVisibility(View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onBookItemClick(myBook);
                    }
                }
            });
        } else if (mode == 1) {
            // Mode 1 is selection: the overlay reflects the current list immediately, and each tap
            // flips the book's membership and redraws only this row.
            showMask(holder, book);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedBookIds.contains(book.getId())) {
                        selectedBookIds.remove(book.getId());
                    } else {
                        selectedBookIds.add(book.getId());
                    }
                    showMask(holder, book);
                }
            });
        }
        return convertView;
    }

    /**
     * A selected book shows the mask and hides the unselected marker; any other book shows the
     * reverse, so one overlay is visible either way.
     */
    private void showMask(ViewHolder holder, Book book) {
        if (selectedBookIds.contains(book.getId())) {
            holder.mask.setVisibility(View.VISIBLE);
            holder.unSelected.setVisibility(View.GONE);
        } else {
            holder.mask.setVisibility(View.GONE);
            holder.unSelected.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cached child views for one row, kept in the row view's tag so getView skips repeated
     * lookups.
     */
    public static class ViewHolder {
        public ImageView cover;
        public TextView bookName;
        public TextView bookInfo;
        public LinearLayout tagLay;
        public TextView bookSubtitle;
        public LinearLayout authorLay;
        public View completeIcon;
        public View mask;
        public View unSelected;
        public ImageView levelIcon;
        public TextView updateView;
    }
}
