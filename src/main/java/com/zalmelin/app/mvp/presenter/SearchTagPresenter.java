package com.zalmelin.app.mvp.presenter;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zalmelin.app.R;
import com.zalmelin.app.api.SearchService;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.bean.AllTag;
import com.zalmelin.app.data.model.subscription.MySub;
import com.zalmelin.app.mvp.BasePresenter;
import com.zalmelin.app.mvp.contract.SearchTagContract;
import com.zalmelin.app.mvp.model.SearchTagViewModel;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;
import com.zalmelin.app.utils.StringUtil;
import com.engine.library.common.tools.CommonTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Searches tags by keyword with paging, checks a role's shield list before offering a subscribe
 * dialog, and subscribes to a tag. Search, state and shield results flow through model LiveData
 * observed in init. subscribeTag skips the model and calls the service itself, showing loading
 * first. requestSubscribe and requestSubscribeRole build subscribe request maps, choosing the id
 * and type keys by category.
 */
public class SearchTagPresenter extends BasePresenter<SearchTagContract.SearchTagView, SearchTagViewModel> implements SearchTagContract.SearchTagPresenter {
    private String key;
    public int page = 1;

    public void init() {
        mViewModel.getTagList().observe(mView, new Observer<List<AllTag>>() {
            @Override
            public void onChanged(@Nullable List<AllTag> data) {
                mView.refreshTag(data);
            }
        });
        mViewModel.getState().observe(mView, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // Any change to the state value, true or false, shows the no-network view, because
                // the value itself is never read.
                mView.showNoNet();
            }
        });
        mViewModel.getRoleShield().observe(mView, new Observer<List<String>>() {
            @Override
            public void onChanged(@Nullable List<String> data) {
                // A null list shows neither the toast nor the dialog. Any element equal to A after
                // parseEmpty shows the toast instead. Otherwise the dialog opens, and an empty
                // list opens it too.
                if (data != null) {
                    boolean shielded = false;
                    for (String string : data) {
                        if (StringUtil.parseEmpty(string).equals("A")) {
                            shielded = true;
                            break;
                        }
                    }
                    if (shielded) {
                        CommonTools.showToast(ZalmelinApplication.getContext(), "已屏蔽无法关注", false);
                    } else {
                        mView.showSubscribeDialog();
                    }
                }
            }
        });
    }

    @Override
    public void getTagListByKey(String key) {
        if (TextUtils.isEmpty(key)) return;
        this.key = key;
        mViewModel.getTagListByKey(key, page);
    }

    @Override
    public void getRoleTagShield(String roleId) {
        mViewModel.getRoleShield(roleId);
    }
    @Override
    public void subscribeTag(Map<String, String> map, int position) {
        mView.showLoading();
        // On success the view shows the subscribe-success string and receives the position it
        // passed in. hideLoading runs only from onNext, and both callbacks touch the view only
        // while mView is non-null.
        RxHelper.doPost(RetrofitManager.create(SearchService.class).subscribeTag(map), true, new RxResponseCallBack<MySub>() {
            @Override
            public void onSuccess(MySub mySub) {
                if (mView != null) {
                    mView.showSuccess(ZalmelinApplication.getInstance().getString(R.string.notice_subscribe_favorite_role_success));
                    mView.subscribeTagSuccess(position);
                }
            }

            @Override
            public void onNext(boolean b) {
                if (mView != null) {
                    mView.hideLoading();
                }
            }
        });
    }
    public void refreshTag() {
        page = 1;
        getTagListByKey(key);
    }

    public void loadMoreTag() {
        // page grows even when no key is stored and getTagListByKey returns early.
        page += 1;
        getTagListByKey(key);
    }

    /**
     * The category picks the id key: cp gives cpid, role gives roid, hint gives hid, tag gives
     * tid, and any other category gives oid with the category as type. For role, type is a
     * one-element JSON array string chosen by top, bottom, bg or anything else; for tag it is the
     * plain A. mCategory must be non-null, and type must be non-null only for role. Example: id 7,
     * category role and type bottom give roid=7 and type=["B"].
     */
    public Map<String, String> requestSubscribe(String id, String mCategory, String type) {
        Map<String, String> map = new HashMap<>();
        if (mCategory.equals("cp")) {
            map.put("cpid", id);
        } else if (mCategory.equals("role")) {
            map.put("roid", id);
            if (type.equals("top")) {
                map.put("type", "[\"T\"]");
            } else if (type.equals("bottom")) {
                map.put("type", "[\"B\"]");
            } else if (type.equals("bg")) {
                map.put("type", "[\"BG\"]");
            } else {
                map.put("type", "[\"A\"]");
            }
        } else if (mCategory.equals("hint")) {
            map.put("hid", id);
        } else if (mCategory.equals("tag")) {
            map.put("tid", id);
            map.put("type", "A");
        } else {
            map.put("type", mCategory);
            if (mCategory.equals("all")) map.put("type", "all");
            map.put("oid", id);
        }
        return map;
    }
    /**
     * Same key choice as requestSubscribe but with no tag branch, so category tag gives type=tag
     * plus oid. For role the whole typeList is serialized by JSONArray, for example a list of x
     * and y becomes ["x","y"].
     */
    public Map<String, String> requestSubscribeRole(String id, String mCategory, ArrayList<String> typeList) {
        Map<String, String> map = new HashMap<>();
        if (mCategory.equals("cp")) {
            map.put("cpid", id);
        } else if (mCategory.equals("role")) {
            map.put("roid", id);
            map.put("type", new JSONArray(typeList).toString());
        } else if (mCategory.equals("hint")) {
            map.put("hid", id);
        } else {
            map.put("type", mCategory);
            if (mCategory.equals("all")) map.put("type", "all");
            map.put("oid", id);
        }
        return map;
    }
}
