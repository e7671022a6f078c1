/*
 * Fetches recommendation feed sections from the server and turns each JSON reply into model
 * objects for a caller-supplied listener. Each public request method fills a string parameter map,
 * names an endpoint path (relative, or prefixed with UrlAddress.NEW_JAVA_BASE_URL), and passes
 * requestData a handler that getDataResponse builds from the listener and a ParseData callback.
 * That callback hands the ResponseResult to one of the private parse methods. Those methods read
 * the data object with JsonParser, convert arrays element by element through JsonArrayParser
 * subclasses or Gson, tag sections with a numeric NewRecommend type, and report through
 * onRequestDataSuccess. The get methods instead go through requestListData and leave the raw
 * ListResponseResult to the caller; no instance state is kept between calls.
 */
package com.zalmelin.app.data.api;

import com.app.bookend.bean.BookListBean;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.db.OldBookDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.interfaces.ParseData;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.Banner;
import com.zalmelin.app.data.model.BaseNewRecommend;
import com.zalmelin.app.data.model.BookActivity;
import com.zalmelin.app.data.model.HotWeek;
import com.zalmelin.app.data.model.NewRecommend;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.Recommend;
import com.zalmelin.app.data.model.RecommendApp;
import com.zalmelin.app.data.model.RecommendBookList;
import com.zalmelin.app.data.model.RecommendHotWeekBean;
import com.zalmelin.app.data.model.subscription.MySub;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.data.tool.JsonParser;
import com.zalmelin.app.net.env.UrlAddress;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no fields, so one instance can serve any number of concurrent requests. Every
 * onRequestDataSuccess call below is preceded by a null check on the listener it targets. None of
 * the ParseData callbacks reads the status flag they receive.
 */
public class RecommendApi extends BaseAPI {

    /**
     * Sends only the shield value to "list/found" and delivers a Recommend built by
     * parseRecommend; requestNewRecent reuses the same parser for a different endpoint.
     */
    public void requestRecommend(String shield, final OnDataRequestListener<Recommend> listener) {
        HashMap<String, String> param = new HashMap<>();
        param.put("shield", shield);
        // parseRecommend reads responseResult.getData(), so when that returns null the listener is
        // never called from here.
        requestData("list/found", param, getDataResponse(listener, new ParseData() {
            public void parse(boolean status, ResponseResult responseResult) {
                parseRecommend(responseResult, listener);
            }
        }));
    }

    /**
     * page is final because the anonymous callback reads it after the response arrives, to choose
     * between the first-page and later-page section sets; pass exactly "1" for the head of the
     * feed.
     */
    public void requestNewRecommend(final String page, final OnDataRequestListener<BaseNewRecommend> listener) {
        HashMap<String, String> param = new HashMap<>();
        param.put("page", page);
        requestData("list/found_v2", param, getDataResponse(listener, new ParseData() {
            public void parse(boolean status, ResponseResult responseResult) {
                parseNewRecommend(page, responseResult, listener);
            }
        }));
    }

    /**
     * Uses an absolute URL under NEW_JAVA_BASE_URL instead of a relative path; the map stays
     * empty, so no parameters are sent. The listener receives the banner_head list, or null when
     * that key is missing.
     */
    public void requestRecommendBannerHead(final OnDataRequestListener<List<Banner>> listener) {
        HashMap<String, String> param = new HashMap<>();
        requestData(UrlAddress.NEW_JAVA_BASE_URL + "find/getBannerHead", param, getDataResponse(listener, new ParseData() {
            public void parse(boolean status, ResponseResult responseResult) {
                parseRecommendBannerHead(responseResult, listener);
            }
        }));
    }

    /**
     * Same flow as requestRecommendBannerHead but for the "banner_head_2" key, and the result type
     * is an ArrayList rather than a List.
     */
    public void requestRecommendBannerHead2(final OnDataRequestListener<ArrayList<Banner>> listener) {
        HashMap<String, String> param = new HashMap<>();
        requestData(UrlAddress.NEW_JAVA_BASE_URL + "find/getBannerHead2", param, getDataResponse(listener, new ParseData() {
            public void parse(boolean status, ResponseResult responseResult) {
                parseRecommendBannerHead2(responseResult, listener);
            }
        }));
    }

