/*
 * Fills a multi-section recommendation feed in a RecyclerView, where each NewRecommend item's
 * getType() value is both its view type and the key of the bind switch. onCreateViewHolder picks a
 * holder class from that type, and a matching disPose method fills it. Types 2, 3, 6, 7 and 8
 * share one book-list holder, types 5 and 9 share one image holder, and any other value gets a
 * blank holder that binds nothing. Most binders clear and re-inflate their child views on every
 * bind, then attach click listeners that start activities, log analytics events, or route through
 * gotoBanner to MessageControlTool. The data list and the index counter are shared across binds,
 * and the top banner turns the SwipeRefreshLayout off while its pager is being touched.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bookend.activity.BookListRecommendActivity;
import com.app.bookend.bean.BookListBean;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookDetailActivity;
import com.zalmelin.app.activity.GamesActivity;
import com.zalmelin.app.activity.HotWeekBaseActivity;
import com.zalmelin.app.activity.RecentActivity;
import com.zalmelin.app.activity.SubscriptMaterialActivity;
import com.zalmelin.app.activity.TagHomeActivity;
import com.zalmelin.app.activity.TagHomePageActivity;
import com.zalmelin.app.data.model.Banner;
import com.zalmelin.app.data.model.HotWeek;
import com.zalmelin.app.data.model.NewRecommend;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.RecommendBookList;
import com.zalmelin.app.data.model.subscription.MySub;
import com.zalmelin.app.interfac.OnItemObjectClickListener;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.MessageControlTool;
import com.zalmelin.app.view.ConvenientBanner;
import com.zalmelin.app.view.item.BookCellItemView;
import com.zalmelin.app.view.item.BookEndItemViewSmall;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;
import com.joooonho.SelectableRoundedImageView;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 推荐页面的适配器
 */

