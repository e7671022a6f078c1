/*
 * Adapter for a recommendation list whose position 0 is always a header, with each later position
 * p showing the bean at index p - 1 of the data list. The header binds a top image carousel from
 * bannerData, a horizontal strip from bannerData2, and several shortcut entries that log an event
 * and start an activity. The view type of every non-header row comes from the bean's own
 * getType(). Clicks on either banner group log an analytics label and then go through gotoBanner.
 * The setters only swap field references without notifying, so new banner data shows up the next
 * time the header is bound.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.zalmelin.app.bean.RecommendItemBean;
import com.zalmelin.app.data.model.Banner;
import com.zalmelin.app.data.model.RecommendHotWeekBean;
import com.zalmelin.app.interfac.OnItemObjectClickListener;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.MessageControlTool;
import com.zalmelin.app.view.ConvenientBanner;
import com.zalmelin.app.view.item.RecommendItem;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_BANNER = 0;
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_ITEM = 2;
    public static final int TYPE_FOOTER=3;
    private LayoutInflater inflater;
    private List<RecommendItemBean> data;
    private Context context;
    private RecommendHotWeekBean recommendHotWeekBean;
    /**
     * Screen width, used as the carousel width set in BannerViewHolder.
     */
    private float width = DisplayUtil.getScreenWidth();
    /**
     * Carousel height keeps a 343:138 ratio over the width minus 16dp of margin on each side,
     * computed in float. Example: a 1080 px screen at density 3 gives (1080 - 96) / 343 * 138 ≈
     * 395.9, stored into the layout as 395.
     */
    private float height = (width - DensityUtil.dp2px(16 * 2)) / 343 * 138;

    public RecommendAdapter(Context context, List<RecommendItemBean> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A footer and any unknown type both get a BlankViewHolder, so neither is bound later.
        // They differ only in the layout inflated.
        if (viewType == TYPE_BANNER) {
            return new BannerViewHolder(inflater.inflate(R.layout.item_recommend_banner, parent, false));
        } else if (viewType == TYPE_GROUP) {
            return new GroupViewHolder(inflater.inflate(R.layout.fragment_recommend_item_layout, parent, false));
        } else if (viewType == TYPE_ITEM) {
            return new ItemViewHolder(new RecommendItem(context));
        }else if(viewType==TYPE_FOOTER){
            return new BlankViewHolder(inflater.inflate(R.layout.item_activity_bookdetail_footer,parent,false));
        } else {
            return new BlankViewHolder(inflater.inflate(R.layout.item_recommend_blank, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Footer and blank rows have no case here. Only the skin step below touches them.
        switch (getItemViewType(i)) {
            case TYPE_BANNER:
                disPoseBanner(holder, i);
                break;
            case TYPE_GROUP:
                disPoseGroupItem(holder, i);
                break;
            case TYPE_ITEM:
                disPoseBookItem(holder, i);
                break;
        }
        // Runs for every holder, including blank and footer rows, after any data binding.
        SkinManager.getInstance().applySkin(holder.itemView, true);
    }

    private void disPoseBookItem(RecyclerView.ViewHolder holder, int i) {
        // Subtracts 1 because the header occupies adapter position 0 and has no entry in data.
        int index = i - 1;
        RecommendItemBean item = data.get(index);
        // A null bean leaves the recycled view showing whatever it held before.
        if (null == item) {
            return;
        }
        // Guards against a bean type that disagrees with the holder created for it.
        if (!(holder instanceof ItemViewHolder)) {
            return;
        }
        ((ItemViewHolder) holder).item.iniData(item, index);
    }

    private void disPoseGroupItem(RecyclerView.ViewHolder holder, int i) {
        // Same header offset as disPoseBookItem. Name goes to the title view and the remark to the
        // date view.
        int index = i - 1;
        RecommendItemBean item = data.get(index);
        if (null == item) {
            return;
        }
        if (!(holder instanceof GroupViewHolder)) {
            return;
        }
        GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
        groupViewHolder.name.setText(item.getName());
        groupViewHolder.publish_date.setText(item.getRemark());
    }

    /**
     * Both lists start empty, so a header bound before the setters run shows no banners rather
     * than failing.
     */
    private List<Banner> bannerData = new ArrayList<Banner>();
    private List<Banner> bannerData2 = new ArrayList<Banner>();
    private void disPoseBanner(RecyclerView.ViewHolder holder, int i) {
        if (!(holder instanceof BannerViewHolder)) {
            return;
        }
        BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
        //初始化广告轮播器
        bannerViewHolder.convenient_banner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                // Each carousel page gets the shared top-banner click listener and a 16dp value
                // converted to pixels.
                return new NetworkImageHolderView(mOnBannerClickListener, DensityUtil.dp2px(16));
            }
        }, bannerData).setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused});

        bannerViewHolder.ll_tckw.setOnClickListener(new View.OnClickListener() {
			@Override			public void onClick(View view) {				context.startActivity(new Intent(context,SubscriptMaterialActivity.class));			}
		});

        // A fresh strip adapter is built on each header bind over the current bannerData2
        // reference.
        RecyclerAdapter adapter = new RecyclerAdapter(context, bannerData2);
		adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
			@Override
			public void OnItemClick(View view, int position) {
				// Only positions 0–7 log a numbered label. A click further along logs nothing here
				// but still navigates below.
				switch (position) {
					case 0:
						StatisticsUtil.onMobEvent("faxianye_click_sbanner", "sbanner1");
						break;
					case 1:
						StatisticsUtil.onMobEvent("faxianye_click_sbanner", "sbanner2");
						break;
					case 2:
						StatisticsUtil.onMobEvent("faxianye_click_sbanner", "sbanner3");
						break;
					case 3:
						StatisticsUtil.onMobEvent("faxianye_click_sbanner", "sbanner4");
						break;
					case 4:
						StatisticsUtil.onMobEvent("faxianye_click_sbanner", "sbanner5");
						break;
					case 5:
						StatisticsUtil.onMobEvent("faxianye_click_sbanner", "sbanner6");
						break;
					case 6:
						StatisticsUtil.onMobEvent("faxianye_click_sbanner", "sbanner7");
						break;
					case 7:
						StatisticsUtil.onMobEvent("faxianye_click_sbanner", "sbanner8");
						break;
				}
				// The label is 1-based, so a click at position 2 passes "banner_mid_3".
				gotoBanner(bannerData2.get(position), "banner_mid_" + (position + 1));
			}
		});
		bannerViewHolder.recycler_banner.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
		bannerViewHolder.recycler_banner.setAdapter(adapter);

        bannerViewHolder.ll_hdzq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                StatisticsUtil.onEvent("faxianye_click_chart");
				// The click event is always logged, but navigation only happens once
				// setRecommendHotWeekBean has supplied a non-null bean.
				if (null != recommendHotWeekBean) {
					JumpUtils.goRank(context);
				}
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
				Intent intent = new Intent(context,BookListRecommendActivity.class);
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

    /**
     * Holds the header's views. The constructor sizes the carousel once, from the width and height
     * fields.
     */
    private class BannerViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout ll_tckw;
        private LinearLayout ll_hdzq;
        private LinearLayout ll_trbq;
        private LinearLayout ll_booklist;
        private RecyclerView recycler_banner;
        private LinearLayout banner_content;
        private ConvenientBanner convenient_banner;
        private View line;
        private LinearLayout ll_yxcj;


        public BannerViewHolder(View itemView) {
            super(itemView);
            convenient_banner = (ConvenientBanner) itemView.findViewById(R.id.convenient_banner);
			ll_tckw=itemView.findViewById(R.id.ll_tckw);
			ll_hdzq = itemView.findViewById(R.id.ll_hdzq);
			ll_trbq=itemView.findViewById(R.id.ll_trbq);
			ll_booklist=itemView.findViewById(R.id.ll_booklist);
			ll_yxcj=itemView.findViewById(R.id.ll_yxcj);
			recycler_banner=itemView.findViewById(R.id.recycler_banner);
			line=itemView.findViewById(R.id.line);
            //布局及宽高
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) convenient_banner.getLayoutParams();
            layoutParams.width = (int) width;
            layoutParams.height = (int) height;
            convenient_banner.setLayoutParams(layoutParams);

        }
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

    private class BlankViewHolder extends RecyclerView.ViewHolder {
        public BlankViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The row view is created in code as a RecommendItem and kept both as itemView and as the
     * typed field used for binding.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private RecommendItem item;

        public ItemViewHolder(View itemView) {
            super(itemView);
            item = (RecommendItem) itemView;
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the header, so an empty data list still yields one row.
        return data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_BANNER;
        } else {
            // The type comes straight from the bean. A value outside the four constants falls
            // through to the blank layout in onCreateViewHolder.
            return data.get(position - 1).getType();
        }

    }

    /**
     * 设置banner数据
     *
     * @param data2
     */
    public void setBannerData2(List<Banner> data2) {
        // Only stores the reference. Call notifyItemChanged(0) or similar for the strip to rebuild
        // with the new list.
        this.bannerData2 = data2;
    }

    public void setHeaderBannerData(List<Banner> data) {
        // Same as setBannerData2, but for the top carousel. The change takes effect on the
        // header's next bind.
        this.bannerData = data;
    }

    /**
     * Shared by every carousel page. Positions 0–5 log a numbered label, and every position then
     * navigates with a 1-based label.
     */
    private OnItemObjectClickListener<Banner> mOnBannerClickListener = new OnItemObjectClickListener<Banner>() {
        @Override
        public void onItemClick(Banner entry, int position) {
            switch (position) {
                case 0:
                    StatisticsUtil.onMobEvent("faxianye_click_banner", "topbanner1");
                    break;
                case 1:
                    StatisticsUtil.onMobEvent("faxianye_click_banner", "topbanner2");
                    break;
                case 2:
                    StatisticsUtil.onMobEvent("faxianye_click_banner", "topbanner3");
                    break;
                case 3:
                    StatisticsUtil.onMobEvent("faxianye_click_banner", "topbanner4");
                    break;
                case 4:
                    StatisticsUtil.onMobEvent("faxianye_click_banner", "topbanner5");
                    break;
                case 5:
                    StatisticsUtil.onMobEvent("faxianye_click_banner", "topbanner6");
                    break;

            }
            gotoBanner(entry, "banner_top_" + (position + 1));
        }
    };

    public void setRecommendHotWeekBean(RecommendHotWeekBean bean) {
        this.recommendHotWeekBean = bean;
    }

    /**
     * Hands the banner's two JSON extras, the source "find", the position label and the id as a
     * string to MessageControlTool, which performs the jump. It then logs a separate event
     * carrying the banner type and id, with the event name read from string resources.
     */
    private void gotoBanner(Banner banner, String postion) {
        String type = banner.getType();
        JSONObject extra = banner.getExtra();
        JSONObject extra_item = banner.getExtra_item();
        MessageControlTool.controlBannerTurn(context, extra, extra_item, "find", postion, banner.getId() + "");
        //统计友盟banner
        Map<String, String> analyseMapMob = new HashMap<String, String>();
        analyseMapMob.put("type", type);
        analyseMapMob.put("banner_id", banner.getId() + "");
        MobclickAgent.onEvent(context, context.getString(R.string.analyse_banner), analyseMapMob);
    }
}