    /**
     * Delivers section type 2 built by the shared parseRecommendFoundRecom from the "book_recom"
     * array. The editor, extra, new and end variants below use the same helper with types 3, 6, 7
     * and 8; in each one the array key equals the endpoint name after "found_".
     */
    public void requestRecommendBookRecom(final OnDataRequestListener<NewRecommend> listener) {
        HashMap<String, String> param = new HashMap<>();
        requestData("list/found_book_recom", param, getDataResponse(listener, new ParseData() {
            public void parse(boolean status, ResponseResult responseResult) {
                parseRecommendFoundRecom(responseResult, listener,2,"book_recom");
            }
        }));
    }

    /**
     * Section type 3 from the "book_editorrecom" array of "list/found_book_editorrecom".
     */
    public void requestRecommendEditRecom(final OnDataRequestListener<NewRecommend> listener) {
        HashMap<String, String> param = new HashMap<>();
        requestData("list/found_book_editorrecom", param, getDataResponse(listener, new ParseData() {
            public void parse(boolean status, ResponseResult responseResult) {
                parseRecommendFoundRecom(responseResult,listener,3,"book_editorrecom");
            }
        }));
    }

    /**
     * Delivers a RecommendHotWeekBean holding the new, hot and end lists found under the
     * "top_list" object.
     */
    public void requestRecommendTopList(final OnDataRequestListener<RecommendHotWeekBean> listener) {
        HashMap<String, String> param = new HashMap<>();
        requestData("list/found_top_list", param, getDataResponse(listener, new ParseData() {
            public void parse(boolean status, ResponseResult responseResult) {
                parseRecommendTopList(responseResult, listener);
            }
        }));
    }

    /**
     * One request feeds two listeners. listener1 is the one given to getDataResponse and receives
     * the "banner_mid" section (type 5); listener2 receives the "banner_bot" section (type 9) from
     * the same reply.
     */
    public void requestRecommendCenterBanner(final OnDataRequestListener<NewRecommend> listener1,
                                             final OnDataRequestListener<NewRecommend> listener2) {
        HashMap<String, String> param = new HashMap<>();
        requestData("list/found_banner", param, getDataResponse(listener1, new ParseData() {
            public void parse(boolean status, ResponseResult responseResult) {
                parseRecommendCenterBanner(responseResult, listener1, listener2);
            }
        }));
    }

    /**
     * Section type 6 from the "book_extradoujin" array.
     */
    public void requestRecommendBookExtra(final OnDataRequestListener<NewRecommend> listener) {
        HashMap<String, String> param = new HashMap<>();
        requestData("list/found_book_extradoujin", param, getDataResponse(listener, new ParseData() {
            public void parse(boolean status, ResponseResult responseResult) {
                parseRecommendFoundRecom(responseResult, listener,6,"book_extradoujin");
            }
        }));
    }

    /**
     * Section type 7 from the "book_newrecom" array.
     */
    public void requestRecommendBookNewRecom(final OnDataRequestListener<NewRecommend> listener) {
        HashMap<String, String> param = new HashMap<>();
        requestData("list/found_book_newrecom", param, getDataResponse(listener, new ParseData() {
            public void parse(boolean status, ResponseResult responseResult) {
                parseRecommendFoundRecom(responseResult,listener,7,"book_newrecom");
            }
        }));
    }

    /**
     * Section type 8 from the "book_endrecom" array.
     */
    public void requestRecommendBookEndRecom(final OnDataRequestListener<NewRecommend> listener) {
        HashMap<String, String> param = new HashMap<>();
        requestData("list/found_book_endrecom", param, getDataResponse(listener, new ParseData() {
            public void parse(boolean status, ResponseResult responseResult) {
                parseRecommendFoundRecom(responseResult, listener,8,"book_endrecom");
            }
        }));
    }

    /**
     * Section type 10 whose book lists come from the "recommend_booklist" array, decoded with Gson
     * into BookListBean items.
     */
    public void requestRecommendBookList(final OnDataRequestListener<NewRecommend> listener) {
        HashMap<String, String> param = new HashMap<>();
        requestData("list/found_recommend_booklist", param, getDataResponse(listener, new ParseData() {
            public void parse(boolean status, ResponseResult responseResult) {
                parseRecommendBookList(responseResult, listener);
            }
        }));
    }

    /**
     * Section type 11 whose books come from the "sign_books" array.
     */
    public void requestRecommendBookSign(final OnDataRequestListener<NewRecommend> listener) {
        HashMap<String, String> param = new HashMap<>();
        requestData("list/found_book_sign", param, getDataResponse(listener, new ParseData() {
            public void parse(boolean status, ResponseResult responseResult) {
                parseRecommendBookSign(responseResult, listener);
            }
        }));
    }

