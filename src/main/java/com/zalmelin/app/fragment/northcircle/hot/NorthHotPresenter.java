/*
 * Pages through the hot list with a cursor. Each call posts lastBid, publishes the returned list
 * through the view model's LiveData rather than through the view, and then advances lastBid from
 * the page's last item. The loading indicator is shown only while no cursor exists yet, that is,
 * for the first page. Errors go to showFaild, and onNext returns the view to normal and hides the
 * indicator.
 */
package com.zalmelin.app.fragment.northcircle.hot;

import android.text.TextUtils;

import com.zalmelin.app.bean.base.TData;
import com.zalmelin.app.bean.north.CustomHotBean;
import com.zalmelin.app.bean.north.NorthPondHotList;
import com.zalmelin.app.mvp.BasePresenter;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;

import java.util.List;

import io.reactivex.Observable;

public class NorthHotPresenter extends BasePresenter<NorthHotContract.View, NorthHotViewModel> implements NorthHotContract.Presenter {
    /**
     * Bid of the last item of the previous page. If that item yields no bid, the value is left
     * unchanged and the next call asks for the same position again.
     */
    private String lastBid;

    @Override
    public void getHotCostomList() {
        if (TextUtils.isEmpty(lastBid)) {
            if (mView != null)
                mView.showLoading();
        }

        NorthCircleService service = RetrofitManager.create(NorthCircleService.class);
        Observable<TData<CustomHotBean>> observable = service.getHotCostomList(lastBid + "");
        RxHelper.doPost(observable, new RxResponseCallBack<CustomHotBean>() {
            @Override
            public void onSuccess(CustomHotBean response) {
                if (response != null) {
                    // Posted even when the list is null or empty, so observers of getHotList
                    // always receive the latest reply.
                    mViewModel.getHotList().postValue(response.getPondHotList());
                    List<NorthPondHotList> list = response.getPondHotList();
                    if (list != null && !list.isEmpty()) {
                        NorthPondHotList northPondHotList = list.get(list.size() - 1);
                        if (northPondHotList != null) {
                            // Type 1 items take the bid from the liked book's info, and type 2
                            // items take it from the mark body. Items of any other type leave the
                            // cursor unchanged.
                            if (northPondHotList.getHotType() == 1) {
                                if (northPondHotList.getLikeBody() != null && northPondHotList.getLikeBody().getBookInfo() != null) {
                                    lastBid = northPondHotList.getLikeBody().getBookInfo().getBid();
                                }
                            } else if (northPondHotList.getHotType() == 2) {
                                if (northPondHotList.getMarkBody() != null) {
                                    lastBid = northPondHotList.getMarkBody().getBid();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (mView != null) {
                    mView.showFaild(msg);
                }
            }

            @Override
            public void onNext(boolean result) {
                if (mView != null) {
                    mView.setViewNormal();
                    mView.hideLoading();
                }
            }
        });
    }
}
