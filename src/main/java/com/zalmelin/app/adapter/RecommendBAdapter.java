/*
 * Feeds a RecyclerView for a recommendation page. Adapter position 0 is always a banner header,
 * and each later position p shows data entry p-1, so every binder gets position-1. getItemViewType
 * maps each RecommendItemBean either to its stored type or, for TYPE_ITEM entries, to a bookend,
 * serialized or single-chapter card, and onCreateViewHolder builds the matching holder. The header
 * reads bannerData, bannerData2 and recommendHotWeekBean, which the setters replace. Clicks on
 * cards and banners log statistics first, then navigate through JumpUtils, MessageControlTool or
 * plain activity intents.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bookend.activity.BookListRecommendActivity;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.GamesActivity;
import com.zalmelin.app.activity.SubscriptMaterialActivity;
import com.zalmelin.app.activity.TagHomeActivity;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.bean.RecommendItemBean;
import com.zalmelin.app.data.model.Banner;
import com.zalmelin.app.data.model.RecommendHotWeekBean;
import com.zalmelin.app.databinding.RecommendItemBookendBinding;
import com.zalmelin.app.databinding.RecommendItemSerializeBinding;
import com.zalmelin.app.databinding.RecommendItemSingleBinding;
import com.zalmelin.app.interfac.OnItemObjectClickListener;
import com.zalmelin.app.plugin.abtest.AbTestManager;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.MessageControlTool;
import com.zalmelin.app.utils.StringUtil;
import com.zalmelin.app.view.ConvenientBanner;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RecommendBAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_GROUP = 1;

    /**
     * Chosen when an item's fcitype is "3"; its holder shows the book's favname and the item's
     * favBooks count.
     */
    public static final int TYPE_BOOKEND = 6;

    /**
     * Footer entries get a footer layout but are not bound in onBindViewHolder.
     */
    public static final int TYPE_FOOTER = 3;

    /**
     * Never itself returned as a view type: getItemViewType replaces it with TYPE_BOOKEND,
     * TYPE_SERIALIZE or TYPE_SINGLE.
     */
    public static final int TYPE_ITEM = 2;
    public static final int TYPE_SERIALIZE = 4;////连载book
    public static final int TYPE_SINGLE = 5;////单章book
    /**
     * Only position 0 has this type, so the data.get(position - 1) calls elsewhere never index -1.
     */
    public static final int TYPE_BANNER =0;

    private LayoutInflater inflater;
    private List<RecommendItemBean> data;
    private Context context;



    /**
     * Banner size is fixed when the adapter is created. Width is the full screen width, and height
     * is the width less 32dp scaled by 138/343. Example: 1080 px at 3 px per dp gives (1080 - 96)
     * / 343 * 138 ≈ 395.9, cast to 395 in BannerViewHolder.
     */
    private float width = DisplayUtil.getScreenWidth();
    private float height = (width - DensityUtil.dp2px(32))/343 * 138;

    private List<Banner> bannerData = new ArrayList<>();
    private RecommendHotWeekBean recommendHotWeekBean;
    private List<Banner> bannerData2 = new ArrayList<>();

    /**
     * Reference card width: half the screen less half of 45dp, about 473 px on a 1080 px screen at
     * 3 px per dp. The card holders scale cover heights from it, and measureText compares titles
     * against it.
     */
    private float item_width = DisplayUtil.getScreenWidth()/2 - DensityUtil.dp2px(45)/2;

    /**
     * Keeps the caller's list reference, so later changes to that list show after a notify call.
     */
    public RecommendBAdapter(Context context, List<RecommendItemBean> data) {
        this.context = context;
        this.data = data;

        inflater = LayoutInflater.from(this.context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Serialized, single and bookend cards use data-binding layouts, while group rows and the
        // header use findViewById holders. Footer and any unrecognised type get a BlankViewHolder.
        if (viewType==TYPE_BANNER) {
            View view = inflater.inflate(R.layout.item_recommend_banner, parent, false);
            return new BannerViewHolder(view);
        } else if (viewType == TYPE_GROUP) {
            return new GroupViewHolder(inflater.inflate(R.layout.fragment_recommend_item_layout, parent, false));
        }else if (viewType == TYPE_SERIALIZE) {
            RecommendItemSerializeBinding recommendItemSerializeBinding =
                    DataBindingUtil.inflate(inflater,R.layout.recommend_item_serialize,parent,false);
            return new SerializeItemViewHolder(recommendItemSerializeBinding);
        }else if (viewType == TYPE_SINGLE) {
            RecommendItemSingleBinding recommendItemSingleBinding =
                    DataBindingUtil.inflate(inflater,R.layout.recommend_item_single,parent,false);
            return new SingleItemViewHolder(recommendItemSingleBinding);
        }else if (viewType == TYPE_BOOKEND) {
            RecommendItemBookendBinding recommendItemBookendBinding =
                    DataBindingUtil.inflate(inflater,R.layout.recommend_item_bookend,parent,false);
            return new BookendItemViewHolder(recommendItemBookendBinding);

        }else if (viewType == TYPE_FOOTER) {
            return new BlankViewHolder(inflater.inflate(R.layout.item_activity_bookdetail_footer, parent, false));
        } else {
            return new BlankViewHolder(inflater.inflate(R.layout.item_recommend_blank, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Card and group binders get position - 1 to skip the header. Footer and other types fall
        // to default and are not bound.
        switch (getItemViewType(position)) {
            case TYPE_BANNER:
                disPoseBanner(holder, position);
                break;
            case TYPE_SERIALIZE:
                bindSerializeView(holder,position-1);
                break;
            case TYPE_SINGLE:
                bindSingleView(holder,position-1);
                break;
            case TYPE_BOOKEND:
                bindBookendView(holder,position-1);
                break;
            case TYPE_GROUP:
                disPoseGroupItem(holder, position-1);
                break;

            default:
                break;
        }
        // Skin is applied after binding, to every holder including blank ones.
        SkinManager.getInstance().applySkin(holder.itemView,true);
    }

    public void bindSerializeView(final RecyclerView.ViewHolder holder, int position){
        // A null entry or a null book returns before any view of the holder is touched.
        RecommendItemBean item = data.get(position);
        if (item == null) {
            return;
        }
        if (holder instanceof SerializeItemViewHolder) {

            final Book book = item.getBook();
            if (null == book){return;}
            final SerializeItemViewHolder serializeItemViewHolder = (SerializeItemViewHolder) holder;
            // Serialized cards load book.original_cover, while single and bookend cards use
            // getCover().
            Glide.with(context)
                    .load(book.original_cover)
                    .asBitmap()
                    .placeholder(R.drawable.placeholder_white)
                    .into(serializeItemViewHolder.binding.cover);

            serializeItemViewHolder.binding.layoutAuthorLevel.initData(book.getAuthor().getLevel(),null);
            serializeItemViewHolder.binding.title.setText(book.getName());
            String dec = StringUtil.parseEmpty(item.getContent()).replace("\n", "");
            serializeItemViewHolder.binding.summary.setText(dec);


            // A title wider than the card's text space (see measureText) leaves the summary one
            // line; otherwise the summary may take two lines.
            if (measureText(serializeItemViewHolder.binding.title,book.getName())){
                serializeItemViewHolder.binding.summary.setMaxLines(1);

            }else {
                serializeItemViewHolder.binding.summary.setMaxLines(2);
            }
            serializeItemViewHolder.binding.itemUserName.setText(book.getAuthor().getName());
            serializeItemViewHolder.binding.layoutAuthorLevel.initDataHideYear(book.getAuthor().getLevel(),null);
            // Visible only when book status is 1 and set to GONE otherwise, so a recycled holder
            // does not keep the badge.
            serializeItemViewHolder.binding.itemStatus2.setVisibility(book.getStatus()==1?View.VISIBLE:View.GONE);
            setOnclick(serializeItemViewHolder.binding.getRoot(),item);
        }
    }

    /**
     * Same steps as bindSerializeView, but uses getCover() for the image, has no status badge and
     * makes only the year-hiding author level call.
     */
    public void bindSingleView(final RecyclerView.ViewHolder holder,int position){
        RecommendItemBean item = data.get(position);
        if (item == null) {
            return;
        }
        if (holder instanceof SingleItemViewHolder) {

            final Book book = item.getBook();
            if (null == book){return;}
            final SingleItemViewHolder serializeItemViewHolder = (SingleItemViewHolder) holder;
            Glide.with(context)
                    .load(book.getCover())
                    .asBitmap()
                    .placeholder(R.drawable.placeholder_white)
                    .into(serializeItemViewHolder.binding.cover);
            serializeItemViewHolder.binding.layoutAuthorLevel.initDataHideYear(book.getAuthor().getLevel(),null);
            serializeItemViewHolder.binding.title.setText(book.getName());
            String dec = StringUtil.parseEmpty(item.getContent()).replace("\n", "");
            serializeItemViewHolder.binding.summary.setText(dec);


            if (measureText(serializeItemViewHolder.binding.title,book.getName())){
                serializeItemViewHolder.binding.summary.setMaxLines(1);

            }else {
                serializeItemViewHolder.binding.summary.setMaxLines(2);
            }

            serializeItemViewHolder.binding.itemUserName.setText(book.getAuthor().getName());

            setOnclick(serializeItemViewHolder.binding.getRoot(),item);
        }

    }




    /**
     * Measures str with the TextView's own Paint and returns true when its pixel width exceeds
     * item_width less 24dp. Example: item_width 473 px and 24dp = 72 px give a limit of 401 px, so
     * a title measuring 420 px returns true.
     */
    public boolean measureText(TextView textView,String str){
        Paint paint = textView.getPaint();
        float textLength = paint.measureText(str);
        return textLength > (item_width-DensityUtil.dp2px(24));
    }


    /**
     * Besides the null checks, the entry's fcitype must equal "3", the same test getItemViewType
     * used to pick this card type.
     */
    public void bindBookendView(final RecyclerView.ViewHolder holder,int position) {
        RecommendItemBean item = data.get(position);
        if (item == null) {
            return;
        }
        if (!item.getFcitype().equals("3")){
            return;
        }
        if (holder instanceof BookendItemViewHolder) {

            final Book book = item.getBook();
            if (null == book){return;}
            BookendItemViewHolder serializeItemViewHolder = (BookendItemViewHolder) holder;
            Glide.with(context)
                    .load(book.getCover())
                    .asBitmap()
                    .placeholder(R.drawable.placeholder_white)
                    .into(serializeItemViewHolder.binding.cover);
            serializeItemViewHolder.binding.title.setText(book.getFavname());

            // Shows the item's favBooks count followed by a unit character.
            serializeItemViewHolder.binding.num.setText(item.getFavBooks()+"篇");

            setOnclick(serializeItemViewHolder.binding.getRoot(),item);
        }
    }

    /**
     * Sets one click listener per bind, replacing any earlier one on the recycled root; book is
     * read once here and captured for the click.
     */
    public void setOnclick(View root,final RecommendItemBean item){
        final Book book = item.getBook();

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AbTestManager.onEvent("find_cell_group");

                // Index 0 skips all position statistics. Otherwise book entries report their bid
                // with act activity_click_book, and bookend entries report favid with user_fav.
                // Example: index 5 and bid "123" give page android_RecommendActivity_5_123.
                if (item.getIndex() != 0) {
                    boolean isBook = !StringUtil.parseEmpty(item.getFcitype()).equals("3");
                    String curid = isBook? book.getBid() : book.favid;
                    String act = isBook? "activity_click_book" : "user_fav";
                    String page = "android_RecommendActivity_" + item.getIndex() + "_" + curid;
                    StatisticsUtil.getReportPageAction(page, act, curid, item.getIndex() + "", isBook);
                    StatisticsUtil.onMobEvent("faxianye_click_book","book"+item.getIndex());

                    AbTestManager.onEvent("find_cell_index" + item.getIndex());
                }

                //判断类型跳转
                if (!TextUtils.isEmpty(item.getFcitype()) && Integer.valueOf(item.getFcitype()) == 3) {
                    // Bookends are opened by favid, not by bid.
                    JumpUtils.jumpToBookendDetailActivity(context, book.favid);
                }else if (book.getBook_type() == 1) {
                    //连载
                    StatisticsUtil.onEvent("faxianye_total_serial");
                    // Mode 1 passes no chapter id; the single-chapter branch below uses mode 2
                    // with getCid().
                    JumpUtils.gotoBookDetail(context, 1, book.getBid(), null);
                } else {
                    //单章
                    StatisticsUtil.onEvent("faxianye_total_spiece");
                    JumpUtils.gotoBookDetail(context, 2, book.getBid(), book.getCid());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // One extra position for the banner header, so an empty data list still shows the header.
        return data.size()+1;
    }


    @Override
    public int getItemViewType(int position) {
        if (position==0)return TYPE_BANNER;
        // For TYPE_ITEM entries, fcitype "3" is checked before book_type. book_type 1 gives a
        // serialized card and any other book_type a single card. Other entries keep their stored
        // type, for example TYPE_GROUP or TYPE_FOOTER.
        if (data.get(position-1).getType() == TYPE_ITEM) {
            RecommendItemBean bean = data.get(position-1);
            if (!TextUtils.isEmpty(bean.getFcitype()) && Integer.valueOf(bean.getFcitype()) == 3){
                return TYPE_BOOKEND;
            }else if (bean.getBook().getBook_type() == 1){
                return TYPE_SERIALIZE;
            }else {
                return TYPE_SINGLE;
            }

        }else {
            return data.get(position-1).getType();
        }
    }


    private void disPoseGroupItem(RecyclerView.ViewHolder holder, int position) {
        final RecommendItemBean item = data.get(position);
        if (item == null) {
            return;
        }
        if (!(holder instanceof GroupViewHolder)) {
            return;
        }
        final GroupViewHolder groupViewHolder = (GroupViewHolder) holder;


        groupViewHolder.name.setText(item.getName());
        // INVISIBLE hides the date but keeps its space in the layout.
        groupViewHolder.publish_date.setVisibility(View.INVISIBLE);
    }

    /**
     * Rebuilt on every bind of position 0. Pages come from the current bannerData, a new
     * RecyclerAdapter wraps the current bannerData2, and all header click listeners are set again;
     * setter changes reach the screen this way.
     */
    private void disPoseBanner(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof BannerViewHolder)) {
            return;
        }
        final BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;

        bannerViewHolder.convenient_banner.setPages(
                new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        // Every page holder shares mOnBannerClickListener and gets 16dp, converted
                        // to pixels, as its second argument.
                        return new NetworkImageHolderView(mOnBannerClickListener, DensityUtil.dp2px(16));
                    }
                }, bannerData)
                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused});

        bannerViewHolder.ll_tckw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, SubscriptMaterialActivity.class));
            }
        });

        RecyclerAdapter adapter = new RecyclerAdapter(context,bannerData2);
        adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                // Positions 0 to 7 log sbanner1 to sbanner8. A later position logs no Mob event
                // but still navigates with pos banner_mid_(position+1).
                switch (position){
                    case 0:
                        StatisticsUtil.onMobEvent("faxianye_click_sbanner","sbanner1");
                        break;
                    case 1:
                        StatisticsUtil.onMobEvent("faxianye_click_sbanner","sbanner2");
                        break;
                    case 2:
                        StatisticsUtil.onMobEvent("faxianye_click_sbanner","sbanner3");
                        break;
                    case 3:
                        StatisticsUtil.onMobEvent("faxianye_click_sbanner","sbanner4");
                        break;
                    case 4:
                        StatisticsUtil.onMobEvent("faxianye_click_sbanner","sbanner5");
                        break;
                    case 5:
                        StatisticsUtil.onMobEvent("faxianye_click_sbanner","sbanner6");
                        break;
                    case 6:
                        StatisticsUtil.onMobEvent("faxianye_click_sbanner","sbanner7");
                        break;
                    case 7:
                        StatisticsUtil.onMobEvent("faxianye_click_sbanner","sbanner8");
                        break;
                }
                gotoBanner(bannerData2.get(position),"banner_mid_"+(position+1));

            }
        });
        bannerViewHolder.recycler_banner.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false));
        bannerViewHolder.recycler_banner.setAdapter(adapter);

        bannerViewHolder.ll_hdzq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsUtil.onEvent("faxianye_click_chart");
                // The click is always logged, but the rank page opens only after
                // setRecommendHotWeekBean has supplied a non-null bean.
                if (null!=recommendHotWeekBean)
                JumpUtils.goRank(context);
            }
        });



        bannerViewHolder.ll_trbq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsUtil.onEvent("faxianye_click_tag");
                Intent intent = new Intent(context, TagHomeActivity.class);
                context.startActivity(intent);
            }
        });

        bannerViewHolder.ll_booklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsUtil.onEvent("faxianye_click_collection");
                Intent intent = new Intent(context, BookListRecommendActivity.class);
                context.startActivity(intent);
            }
        });
        bannerViewHolder.ll_yxcj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsUtil.onEvent("faxianye_click_game");
                Intent intent = new Intent(context, GamesActivity.class);
                context.startActivity(intent);

            }
        });
    }

    private class GroupViewHolder extends RecyclerView.ViewHolder {

        private TextView name;

        private TextView publish_date;

        public GroupViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            publish_date = (TextView) itemView.findViewById(R.id.publish_date);
        }
    }

    /**
     * Holder for footer and unrecognised types; onBindViewHolder only applies the skin to it.
     */
    private class BlankViewHolder extends RecyclerView.ViewHolder {

        public BlankViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class SerializeItemViewHolder extends RecyclerView.ViewHolder {

        RecommendItemSerializeBinding binding;

        public SerializeItemViewHolder(RecommendItemSerializeBinding b) {
            super(b.getRoot());
            this.binding = b;
            ViewGroup.LayoutParams lp = binding.cover.getLayoutParams();
            // Cover height is 246/164 (1.5) of item_width; for example, 473 px gives 709 px.
            lp.height = (int) (item_width*246/164.0f);
            binding.cover.setLayoutParams(lp);
        }

    }

    private class SingleItemViewHolder extends RecyclerView.ViewHolder {

        RecommendItemSingleBinding binding;

        public SingleItemViewHolder(RecommendItemSingleBinding b) {
            super(b.getRoot());
            this.binding = b;
            ViewGroup.LayoutParams lp = binding.cover.getLayoutParams();
            // Square cover: height equals item_width.
            lp.height = (int) item_width;
            binding.cover.setLayoutParams(lp);
        }

    }

    private class BookendItemViewHolder extends RecyclerView.ViewHolder {

        RecommendItemBookendBinding binding;

        public BookendItemViewHolder(RecommendItemBookendBinding b) {
            super(b.getRoot());
            this.binding = b;
            ViewGroup.LayoutParams lp = binding.cover.getLayoutParams();
            // Cover height is 110/164 of item_width; for example, 473 px gives 317 px.
            lp.height = (int) (item_width*110/164.0f);
            binding.cover.setLayoutParams(lp);
        }

    }


    private class BannerViewHolder extends RecyclerView.ViewHolder {

        private ConvenientBanner convenient_banner;
        private LinearLayout banner_content;
        private LinearLayout ll_tckw;
        private LinearLayout ll_trbq;
        private LinearLayout ll_booklist;
        private LinearLayout ll_hdzq;
        private LinearLayout ll_yxcj;
        private RecyclerView recycler_banner;
        private View line;

        public BannerViewHolder(View itemView) {
            super(itemView);
            convenient_banner = (ConvenientBanner) itemView.findViewById(R.id.convenient_banner);
            ll_tckw = (LinearLayout) itemView.findViewById(R.id.ll_tckw);
            ll_trbq = (LinearLayout) itemView.findViewById(R.id.ll_trbq);
            ll_booklist = (LinearLayout) itemView.findViewById(R.id.ll_booklist);
            ll_hdzq = (LinearLayout) itemView.findViewById(R.id.ll_hdzq);
            ll_yxcj = (LinearLayout) itemView.findViewById(R.id.ll_yxcj);
            recycler_banner = (RecyclerView) itemView.findViewById(R.id.recycler_banner);
            line = itemView.findViewById(R.id.line);

            // The cast requires the banner's parent in item_recommend_banner to be a
            // RelativeLayout. Width and height come from the adapter fields set at construction.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) convenient_banner.getLayoutParams();
            layoutParams.width = (int) width;
            layoutParams.height = (int) height;
            convenient_banner.setLayoutParams(layoutParams);
        }
    }

    /**
     * Replaces the list reference without notifying, so the new banners appear only when position
     * 0 is next bound.
     */
    public void setHeaderBannerData(List<Banner> bannerData){
        this.bannerData = bannerData;
    }

    /**
     * Also not notified; the middle strip picks up this list when the header is next bound.
     */
    public void setBannerData2(List<Banner> bannerData2) {
        this.bannerData2 = bannerData2;
    }

    /**
     * Read only by the header's rank click, which checks it for null.
     */
    public void setRecommendHotWeekBean(RecommendHotWeekBean recommendHotWeekBean){
        this.recommendHotWeekBean = recommendHotWeekBean;
    }
    /**
     * Top banner clicks: positions 0 to 5 log topbanner1 to topbanner6, and a later position only
     * navigates. pos is banner_top_(position+1), so the first banner gives banner_top_1.
     */
    private OnItemObjectClickListener<Banner> mOnBannerClickListener = new OnItemObjectClickListener<Banner>() {
        @Override
        public void onItemClick(Banner banner, int position) {
            switch (position){
                case 0:
                    StatisticsUtil.onMobEvent("faxianye_click_banner","topbanner1");
                    break;
                case 1:

                    StatisticsUtil.onMobEvent("faxianye_click_banner","topbanner2");
                    break;
                case 2:
                    StatisticsUtil.onMobEvent("faxianye_click_banner","topbanner3");
                    break;
                case 3:
                    StatisticsUtil.onMobEvent("faxianye_click_banner","topbanner4");
                    break;
                case 4:
                    StatisticsUtil.onMobEvent("faxianye_click_banner","topbanner5");
                    break;
                case 5:
                    StatisticsUtil.onMobEvent("faxianye_click_banner","topbanner6");
                    break;
            }
            gotoBanner(banner,"banner_top_"+(position+1));
        }
    };

    /**
     * Hands the banner's extra and extra_item JSON to MessageControlTool with source "find" to
     * open the target. It then sends an Umeng event, named by R.string.analyse_banner, with the
     * banner type and id.
     */
    private void gotoBanner(Banner bannerItem,String pos){
        String type = bannerItem.getType();
        JSONObject exMap = bannerItem.getExtra();
        JSONObject items = bannerItem.getExtra_item();
        MessageControlTool.controlBannerTurn(context, exMap, items,"find",pos,""+bannerItem.getId());
        Map<String, String> bannerMap = new HashMap<>();
        bannerMap.put("type", type);
        bannerMap.put("banner_id",""+bannerItem.getId());
        MobclickAgent.onEvent(context,context.getString(R.string.analyse_banner),bannerMap);
    }
}
