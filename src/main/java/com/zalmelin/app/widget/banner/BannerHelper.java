/*
 * Connects a fragment that also implements IBannerView to banner display. showBannerView first
 * gives the host's auto-slide view this helper's item click listener, then passes the banner list
 * to the host to render.
 */
package com.zalmelin.app.widget.banner;

import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.base.BaseHelper;
import com.zalmelin.app.model.BannerBean;
import com.zalmelin.app.widget.autoslideview.CstAutoSlideBaseView;

import java.util.List;

/**
 * 公告
 */

public class BannerHelper<T extends BaseFragment & IBannerView> extends BaseHelper implements BannerType {
    /**
     * Kept with both bound types, so the same object serves as the BaseHelper owner and as the
     * banner view.
     */
    private T host;

    public BannerHelper(T app) {
        super(app);
        host = app;
    }

    public void requestBanner() {

    }

    private CstAutoSlideBaseView.OnItemClickListener onItemClickListener = new CstAutoSlideBaseView.OnItemClickListener() {
        @Override
        public void onClickItem(int pos, Object value) {
            if(value!=null && value instanceof BannerBean) {
                BannerBean banner = (BannerBean) value;
            }
        }
    };

    public void showBannerView(List<BannerBean> bannerList) {
        // A host with no slide view is skipped here, but it still receives the list below.
        if (host.getSideBaseView() != null) {
            host.getSideBaseView().setOnItemClickListener(onItemClickListener);
        }
        host.showBannerView(bannerList);
    }

}
