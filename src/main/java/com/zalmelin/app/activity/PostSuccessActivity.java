/*
 * Shown after a post is submitted, reporting whether it passed content and image audit. initView
 * reads a PostStatusBean from the "result" extra and picks the success or failure layout. It then
 * requests the full post, which share needs, and the share reward details, and posts a PostUpdate
 * event for the post id. A sticky ShareContent event supplies the share text. The back key and the
 * two close buttons have ActivityManager finish the post creation and topic screens.
 */
package com.zalmelin.app.activity;

import android.databinding.DataBindingUtil;
import android.view.View;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.base.MvpBaseActivity;
import com.zalmelin.app.api.CommunityService;
import com.zalmelin.app.bean.PostBean;
import com.zalmelin.app.bean.PostStatusBean;
import com.zalmelin.app.bean.TopicBean;
import com.zalmelin.app.data.api.ShareApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.AddFishInfo;
import com.zalmelin.app.databinding.ActivityPostSuccesssBinding;
import com.zalmelin.app.event.PostUpdate;
import com.zalmelin.app.event.ShareContent;
import com.zalmelin.app.interfac.OnShareCompleteListener;
import com.zalmelin.app.mvp.BasePresenter;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;
import com.zalmelin.app.utils.ActivityManager;
import com.zalmelin.app.utils.share.ShareManager;
import com.zalmelin.app.utils.share.ShareModel;
import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子成功和失败的页面
 */
public class PostSuccessActivity extends MvpBaseActivity<BasePresenter>  implements View.OnClickListener{

    ActivityPostSuccesssBinding binding;