    /**
     * Section type 12 whose tags come from the "recommend_tags" array, decoded with Gson into
     * MySub items.
     */
    public void requestRecommendBookTags(final OnDataRequestListener<NewRecommend> listener) {
        HashMap<String, String> param = new HashMap<>();
        requestData("list/found_recommend_tags", param, getDataResponse(listener, new ParseData() {
            public void parse(boolean status, ResponseResult responseResult) {
                parseRecommendBookTags(responseResult, listener);
            }
        }));
    }

    /**
     * Passes null instead of a parameter map. Unlike the other parsers it ignores getData() and
     * feeds the whole HTTP result text to Gson as a RecommendApp, then delivers only that object's
     * data list.
     */
    public void requestRecommendApp(final OnDataRequestListener<ArrayList<RecommendApp.DataBean>> listener){
        requestData("external/suggest",null,getDataResponse(listener, new ParseData(){
            @Override
            public void parse(boolean status, ResponseResult responseResult) {
                Gson gson = new Gson();
                RecommendApp app = gson.fromJson(responseResult.getHttpResult().toString(),RecommendApp.class);
                if(listener != null){
                    listener.onRequestDataSuccess(app.getData());
                }
            }
        }));
    }

    /**
     * Fixes type to "hot", page to "1" and size to "20", so only the first twenty items of that
     * list are requested; the reply goes through parseRecommend, so it is read with the same keys
     * as the "list/found" feed.
     */
    public void requestNewRecent(String shield, final OnDataRequestListener<Recommend> listener) {
        HashMap<String, String> param = new HashMap<>();
        param.put("type", "hot");
        param.put("shield", shield);
        param.put("page", "1");
        param.put("size", "20");
        requestData("/list/recent", param, getDataResponse(listener, new ParseData() {
            public void parse(boolean status, ResponseResult responseResult) {
                parseRecommend(responseResult, listener);
            }
        }));
    }

    /**
     * The get methods skip parsing: requestListData receives the listener directly and the int
     * page is sent as its decimal string, e.g. 3 becomes "3".
     */
    public void getSeminar(int page, ResponseResultListener<ListResponseResult> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        requestListData("list/seminar", map, listener);
    }

    /**
     * type is passed through unchanged, so any value the caller gives reaches the "list/recent"
     * endpoint.
     */
    public void getRecent(String shield, String type, int page, ResponseResultListener<ListResponseResult> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        map.put("shield", shield);
        map.put("type", type);
        requestListData("list/recent", map, listener);
    }

    /**
     * blid selects the book list and is sent alongside page and shield to "booklist/detail".
     */
    public void getBookListDetail(String shield, String blid, int page, ResponseResultListener<ListResponseResult> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        map.put("shield", shield);
        map.put("blid", blid);
        requestListData("booklist/detail", map, listener);
    }

    /**
     * Sends only the page number to the draw game list endpoint.
     */
    public void getGames(int page, ResponseResultListener<ListResponseResult> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        requestListData("api3/draw/draw_game_list", map, listener);
    }


    /**
     * Builds a Recommend only when getData() is non-null; otherwise nothing is created and the
     * listener is not called. It fills three arrays (head banners, activity, project), four
     * single-book slots and an unread counter, then reports once at the end.
     */
    private void parseRecommend(ResponseResult responseResult, OnDataRequestListener<Recommend> listener) {
        JSONObject jsonObject = responseResult.getData();
        Recommend recommend = null;
        if (jsonObject != null) {
            recommend = new Recommend();
            // Each element of "banner_head" is turned into a Banner by Banner.parseBanner inside
            // the JsonArrayParser subclass.
            JSONArray jsonArray = JsonParser.getJsonArrayByKey(jsonObject, "banner_head");
            recommend.setHeadBanners(new JsonArrayParser<Banner>() {
                @Override
                public Banner parse(JSONObject jsonObject) {
                    return Banner.parseBanner(jsonObject);
                }
            }.parseJsonArray(jsonArray));

            JSONArray activity = JsonParser.getJsonArrayByKey(jsonObject, "activity");
            recommend.setActivity(new JsonArrayParser<BookActivity>() {
                @Override
                public BookActivity parse(JSONObject jsonObject) {
                    return BookActivity.parseActivity(jsonObject);
                }
            }.parseJsonArray(activity));

            // "project" entries share the BookActivity model and parser with "activity", so both
            // lists hold the same type.
            JSONArray project = JsonParser.getJsonArrayByKey(jsonObject, "project");
            recommend.setProject(new JsonArrayParser<BookActivity>() {
                @Override
                public BookActivity parse(JSONObject jsonObject) {
                    return BookActivity.parseActivity(jsonObject);
                }
            }.parseJsonArray(project));

            // recomm, sole, special and first are single JSON objects, not arrays, each handed to
            // OldBookDao.parseNewBook.
            JSONObject recomm = JsonParser.getJsonObjectBykey(jsonObject, "recomm");
            recommend.setRecomm(OldBookDao.parseNewBook(recomm));

            JSONObject sole = JsonParser.getJsonObjectBykey(jsonObject, "sole");
            recommend.setSole(OldBookDao.parseNewBook(sole));

            JSONObject special = JsonParser.getJsonObjectBykey(jsonObject, "special");
            recommend.setSpecial(OldBookDao.parseNewBook(special));

            JSONObject first = JsonParser.getJsonObjectBykey(jsonObject, "first");
            recommend.setFirst(OldBookDao.parseNewBook(first));

            // Falls back to 0 when "north_pool_unread" is absent, so the counter is set in every
            // Recommend this method builds.
            recommend.setNorth_pool_unread(JsonParser.getIntValueByKey(jsonObject, "north_pool_unread", 0));

            if (listener != null) {
                listener.onRequestDataSuccess(recommend);
            }
        }
    }

