/*
 * Opens the target of an ad by parsing its detail JSON and handing it with the ad type to
 * MessageControlTool.controlADTurn. Nothing happens when isNet is false.
 */
package com.zalmelin.app.utils;

import android.content.Context;

import com.zalmelin.app.data.model.subscription.ADModleClass;

import org.json.JSONException;
import org.json.JSONObject;

public class AdTurnPage {
    public static void ControlTurnPage(Context context, boolean isNet, ADModleClass admc) {
        if (!isNet) {
            return;
        }
        String type = admc.getType();
        String detail = admc.getDetail();
        JSONObject object = null;
        // A null detail becomes an empty JSONObject. Malformed JSON is only printed, so
        // controlADTurn then receives a null object.
        if (detail!=null){
            try {
                object = new JSONObject(detail);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            object = new JSONObject();
        }
        MessageControlTool.controlADTurn(context,object,type);
    }
}
