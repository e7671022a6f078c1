/*
 * A list cell that inflates its layout into itself and then shows one book: the cover, the title
 * and the spacing around it. Construct it first, because the constructor runs initView and that
 * fills the child fields. Then call initData, which loads the cover through Picasso or shows a
 * placeholder, sets the title and left margin, and sets the container margins from the item's
 * position. initData also installs a click listener that hands the current book to the optional
 * callback. The four-argument overload also switches the shadow background for night mode.
 */
package com.zalmelin.app.view.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.booklibrary.model.BookParameter;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.data.model.OldBook;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BookReleaseItemViewNew extends RelativeLayout {
    private OldBook item;
    private RelativeLayout layoutView;
    private Context context;
    private LayoutInflater inflater;
    private ImageView iv_book;
    private TextView book_title;
    private RelativeLayout rl_item;
    private RelativeLayout shadow_item_container;
    /**
     * Stays null when the one-argument constructor is used, and then clicks do nothing.
     */
    private StartBookDetailCallBack startBookDetailCallBack;

    public BookReleaseItemViewNew(Context context) {
        super(context);
        // Starts as an empty book, so a click before initData still passes a non-null object to
        // the callback.
        this.item = new OldBook();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        initView();
    }

    public interface StartBookDetailCallBack{
        public void onItemClick(OldBook book);
    }

    public BookReleaseItemViewNew(Context context,StartBookDetailCallBack startBookDetailCallBack) {
        super(context);
        this.item = new OldBook();
        this.context = context;
        this.startBookDetailCallBack = startBookDetailCallBack;
        this.inflater = LayoutInflater.from(context);
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout here and returns the root itself, so
        // layoutView is this view and its click listener covers the whole cell.
        layoutView = (RelativeLayout) inflater.inflate(R.layout.bookrelease_item_new,
                this);
        rl_item = (RelativeLayout) this.findViewById(R.id.rl_item);
        shadow_item_container = (RelativeLayout) this.findViewById(R.id.shadow_item_container);
        iv_book = (ImageView) this.findViewById(R.id.iv_book);
        book_title = (TextView) this.findViewById(R.id.chapter_title);
    }

    /**
     * Binds through the three-argument overload first, then sets the background; parameter must
     * not be null, and resource id 0 removes the shadow background.
     */
    public void initData(OldBook book, List<OldBook> bookInfoList, int position, BookParameter parameter) {
        initData(book,bookInfoList,position);
        if (parameter.isNightMode) {
            shadow_item_container.setBackgroundResource(0);
        } else {
            shadow_item_container.setBackgroundResource(R.mipmap.bg_shadow_bookcell);
        }

    }

    public void initData(OldBook bookInfo,List<OldBook> bookInfoList ,int position) {
        item = bookInfo;
        if(!TextUtils.isEmpty(item.getThumb_cover())){
            Picasso.with(context).load(item.getThumb_cover()).into(
                    iv_book);
        }else{
            iv_book.setImageResource(R.mipmap.cover_placeholder_80);
        }
        // The listener reads the item field when the click happens, so rebinding a recycled cell
        // sends the newest book without a new listener.
        layoutView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (startBookDetailCallBack != null) {
                    startBookDetailCallBack.onItemClick(item);
                }
            }
        });
        // getName must not return null, or this line throws.
        book_title.setText(item.getName().toString().trim());
        RelativeLayout.LayoutParams params =
            (LayoutParams) book_title.getLayoutParams();
        // The left margin is one twenty-fifth of the screen width, for example 1080 / 25 = 43 px.
        params.setMargins(DisplayUtil.getScreenWidth()/25,0,0,0);
        book_title.setLayoutParams(params);

        RelativeLayout.LayoutParams params2 =
            (LayoutParams) shadow_item_container.getLayoutParams();
        // the last item gets a wider right margin
        if (bookInfoList.size() == position) {
            // The branch runs only when position equals the list size, for example position 5 in a
            // list of 5; on a 1080 px screen both margins are 1080 / 38 = 28 px, and otherwise the
            // right margin is 1080 / 75 = 14 px.
            params2.setMargins(DisplayUtil.getScreenWidth()/38,0,DisplayUtil.getScreenWidth()/38,0);
        } else {
            params2.setMargins(DisplayUtil.getScreenWidth()/38,0,DisplayUtil.getScreenWidth()/75,0);
        }
        shadow_item_container.setLayoutParams(params2);
    }


}