    /**
     * Turns one "list/found_v2" reply into an ordered list of typed sections wrapped in a
     * BaseNewRecommend. Page "1" yields head content (types 0, 10, 1, 3, 4); any other page yields
     * the lower blocks (types 5, 6, 7, 8, 9). A section enters the list only if its data list is
     * non-null and non-empty.
     */
    private void parseNewRecommend(String page, ResponseResult responseResult, OnDataRequestListener<BaseNewRecommend> listener) {
        JSONObject jsonObject = responseResult.getData();
        BaseNewRecommend baseNewRecommend = null;
        if (jsonObject != null) {
            baseNewRecommend = new BaseNewRecommend();
            List<NewRecommend> list = new ArrayList<>();
            // All ten sections are created up front with fixed type codes, but only the five
            // belonging to the chosen branch are filled and can be added. Type 2 is not among
            // them; it is produced only by requestRecommendBookRecom.
            NewRecommend newRecommend1 = new NewRecommend(0);
            NewRecommend newRecommend2 = new NewRecommend(1);
            NewRecommend newRecommend3 = new NewRecommend(3);
            NewRecommend newRecommend4 = new NewRecommend(4);
            NewRecommend newRecommend5 = new NewRecommend(5);
            NewRecommend newRecommend6 = new NewRecommend(6);
            NewRecommend newRecommend7 = new NewRecommend(7);
            NewRecommend newRecommend8 = new NewRecommend(8);
            NewRecommend newRecommend9 = new NewRecommend(9);
            NewRecommend newRecommend10 = new NewRecommend(10);
            // page must be non-null since equals is called on it; only the exact string "1" takes
            // this branch, so "01" or " 1" fall into the later-page branch.
            if(page.equals("1")) {
                JSONArray jsonArray = JsonParser.getJsonArrayByKey(jsonObject, "banner_head");
                newRecommend1.setBanner_head(new JsonArrayParser<Banner>() {
                    @Override
                    public Banner parse(JSONObject jsonObject) {
                        return Banner.parseBanner(jsonObject);
                    }
                }.parseJsonArray(jsonArray));

                // "banner_head_2" fills section type 10 and also decides the flag on section 0:
                // with, say, two banners in it, section 0 gets setHasSamllBanner(true); with none
                // or a missing key it gets false.
                JSONArray jsonArray10 = JsonParser.getJsonArrayByKey(jsonObject, "banner_head_2");
                ArrayList<Banner> banner_head_2List = new JsonArrayParser<Banner>() {
                    @Override
                    public Banner parse(JSONObject jsonObject) {
                        return Banner.parseBanner(jsonObject);
                    }
                }.parseJsonArray(jsonArray10);
                newRecommend10.setBanner_head(banner_head_2List);
                if(banner_head_2List != null && banner_head_2List.size() > 0){
                    newRecommend1.setHasSamllBanner(true);
                }else{
                    newRecommend1.setHasSamllBanner(false);
                }

                JSONArray jsonArray2 = JsonParser.getJsonArrayByKey(jsonObject, "book_lists2");
                newRecommend2.setBookLists2(new JsonArrayParser<RecommendBookList>() {
                    @Override
                    public RecommendBookList parse(JSONObject jsonObject) {
                        return RecommendBookList.parseBookList(jsonObject);
                    }
                }.parseJsonArray(jsonArray2));

                // The three ranking lists sit inside a nested "top_list" object under the keys
                // "new", "hot" and "end", and each element goes through
                // JsonArrayParser.parseHotWeek.
                JSONObject top_list = JsonParser.getJsonObjectBykey(jsonObject, "top_list");
                JSONArray new_books = JsonParser.getJsonArrayByKey(top_list, "new");
                JSONArray hot_books = JsonParser.getJsonArrayByKey(top_list, "hot");
                JSONArray su_books = JsonParser.getJsonArrayByKey(top_list, "end");
                ArrayList<HotWeek> newList = new JsonArrayParser<HotWeek>() {
                    @Override
                    public HotWeek parse(JSONObject jsonObject) {
                        return JsonArrayParser.parseHotWeek(jsonObject);
                    }
                }.parseJsonArray(new_books);
                ArrayList<HotWeek> hotList = new JsonArrayParser<HotWeek>() {
                    @Override
                    public HotWeek parse(JSONObject jsonObject) {
                        return JsonArrayParser.parseHotWeek(jsonObject);
                    }
                }.parseJsonArray(hot_books);
                ArrayList<HotWeek> suList = new JsonArrayParser<HotWeek>() {
                    @Override
                    public HotWeek parse(JSONObject jsonObject) {
                        return JsonArrayParser.parseHotWeek(jsonObject);
                    }
                }.parseJsonArray(su_books);
                // The "end" array fills the end list of section 3.
                newRecommend3.setRecent_hot_books(hotList);
                newRecommend3.setRecent_end_books(suList);
                newRecommend3.setRecent_new_books(newList);

                JSONArray jsonArray5 = JsonParser.getJsonArrayByKey(jsonObject, "banner_mid");
                newRecommend4.setBanner_mid(new JsonArrayParser<Banner>() {
                    @Override
                    public Banner parse(JSONObject jsonObject) {
                        return Banner.parseBanner(jsonObject);
                    }
                }.parseJsonArray(jsonArray5));

                // The order of these checks is the order of sections in the delivered list.
                // Example: an empty banner_head, two banner_head_2 entries, three book_lists2
                // entries and empty top_list and banner_mid give [type 10, type 1].
                if (newRecommend1.getBanner_head() != null && newRecommend1.getBanner_head().size() > 0) {
                    list.add(newRecommend1);
                }
                if (newRecommend10.getBanner_head() != null && newRecommend10.getBanner_head().size() > 0) {
                    list.add(newRecommend10);
                }
                if (newRecommend2.getBookLists2() != null && newRecommend2.getBookLists2().size() > 0) {
                    list.add(newRecommend2);
                }
                // Section 3 is kept or dropped on the hot list alone; new or end entries with an
                // empty hot list do not keep it.
                if (newRecommend3.getRecent_hot_books() != null && newRecommend3.getRecent_hot_books().size() > 0) {
                    list.add(newRecommend3);
                }
                if (newRecommend4.getBanner_mid() != null && newRecommend4.getBanner_mid().size() > 0) {
                    list.add(newRecommend4);
                }
            }else{
                // Later pages read "book_lists", "banner_bot", "seminars", "sign_books" and
                // "recommend_tags" instead of the head keys.
                JSONArray jsonArray = JsonParser.getJsonArrayByKey(jsonObject, "book_lists");
                newRecommend5.setRecommendBookList(new JsonArrayParser<RecommendBookList>() {
                    @Override
                    public RecommendBookList parse(JSONObject jsonObject) {
                        return RecommendBookList.parseBookList(jsonObject);
                    }
                }.parseJsonArray(jsonArray));

                JSONArray jsonArray2 = JsonParser.getJsonArrayByKey(jsonObject, "banner_bot");
                newRecommend6.setBanner_bot(new JsonArrayParser<Banner>() {
                    @Override
                    public Banner parse(JSONObject jsonObject) {
                        return Banner.parseBanner(jsonObject);
                    }
                }.parseJsonArray(jsonArray2));

                JSONArray jsonArray3 = JsonParser.getJsonArrayByKey(jsonObject, "seminars");
                // Starts as an empty list so that, if toString or Gson throws (for example when
                // "seminars" is missing), the caught exception leaves it empty and section 7 is
                // skipped instead of failing the whole page.
                ArrayList<BookListBean> seminars = new ArrayList<>();
                try {
                    Gson gson = new Gson();
                    seminars = gson.fromJson(jsonArray3.toString(), new TypeToken<List<BookListBean>>() {
                    }.getType());
                }catch (Exception e){
                    e.printStackTrace();
                }
                newRecommend7.setSeminars(seminars);

                JSONArray jsonArray4 = JsonParser.getJsonArrayByKey(jsonObject, "sign_books");
                // Each "sign_books" element is converted with OldBookDao.parseBook, which differs
                // from the parseNewBook used for single objects in parseRecommend.
                newRecommend8.setSign_books(new JsonArrayParser<OldBook>() {
                    @Override
                    public OldBook parse(JSONObject jsonObject) {
                        return OldBookDao.parseBook(jsonObject);
                    }
                }.parseJsonArray(jsonArray4));
                JSONArray jsonArray5 = JsonParser.getJsonArrayByKey(jsonObject, "recommend_tags");
                Gson gson1 = new Gson();
                // tags stays null when "recommend_tags" is absent, which the check further down
                // treats like an empty list and drops section 9.
                List<MySub> tags = null;
                if (jsonArray5 != null) {
                    tags = gson1.fromJson(jsonArray5.toString(), new TypeToken<List<MySub>>() {
                    }.getType());
                }
                newRecommend9.setRecommendTags(tags);

                // Same rule as the first-page branch: sections 5 through 9 are added in this
                // order, each only when its list has at least one entry.
                if(newRecommend5.getRecommendBookList() != null && newRecommend5.getRecommendBookList().size() > 0){
                    list.add(newRecommend5);
                }
                if(newRecommend6.getBanner_bot() != null && newRecommend6.getBanner_bot().size() > 0){
                    list.add(newRecommend6);
                }
                if(newRecommend7.getSeminars() != null && newRecommend7.getSeminars().size() > 0){
                    list.add(newRecommend7);
                }
                if(newRecommend8.getSign_books() != null && newRecommend8.getSign_books().size() > 0){
                    list.add(newRecommend8);
                }
                if(newRecommend9.getRecommendTags() != null && newRecommend9.getRecommendTags().size() > 0){
                    list.add(newRecommend9);
                }
            }
            // Logs the current time in milliseconds under the "TIMING" tag as parsing finishes.
            LogUtil.e("TIMING", "time3     " + System.currentTimeMillis());
            // The list is set even when empty, so a later page with no content still reaches the
            // listener as a BaseNewRecommend with zero sections.
            baseNewRecommend.setNewRecommends(list);
            if (listener != null) {
                listener.onRequestDataSuccess(baseNewRecommend);
            }
        }
    }

