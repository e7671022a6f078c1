package com.zalmelin.app.api;

import com.zalmelin.app.bean.base.TData;
import com.zalmelin.app.model.ShareBookendMode;
import com.zalmelin.app.model.ShareChapterMode;
import com.zalmelin.app.model.ShareCommentMode;
import com.zalmelin.app.model.ShareSerialMode;
import com.zalmelin.app.model.ShareSingleMode;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * @ClassName: ShareService
 * @Description: 分享
 */

public interface ShareService {

    //分享书籍书评
    @POST("share/getShareSerialInfo")
    @FormUrlEncoded
    Observable<TData<ShareSerialMode>> shareBook(@Field("bid") String bid);

    //分享单篇书城
    @POST("share/getShareShortInfo")
    @FormUrlEncoded
    Observable<TData<ShareSingleMode>> shareShort(@Field("bid") String bid);

    //分享章节书评
    @POST("share/getShareCommentInfo")
    @FormUrlEncoded
    Observable<TData<ShareCommentMode>> shareComment(@Field("commentId") String commentId);

    //分享章节内容
    @POST("share/getShareChapterInfo")
    @FormUrlEncoded
    Observable<TData<ShareChapterMode>> shareChapter(@Field("cid") String cid);

    //分享书末关系
    @POST("share/getShareFavInfo")
    @FormUrlEncoded
    Observable<TData<ShareBookendMode>> shareBookend(@Field("favId") String favId);
}
