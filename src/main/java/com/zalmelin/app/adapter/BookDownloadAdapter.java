/*
 * Lists books saved for offline reading, one row per MyBook. Each row shows the author's avatar,
 * name and level, the cover, the title, a one-line description and how many chapters are
 * downloaded. BaseRecyclerViewAdapter calls getViewHolder to build rows and setItem to fill them
 * with the item at each position. A cloud button on each row opens BatchDownloadActivity for that
 * book unless it is already synced, and initDownloadView picks whether the finished icon or the
 * arrow icon shows.
 */
package com.zalmelin.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BatchDownloadActivity;
import com.zalmelin.app.base.BaseRecyclerViewAdapter;
import com.zalmelin.app.base.BaseRecyclerViewHolder;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.bean.MyBook;
import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtils;
import com.zalmelin.app.view.item.AuthorLevelView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class BookDownloadAdapter extends BaseRecyclerViewAdapter<MyBook> {

    private LayoutInflater inflater;
    private RecyclerView recyclerView;

    public BookDownloadAdapter(Activity activity, ArrayList<MyBook> dataList, RecyclerView recyclerView) {
        super(activity, dataList);
        this.inflater = LayoutInflater.from(activity);
        // Passed to AuthorLevelView.initData for each row's author level.
        this.recyclerView = recyclerView;

    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(Context context, ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.bookcell_item_read, parent, false));
    }

    @Override
    protected void setItem(RecyclerView.ViewHolder holder, int position, final MyBook myBook) {

        SkinManager.with(holder.itemView).applySkin(true);

        // A null item leaves the reused row's views as they were.
        if (myBook != null) {
            final Book book = myBook.getBook();

            final ViewHolder viewHolder = ((ViewHolder) holder);
            //作者
            Author author = book.getAuthor();
            // With no author only the name is cleared; the avatar and level views keep whatever
            // they last showed.
            if (author == null) {
                setText(viewHolder.getAuthor_name(), "");
            } else {
                AppUtils.setAuthorDefaultPhoto(context, author, viewHolder.getAuthor_icon());
                String nickName = author.getName();
                if (TextUtils.isEmpty(nickName)) {
                    setText(viewHolder.getAuthor_name(), "");
                } else {
                    // Long names are cut by AppUtils.getLimitSubstring with a limit of 12.
                    setText(viewHolder.getAuthor_name(), AppUtils.getLimitSubstring(nickName, 12));
                }
                viewHolder.getLayout_author_level().initData(author.getLevel(), recyclerView);
            }
            //封面
            if (!TextUtils.isEmpty(book.getCover())) {
                viewHolder.getIv_cover().setVisibility(View.VISIBLE);
                // The cover URL gets the AppUtils.getThumbStr suffix and is scaled to 55 by 80 dp.
                // An empty cover hides the image view instead.
                Picasso.with(context).load(book.getCover() + AppUtils.getThumbStr())
                        .resize(DisplayUtils.dip2px(55), DisplayUtils.dip2px(80))
                        .into(viewHolder.getIv_cover());
            } else {
                viewHolder.getIv_cover().setVisibility(View.GONE);
            }
            setText(viewHolder.getTv_title(), book.getName());
            // The description is trimmed first, then every carriage return and newline is removed.
            // A line "a" followed by a line "b" becomes "ab".
            setText(viewHolder.getTv_content(), book.getDescription().trim().replaceAll("\r|\n", ""));
            // A null chapter list counts as 0 downloaded chapters.
            setText(viewHolder.getTv_download_info(), "已下载" + (myBook.getBookChapters() != null ? myBook.getBookChapters().size() : 0) + "个章节");
            // isDelay is false here, so only the book's sync flag decides the icon.
            initDownloadView(viewHolder, myBook, false);

            viewHolder.getDownload_cloud().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A synced book ignores the tap, which matches the finished icon shown for it.
                    if (myBook.isSyncdone()) {
                        return;
                    }
                    StatisticsUtil.onEvent(BookDownloadAdapter.this.context, "downloadbook_click_download", "离线的作品-点击下载");
                    BookDownloadAdapter.this.context.startActivity(new Intent(BookDownloadAdapter.this.context, BatchDownloadActivity.class)
                            .putExtra("mybook", myBook));
                }
            });
        }

    }

    /**
     * 初始化下载按钮状态
     */
    private void initDownloadView(final ViewHolder viewHolder, final MyBook book, final boolean isDelay) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The loading icon is hidden in both cases. The finished icon shows when the book
                // is synced or isDelay is set, and the arrow shows otherwise. The update goes
                // through runOnUiThread, so the context must be an Activity.
                if (book.isSyncdone() || isDelay) {
                    viewHolder.getDownload_loading().setVisibility(View.GONE);
                    viewHolder.getDownload_arrow().setVisibility(View.GONE);
                    viewHolder.getDownload_finish().setVisibility(View.VISIBLE);
                } else {
                    viewHolder.getDownload_loading().setVisibility(View.GONE);
                    viewHolder.getDownload_finish().setVisibility(View.GONE);
                    viewHolder.getDownload_arrow().setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Holder whose getters find each child view on demand and cache it in the matching field.
     */
    public static class ViewHolder extends BaseRecyclerViewHolder<MyBook> {

        private CircleImageView author_icon;
        private TextView author_name;
        private AuthorLevelView layout_author_level;

        private TextView tv_title, tv_content, tv_download_info;
        private ImageView iv_cover;
        private ImageView download_cloud, download_loading, download_finish, download_arrow;

        public ViewHolder(View itemView) {
            super(itemView, false);
        }

        public CircleImageView getAuthor_icon() {
            // Every getter follows this pattern: look the view up by id only when isNeedNew says
            // the cached field cannot be used, then return the field.
            if (isNeedNew(author_icon)) {
                author_icon = (CircleImageView) findViewById(R.id.author_icon);
            }
            return author_icon;
        }

        public TextView getAuthor_name() {
            if (isNeedNew(author_name)) {
                author_name = (TextView) findViewById(R.id.author_name);
            }
            return author_name;
        }

        public AuthorLevelView getLayout_author_level() {
            if (isNeedNew(layout_author_level)) {
                layout_author_level = (AuthorLevelView) findViewById(R.id.layout_author_level);
            }
            return layout_author_level;
        }

        public TextView getTv_title() {
            if (isNeedNew(tv_title)) {
                tv_title = (TextView) findViewById(R.id.tv_title);
            }
            return tv_title;
        }

        public TextView getTv_content() {
            if (isNeedNew(tv_content)) {
                tv_content = (TextView) findViewById(R.id.tv_content);
            }
            return tv_content;
        }

        public TextView getTv_download_info() {
            if (isNeedNew(tv_download_info)) {
                tv_download_info = (TextView) findViewById(R.id.tv_download_info);
            }
            return tv_download_info;
        }

        public ImageView getIv_cover() {
            if (isNeedNew(iv_cover)) {
                iv_cover = (ImageView) findViewById(R.id.iv_cover);
            }
            return iv_cover;
        }

        public ImageView getDownload_cloud() {
            if (isNeedNew(download_cloud)) {
                download_cloud = (ImageView) findViewById(R.id.download_cloud);
            }
            return download_cloud;
        }

        public ImageView getDownload_loading() {
            if (isNeedNew(download_loading)) {
                download_loading = (ImageView) findViewById(R.id.download_loading);
            }
            return download_loading;
        }

        public ImageView getDownload_finish() {
            if (isNeedNew(download_finish)) {
                download_finish = (ImageView) findViewById(R.id.download_finish);
            }
            return download_finish;
        }

        public ImageView getDownload_arrow() {
            if (isNeedNew(download_arrow)) {
                download_arrow = (ImageView) findViewById(R.id.download_arrow);
            }
            return download_arrow;
        }

    }
}
