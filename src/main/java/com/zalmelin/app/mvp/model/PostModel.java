/*
 * Loads posts, saves a post's text and uploads its images. The usual order is savePost with title,
 * text and tag, then saveImages with the post id that savePost published. Both steps report
 * progress and outcome as integer codes on updateStatus, and the saved status bean goes to
 * postStatusMutableLiveData. All writes use setValue, so the callbacks must arrive on the main
 * thread.
 */
package com.zalmelin.app.mvp.model;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.zalmelin.app.bean.TopicBean;
import com.zalmelin.app.api.CommunityService;
import com.zalmelin.app.bean.PostBean;
import com.zalmelin.app.bean.PostStatusBean;
import com.zalmelin.app.mvp.viewmodel.BaseViewModel;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostModel extends BaseViewModel {
    public MutableLiveData<PostBean> postInfoLiveData = new MutableLiveData<>();
    public MutableLiveData<PostStatusBean> postStatusMutableLiveData = new MutableLiveData<>();
    /**
     * Codes: 0 saving text, 1 text saved, 2 text save failed, 3 text save failed with code -1000,
     * 4 uploading images, 5 images saved. 6 and 7 are the same two failure cases for images.
     */
    public MutableLiveData<Integer> updateStatus = new MutableLiveData<>();

    public PostModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Shows loading before the request, and both outcomes hide it again. Only success updates
     * postInfoLiveData.
     */
    public void getPostInfo(int postId){
        showLoading();
        RxHelper.doPost(  RetrofitManager.create(CommunityService.class).getPostInfo(postId), true,
                new RxResponseCallBack<PostBean>() {
            @Override
            public void onSuccess(PostBean postBean) {
                postInfoLiveData.setValue(postBean);
                hideLoading();
            }

            @Override
            public void onError(int code, String msg) {
                hideLoading();
            }
        });
    }

    public void savePost(String title, String text, Integer tag){
        updateStatus.setValue(0);
        RxHelper.doPost( RetrofitManager.create(CommunityService.class).savePost(title,text,tag),true,
                new RxResponseCallBack<PostStatusBean>() {
            @Override
            public void onSuccess(PostStatusBean bean) {
                updateStatus.setValue(1);
                // Status 1 is set even when the body is null or has no positive postId. Only a
                // positive id publishes the bean, which is what a caller needs before calling
                // saveImages.
                if(bean!=null && bean.getPostId()>0){

                    postStatusMutableLiveData.setValue(bean);
                }

            }

            @Override
            public void onError(int code, String msg) {
                // Code -1000 is reported separately as 3, and the early return keeps it from being
                // overwritten with 2.
                if(code==-1000){
                    updateStatus.setValue(3); return;
                }
                updateStatus.setValue(2);

            }
        });
    }

    public void saveImages(Integer postId, List<String > imagesList){
        updateStatus.setValue(4);
        // The file list is converted before the request is built, so filesToMultipartBody runs on
        // the calling thread. An empty list passes null parts.
        RxHelper.doPost( RetrofitManager.create(CommunityService.class).saveImages(postId,filesToMultipartBody(imagesList)),true
                ,new RxResponseCallBack<TopicBean>() {
            @Override
            public void onSuccess(TopicBean bean) {
                updateStatus.setValue(5);
            }

            @Override
            public void onError(int code, String msg) {
                if(code==-1000){
                    updateStatus.setValue(6); return;
                }
                updateStatus.setValue(7);

            }
        });
    }

    /**
     * Wraps each path as a form part named files, with filenames "1", "2", ... in list order and
     * type image/jpeg for every file; for example, two paths yield parts with filenames "1" and
     * "2". The list must not be null, and an empty list returns null rather than an empty list.
     */
    public static List<MultipartBody.Part> filesToMultipartBody(List<String > imagesList) {
        if( imagesList.size() == 0){
            return null;
        }

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        int size=1;
        for (String path : imagesList){
            File file = new File(path);

            RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
            builder.addFormDataPart("files",(size++)+"", requestBody);
        }
        return builder.build().parts();
    }


}
