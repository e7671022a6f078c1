/*
 * Fetches a book's chapter list and chapter content, and buys either a whole book or chosen
 * chapters. Calls returning ResponseBody skip TData decoding, so their callers must parse the raw
 * body and close it. In payChapter, discountId is a boxed Integer, so passing null leaves that
 * field out of the form.
 */
package com.zalmelin.app.api;

import com.zalmelin.app.bean.base.TData;
import com.zalmelin.app.model.ChapterMode;
import com.zalmelin.app.model.ChapterWorksMode;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * @ClassName: ChapterService
 * @Description: 章节内容
 */

public interface ChapterService {

    @POST("book/chapter/list")
    @FormUrlEncoded
    Observable<ResponseBody> getChapterList(@Field("bid") String bid);

    @POST("book/chapter/bcontent")
    @FormUrlEncoded
    Observable<TData<ChapterMode>> bcontent(@Field("cid") String cid, @Field("bid") String bid);

    /**
     * Unlike bcontent, this sends cid and bid as URL query parameters on a GET.
     */
    @GET("works/chapter")
    Observable<TData<ChapterWorksMode>> chapterWork(@Query("cid") String cid, @Query("bid") String bid);

    /**
     * 购买整本小说
     */
    @POST("monery/payBook")
    @FormUrlEncoded
    Observable<ResponseBody> payBook(@Field("bid") String bid, @Field("discountId") int discountId);

    /**
     * 购买章节小说
     */
    @POST("monery/payChapter")
    @FormUrlEncoded
    Observable<ResponseBody> payChapter(@Field("bid") String bid, @Field("cids") String cids, @Field("auto") String auto
    , @Field("discountId") Integer discountId);

    /**
     * Sends id and type as query parameters on a GET and decodes the reply into the same
     * ChapterWorksMode envelope as chapterWork.
     */
    @GET("comment/markC")
    Observable<TData<ChapterWorksMode>> deleteMark(@Query("id") String id, @Query("type") String type);

}
