/*
 * Contract for a banner host: render a list of banners and expose its auto-slide view.
 */
package com.zalmelin.app.widget.banner;

import com.zalmelin.app.model.BannerBean;
import com.zalmelin.app.widget.autoslideview.CstAutoSlideBaseView;

import java.util.List;

public interface IBannerView {

    void showBannerView(List<BannerBean> bannerList);

    CstAutoSlideBaseView getSideBaseView();
}
