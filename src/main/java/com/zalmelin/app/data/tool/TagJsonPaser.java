package com.zalmelin.app.data.tool;

import com.zalmelin.app.data.model.subscription.MySub;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TagJsonPaser {

    /**
     *    获取我的订阅列表
     * @param object
     * @return List<MySub>
     */
    public static List<MySub> getLstMySub(JSONObject object) {

        List<MySub> lst = new ArrayList<MySub>();
        MySub subBody;

        if (null != object) {

            String str = "";
            String key = "";

            try {
                // The key order is whatever object.keys() yields.
                Iterator<String> it = object.keys();

                // A list value ends the inner loop; the outer one goes on with the next key.
                while (it.hasNext()) {
                    try {
                        while (it.hasNext()) {
                            key = it.next();
                            str = object.getString(key);

                            // Each key's value is read as one MySub and tagged with that key as its
                            // type.
                            subBody = new Gson().fromJson(str, MySub.class);
                            subBody.setType(key);
                            lst.add(subBody);
                        }
                    } catch (JsonSyntaxException e) {
                        // The value is not a single object: read it as a list
                        List<MySub> mySubs = new ArrayList<MySub>();
                        // A value that is neither an object nor a list throws JsonSyntaxException
                        // out of this method.
                        mySubs = new Gson().fromJson(str, new TypeToken<List<MySub>>() {
                        }.getType());

                        for (MySub mySub : mySubs) {
                            mySub.setType(key);
                            lst.add(mySub);
                        }
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return lst;
    }

}
