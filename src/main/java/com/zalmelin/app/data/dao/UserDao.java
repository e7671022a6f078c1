/*
 * Parses user JSON from server responses into User objects and keeps the signed-in user as a
 * static in-memory copy, backed by the raw JSON string saved in SharedPreferences.
 * convertJson2User(String) expects a wrapper with "first" and "token" at the top level and the
 * profile inside "user_info". The other parsers read a flat profile object.
 * updateCurrentUser(String) saves that string and caches the parsed result, and getCurrentUser
 * re-parses the saved string whenever the cache is empty. Login checks then rest on a positive id,
 * and the token is kept under its own key, written as a side effect of parsing a response that
 * carries one.
 */
package com.zalmelin.app.data.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.db.BaseDao;
import com.zalmelin.app.data.model.Follow;
import com.zalmelin.app.data.model.SocialUser;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.data.tool.JsonParser;
import com.zalmelin.app.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDao extends BaseDao<User, String> {
    /**
     * Both the user JSON and the token live in this one preferences file, under KEY_USER and
     * KEY_TOKEN.
     */
    private static final String PREF_NAME_COMMON_DATA = "pref_name_common_data";
    private static final String KEY_USER = "key_user";
    private static final String KEY_TOKEN = "key_token";

    /**
     * Lock taken only by getCurrentUser around its lazy load; the other methods that assign
     * currentUser do not take it.
     */
    private static Object sync = new Object();

    /**
     * In-memory copy of the signed-in user; null means not loaded yet, and getCurrentUser then
     * refills it from the stored JSON.
     */
    private static User currentUser;

    public UserDao(Context context) {
        super(context, User.class);
    }

    // /////////////////////json转换方法/////////////////////////
    public static User convertJson2User(String jsonStr) {
        // An empty or null string returns a blank User without touching preferences.
        User user = new User();
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject uInfo = new JSONObject(jsonStr);
                String first = JsonParser.getStringValueByKey(uInfo, "first", "");
                user.setFirst(first);
                // getJSONObject throws when "user_info" is absent or not an object, so such input
                // lands in the catch and returns a User holding only "first".
                JSONObject jsonObject = uInfo.getJSONObject("user_info");
                String tokenn = JsonParser.getStringValueByKey(uInfo, "token", "");

                if(jsonObject == null) return user;
                // A non-empty token in the response is set on the user and also persisted, so
                // later parses without one fall back to it through getToken; an empty one keeps
                // whatever was stored.
                if (!TextUtils.isEmpty(tokenn)) {
                    tokenn = JsonParser.getStringValueByKey(uInfo, "token", "");
                    user.setToken(tokenn);
                    UserDao.updateToken(ZalmelinApplication.getInstance(), user.getToken());
                } else if (!TextUtils.isEmpty(UserDao.getToken())) {
                    user.setToken(UserDao.getToken());
                }

                // An empty or non-numeric login_count or uid is read as -1.
                user.setLogin_count(JsonParser.getIntValueByKey(jsonObject, "login_count", -1));

                int id = JsonParser.getIntValueByKey(jsonObject, "uid", -1);
                user.setId(id);
                String icon = JsonParser.getStringValueByKey(jsonObject, "icon", "");
                user.setIcon(icon);
                String mail = JsonParser.getStringValueByKey(jsonObject, "mail", "");
                user.setMail(mail);
                String nickname = JsonParser.getStringValueByKey(jsonObject, "nickname", "");
                user.setNickname(nickname);
                String qq = JsonParser.getStringValueByKey(jsonObject, "qq", "");
                user.setQq_number(qq);
                String phone = JsonParser.getStringValueByKey(jsonObject, "phone", "");
                user.setPhone(phone);
                String birthday = JsonParser.getStringValueByKey(jsonObject, "birthday", "");
                user.setBirthday(birthday);
                String sex = JsonParser.getStringValueByKey(jsonObject, "sex", "");
                user.setSex(sex);

                String desc = JsonParser.getStringValueByKey(jsonObject, "intro", "");
                user.setLevel(JsonParser.getStringValueByKey(jsonObject, "level", ""));
                user.setFish(JsonParser.getIntValueByKey(jsonObject, "fish", 0));
                // follow and fans are kept twice: here as strings defaulting to "0", and below as
                // ints inside Follow defaulting to 0.
                user.setFollowUser(JsonParser.getStringValueByKey(jsonObject, "follow", "0")); // 关注人数
                user.setTy_acticity_fx(JsonParser.getIntValueByKey(jsonObject, "ty_acticity_fx", 0));
                user.setFans(JsonParser.getStringValueByKey(jsonObject, "fans", "0"));
                user.setIs_sign(JsonParser.getIntValueByKey(jsonObject, "is_sign", 0));

                user.setIntro(desc);

                // haspasswd defaults to 1 when the key is absent, unlike the other int fields
                // here, which default to 0 or -1.
                int haspasswd = JsonParser.getIntValueByKey(jsonObject, "haspasswd", 1);
                user.setHaspasswd(haspasswd);
                // Each entry is filed by its type, so a later entry of the same type replaces an
                // earlier one; types other than qq, weibo and weixin, including a missing type
                // read as "", are dropped.
                JSONArray jsonArray = JsonParser.getJsonArrayByKey(jsonObject, "ssoinfo");
                if (jsonArray != null) {
                    List<SocialUser> users = new JsonArrayParser<SocialUser>() {
                        @Override
                        public SocialUser parse(JSONObject json) {
                            return UserDao.parseSocialUser(json);
                        }

                    }.parseJsonArray(jsonArray);

                    if (users != null) {
                        for (SocialUser user_li : users) {
                            if (user_li.getType().equals("qq")) {
                                user.setQq(user_li);
                            } else if (user_li.getType().equals("weibo")) {
                                user.setWeibo(user_li);
                            } else if (user_li.getType().equals("weixin")) {
                                user.setWeixin(user_li);
                            }
                        }
                    }
                }
                // Counts come from the same keys as the string fields above, e.g. "follow":12 and
                // "fans":3 give followCnt 12 and fansCnt 3; a missing count or flag becomes 0.
                if(jsonObject != null) {
                    Follow follow = new Follow();
                    follow.setFollowCnt(JsonParser.getIntValueByKey(jsonObject, "follow", 0));
                    follow.setFansCnt(JsonParser.getIntValueByKey(jsonObject, "fans", 0));
                    follow.setIsFollowed(JsonParser.getIntValueByKey(jsonObject, "is_followed", 0));
                    follow.setFollowMe(JsonParser.getIntValueByKey(jsonObject, "follow_me", 0));
                    user.setFollow(follow);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return user;
    }

    /**
     * Older flat layout: id under "userid", ssoinfo as an object keyed by provider name rather
     * than an array, counts under follow_cnt and fans_cnt, and no token, level or login_count
     * handling.
     */
    public static User convertJson2UserOld(String jsonStr) {
        User user = new User();
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject object = new JSONObject(jsonStr);
                int id = JsonParser.getIntValueByKey(object, "userid", -1);
                user.setId(id);
                String icon = JsonParser.getStringValueByKey(object, "icon", "");
                user.setIcon(icon);
                String mail = JsonParser.getStringValueByKey(object, "mail", "");
                user.setMail(mail);
                String nickname = JsonParser.getStringValueByKey(object, "nickname", "");
                user.setNickname(nickname);
                String phone = JsonParser.getStringValueByKey(object, "phone", "");
                user.setPhone(phone);
                String birthday = JsonParser.getStringValueByKey(object, "birthday", "");
                user.setBirthday(birthday);
                String sex = JsonParser.getStringValueByKey(object, "sex", "");
                user.setSex(sex);

                String desc = JsonParser.getStringValueByKey(object, "intro", "");
                user.setIntro(desc);

                int haspasswd = JsonParser.getIntValueByKey(object, "haspasswd", 1);
                user.setHaspasswd(haspasswd);
                JSONObject jsonObject = JsonParser.getJsonObjectBykey(object, "ssoinfo");
                // A provider key missing from ssoinfo makes parseSocialUser return null, so that
                // provider's field is set to null.
                if (jsonObject != null) {
                    JSONObject wbJson = JsonParser.getJsonObjectBykey(jsonObject, "weibo");
                    SocialUser weibo = parseSocialUser(wbJson);
                    user.setWeibo(weibo);

                    JSONObject wxJson = JsonParser.getJsonObjectBykey(jsonObject, "weixin");
                    SocialUser weixin = parseSocialUser(wxJson);
                    user.setWeixin(weixin);

                    JSONObject qqJson = JsonParser.getJsonObjectBykey(jsonObject, "qq");
                    SocialUser qq = parseSocialUser(qqJson);
                    user.setQq(qq);
                }

                Follow follow = new Follow();
                follow.setFollowCnt(JsonParser.getIntValueByKey(object, "follow_cnt", 0));
                follow.setFansCnt(JsonParser.getIntValueByKey(object, "fans_cnt", 0));
                follow.setIsFollowed(JsonParser.getIntValueByKey(object, "is_followed", 0));
                follow.setFollowMe(JsonParser.getIntValueByKey(object, "follow_me", 0));
                user.setFollow(follow);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return user;
    }

    /**
     * Reads a flat profile object, the same shape as "user_info", with no token, login_count or
     * "first" handling; null gives a blank User.
     */
    public static User convertJson2User(JSONObject object) {
        User user = new User();
        if (object == null)
            return user;

        try {
            // uid is read as a string and parsed; a value parseInt rejects throws into the broad
            // catch before any field is set, so the caller gets a blank User.
            int id = Integer.parseInt(JsonParser.getStringValueByKey(object, "uid", "-1"));
            user.setId(id);

            String icon = JsonParser.getStringValueByKey(object, "icon", "");
            user.setIcon(icon);

            String mail = JsonParser.getStringValueByKey(object, "mail", "");
            user.setMail(mail);

            String nickname = JsonParser.getStringValueByKey(object, "nickname", "");
            user.setNickname(nickname);

            String qq = JsonParser.getStringValueByKey(object, "qq", "");
            user.setQq_number(qq);

            String phone = JsonParser.getStringValueByKey(object, "phone", "");
            user.setPhone(phone);

            String birthday = JsonParser.getStringValueByKey(object, "birthday", "");
            user.setBirthday(birthday);

            String sex = JsonParser.getStringValueByKey(object, "sex", "");
            user.setSex(sex);

            String desc = JsonParser.getStringValueByKey(object, "intro", "");
            String level = JsonParser.getStringValueByKey(object, "level", "");
            user.setLevel(level);

            user.setIntro(desc);

            int haspasswd = JsonParser.getIntValueByKey(object, "haspasswd", 1);
            user.setHaspasswd(haspasswd);

            // Same filing by type as in the string overload: last entry per type wins and unknown
            // types are ignored.
            JSONArray jsonArray = JsonParser.getJsonArrayByKey(object, "ssoinfo");
            if (jsonArray != null) {
                List<SocialUser> users = new JsonArrayParser<SocialUser>() {
                    @Override
                    public SocialUser parse(JSONObject json) {
                        return UserDao.parseSocialUser(json);
                    }

                }.parseJsonArray(jsonArray);

                if (users != null) {
                    for (SocialUser user_li : users) {
                        if (user_li.getType().equals("qq")) {
                            user.setQq(user_li);
                        } else if (user_li.getType().equals("weibo")) {
                            user.setWeibo(user_li);
                        } else if (user_li.getType().equals("weixin")) {
                            user.setWeixin(user_li);
                        }
                    }
                }
            }
            Follow follow = new Follow();
            follow.setFollowCnt(JsonParser.getIntValueByKey(object, "follow", 0));
            follow.setFansCnt(JsonParser.getIntValueByKey(object, "fans", 0));
            follow.setIsFollowed(JsonParser.getIntValueByKey(object, "is_followed", 0));
            follow.setFollowMe(JsonParser.getIntValueByKey(object, "follow_me", 0));
            user.setFollow(follow);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return user;
    }

    /**
     * Rewrites the uid in the stored wrapper JSON only when it still equals oldId, then saves and
     * re-parses it through updateCurrentUser(String). Example: stored uid 5, oldId 5, newId 9
     * saves uid 9 and refreshes currentUser, while stored uid 7 leaves everything alone. With
     * nothing stored, new JSONObject("") throws and the call does nothing.
     */
    public static void changeUserId(Context context, int oldId, int newId) {
        String json = getUserData(context);
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jsonUser = jsonObject.getJSONObject("user_info");
            int id = Integer.parseInt(JsonParser.getStringValueByKey(jsonUser, "uid", "-1"));
            if (id == oldId) {
                jsonUser.put("uid", newId);
                jsonObject.put("user_info", jsonUser);
                UserDao.updateCurrentUser(jsonObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Flat variant like the JSONObject overload, except that the fan count inside Follow comes
     * from "fans_cnt" while the follow count still comes from "follow".
     */
    public static User convertJson2User2(String jsonStr) {
        User user = new User();
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject object = new JSONObject(jsonStr);
                int id = Integer.parseInt(JsonParser.getStringValueByKey(object, "uid", "-1"));
                user.setId(id);
                String icon = JsonParser.getStringValueByKey(object, "icon", "");
                user.setIcon(icon);
                String mail = JsonParser.getStringValueByKey(object, "mail", "");
                user.setMail(mail);
                String nickname = JsonParser.getStringValueByKey(object, "nickname", "");
                user.setNickname(nickname);
                String phone = JsonParser.getStringValueByKey(object, "phone", "");
                user.setPhone(phone);
                String birthday = JsonParser.getStringValueByKey(object, "birthday", "");
                user.setBirthday(birthday);
                String sex = JsonParser.getStringValueByKey(object, "sex", "");
                user.setSex(sex);
                String level = JsonParser.getStringValueByKey(object, "level", "");
                user.setLevel(level);

                String desc = JsonParser.getStringValueByKey(object, "intro", "");
                user.setIntro(desc);

                int haspasswd = JsonParser.getIntValueByKey(object, "haspasswd", 1);
                user.setHaspasswd(haspasswd);

                // Entries are filed by type as in the other parsers; an unknown or missing type is
                // skipped.
                JSONArray jsonArray = JsonParser.getJsonArrayByKey(object, "ssoinfo");
                if (jsonArray != null) {
                    List<SocialUser> users = new JsonArrayParser<SocialUser>() {
                        @Override
                        public SocialUser parse(JSONObject json) {
                            return UserDao.parseSocialUser(json);
                        }

                    }.parseJsonArray(jsonArray);

                    if (users.size() > 0) {
                        for (SocialUser user_li : users) {
                            if (user_li.getType().equals("qq")) {
                                user.setQq(user_li);
                            } else if (user_li.getType().equals("weibo")) {
                                user.setWeibo(user_li);
                            } else if (user_li.getType().equals("weixin")) {
                                user.setWeixin(user_li);
                            }
                        }
                    }
                }
                Follow follow = new Follow();
                follow.setFollowCnt(JsonParser.getIntValueByKey(object, "follow", 0));
                follow.setFansCnt(JsonParser.getIntValueByKey(object, "fans_cnt", 0));
                follow.setIsFollowed(JsonParser.getIntValueByKey(object, "is_followed", 0));
                follow.setFollowMe(JsonParser.getIntValueByKey(object, "follow_me", 0));
                user.setFollow(follow);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return user;
    }

    /**
     * Each array element is turned back into text and parsed by convertJson2User2, so elements get
     * that method's keys and defaults.
     */
    public static ArrayList<User> convertJson2Users2(JSONArray jsonArray) {
        List<User> users = new JsonArrayParser<User>() {
            @Override
            public User parse(JSONObject json) {
                return UserDao.convertJson2User2(json.toString());
            }
        }.parseJsonArray(jsonArray);
        return (ArrayList<User>) users;
    }

    /**
     * Shared by every parser here; null input gives null, and each missing field becomes "".
     */
    private static SocialUser parseSocialUser(JSONObject json) {
        if (json != null) {
            SocialUser user = new SocialUser();
            user.setType(JsonParser.getStringValueByKey(json, "type", ""));
            user.setNickname(JsonParser.getStringValueByKey(json, "nickname", ""));
            user.setSsoid(JsonParser.getStringValueByKey(json, "ssoid", ""));
            return user;
        }
        return null;
    }

    /**
     * Replaces only the cache; preferences are not written, so after the process restarts
     * getCurrentUser reloads whatever was last stored.
     */
    public static void updateCurrentUser(User user) {
        currentUser = user;
    }
    /**
     * Drops only the cache; the next getCurrentUser re-parses the stored JSON.
     */
    public static void resetUser(){
        currentUser = null;
    }
    /**
     * The string must be the wrapper layout with "user_info". Parsing runs before saving, and it
     * may itself save a token found in the string.
     */
    public static void updateCurrentUser(String jsonstr) {
        currentUser = convertJson2User(jsonstr);
        UserDao.updateUserData(ZalmelinApplication.getInstance(), jsonstr);
    }

    public static User getCurrentUser() {
        // When the cache is empty the stored string is parsed; an empty store yields a blank User
        // rather than null. A stored string that carries a token also rewrites the stored token
        // during this parse.
        synchronized (sync) {
            if (currentUser == null) {
                String j = getUserData(ZalmelinApplication.getInstance());
                currentUser = convertJson2User(j);
            }
        }
        return currentUser;
    }

    /**
     * Returns 0 only for a null user; otherwise whatever id the parsed User holds, e.g. -1 when
     * uid was missing.
     */
    public static int getCurrentUserId() {
        User user = getCurrentUser();
        if (user != null)
            return user.getId();
        return 0;
    }

    /**
     * Same rule as isLogin, a positive id, so a uid parsed as -1 counts as invalid.
     */
    public static boolean isUserValid(User user) {

        return user != null && user.getId() > 0;
    }

    /**
     * Loads the user if needed; a null user or an id of 0 or below means signed out.
     */
    public static boolean isLogin() {
        User u = getCurrentUser();
        if (u == null) {
            return false;
        } else if (u.getId() <= 0) {
            return false;
        } else
            return true;
    }

    /**
     * Stores an empty string rather than removing the key, drops the cache and sets ISNEWUSER to
     * 0; the token under KEY_TOKEN is not touched here.
     */
    public static void clearUserData() {
        updateUserData(ZalmelinApplication.getInstance(), "");
        currentUser = null;
        SharedPreferencesUtils.putInt("ISNEWUSER", 0);
    }

    public static boolean isCurrentUser(User user) {
        if (user == null)
            return false;
        return isCurrentUser(user.getId());
    }

    /**
     * Ids of 0 or below never match, so two users whose uid parsed as -1 are not treated as the
     * same person.
     */
    public static boolean isCurrentUser(int id) {
        if (id <= 0)
            return false;
        User u = null;
        if (UserDao.isLogin()) {
            u = UserDao.getCurrentUser();
            if (u != null && u.getId() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares the id's decimal text with uid, so "7" matches id 7 but "007" or " 7" do not.
     */
    public static boolean isCurrentUser(String uid) {
        if (TextUtils.isEmpty(uid))
            return false;
        User u = null;
        if (UserDao.isLogin()) {
            u = UserDao.getCurrentUser();
            if (u != null && (u.getId() + "").equals(uid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exact, case-sensitive match on "M": "m", "" or any other value gives false.
     */
    public static boolean isMale(User user) {
        return user.getSex().equals("M");
    }

    // ///////////////get&set////////////////
    private static void updateUserData(Context context, String json) {

        // Without a context the write is skipped. The raw JSON string is stored, not a parsed
        // form, and readers re-parse it whenever the cache is empty.
        if (context == null)
            return;
        // MODE_MULTI_PROCESS lets other processes reading this file see the latest committed
        // values.
        SharedPreferences mSharedPreferences = context.getSharedPreferences(PREF_NAME_COMMON_DATA, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_USER, json);
        // commit() writes synchronously, so the string is persisted before
        // updateCurrentUser(String) returns.
        editor.commit();
    }

    private static String getUserData(Context context) {
        // Gives null without a context and "" when nothing was stored; convertJson2User turns both
        // into a blank User.
        if (context == null)
            return null;
        SharedPreferences mSharedPreferences = context.getSharedPreferences(PREF_NAME_COMMON_DATA, Context.MODE_MULTI_PROCESS);
        return mSharedPreferences.getString(KEY_USER, "");
    }

    /**
     * Only the stored token changes; User objects already built keep the token they were parsed
     * with.
     */
    public static void updateToken(Context context, String token) {
        if (context == null)
            return;
        SharedPreferences mSharedPreferences = context.getSharedPreferences(PREF_NAME_COMMON_DATA, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_TOKEN, token);
        editor.commit();
    }

    /**
     * Returns "" when no token was ever stored. Unlike the other accessors it needs ZalmelinApplication
     * to be initialised.
     */
    public static String getToken() {
        SharedPreferences mSharedPreferences = ZalmelinApplication.getInstance().getSharedPreferences(PREF_NAME_COMMON_DATA, Context.MODE_MULTI_PROCESS);
        return mSharedPreferences.getString(KEY_TOKEN, "");
    }
}
