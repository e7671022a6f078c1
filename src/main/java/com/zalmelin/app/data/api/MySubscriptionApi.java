/*
 * Builds parameter maps for subscription features (timelines, hot lists, recommendations, tag
 * subscription and ordering, subscribe and unsubscribe, reading history and shelf removal) and
 * hands each map to a BaseAPI request helper, with either a relative path or a UrlAddress URL.
 * Lists sent as a single parameter are first serialized as JSON arrays with Gson or org.json.
 * requestGetBookBySubSort does the work for both requestGetBookBySub overloads, choosing the fid,
 * origin_id and sub_type keys from the subscription type. requestBooksBySub sends its parsed
 * result through parseBooksBySub, which feeds the book listener and yields the subscribe count.
 * The class keeps no fields of its own, and the current user id comes from UserDao.
 */
package com.zalmelin.app.data.api;

import android.text.TextUtils;

import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.interfaces.ParseListData;
import com.zalmelin.app.data.model.CP;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.Other;
import com.zalmelin.app.data.model.Role;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.engine.library.common.tools.CommonTools;
import com.zalmelin.app.net.env.UrlAddress;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MySubscriptionApi extends BaseAPI {

    /** 获取我的订阅的书籍*/
    public void requestMySubscription(int page,final String lastTime ,final boolean increase ,final ResponseResultListener<ListResponseResult> listener){
        // lastTime is sent as the shield value and the page size is fixed at 20 items. The
        // increase flag passes unchanged to requestListData, alongside a fixed true.
        Map<String, String> params = new HashMap<>();
        params.put("shield", lastTime);
        params.put("page", page + "");
        params.put("size", "20");

        requestListData("list/timeline", params,true,increase, listener);
    }

    /** 获取最近热榜*/
    public void requestMySubscriptionForHot(int page,final String lastTime ,final boolean increase ,final ResponseResultListener<ListResponseResult> listener){
        // Uses the same parameter set as requestMySubscription but sends it to the recent-hot list
        // path instead of the timeline.
        Map<String, String> params = new HashMap<>();
        params.put("shield", lastTime);
        params.put("page", page + "");
        params.put("size", "20");

        requestListData("list/recent_hot", params,true,increase, listener);
    }

    /**推荐书籍--猜你喜欢*/
    public void requestMySubscriptionForRecommend(final boolean increase ,final ResponseResultListener<ListResponseResult> listener){
        // Sends no parameters at all (a null map), so this list has no paging or shield.
        requestListData("user/relation/suggest",null,true,increase, listener);
    }
    /**获取订阅标签--你可能喜欢的标签*/
    public void requestMySubscriptionForTag(final boolean increase ,final ResponseResultListener<ListResponseResult> listener){
        requestListData("api3/tag/may_like",null,true,increase, listener);
    }
    /** 北区订阅推荐*/
    public void requestNorthCirclePool(boolean increase, final ResponseResultListener<ResponseResult> listener) {
        // Delivers a ResponseResult rather than a ListResponseResult, so the caller's listener
        // type differs from the list requests around it.
        requestData("api3/user/user_pool_init", null, true, increase, listener);
    }

    /**推荐书籍--我关注用户在读的书*/

    public void requestMySubscriptionForAttentionUsers( List<String> uids, ResponseResultListener<ResponseResult> listener ){
        // Gson serializes the uid list into one JSON array string, for example ["12","34"], which
        // is posted as the single uids field.
        Map<String, String> params = new HashMap<>();
        Gson gson = new Gson();
        String ids = gson.toJson(uids);
        params.put("uids", ids);
        requestDataByPost("user/relation/follow_list", params, listener);
    }
    /** 获取输入标签的书本列表*/
  public void requestSubTagWithBooks( int page,final String lastTime ,final boolean increase ,final ResponseResultListener<ListResponseResult> listener){
        // The version 2 flag and a page size of 5 set this apart from the timeline request; each
        // page asks for 5 items.
        Map<String, String> params = new HashMap<>();
        params.put("version", "2");
        params.put("shield", lastTime);
        params.put("page", page + "");
        params.put("size", "5");
        requestListData("list/subscribe", params,true,increase, listener);
    }
    /** 订阅一组标签*/
    public void requestMySubscriptionForTags(List<String> uTagIds , ResponseResultListener<ResponseResult> listener ){
        // The "" + prefix only forces a string; fids carries the Gson JSON array of tag ids.
        Map<String, String> params = new HashMap<>();
        Gson gson = new Gson();
        String json = gson.toJson(uTagIds);
        params.put("fids", "" + json);
        requestDataByPost("subscribe/add_list", params, listener);
    }
    /** 获取推荐订阅的标签*/

    public void requestMySubscriptionForAttentionTags(final boolean increase,final ResponseResultListener<ListResponseResult> listener){
        requestListData("/subscribe/suggest",null,true,increase, listener);
    }
    /**标签排序*/
    public void requestForSortTags( List<String> sortDataList , ResponseResultListener<ResponseResult> listener ){
        // Gson keeps list order in the sbids JSON array, so the caller must pass the ids already
        // in the order wanted.
        Map<String, String> params = new HashMap<>();
        Gson gson = new Gson();
        String ids = gson.toJson(sortDataList);
        params.put("sbids",ids);
        requestDataByPost("subscribe/order", params, listener);
    }
    /** 查询原创*/
    public void requestOriginal(int page,final boolean increase, final ResponseResultListener<ListResponseResult> listener) {
        // getPageParam builds the paging map, then the current user's id from UserDao is added as
        // userid; a long such as 42 goes out as "42".
        Map<String, String> params = getPageParam(page);
        long id = UserDao.getCurrentUserId();
        params.put("userid",id+"");
        requestListData("book/originBookList", params,true,increase, listener );
    }
    public void requestSubBooks(String type ,final ResponseResultListener<ListResponseResult> listener){
        // type is sent as bid, and the + "" turns a null type into the string "null" rather than
        // leaving the key out. increase is fixed at false here.
        Map<String, String> params = new HashMap<String, String>();
        params.put("bid", type + "");
        requestListData("book/recommend_books", params,true,false, listener);
    }
    /**
     * The unsorted form of requestGetBookBySubSort: role_type carries the chosen relation types,
     * and a hint's id comes in originId.
     */
    public void requestGetBookBySub(List<String> role_type, String shield, String id, String type, String subType,
                                    String cpId, String roleId, String originId, int page,
                                    ResponseResultListener<ResponseResult> listener) {
        // originId fills both the originId and hintId slots, so a "tag" request uses originId as
        // its fid. sort, source_type, source_words and status are all null, so no tids or sort key
        // is sent. Example: role_type ["bg"], type "role" and roleId "7" give fid 7 and the
        // encoded sub_type ["BG"].
        requestGetBookBySubSort(shield, type, role_type, cpId, roleId, originId, originId, page, null, null, null, null, listener);
    }

    public void requestGetBookBySub(String shield, String id, String type, String subType, String cpId, String roleId,
                                    String originId, int page, ResponseResultListener<ResponseResult> listener) {
        // Wraps subType as a one-element list. A null subType becomes [null], which the sort
        // method treats as an empty entry because TextUtils.isEmpty(null) is true, so it falls
        // back to "A".
        requestGetBookBySub(Collections.singletonList(subType), shield, id, type, subType, cpId, roleId, originId, page, listener);
    }

    public void requestGetBookBySubSort( final String param , String type , List<String> role_type ,
                                         final String cpId , final String roleId,final String originId ,
                                         final String hintId, final int page ,
                                         final String sort, final String source_type ,final String source_words, final String status,
                                         final ResponseResultListener<ResponseResult> listener ){
        // Paging parameters come from getPageParam. type must be non-null because every branch
        // calls type.equals, and a type matching no branch adds no fid.
        Map<String, String> params = getPageParam(page);
        if (type.equals("cp")) {
            params.put("fid", cpId);
        } else if (type.equals("role")) {
            params.put("fid", roleId);
            // For role, only the first role_type entry counts. "top"/"T", "bottom"/"B", "bg"/"BG"
            // and "NBG" map to the codes T, B, BG and NBG, each in a one-element JSON array that
            // is then passed through CommonTools.convertEncodeByUtf8. For example, "bottom" yields
            // ["B"] before encoding.
            if (role_type != null && role_type.size() > 0 && !TextUtils.isEmpty(role_type.get(0))) {
                if (role_type.get(0).equals("top") || role_type.get(0).equals("T")) {

                    ArrayList<String> types = new ArrayList<String>();
                    types.add("T");
                    String json = new JSONArray(types).toString();
                    params.put("sub_type", CommonTools.convertEncodeByUtf8(json));

                } else if (role_type.get(0).equals("bottom") || role_type.get(0).equals("B")) {
                    ArrayList<String> types = new ArrayList<String>();
                    types.add("B");
                    String json = new JSONArray(types).toString();
                    params.put("sub_type", CommonTools.convertEncodeByUtf8(json));
                } else if (role_type.get(0).equals("bg") || role_type.get(0).equals("BG")) {
                    ArrayList<String> types = new ArrayList<String>();
                    types.add("BG");
                    String json = new JSONArray(types).toString();
                    params.put("sub_type", CommonTools.convertEncodeByUtf8(json));

                } else if (role_type.get(0).equals("NBG")) {
                    ArrayList<String> types = new ArrayList<String>();
                    types.add("NBG");
                    String json = new JSONArray(types).toString();
                    params.put("sub_type", CommonTools.convertEncodeByUtf8(json));
                } else {
                    // Any value not matched above falls back to ["A"]; equals is case-sensitive,
                    // so "nbg" also lands here.
                    ArrayList<String> types = new ArrayList<String>();
                    types.add("A");
                    String json = new JSONArray(types).toString();
                    params.put("sub_type", CommonTools.convertEncodeByUtf8(json));
                }

            } else {
                // When role_type is null or empty, or its first entry is empty, ["A"] is put as
                // plain JSON without the convertEncodeByUtf8 step used in the branches above.
                ArrayList<String> types = new ArrayList<String>();
                types.add("A");
                String json = new JSONArray(types).toString();
                params.put("sub_type", json);

            }
        } else if (type.equals("origin")) {
            // The origin, crossover, all and all_member types each send originId as both fid and
            // origin_id.
            params.put("fid", originId);
            params.put("origin_id", originId);
        } else if (type.equals("crossover")) {
            params.put("fid", originId);
            params.put("origin_id", originId);
        }else if (type.equals("all_member")) {
            params.put("fid", originId);
            params.put("origin_id", originId);
            // all_member is rewritten to "all" here. The type key is only written after the
            // branches, so the request carries type=all.
            type = "all";
        } else if (type.equals("all")) {
            params.put("fid", originId);
            params.put("origin_id", originId);
        } else if (type.equals("hint")) {
            // hint sends only fid, with no origin_id.
            params.put("fid", originId);
        }else if (type.equals("tag")) {
            // tag uses hintId as fid and sends the first role_type entry as sub_type as a raw
            // string, neither wrapped in a JSON array nor encoded. A missing or empty entry falls
            // back to the bare string "A".
            params.put("fid", hintId);
            if(role_type != null && role_type.size() > 0 && !TextUtils.isEmpty(role_type.get(0))){
                params.put("sub_type", role_type.get(0));
            }else{
                params.put("sub_type", "A");
            }

        }
        // source_words and status are put under end and word_count even when null, while
        // source_type and sort below are added only when non-null.
        params.put("end", source_words);
        params.put("word_count", status);
        // type is written after the branches so it reflects the all_member rewrite; param goes out
        // as shield.
        params.put("type", type);
        params.put("shield",param);
        if(null != source_type){
            params.put("tids",source_type);
        }
        if (null != sort) {
            params.put("sort", sort);
        }
        // Sent with requestDataGet to the URL from UrlAddress.getTagSortData rather than to a
        // relative path.
        requestDataGet(UrlAddress.getTagSortData(), params ,listener);
    }

    public void requestDeleteSubscription(String sbid ,final OnDataRequestListener<String> listener){
        // The five delete methods post to the same deleteSubTag URL and differ only in the key
        // that identifies the subscription: sbid, roid, cpid, oid plus type, or hid. Each one
        // wraps its listener with getSimpleResponse.
        Map<String, String> params = new HashMap<>();
        params.put("sbid", sbid);
        requestDataByPost(UrlAddress.deleteSubTag(),params ,getSimpleResponse( listener));
    }
    public void requestDeleteSubscriptionByRoid(String roid ,final OnDataRequestListener<String> listener){
        Map<String, String> params = new HashMap<>();
        params.put("roid", roid);
        requestDataByPost(UrlAddress.deleteSubTag(),params ,getSimpleResponse( listener));
    }
    public void requestDeleteSubscriptionByCPid(String cpid ,final OnDataRequestListener<String> listener){
        Map<String, String> params = new HashMap<>();
        params.put("cpid", cpid);
        requestDataByPost(UrlAddress.deleteSubTag(),params ,getSimpleResponse( listener));
    }
    public void requestDeleteSubscriptionByOrid( String oid ,String type, final OnDataRequestListener<String> listener){
        Map<String, String> params = new HashMap<>();
        params.put("oid", oid);
        params.put("type", type);
        requestDataByPost(UrlAddress.deleteSubTag(),params ,getSimpleResponse( listener));
    }
    public void requestDeleteSubscriptionByHid(String hid ,final OnDataRequestListener<String> listener){
        Map<String, String> params = new HashMap<>();
        params.put("hid", hid);
        requestDataByPost(UrlAddress.deleteSubTag(),params ,getSimpleResponse( listener));
    }
    public void requestForSubscriptionBoxList(final ResponseResultListener<ListResponseResult> listener){
        Map<String, String> params = new HashMap<>();
        // Page 1 with size Integer.MAX_VALUE asks for the whole subscription list in a single
        // page; the size goes out as "2147483647", with ver fixed at 2.
        params.put("size",Integer.MAX_VALUE + "");
        params.put("page", "1");
        params.put("ver", "2");
        requestListData("subscribe/list",params ,listener);
    }
    public void requestForSubscripeTags(int count ,final ResponseResultListener<ListResponseResult> listener){
        Map<String, String> params = new HashMap<>();
        params.put("count",count+"");
        requestListData("subscribe/tag/recommend",params ,listener);
    }
    public void requestForSubDetailed(String fids, String type ,final ResponseResultListener<ListResponseResult> listener){
        Map<String, String> params = new HashMap<>();
        params.put("fid",fids);
        params.put("type", type);
        // Unlike the relative paths, this uses a full URL, UrlAddress.JAVA_BASE_URL plus
        // "tags/content", sent with requestListDataGet.
        requestListDataGet(UrlAddress.JAVA_BASE_URL + "tags/content", params,listener);
    }
    public void requestForSubRoles( String flags ,final ResponseResultListener<ListResponseResult> listener){
        Map<String, String> params = new HashMap<>();
        // The flags string is sent under fid.
        params.put("fid", flags);
        requestListData("subscribe/activity_user", params,listener);
    }
    public void requestSubscribe(String id, String flag, String node, final OnDataRequestListener<String> listener) {

        Map<String, String> params = new HashMap<>();
        // flag chooses the id key: cp gives cpid, role gives roid, hint gives hid, and tag gives
        // tid with type "A". Any other flag is sent as type, with the id as oid. flag must be
        // non-null, and node must be non-null when flag is "role".
        if (flag.equals("cp")) {
            params.put("cpid", id);
        } else if (flag.equals("role")) {
            params.put("roid", id);
            String json;
            // node maps top, bottom and bg to the literal JSON strings ["T"], ["B"] and ["BG"],
            // and anything else to ["A"]. Unlike requestGetBookBySubSort, NBG is not recognized
            // here and the JSON is not passed through convertEncodeByUtf8.
            if (node.equals("top")) {
                json = "[\"T\"]";
            } else if (node.equals("bottom")) {
                json = "[\"B\"]";
            } else if (node.equals("bg")) {
                json = "[\"BG\"]";
            } else {
                json = "[\"A\"]";
            }
            params.put("type", json);
        } else if (flag.equals("hint")) {
            params.put("hid", id);
        }else if (flag.equals("tag")) {
            params.put("tid", id);
            params.put("type", "A");
        } else {
            // type carries the flag itself, such as "origin" or "crossover"; for "all" the second
            // put writes the same value again.
            params.put("type", flag);
            if (flag.equals("all")) {
                params.put("type", "all");
            }
            params.put("oid", id);
        }
        requestData(UrlAddress.addSubTag(), params, getSimpleResponse( listener));
    }

    public void requestSubscribeRole( String id, String flag, ArrayList<String> roles, final OnDataRequestListener<String> listener) {

        // Follows the same mapping as requestSubscribe, except for role the caller's roles list
        // becomes the type JSON array as given, for example ["T","BG"]. There is no tag branch, so
        // "tag" takes the else path and is sent as type=tag with oid.
        Map<String, String> params = new HashMap<>();
        if (flag.equals("cp")) {
            params.put("cpid", id);
        } else if (flag.equals("role")) {
            params.put("roid", id);
            String json = new JSONArray(roles).toString();
            params.put("type", json);
        } else if (flag.equals("hint")) {
            params.put("hid", id);
        } else {
            params.put("type", flag);
            if (flag.equals("all")) {
                params.put("type", "all");
            }
            params.put("oid", id);
        }
        requestData(UrlAddress.addSubTag(), params, getSimpleResponse( listener));
    }
    public void requestForHistory( int page, final ResponseResultListener<ListResponseResult> listener){
        Map<String, String> params = new HashMap<>();
        // The current user's id from UserDao goes out as userid, with the page size fixed at 20.
        long id = UserDao.getCurrentUserId();
        params.put("userid",id+"");
        params.put("size", "20");
        params.put("page",page+"");
        requestListData("read/list_history", params,listener);
    }
    public void requestDeleteBookShelfHistory(String bookId ,final OnDataRequestListener<String> listener){
        Map<String, String> params = new HashMap<>();
        // bookId is sent as bid; requestDeleteBookShelf below uses the same key against
        // book/delete_collect.
        params.put("bid", bookId);
        requestData("read/delete_history",params ,getSimpleResponse( listener));
    }
    public void requestRoleSex(String roles ,final OnDataRequestListener<String> listener){
        Map<String, String> params = new HashMap<>();
        // The roles string is sent as a single roid value.
        params.put("roid", roles);
        requestData("subscribe/role_sex", params,getSimpleResponse( listener));
    }
    public void requestSubDetail( String uTagId, ResponseResultListener<ResponseResult> listener ){
        Map<String, String> params = new HashMap<>();
        params.put("fid", uTagId);
        requestData("subscribe/detail", params, listener);

    }
    public void requestDeleteBookShelf(String bookId ,final OnDataRequestListener<String> listener){
        Map<String, String> params = new HashMap<>();
        params.put("bid",bookId);
        requestData("book/delete_collect",params,getSimpleResponse( listener));
    }
    public void requestAddHistory(String chapterId ,final OnDataRequestListener<String> listener){
        Map<String, String> params = new HashMap<>();
        // The chapterId argument is sent under the bid key, with status fixed at "-1".
        params.put("bid",chapterId);
        params.put("status", "-1");
        requestData(UrlAddress.getAddHistory(),params,getSimpleResponse( listener));
    }
    public int  requestBooksBySub(int page , Object target , String type , final OnDataListRequestListener<OldBook> bookListener){
        // target decides flag and id. A Role gives "role" with its id, plus type as sub_type; a CP
        // gives "cp" with its id. Anything else is cast to Other, so a non-Other object throws
        // ClassCastException and a null target throws NullPointerException at getType.
        Map<String, String> params = getPageParam(page);
        String flag;
        String id;
        if (target instanceof Role) {
            flag = "role";
            Role r = (Role) target;
            id = r.getId();
            params.put("sub_type", type);
        } else if (target instanceof CP) {
            flag = "cp";
            CP c = (CP) target;
            id = c.getId();
        } else {
            Other o = (Other) target;
            flag = o.getType();
            params.put("type", o.getType());
            // A type of hint in any letter case selects the hint id, and every other type selects
            // the origin id. The type key put just above is written again below with the same
            // value.
            if (o.getType().equalsIgnoreCase("hint")) {
                id = o.getHintID();
            } else {
                id = o.getOriginID();
            }
        }
        params.put("type", flag);
        params.put("id",id);

        // The one-element array lets the anonymous parser store a value the method can return. The
        // method returns whatever subscribe[0] holds when requestListData returns: the parsed
        // subscribe count if parse has already run, otherwise 0.
        final int[] subscribe = new int[1];
        requestListData("book/getBookBySub", params,  getListDataResponse(bookListener, new ParseListData() {
            @Override
            public void parse(boolean fromCache, ListResponseResult result) {
                subscribe[0] = parseBooksBySub(result, bookListener);
            }
        }));
        return  subscribe[0];
    }

    private int parseBooksBySub(ListResponseResult result, final OnDataListRequestListener<OldBook> bookListener)
    {
        // JsonArrayParser.parseBook turns the data into books; a null or empty list counts as no
        // data.
        ArrayList<OldBook> bookArrayList = JsonArrayParser.parseBook(result.getData() );
        if (bookArrayList != null && bookArrayList.size() > 0) {
            if (bookListener != null) {
                bookListener.onRequestDataSuccess(bookArrayList);
            }
            // Only a non-empty parse returns the server's subscribe value; the no-data path
            // returns 0. bookListener may be null on either path.
            return result.getSubscribe();
        } else{
            if (bookListener != null){
                bookListener.onHasNoData();
            }
            return 0;
        }
    }
    public void requestBookSubscribeInfo(String bookId , ResponseResultListener<ResponseResult> listener){
        // bookId is sent as bid; requestShieldData below sends the same key to the v2 path and
        // expects a list result.
        Map<String, String> params = new HashMap<>();
        params.put("bid", bookId);
        requestData("api3/book/book_subscribe_info", params, listener);
    }
    public void requestShieldData(String bid , ResponseResultListener<ListResponseResult> listener){
        Map<String, String> params = new HashMap<>();
        params.put("bid", bid);
        requestListData("api3/book/book_subscribe_info_v2", params, listener);
    }
}
