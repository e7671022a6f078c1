/*
 * Stands in for the backend's account endpoints: the phone code (user/get_code, user/phone_verify_code), register
 * and login (LoginPublic/user/register, LoginPublic/user/login), password reset, phone binding and platform unbinding, the country
 * list ("areas" records: name, international_code), a user's profile (user/self, user/detail), editing it and its avatar, the
 * daily sign-in, and following. Users live in the store's "users"; a login hands out a token that later requests
 * carry as "token". Who follows whom is kept in "follows" as {uid, follow_uid}; the sign-in adds the
 * app_config's "sign_fish" (else 10) to the user's "fish" once a day. The first-login guide lists the "tags" records
 * that carry its step as "guide" and subscribes the user to the picks.
 */
package com.zalmelin.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.zalmelin.stub.server.Store.text;

class UserEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer server) {
        final Store store = server.getStore();
        // CheckPhoneActivity.requestCode, MemberApi.sendPhoneCode/bindPhoneCode: account, type, international_code
        server.on(StubServer.PHP, "user/get_code", request -> {
            String account = request.need("account");
            String type = request.param("type", "register");
            JsonObject user = store.find("users", "username", account);
            if ("register".equals(type) && user != null) {
                throw new StubServer.Failure(-7, "该账号已注册");
            }
            if ("reset".equals(type) && user == null) {
                throw new StubServer.Failure(-2, "账号不存在");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            store.putCode(type, account, code);
            System.err.println("stub server: " + type + " code for " + account + ": " + code);
            return null;
        });
        // RegisterFragment -> MemberApi.checkNicknameAccount, BindAccountFragment -> checkAccountExist: username (and
        // nickname); fails when the account is registered
        server.on(StubServer.PHP, "user/check_exist", request -> {
            if (store.find("users", "username", request.need("username")) != null) {
                throw new StubServer.Failure(-7, "该账号已注册");
            }
            return null;
        });
        // CheckPhoneActivity.checkCode: "0" when the account has no password yet, else "1". Binding asks about
        // the logged-in user: one with a password has the phone bound here, one without sends user/bind next.
        server.on(StubServer.PHP, "user/phone_verify_code", request -> {
            String account = request.need("account");
            String type = request.param("type", "register");
            checkCode(store, type, account, request.param("code"));
            JsonObject user = "bind".equals(type) ? request.requireUser() : store.find("users", "username", account);
            if ("bind".equals(type) && user.has("password")) {
                user.addProperty("phone", account);
                store.dropCode(type, account);
            }
            return user != null && user.has("password") ? "1" : "0";
        });
        // ChangePasswordActivity.reSetPassword: account, password, code, international_code
        server.on(StubServer.PHP, "user/info/forget_password", request -> {
            String account = request.need("account");
            JsonObject user = store.find("users", "username", account);
            if (user == null) {
                throw new StubServer.Failure(-2, "账号不存在");
            }
            checkCode(store, "reset", account, request.param("code"));
            store.dropCode("reset", account);
            user.addProperty("password", request.need("password"));
            return null;
        });
        // ChangePasswordActivity.bindPhone, MemberApi.bindAccount: username (the phone), code, password
        server.on(StubServer.PHP, "user/bind", request -> {
            JsonObject user = request.requireUser();
            String phone = request.need("username");
            checkCode(store, "bind", phone, request.param("code"));
            store.dropCode("bind", phone);
            user.addProperty("phone", phone);
            user.addProperty("password", request.need("password"));
            return profile(store, user, user);
        });
        // AreaChoseActivity.requestData -> AreaNumberBean: name, international_code
        server.on(StubServer.PHP, "api3/common/area_list", request -> store.list("areas"));
        // MemberApi.requestUserData -> UserDao.convertJson2User: {user_info}; user/self for the logged-in user
        server.on(StubServer.PHP, "user/self", request -> profile(store, request.requireUser(), request.user()));
        server.on(StubServer.PHP, "user/detail", request -> profile(store, findUser(store, request.need("uid")), request.user()));
        // PersonalWorksFragment -> MemberApi.getUcenterBooks: uid, shield, page, size -> list of bean.BookItem {bookInfo},
        // the stored books that the user wrote (the book's uid or author.uid); with shield "1", none of a writer that the
        // viewer shielded
        server.on(StubServer.PHP_V4, "ucenter/books", request -> {
            String uid = request.need("uid");
            JsonObject viewer = request.user();
            if ("1".equals(request.param("shield")) && viewer != null && SearchEndpoints.shield(store, viewer, "user", uid) != null) {
                return HomeEndpoints.page(new JsonArray(), 1, 10);
            }
            JsonArray items = new JsonArray();
            for (JsonElement e : store.list("books")) {
                JsonObject book = e.getAsJsonObject();
                JsonElement author = book.has("author") && book.get("author").isJsonObject()
                        ? book.getAsJsonObject("author").get("uid") : book.get("uid");
                if (author != null && uid.equals(author.getAsString())) {
                    JsonObject item = new JsonObject();
                    item.add("bookInfo", book);
                    items.add(item);
                }
            }
            return HomeEndpoints.page(items, request.intParam("page", 1), request.intParam("size", 10));
        });
        // PersonalDynamicFragment -> NorthCircleApi.getPondUserList: page, userId -> {pondList} of NorthPondUserList,
        // the chapters of the user's books but drafts, newest first, each a type-1 entry with the viewer's like and the likes
        // counted from "likes" {uid, cid}
        server.on(StubServer.JAVA, "pond/getPondUserList", request -> {
            JsonObject author = findUser(store, request.need("userId"));
            JsonObject viewer = request.user();
            JsonObject authorsInfo = new JsonObject();
            for (String field : new String[]{"uid", "nickname", "icon", "level"}) {
                authorsInfo.add(field, author.get(field));
            }
            authorsInfo.addProperty("sex", author.has("sex") ? author.get("sex").getAsString() : "");
            JsonArray feed = new JsonArray();
            JsonArray chapters = store.list("chapters");
            for (int i = chapters.size() - 1; i >= 0; i--) {
                JsonObject chapter = chapters.get(i).getAsJsonObject();
                if (!chapter.has("bid") || chapter.has("status") && "0".equals(chapter.get("status").getAsString())) {
                    continue; // a loose draft or a draft is no one's feed
                }
                JsonObject book = store.find("books", "bid", chapter.get("bid").getAsString());
                JsonElement writer = book == null ? null : book.has("author") && book.get("author").isJsonObject()
                        ? book.getAsJsonObject("author").get("uid") : book.get("uid");
                if (writer == null || !id(author).equals(writer.getAsString())) {
                    continue;
                }
                String cid = chapter.get("cid").getAsString();
                int likes = 0;
                boolean liked = false;
                for (JsonElement e : store.list("likes")) {
                    JsonObject like = e.getAsJsonObject();
                    if (like.has("cid") && cid.equals(like.get("cid").getAsString())) {
                        likes++;
                        liked |= viewer != null && id(viewer).equals(like.get("uid").getAsString());
                    }
                }
                JsonObject body = new JsonObject();
                body.add("bid", book.get("bid"));
                body.add("bookName", book.get("name"));
                body.add("cover", book.get("cover"));
                body.add("bookType", book.get("book_type"));
                body.addProperty("cid", cid);
                body.add("sort", chapter.get("sort"));
                body.add("chapterName", chapter.get("name"));
                // the row shows the chapter's text as plain words, without its paragraph marks
                body.addProperty("summary", ReadingEndpoints.forReader(store, chapter, viewer).get("content")
                        .getAsString().replaceAll("<[^>]*>", ""));
                body.addProperty("likeCount", likes);
                body.addProperty("isLike", liked ? 1 : 0);
                JsonObject entry = new JsonObject();
                entry.addProperty("ponid", cid);
                entry.addProperty("type", 1);
                // the row shows the time as it comes: the release (seconds) as a date
                entry.addProperty("time", chapter.has("release_time") ? new SimpleDateFormat("yyyy-MM-dd HH:mm")
                        .format(new Date(chapter.get("release_time").getAsLong() * 1000)) : "");
                entry.add("authorsInfo", authorsInfo);
                entry.add("autoBody", body);
                feed.add(entry);
            }
            JsonObject answer = new JsonObject();
            answer.add("pondList", HomeEndpoints.page(feed, request.intParam("page", 1), 10));
            return answer;
        });
        // PersonalInfoActivity.updateData2Server -> MemberApi.requestUpdateUserInfo: the fields that are sent
        server.on(StubServer.PHP, "user/info/update", request -> {
            JsonObject user = request.requireUser();
            for (String field : new String[]{"sex", "nickname", "birthday", "intro", "qq"}) {
                if (request.param(field) != null) {
                    user.addProperty(field, request.param(field));
                }
            }
            return profile(store, user, user);
        });
        // UserAccountFragment's switches -> MemberApi.unbindThirdPart: type ("qq", "weibo", "weixin") leaves the
        // user's "ssoinfo" [{type, nickname, ssoid}]
        server.on(StubServer.PHP, "user/sso/unbind", request -> {
            JsonObject user = request.requireUser();
            String type = request.need("type");
            JsonArray sso = user.has("ssoinfo") ? user.getAsJsonArray("ssoinfo") : new JsonArray();
            for (int i = sso.size() - 1; i >= 0; i--) {
                if (type.equals(sso.get(i).getAsJsonObject().get("type").getAsString())) {
                    sso.remove(i);
                }
            }
            return profile(store, user, user);
        });
        // FavoriteListActivity (PhpRequestPeremUtils.getLikeUserList): type, fid, page -> [data.model.User] who liked
        // the item, 20 a page. The likes screen opens it for a post (type 5) or a post's reply (type 6), which "likes" keeps
        // as {uid, fid, type "0"} and {uid, fid, type "1"}
        server.on(StubServer.PHP_V4, "notice/favors", request -> {
            String type = request.need("type");
            if (!"5".equals(type) && !"6".equals(type)) {
                throw new StubServer.Failure(-1, "不支持的类型");
            }
            String likeType = "5".equals(type) ? "0" : "1";
            String fid = request.need("fid");
            JsonArray users = new JsonArray();
            for (JsonElement e : store.list("likes")) {
                JsonObject like = e.getAsJsonObject();
                if (like.has("fid") && like.has("type") && fid.equals(like.get("fid").getAsString())
                        && likeType.equals(like.get("type").getAsString())) {
                    JsonObject liker = store.find("users", "uid", like.get("uid").getAsString());
                    if (liker != null) {
                        // the fields of data.model.User that the row shows, as Gson reads them
                        JsonObject row = new JsonObject();
                        for (String field : new String[]{"uid", "nickname", "icon", "level", "intro"}) {
                            row.add(field, liker.get(field));
                        }
                        row.addProperty("sex", liker.has("sex") ? liker.get("sex").getAsString() : "");
                        users.add(row);
                    }
                }
            }
            return HomeEndpoints.page(users, request.intParam("page", 1), 20);
        });
        // PersonalFragment.sign -> FishApi.sign: once a day
        server.on(StubServer.PHP, "user/sign", request -> {
            JsonObject user = request.requireUser();
            String today = LocalDate.now().toString();
            if (user.has("sign_date") && today.equals(user.get("sign_date").getAsString())) {
                throw new StubServer.Failure(-1, "今天已经签到过了");
            }
            JsonObject config = store.object("app_config");
            int fish = config.has("sign_fish") ? config.get("sign_fish").getAsInt() : 10;
            user.addProperty("sign_date", today);
            user.addProperty("fish", (user.has("fish") ? user.get("fish").getAsInt() : 0) + fish);
            return null;
        });
        // FollowApi.follow / deleteFollow / deleteFans: uid is the other user
        server.on(StubServer.JAVA, "user/follow", request -> {
            JsonObject user = request.requireUser();
            return follow(store, user, findUser(store, request.need("uid")));
        });
        server.on(StubServer.PHP, "user/relation/delete_follow", request ->
                unfollow(store, id(request.requireUser()), request.need("uid")));
        server.on(StubServer.PHP, "user/relation/delete_fan", request ->
                unfollow(store, request.need("uid"), id(request.requireUser())));
        // AttentionUsersActivity.requestNotAttention -> MySubscriptionApi: {list: users the viewer doesn't follow,
        // subscribe: 1 when the viewer follows anyone}
        server.on(StubServer.PHP, "user/relation/suggest", request -> {
            JsonObject viewer = request.requireUser();
            JsonArray list = new JsonArray();
            for (JsonElement e : store.list("users")) {
                JsonObject other = e.getAsJsonObject();
                if (!id(other).equals(id(viewer)) && !follows(store, id(viewer), id(other))) {
                    list.add(profile(store, other, viewer).get("user_info"));
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("list", list);
            answer.addProperty("subscribe", profile(store, viewer, viewer).get("user_info").getAsJsonObject().get("follow").getAsInt() > 0 ? 1 : 0);
            return answer;
        });
        // AttentionUsersActivity.requestMySubscriptionForAttentionUsers: uids as a JSON array
        server.on(StubServer.PHP, "user/relation/follow_list", request -> {
            JsonObject user = request.requireUser();
            for (JsonElement uid : new JsonParser().parse(request.need("uids")).getAsJsonArray()) {
                follow(store, user, findUser(store, uid.getAsString()));
            }
            return null;
        });
        // SignBooksActivity.initData, and the write module's 发布到已有作品 and 参赛 (ChapterReleaseActivity,
        // JoinAcActivity): {books} of the author that have no contract application yet, each with its released
        // chapter count, its origin and its CPs (WriteEndpoints.withTags)
        server.on(StubServer.PHP, "writer/book/list", request -> {
            JsonObject user = request.requireUser();
            JsonArray books = new JsonArray();
            for (JsonElement e : store.list("books")) {
                JsonObject book = e.getAsJsonObject();
                if (book.has("uid") && id(user).equals(book.get("uid").getAsString()) && !book.has("sign_apply")) {
                    // true_size, the words that a contract needs, counted from the chapters when not given
                    JsonObject row = WriteEndpoints.withTags(store, book);
                    if (!row.has("true_size")) {
                        int size = 0;
                        for (JsonElement c : store.list("chapters")) {
                            JsonObject chapter = c.getAsJsonObject();
                            if (chapter.has("content") && chapter.has("bid") && book.get("bid").getAsString().equals(chapter.get("bid").getAsString())) {
                                size += chapter.get("content").getAsString().length();
                            }
                        }
                        row.addProperty("true_size", size);
                    }
                    books.add(row);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("books", books);
            return answer;
        });
        // AutherSignInfoActivity -> OldWriteApi.submitSignBookList: bids ("12*34"), phone, qq, mail
        server.on(StubServer.PHP, "writer/book/sign", request -> {
            JsonObject user = request.requireUser();
            JsonObject apply = new JsonObject();
            apply.addProperty("id", store.nextId("sign_applies", "id", 1));
            for (String bid : request.need("bids").split("\\*")) {
                JsonObject book = store.find("books", "bid", bid.trim());
                if (book == null || !book.has("uid") || !id(user).equals(book.get("uid").getAsString())) {
                    throw new StubServer.Failure(-1, "作品不存在");
                }
                book.add("sign_apply", apply.get("id"));
            }
            apply.addProperty("uid", id(user));
            for (String field : new String[]{"bids", "phone", "qq", "mail"}) {
                apply.addProperty(field, request.param(field, ""));
            }
            store.list("sign_applies").add(apply);
            return null;
        });
        // UserAccountFragment.requestHasAuth -> MemberApi.checkHasAuth: {real_name, id_no} once verified
        server.on(StubServer.PAY, "auth/info", request -> {
            JsonObject auth = store.find("auths", "uid", id(request.requireUser()));
            if (auth == null || !"1".equals(auth.get("verified").getAsString())) {
                throw new StubServer.Failure(-1, "未认证");
            }
            return auth;
        });
        // AuthIDCardActivity.requestAuth -> MemberApi.requestAuthAuth: real_name, id_no and the photo, kept as
        // not verified until the face check that verify_url leads to (Alipay, not here) is done; data is a JSON
        // string
        server.on(StubServer.PAY, "auth/auth", request -> {
            JsonObject user = request.requireUser();
            if (request.files.isEmpty()) {
                throw new StubServer.Failure(-1, "缺少证件照片");
            }
            JsonObject auth = store.find("auths", "uid", id(user));
            if (auth == null) {
                auth = new JsonObject();
                auth.addProperty("uid", id(user));
                store.list("auths").add(auth);
            }
            auth.addProperty("real_name", request.need("real_name"));
            auth.addProperty("id_no", request.need("id_no"));
            auth.addProperty("photo_bytes", request.files.values().iterator().next().length);
            auth.addProperty("verified", "0");
            JsonObject data = new JsonObject();
            data.addProperty("verify_url", "https://certify.alipay.com/verify?uid=" + id(user));
            return data.toString();
        });
        // PersonalInfoActivity.onCropImageDone -> MemberApi.requestUploadAvaterFile: token and the cropped picture
        // as "file"; the picture is kept in "icons" and the user's icon becomes its address here, which the app
        // reads from data.user_info.icon
        server.on(StubServer.PHP, "user/info/icon", request -> {
            JsonObject user = request.requireUser();
            byte[] file = request.files.get("file");
            if (file == null || file.length == 0) {
                throw new StubServer.Failure(-1, "缺少头像");
            }
            JsonObject icon = new JsonObject();
            icon.addProperty("uid", id(user));
            icon.addProperty("bytes", Base64.getEncoder().encodeToString(file));
            store.list("icons").add(icon);
            user.addProperty("icon", server.getAddress() + "/icons/" + id(user) + "_" + store.list("icons").size() + ".jpg");
            JsonObject info = new JsonObject();
            info.addProperty("uid", id(user));
            info.add("icon", user.get("icon"));
            JsonObject data = new JsonObject();
            data.add("user_info", info);
            return data;
        });
        // FollowApi.getFansList (followed 0) / getAllFollowList (followed 1): uid, page from 1, size
        server.on(StubServer.JAVA, "msg/getRewardFansList", request -> {
            String uid = request.need("uid");
            boolean followed = "1".equals(request.param("followed"));
            JsonObject viewer = request.user();
            JsonArray all = new JsonArray();
            for (JsonElement e : store.list("follows")) {
                JsonObject f = e.getAsJsonObject();
                if (uid.equals(f.get(followed ? "uid" : "follow_uid").getAsString())) {
                    JsonObject other = store.find("users", "uid", f.get(followed ? "follow_uid" : "uid").getAsString());
                    if (other != null) {
                        // a row reads follow_me as "I follow them" and is_followed as "they follow me"
                        JsonObject row = profile(store, other, viewer).getAsJsonObject("user_info");
                        JsonElement followMe = row.get("follow_me");
                        row.add("follow_me", row.get("is_followed"));
                        row.add("is_followed", followMe);
                        all.add(row);
                    }
                }
            }
            return HomeEndpoints.page(all, request.intParam("page", 1), request.intParam("size", 20));
        });
        // ChangePasswordActivity.register -> MemberApi.register: username, password, code, nickname, international_code
        server.on(StubServer.COMPONENT, "LoginPublic/user/register", request -> {
            String username = request.need("username").trim();
            String password = request.need("password");
            if (store.find("users", "username", username) != null) {
                throw new StubServer.Failure(-7, "该账号已注册");
            }
            checkCode(store, "register", username, request.param("code"));
            store.dropCode("register", username);
            JsonObject user = new JsonObject();
            user.addProperty("uid", store.nextId("users", "uid", 10001));
            user.addProperty("username", username);
            user.addProperty(username.contains("@") ? "mail" : "phone", username);
            user.addProperty("password", password);
            user.addProperty("sex", Store.UNSET_SEX);
            for (String field : new String[]{"nickname", "international_code"}) {
                if (request.param(field, null) != null) {
                    user.addProperty(field, request.param(field));
                }
            }
            user.addProperty("login_count", 0);
            store.list("users").add(user);
            return login(user);
        });
        // SubStoryGuideFragment (type "2", the kinds of story) and SubSexGuideFragment (type "1", the pairings) ->
        // SubGuideModel.getSubData: the "tags" records whose "guide" is the type, as data.model.Tag {id, name,
        // description, icon}
        server.on(StubServer.PHP, "shield/guide_map_list", request -> {
            String type = request.need("type");
            JsonArray tags = new JsonArray();
            for (JsonObject tag : guideTags(store, type)) {
                JsonObject row = new JsonObject();
                row.addProperty("id", text(tag, SearchEndpoints.idField(text(tag, "sub_type"))));
                for (String field : new String[]{"name", "description", "icon"}) {
                    row.add(field, tag.get(field));
                }
                tags.add(row);
            }
            return tags;
        });
        // SubGuidePresenter.submitTags: fids, a JSON array of the picked guide tags' ids. Each becomes the user's
        // subscription as SearchEndpoints keeps them (a copy of the tag with uid and sbid); "continue" is "1" when
        // the picks are kinds of story and pairings are stored to pick next
        server.on(StubServer.PHP, "subscribe/add_list", request -> {
            JsonObject user = request.requireUser();
            boolean stories = false;
            for (JsonElement fid : new JsonParser().parse(request.need("fids")).getAsJsonArray()) {
                for (JsonElement e : store.list("tags")) {
                    JsonObject tag = e.getAsJsonObject();
                    String field = SearchEndpoints.idField(text(tag, "sub_type"));
                    if (!tag.has("guide") || !fid.getAsString().equals(text(tag, field))) {
                        continue;
                    }
                    stories |= "2".equals(text(tag, "guide"));
                    if (SearchEndpoints.matchingExactly(SearchEndpoints.subscriptions(store, user), field, text(tag, field)).size() == 0) {
                        JsonObject sub = tag.deepCopy();
                        sub.add("uid", user.get("uid"));
                        sub.addProperty("sbid", String.valueOf(store.nextId("subscriptions", "sbid", 1)));
                        store.list("subscriptions").add(sub);
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("continue", stories && !guideTags(store, "1").isEmpty() ? "1" : "0");
            return answer;
        });
        // PhoneLoginActivity/OverSeasLoginActivity -> MemberApi.login: username, password, international_code
        server.on(StubServer.COMPONENT, "LoginPublic/user/login", request -> {
            JsonObject user = store.find("users", "username", request.need("username").trim());
            String code = request.param("international_code");
            // a number stored with its country code is that country's number only
            if (user != null && code != null && user.has("international_code")
                    && !code.equals(user.get("international_code").getAsString())) {
                user = null;
            }
            if (user == null) {
                throw new StubServer.Failure(-2, "账号不存在");
            }
            if (!user.has("password") || !user.get("password").getAsString().equals(request.param("password"))) {
                throw new StubServer.Failure(-3, "密码错误");
            }
            return login(user);
        });
    }

    /** The stored tags of a first-login guide step ("guide": "2" the kinds of story, "1" the pairings). */
    private static List<JsonObject> guideTags(Store store, String type) {
        List<JsonObject> tags = new ArrayList<>();
        for (JsonElement e : store.list("tags")) {
            if (type.equals(text(e.getAsJsonObject(), "guide"))) {
                tags.add(e.getAsJsonObject());
            }
        }
        return tags;
    }

    private static String id(JsonObject user) {
        return user.get("uid").getAsString();
    }

    private static JsonObject findUser(Store store, String uid) throws StubServer.Failure {
        JsonObject user = store.find("users", "uid", uid);
        if (user == null) {
            throw new StubServer.Failure(-1, "用户不存在");
        }
        return user;
    }

    private static boolean follows(Store store, String uid, String other) {
        for (JsonElement e : store.list("follows")) {
            JsonObject f = e.getAsJsonObject();
            if (uid.equals(f.get("uid").getAsString()) && other.equals(f.get("follow_uid").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static Object follow(Store store, JsonObject user, JsonObject other) {
        if (!follows(store, id(user), id(other))) {
            JsonObject follow = new JsonObject();
            follow.addProperty("uid", id(user));
            follow.addProperty("follow_uid", id(other));
            store.list("follows").add(follow);
        }
        return null;
    }

    private static Object unfollow(Store store, String uid, String other) {
        JsonArray follows = store.list("follows");
        for (int i = follows.size() - 1; i >= 0; i--) {
            JsonObject f = follows.get(i).getAsJsonObject();
            if (uid.equals(f.get("uid").getAsString()) && other.equals(f.get("follow_uid").getAsString())) {
                follows.remove(i);
            }
        }
        return null;
    }

    /**
     * The user as UserDao reads it, {user_info}: the stored fields less password and token, the follow and fans
     * counts (also as fans_cnt for the lists), whether the viewer follows the user and the user the viewer,
     * whether a password is set, and whether the user signed in today.
     */
    private static JsonObject profile(Store store, JsonObject user, JsonObject viewer) {
        JsonObject info = new JsonObject();
        for (Map.Entry<String, JsonElement> e : user.entrySet()) {
            if (!e.getKey().equals("password") && !e.getKey().equals("token")) {
                info.add(e.getKey(), e.getValue());
            }
        }
        int follow = 0;
        int fans = 0;
        for (JsonElement e : store.list("follows")) {
            follow += id(user).equals(e.getAsJsonObject().get("uid").getAsString()) ? 1 : 0;
            fans += id(user).equals(e.getAsJsonObject().get("follow_uid").getAsString()) ? 1 : 0;
        }
        info.addProperty("follow", follow);
        info.addProperty("fans", fans);
        info.addProperty("fans_cnt", fans);
        info.addProperty("is_followed", viewer != null && follows(store, id(viewer), id(user)) ? 1 : 0);
        info.addProperty("follow_me", viewer != null && follows(store, id(user), id(viewer)) ? 1 : 0);
        info.addProperty("haspasswd", user.has("password") ? 1 : 0);
        info.addProperty("is_sign", user.has("sign_date")
                && LocalDate.now().toString().equals(user.get("sign_date").getAsString()) ? 1 : 0);
        JsonObject answer = new JsonObject();
        answer.add("user_info", info);
        return answer;
    }

    private static void checkCode(Store store, String type, String account, String code) throws StubServer.Failure {
        if (code == null || !code.equals(store.codeFor(type, account))) {
            throw new StubServer.Failure(-6, "验证码错误");
        }
    }

    /** A new token for the user, and the answer UserDao.convertJson2User reads: first, token, user_info. */
    private static JsonObject login(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        int count = user.has("login_count") ? user.get("login_count").getAsInt() + 1 : 1;
        user.addProperty("token", token);
        user.addProperty("login_count", count);
        JsonObject info = new JsonObject();
        for (Map.Entry<String, JsonElement> e : user.entrySet()) {
            if (!e.getKey().equals("password") && !e.getKey().equals("token")) {
                info.add(e.getKey(), e.getValue());
            }
        }
        info.addProperty("haspasswd", 1);
        JsonObject answer = new JsonObject();
        answer.addProperty("first", count == 1 ? "1" : "0");
        answer.addProperty("token", token);
        answer.add("user_info", info);
        return answer;
    }
}
