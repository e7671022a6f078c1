/*
 * Wraps the message-centre endpoints: notice counts, received comments and replies, private
 * messages, system conversations, likes and favourites. Each public method builds a parameter map,
 * hands it with a URL to the BaseAPI request helpers, and supplies a ParseData or ParseListData
 * callback that turns the response into models for an OnData… listener. System messages also go
 * into SystemMessageDao and their senders into UserDao. A per-conversation tick, stored through
 * TickManager, is sent with each get_message request and replaced from each response, so
 * successive fetches of one conversation share that state.
 */
package com.zalmelin.app.data.api;

import com.zalmelin.app.R;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.db.OldBookDao;
import com.zalmelin.app.data.db.SystemMessageDao;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.interfaces.ParseData;
import com.zalmelin.app.data.interfaces.ParseListData;
import com.zalmelin.app.data.model.AuthorLike;
import com.zalmelin.app.data.model.BookLike;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.CommentReview;
import com.zalmelin.app.data.model.MessageCount;
import com.zalmelin.app.data.model.MessageLike;
import com.zalmelin.app.data.model.SystemMessage;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.tool.GsonUtil;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.data.tool.JsonParser;
import com.zalmelin.app.data.tool.TickManager;
import com.zalmelin.app.net.env.UrlAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageApi extends BaseAPI {

    /**
     * 请求消息数量
     * @param listener
     */
    public void requestNoticeCount(final OnDataRequestListener<MessageCount> listener){
        Map<String,String> params =new HashMap<>();
        // This endpoint is built from NEW_JAVA_BASE_URL, while most other requests here pass a
        // relative path.
        String url = UrlAddress.NEW_JAVA_BASE_URL+"msg/getMsgCount";
        requestData(url, params, getDataResponse(listener, new ParseData() {
            @Override
            public void parse(boolean isSuccess, ResponseResult result) {
                // The counts are handed to MessageCount.saveCount, and the listener is passed null
                // rather than the MessageCount object.
                MessageCount messageCount = new MessageCount();
                messageCount.saveCount(result.getData());
                listener.onRequestDataSuccess(null);
            }
        }));
    }

    // 请求我收到的评论列表
    public void requestMyReceivedCommentList(int page,final OnDataListRequestListener<Comment> listener) {
        requestListData(UrlAddress.getMessageComments(), getPageParam(page),
                getListDataResponse(listener, new ParseListData() {
                    @Override
                    public void parse(boolean isSuccess, ListResponseResult result) {
                        parseMyReceivedComment(result,listener);
                    }
                }));
    }

    private void parseMyReceivedComment(ListResponseResult result,OnDataListRequestListener<Comment> listener){
        // Each array element is turned back into a JSON string and bound to Comment by Gson, so
        // field mapping follows Comment's own declarations.
        JsonArrayParser<Comment> parser = new JsonArrayParser<Comment>() {
            @Override
            public Comment parse(JSONObject item) {
                String json = item.toString();
                return GsonUtil.GsonToBean(json, Comment.class);
            }
        };
        ArrayList<Comment> commentList = parser.parseJsonArray(result.getData());
        // A null or empty parse result is reported through onHasNoData instead of an empty success
        // list; a null listener makes the whole result silently dropped.
        if (commentList != null && commentList.size() > 0) {
            if (listener != null) {
                listener.onRequestDataSuccess(commentList);
            }
        } else {
            if (listener != null) {
                listener.onHasNoData();
            }
        }
    }
    // 评论回复
    public void requestCommentReply(int page,final OnDataListRequestListener<CommentReview> listener) {
        requestListData(UrlAddress.getNoticeReplyList(), getPageParam(page),
                getListDataResponse(listener, new ParseListData() {
                    @Override
                    public void parse(boolean isSuccess, ListResponseResult result) {
                        parseReplyMessage(result, listener);
                    }
                }));
    }

    private void parseReplyMessage(ListResponseResult result,OnDataListRequestListener<CommentReview> listener){
        // Same flow as parseMyReceivedComment, but each element is bound to CommentReview.
        JsonArrayParser<CommentReview> parser = new JsonArrayParser<CommentReview>() {
            @Override
            public CommentReview parse(JSONObject item) {
                String json = item.toString();
                return GsonUtil.GsonToBean(json, CommentReview.class);
            }
        };
        ArrayList<CommentReview> commentList = parser.parseJsonArray(result.getData());
        if (commentList != null && commentList.size() > 0) {
            if (listener != null) {
                listener.onRequestDataSuccess(commentList);
            }
        } else {
            if (listener != null) {
                listener.onHasNoData();
            }
        }
    }

    /**
     * 发送私信
     * @param content
     * @param listener
     */
    public void sendPrivateMessage(final User chatUser,final SystemMessage content, final OnDataRequestListener<SystemMessage> listener){
        // Relative path sent by POST through requestDataByPost, unlike the GET-style requestData
        // calls used for reading.
        String url ="message/send_message";

        Map<String, String> params= new HashMap<>();
        params.put("content", content.getMessage());
        // The recipient id comes from chatUser. chatUser is
        // attached to the message only after the server accepts it.
        params.put("uid",""+chatUser.getId());
        requestDataByPost(url, params, getDataResponse(listener, new ParseData() {
            @Override
            public void parse(boolean isSuccess, ResponseResult result) {
                // Only a status of 1 stores the message and notifies the listener; any other
                // status produces no callback from this parser.
                if(result.getStatus()== 1) {
                    SystemMessageDao dao = new SystemMessageDao(ZalmelinApplication.getInstance());
                    content.setChatUser(chatUser);
                    // The outgoing message is upserted locally so the conversation shows it
                    // without refetching.
                    dao.insertOrUpdate(content);
                    if (listener != null)
                        listener.onRequestDataSuccess(content);
                }
            }
        }));
    }

    /**
     * Combines the conversation partner and the logged-in user, e.g. chatuser 100001 with current
     * user 42 gives "sysmsg_tick_100001_42", so each account keeps its own tick per conversation.
     */
    private String tickKey(int chatuser) {
        return "sysmsg_tick_" +chatuser+"_" +UserDao.getCurrentUserId();
    }

    /**
     * 私信列表：只把系统消息存入数据库
     * @param listener
     */
    public void getSystemMessageList(final OnDataRequestListener<String> listener){
        String url ="message/contact_list";
        requestData(url, new HashMap<String, String>(), getDataResponse(listener, new ParseData() {
            @Override
            public void parse(boolean isSuccess, ResponseResult result) {
                // If "data" is missing or not an array, the exception is printed and json stays
                // null, and that null is still passed to the parser.
                JSONArray json = null;
                try {
                    json = result.getHttpResult().getJSONArray("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final SystemMessageDao dao = new SystemMessageDao(ZalmelinApplication.getInstance());
                final UserDao userDao = new UserDao(ZalmelinApplication.getInstance());
                JsonArrayParser<SystemMessage> parser = new JsonArrayParser<SystemMessage>() {
                    @Override
                    public SystemMessage parse(JSONObject item) {
                        SystemMessage message = SystemMessageDao.parse(item);
                        if(message == null)
                            return null;
                        //是否为系统消息
                        if (message.getUserId() == 100001 || message.getUserId() == 100000) {
                            JSONObject obj = JsonParser.getJsonObjectBykey(item, "user_info");
                            User user = parseUser(obj, userDao);
                            message.setChatUser(user);
                            dao.insertOrUpdate(message);
                        }else {
                            return null;
                        }
                        return message;
                    }
                };
                // 解析数组
                parser.parseJsonArray(json, 2);

                if (listener != null) {
                    // Success always carries an empty string, so callers must read the stored
                    // system messages from the database afterwards.
                    listener.onRequestDataSuccess("");
                }
            }
        }));
    }

    /**
     * 拿到对于的系统会话消息(异步)
     * @param chatuser
     * @param listener
     */
    public void getSystemMessage(final int chatuser, final OnDataRequestListener<User> listener){
        Map<String, String> params= new HashMap<>();
        params.put("uid", ""+chatuser);
        // The ticker saved by the previous parseSystemMessage call for this pair is sent back to
        // the server.
        params.put("ticker", TickManager.getTick(tickKey(chatuser)));
        String url ="message/get_message";
        requestData(url, params, getDataResponse(listener, new ParseData() {
            @Override
            public void parse(boolean isSuccess, ResponseResult result) {
                // Runs on the thread that delivers the response; the listener gets the User built
                // for the conversation, not the messages, which are only written to the database.
                User user =parseSystemMessage(chatuser,result);
                if (listener != null)
                    listener.onRequestDataSuccess(user);
            }
        }));
    }


    /**
     * 拿到对于的系统会话消息
     * @param chatuser
     * @param click
     */
    public void getSystemMessage(final int chatuser, final OnDataListRequestListener<SystemMessage> listener,final SystemMessageDao.HtmlDataClick click){
        Map<String, String> params= new HashMap<>();
        params.put("uid", ""+chatuser);
        params.put("ticker", TickManager.getTick(tickKey(chatuser)));
        String url ="message/get_message";
        requestData(url, params, getDataResponse(listener, new ParseData() {
            @Override
            public void parse(boolean isSuccess, ResponseResult result) {
                parseSystemMessageResult(chatuser,result,listener,click);
            }
        }));
    }

    private void parseSystemMessageResult(final int chatuser, final ResponseResult data, final OnDataListRequestListener<SystemMessage> listener,final SystemMessageDao.HtmlDataClick click){
        // Parsing, saving and reading run on a new plain Thread, so the listener is called on that
        // thread and not on the one that delivered the response.
        new Thread(new Runnable() {
            @Override
            public void run() {
                parseSystemMessage(chatuser,data);
                // Reads back after parseSystemMessage has upserted the new items, so the list
                // holds old and newly fetched messages together.
                ArrayList<SystemMessage> arrayList =(ArrayList<SystemMessage>) new SystemMessageDao(ZalmelinApplication.getInstance()).getAllMessage(chatuser,click);
                if (listener != null)
                    listener.onRequestDataSuccess(arrayList);
            }
        }).start();
    }

    /**
     * 私信消息列表包含用户数据
     * @param userDao
     * @return
     */
    private User parseUser(JSONObject obj,UserDao userDao){
        // Returns null when user_info is absent; otherwise missing keys fall back to an empty
        // nickname and icon, uid 0 and sex "F", and the user is upserted into UserDao.
        User user = null;
        if(obj != null) {
            user = new User();
            user.setNickname(JsonParser.getStringValueByKey(obj, "nickname", ""));
            user.setId(JsonParser.getIntValueByKey(obj, "uid", 0));
            user.setIcon(JsonParser.getStringValueByKey(obj, "icon", ""));
            user.setSex(JsonParser.getStringValueByKey(obj, "sex", "F"));
            userDao.insertOrUpdate(user);
        }
        return user;
    }

    /**
     * 系统聊天消息
     * @param chatuser
     * @param result
     * @return
     */
    private User parseSystemMessage(final int chatuser, ResponseResult result){
        // A response without "ticker" stores "0" for this conversation.
        long ticker = JsonParser.getLongValueByKey(result.getHttpResult(), "ticker", 0L);
        // The tick is saved before the data array is read, so it is replaced even if parsing below
        // fails.
        TickManager.saveTick(tickKey(chatuser), "" + ticker);

        JSONArray json = null;
        try {
            json = result.getHttpResult().getJSONArray("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final User user = new User();
        // Only ids 100001 and 100000 get a localized nickname and an id; any other chatuser yields
        // a User with neither set.
        if(chatuser == 100001) {
            user.setNickname(ZalmelinApplication.getContext().getString(R.string.sysmsg_from_editor));
            user.setId(chatuser);
        }else if(chatuser == 100000){
            user.setNickname(ZalmelinApplication.getContext().getString(R.string.sysmsg_from_manager));
            user.setId(chatuser);
        }
        final SystemMessageDao dao = new SystemMessageDao(ZalmelinApplication.getInstance());
        JsonArrayParser<SystemMessage> parser = new JsonArrayParser<SystemMessage>() {
            @Override
            public SystemMessage parse(JSONObject item) {
                SystemMessage message = SystemMessageDao.parse(item);
                if(message == null)
                    return null;
                // Every stored message in the batch shares the same User instance as its chat
                // user.
                message.setChatUser(user);
                dao.insertOrUpdate(message);
                return message;
            }
        };
        // 解析数组
        parser.parseJsonArray(json);
        return user;
    }

    public void requestLikeList(int page,final OnDataListRequestListener<MessageLike> listener){
        Map<String,String> params = getPageParam(page);
        // Category "3" selects which notice list is fetched; the page value comes from
        // getPageParam.
        params.put("category","3");
        requestData("notice/getList",params,getDataResponse(listener, new ParseData() {
            @Override
            public void parse(boolean isSuccess, ResponseResult result) {
                JSONObject jsonObject = result.getData();
                JSONArray jsonArray = JsonParser.getJsonArrayByKey(
                        jsonObject,"list");
                // Each item is resolved against this user_list object, so a like can be matched to
                // a user entry sent once alongside the list.
                final JSONObject userList = JsonParser.getJsonObjectBykey(jsonObject,"user_list");
                JsonArrayParser<MessageLike> jsonParser = new JsonArrayParser<MessageLike>() {
                    @Override
                    public MessageLike parse(JSONObject item) {
                        return MessageLike.parseMessageList(item,userList);
                    }
                };
                ArrayList<MessageLike> likeList = jsonParser.parseJsonArray(jsonArray);
                if (listener != null)
                {
                    // A null or empty list goes to onHasNoData; with a null listener the result is
                    // dropped.
                    if(likeList != null &&  likeList.size() > 0)
                    {
                        listener.onRequestDataSuccess(likeList);
                    }
                    else
                    {
                        listener.onHasNoData();
                    }
                }
            }
        }));
    }

    // 请求我作者喜欢列表
    public void requestAuthorLikeList(int page,boolean isReview,BaseAPI.ResponseResultListener<ListResponseResult> listener) {
        Map<String,String> params = getPageParam(page);
        // Reads the id straight from UserDao.getCurrentUser(), so a logged-in user must exist or
        // this throws NullPointerException.
        params.put("userid", UserDao.getCurrentUser().getId() + "");
       String url = "user/getMyReceivedFav";
        // The literal true and isReview are passed through unchanged to requestListData, and the
        // raw ListResponseResult goes to the caller, who can parse it with parseAuthorLike.
        requestListData(url, params, true, isReview,listener);
    }

    // 请求自己收到的作品喜欢列表
    public void requestBookLikeList(int page, boolean review,BaseAPI.ResponseResultListener<ListResponseResult> listener) {
        // Same request shape as requestAuthorLikeList; the caller can parse the response with
        // parseBookLike.
        Map<String,String> params = getPageParam(page);
        params.put("userid", UserDao.getCurrentUser().getId() + "");
        String url = "user/getMyReceivedReviewFav";
        requestListData(url, params, true,review, listener);
    }

    // 请求我喜欢的列表(java)
    public void requestFavorList(int page,BaseAPI.ResponseResultListener<ListResponseResult> listener) {
        Map<String,String> params = getPageParam(page);
        // Adds a fixed page size of 20 next to the page parameter.
        params.put("size","20");
        String url = UrlAddress.NEW_JAVA_BASE_URL+"msg/getFavList";
        requestListData(url, params, listener);
    }

    /**
     * Static so callers holding a raw JSONArray, such as one from requestAuthorLikeList, can parse
     * it without an instance.
     */
    public static ArrayList<AuthorLike> parseAuthorLike(JSONArray json) {
        JsonArrayParser<AuthorLike> parser = new JsonArrayParser<AuthorLike>() {
            @Override
            public AuthorLike parse(JSONObject item) {
                AuthorLike authorLike = new AuthorLike();
                // Every key is read with getString or getJSONObject, which throw when the key is
                // missing, so one absent field makes this item null instead of a partial
                // AuthorLike.
                try {
                    String fvid = item.getString("fvid");
                    String uid = item.getString("uid");
                    String bid = item.getString("bid");
                    String create_time = item.getString("create_time");

                    authorLike.setFvid(fvid);
                    authorLike.setUid(uid);
                    authorLike.setBid(bid);
                    authorLike.setCreate_time(create_time);

                    authorLike.setBook(OldBookDao.parseBook(item.getJSONObject("book")));

                    // userInfo is turned back into a string and rebuilt through
                    // UserDao.convertJson2User.
                    User user = UserDao.convertJson2User(item.getJSONObject("userInfo").toString());
                    authorLike.setUserInfo(user);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
                return authorLike;
            }
        };
        return parser.parseJsonArray(json);
    }

    public static ArrayList<BookLike> parseBookLike(JSONArray json) {
        JsonArrayParser<BookLike> parser = new JsonArrayParser<BookLike>() {
            @Override
            public BookLike parse(JSONObject item) {
                BookLike bookLike = new BookLike();
                // Keys are matched with the exact capitalization the server sends ("ID",
                // "ReviewID", "BookID"); any missing one makes the item null.
                try {
                    String ID = item.getString("ID");
                    String userid = item.getString("userid");
                    String ReviewID = item.getString("ReviewID");
                    String fav_time = item.getString("fav_time");
                    String title = item.getString("title");
                    String content = item.getString("content");
                    String BookID = item.getString("BookID");

                    bookLike.setID(ID);
                    bookLike.setUserid(userid);
                    bookLike.setReviewID(ReviewID);
                    bookLike.setFav_time(fav_time);
                    bookLike.setContent(content);
                    bookLike.setTitle(title);
                    bookLike.setBookID(BookID);
                    User user = UserDao.convertJson2User(item.getJSONObject("userInfo").toString()
                    );
                    bookLike.setUserInfo(user);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
                return bookLike;
            }
        };
        return parser.parseJsonArray(json);
    }

}