    /**
     * Delivers the parsed "banner_head" list. When the data object is non-null but the key is
     * missing, a non-null listener receives null and the method returns before parsing.
     */
    private void parseRecommendBannerHead(ResponseResult responseResult, OnDataRequestListener<List<Banner>> listener) {
        JSONObject jsonObject = responseResult.getData();
        if (jsonObject != null) {
            JSONArray jsonArray = JsonParser.getJsonArrayByKey(jsonObject, "banner_head");
            if(jsonArray == null){
                if(listener != null){
                    listener.onRequestDataSuccess(null);
                    return;
                }
            }
            ArrayList<Banner> list = new JsonArrayParser<Banner>() {
                @Override
                public Banner parse(JSONObject jsonObject) {
                    return Banner.parseBanner(jsonObject);
                }
            }.parseJsonArray(jsonArray);
            if(listener != null){
                listener.onRequestDataSuccess(list);
            }
        }
    }

    /**
     * Counterpart of parseRecommendBannerHead for "banner_head_2"; its listener expects an
     * ArrayList, which is the type parseJsonArray returns.
     */
    private void parseRecommendBannerHead2(ResponseResult responseResult, OnDataRequestListener<ArrayList<Banner>> listener) {
        JSONObject jsonObject = responseResult.getData();
        if (jsonObject != null) {
            JSONArray jsonArray = JsonParser.getJsonArrayByKey(jsonObject, "banner_head_2");
            if(jsonArray == null){
                if(listener != null){
                    listener.onRequestDataSuccess(null);
                    return;
                }
            }
            ArrayList<Banner> list = new JsonArrayParser<Banner>() {
                @Override
                public Banner parse(JSONObject jsonObject) {
                    return Banner.parseBanner(jsonObject);
                }
            }.parseJsonArray(jsonArray);
            if(listener != null){
                listener.onRequestDataSuccess(list);
            }
        }
    }

