/*
 * Feeds the RecyclerView of a tag home page. Row 0 is a header describing the tag, role, pairing
 * or producer, and rows 1..n show the books in dataList through NewBookCellItemView. One trailing
 * row is either an empty-state filler or an end-of-list block. The hosting TagHomePageActivity
 * supplies the id, type, header data and producer info through tagId, setTagType, setHeadData and
 * setCpInfo; these must be in place before the header row binds, because binding reads fType and
 * item. Follow taps in the header go through MySubscriptionApi, a shield check and result screens,
 * and each success updates sbid, isSub and the button style, then asks the activity to refresh.
 */
package com.zalmelin.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.RoleSubActivity;
import com.zalmelin.app.activity.SelectSubscriptionActivity;
import com.zalmelin.app.activity.TagHomePageActivity;
import com.zalmelin.app.activity.TagSubActivity;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.bean.CpInfoBean;
import com.zalmelin.app.data.api.MySubscriptionApi;
import com.zalmelin.app.data.api.ShieldApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.OriginBook;
import com.zalmelin.app.data.model.Role;
import com.zalmelin.app.data.model.subscription.MySub;
import com.zalmelin.app.data.tool.JsonParser;
import com.zalmelin.app.interfac.IShieldCheckCallBack;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.CommonIntent;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.StringUtil;
import com.zalmelin.app.view.item.NewBookCellItemView;
import com.zalmelin.app.write.widget.expand_view.StickyRecyclerHeadersAdapter;
import com.engine.library.common.tools.CommonTools;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签主页
 */
public class TagHomePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements StickyRecyclerHeadersAdapter<TagHomePageAdapter.BookTagHomeHeaderViewHolder> {
    /**
     * View-type codes: TYPE_HEADER for row 0, ITEM for book rows, FOOTER for the empty-state
     * filler at row 1 when dataList is empty, and BOTTOM for the last row when it is not.
     */
    private static final int ITEM_VIEW_TYPE_ITEM = 1;
    private static final int ITEM_VIEW_TYPE_FOOTER = 2;
    private static final int ITEM_VIEW_TYPE_BOTTOM = 3;
    public static final int TYPE_HEADER = 0;
    /**
     * Assigned by FootViewHolder's constructor from the footer layout, so it stays null until the
     * first empty-state footer is created; onBindViewHolder skips the filler while it is null.
     */
    public LinearLayout view_no_data;
    private Context context;

    private View viewHeader;
    private View viewStickyHeader;
    private List<BookItem> dataList;
    private LayoutInflater inflater;
    private RecyclerView mRecyclerView;

    /**
     * The same object as context, cast once; it supplies SORT_TYPE for the book cells.
     */
    TagHomePageActivity relateA;
    /**
     * Subscription id that the unfollow request sends; it is taken from the header item in
     * setHeadData and replaced by the server's value after a successful follow.
     */
    private String sbid = null;
    /**
     * Follow state exposed through isSub(); it is set from the item's subscribe flag and flipped
     * by the follow and unfollow callbacks.
     */
    private boolean isSub = false;
    /**
     * Line count of the full description, captured in setHeadView; tapping the collapsed text only
     * expands it when this exceeds 3.
     */
    private float descViewLineCount = 0;//描述信息行数
    /**
     * Header row height recorded on each header bind; it stays 0 if the row has not been laid out
     * yet.
     */
    private int adapterHeadHeight = 0;
    /**
     * Book name that marks a placeholder entry; a list made only of such an entry hides the sticky
     * sort bar.
     */
    public static final String HAS_NO_DATA = "HAS_NO_DATA";
    /**
     * Height of the first book cell that reports a non-zero height.
     */
    private int cellHeight=0;//BookVerticalViewHolder高度
    long time = 0L;

    /**
     * The context must be a TagHomePageActivity: it is cast here and again in the bind and click
     * code, so any other context fails with a ClassCastException.
     */
    public TagHomePageAdapter(List<BookItem> dataList, Context context, RecyclerView mRecyclerView) {
        this.dataList = dataList;
        this.context = context;
        this.mRecyclerView = mRecyclerView;
        this.inflater = LayoutInflater.from(context);
        relateA=(TagHomePageActivity)context;
        mySubscriptionApi=new MySubscriptionApi();
    }

    /**
     * Tag id and type used for follow requests. fType also selects the header layout branch and
     * must be non-null before the header row binds, since it is compared with equals directly.
     */
    private String fId;
    private String fType;

    public void tagId(String fId) {
        this.fId = fId;
    }

    public void setTagType(String fType) {
        this.fType = fType;
    }

