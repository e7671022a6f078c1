/*
 * Lays out bookshelf books as a ListView of rows, each holding up to three book cells built from
 * the inherited books list. getCount turns the book count into a row count, and getView maps a row
 * position back to book indices. The inherited mode decides what a cell tap does: in mode 0 it
 * reports the book to onItemClickListener, and in mode 1 it toggles the book's id in
 * selectedBookIds and redraws that cell's mask. Cell padding is derived from the parent's current
 * width.
 */
package com.zalmelin.app.adapter;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.model.Book;
import com.zalmelin.app.data.model.MyBook;
import com.zalmelin.app.drawable.Cover;
import com.zalmelin.app.transformation.RoundRectangleTransformation;
import com.zalmelin.app.utils.DisplayUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class BookShelfGridAdapter extends BookShelfAdapter {
    private static final int COLUMN_NUM = 3;
    /**
     * Holds ids of selected books. setSelectedBookIds stores the caller's list by reference, so
     * taps in selection mode add to and remove from that same list.
     */
    private List<String> selectedBookIds = new ArrayList<>();

    public static int getColumnNum() {
        return COLUMN_NUM;
    }

    public void setSelectedBookIds(List<String> selectedBookIds) {
        this.selectedBookIds = selectedBookIds;
    }

    public BookShelfGridAdapter(List<MyBook> books) {
        super(books);
    }

    @Override
    public int getCount() {
        // Ceiling division by the column count. If super.getCount() returns 7, then 7/3 = 2 with
        // remainder 1, giving 3 rows.
        int count = super.getCount() / COLUMN_NUM;
        int temp = super.getCount() % COLUMN_NUM;
        if (temp != 0) {
            count += 1;
        }
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.book_shelf_row, null);
        }

        ViewGroup viewGroup = (ViewGroup) convertView;
        // Every bind discards the old cells and inflates new ones, so nothing from a recycled row
        // carries over.
        viewGroup.removeAllViews();
        for (int i = 0; i < COLUMN_NUM; i++) {
            // Row 2 covers book indices 6, 7 and 8. The last row breaks early when fewer than
            // three books remain.
            int index = position * COLUMN_NUM + i;
            if (index >= books.size()) {
                break;
            }
            final MyBook myBook = books.get(index);
            final Book book = myBook.getBook();
            View item = View.inflate(parent.getContext(), R.layout.book_shelf_grid_item, null);

            View updateView = item.findViewById(R.id.tv_update);
            if (myBook.isUpdate()) {
                updateView.setVisibility(View.VISIBLE);
            } else {
                updateView.setVisibility(View.GONE);
            }

            ImageView cover = (ImageView) item.findViewById(R.id.cover);
            TextView bookName = (TextView) item.findViewById(R.id.book_name);
            TextView readProgress = (TextView) item.findViewById(R.id.read_progress);
            final View mask = item.findViewById(R.id.mask);
            final View unSelected = item.findViewById(R.id.unselected);
            ImageView levelIcon = (ImageView) item.findViewById(R.id.level_icon);
            levelIcon.setVisibility(View.VISIBLE);

            int level = book.getLevel();
            // Levels 1 to 3 set a badge and 0 hides it. Any other value leaves the icon visible
            // with the freshly inflated layout's own image.
            switch (level) {
                case 0:
                    levelIcon.setVisibility(View.GONE);
                    break;
                case 1:
                    levelIcon.setImageResource(R.mipmap.vip_first);
                    break;
                case 2:
                    levelIcon.setImageResource(R.mipmap.vip_specfial);
                    break;
                case 3:
                    levelIcon.setImageResource(R.mipmap.vip_sole);
                    break;
            }

            bookName.setText(book.getName());
            // 隐藏阅读进度
            readProgress.setVisibility(View.GONE);

            // Only an empty or null URL falls back to the generated cover; unlike the seminar
            // list, the URL is not otherwise validated.
            if (!TextUtils.isEmpty(book.getCover())) {
                Picasso.with(convertView.getContext()).load(book.getCover()).transform(
                        new RoundRectangleTransformation(convertView.getResources().getDimension(R.dimen.cover_radius))).into(
                        cover);
            } else {
                cover.setImageDrawable(Cover.getDefaultCover(book.getName(), convertView.getContext()));
            }

            // Modes other than 0 and 1 attach no click listener and leave the mask views as the
            // layout defines them.
            if (mode == 0) {
                mask.setVisibility(View.GONE);
                unSelected.setVisibility(View.GONE);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onBookItemClick(myBook);
                        }
                    }
                });

            } else if (mode == 1) {
                showMask(mask, unSelected, book);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ids are Strings, so remove takes the Object overload and drops the first
                        // equal id.
                        if (selectedBookIds.contains(book.getId())) {
                            selectedBookIds.remove(book.getId());
                        } else {
                            selectedBookIds.add(book.getId());
                        }
                        showMask(mask, unSelected, book);
                    }
                });
            }

            int itemPadding = 0;
            // The item width is fixed at 100dp using system density, and the gap is (parent width
            // - 3 × item width) / 4. For example, a 1080px parent at density 3 gives (1080 - 900)
            // / 4 = 45px.
            float itemWidth = DisplayUtil.dpToPx(Resources.getSystem(), 100.0F);
            int padding = (int) ((parent.getWidth() - itemWidth * COLUMN_NUM) / (COLUMN_NUM + 1.0f));
            // The outer cells get no horizontal padding. The middle cell takes twice the gap on
            // each side, and every cell gets half the gap above and below.
            if (i == 0) {
                item.setPadding(itemPadding, padding / 2, itemPadding, padding / 2);
            } else if (i == 2) {
                item.setPadding(itemPadding, padding / 2, itemPadding, padding / 2);
            } else {
                item.setPadding(padding * 2, padding / 2, padding * 2, padding / 2);
            }

            viewGroup.addView(item);

        }

        return viewGroup;
    }

    /**
     * A selected book shows the mask and hides the unselected marker; an unselected book shows the
     * reverse.
     */
    private void showMask(View mask, View unSelected, Book book) {
        if (selectedBookIds.contains(book.getId())) {
            mask.setVisibility(View.VISIBLE);
            unSelected.setVisibility(View.GONE);
        } else {
            mask.setVisibility(View.GONE);
            unSelected.setVisibility(View.VISIBLE);
        }
    }
}