public class NewRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values are compared with NewRecommend.getType() and returned as RecyclerView view
     * types, so each must stay distinct. A type not listed here gets BlankViewHolder and hits the
     * default case of the bind switch.
     */
    public static final int TYPE_BANNER = 0;              //顶部轮播banner
    public static final int TYPE_BANNER_2 = 1;            //中间banner
    public static final int TYPE_BOOK_1 = 2;              //书单
    public static final int TYPE_BOOK_2 = 3;              //书单
    public static final int TYPE_RANK = 4;                //榜单
    public static final int TYPE_IMG = 5;                 //中部banner图
    public static final int TYPE_BOOK_LIST_1 = 6;         //书单
    public static final int TYPE_BOOK_LIST_2 = 7;         //书单
    public static final int TYPE_BOOK_LIST_3 = 8;         //书单
    public static final int TYPE_BANNER_BOT = 9;          //底部banner图
    public static final int TYPE_SPECIAL = 10;            //专题书单
    public static final int TYPE_SIGN_BOOK = 11;          //签约作品
    public static final int TYPE_TAG = 12;                //推荐标签

    /**
     * The caller's list is stored by reference. getItemCount and every binder read it directly, so
     * changes to it must be followed by the usual RecyclerView notify calls.
     */
    private List<NewRecommend> data;
    private Context context;
    private LayoutInflater inflater;
    /**
     * The top banner's touch listener switches this off and on, so pager swipes are not taken as a
     * pull to refresh.
     */
    private SwipeRefreshLayout refreshLayout;

    /**
     * Screen width is read once, when the adapter is built. The height below is computed in float,
     * so it keeps the 750:304 ratio: a 1080 px screen gives 1080 / 750 * 304 = 437.76, which
     * BannerViewHolder truncates to 437.
     */
    private float width = DisplayUtil.getScreenWidth();
    private float height = width / 750 * 304;
    /**
     * Scratch counter for disPoseSignBookView. It is reset at the start of each sign-book bind, so
     * nothing carries over from one bind to the next.
     */
    int index = 0;

    public NewRecommendAdapter(Context context, List<NewRecommend> data, SwipeRefreshLayout refreshLayout) {
        this.context = context;
        this.data = data;
        this.refreshLayout = refreshLayout;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == TYPE_BANNER){
            return new BannerViewHolder(inflater.inflate(R.layout.item_recommend_banner, parent, false));
        }else if(viewType == TYPE_BANNER_2){
            return new Banner2ViewHolder(inflater.inflate(R.layout.item_recommend_banner_2, parent, false));
        }else if(viewType == TYPE_BOOK_1 || viewType == TYPE_BOOK_2){
            return new BookListViewHolder(inflater.inflate(R.layout.item_recommend_book_list, parent, false));
        }else if(viewType == TYPE_RANK){
            return new HotWeekRankViewHolder(inflater.inflate(R.layout.item_recommend_hot_rank, parent, false));
        }else if(viewType == TYPE_IMG){
            return new ImgViewHolder(inflater.inflate(R.layout.item_recommend_img, parent, false));
        }else if(viewType == TYPE_BOOK_LIST_1 || viewType == TYPE_BOOK_LIST_2 || viewType == TYPE_BOOK_LIST_3){
            return new BookListViewHolder(inflater.inflate(R.layout.item_recommend_book_list, parent, false));
        }else if(viewType == TYPE_BANNER_BOT){
            return new ImgViewHolder(inflater.inflate(R.layout.item_recommend_img, parent, false));
        }else if(viewType == TYPE_SPECIAL){
            return new SpecialViewHolder(inflater.inflate(R.layout.item_recommend_special, parent, false));
        }else if (viewType == TYPE_SIGN_BOOK){
            return new RankViewHolder(inflater.inflate(R.layout.item_recommend_sign, parent, false));
        }else if (viewType == TYPE_TAG){
            return new TagViewHolder(inflater.inflate(R.layout.item_recommend_tag, parent, false));
        }else {
            return new BlankViewHolder(inflater.inflate(R.layout.item_recommend_blank, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final NewRecommend recommend = data.get(position);
        if(recommend == null){
            return;
        }
        switch (recommend.getType()){
            case TYPE_BANNER:
                disPoseBanner(holder, position);
                break;
            case TYPE_BANNER_2:
                disPoseBanner2(holder, position);
                break;
            case TYPE_BOOK_1:
            case TYPE_BOOK_2:
                // The book types receive the item's book-list collection and their type rather
                // than the position. The type decides only the labels and numbering, not the
                // layout.
                disPoseBookList(holder, recommend.getRecommendBookList(), recommend.getType());
                break;
            case TYPE_BOOK_LIST_1:
            case TYPE_BOOK_LIST_2:
            case TYPE_BOOK_LIST_3:
                disPoseBookList(holder, recommend.getRecommendBookList(), recommend.getType());
                break;
            case TYPE_RANK:
                disPoseHotWeekRank(holder, position);
                break;
            case TYPE_IMG:
                disPoseBannerCenter(holder, position);
                break;
            case TYPE_BANNER_BOT:
                disPoseBannerBot(holder, position);
                break;
            case TYPE_SPECIAL:
                disPoseSpecialView(holder, position);
                break;
            case TYPE_SIGN_BOOK:
                disPoseSignBookView(holder, position);
                break;
            case TYPE_TAG:
                disPoseTagView(holder, position);
                break;
            default:
                break;
        }
    }

    /**
     * Builds one rounded image per entry of the item's banner_head list, which is the same getter
     * the top banner uses. The list is expected to be non-null, because its size is read without a
     * check.
     */
    private void disPoseBanner2(RecyclerView.ViewHolder holder, int position) {
        if(!(holder instanceof  Banner2ViewHolder)){
            return;
        }
        Banner2ViewHolder bVh = (Banner2ViewHolder)holder;
        final List<Banner> banners = data.get(position).getBanner_head();
        // The holder may be recycled, and the loop below only appends. Clearing first keeps images
        // from an earlier bind from piling up.
        bVh.layout_content.removeAllViews();
        for (int i = 0; i < banners.size(); i++) {
            View view = inflater.inflate(R.layout.item_recommend_banner_2_child, null);
            SelectableRoundedImageView roundImageView = (SelectableRoundedImageView)view.findViewById(R.id.round_image_view);
            // A null or empty image URL skips the load, so the child keeps whatever its layout
            // defines while still getting a click listener.
            if(banners.get(i).getImg() != null && !banners.get(i).getImg().equals("")){
                Picasso.with(context).load(banners.get(i).getImg()).into(roundImageView);
            }
            // The index is copied into a final variable so the listener can capture it. The anchor
            // is 1-based: the second image reports "banner_mid_2".
            final int finalI = i;
            roundImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoBanner(banners.get(finalI), "banner_mid_"+(finalI + 1));
                }
            });
            bVh.layout_content.addView(view);
        }
    }

    /**
     * Builds a three-tab ranking block: hot, new and finished. Every bind resets to the hot tab
     * (0), whatever tab was selected before the holder was recycled. The three lists are captured
     * by the tab listeners, which rebuild the rows on each tap.
     */
    private void disPoseHotWeekRank(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof  HotWeekRankViewHolder){
            final HotWeekRankViewHolder rVh = (HotWeekRankViewHolder)holder;
            rVh.layout_content.removeAllViews();
            final  ArrayList<HotWeek> hotWeeks = data.get(position).getRecent_hot_books();
            final ArrayList<HotWeek>  newWeeks = data.get(position).getRecent_new_books();
            final ArrayList<HotWeek>  endWeeks = data.get(position).getRecent_end_books();
            // The selected tab is shown in blue and the other two in grey. Each tab listener below
            // repeats this pattern for its own tab.
            rVh.hot_rank.setTextColor(context.getResources().getColor(R.color.blue_2e9ffff));
            rVh.new_rank.setTextColor(context.getResources().getColor(R.color.gray_abaeb0));
            rVh.end_rank.setTextColor(context.getResources().getColor(R.color.gray_abaeb0));
            setHotWeekRankData(rVh, hotWeeks, newWeeks, endWeeks, 0);
            rVh.hot_rank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rVh.hot_rank.setTextColor(context.getResources().getColor(R.color.blue_2e9ffff));
                    rVh.new_rank.setTextColor(context.getResources().getColor(R.color.gray_abaeb0));
                    rVh.end_rank.setTextColor(context.getResources().getColor(R.color.gray_abaeb0));
                    // setHotWeekRankData only appends, so the old rows and their "more" row must
                    // be removed before switching tabs.
                    rVh.layout_content.removeAllViews();
                    setHotWeekRankData(rVh, hotWeeks, newWeeks, endWeeks, 0);
                }
            });
            rVh.new_rank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rVh.hot_rank.setTextColor(context.getResources().getColor(R.color.gray_abaeb0));
                    rVh.new_rank.setTextColor(context.getResources().getColor(R.color.blue_2e9ffff));
                    rVh.end_rank.setTextColor(context.getResources().getColor(R.color.gray_abaeb0));
                    rVh.layout_content.removeAllViews();

                    setHotWeekRankData(rVh, hotWeeks, newWeeks, endWeeks, 1);
                }
            });
            rVh.end_rank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rVh.hot_rank.setTextColor(context.getResources().getColor(R.color.gray_abaeb0));
                    rVh.new_rank.setTextColor(context.getResources().getColor(R.color.gray_abaeb0));
                    rVh.end_rank.setTextColor(context.getResources().getColor(R.color.blue_2e9ffff));
                    rVh.layout_content.removeAllViews();

                    setHotWeekRankData(rVh, hotWeeks, newWeeks, endWeeks, 2);
                }
            });
        }
    }

    /**
     * index chooses the list: 0 is hot, 1 is new, 2 is finished. Any other index gives size 0, so
     * only the trailing "more" row is added. The method appends to layout_content, so callers
     * clear it first. The list chosen by index is expected to be non-null.
     */
    private void setHotWeekRankData(HotWeekRankViewHolder rVh,  final ArrayList<HotWeek> hotWeeks, final ArrayList<HotWeek>  newWeeks, final ArrayList<HotWeek>  endWeeks, final int index) {
        int size = 0;
        if(index == 0){
            size = hotWeeks.size();
        }else if(index == 1){
            size = newWeeks.size();
        }else if(index == 2){
            size = endWeeks.size();
        }
        for (int i = 0; i < size; i++) {
            View view = inflater.inflate(R.layout.item_recomment_hot, null);
            TextView tvBookName = (TextView) view.findViewById(R.id.tv_book_name);
            TextView weekName = (TextView) view.findViewById(R.id.week_name);
            final ImageView imageView = (ImageView) view.findViewById(R.id.iv_book);
            HotWeek hotWeek;
            // The row's list is chosen by the same index as the size above. The else branch falls
            // back to the hot list, which the size check already limits to index 0 here.
            if(index == 1){
                hotWeek = newWeeks.get(i);
            }else if (index == 2){
                hotWeek = endWeeks.get(i);
            }else {
                hotWeek = hotWeeks.get(i);
            }
            tvBookName.setText(hotWeek.getName());
            if(hotWeek.getThumb_cover() != null && !hotWeek.getThumb_cover().equals("")){
                Target target;
                // Picasso keeps only a weak reference to a Target. Storing it with setTag on the
                // image view keeps it reachable until the bitmap arrives, so the callback is not
                // lost. If the load fails, the image view keeps what its layout defines.
                Picasso.with(context).load(hotWeek.getThumb_cover()).into(target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        imageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });
                imageView.setTag(target);
            }else {
                // Rows with no cover URL show a fixed placeholder instead of starting a load.
                imageView.setImageResource(R.mipmap.cover_placeholder_110);
            }
            weekName.setText(hotWeek.getTitle());
            rVh.layout_content.addView(view);
            final int finalI = i;
            // The click passes the row's position within the current tab to JumpUtils.goRank, not
            // the tab index. The second row of the "new" tab therefore also passes 1.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtils.goRank(context, finalI);
                }
            });
        }
        // The "more" row is always added last, even when the selected list is empty.
        View moretView = inflater.inflate(R.layout.item_recomment_hot_more, null);
        rVh.layout_content.addView(moretView);
        moretView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "browse_click_allcharts");
                Intent intent = new Intent(context, HotWeekBaseActivity.class);
                intent.putExtra("type", "hot");
                // Sends the tab index this row was built with, along with all three lists, so the
                // full-ranking screen gets the same data and selection.
                intent.putExtra("index", index);
                intent.putParcelableArrayListExtra("hotlist",hotWeeks);
                intent.putParcelableArrayListExtra("newlist",newWeeks);
                intent.putParcelableArrayListExtra("endlist",endWeeks);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Shows only the first entry of banner_mid. An empty list returns early, which leaves a
     * recycled holder's previous image and listener in place. The list is expected to be non-null.
     */
    private void disPoseBannerCenter(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof ImgViewHolder){
            ImgViewHolder iVh = (ImgViewHolder)holder;
            if ( data.get(position).getBanner_mid().size() == 0) {
                return;
            }
            final Banner banner = data.get(position).getBanner_mid().get(0);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iVh.img.getLayoutParams();
            layoutParams.width = DisplayUtil.getScreenWidth();
            // Full width at a 750:140 ratio: a 1080 px screen gives 1080 / 750f * 140 = 201.6,
            // cast to 201 px. The cast to RelativeLayout.LayoutParams needs the image's parent in
            // the layout to be a RelativeLayout.
            layoutParams.height = (int) (DisplayUtil.getScreenWidth() / 750f * 140) ;
            iVh.img.setLayoutParams(layoutParams);
            Picasso.with(context).load(banner.getImg()).into(iVh.img);
            iVh.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoBanner(banner, "banner_bot1_1");
                }
            });
        }
    }

    /**
     * Turns each RecommendBookList into a titled section holding up to three BookCellItemView
     * cells, all stacked in layout_book_list. A null collection leaves the container empty,
     * because it was already cleared.
     */
    private void disPoseBookList(RecyclerView.ViewHolder holder, List<RecommendBookList> recommendBookList, int type) {
        if(holder instanceof BookListViewHolder){
            BookListViewHolder bVh = (BookListViewHolder)holder;
            bVh.layout_book_list.removeAllViews();
            if(recommendBookList == null){
                return;
            }
            // finalTag and num only affect the labels passed to BookCellItemView and the analytics
            // event; the layout is the same for every type. The mapping is: type 2 gives tag 1 and
            // num 0, type 3 gives 2 and 2, type 6 gives 3 and 4, type 7 gives 4 and 6, and type 8
            // gives 5 and 8.
            int finalTag = 0;
            int num = 0;
            if(type == TYPE_BOOK_1){
                finalTag = 1;
            }
            if(type == TYPE_BOOK_2){
                finalTag = 2;
                num = 2;
            }
            if(type == TYPE_BOOK_LIST_1){
                finalTag = 3;
                num = 4;
            }
            if(type == TYPE_BOOK_LIST_2){
                finalTag = 4;
                num = 6;
            }
            if(type == TYPE_BOOK_LIST_3){
                finalTag = 5;
                num = 8;
            }
            // num keeps counting across sections, so every cell in the block gets a distinct label
            // of num + finalTag at the time it is built. For type 3 (tag 2, num 2), the first
            // section's cells are labelled 4, 5 and 6, and the next section starts at 7.
            for(int i = 0; i < recommendBookList.size(); i++){
                final RecommendBookList list = recommendBookList.get(i);
                View view = inflater.inflate(R.layout.item_recommend_book, null);
                TextView titleNameTv = (TextView) view.findViewById(R.id.title_name);
                TextView moreTv = (TextView) view.findViewById(R.id.more);
                LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.layout_content);
                // Caps each section at three cells. A list with two books gives two cells and
                // advances num by two. getBooks() is expected to be non-null.
                int num3 = list.getBooks().size() > 3? 3 : list.getBooks().size();
                for (int j = 0; j < num3; j++) {
                    BookCellItemView cellItemView = new BookCellItemView(context, "recommend", "" + (num + finalTag));
                    cellItemView.initData(list.getBooks().get(j));
                    linearLayout.addView(cellItemView);
                    num ++;
                }
                titleNameTv.setText(list.getName());
                bVh.layout_book_list.addView(view);
                final int finalI = i;
                // finalI and finalTag1 are copies that the listener can capture, since i changes
                // and finalTag is not effectively final.
                final int finalTag1 = finalTag;
                moreTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.e("DEVLOG", "finalI + finalTag1="+finalI + finalTag1);
                        // The event name appends the sum of section index and tag. For type 6 (tag
                        // 3), the second section (i = 1) logs "all_for_bookmodule4".
                        MobclickAgent.onEvent(context, "all_for_bookmodule"+ (finalI + finalTag1));//主版块全部
                        // The switch has only a default branch, so every tag opens RecentActivity
                        // in "blid" mode with the section's name and blid.
                        switch (finalTag1) {
                            default:
                                context.startActivity(new Intent(context, RecentActivity.class).putExtra("type",  "blid").putExtra("title", list.getName()).putExtra("blid", list.getBlid()));
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * Works like disPoseBannerCenter but reads banner_bot and reports the anchor "banner_bot2_1".
     * The same 750:140 sizing applies, and an empty list leaves the recycled holder unchanged.
     */
    private void disPoseBannerBot(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof ImgViewHolder){
            ImgViewHolder iVh = (ImgViewHolder)holder;
            if ( data.get(position).getBanner_bot().size() == 0) {
                return;
            }
            final Banner banner = data.get(position).getBanner_bot().get(0);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iVh.img.getLayoutParams();
            layoutParams.width = DisplayUtil.getScreenWidth();
            layoutParams.height = (int) (DisplayUtil.getScreenWidth() / 750f * 140) ;
            iVh.img.setLayoutParams(layoutParams);
            Picasso.with(context).load(banner.getImg()).into(iVh.img);
            iVh.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoBanner(banner, "banner_bot2_1");
                }
            });
        }
    }

    /**
     * Fills up to three fixed slots from the item's seminars. A null or empty list hides the whole
     * section and returns. When the section is shown, slot one is always visible, and slots two
     * and three are hidden unless the list is long enough. With two seminars, slots one and two
     * are shown and slot three is gone. Entries past the third are ignored.
     */
    private void disPoseSpecialView(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof SpecialViewHolder) {
            SpecialViewHolder sVh = (SpecialViewHolder) holder;
            List<BookListBean> seminars = data.get(position).getSeminars();
            if(seminars == null){
                sVh.special_layout.setVisibility(View.GONE);
                return;
            }
            if(seminars.size() <= 0){
                sVh.special_layout.setVisibility(View.GONE);
                return;
            }
            sVh.special_layout.setVisibility(View.VISIBLE);
            if(seminars.size() > 0){
                BookListBean bookListBean1 = seminars.get(0);
                sVh.layout_bookend_1.initData(bookListBean1, false);
                sVh.layout_bookend_1.setVisibility(View.VISIBLE);
            }
            if(seminars.size() > 1){
                BookListBean bookListBean2 = seminars.get(1);
                sVh.layout_bookend_2.initData(bookListBean2, false);
                sVh.layout_bookend_2.setVisibility(View.VISIBLE);
            }else {
                sVh.layout_bookend_2.setVisibility(View.GONE);
            }
            if(seminars.size() > 2){
                BookListBean bookListBean3 = seminars.get(2);
                sVh.layout_bookend_3.initData(bookListBean3, false);
                sVh.layout_bookend_3.setVisibility(View.VISIBLE);
            }else {
                sVh.layout_bookend_3.setVisibility(View.GONE);
            }
            sVh.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the full book-list screen with no extras, so it does not depend on
                    // which seminars were shown.
                    context.startActivity(new Intent(context, BookListRecommendActivity.class));
                }
            });
        }
    }

    /**
     * Lays out the signed books in a row, adding one child per entry of sign_books. Margins scale
     * with screen width using integer division. On a 1080 px screen, the title's left margin is
     * 1080 / 25 = 43 px and the cover's left margin is 1080 / 38 = 28 px.
     */
    private void disPoseSignBookView(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof  RankViewHolder){
            RankViewHolder rVh = (RankViewHolder)holder;
            rVh.layout_content.removeAllViews();
            // the last item gets a wider right margin, counted per bind
            index = 0;
            for (int i = 0; i < data.get(position).getSign_books().size(); i++) {
                // index is incremented before the check below, so it is 1-based and equals the
                // list size only on the final child.
                index ++;
                View view = inflater.inflate(R.layout.item_recommend_rank_child, null);
                TextView tvBookName = (TextView) view.findViewById(R.id.tv_book_name);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_book);
                RelativeLayout relativeLayout = view.findViewById(R.id.layout_img);
                final OldBook oldBook = data.get(position).getSign_books().get(i);
                tvBookName.setText(oldBook.getName());
                // An empty cover URL shows the placeholder directly. A URL that fails to load
                // falls back to the same placeholder through error().
                if(!TextUtils.isEmpty(oldBook.getThumb_cover())){
                    Picasso.with(context).load(oldBook.getThumb_cover()).error(R.mipmap.cover_placeholder_340).into(imageView);
                }else {
                    imageView.setImageResource(R.mipmap.cover_placeholder_340);
                }
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) tvBookName.getLayoutParams();
                layoutParams1.setMargins(DisplayUtil.getScreenWidth() / 25, 0, 0, 0);
                tvBookName.setLayoutParams(layoutParams1);
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
                // The last cover gets a right margin of width/38 (28 px at 1080) instead of
                // width/75 (14 px), which adds extra space after the row's final item.
                if(data.get(position).getSign_books().size() == index) {
                    layoutParams2.setMargins(DisplayUtil.getScreenWidth() / 38, 0, DisplayUtil.getScreenWidth() / 38, 0);
                }else {
                    layoutParams2.setMargins(DisplayUtil.getScreenWidth() / 38, 0, DisplayUtil.getScreenWidth() / 75, 0);
                }
                relativeLayout.setLayoutParams(layoutParams2);
                rVh.layout_content.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each child's listener captures its own OldBook, so a tap opens the
                        // detail screen with that book's id and name.
                        context.startActivity(new Intent(context, BookDetailActivity.class).putExtra("book_id", oldBook.getId()).putExtra("book_name", oldBook.getName()));
                    }
                });
            }
            rVh.title_name.setText(context.getString(R.string.recent_sign_book));
            rVh.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, RecentActivity.class).putExtra("type", "sign"));
                }
            });
        }
    }

    /**
     * Sets up the top carousel from banner_head and wires five shortcut entries. Each page holder
     * gets mOnBannerClickListener and a 16 dp value converted to pixels. Clicks on carousel pages
     * reach gotoBanner through that listener.
     */
    private void disPoseBanner(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof BannerViewHolder){
            BannerViewHolder bVh = (BannerViewHolder)holder;
            bVh.convenient_banner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView(mOnBannerClickListener, DensityUtil.dp2px(16f));
                }
            }, data.get(position).getBanner_head())
                    .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused});
            bVh.ll_tckw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "browse_clickfanfictionlibrary");
                    context.startActivity(new Intent(context, SubscriptMaterialActivity.class));
                }
            });
            bVh.ll_hdzq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "browse_click_charts");
                    Intent intent = new Intent(context, HotWeekBaseActivity.class);
                    // Scans the whole list for the ranking item to pass its three lists. If
                    // several TYPE_RANK items exist, later puts overwrite earlier ones, so the
                    // last one wins. If none exists, the intent carries no lists.
                    for (int i = 0; i < data.size(); i++) {
                        if(data.get(i).getType() == TYPE_RANK){
                            ArrayList<HotWeek> recent_hot_books = data.get(i).getRecent_hot_books();
                            ArrayList<HotWeek> recent_new_books = data.get(i).getRecent_new_books();
                            ArrayList<HotWeek> recent_end_books = data.get(i).getRecent_end_books();
                            intent.putParcelableArrayListExtra("hotlist", recent_hot_books);
                            intent.putParcelableArrayListExtra("newlist", recent_new_books);
                            intent.putParcelableArrayListExtra("endlist", recent_end_books);
                        }
                    }
                    context.startActivity(intent);
                }
            });
            bVh.ll_trbq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TagHomeActivity.class);
                    context.startActivity(intent);
                }
            });
            bVh.ll_booklist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BookListRecommendActivity.class);
                    context.startActivity(intent);
                }
            });
            bVh.ll_yxcj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GamesActivity.class);
                    context.startActivity(intent);
                }
            });
            // hide the divider when the second item is a non-empty middle banner
            if(data != null && data.size() > 1){
                if(data.get(1).getType() == TYPE_BANNER_2 && data.get(1).getBanner_head() != null
                        && data.get(1).getBanner_head().size() > 0){
                    bVh.line.setVisibility(View.GONE);
                }else {
                    bVh.line.setVisibility(View.VISIBLE);
                }
            }else {
                bVh.line.setVisibility(View.VISIBLE);
            }
            // keep pull-to-refresh from stealing the banner's swipes
            bVh.convenient_banner.getViewPager().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // DOWN and MOVE turn refresh off, while UP and CANCEL turn it back on. Without
                    // the CANCEL case, a gesture taken over by a parent could leave refresh
                    // disabled. Returning false lets the pager still handle every event.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            refreshLayout.setEnabled(false);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            refreshLayout.setEnabled(true);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            refreshLayout.setEnabled(false);
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getType();
    }
    /**
     * Sizes the carousel from the width and height fields once, when the holder is created, not on
     * each bind. The cast requires the carousel's parent to be a RelativeLayout.
     */
    private class BannerViewHolder extends RecyclerView.ViewHolder{
        private ConvenientBanner convenient_banner;

        private LinearLayout ll_tckw;
        private LinearLayout ll_trbq;
        private LinearLayout ll_booklist;
        private LinearLayout ll_hdzq;
        private LinearLayout ll_yxcj;
        private View line;

        public BannerViewHolder(View itemView) {
            super(itemView);
            convenient_banner = (ConvenientBanner)itemView.findViewById(R.id.convenient_banner);
            ll_tckw = (LinearLayout) itemView.findViewById(R.id.ll_tckw);
            ll_trbq = itemView.findViewById(R.id.ll_trbq);
            ll_booklist = itemView.findViewById(R.id.ll_booklist);
            ll_hdzq = itemView.findViewById(R.id.ll_hdzq);
            ll_yxcj = itemView.findViewById(R.id.ll_yxcj);
            line = itemView.findViewById(R.id.line);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) convenient_banner.getLayoutParams();
            layoutParams.width = (int)width;
            layoutParams.height = (int)height;
            convenient_banner.setLayoutParams(layoutParams);
        }
    }

    /**
     * Holds the horizontal container that disPoseBanner2 fills with one rounded image per banner.
     */
    private class Banner2ViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout layout_content;

        public Banner2ViewHolder(View itemView) {
            super(itemView);
            layout_content = itemView.findViewById(R.id.layout_content);
        }
    }


    /**
     * Shared by TYPE_IMG and TYPE_BANNER_BOT. Both binders resize img using
     * RelativeLayout.LayoutParams.
     */
    private class ImgViewHolder extends RecyclerView.ViewHolder{
        private ImageView img;

        public ImgViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
        }
    }

    /**
     * Used for TYPE_SIGN_BOOK. layout_content receives one child per signed book.
     */
    private class RankViewHolder extends RecyclerView.ViewHolder{
        private TextView title_name;
        private TextView more;
        private LinearLayout layout_content;

        public RankViewHolder(View itemView) {
            super(itemView);
            title_name = itemView.findViewById(R.id.title_name);
            more = itemView.findViewById(R.id.more);
            layout_content = itemView.findViewById(R.id.layout_content);
        }
    }

    /**
     * The three TextViews act as tabs above layout_content, which holds the rows of the selected
     * ranking.
     */
    private class HotWeekRankViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout layout_content;
        private TextView hot_rank;
        private TextView new_rank;
        private TextView end_rank;

        public HotWeekRankViewHolder(View itemView) {
            super(itemView);
            layout_content = itemView.findViewById(R.id.layout_content);
            hot_rank = itemView.findViewById(R.id.hot_rank);
            new_rank = itemView.findViewById(R.id.new_rank);
            end_rank = itemView.findViewById(R.id.end_rank);
        }
    }

    /**
     * Shared by all five book types. Sections are stacked in layout_book_list.
     */
    private class BookListViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout layout_book_list;

        public BookListViewHolder(View itemView) {
            super(itemView);
            layout_book_list = itemView.findViewById(R.id.layout_book_list);
        }
    }

    /**
     * special_layout wraps the whole section so it can be hidden as one unit when there are no
     * seminars.
     */
    private class SpecialViewHolder extends RecyclerView.ViewHolder{
        private TextView more;
        private BookEndItemViewSmall layout_bookend_1;
        private BookEndItemViewSmall layout_bookend_2;
        private BookEndItemViewSmall layout_bookend_3;
        private RelativeLayout special_layout;

        public SpecialViewHolder(View itemView) {
            super(itemView);
            more = itemView.findViewById(R.id.more);
            layout_bookend_1 = itemView.findViewById(R.id.layout_bookend_1);
            layout_bookend_2 = itemView.findViewById(R.id.layout_bookend_2);
            layout_bookend_3 = itemView.findViewById(R.id.layout_bookend_3);
            special_layout = itemView.findViewById(R.id.special_layout);
        }
    }

    /**
     * Returned for any unknown type. onBindViewHolder binds nothing into it.
     */
    private class BlankViewHolder extends RecyclerView.ViewHolder{

        public BlankViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * layout_content holds the tag rows that disPoseTagView builds. layout_update opens the
     * recent-updates list.
     */
    private class TagViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout layout_content;
        private RelativeLayout layout_update;

        public TagViewHolder(View itemView) {
            super(itemView);
            layout_content = itemView.findViewById(R.id.layout_content);
            layout_update =  itemView.findViewById(R.id.layout_update);
        }
    }

    /**
     * Adapts carousel page clicks to gotoBanner, appending the position the carousel reports to
     * the anchor "banner_top_".
     */
    private OnItemObjectClickListener<Banner> mOnBannerClickListener = new OnItemObjectClickListener<Banner>() {
        @Override
        public void onItemClick(Banner item, int position) {
          gotoBanner(item,"banner_top_" + position );
        }
    };

    /**
     * Passes the banner's two JSON extras, the source "find", the anchor and the id as text to
     * MessageControlTool.controlBannerTurn, which does the navigation. It then logs an analytics
     * event keyed by a string resource, with the banner type and id. The id is turned into text
     * with + "", so any id type works as a map value.
     */
    private void gotoBanner(final Banner banner, String anchor) {
        String type = banner.getType();
        JSONObject extra = banner.getExtra();
        JSONObject extra_item = banner.getExtra_item();

        MessageControlTool.controlBannerTurn(context, extra, extra_item, "find", anchor, banner.getId() + "");

        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("banner_id", banner.getId() + "");
        analyse(context.getString(R.string.analyse_banner), map);
    }

    /**
     * Public wrapper that sends a named analytics event with its key-value map through
     * MobclickAgent.
     */
    public void analyse(String msg, Map<String, String> map) {
        MobclickAgent.onEvent(context, msg, map);
    }

    /**
     * Wraps recommended tags into centred rows, with at most three rows in layout_content. The
     * first row is added before the loop, so an empty tag list still leaves one empty row. Each
     * tag is measured unconstrained to get its natural width. It goes into the current row if it
     * fits within the screen width minus 15 dp; otherwise it starts a new row, if fewer than three
     * rows exist.
     */
    private void disPoseTagView(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof TagViewHolder){
            final TagViewHolder tVh = (TagViewHolder)holder;

            List<MySub> mySubs = data.get(position).getRecommendTags();

            LinearLayout contentLayout = new LinearLayout(context);
            tVh.layout_content.removeAllViews();
            tVh.layout_content.addView(contentLayout);
            int tempWidth = 0;

            // Example at 3x density (max width 1080 - 45 = 1035): widths 400, 400 and 300 fill row
            // one to 800, then 300 overflows and starts row two at 300. Once three rows exist, an
            // overflowing tag is not added at all. A later, narrower tag that still fits is
            // appended to row three, because tempWidth is not reset.
            for (int i = 0; i < mySubs.size(); i++) {
                final MySub item = mySubs.get(i);
                View view = inflater.inflate(R.layout.item_recommend_tag_child, null);
                TextView tvName = (TextView) view.findViewById(R.id.tv_name);

                // Tags with an empty name are skipped entirely: they are not measured, added or
                // given a listener.
                if(!TextUtils.isEmpty(item.getName())){
                    tvName.setText(item.getName());
                    int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    view.measure(w, h);
                    int width = view.getMeasuredWidth();

                    int maxWidth = (int)(DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(15));

                    // wrap tags into new rows, at most three rows
                    if(tempWidth + width > maxWidth){
                        if(tVh.layout_content.getChildCount() < 3){
                            contentLayout = new LinearLayout(context);
                            contentLayout.addView(view);
                            tempWidth = 0 + width;
                            tVh.layout_content.addView(contentLayout);
                        }
                    }else {
                        contentLayout.addView(view);
                        tempWidth += width;
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startRelateSubscriptionActivity(item);
                        }
                    });
                   // Centres whichever row is current after this tag, which is either the row the
                   // tag joined or a newly started one.
                   contentLayout.setGravity(Gravity.CENTER);
                }
            }
            tVh.layout_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, RecentActivity.class).putExtra("type", "update"));
                }
            });
        }
    }

    /**
     * The subscription type decides which id and title extras the tag page receives. For example,
     * "all_member" sends the name, a space and a string resource as the title, plus originId. An
     * unknown type sends only sbid and type. getSub_type() is expected to be non-null, because
     * equals is called on it.
     */
    private void startRelateSubscriptionActivity(MySub relation) {
        Intent intent = new Intent(context, TagHomePageActivity.class);
        if (relation.getSub_type().equals("cp")) {
            intent.putExtra("cpId", relation.getCpid());
            intent.putExtra("title", relation.getName());
        } else if (relation.getSub_type().equals("role")) {
            intent.putExtra("sex", relation.getSex());
            intent.putExtra("title", relation.getName());
            intent.putExtra("roleId", relation.getRoid());
            intent.putExtra("where", "SubscriptionBoxActivity");
            intent.putStringArrayListExtra("subDetail", relation.getSub_detail());
        } else if (relation.getSub_type().equals("origin")) {
            intent.putExtra("title", relation.getName());
            intent.putExtra("originId", relation.getOid());
        } else if (relation.getSub_type().equals("all_member")) {
            intent.putExtra("title", relation.getName() + " " + context.getString(R.string.allpeople));
            intent.putExtra("originId", relation.getOid());
        } else if (relation.getSub_type().equals("crossover")) {
            intent.putExtra("title", relation.getName() + " Crossover");
            intent.putExtra("originId", relation.getOid());
        } else if (relation.getSub_type().equals("hint")) {
            intent.putExtra("title", relation.getName());
            intent.putExtra("hintId", relation.getHid());
        } else if (relation.getSub_type().equals("tag")) {
            intent.putExtra("title", relation.getName());
            intent.putStringArrayListExtra("material_type", relation.getSub_detail());
            intent.putExtra("tId", relation.getTid());
        }
        // sbid and the raw type are added for every subscription type, after the type-specific
        // extras.
        intent.putExtra("sbid", relation.getSbid());
        intent.putExtra("type", relation.getSub_type());
        context.startActivity(intent);
    }
}
