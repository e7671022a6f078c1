/*
 * Shows the user's bookshelf as swipeable rows, each built from a MyBook entry's book. A row has
 * cover or plain styling, the first author's avatar, a tag line, the title and a reading-progress
 * line read from the local database. getBookStyleStr loads the stored MyBook into a field, then
 * initCatalogIndex maps its saved chapter id to a position in the book's chapter list, so the two
 * must run in that order. The delete button hands removal to the SwipeListView, and the avatar
 * opens the author's personal center. Entries without a book render as an empty view.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.data.db.BookChapterDao;
import com.zalmelin.app.data.db.MyBookDao;
import com.zalmelin.app.data.log.Logger;
import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.data.model.Book;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.MyBook;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.view.swipelistview.SwipeListView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MyBookShelfAdapter extends BaseAdapter {

    private List<MyBook> dataList;
    private LayoutInflater inflater;
    private Context context;
    private SwipeListView listView;
    /**
     * Per-row scratch state: overwritten on each bind by getBookStyleStr and read by
     * initCatalogIndex, so it only holds the entry of the row bound last.
     */
    MyBook myBook;
    MyBookDao myBookDao;

    public MyBookShelfAdapter(List<MyBook> dataList, Context context, SwipeListView listView) {
        this.dataList = dataList;
        this.context = context;
        this.listView = listView;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null tag also forces inflation, because placeholder rows built for entries without a
        // book carry no holder and cannot be cast back to one.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.item_my_book_shelf, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Book item = dataList.get(position).getBook();
        // An entry lacking a book gets a bare View with a null tag, so the next bind that receives
        // it inflates a real row.
        if (item == null) {
            convertView = new View(context);
            convertView.setTag(null);
        } else {
            holder.delete.setText("移除书架");
            // The update mark is set both ways because the row may be recycled from an entry with
            // the other state.
            if (dataList.get(position).isUpdate()) {
                holder.updateView.setVisibility(View.VISIBLE);
            } else {
                holder.updateView.setVisibility(View.GONE);
            }
            //书籍所用背景
            loadBackgroundAndStyle(holder, item);
            loadAuthorHeadImage(holder, item.getAuthors());
            // Builds the tag line from the origin name, then every cp short name and single name,
            // then fixed tags for all-member and crossover books, each after one space. For
            // example, origin "X", cps "A" and "B" and no singles give "X A B". An empty origin
            // makes the line start with a space.
            String content = "";
            if (!TextUtils.isEmpty(item.getOrigin().getName().trim())) {
                content += item.getOrigin().getName().trim();
            }
            for (int i = 0; i < item.getCps().size(); i++) {
                content += " " + item.getCps().get(i).getShortName().trim();
            }

            for (int i = 0; i < item.getSingles().size(); i++) {
                content += " " + item.getSingles().get(i).getName().trim();
            }
            if (item.isAllMember()) {
                content += " 全员向";
            }

            if (item.isCrossover()) {
                content += " Crossover";
            }
            holder.book_style.setText(getBookStyleStr(item));
            holder.book_content.setText(content);
            holder.book_title.setText(item.getName());

            holder.delete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Closes the open swipe first, then asks the list to dismiss the row at this
                    // position.
                    listView.closeAnimate(position);
                    listView.dismiss(position);
                }
            });

            holder.author_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no authors there is no id to open, so the tap does nothing.
                    if (item.getAuthors().isEmpty()) {
                        return;
                    }
                    MobclickAgent.onEvent(context, "shelf_clickauser");
                    Intent intent = new Intent(context, PersonalCenterActivity.class);
                    intent.putExtra("key_intent_id",item.getAuthors().get(0).getId());
                    context.startActivity(intent);
                }
            });

        }
        return convertView;
    }

    /**
     * Uses only the first author. A valid portrait URL loads through Picasso with a sex-based
     * image on error: "M" gives the boy image and anything else the girl image. With an invalid
     * URL the same choice is set directly. An empty author list falls to the boy image.
     */
    private void loadAuthorHeadImage(ViewHolder holder, List<Author> author) {
        if (author.size() > 0 && AppUtils.isImageUrlValid(author.get(0).getPortrait())) {
            Picasso.with(context)
                    .load(author.get(0).getPortrait())
                    .error(author.get(0).getSex().equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal)
                    .into(holder.author_icon);
        } else {
            holder.author_icon.setImageDrawable(context.getResources().getDrawable(author.size() > 0 && !author.get(0).getSex().equals("M") ? R.mipmap.girl_normal : R.mipmap.boy_normal));
        }
    }

    //设置封面是否存在
    private boolean loadBackgroundAndStyle(ViewHolder holder, Book item) {
        boolean b;
        if(AppUtils.isImageUrlValid(item.getCover())){
            Picasso.with(context)
                    .load(item.getCover())
                    .into(holder.background_image);
            hasBackgroundStyle(holder);
            b = true;
        }else{
            noBackgroundStyle(holder);
            b = false;
        }
        return b;
    }

    //有封面
    private void hasBackgroundStyle(ViewHolder holder) {
        // Cover mode puts a translucent layer behind white text with a shadow of radius 6, so the
        // text stays readable over the image.
        holder.content_layout.setBackgroundColor(context.getResources().getColor(R.color.transparent_20));
        holder.book_content.setTextColor(context.getResources().getColor(R.color.white_10));
        holder.book_title.setTextColor(context.getResources().getColor(R.color.white));
        holder.book_style.setTextColor(context.getResources().getColor(R.color.white_10));
        holder.book_content.setShadowLayer(6, 0, 0, context.getResources().getColor(R.color.black_20));
        holder.book_title.setShadowLayer(6, 0, 0, context.getResources().getColor(R.color.black_20));
        holder.book_style.setShadowLayer(6, 0, 0,context.getResources().getColor(R.color.black_20));
    }

    //无封面
    private void noBackgroundStyle(ViewHolder holder) {

        // Clears any cover left by a recycled row before painting the white background; a shadow
        // radius of 0 removes the shadow set in cover mode.
        holder.background_image.setImageDrawable(null);
        holder.background_image.setBackgroundColor(Color.WHITE);
        holder.content_layout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        holder.book_content.setTextColor(context.getResources().getColor(R.color.text_black_2));
        holder.book_title.setTextColor(context.getResources().getColor(R.color.text_black_1));
        holder.book_style.setTextColor(context.getResources().getColor(R.color.text_black_3));
        holder.book_content.setShadowLayer(0, 0, 0, context.getResources().getColor(R.color.black_20));
        holder.book_title.setShadowLayer(0, 0, 0, context.getResources().getColor(R.color.black_20));
        holder.book_style.setShadowLayer(0, 0, 0, context.getResources().getColor(R.color.black_20));
    }

    /**
     * 得到阅读进度
     */
    private String getBookStyleStr(Book subscription) {


        // A DAO is created on each bind and the stored entry is looked up by book id. With no
        // stored entry the row gets the fixed label for chapter 1; otherwise it shows the 0-based
        // index from initCatalogIndex plus one.
        myBookDao = new MyBookDao(context);
        String subscriptionId = subscription.getId();
        myBook = myBookDao.findBook(subscriptionId);
        String style;
        if (myBook == null) {
            style = "第1章未阅读";
        } else {
            int oldChapterId = myBook.getChapterId();
            int catalogIndex = initCatalogIndex(oldChapterId, subscriptionId);
            SharedPreferences LastChapterId = context.getSharedPreferences("bookPregress", Context.MODE_PRIVATE);
            style = "上次阅读到 第" + (catalogIndex + 1) + "章";
        }

        return style;
    }


    /**
     * 初始化阅读目录
     */
    private int initCatalogIndex(int oldId, String subscriptionId) {
        int catalogIndex = 0;  //上次看到的章节位置
        List<BookChapter> catalogList;   //用于获取目录
        BookChapterDao serializeChapterDao = new BookChapterDao(context);

        // Reads the myBook field, so getBookStyleStr must set it first. The list holds all
        // chapters when the entry is not in the shelf, and only valid ones when it is.
        if (!myBook.isInshelf()) {
            catalogList = serializeChapterDao.findChapterByBookId(subscriptionId);
        } else {
            catalogList = serializeChapterDao.findValidChapterByBookId(subscriptionId);
        }
        Logger.d(getClass(), "oldId:" + oldId);
        int catalogCount = catalogList.size();
        // Keeps the last index whose id is below the saved id and stops at an exact match. For ids
        // 10, 20, 30 with saved id 25 the result is index 1 (shown as chapter 2), and saved id 20
        // also gives 1. An empty list, or a saved id below every id, gives 0.
        for (int i = 0; i < catalogCount; i++) {
            int tempId = Integer.valueOf(catalogList.get(i).getId());  //章节ID

            Logger.d(getClass(), "tempId:" + tempId);

            if (tempId < oldId) {
                catalogIndex = i;
            } else if (oldId == tempId) {
                catalogIndex = i;
                break;
            }
        }
        return catalogIndex;
    }

    /**
     * Holds the child views of one inflated row, found once in the constructor so later binds skip
     * repeated lookups.
     */
    public class ViewHolder {

        ImageView background_image;
        CircleImageView author_icon;
        TextView book_title;
        TextView book_content;
        TextView book_style;
        RelativeLayout content_layout;
        TextView delete;
        ImageView updateView;


        public ViewHolder(View view) {
            background_image = (ImageView) view.findViewById(R.id.background_image);
            book_title = (TextView) view.findViewById(R.id.book_title);
            author_icon = (CircleImageView) view.findViewById(R.id.author_icon);
            book_content = (TextView) view.findViewById(R.id.book_content);
            book_style = (TextView) view.findViewById(R.id.book_style);
            content_layout = (RelativeLayout) view.findViewById(R.id.content_layout);
            delete = (TextView) view.findViewById(R.id.delete);
            updateView = (ImageView) view.findViewById(R.id.update_view);

        }
    }
}
