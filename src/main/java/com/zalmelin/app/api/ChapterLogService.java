/*
 * Reports reading activity on a chapter to the server: querying and saving read progress, and
 * marking the start and end of a reading session. Every call is a form-encoded POST keyed by
 * chapter id cid and book id bid, with the reply wrapped in a TData envelope.
 */
package com.zalmelin.app.api;

import com.zalmelin.app.bean.base.TData;
import com.zalmelin.app.model.ReadProgress;
import com.zalmelin.app.model.ReadTime;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * @ClassName: ChapterLogService
 * @Description: 章节间隔打点
 */

public interface ChapterLogService {

    @POST("chapter/read/query")
    @FormUrlEncoded
    Observable<TData<ReadProgress>> queryReadProgress(@Field("cid") String cid, @Field("bid") String bid);

    @POST("chapter/read/time")
    @FormUrlEncoded
    Observable<TData<ReadTime>> readTimeBegin(@Field("cid") String cid, @Field("bid") String bid, @Field("src") int src);

    /**
     * Uses the same path as readTimeBegin. This form carries the begin form's three fields plus
     * count, go_num and id.
     */
    @POST("chapter/read/time")
    @FormUrlEncoded
    Observable<TData<ReadTime>> readTimeEnd(@Field("cid") String cid, @Field("bid") String bid, @Field("src") int src,
                                            @Field("count") int count, @Field("go_num") int go_num, @Field("id") int id);

    @POST("chapter/read/paragraph")
    @FormUrlEncoded
    Observable<TData<String>> saveReadProgress(@Field("cid") String cid, @Field("bid") String bid, @Field("count") int count,
                                               @Field("go_num") int go_num);
}
