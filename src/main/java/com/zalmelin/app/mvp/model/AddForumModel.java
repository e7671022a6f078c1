/*
 * Fetches the user's topic list and the hot topic list, creates a topic, and searches topics
 * through Retrofit services. Each call publishes its result to its own public LiveData, which the
 * view observes. The calls are independent and may run in any order. Only search keeps state
 * between calls: a Disposable that lets a new search cancel the one before it.
 */
package com.zalmelin.app.mvp.model;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.zalmelin.app.api.CommunityService;
import com.zalmelin.app.api.SearchService;
import com.zalmelin.app.bean.NormalTopicList;
import com.zalmelin.app.bean.TopicBean;
import com.zalmelin.app.bean.TopicListBean;
import com.zalmelin.app.mvp.viewmodel.BaseViewModel;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs topic selection. Each request reports into its own LiveData. Errors are swallowed, so
 * observers keep whatever value they last had, except that a failed search posts an empty list.
 */
public class AddForumModel extends BaseViewModel {
    /**
     * Set only when the response holds a non-empty list, so an empty or missing list leaves the
     * previous value in place.
     */
    public MutableLiveData<List<TopicBean>> normalTopicListliveData = new MutableLiveData();
    public MutableLiveData<List<TopicBean>> hotTopicListliveData = new MutableLiveData();
    /**
     * Receives the created topic only when its text is non-null and its id is non-zero. Otherwise
     * observers hear nothing at all.
     */
    public MutableLiveData<TopicBean> topicliveData = new MutableLiveData();
    /**
     * Receives a value on every completed search: the returned list, or an empty list for a null
     * body or an error, so observers can clear stale results.
     */
    public MutableLiveData<List<TopicBean>> searchtopicListliveData = new MutableLiveData();

    public AddForumModel(@NonNull Application application) {
        super(application);
    }


    /**
     * 获取普通话题列表
     */
    public void getNormalTopic() {
        CommunityService service = RetrofitManager.create(CommunityService.class);

        // postValue may be called from any thread and delivers to observers on the main thread. If
        // several posts land before delivery, observers see only the last one.
        RxHelper.doPost(service.getUserTopicList(), true, new RxResponseCallBack<NormalTopicList>() {

            @Override
            public void onSuccess(NormalTopicList bean) {
                if (bean != null && bean.getUserTopicList() != null && bean.getUserTopicList().size() > 0) {
                    normalTopicListliveData.postValue(bean.getUserTopicList());

                }
            }

            @Override
            public void onError(int errorCode, String msg) {

            }
        });
    }

    /**
     * 获取热门话题列表
     */
    public void getHotTopic() {
        CommunityService service = RetrofitManager.create(CommunityService.class);

        RxHelper.doPost(service.getHotTopicList(), true, new RxResponseCallBack<TopicListBean>() {

            @Override
            public void onSuccess(TopicListBean bean) {
                if (bean != null && bean.getFeverTopicList() != null && bean.getFeverTopicList().size() > 0) {
                    hotTopicListliveData.postValue(bean.getFeverTopicList());

                }
            }

            @Override
            public void onError(int errorCode, String msg) {

            }
        });
    }


    public void createTopic(String topic) {
        CommunityService service = RetrofitManager.create(CommunityService.class);

        RxHelper.doPost(service.createTopic(topic), true, new RxResponseCallBack<TopicBean>() {

            @Override
            public void onSuccess(TopicBean bean) {
                // A response that has topic text but a topicId of 0 counts as a failed creation,
                // and nothing is posted.
                if (bean != null && bean.getTopic() != null && bean.getTopicId() != 0) {
                    topicliveData.postValue(bean);

                }
            }

            @Override
            public void onError(int errorCode, String msg) {

            }
        });
    }

    /**
     * Handle of the latest search subscription. It is null until the first searchTopic call.
     */
    Disposable disposable;

    /**
     * 搜索话题
     * @param title
     */
    public void searchTopic(String title){
        // Cancels an earlier search that is still running, so rapid successive calls keep only the
        // subscription for the newest title.
        if(disposable!=null&&!disposable.isDisposed()){
            disposable.dispose();
        }
        SearchService searchService = RetrofitManager.create(SearchService.class);

        // postDisposable returns the subscription handle. The handle is stored so the next
        // searchTopic can cancel it.
        disposable = RxHelper.postDisposable(searchService.searchTopic( title), true, new RxResponseCallBack<List<TopicBean>>() {

            @Override
            public void onSuccess(List<TopicBean>  bean) {
                if (bean != null ) {
                    searchtopicListliveData.postValue(bean);

                } else {
                    searchtopicListliveData.postValue(new ArrayList<>());
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                searchtopicListliveData.postValue(new ArrayList<>());
            }
        });
    }

}
