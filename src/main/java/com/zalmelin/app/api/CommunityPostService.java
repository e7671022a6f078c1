package com.zalmelin.app.api;

import com.zalmelin.app.bean.TopicBean;
import com.zalmelin.app.bean.base.TData;
import com.zalmelin.app.bean.community.CommunityHeadDetailFBean;
import com.zalmelin.app.bean.community.CommunityHeadFBean;
import com.zalmelin.app.bean.community.FPostItemBean;
import com.zalmelin.app.bean.community.PostReplyItemBean;
import com.zalmelin.app.bean.community.PostReplyItemFBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * @package com.zalmelin.app.api
 */
public interface CommunityPostService {

    /**
     * 获取社区左边分类列表
     */
    @GET("community/forum/list")
    Observable<TData<CommunityHeadFBean>> getCommunityTypeList();

    /**
     * 获取社区类型详情信息(贴吧等)
     */
    @GET("community/forum/get")
    Observable<TData<CommunityHeadDetailFBean>> getCommunityTypeDetail(@Query("forumId") String forumId);

    /**
     * 根据分类获取帖子列表
     * @param forumId     分类ID
     */
    @GET("community/post/recommendPostList")
    Observable<TData<FPostItemBean>> getForumList(@Query("forumId") String forumId);

    /**
     * 获取新帖子和热帖子
     */
    @GET("community/post/feverOrNewPostList")
    Observable<TData<FPostItemBean>> getNewOrHotPostList(@QueryMap Map<String, String> map);

    /**
     * 获取话题详情
     */
    @GET("community/topic/get")
    Observable<TData<TopicBean>> getTopicDetail(@Query("topicId") String topicId);

    /**
     * 点赞或取消点赞
     */
    @POST("community/common/like")
    @FormUrlEncoded
    Observable<ResponseBody> addLikeOrCancelLike(@Field("fid") String fid, @Field("type") String type, @Field("status") String status);

    /**
     * 帖子评论列表
     */
    @GET("community/reply/list")
    Observable<TData<PostReplyItemFBean>> getReplyList(@QueryMap Map<String, String> map);

    /**
     * 评论回复详情
     */
    @GET("community/reply/detail")
    Observable<TData<PostReplyItemBean>> getReplyDetail(@Query("replyId") String replyId);

    /**
     * 发表帖子评论和回复
     */
    @FormUrlEncoded
    @POST("community/reply/add")
    Observable<ResponseBody> postReply(@FieldMap Map<String, String> map);

    /**
     * 删除评论
     * @param replyId   评论的ID
     */
    @FormUrlEncoded
    @POST("community/reply/delete")
    Observable<ResponseBody> deleteReply(@Field("replyId") String replyId);

    /**
     * 获取我的帖子列表
     */
    @GET("community/post/myPosts")
    Observable<TData<FPostItemBean>> getMyPostList(@Query("page") String page, @Query("size") String size);

    /**
     * 获取对方的帖子列表
     */
    @GET("community/post/otherPosts")
    Observable<TData<FPostItemBean>> getUserPostItem(@Query("page") String page, @Query("size") String size, @Query("otherUid") String uid);

    /**
     * 获取我点赞的帖子列表
     */
    @GET("community/post/myLikePosts")
    Observable<TData<FPostItemBean>> getMyPostLike(@Query("page") String page, @Query("size") String size);

    /**
     * 获取我评论的帖子列表
     */
    @GET("community/post/myReplyPosts")
    Observable<TData<FPostItemBean>> getMyPostComment(@Query("page") String page, @Query("size") String size);

    /**
     * 删除帖子
     */
    @GET("community/post/deletePost")
    Observable<ResponseBody> deletePost(@Query("postId") int postId);

    /**
     * 举报评论和帖子
     */
    @FormUrlEncoded
    @POST("community/post/postReport")
    Observable<ResponseBody> reportPostOrReply(@Field("fid") String fid, @Field("reportReason") String reportReason,
                                               @Field("type") String type);
}
