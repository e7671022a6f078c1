/*
 * Turns server JSON into impression models of three shapes. Impression carries a nested Count,
 * OldBook and User. MyImpression is a flat record with a book from OldBookDao.parseBook.
 * ImpressionNew is a flat record. The list methods pass each array element to an anonymous
 * JsonArrayParser whose parse method builds one item, and parseImpressionNew2 delegates each
 * element to parseImpressionNew.
 */
package com.zalmelin.app.data.dao;

import com.zalmelin.app.data.db.OldBookDao;
import com.zalmelin.app.data.model.Count;
import com.zalmelin.app.data.model.Impression;
import com.zalmelin.app.data.model.ImpressionNew;
import com.zalmelin.app.data.model.MyImpression;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.data.tool.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImpressionDao {
    public static Impression parseImpression(JSONObject jobj) {
        if (jobj == null) {
            return null;
        }
        Impression impression = new Impression();
        impression.setId(JsonParser.getIntValueByKey(jobj, "ipid", 0));
        impression.setContent(JsonParser.getStringValueByKey(jobj, "content", ""));
        // Seconds from the server are multiplied by 1000 to get milliseconds, and a missing key
        // stays 0.
        impression.setCreateTime(JsonParser.getLongValueByKey(jobj, "create_time", 0) * 1000);
        impression.setUpdateTime(JsonParser.getLongValueByKey(jobj, "update_time", 0) * 1000);

        Count count = new Count();
        count.setFavCnt(JsonParser.getIntValueByKey(jobj, "fav_cnt", 0));
        // Only a faved value of 1 counts as favourited.
        count.setFaved(JsonParser.getIntValueByKey(jobj, "faved", 0) == 1);
        impression.setCount(count);
        OldBook b = new OldBook();
        String bid = JsonParser.getStringValueByKey(jobj, "bid", "");
        b.setId(bid);
        String bname = JsonParser.getStringValueByKey(jobj, "book_name", "");
        b.setName(bname);
        User u = new User();
        // uid is read as a string and passed to Integer.parseInt. A missing key gives "0" and so
        // id 0. A present but non-numeric value throws NumberFormatException out of this method.
        u.setId(Integer.parseInt(JsonParser.getStringValueByKey(jobj, "uid", "0")));
        // A missing icon defaults to the string "0", and a missing sex defaults to "M".
        u.setIcon(JsonParser.getStringValueByKey(jobj, "icon", "0"));
        u.setSex(JsonParser.getStringValueByKey(jobj, "sex", "M"));
        impression.setUserInfo(u);
        // The book is built only from bid and book_name and is flagged with setIsNull(true) before
        // being attached.
        b.setIsNull(true);
        impression.setBook(b);
        return impression;
    }

    public static ArrayList<MyImpression> parseMyImpressionList(JSONObject jobj) {
        // The items are read from the response's "data" array, not from jobj itself.
        JSONArray jSONArrayBykey = JsonParser.getJsonArrayByKey(jobj, "data");
        JsonArrayParser<MyImpression> jsonParser = new JsonArrayParser<MyImpression>() {
            @Override
            public MyImpression parse(JSONObject jobj) {
                MyImpression impression = new MyImpression();
                impression.setIpid(JsonParser.getIntValueByKey(jobj, "ipid", 0));
                impression.setContent(JsonParser.getStringValueByKey(jobj, "content", ""));
                // This shape uses the camel-case key "favCnt", while the other parsers in this
                // file read "fav_cnt".
                impression.setFavCnt(JsonParser.getIntValueByKey(jobj, "favCnt", 0));
                impression.setFaved(JsonParser.getIntValueByKey(jobj, "faved", 0));

                impression.setIcon(JsonParser.getStringValueByKey(jobj, "icon", ""));
                impression.setNickname(JsonParser.getStringValueByKey(jobj, "nickname", ""));
                impression.setSex(JsonParser.getStringValueByKey(jobj, "sex", ""));
                impression.setUserid(JsonParser.getIntValueByKey(jobj, "uid", 0));
                impression.setBook_name(JsonParser.getStringValueByKey(jobj, "book_name", ""));
                // The book is parsed from the same flat item object, not from a nested "book"
                // object.
                impression.setBook(OldBookDao.parseBook(jobj));
                return impression;
            }
        };
        return jsonParser.parseJsonArray(jSONArrayBykey);
    }

    /**
     * 解析印象
     */
    public static ImpressionNew parseImpressionNew(JSONObject jobj) {
        if (jobj == null) {
            return null;
        }
        ImpressionNew impression = new ImpressionNew();
        // Each numeric field is read as a string and parsed. A missing key yields -1, and a value
        // such as "12a" throws NumberFormatException.
        impression.setIpid(Integer.parseInt(JsonParser.getStringValueByKey(jobj, "ipid", "-1")));
        impression.setContent(JsonParser.getStringValueByKey(jobj, "content", ""));
        impression.setFavCnt(Integer.parseInt(JsonParser.getStringValueByKey(jobj, "fav_cnt", "-1")));
        impression.setFaved(Integer.parseInt(JsonParser.getStringValueByKey(jobj, "faved", "-1")));
        impression.setIcon(JsonParser.getStringValueByKey(jobj, "icon", ""));
        impression.setNickname(JsonParser.getStringValueByKey(jobj, "nickname", ""));
        impression.setSex(JsonParser.getStringValueByKey(jobj, "sex", ""));
        impression.setUserid(Integer.parseInt(JsonParser.getStringValueByKey(jobj, "uid", "-1")));
        return impression;
    }

    /**
     * 解析印象列表
     */
    public static ArrayList<ImpressionNew> parseImpressionNew2(JSONArray jobj) {
        JsonArrayParser<ImpressionNew> jsonParser = new JsonArrayParser<ImpressionNew>() {
            @Override
            public ImpressionNew parse(JSONObject jobj) {
                // Each element goes through parseImpressionNew, so a null element is passed on as
                // null.
                return ImpressionDao.parseImpressionNew(jobj);
            }
        };
        return jsonParser.parseJsonArray(jobj);
    }
}
