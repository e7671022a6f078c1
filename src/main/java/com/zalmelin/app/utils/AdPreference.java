/*
 * Stores one startup ad in a private SharedPreferences file named StartupAdPage and reads it back
 * as an ADModleClass. Saving merges into what is already stored, reading fills defaults for
 * missing keys, and clear wipes the whole file.
 */
package com.zalmelin.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalmelin.app.data.model.subscription.ADModleClass;

public class AdPreference {

    private final static String StartupAdPage = "StartupAdPage";

    public static void saveStartupAdPage(Context context,ADModleClass admc) {
        SharedPreferences settings = context.getSharedPreferences(StartupAdPage, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        // Empty or null strings, a zero show_time and a non-positive end_time are skipped rather
        // than written. A skipped field keeps its earlier stored value instead of being blanked.
        if (admc.getPic()!=null&&!admc.getPic().equals(""))
        edit.putString("pic", admc.getPic());
        if (admc.getDetail()!=null&&!admc.getDetail().equals(""))
        edit.putString("detail", admc.getDetail());
        if (admc.getType()!=null&&!admc.getType().equals(""))
        edit.putString("type", admc.getType());
        if (admc.getShow_time()!=0)
        edit.putInt("show_time", admc.getShow_time());
        if (admc.getEnd_time()>0)
        edit.putLong("end_time", admc.getEnd_time());
        edit.apply();
    }

    /**
     * Missing keys read as "" or 0. A key stored earlier under a different type makes the getter
     * throw ClassCastException, which the method passes on.
     */
    public static ADModleClass getStartupAdPage(Context context)throws ClassCastException {
        SharedPreferences settings = context.getSharedPreferences(StartupAdPage, Context.MODE_PRIVATE);
        ADModleClass admc = new ADModleClass();
        admc.setPic(settings.getString("pic", ""));
        admc.setType(settings.getString("type",""));
        admc.setDetail(settings.getString("detail",""));
        admc.setEnd_time(settings.getLong("end_time",0));
        admc.setShow_time(settings.getInt("show_time",0));
        return admc;
    }

    /**
     * Clearing is the only way to remove a field, since saving never deletes keys.
     */
    public static void clear(Context context) {
        SharedPreferences settings = context.getSharedPreferences(StartupAdPage, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.clear();
        edit.apply();
    }
}
