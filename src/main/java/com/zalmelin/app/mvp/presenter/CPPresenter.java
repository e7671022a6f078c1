/*
 * Runs a paged book listing whose page is chosen by an intent "type". getIntentData reads the
 * extras, and initData then registers observers for the header, the list and the loading flag
 * before loading the first page. Header and content requests send only coopid, the page index and
 * SORT_TYPE, so getIntentData must run before initData.
 */
package com.zalmelin.app.mvp.presenter;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.bean.CpInfoBean;
import com.zalmelin.app.mvp.BasePresenter;
import com.zalmelin.app.mvp.contract.CPContract;
import com.zalmelin.app.mvp.model.CPViewModel;
import com.zalmelin.app.net.env.UrlAddress;

import java.util.ArrayList;
import java.util.List;

public class CPPresenter extends BasePresenter<CPContract.CPView, CPViewModel> {

    /**
     * Used both as this constant and as a "type" value, for which coopid becomes typeId.
     */
    public static final String PRODUCE_TYPE = "PRODUCE_TYPE";

    private String cpId, originId, roleId, tId, hintId, typeId;
    private String title;
    private String type;
    public String coopid = "";
    /**
     * 1-based page number; refreshData resets it and loadMoreContent increments it.
     */
    private int index = 1;

    private ArrayList<String> subType;

    /**
     * Sent as the sort value of each content request; changes take effect from the next request.
     */
    public String SORT_TYPE = "update";

    /**
     * The intent must carry "type", or equals() throws. Each type fills its own id and typeId.
     * "hint" also sets originId, and unknown types fall back to originId. The page's requests
     * carry coopid, which is read whatever the type, as CommonIntent.startCP always sends it.
     */
    public void getIntentData(Intent intent){
        title = intent.getStringExtra("title");
        type = intent.getStringExtra("type");
        coopid = intent.getStringExtra("coopid");
        if (type.equals("role")) {
            subType = intent.getStringArrayListExtra("subDetail");
            roleId = intent.getStringExtra("roleId");
            typeId = roleId;
        } else if (type.equals("cp")) {
            cpId = intent.getStringExtra("cpId");
            typeId = cpId;
        } else if (type.equals("origin")) {
            originId = intent.getStringExtra("originId");
            typeId = originId;
        } else if (type.equals("hint")) {
            hintId = intent.getStringExtra("hintId");
            typeId = originId = hintId;
        } else if (type.equals("tag")) {
            tId = intent.getStringExtra("tId");
            typeId = tId;
        } else if (type.equals(PRODUCE_TYPE)) {
            coopid = intent.getStringExtra("coopid");
            typeId = coopid;
        } else {
            originId = intent.getStringExtra("originId");
            typeId = originId;
        }
    }

    public void initData(){
        mViewModel.getCpInfoBeanMutableLiveData().observe(mView, new Observer<CpInfoBean>() {
            @Override
            public void onChanged(@Nullable CpInfoBean cpinfoBean) {
                // A null header is ignored, so the existing header stays in place.
                if (cpinfoBean != null) {
                    mView.initHeaderView(cpinfoBean);
                }
            }
        });

        mViewModel.getMutableLiveData().observe(mView, new Observer<List<BookItem>>() {
            @Override
            public void onChanged(@Nullable List<BookItem> mList) {
                mView.refreshList(mList);
            }
        });

        mViewModel.getIsLoad().observe(mView, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isLoad) {
                // Any value, true or false, ends the refresh or load-more indicator.
                mView.finishRefreshLoadMore();
            }
        });

        refreshData();
    }

    public void loadMoreContent(){
        // The index is incremented before the request, so the second call asks for page "2".
        index++;
        getCpContent();
    }

    public void refreshData(){
        index = 1;
        // A refresh reloads the header together with page 1.
        getCpHeader();
        getCpContent();
    }

    public void getCpContent() {
        mViewModel.getCpContent(UrlAddress.getTagSortDataForCpCoop(), coopid, String.valueOf(index), SORT_TYPE,
                null,null,null);
    }

    public void getCpHeader(){
        mViewModel.getCpHeader(UrlAddress.getCpInfo(), coopid);
    }
}
