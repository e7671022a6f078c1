/*
 * Stands in for the backend endpoints of private messages: the reader's sessions (msg/getContactList, as the "me"
 * tab's HomeMessageFragment calls it), a session's messages, sending one and deleting a session. Messages are the
 * store's "messages" records ({msid, sessionid, send_uid, received_uid, content, time, read, deleted: [uid]}); a
 * session lists the other party from "users" with the last message and the unread count. The notice lists and their
 * counts (msg/getMsgCount) read the other areas' records; "notices_seen" keeps how many of each type the reader saw.
 */
package com.zalmelin.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class MessageEndpoints {

    private static final Pattern MENTION = Pattern.compile("<user uid=\"(.*?)\">");

    static void register(StubServer server) {
        final Store store = server.getStore();
        // MessageFragment.getMessageList: token -> [MessageHeadBean], one per session, latest message last; lastTime
        // in milliseconds, as AppUtils.formatTime reads it
        server.on(StubServer.JAVA, "msg/getContactList", request -> {
            String uid = request.requireUser().get("uid").getAsString();
            Map<String, JsonObject> sessions = new LinkedHashMap<>();
            for (JsonElement e : store.list("messages")) {
                JsonObject message = e.getAsJsonObject();
                boolean received = uid.equals(message.get("received_uid").getAsString());
                if (!received && !uid.equals(message.get("send_uid").getAsString()) || deleted(message, uid)) {
                    continue;
                }
                String other = message.get(received ? "send_uid" : "received_uid").getAsString();
                JsonObject session = sessions.get(other);
                if (session == null) {
                    session = new JsonObject();
                    session.addProperty("sessionid", message.get("sessionid").getAsInt());
                    session.addProperty("uid", Integer.parseInt(other));
                    JsonObject user = store.find("users", "uid", other);
                    if (user != null) {
                        session.add("nickName", user.get("nickname"));
                        session.add("icon", user.get("icon"));
                        session.add("sex", user.get("sex"));
                        session.add("level", user.get("level"));
                    }
                    session.addProperty("noReads", 0);
                    sessions.put(other, session);
                }
                session.add("premeg", message.get("content"));
                session.addProperty("lastTime", message.get("time").getAsLong() * 1000);
                if (received && !(message.has("read") && message.get("read").getAsInt() == 1)) {
                    session.addProperty("noReads", session.get("noReads").getAsInt() + 1);
                }
            }
            JsonArray answer = new JsonArray();
            for (JsonObject session : sessions.values()) {
                answer.add(session);
            }
            return answer;
        });
        // MessageChatAcitivity.getMessageList: sessionid, received_uid (the other party), offsetId (the oldest msid
        // shown, "0" at first) -> MessageResult {lists}: up to 20 messages before it, oldest first (create_time in
        // milliseconds); marks them read
        server.on(StubServer.JAVA, "msg/getMsgDetailList", request -> {
            String uid = request.requireUser().get("uid").getAsString();
            String other = request.need("received_uid");
            int offset = request.intParam("offsetId", 0);
            List<JsonObject> page = new ArrayList<>();
            for (JsonObject message : between(store, uid, other)) {
                if (offset <= 0 || message.get("msid").getAsInt() < offset) {
                    page.add(message);
                }
            }
            JsonArray lists = new JsonArray();
            for (JsonObject message : page.subList(Math.max(0, page.size() - 20), page.size())) {
                if (uid.equals(message.get("received_uid").getAsString())) {
                    message.addProperty("read", 1);
                }
                JsonObject item = new JsonObject();
                item.addProperty("msid", message.get("msid").getAsString());
                item.addProperty("uid", message.get("send_uid").getAsInt());
                item.addProperty("received_uid", message.get("received_uid").getAsInt());
                item.add("message", message.get("content"));
                item.addProperty("status", 2);
                item.addProperty("create_time", message.get("time").getAsLong() * 1000);
                JsonObject sender = store.find("users", "uid", message.get("send_uid").getAsString());
                if (sender != null) {
                    item.add("sendUserIcon", sender.get("icon"));
                    item.add("sendUserSex", sender.get("sex"));
                }
                lists.add(item);
            }
            JsonObject answer = new JsonObject();
            answer.add("lists", lists);
            return answer;
        });
        // MessageChatAcitivity.sendMessage: received_uid, msg -> SendResultBean {msid}
        server.on(StubServer.PHP, "api3/message/send_message", request -> {
            String uid = request.requireUser().get("uid").getAsString();
            String other = request.need("received_uid");
            if (store.find("users", "uid", other) == null) {
                throw new StubServer.Failure(-2, "用户不存在");
            }
            List<JsonObject> earlier = between(store, uid, other);
            JsonObject message = new JsonObject();
            message.addProperty("msid", store.nextId("messages", "msid", 1));
            message.addProperty("sessionid", earlier.isEmpty() ? store.nextId("messages", "sessionid", 1)
                    : earlier.get(0).get("sessionid").getAsInt());
            message.addProperty("send_uid", uid);
            message.addProperty("received_uid", other);
            message.addProperty("content", request.need("msg"));
            message.addProperty("time", System.currentTimeMillis() / 1000);
            message.addProperty("read", 0);
            store.list("messages").add(message);
            JsonObject answer = new JsonObject();
            answer.addProperty("msid", message.get("msid").getAsString());
            return answer;
        });
        // AtUserListModel.getDefaultUserList -> AtUserListBean {recent_users: whom the reader last @-mentioned in posts
        // and replies (<user uid="..">), newest first; follows: whom the reader follows ("follows" {uid, follow_uid})}
        server.on(StubServer.PHP, "user/recommend_at", request -> {
            String uid = request.requireUser().get("uid").getAsString();
            List<String> texts = new ArrayList<>();
            for (JsonElement e : store.list("posts")) {
                if (uid.equals(e.getAsJsonObject().get("uid").getAsString()) && e.getAsJsonObject().has("text")) {
                    texts.add(0, e.getAsJsonObject().get("text").getAsString());
                }
            }
            for (JsonElement e : store.list("replies")) {
                if (uid.equals(e.getAsJsonObject().get("uid").getAsString())) {
                    texts.add(0, e.getAsJsonObject().get("replyContent").getAsString());
                }
            }
            Map<String, JsonObject> recent = new LinkedHashMap<>();
            for (String text : texts) {
                Matcher m = MENTION.matcher(text);
                while (m.find()) {
                    JsonObject user = store.find("users", "uid", m.group(1));
                    if (user != null && !recent.containsKey(m.group(1))) {
                        recent.put(m.group(1), atUser(user));
                    }
                }
            }
            JsonArray follows = new JsonArray();
            for (JsonElement e : store.list("follows")) {
                JsonObject user = store.find("users", "uid", e.getAsJsonObject().get("follow_uid").getAsString());
                if (uid.equals(e.getAsJsonObject().get("uid").getAsString()) && user != null) {
                    follows.add(atUser(user));
                }
            }
            JsonObject answer = new JsonObject();
            JsonArray recentUsers = new JsonArray();
            for (JsonObject user : recent.values()) {
                recentUsers.add(user);
            }
            answer.add("recent_users", recentUsers);
            answer.add("follows", follows);
            return answer;
        });
        // AtMessageModel.getAtMessage: page -> [AtMessageBean]: the community replies that mention the reader, newest
        // first, 20 a page; "community" is the reply, its parentReplyId the comment whose thread holds it
        server.on(StubServer.JAVA, "msg/getAtList", request -> {
            String uid = request.requireUser().get("uid").getAsString();
            List<JsonObject> mentions = mentions(store, uid);
            int page = request.intParam("page", 1);
            seen(store, uid, 12, page, mentions.size());
            JsonArray answer = new JsonArray();
            for (JsonElement e : HomeEndpoints.page(mentions, page, 20)) {
                JsonObject reply = e.getAsJsonObject();
                JsonObject community = reply.deepCopy();
                if (reply.get("parentReplyId").getAsInt() == 0) {
                    community.add("parentReplyId", reply.get("replyId"));
                }
                JsonObject item = new JsonObject();
                item.addProperty("type", "replyPost");
                item.add("uid", reply.get("uid"));
                item.add("fid", reply.get("replyId"));
                item.add("content", reply.get("replyContent"));
                item.add("create_time", reply.get("createTime"));
                JsonObject user = store.find("users", "uid", reply.get("uid").getAsString());
                item.add("user_info", atUser(user == null ? reply : user));
                item.add("community", community);
                answer.add(item);
            }
            return answer;
        });
        // LikeActivity (MessageApi.requestFavorList): page, size -> the reader's liked posts ("post_like") and community
        // replies ("post_reply_like"), newest like first, each with its likers (fav_user_infos) and fav_cnt; a reply's
        // jumpId is the comment whose thread holds it
        server.on(StubServer.JAVA, "msg/getFavList", request -> {
            String uid = request.requireUser().get("uid").getAsString();
            List<JsonObject> all = likeItems(store, uid);
            int size = request.intParam("size", 20);
            int page = request.intParam("page", 1);
            seen(store, uid, 3, page, likeCount(all));
            return HomeEndpoints.page(all, page, size);
        });
        // MessageBookCommentActivity (MessageApi.requestMyReceivedCommentList): page, size -> [Comment]: the others'
        // comments on the reader's books ("comments" with their "book_info" and "chapter") and posts (a post's
        // "replies" of parent 0, with "postInfo"), newest first
        server.on(StubServer.JAVA, "msg/getCommentList", request -> {
            String uid = request.requireUser().get("uid").getAsString();
            List<JsonObject> received = receivedComments(store, uid);
            int size = request.intParam("size", 20);
            int page = request.intParam("page", 1);
            seen(store, uid, 1, page, received.size());
            return HomeEndpoints.page(received, page, size);
        });
        // ReplyActivity (MessageApi.requestCommentReply): page, size -> [CommentReview]: the others' replies to the
        // reader's book comments and replies ("comment_replies", CommentEndpoints) and post comments ("replies"),
        // newest first; rwid is the thread's comment, "comment" or "postReply" what was answered (rep_type 2: a reply)
        server.on(StubServer.JAVA, "msg/getReplyList", request -> {
            String uid = request.requireUser().get("uid").getAsString();
            List<JsonObject> received = receivedReplies(store, uid);
            int size = request.intParam("size", 20);
            int page = request.intParam("page", 1);
            seen(store, uid, 2, page, received.size());
            return HomeEndpoints.page(received, page, size);
        });
        // MessageFeedFishActivity (CastFeedFishApi.queryFishFeedMessage): page -> [MessageFishFeed {user, book,
        // create_time (seconds), fish_cnt}]: the fish fed to the reader's books (WalletEndpoints' "fish_feeds"
        // {uid, bid, fish, day}), newest first, 20 a page
        server.on(StubServer.JAVA, "msg/getFeedList", request -> {
            String uid = request.requireUser().get("uid").getAsString();
            List<JsonObject> feeds = feeds(store, uid);
            int page = request.intParam("page", 1);
            seen(store, uid, 6, page, feeds.size());
            return HomeEndpoints.page(feeds, page, 20);
        });
        // PersonalFragment.requestNoticeCount (MessageApi): -> {type: count}, as MessageCount.saveCount stores it: the
        // reader's notices of each type (1 comments on their books and posts, 2 replies, 3 likes, 6 fish fed and 7
        // rewards to their books, 12 mentions, 200001 followers) less those there were when the reader last opened
        // that type's list ("notices_seen" {"uid:type": count})
        server.on(StubServer.JAVA, "msg/getMsgCount", request -> {
            String uid = request.requireUser().get("uid").getAsString();
            int rewards = 0;
            for (JsonElement e : store.list("rewards")) {
                JsonObject book = store.find("books", "bid", e.getAsJsonObject().get("bid").getAsString());
                JsonObject author = book == null ? null : book.has("author") ? book.getAsJsonObject("author") : book;
                rewards += author != null && author.has("uid") && uid.equals(author.get("uid").getAsString()) ? 1 : 0;
            }
            int fans = 0;
            for (JsonElement e : store.list("follows")) {
                fans += uid.equals(e.getAsJsonObject().get("follow_uid").getAsString()) ? 1 : 0;
            }
            int[][] counts = {{1, receivedComments(store, uid).size()}, {2, receivedReplies(store, uid).size()},
                    {3, likeCount(likeItems(store, uid))}, {6, feeds(store, uid).size()}, {7, rewards},
                    {12, mentions(store, uid).size()}, {200001, fans}};
            JsonObject answer = new JsonObject();
            for (int[] count : counts) {
                JsonElement seen = store.object("notices_seen").get(uid + ":" + count[0]);
                answer.addProperty(String.valueOf(count[0]), Math.max(0, count[1] - (seen == null ? 0 : seen.getAsInt())));
            }
            return answer;
        });
        // MessageFragment.deleteSession: received_uid -> no data; the session leaves the reader's list only
        server.on(StubServer.PHP, "api3/message/delete_session", request -> {
            String uid = request.requireUser().get("uid").getAsString();
            for (JsonObject message : between(store, uid, request.need("received_uid"))) {
                if (!message.has("deleted")) {
                    message.add("deleted", new JsonArray());
                }
                message.getAsJsonArray("deleted").add(uid);
            }
            return null;
        });
    }

    /** The community replies that mention the reader, newest first. */
    private static List<JsonObject> mentions(Store store, String uid) {
        String mark = "<user uid=\"" + uid + "\">";
        List<JsonObject> mentions = new ArrayList<>();
        for (JsonElement e : store.list("replies")) {
            if (e.getAsJsonObject().get("replyContent").getAsString().contains(mark)) {
                mentions.add(0, e.getAsJsonObject());
            }
        }
        return mentions;
    }

    /** The reader's liked posts and replies, newest like first, each with its likers. */
    private static List<JsonObject> likeItems(Store store, String uid) {
        
        Map<String, JsonObject> items = new LinkedHashMap<>();
        JsonArray likes = store.list("likes");
        for (int i = likes.size() - 1; i >= 0; i--) {
            JsonObject like = likes.get(i).getAsJsonObject();
            boolean post = "0".equals(like.get("type").getAsString());
            JsonObject target = post ? store.find("posts", "postId", like.get("fid").getAsString())
                    : store.find("replies", "replyId", like.get("fid").getAsString());
            JsonObject liker = store.find("users", "uid", like.get("uid").getAsString());
            if (target == null || liker == null || !uid.equals(target.get("uid").getAsString())) {
                continue;
            }
            String key = like.get("type").getAsString() + ":" + like.get("fid").getAsString();
            JsonObject item = items.get(key);
            if (item == null) {
                item = new JsonObject();
                item.addProperty("fav_type", post ? "post_like" : "post_reply_like");
                item.add("postId", target.get("postId"));
                if (!post) {
                    item.add("replyId", target.get("replyId"));
                    item.add("replyContent", target.get("replyContent"));
                    int parent = target.get("parentReplyId").getAsInt();
                    item.addProperty("replyType", parent == 0 ? 0 : 1);
                    item.add("jumpId", parent == 0 ? target.get("replyId") : target.get("parentReplyId"));
                } else {
                    item.add("title", target.get("title"));
                }
                item.add("fav_user_infos", new JsonArray());
                items.put(key, item);
            }
            item.getAsJsonArray("fav_user_infos").add(atUser(liker));
            item.addProperty("fav_cnt", String.valueOf(item.getAsJsonArray("fav_user_infos").size()));
        }
        return new ArrayList<>(items.values());
    }

    /** The others' comments on the reader's books and posts, newest first. */
    private static List<JsonObject> receivedComments(Store store, String uid) {
        
        List<JsonObject> received = new ArrayList<>();
        for (JsonElement e : store.list("comments")) {
            JsonObject comment = e.getAsJsonObject();
            JsonObject book = store.find("books", "bid", comment.get("bid").getAsString());
            JsonObject author = book == null ? null : book.has("author") ? book.getAsJsonObject("author") : book;
            if (author == null || !author.has("uid") || !uid.equals(author.get("uid").getAsString())
                    || uid.equals(comment.getAsJsonObject("userInfo").get("uid").getAsString())) {
                continue;
            }
            JsonObject item = comment.deepCopy();
            item.add("book_info", book);
            JsonObject chapter = comment.has("cid") ? store.find("chapters", "cid", comment.get("cid").getAsString()) : null;
            if (chapter != null) {
                item.add("chapter", chapter);
            }
            if (comment.has("excerpt")) {
                item.add("mark", comment.get("excerpt"));
            }
            received.add(item);
        }
        for (JsonElement e : store.list("replies")) {
            JsonObject reply = e.getAsJsonObject();
            JsonObject post = store.find("posts", "postId", reply.get("postId").getAsString());
            if (post == null || reply.get("parentReplyId").getAsInt() != 0 || !uid.equals(post.get("uid").getAsString())
                    || uid.equals(reply.get("uid").getAsString())) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.add("id", reply.get("replyId"));
            item.add("content", reply.get("replyContent"));
            item.add("createTime", reply.get("createTime"));
            JsonObject writer = store.find("users", "uid", reply.get("uid").getAsString());
            item.add("userInfo", atUser(writer == null ? reply : writer));
            JsonObject postInfo = new JsonObject();
            postInfo.add("postId", post.get("postId"));
            postInfo.add("replyId", reply.get("replyId"));
            postInfo.add("title", post.get("title"));
            item.add("postInfo", postInfo);
            received.add(item);
        }
        received.sort(Comparator.comparingLong((JsonObject c) -> -(c.has("createTime") ? c.get("createTime").getAsLong() : 0)));
        return received;
    }

    /** The others' replies to the reader's comments, replies and post comments, newest first. */
    private static List<JsonObject> receivedReplies(Store store, String uid) {
        
        List<JsonObject> received = new ArrayList<>();
        for (JsonElement e : store.list("comment_replies")) {
            JsonObject reply = e.getAsJsonObject();
            JsonObject comment = store.find("comments", "id", reply.get("com_id").getAsString());
            JsonObject answered = reply.has("re_id") ? store.find("comment_replies", "id", reply.get("re_id").getAsString()) : comment;
            JsonObject writer = reply.getAsJsonObject("userInfo");
            if (comment != null && answered != null && uid.equals(answered.getAsJsonObject("userInfo").get("uid").getAsString()) && !uid.equals(writer.get("uid").getAsString())) {
                JsonObject shown = answered.deepCopy();
                shown.add("book_info", store.find("books", "bid", comment.get("bid").getAsString()));
                shown.add("mark", answered.get("excerpt"));
                JsonObject item = replyItem(store, writer, reply.get("id"), comment.get("id"), reply.get("content"),
                        reply.get("createTime"));
                item.addProperty("rep_type", answered == comment ? 1 : 2);
                item.add("comment", shown);
                received.add(item);
            }
        }
        for (JsonElement e : store.list("replies")) {
            JsonObject reply = e.getAsJsonObject();
            int ref = reply.has("refReplyId") ? reply.get("refReplyId").getAsInt() : 0;
            int parent = reply.get("parentReplyId").getAsInt();
            JsonObject answered = parent == 0 ? null : store.find("replies", "replyId", String.valueOf(ref != 0 ? ref : parent));
            if (answered != null && uid.equals(answered.get("uid").getAsString()) && !uid.equals(reply.get("uid").getAsString())) {
                JsonObject postReply = answered.deepCopy();
                postReply.add("title", store.find("posts", "postId", reply.get("postId").getAsString()).get("title"));
                JsonObject item = replyItem(store, reply, reply.get("replyId"), reply.get("parentReplyId"),
                        reply.get("replyContent"), reply.get("createTime"));
                item.addProperty("rep_type", ref != 0 && ref != parent ? 2 : 1);
                item.add("postReply", postReply);
                received.add(item);
            }
        }
        received.sort(Comparator.comparingLong((JsonObject c) -> -c.get("createTime").getAsLong()));
        return received;
    }

    /** The fish fed to the reader's books, newest first. */
    private static List<JsonObject> feeds(Store store, String uid) {
        
        List<JsonObject> feeds = new ArrayList<>();
        for (JsonElement e : store.list("fish_feeds")) {
            JsonObject feed = e.getAsJsonObject();
            JsonObject book = store.find("books", "bid", feed.get("bid").getAsString());
            JsonObject author = book == null ? null : book.has("author") ? book.getAsJsonObject("author") : book;
            JsonObject feeder = store.find("users", "uid", feed.get("uid").getAsString());
            if (author == null || !author.has("uid") || !uid.equals(author.get("uid").getAsString()) || feeder == null) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.add("user", atUser(feeder));
            item.add("book", book);
            item.addProperty("create_time", String.valueOf(feed.has("time") ? feed.get("time").getAsLong()
                    : LocalDate.parse(feed.get("day").getAsString()).atStartOfDay(ZoneId.systemDefault()).toEpochSecond()));
            item.addProperty("fish_cnt", feed.get("fish").getAsString());
            feeds.add(0, item);
        }
        return feeds;
    }

    /** Opening a notice list (its first page) marks its notices as seen for msg/getMsgCount. */
    private static void seen(Store store, String uid, int type, int page, int count) {
        if (page == 1) {
            store.object("notices_seen").addProperty(uid + ":" + type, count);
        }
    }

    private static int likeCount(List<JsonObject> items) {
        int count = 0;
        for (JsonObject item : items) {
            count += item.getAsJsonArray("fav_user_infos").size();
        }
        return count;
    }

    /** A row of the replies to the reader: the reply (id, rid), its thread's comment (rwid) and its writer (user). */
    private static JsonObject replyItem(Store store, JsonObject user, JsonElement id, JsonElement rwid, JsonElement content,
            JsonElement createTime) {
        JsonObject writer = store.find("users", "uid", user.get("uid").getAsString());
        JsonObject item = new JsonObject();
        item.add("id", id);
        item.add("rid", id);
        item.add("rwid", rwid);
        item.add("content", content);
        item.add("createTime", createTime);
        item.add("userInfo", atUser(writer == null ? user : writer));
        if (item.getAsJsonObject("userInfo").get("sex").isJsonNull()) {
            item.getAsJsonObject("userInfo").addProperty("sex", "");
        }
        return item;
    }

    /** A user record as the @-picker's User reads it. */
    private static JsonObject atUser(JsonObject user) {
        JsonObject item = new JsonObject();
        for (String field : new String[]{"uid", "nickname", "icon", "sex", "level"}) {
            item.add(field, user.get(field));
        }
        return item;
    }

    /** The messages between two users that the first has not deleted, oldest first; each gets a msid. */
    private static List<JsonObject> between(Store store, String uid, String other) {
        List<JsonObject> messages = new ArrayList<>();
        for (JsonElement e : store.list("messages")) {
            JsonObject message = e.getAsJsonObject();
            if (!message.has("msid")) {
                message.addProperty("msid", store.nextId("messages", "msid", 1));
            }
            String from = message.get("send_uid").getAsString();
            String to = message.get("received_uid").getAsString();
            if ((from.equals(uid) && to.equals(other) || from.equals(other) && to.equals(uid)) && !deleted(message, uid)) {
                messages.add(message);
            }
        }
        return messages;
    }

    private static boolean deleted(JsonObject message, String uid) {
        if (message.has("deleted")) {
            for (JsonElement e : message.getAsJsonArray("deleted")) {
                if (uid.equals(e.getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }
}
