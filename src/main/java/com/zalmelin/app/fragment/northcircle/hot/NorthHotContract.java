/*
 * MVP contract for the hot list: the presenter exposes a single fetch call, and the view can
 * receive a list and be returned to its normal state.
 */
package com.zalmelin.app.fragment.northcircle.hot;

import com.zalmelin.app.bean.north.NorthPondHotList;
import com.zalmelin.app.mvp.BaseContract;

import java.util.List;

public interface NorthHotContract {
    interface Presenter extends BaseContract.BasePresenter<NorthHotContract.View> {
        void getHotCostomList();
    }

    interface View extends BaseContract.BaseView {
        void setHotCostomList(List<NorthPondHotList> list);
        void setViewNormal();
    }
}