    /**
     * Shared by five endpoints: type tags the section and key names the array to read. Example:
     * requestRecommendBookRecom passes 2 and "book_recom", so a reply with four entries under that
     * key yields a type 2 section holding four RecommendBookList items.
     */
    private void parseRecommendFoundRecom(ResponseResult responseResult, OnDataRequestListener<NewRecommend> listener, int type, String key) {
        JSONObject jsonObject = responseResult.getData();
        if (jsonObject != null) {
            NewRecommend newRecommend = new NewRecommend(type);
            JSONArray jsonArray = JsonParser.getJsonArrayByKey(jsonObject, key);
            // A missing array is reported as a null result rather than an empty section, so
            // callers must handle null as well as empty lists.
            if(jsonArray == null){
                if(listener != null){
                    listener.onRequestDataSuccess(null);
                    return;
                }
            }
            newRecommend.setRecommendBookList(new JsonArrayParser<RecommendBookList>() {
                @Override
                public RecommendBookList parse(JSONObject jsonObject) {
                    return RecommendBookList.parseBookList(jsonObject);
                }
            }.parseJsonArray(jsonArray));
            if(listener != null){
                listener.onRequestDataSuccess(newRecommend);
            }
        }
    }

    /**
     * Reads the nested "top_list" object and its "new", "hot" and "end" arrays into a
     * RecommendHotWeekBean.
     */
    private void parseRecommendTopList(ResponseResult responseResult, OnDataRequestListener<RecommendHotWeekBean> listener) {
        JSONObject jsonObject = responseResult.getData();
        if (jsonObject != null) {
            RecommendHotWeekBean recommendHotWeekBean = new RecommendHotWeekBean();
            JSONObject jsonObject1 = JsonParser.getJsonObjectBykey(jsonObject,"top_list");
            JSONArray newArray = JsonParser.getJsonArrayByKey(jsonObject1, "new");
            JSONArray hotArray = JsonParser.getJsonArrayByKey(jsonObject1, "hot");
            JSONArray endArray = JsonParser.getJsonArrayByKey(jsonObject1, "end");
            // The three array lookups above run before this check; when "top_list" itself is
            // absent a non-null listener receives null and no bean is delivered.
            if(jsonObject1 == null){
                if(listener != null){
                    listener.onRequestDataSuccess(null);
                    return;
                }
            }
            ArrayList<HotWeek> newList = new JsonArrayParser<HotWeek>() {
                @Override
                public HotWeek parse(JSONObject jsonObject) {
                    return JsonArrayParser.parseHotWeek(jsonObject);
                }
            }.parseJsonArray(newArray);
            ArrayList<HotWeek> hotList = new JsonArrayParser<HotWeek>() {
                @Override
                public HotWeek parse(JSONObject jsonObject) {
                    return JsonArrayParser.parseHotWeek(jsonObject);
                }
            }.parseJsonArray(hotArray);
            ArrayList<HotWeek> endList = new JsonArrayParser<HotWeek>() {
                @Override
                public HotWeek parse(JSONObject jsonObject) {
                    return JsonArrayParser.parseHotWeek(jsonObject);
                }
            }.parseJsonArray(endArray);
            // Each list goes to the setter of the same name: hot to hot, end to end, new to new.
            recommendHotWeekBean.setRecent_hot_books(hotList);
            recommendHotWeekBean.setRecent_end_books(endList);
            recommendHotWeekBean.setRecent_new_books(newList);
            if(listener != null){
                listener.onRequestDataSuccess(recommendHotWeekBean);
            }
        }
    }