    /**
     * Stored into title, which is declared with the header fields further down.
     */
    public void tagName(String title) {
        this.title = title;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Book rows get a NewBookCellItemView built in code rather than inflated, so
        // BookVerticalViewHolder can cast itemView back to it. Footer and bottom rows share one
        // layout and differ only in their holder class and bind logic.
        if (viewType == TYPE_HEADER) {
            viewHeader = inflater.inflate(R.layout.view_tag_home_header_old, parent, false);
            return new BookTagHomeHViewHolder(viewHeader);
        } else if (ITEM_VIEW_TYPE_ITEM == viewType) {
           NewBookCellItemView itemView = new NewBookCellItemView(context);
             return new BookVerticalViewHolder(itemView);

        } else if (ITEM_VIEW_TYPE_BOTTOM == viewType) {
            View itemView = inflater.inflate(R.layout.item_subscription_footer, parent, false);
            return new BottomViewHolder(itemView);
        } else {
            View itemView = inflater.inflate(R.layout.item_subscription_footer, parent, false);
            return new FootViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The two trailing row types return early, so they skip the skin pass at the end of this
        // method and apply the skin themselves where needed.
        if (holder instanceof FootViewHolder) {
            if (view_no_data == null) {
                return;
            }
            view_no_data.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view_no_data.getLayoutParams();
            // Stretches the empty-state filler over the screen minus the status bar and an 89dp
            // band. For example, a 1920px screen with a 72px status bar at density 3 (89dp =
            // 267px) gives 1581px.
            int navigationBarHeight = (int) (DisplayUtil.getScreenHeight() - CommonTools.getStatusbarHeight(context)
                    - DisplayUtil.dpToPx(89));
            layoutParams.height = navigationBarHeight;
            view_no_data.setLayoutParams(layoutParams);
            SkinManager.with(holder.itemView).applySkin(true);
            return;
        } else if (holder instanceof BottomViewHolder) {
           BottomViewHolder bottomViewHolder= (BottomViewHolder) holder;
           TagHomePageActivity tagHomePageActivity=(TagHomePageActivity)context;
           // hasMoreData on the activity decides the bottom row: it stays hidden while more pages
           // can load, and otherwise it shows a 105dp end-of-list block.
           if(tagHomePageActivity.hasMoreData){
               //还有更多数据
               bottomViewHolder.view_bottom.setVisibility(View.GONE);
           }else{
               //没有更多数据了
               LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomViewHolder.view_bottom.getLayoutParams();
               layoutParams.height = (int)DisplayUtil.dpToPx(105);
               bottomViewHolder.view_bottom.setLayoutParams(layoutParams);
               bottomViewHolder.view_bottom.setVisibility(View.VISIBLE);
               SkinManager.with(holder.itemView).applySkin(true);
           }
            return;
        }

        if (getItemViewType(position) == TYPE_HEADER) {
            final  BookTagHomeHViewHolder viewHolder1 = (BookTagHomeHViewHolder) holder;
            // Producer pages have no related tags, so only setHeadView runs and item is not
            // needed.
            if (fType.equals("PRODUCE_TYPE")) {
                viewHolder1.relate_tag_layout.setVisibility(View.GONE);
                viewHolder1.line1.setVisibility(View.GONE);
                viewHolder1.rl_dependent_tags.setVisibility(View.GONE);
                setHeadView(viewHolder1);
            } else {
                // 根据标签获取到的数据
                if (item == null) {
                    // Without header data from setHeadData, the header is left unbound and the
                    // final skin pass is skipped.
                    return;
                }
                // The button style is set from the item's subscribe flag before the head content
                // and the click listener; setSubButtenStyle also hides the button for audited
                // items.
                setSubButtenStyle(viewHolder1, item.getSubscribe());
                setHeadView(viewHolder1);
                subBtnOnClick(viewHolder1);
                // Related tags appear only when itemOther holds at least one entry.
                if (itemOther != null && itemOther.size() > 0 && fType != null) {
                    // Pairing pages keep the related-tag entry hidden, so addBookTag gets 0 as the
                    // right margin for the last tag.
                    if (fType.equals("cp")) {
                        viewHolder1.relate_tag_layout.setVisibility(View.GONE);
                        addBookTag(viewHolder1, 0);
                    } else {
                        // Other types show the related-tag entry and wait for its layout; its
                        // measured width then becomes the right margin of the last related tag.
                        viewHolder1.relate_tag_layout.setVisibility(View.VISIBLE);
                        //设置文本标签的右侧的边距
                        viewHolder1.relate_tag_layout.getViewTreeObserver().addOnGlobalLayoutListener(
                                new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        // The listener is removed first so the callback runs once
                                        // for this bind instead of on every later layout pass.
                                        viewHolder1.relate_tag_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                        int width = viewHolder1.relate_tag_layout.getMeasuredWidth();
                                        addBookTag(viewHolder1, width);
                                    }
                                });
                    }

                    viewHolder1.line1.setVisibility(View.VISIBLE);
                    viewHolder1.rl_dependent_tags.setVisibility(View.VISIBLE);
                } else {
                    viewHolder1.relate_tag_layout.setVisibility(View.GONE);
                    viewHolder1.line1.setVisibility(View.GONE);
                    viewHolder1.rl_dependent_tags.setVisibility(View.GONE);
                }
            }
        } else {
            // Every row that is not the header, footer or bottom is a book row.
            updateHolderData((BookVerticalViewHolder) holder, position);
        }
        SkinManager.with(holder.itemView).applySkin(true);
    }

    /**
     * Gives the attention area a fixed 85dp height and lets the name and count labels size to
     * their text.
     */
    private void resizeHeaderView(BookTagHomeHViewHolder viewHolder) {
        RelativeLayout.LayoutParams layoutParams1= (RelativeLayout.LayoutParams) viewHolder.rl_attention.getLayoutParams();
        layoutParams1.height = (int) DisplayUtil.dpToPx(85);
        viewHolder.rl_attention.setLayoutParams(layoutParams1);
        LinearLayout.LayoutParams layoutParams2= (LinearLayout.LayoutParams) viewHolder.tv_tag_name.getLayoutParams();
        LinearLayout.LayoutParams layoutParams3= (LinearLayout.LayoutParams) viewHolder.tv_tag_cp.getLayoutParams();
        layoutParams2.width=ViewGroup.LayoutParams.WRAP_CONTENT;
        viewHolder.tv_tag_name.setLayoutParams(layoutParams2);
        layoutParams3.width=ViewGroup.LayoutParams.WRAP_CONTENT;
        viewHolder.tv_tag_cp.setLayoutParams(layoutParams3);
    }

    private CpInfoBean cpInfoBean;

    public void setCpInfo(CpInfoBean cpInfoBean) {
        this.cpInfoBean = cpInfoBean;
    }

    /**
     * Book rows are offset by one because row 0 is the header, so row p shows dataList[p-1]; the
     * size check keeps that index in range.
     */
    private void updateHolderData(final BookVerticalViewHolder holder, final int position) {
        //刷新数据之前把排序类型设置上去
        holder.view.setTag(relateA.SORT_TYPE);
        if(dataList.size() > position - 1){
            // getHeight returns 0 before the first layout, so the capture repeats on later binds
            // until a cell reports a real height.
            if(cellHeight<=0){
                cellHeight=holder.view.getHeight();
                LogUtils.e("RENJIE","cellHeight:"+cellHeight);
            }
            //数据刷新设置tag
            holder.view.setTag("home_tag");
            // Replaces the sort-type tag set above with "home_tag" before initData runs; the
            // sort-type tag remains only when the row has no backing item.
            holder.view.initData(dataList.get(position - 1),mRecyclerView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        LogUtils.d("taghome", "taghome-->" + position+"---"+getItemCount());
        // With 3 books the count is 5: row 0 is the header, rows 1 to 3 are books and row 4 is the
        // bottom block. With no books the count is 2: the header, then the empty-state footer at
        // row 1.
        if (position == 0) {
            return TYPE_HEADER;
        }
        if (position == 1 && dataList.size() == 0) {
            return ITEM_VIEW_TYPE_FOOTER;
        }
        if (position == getItemCount() - 1 && dataList.size() > 0) {
            return ITEM_VIEW_TYPE_BOTTOM;
        }
        return ITEM_VIEW_TYPE_ITEM;
    }

    @Override
    public BookTagHomeHeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // The sticky filter view is inflated and skinned once and then reused; each call wraps
        // that same view in a new holder.
        if (viewStickyHeader == null) {
            viewStickyHeader = inflater.inflate(R.layout.view_tag_home_header_filter, parent, false);
            SkinManager.with(viewStickyHeader).applySkin(true);
        }
        return new BookTagHomeHeaderViewHolder(viewStickyHeader);
    }

    @Override
    public void onBindHeaderViewHolder(BookTagHomeHeaderViewHolder holder, int position) {
        // A list of exactly one entry whose book name is HAS_NO_DATA is the no-data placeholder,
        // and the sort controls are hidden for it.
        if (dataList != null && dataList.size() == 1) {
            Book book = dataList.get(0).getBookInfo();
            if (book != null && book.getName().equals(HAS_NO_DATA)) {
                holder.rl_sort.setVisibility(View.GONE);
                return;
            }
        }
        holder.rl_sort.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // Both branches add one header and one trailing row: empty data yields a header and a
        // footer, and n books yield n+2 rows.
        if (dataList.size() == 0) {
            return 2;
        } else {
            return dataList.size() + 2;
        }
    }

    /**
     * Holder for the sticky filter bar; only the sort row is looked up.
     */
    public class BookTagHomeHeaderViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rl_sort;


        public BookTagHomeHeaderViewHolder(View itemView) {
            super(itemView);
            rl_sort = (LinearLayout) itemView.findViewById(R.id.rl_sort);
        }
    }

    /**
     * Looks up all header widgets once, so setHeadView, setSubButtenStyle and addBookTag can bind
     * them on each header bind.
     */
    public class BookTagHomeHViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rl_attention;
        private TextView tagName;
        private CircleImageView icon_left, icon_right, icon_role;
        private RelativeLayout images;
        private LinearLayout ll_subed_tag;
        RelativeLayout subscribe_btn;
        TextView tv_cancel_sub;
        TextView subscribe_tv;
        ImageView sub_image;
        private TextView tv_tag_name;
        private TextView tv_tag_cp;
        private LinearLayout ll_dependent_tags;
        private TextView tag_desc;
        private TextView tag_desc_all;
        private ImageView tag_desc_icon;
        private View line1;
        private RelativeLayout rl_dependent_tags;
        private LinearLayout relate_tag_layout;
        private RelativeLayout layout_header;

        public BookTagHomeHViewHolder(View itemView) {
            super(itemView);
            rl_attention = (RelativeLayout) itemView.findViewById(R.id.rl_attention);
            images = (RelativeLayout) itemView.findViewById(R.id.images);
            tagName = (TextView) itemView.findViewById(R.id.tv_subed_tag_name);
            icon_left = (CircleImageView) itemView.findViewById(R.id.icon_left);
            icon_right = (CircleImageView) itemView.findViewById(R.id.icon_right);
            icon_role = (CircleImageView) itemView.findViewById(R.id.icon_role);
            ll_subed_tag = (LinearLayout) itemView.findViewById(R.id.ll_subed_tag);
            subscribe_btn = (RelativeLayout) itemView.findViewById(R.id.subscribe_btn);
            tv_cancel_sub = (TextView) itemView.findViewById(R.id.tv_cancel_sub);
            subscribe_tv = (TextView) itemView.findViewById(R.id.subscribe_tv);
            sub_image = (ImageView) itemView.findViewById(R.id.sub_image);
            tv_tag_name = (TextView) itemView.findViewById(R.id.tv_tag_name);
            tv_tag_cp = (TextView) itemView.findViewById(R.id.tv_tag_cp);
            ll_dependent_tags = (LinearLayout) itemView.findViewById(R.id.ll_dependent_tags);
            tag_desc = (TextView) itemView.findViewById(R.id.tag_desc);
            tag_desc_all = (TextView) itemView.findViewById(R.id.tag_desc_all);
            tag_desc_icon=(ImageView) itemView.findViewById(R.id.tag_desc_icon);
            relate_tag_layout = (LinearLayout) itemView.findViewById(R.id.relate_tag_layout);
            layout_header = (RelativeLayout) itemView.findViewById(R.id.layout_header);
            line1 = itemView.findViewById(R.id.line1);
            rl_dependent_tags = (RelativeLayout) itemView.findViewById(R.id.rl_dependent_tags);
        }
    }


    /**
     * data keeps the Role picked in the role follow flow until subscribeOrigin uses it; item and
     * itemOther hold the header entry and the related tags from setHeadData.
     */
    private Role data;
    private String title;
    private MySub item;
    private List<MySub> itemOther;
    MySubscriptionApi mySubscriptionApi;

    /**
     * Binds icon, name, counts and description for three kinds of page: "cp" shows the two role
     * avatars from item, "PRODUCE_TYPE" shows the producer from cpInfoBean, and any other type
     * shows the item's own icon. An image URL that fails the validity check falls back to the
     * default avatar without calling Picasso.
     */
    private void setHeadView(final BookTagHomeHViewHolder viewHolder) {
        if (fType == null||TextUtils.isEmpty(fType))
            return;
        if (fType.equals("cp")) {
            // A missing top or bottom role leaves that avatar's previous image in place, although
            // the avatar is still made visible below.
            if (item.getTop_role() != null) {
                if(AppUtils.isImageUrlValid(item.getTop_role().getIcon())){
                    Picasso.with(context).load(item.getTop_role().getIcon())
                            .error(R.mipmap.default_grey_small_avater)
                            .into(viewHolder.icon_left);
                }else {
                    viewHolder.icon_left.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.default_grey_small_avater));
                }
            }
            if (item.getBot_role() != null) {
                if(AppUtils.isImageUrlValid(item.getBot_role().getIcon())){
                    Picasso.with(context).load(item.getBot_role().getIcon())
                            .error(R.mipmap.default_grey_small_avater)
                            .into(viewHolder.icon_right);
                }else {
                    viewHolder.icon_right.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.default_grey_small_avater));
                }
            }
            viewHolder.icon_left.setVisibility(View.VISIBLE);
            viewHolder.icon_right.setVisibility(View.VISIBLE);
            viewHolder.icon_role.setVisibility(View.GONE);
        } else if (fType.equals("PRODUCE_TYPE")) {
            viewHolder.icon_left.setVisibility(View.GONE);
            viewHolder.icon_right.setVisibility(View.GONE);
            viewHolder.icon_role.setVisibility(View.VISIBLE);
            viewHolder.subscribe_btn.setVisibility(View.GONE);
            viewHolder.tv_tag_cp.setVisibility(View.VISIBLE);
            if (cpInfoBean != null) {
                if(AppUtils.isImageUrlValid(cpInfoBean.getImg())){
                    Picasso.with(context).load(cpInfoBean.getImg())
                            .placeholder(R.mipmap.default_grey_small_avater)
                            .error(R.mipmap.default_grey_small_avater)
                            .into(viewHolder.icon_role);
                }else {
                    viewHolder.icon_role.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.default_grey_small_avater));
                }
            }
        } else {
            if (item == null)
                return;
            if(AppUtils.isImageUrlValid(item.getIcon())){
                Picasso.with(context).load(item.getIcon())
                        .error(R.mipmap.default_grey_small_avater)
                        .into(viewHolder.icon_role);
            }else {
                viewHolder.icon_role.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.default_grey_small_avater));
            }
            viewHolder.icon_left.setVisibility(View.GONE);
            viewHolder.icon_right.setVisibility(View.GONE);
            viewHolder.icon_role.setVisibility(View.VISIBLE);
        }

        if (fType.equals("PRODUCE_TYPE")) {
            // Without producer info, the method stops before the name, description and click
            // listeners are bound, and adapterHeadHeight is not updated.
            if (cpInfoBean == null)
                return;
            viewHolder.tv_tag_name.setText(cpInfoBean.getName());
        } else {
            viewHolder.tv_tag_name.setText(item.getName());
        }
        String description;
        if (fType.equals("PRODUCE_TYPE")) {
            description = cpInfoBean.getDescription();
            viewHolder.tv_tag_cp.setVisibility(View.GONE);
        } else {
            viewHolder.tv_tag_cp.setVisibility(View.VISIBLE);
            description = item.getDescription();
            // The count line is hidden when both fans and books are 0. Otherwise both are shown
            // through getNum; for example, 12345 fans and 87 books read "1.2" plus the
            // ten-thousand unit, "关注 87篇文".
            if(item.getFans()==0&&item.getBooks()==0){
                viewHolder.tv_tag_cp.setVisibility(View.GONE);
            }else {
                viewHolder.tv_tag_cp.setVisibility(View.VISIBLE);
                viewHolder.tv_tag_cp.setText(getNum(item.getFans()) + "关注 " + getNum(item.getBooks()) + "篇文");
            }
        }
        viewHolder.tag_desc.setText(description);
        viewHolder.tag_desc_all.setText(description);
        // Both views receive the same text. The full view's line count is stored for the tap
        // handler, then the full view is hidden and the collapsed view stays on screen.
        descViewLineCount = viewHolder.tag_desc_all.getLineCount();
        viewHolder.tag_desc_all.setVisibility(View.GONE);
        viewHolder.tag_desc.setVisibility(View.VISIBLE);
        // Width of the whole text laid out as one line; the posted task divides it by the view
        // width after layout to estimate how many lines it needs.
        final float textWidth = viewHolder.tag_desc.getPaint().measureText(StringUtil.parseEmpty(description));
        viewHolder.tag_desc.post(new Runnable() {
            @Override
            public void run() {
                int measuredWidth = viewHolder.tag_desc.getWidth();
                LogUtils.d("v----->" + textWidth);
                LogUtils.d("measuredWidth----->" + measuredWidth);
                // For example, 1000px of text in a 300px view gives 3.33, more than three lines,
                // so the expand icon is shown; 900px gives exactly 3.0 and no icon.
                float line = textWidth / measuredWidth;
                LogUtils.d("line----->" + line);
                if (line > 3) {
                    viewHolder.tag_desc_icon.setVisibility(View.VISIBLE);
                    viewHolder.tag_desc_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewHolder.tag_desc.setVisibility(View.GONE);
                            viewHolder.tag_desc_icon.setVisibility(View.GONE);
                            viewHolder.tag_desc_all.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
        // Tapping the collapsed text expands it only when the full view reported more than 3
        // lines.
        viewHolder.tag_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (descViewLineCount <= 3) {
                    return;
                }
                viewHolder.tag_desc.setVisibility(View.GONE);
                viewHolder.tag_desc_icon.setVisibility(View.GONE);
                viewHolder.tag_desc_all.setVisibility(View.VISIBLE);
            }
        });
        // Tapping the full text collapses it again and brings back the expand icon.
        viewHolder.tag_desc_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.tag_desc.setVisibility(View.VISIBLE);
                viewHolder.tag_desc_all.setVisibility(View.GONE);
                viewHolder.tag_desc_icon.setVisibility(View.VISIBLE);
            }
        });
        viewHolder.relate_tag_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关联标签点击事件
                StatisticsUtil.onEvent(context,"booktag_relevanttags_alltags","标签库-在标签主页点击相关标签，查看所有相关连标签");
                // For plain tags, only ntype values 1 to 7 open the graded tag list, and other
                // values do nothing. Every other type opens the selection screen for the item's
                // origin, built from its oid, origin icon and origin name.
                if(fType.equals("tag")){
                    int ntype=item.getNtype();
                    if(ntype>=1&&ntype<=7){
                        JumpUtils.toGradeTagListActivity((Activity) context,ntype);
                    }
                }else {
                    OriginBook book = new OriginBook();
                    book.setId(item.getOid());
                    book.setIcon(item.getOrigin_icon());
                    book.setName(item.getOrigin_name());
                    Intent intent = new Intent(context, SelectSubscriptionActivity.class);
                    intent.putExtra("key_intent_obj", book);
                    context.startActivity(intent);
                }
            }
        });

        // Read during bind, so it is 0 until the header has been laid out; it is exposed through
        // getAdapterHeadHeight.
        adapterHeadHeight=viewHolder.itemView.getHeight();
        viewHolder.layout_header.setVisibility(View.VISIBLE);
    }

    /**
     * Counts of 10000 or more become one decimal plus the ten-thousand unit string, so 15000 gives
     * "1.5" and 123456 gives "12.3". Smaller counts get thousands grouping, so 9999 gives "9,999";
     * both use the default locale's format.
     */
    private String getNum(int num) {
        if (num >= 10000) {
            return String.format("%.1f", num / 10000f) + context.getString(R.string.bookdetail_tenthousand);
        } else {
            return new DecimalFormat("#,##0").format(num);
        }
    }

    /**
     * A null item is ignored and the previous header data stays. Otherwise sbid and isSub are
     * derived from the item, and follow state is true only for the subscribe value "1".
     */
    public void setHeadData(MySub item, List<MySub> itemOther) {
        if (item == null) {
            return;
        }
        this.item = item;
        sbid = item.getSbid();
        isSub = (item.getSubscribe()).equals("1");
        this.itemOther = itemOther;
    }

    public boolean isSub() {
        return isSub;
    }

    /**
     * Holder remembered by the showSubscribeDialog overloads, so the later resultTagData and
     * subscribeOrigin calls can restyle that button.
     */
    private BookTagHomeHViewHolder viewHolder;

    /**
     * The click reads follow state from the visible cancel label: if the label is shown, the
     * subscription is deleted; otherwise a follow starts.
     */
    private void subBtnOnClick(final BookTagHomeHViewHolder viewHolder) {
        if (viewHolder == null) {
            return;
        }
        viewHolder.subscribe_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.tv_cancel_sub.getVisibility() == View.VISIBLE) {
                    StatisticsUtil.onEvent(context,"booktag_follow_cancel","标签库-在标签主页对标签取消关注");
                    // 取消订阅
                    deleteMySubData(viewHolder);
                } else {
                    // 订阅
                    StatisticsUtil.onEvent(context,"booktag_follow","标签库-在标签主页对标签进行关注");
                    // Roles go through a shield check and the role result screen before
                    // subscribing; other types subscribe at once with an empty scope string.
                    if (fType.equals("role")) {
                        Role role = new Role();
                        role.setId(item.getRoid());
                        role.setName(item.getName());
                        role.setSex(item.getSex());
                        role.setIcon(item.getIcon());
                        isCanSubscribe(viewHolder,role);
                    } else {
                        mySubscriptionApi.requestSubscribe(fId, fType, "", new MyOnDataRequestLister(viewHolder));
                    }
                    if (TagHomePageActivity.title != null) {
                        TagHomePageActivity.title.contains("全部");
                    }
                }


            }
        });

    }


    /**
     * Stores the holder and role for subscribeOrigin, then opens RoleSubActivity for a result;
     * nothing opens unless the context is a TagHomePageActivity.
     */
    private void showSubscribeDialog(BookTagHomeHViewHolder viewHolder, Role role) {
        this.viewHolder = viewHolder;
        this.data = role;
        Intent intent = new Intent(context, RoleSubActivity.class);
        intent.putExtra("role", role);
        if (context instanceof TagHomePageActivity) {
            ((TagHomePageActivity) context).startActivityForResult(intent, TagHomePageActivity.REQUSET);
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * Tag counterpart: stores the holder and opens TagSubActivity for a result, passing the tag
     * name.
     */
    private void showSubscribeDialog(BookTagHomeHViewHolder viewHolder) {
        this.viewHolder = viewHolder;
        Intent intent = new Intent(context, TagSubActivity.class);
        intent.putExtra("name", item.getName());
        if (context instanceof TagHomePageActivity) {
            ((TagHomePageActivity) context).startActivityForResult(intent, TagSubActivity.REQUEST_CODE_TAG_SUB);
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * Subscribes the role stored by showSubscribeDialog with the given ids; data is dereferenced,
     * so the role flow must have run first.
     */
    public void resultData(ArrayList<String> list) {
        subscribeOrigin(list);
    }

    /**
     * Sends a follow with scope "A" when isAll is true and "O" otherwise, using the holder stored
     * by showSubscribeDialog.
     */
    public void resultTagData(boolean isAll) {
        mySubscriptionApi.requestSubscribe(fId, fType, isAll ? "A" : "O", new MyOnDataRequestLister(viewHolder));
    }

    /**
     * Shared callback for follow requests; it keeps the holder whose button it restyles.
     */
    public class MyOnDataRequestLister implements OnDataRequestListener<String> {

        BookTagHomeHViewHolder viewHolder;

        public MyOnDataRequestLister(BookTagHomeHViewHolder viewHolder) {
            this.viewHolder = viewHolder;
            // Creating the listener switches the button to the unfollowed style before the request
            // completes; a success then sets the followed style.
            setSubButtenStyle(viewHolder, null);
        }


        @Override
        public void onRequestDataSuccess(String response) {
            CommonTools.showToast(context, R.string.notice_subscribe_favorite_role_success, true);
            if (context instanceof TagHomePageActivity) {
                ((TagHomePageActivity) context).refresh();
            }
            // The new sbid is stored here, because deleteMySubData sends it on the next unfollow.
            getSbid(response);
            setSubButtenStyle(viewHolder, "1");
            isSub = true;
        }

        @Override
        public void onRequestDataFailed(int errorCode, String errorMessage) {
            // On failure, the server message is shown and the button keeps the unfollowed style
            // set in the constructor.
            CommonTools.showToast(context, errorMessage, false);
        }

        @Override
        public void done() {

        }
    }

    /**
     * Reads data.sbid from the response, passing null as the parser's default; a JSONException
     * leaves sbid unchanged.
     */
    private void getSbid(String response) {
        try {
            JSONObject jobJson = new JSONObject(response);
            JSONObject jobData = JsonParser.getJsonObjectBykey(jobJson, "data");
            sbid = JsonParser.getStringValueByKey(jobData, "sbid", null);
            LogUtil.d("zhou", "sbid:" + sbid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Role follow: sends the stored role's id together with the chosen ids. On failure only a log
     * line is written, and the button keeps its current style.
     */
    private void subscribeOrigin(ArrayList<String> aids) {
        mySubscriptionApi.requestSubscribeRole(data.getId(), "role", aids, new OnDataRequestListener<String>() {
            @Override
            public void onRequestDataSuccess(String response) {
                CommonTools.showToast(context, R.string.notice_subscribe_favorite_role_success, true);
                getSbid(response);
                setSubButtenStyle(viewHolder, "1");
                isSub = true;
                if (context instanceof TagHomePageActivity) {
                    ((TagHomePageActivity) context).refresh();
                }
            }

            @Override
            public void onRequestDataFailed(int errorCode, String errorMessage) {
                LogUtil.d("zhou", "errormsg:" + errorMessage);
            }

            @Override
            public void done() {

            }
        });
    }

    /**
     * Sends the stored sbid; the request is skipped only when sbid is null and a holder was
     * passed.
     */
    private void deleteMySubData(final BookTagHomeHViewHolder viewHolder) {
        if (sbid == null && viewHolder != null) {
            return;
        }
        mySubscriptionApi.requestDeleteSubscription(sbid, new OnDataRequestListener<String>() {
            @Override
            public void onRequestDataSuccess(String data) {
                LogUtil.d("zhou", "取消订阅成功");
                // On success, the button returns to the follow style, isSub becomes false and the
                // activity reloads.
                setSubButtenStyle(viewHolder, null);
                isSub = false;
                if (context instanceof TagHomePageActivity) {
                    ((TagHomePageActivity) context).refresh();
                }
            }

            @Override
            public void onRequestDataFailed(int errorCode, String errorMessage) {
                CommonTools.showToast(context, errorMessage, false);
            }

            @Override
            public void done() {

            }
        });
    }

    /**
     * A null subscribe value, as passed after an unfollow or when a follow request starts, selects
     * the follow style; only "1" selects the followed style. Items with audit "1" have the button
     * hidden, and nothing in this method shows it again.
     */
    private void setSubButtenStyle(BookTagHomeHViewHolder viewHolder, String subscribe) {
        if (item == null) {
            return;
        }
        if(item.getAudit()!=null&&item.getAudit().equals("1")){
            viewHolder.subscribe_btn.setVisibility(View.GONE);
        }
        if (subscribe != null && subscribe.equals("1")) {
            SkinManager.with(viewHolder.subscribe_btn)
                    .addViewAttrs("background", R.drawable.shape_tab_round_radius_bg_transparent_gray).applySkin(true);
            viewHolder.tv_cancel_sub.setVisibility(View.VISIBLE);
            viewHolder.subscribe_tv.setVisibility(View.GONE);
            viewHolder.sub_image.setVisibility(View.GONE);
        } else {
            SkinManager.with(viewHolder.subscribe_btn)
                    .addViewAttrs("background", R.drawable.shape_tab_round_radius_bg_transparent).applySkin(true);
            viewHolder.tv_cancel_sub.setVisibility(View.GONE);
            viewHolder.subscribe_tv.setVisibility(View.VISIBLE);
            viewHolder.sub_image.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the related-tag row from itemOther. Earlier children are removed, null or nameless
     * entries are skipped, the first entry gets an extra 12dp left margin and the last entry gets
     * width as its right margin.
     */
    private void addBookTag(BookTagHomeHViewHolder viewHolder, int width) {
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        if (itemOther == null){
            return;
        }
        // A one-element list whose only entry is null or unnamed returns before the row is
        // cleared, so the previous children stay in place.
        if (itemOther.size() == 1){
            if(itemOther.get(0) == null || itemOther.get(0).getName() == null){
                return;

            }
        }
        viewHolder.ll_dependent_tags.removeAllViews();
        for (int i = 0; i < itemOther.size(); i++) {
            final MySub tagBean = itemOther.get(i);
            if (tagBean == null || TextUtils.isEmpty(tagBean.getName())){
                continue;
            }
            View view = inflater.inflate(R.layout.item_recommend_tag_child, null);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            LinearLayout layout_content = (LinearLayout) view.findViewById(R.id.layout_content);

            tv_name.setText(tagBean.getName());
            tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击相关标签进入标签详情
                    StatisticsUtil.onEvent(context,"booktag_relevanttags_onetag","标签主页-点击任意一个相关标签");
                    CommonIntent.startRelateSubscriptionForMySub(context, tagBean);
                }
            });

            if (i == 0) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout_content.getLayoutParams();
                layoutParams.leftMargin = layoutParams.leftMargin + (int) DisplayUtil.dpToPx(12);
                layout_content.setLayoutParams(layoutParams);
            }
            // width is 0 for pairing pages and the measured width of the related-tag entry
            // otherwise.
            if (i == itemOther.size() - 1) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout_content.getLayoutParams();
                layoutParams.rightMargin = width;
                layout_content.setLayoutParams(layoutParams);
            }
            viewHolder.ll_dependent_tags.addView(view);
        }
        SkinManager.with(viewHolder.ll_dependent_tags).applySkin(true);
    }

    /**
     * Wraps the NewBookCellItemView created in onCreateViewHolder; the cast relies on that.
     */
    public class BookVerticalViewHolder extends RecyclerView.ViewHolder {
        NewBookCellItemView view;

        public BookVerticalViewHolder(View itemView) {
            super(itemView);
            this.view =(NewBookCellItemView) itemView;
        }
    }

    /**
     * Writes its footer container into the adapter's view_no_data field, so the most recently
     * created footer is the one the bind code adjusts.
     */
    public class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(View itemView) {
            super(itemView);
            view_no_data = (LinearLayout) itemView.findViewById(R.id.layout_buttom);
        }
    }

    /**
     * Holds the end-of-list container from the shared footer layout.
     */
    public class BottomViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout view_bottom;
        public BottomViewHolder(View itemView) {
            super(itemView);
            view_bottom= (LinearLayout) itemView.findViewById(R.id.layout_buttom);
        }
    }

    public int getAdapterHeadHeight() {
        return adapterHeadHeight;
    }

    /**
     * Asks ShieldApi about the role and opens the role result screen only when the callback
     * reports noShielding.
     */
    public void isCanSubscribe(final BookTagHomeHViewHolder viewHolder, final Role data){
        ShieldApi shieldRoleSex=new ShieldApi();

        shieldRoleSex.requestShieldRoleSex(data.getId(), new IShieldCheckCallBack() {
            @Override
            public void noShielding() {
                showSubscribeDialog(viewHolder,data);
            }
        });
    }

    /**
     * Row 0 returns null, so the header row gets no sticky header; every other row shares the id
     * "1", so all of them form one group under a single sticky filter bar.
     */
    @Override
    public String getHeaderId(int position) {
        if (position == 0) {
            return null;
        }
        return "1";
    }
}
