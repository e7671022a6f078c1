/*
 * getSubData loads a page of items keyed by a nextPage string. submitTags serializes a chosen list
 * of strings to JSON with Gson and posts it. Both go through one SubGuideModel and report to the
 * fragment only when status is 1.
 */
package com.zalmelin.app.presenter;

import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.base.BasePresenter;
import com.zalmelin.app.interfac.OnSubGuideCallBack;
import com.zalmelin.app.model.SubGuideModel;
import com.google.gson.Gson;

import java.util.ArrayList;

public class SubGuidePresenter<T extends BaseFragment & OnSubGuideCallBack> extends BasePresenter{
    private T view;
    private SubGuideModel model;

    public SubGuidePresenter(T view){
        super(view);
        this.view = view;
        this.model = new SubGuideModel(view);
    }

    public void getSubData(String nextPage){
        model.getSubData(nextPage, new CommonCallbackListener() {
            @Override
            public void callback(int index, int status, Object t) {
                if(status == 1 && t != null){
                    ((OnSubGuideCallBack)view).onRequestListSuccess((ArrayList)t);
                }
            }
        });
    }

    public void submitTags(ArrayList<String> dataList){
        // Gson turns the list into a JSON array, for example ["a","b"] for two entries; an empty
        // list becomes [].
        model.submitTags(new Gson().toJson(dataList), new CommonCallbackListener() {
            @Override
            public void callback(int index, int status, Object t) {
                // A successful submit always reaches the view. A null payload is replaced by the
                // string "0", so onSubmitSuccess never receives null.
                if(status == 1){
                    if(t != null)
                        ((OnSubGuideCallBack)view).onSubmitSuccess((String)t);
                    else
                        ((OnSubGuideCallBack)view).onSubmitSuccess("0");
                }
            }
        });
    }

}