    /**
     * Parses two banner groups from one reply and splits them across two listeners: "banner_mid"
     * as type 5 for listener1 and "banner_bot" as type 9 for listener2.
     */
    private void parseRecommendCenterBanner(ResponseResult responseResult, OnDataRequestListener<NewRecommend> listener1, OnDataRequestListener<NewRecommend> listener2) {
        JSONObject jsonObject = responseResult.getData();
        if (jsonObject != null) {
            NewRecommend newRecommend5 = new NewRecommend(5);
            NewRecommend newRecommend6 = new NewRecommend(9);

            JSONArray jsonArray3 = JsonParser.getJsonArrayByKey(jsonObject, "banner_mid");
            // A missing "banner_mid" sends null to listener1 and returns, so in that case the
            // "banner_bot" lookup below is never reached and listener2 is not called.
            if(jsonArray3 == null){
                if(listener1 != null){
                    listener1.onRequestDataSuccess(null);
                    return;
                }
            }
            newRecommend5.setBanner_mid(new JsonArrayParser<Banner>() {
                @Override
                public Banner parse(JSONObject jsonObject) {
                    return Banner.parseBanner(jsonObject);
                }
            }.parseJsonArray(jsonArray3));

            JSONArray jsonArray4 = JsonParser.getJsonArrayByKey(jsonObject, "banner_bot");
            // Reached only when "banner_mid" was present; a missing "banner_bot" sends null to
            // listener2 and returns without delivering the already built section to listener1.
            if(jsonArray4 == null){
                if(listener2 != null){
                    listener2.onRequestDataSuccess(null);
                    return;
                }
            }
            newRecommend6.setBanner_bot(new JsonArrayParser<Banner>() {
                @Override
                public Banner parse(JSONObject jsonObject) {
                    return Banner.parseBanner(jsonObject);
                }
            }.parseJsonArray(jsonArray4));
            // Both sections are delivered only when both listeners are non-null, and listener1 is
            // always called before listener2.
            if(listener1 != null && listener2 != null){
                listener1.onRequestDataSuccess(newRecommend5);
                listener2.onRequestDataSuccess(newRecommend6);
            }
        }
    }

