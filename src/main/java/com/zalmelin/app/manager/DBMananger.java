/*
 * Keeps the search history as a serialized list of strings in PreferenceDB, newest first. Each
 * change reads the whole list through getSearchRecord, edits it in memory and writes the whole
 * list back. Saving trims the text, skips any text already present and caps the list at five
 * entries; removing one entry or clearing the list writes back in the same way.
 */
package com.zalmelin.app.manager;

import android.content.Context;
import android.text.TextUtils;

import com.zalmelin.app.dao.PreferenceDB;
import com.zalmelin.app.utils.AppUtils;
import com.engine.library.common.tools.CommonTools;

import java.util.ArrayList;

public class DBMananger {

    /**
     * ********************************* 处理 搜索记录相关 *************************
     */

    /**
     * 保存搜索记录
     */
    public static void saveSearchRecord(Context context, String record) {
        if (context == null || TextUtils.isEmpty(record)) {
            return;
        }

        // The text is trimmed before the duplicate check, so " book" and "book" count as the same
        // record.
        record = record.trim();
        ArrayList<String> records = getSearchRecord(context);
        // A duplicate keeps its old position; it is not moved to the front.
        if (records.indexOf(record) != -1) {
            // 已经包含了
            return;
        }

        // Inserting at index 0 keeps the newest search first, so the trim in removeOveredData
        // drops the oldest.
        records.add(0, record);
        // 达到6条时只保留最新5条历史记录
        removeOveredData(records);

        PreferenceDB.saveSearchRecord(context, CommonTools.convertObj2Str(records));
    }

    /**
     * 提取搜索记录
     */
    public static ArrayList<String> getSearchRecord(Context context) {
        // A null context or a result that cannot be parsed both give a new empty list, so callers
        // never get null and can edit the list directly.
        if (context == null) {
            return new ArrayList<>();
        }

        String result = PreferenceDB.getSearchRecord(context);
        ArrayList<String> info = AppUtils.convertJson2SearchRecord(result);
        if (info == null) {
            return new ArrayList<>();
        }

        return info;
    }

    /**
     * 移除过量的记录
     */
    private static void removeOveredData(ArrayList<String> records) {
        // Only a list of six or more is cut. For example [f,a,b,c,d,e] becomes [f,a,b,c,d], so at
        // most five records are ever stored.
        if (records == null || records.size() < 6) {
            return;
        }

        // 超过了
        ArrayList<String> subRecord = new ArrayList<>();
        for (int index = 0; index < 5; ++index) {
            subRecord.add(records.get(index));
        }

        records.clear();
        records.addAll(subRecord);
    }

    /**
     * 移除单个搜索记录
     */
    public static void removeSearchRecord(Context context, String record) {
        if (context == null || TextUtils.isEmpty(record)) {
            return;
        }

        record = record.trim();

        ArrayList<String> records = getSearchRecord(context);
        // Removal uses the trimmed text and equals(), so text that is not stored leaves the list
        // unchanged, though it is still written back.
        records.remove(record);

        PreferenceDB.saveSearchRecord(context, CommonTools.convertObj2Str(records));
    }

    /**
     * 清除所有的历史记录
     */
    public static void clearSearchRecord(Context context) {
        if (context == null) {
            return;
        }

        // Writes an empty string instead of a list; getSearchRecord then returns an empty list
        // whenever the parser yields null.
        PreferenceDB.saveSearchRecord(context, "");
    }
}
