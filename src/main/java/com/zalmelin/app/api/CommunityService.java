/*
 * Backs post authoring in the community. It lists hot and joined topics, creates a topic, saves a
 * post's title and text, attaches the post to a forum and topics, uploads its images, and loads or
 * marks it read. addForumAndTopic, saveImages, getPostInfo and readPost each identify the post by
 * an int postId.
 */
package com.zalmelin.app.api;

import com.zalmelin.app.bean.ForumListData;
import com.zalmelin.app.bean.NormalTopicList;
import com.zalmelin.app.bean.PostBean;
import com.zalmelin.app.bean.PostStatusBean;
import com.zalmelin.app.bean.TopicBean;
import com.zalmelin.app.bean.TopicListBean;
import com.zalmelin.app.bean.base.TData;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * In savePost, postId is a boxed Integer, so null drops the field from the form. getForumList uses
 * the same path as CommunityPostService.getCommunityTypeList but decodes into ForumListData.
 * saveImages is multipart: postId becomes a named part, and each element of fileList is added as
 * an already built part.
 */
public interface CommunityService {

    // 热门话题列表
    @GET("community/topic/feverTopicList")
    Observable<TData<TopicListBean>> getHotTopicList();

    // 自己参与的话题列表
    @GET("community/topic/userTopicList")
    Observable<TData<NormalTopicList>> getUserTopicList();

    // 创建话题
    @FormUrlEncoded
    @POST("community/topic/addTopic")
    Observable<TData<TopicBean>> createTopic(@Field("topic") String topic);

    // 提交帖子
    @FormUrlEncoded
    @POST("community/post/savePost")
    Observable<TData<PostStatusBean>> savePost(@Field("title") String title, @Field("text") String text, @Field("postId") Integer postId);

    // 贴吧
    @GET("community/forum/list")
    Observable<TData<ForumListData>> getForumList();

    // 保存贴吧和话题关系
    @FormUrlEncoded
    @POST("community/post/addForumAndTopic")
    Observable<TData<PostStatusBean>> addForumAndTopic(@Field("postId") int postId, @Field("forumId") int forumId, @Field("topics") String topics);

    // 获取帖子详情
    @GET("community/post/getPostInfo")
    Observable<TData<PostBean>> getPostInfo(@Query("postId") int postId);

    // 上传帖子的图片合集
    @Multipart
    @POST("community/post/saveImages")
    Observable<TData<TopicBean>> saveImages(@Part("postId") int postId, @Part List<MultipartBody.Part> fileList);

    /**
     * Returns TData<String>, so no structured post data comes back from this call.
     */
    @FormUrlEncoded
    @POST("community/common/access")
    Observable<TData<String>> readPost(@Field("postId") int postId);
}