    /**
     * Builds a type 10 section whose book lists are decoded with Gson from "recommend_booklist"
     * into BookListBean items and stored through setSeminars.
     */
    private void parseRecommendBookList(ResponseResult responseResult, OnDataRequestListener<NewRecommend> listener) {
        JSONObject jsonObject = responseResult.getData();
        if (jsonObject != null) {
            NewRecommend newRecommend = new NewRecommend(10);
            JSONArray jsonArray3 = JsonParser.getJsonArrayByKey(jsonObject, "recommend_booklist");
            if(jsonArray3 == null){
                if(listener != null){
                    listener.onRequestDataSuccess(null);
                    return;
                }
            }
            // Unlike parseNewRecommend, a Gson failure here reports null to the listener instead
            // of delivering an empty section.
            ArrayList<BookListBean> seminars = new ArrayList<>();
            try {
                Gson gson = new Gson();
                seminars = gson.fromJson(jsonArray3.toString(), new TypeToken<List<BookListBean>>() {
                }.getType());
            }catch (Exception e){
                e.printStackTrace();
                if (listener != null) {
                    listener.onRequestDataSuccess(null);
                    return;
                }
            }
            newRecommend.setSeminars(seminars);
            if(listener != null){
                listener.onRequestDataSuccess(newRecommend);
            }
        }
    }

    /**
     * Builds a type 11 section from "sign_books", converting each element with
     * OldBookDao.parseBook; a missing key yields a null result for a non-null listener.
     */
    private void parseRecommendBookSign(ResponseResult responseResult, OnDataRequestListener<NewRecommend> listener) {
        JSONObject jsonObject = responseResult.getData();
        if (jsonObject != null) {
            NewRecommend newRecommend = new NewRecommend(11);
            final JSONArray jsonArray4 = JsonParser.getJsonArrayByKey(jsonObject, "sign_books");
            if(jsonArray4 == null){
                if(listener != null){
                    listener.onRequestDataSuccess(null);
                    return;
                }
            }
            newRecommend.setSign_books(new JsonArrayParser<OldBook>() {
                @Override
                public OldBook parse(JSONObject jsonObject) {
                    return OldBookDao.parseBook(jsonObject);
                }
            }.parseJsonArray(jsonArray4));
            if(listener != null){
                listener.onRequestDataSuccess(newRecommend);
            }
        }
    }

    /**
     * Builds a type 12 section from "recommend_tags" decoded with Gson into MySub items; a missing
     * key yields a null result for a non-null listener.
     */
    private void parseRecommendBookTags(ResponseResult responseResult, OnDataRequestListener<NewRecommend> listener) {
        JSONObject jsonObject = responseResult.getData();
        if (jsonObject != null) {
            NewRecommend newRecommend = new NewRecommend(12);
            JSONArray jsonArray5 = JsonParser.getJsonArrayByKey(jsonObject, "recommend_tags");
            if(jsonArray5 == null){
                if(listener != null){
                    listener.onRequestDataSuccess(null);
                    return;
                }
            }
            Gson gson1 = new Gson();
            // Concatenating the array with an empty string calls its toString, which gives the
            // JSON text that Gson then reads.
            List<MySub> tags = gson1.fromJson(jsonArray5 + "", new TypeToken<List<MySub>>() {
            }.getType());
            newRecommend.setRecommendTags(tags);
            if(listener != null){
                listener.onRequestDataSuccess(newRecommend);
            }
        }
    }

    /**
     * page_size is sent under the "limit" parameter name, and the endpoint comes from
     * UrlAddress.getFindListUrl() rather than a fixed path in this class.
     */
    public void getFindList(int page, int page_size, ResponseResultListener<ListResponseResult> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        map.put("limit", page_size + "");
        requestListData(UrlAddress.getFindListUrl(), map, listener);
    }
}
