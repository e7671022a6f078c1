package com.zalmelin.app.data.model;

import com.zalmelin.app.data.dao.CommentDao;
import com.zalmelin.app.data.dao.ImpressionDao;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.db.OldBookDao;
import com.zalmelin.app.data.tool.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One "liked" notice: type 31 is a book (OldBook), 32 a comment (Comment), 33 an impression
 * (Impression); the users who liked it are looked up in the response's user_list by uid.
 */
public class MessageLike implements Serializable {
    private int type;
    private Object likeObject;
    private String favCnt;
    private List<User> userList;

    public static MessageLike parseMessageList(JSONObject item, JSONObject userList) {
        if (item == null) {
            return null;
        }
        MessageLike like = new MessageLike();
        like.type = JsonParser.getIntValueByKey(item, "type", 0);
        like.favCnt = JsonParser.getStringValueByKey(item, "favCnt", "0");
        JSONObject target = JsonParser.getJsonObjectBykey(item, "target");
        switch (like.type) {
            case 31:
                like.likeObject = OldBookDao.parseNewBook(target);
                break;
            case 32:
                like.likeObject = CommentDao.parseNewComment(target);
                break;
            case 33:
                like.likeObject = ImpressionDao.parseImpression(target);
                break;
        }
        like.userList = new ArrayList<>();
        JSONArray uids = JsonParser.getJsonArrayByKey(item, "uids");
        if (uids != null && userList != null) {
            for (int i = 0; i < uids.length(); i++) {
                JSONObject user = JsonParser.getJsonObjectBykey(userList, uids.optString(i));
                if (user != null) {
                    like.userList.add(UserDao.convertJson2User(user));
                }
            }
        }
        return like;
    }

    public int getType() {
        return type;
    }

    public Object getLikeObject() {
        return likeObject;
    }

    public String getFavCnt() {
        return favCnt;
    }

    public List<User> getUserList() {
        return userList;
    }
}
