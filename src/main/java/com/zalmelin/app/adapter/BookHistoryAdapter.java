/*
 * Fills a SwipeListView with reading-history rows, one per OldBook. getView reuses convertView
 * when one is given. It then rewrites the name, last-read time, cover and subtitle on each call
 * and hides the progress text. The delete control in each row asks the swipe list to animate the
 * row closed and then dismiss that position; the adapter never changes its own list. getItem and
 * getItemId return fixed values, null and 0.
 */
package com.zalmelin.app.adapter;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.drawable.Cover;
import com.zalmelin.app.transformation.RoundRectangleTransformation;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.TimeUtil;
import com.zalmelin.app.view.swipelistview.SwipeListView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BookHistoryAdapter extends BaseAdapter {
    private List<OldBook> books;

    private SwipeListView swipeListView;

    public BookHistoryAdapter(List<OldBook> books, SwipeListView swipeListView){
        this.books = books;
        this.swipeListView = swipeListView;
    }

    @Override
    public int getCount() {
        // A null list is shown as zero rows.
        return books == null ? 0 : books.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OldBook book = books.get(position);
        // The position is copied into a local that the anonymous delete listener below captures,
        // fixed at the time this row was bound.
        int pos = position;
        // Without a holder pattern, every child view is looked up again with findViewById on each
        // call, including for recycled rows.
        if (convertView == null){
            convertView = View.inflate(parent.getContext(), R.layout.history_item, null);
        }

        TextView bookName = (TextView) convertView.findViewById(R.id.book_name);
        bookName.setText(book.getName());

        TextView lastReadTime = (TextView) convertView.findViewById(R.id.last_read_time);
        // The formatted time from TimeUtil.getTime is shown after a fixed label.
        lastReadTime.setText("最后阅读时间:" + TimeUtil.getTime(book.getLastReadTime()));

        TextView progress = (TextView) convertView.findViewById(R.id.progress);
        progress.setVisibility(View.GONE);

        ImageView cover = (ImageView) convertView.findViewById(R.id.cover);
        // A null or empty cover URL falls back to a generated Cover drawable. The sp and dp sizes
        // for that drawable are converted using the system Resources rather than the parent's.
        if (!TextUtils.isEmpty(book.getCover())){
            Picasso.with(parent.getContext()).load(book.getCover()).fit()
                    .transform(new RoundRectangleTransformation(convertView.getResources()
                            .getDimension(R.dimen.cover_radius)))
                    .into(cover);
        }else {
            Cover bg = new Cover(DisplayUtil.spToPx(Resources.getSystem(), 12), parent.getResources().getColor(R.color.main_color), book.getName(), DisplayUtil.dpToPx(Resources.getSystem(),5), DisplayUtil.dpToPx(Resources.getSystem(),3), parent.getResources().getDimension(R.dimen.cover_radius), parent.getResources().getColor(R.color.cover_border), parent.getResources().getDimension(R.dimen.cover_border_width),parent.getResources().getColor(R.color.cover_bg),true);
            // Cancels any Picasso load still pending on this recycled ImageView, so an earlier
            // binding's image cannot arrive later and replace the generated cover.
            Picasso.with(parent.getContext()).cancelRequest(cover);
            cover.setImageDrawable(bg);
        }

        TextView info = (TextView) convertView.findViewById(R.id.info);
        String subTitle = AppUtils.getSubtitleFromBook(book, true);
        info.setText(subTitle);

        View delete = convertView.findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row at the captured position is first animated closed, then dismissed by the
                // swipe list.
                swipeListView.closeAnimate(pos);
                swipeListView.dismiss(pos);
            }
        });

        return convertView;
    }
}