    private PostStatusBean statusBean;
    private PostBean postBean;
    private String shareContent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_successs;
    }

    @Override
    protected void initView() {
        // Binds to the view returned by getContentView, so binding is ready before any request
        // callback writes to it.
        binding = DataBindingUtil.bind(getContentView());
        statusBean = (PostStatusBean) getIntent().getParcelableExtra("result");
        if (statusBean != null){
            // Both audit statuses must be 0 for the success content; any other value shows the
            // audit failure view.
            if (statusBean.getContentAuditStatus()==0 && statusBean.getImageAuditStatus()==0){
                binding.layoutContent.setVisibility(View.VISIBLE);
                binding.auditFail.setVisibility(View.GONE);
            }else {
                binding.layoutContent.setVisibility(View.GONE);
                binding.auditFail.setVisibility(View.VISIBLE);
            }
            // Until this response arrives, postBean is null and share returns without doing
            // anything.
            getPostInfo(statusBean.getPostId());

            requestShareData("post", statusBean.getPostId()+"", null);

            EventBus.getDefault().post(new PostUpdate(statusBean.getPostId()));
        }
        binding.finish.setOnClickListener(this);
        binding.compelte.setOnClickListener(this);
        // The subscriber is sticky, so a ShareContent posted before this screen existed is
        // delivered when it registers here.
        EventBus.getDefault().register(this);
    }


    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void receiverShareContent(ShareContent shareContent){
        // Removing the sticky event keeps it from being delivered again to later subscribers.
        EventBus.getDefault().removeStickyEvent(ShareContent.class);
        this.shareContent = shareContent.getShareContent();

        ActivityManager.getInstance().finishActivity(CreatePostActivity.class);
        ActivityManager.getInstance().finishActivity(ForumTopicActivity.class);
    }

    @Override
    public void onBackPressed() {
        ActivityManager.getInstance().finishActivity(CreatePostActivity.class);
        ActivityManager.getInstance().finishActivity(ForumTopicActivity.class);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both buttons fall through to the same handling, which also finishes this activity
            // through ActivityManager.
            case R.id.compelte:
            case R.id.finish:
                ActivityManager.getInstance().finishActivity(CreatePostActivity.class);
                ActivityManager.getInstance().finishActivity(ForumTopicActivity.class);
                ActivityManager.getInstance().finishActivity(PostSuccessActivity.class);
                break;
            // Any other view routed to this listener starts a share.
            default:share(v);
        }
    }

    public void share(View v) {
        // A share needs the loaded post with a positive id.
        if (postBean == null || postBean.getPostId() <= 0) {
            return;
        }
        String url = UrlAddress.getSharePostUrl() + "?postId=" + postBean.getPostId();
        String imgUrl = "";
        // The first image, if any, is the share thumbnail; otherwise the image URL stays empty.
        if (postBean.getImages() != null && postBean.getImages().size()>0) {
            imgUrl = postBean.getImages().get(0).getImageAddr();
        }
        StringBuilder sb = new StringBuilder();
        List<TopicBean> topicBeans = postBean.getTopic();
        // Each topic becomes "#name# ", so topics A and B give "#A# #B# " for the Sina text.
        if (topicBeans!=null && topicBeans.size() > 0) {
            for (TopicBean topic: topicBeans) {
                sb.append("#");
                sb.append(topic.getTopic());
                sb.append("# ");
            }
        }
        ShareManager.get()
                .setLayout(binding.llCreatepic)
                .shareAction(this, v, new ShareModel()
                        .setType("post")
                        .setTitle(postBean.getTitle() + "-" + postBean.getNickname() + "-白熊阅读")
                        .setId("" + postBean.getPostId())
                        .setImageUrl(imgUrl)
                        .setContent(shareContent)
                        .setSinaContent(getString(R.string.share_post_sina_content, postBean.getNickname(), postBean.getTitle(), sb.toString(), url))
                        .setUrl(url)
                        .get(), new OnShareCompleteListener() {
                    @Override
                    public void onShareComplete(SHARE_MEDIA share_media, int status) {
                        dismissLoadingDialog();
                        // Status 200 is treated as success: the share is reported through
                        // requestShareFish and a success toast shown; any other status shows the
                        // failure toast.
                        if (status == 200) {
                            ShareManager.requestShareFish(
                                    activity, "post", postBean.getPostId() + "", share_media);
                            showToast(getResources().getString(R.string.share_success), true);
                        } else {
                            showToast(getResources().getString(R.string.share_failed), false);
                        }
                    }
                });
    }
    public void requestShareData(String type, String targetId, String shareOut) {
        new ShareApi().requestShareInfo(type, targetId, shareOut, new OnDataRequestListener<String>() {
            @Override
            public void onRequestDataSuccess(String result) {
                // Both counts stay 0 if the JSON cannot be parsed, since they are assigned only
                // after every parse step succeeds.
                int set_fish = 0;
                int rest_count = 0;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The reward sits two levels deep, as a "data" string holding another "data"
                    // string that holds "add_fish_info", which Gson maps to AddFishInfo.
                    JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                    JSONObject dataObject2 = new JSONObject(dataObject.getString("data"));
                    String string = dataObject2.getString("add_fish_info");
                    AddFishInfo fish_info = new Gson().fromJson(string, AddFishInfo.class);
                    rest_count = fish_info.getRest_count();
                    set_fish = fish_info.getSet_fish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A remaining count of zero or below is shown as "0"; for example, -1 displays as
                // 0.
                if (rest_count <= 0) {
                    binding.shareDesc.setText(getString(R.string.other_sharesuccessaddfish, String.valueOf(set_fish), "0"));
                } else {
                    binding.shareDesc.setText(getString(R.string.other_sharesuccessaddfish, String.valueOf(set_fish), String.valueOf(rest_count)));
                }
            }

            @Override
            public void onRequestDataFailed(int flag, String message) {
                // On failure both placeholders are filled with a single space.
                binding.shareDesc.setText(getString(R.string.other_sharesuccessaddfish, " ", " "));
            }

            @Override
            public void done() {
            }
        });
    }

    public void getPostInfo(int postId){
        RxHelper.doPost(RetrofitManager.create(CommunityService.class)
                .getPostInfo(postId), true, new RxResponseCallBack<PostBean>() {
            @Override
            public void onSuccess(PostBean res) {
                // Kept only for share; errors leave postBean null, so sharing stays unavailable.
                postBean = res;
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters to match the registration in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
