/*
 * Parses subscription JSON and merges it with locally stored SubscribeItem rows. parseSubscribe
 * builds a Subscription from an "info" object, handled by parseSubscribeItem, and a "book" array
 * parsed by JsonArrayParser.parseBook. parseSubscribeItem looks up the stored row with the same ID
 * through a SubscribeItemDao on the application instance, refreshes it from the JSON and writes it
 * back, so every parse also writes to the database. convertJson2FavTags separately maps a tag
 * group with a nested list of name and fid entries.
 */
package com.zalmelin.app.data.dao;

import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.db.SubscribeItemDao;
import com.zalmelin.app.data.model.SubscribeItem;
import com.zalmelin.app.data.model.Subscription;
import com.zalmelin.app.data.model.subscription.SubscribeFavTagClass;
import com.zalmelin.app.data.model.subscription.SubscribeSortFavTagClass;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.data.tool.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubscriptionDao {
    public static Subscription parseSubscribe(boolean isLoad, JSONObject jobj) {
        if (jobj == null) {
            return null;
        }
        Subscription subscription = new Subscription();
        // isLoad is passed down unchanged and only affects how a stored row's update flag is
        // refreshed.
        subscription.setInfo(parseSubscribeItem(isLoad, JsonParser.getJsonObjectBykey(jobj, "info")));
        subscription.setBook(JsonArrayParser.parseBook(JsonParser.getJsonArrayByKey(jobj, "book")));
        return subscription;
    }

    public static SubscribeItem parseSubscribeItem(boolean isLoad, JSONObject jobj) {
        if (jobj == null) {
            return null;
        }

        // A missing "ID" yields 0, so that row id is read and written just like a real one.
        int pid = JsonParser.getIntValueByKey(jobj, "ID", 0);
        SubscribeItemDao subscribeItemDao = new SubscribeItemDao(ZalmelinApplication.getInstance());
        SubscribeItem subscribeItem = subscribeItemDao.getById(pid);
        if (subscribeItem == null) {
            // A row not yet stored is created with this id and takes is_update straight from the
            // JSON.
            subscribeItem = new SubscribeItem();
            subscribeItem.setId(pid);

            int is_update = JsonParser.getIntValueByKey(jobj, "is_update", 0);
            subscribeItem.setIsUpdate(is_update);
        } else{
            // For a stored row, is_update is copied from the JSON only when isLoad is false and
            // isUpdate() returns false. While isUpdate() is true the JSON value is ignored. For
            // example, stored false, isLoad false and JSON 1 makes the row updated, and a later 0
            // leaves it unchanged.
            if (!isLoad && !subscribeItem.isUpdate()) {
                int is_update = JsonParser.getIntValueByKey(jobj, "is_update", 0);
                subscribeItem.setIsUpdate(is_update);
            }
        }
        // These fields are overwritten on every parse, whether the row was new or stored. The
        // "Fid" value goes into pid.
        subscribeItem.setType(JsonParser.getStringValueByKey(jobj, "Type", ""));
        subscribeItem.setSubType(JsonParser.getStringValueByKey(jobj, "Sub_type", ""));
        subscribeItem.setName(JsonParser.getStringValueByKey(jobj, "Name", ""));
        subscribeItem.setPid(JsonParser.getStringValueByKey(jobj, "Fid", ""));
        // book_update_time arrives in seconds and is stored in milliseconds. A missing key stays
        // 0.
        long sub_create_time = JsonParser.getLongValueByKey(jobj, "book_update_time", 0) * 1000;
        subscribeItem.setBook_update_time(sub_create_time);
        // The merged row is written back before it is returned, so the stored row and the returned
        // object match.
        subscribeItemDao.insertOrUpdate(subscribeItem);
        return subscribeItem;
    }

    public static SubscribeSortFavTagClass convertJson2FavTags(JSONObject jobj) {
        // Never returns null: a null object yields an empty SubscribeSortFavTagClass.
        SubscribeSortFavTagClass mSubscribeSortFavTagClass = new SubscribeSortFavTagClass();
        if (jobj == null) {
            return mSubscribeSortFavTagClass;
        }
        SubscribeSortFavTagClass bookItem = mSubscribeSortFavTagClass;
        // An exception anywhere in this block is logged and the partly filled object is returned.
        // Because setLstSubFav runs only after the loop, entries read before a failure are not
        // attached.
        try {
            bookItem.setName(JsonParser.getStringValueByKey(jobj, "name", ""));
            bookItem.setIcon(JsonParser.getStringValueByKey(jobj, "icon", ""));
            JSONArray array = JsonParser.getJsonArrayByKey(jobj, "list");
            ArrayList<SubscribeFavTagClass> lstSubFav = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                SubscribeFavTagClass item = new SubscribeFavTagClass();
                item.setName(JsonParser.getStringValueByKey(array.getJSONObject(i), "name", ""));
                item.setFid(JsonParser.getStringValueByKey(array.getJSONObject(i), "fid", ""));
                lstSubFav.add(item);
            }
            bookItem.setLstSubFav(lstSubFav);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookItem;

    }
}
