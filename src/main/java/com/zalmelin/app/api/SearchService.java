/*
 * Wraps the search endpoints: hot keywords, a combined search, and separate searches for books,
 * book lists, topics, tags and users. It also covers tag-shield lookups and tag subscription. Most
 * calls are form-encoded POSTs whose query field carries the keyword and whose page field carries
 * the page.
 */
package com.zalmelin.app.api;

import com.app.bookend.bean.BookListBean;
import com.zalmelin.app.bean.AllTag;
import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.bean.TopicBean;
import com.zalmelin.app.bean.base.TData;
import com.zalmelin.app.bean.search.RoleShieldBean;
import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.data.model.subscription.MySub;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface SearchService {
    /**
     * A POST with no form fields, so it has no FormUrlEncoded annotation.
     */
    @POST("search/getHotSearch")
    Observable<TData<List<String>>> getHotSearch();

    @GET("tags/role/shielded")
    Observable<TData<RoleShieldBean>> getTagShielded(@Query("roid") String roid);

    /**
     * The caller supplies the full request URL, and no fields are sent; the reply is kept as a
     * generic Gson JsonObject.
     */
    @POST
    Observable<TData<JsonObject>> getShielded(@Url String api_url);

    /**
     * Returns the raw body, so the caller decodes the combined result itself.
     */
    @FormUrlEncoded
    @POST("search/getAllSearch")
    Observable<ResponseBody> getMultipleSearch(@Field("query") String key, @Field("page") String page, @Field("shield") int shield);

    /**
     * page is an int here, while the other searches pass it as a string; either way it is sent as
     * form text.
     */
    @FormUrlEncoded
    @POST("search/getBookWithSerachPublic")
    Observable<TData<List<BookItem>>> getSearchBook(@Field("query") String key, @Field("page") int page, @Field("shield") int shield);

    @FormUrlEncoded
    @POST("search/getHjWithSerachPublic")
    Observable<TData<List<BookListBean>>> getBookList(@Field("query") String key, @Field("page") String page);

    @FormUrlEncoded
    @POST("search/getTopicWithSearchPublic")
    Observable<TData<List<TopicBean>>> searchTopic(@Field("query") String key);

    @FormUrlEncoded
    @POST("search/getTagsWithSerachPublic")
    Observable<TData<List<AllTag>>> searchTag(@Field("query") String key, @Field("page") String page);

    /**
     * The form fields come entirely from the map, and Retrofit rejects a null key or value in it.
     */
    @FormUrlEncoded
    @POST("subscribe/tag")
    Observable<TData<MySub>> subscribeTag(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("search/getUserWithSerachPublic")
    Observable<TData<List<Author>>> searchUser(@Field("query") String key, @Field("page") String page);
}
