/*
 * Checks whether a comma-separated level string contains a given code; isVipUser (code "2") and
 * isZalmelinTag (code "1") are fixed-code shortcuts over parseLevel.
 */
package com.zalmelin.app.utils.help;

import android.text.TextUtils;

import com.zalmelin.app.utils.StringUtil;

/**
 * 与User有关的辅助类,
 *
 */

public class UserHelper
{

    public static boolean isVipUser(String level)
    {
        return parseLevel(level, "2");
    }

    public static boolean isZalmelinTag(String level)
    {
        return parseLevel(level, "1");
    }

    /**
     * source is a comma-separated list. For example, "1,2" makes both isVipUser and isZalmelinTag
     * true. Null or empty source gives false.
     */
    public static boolean parseLevel(String source, String level)
    {
        // getUserLevel gives null for empty input, and split gives an empty array for ",";
        // parseString turns both into false.
        String[] levels = getUserLevel(source);
        if (!parseString(levels))
        {
            return false;
        }
        for (int i = 0; i < levels.length; i++)
        {
            // Whole entries are compared, so "12" does not match "1".
            if (StringUtil.parseEmpty(levels[i]).equals(level))
            {
                return true;
            }
        }
        return false;
    }

    private static boolean parseString(String[] levels)
    {
        return levels != null && levels.length != 0;
    }

    public static String[] getUserLevel(String level)
    {
        if (TextUtils.isEmpty(level))
        {
            return null;
        }
        // split drops trailing empty entries, so "1,2," yields two entries.
        return level.split(",");
    }
}
