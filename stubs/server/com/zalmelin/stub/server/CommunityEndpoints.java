/*
 * Stands in for the backend endpoints of the community: posts (writing, pictures, forum and topics, reading,
 * deleting, reporting), the post lists (newest, hottest, featured, a forum's, a topic's, mine, a user's, liked,
 * commented), forums, topics, likes and replies. Records, named as the app's beans read them:
 * "posts" {postId, uid, nickname, icon, title, text, summary, createTime, lastReplyTime, likeCount, replyCount,
 * imageCount, imageTypes, images, forumId, topic, readCount, recommend, contentAuditStatus, imageAuditStatus};
 * "forums" {forumId, forum, forumIcon, forumImg, forumAvatar, helpHref, orders} (from the data file);
 * "topics" {topicId, topic, postCount, uid}; "replies" {replyId, postId, uid, nickname, icon, sex, level,
 * replyContent, parentReplyId, refReplyId, refUid, refNickname, createTime (seconds), likeCount, orders};
 * "likes" {uid, fid, type: 0 post, 1 reply}; "post_reports" {uid, fid, reportReason, type}.
 */
package com.zalmelin.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static com.zalmelin.stub.server.Store.text;

class CommunityEndpoints {

    private static final String DATE = "yyyy-MM-dd HH:mm:ss";

    static void register(StubServer server) {
        final Store store = server.getStore();
        // CommunityService.savePost: title, text (PostParseUtils' <p> paragraphs), postId when editing ->
        // PostStatusBean {postId, contentAuditStatus, imageAuditStatus}; 0 is a passed audit (PostSuccessActivity)
        server.on(StubServer.JAVA, "community/post/savePost", request -> {
            JsonObject user = request.requireUser();
            String postId = request.param("postId", null);
            JsonObject post = postId == null ? null : store.find("posts", "postId", postId);
            if (post == null) {
                post = new JsonObject();
                post.addProperty("postId", store.nextId("posts", "postId", 1));
                post.add("uid", user.get("uid"));
                post.add("nickname", user.get("nickname"));
                post.add("icon", user.get("icon"));
                String now = new SimpleDateFormat(DATE).format(new Date());
                post.addProperty("createTime", now);
                post.addProperty("lastReplyTime", now);
                post.addProperty("likeCount", 0);
                post.addProperty("replyCount", 0);
                post.addProperty("imageCount", 0);
                post.add("imageTypes", new JsonArray());
                post.addProperty("forumId", 0);
                post.add("topic", new JsonArray());
                post.addProperty("contentAuditStatus", 0);
                post.addProperty("imageAuditStatus", 0);
                store.list("posts").add(post);
            } else {
                own(post, user);
            }
            post.addProperty("title", request.need("title"));
            post.addProperty("text", request.param("text", ""));
            post.addProperty("summary", summary(request.param("text", "")));
            return status(post);
        });
        // CommunityService.saveImages: postId and the pictures as parts "files", in the order of the text's <pic>
        // marks -> no data; each is kept in "pictures" {name, bytes} and served at its address, which the post's
        // "images" (the detail's imageAddr) and "imageTypes" (the list row's url) give
        server.on(StubServer.JAVA, "community/post/saveImages", request -> {
            request.requireUser();
            JsonObject post = post(store, request.need("postId"));
            JsonArray images = new JsonArray();
            JsonArray imageTypes = new JsonArray();
            for (byte[] bytes : request.fileParts) {
                JsonObject picture = new JsonObject();
                picture.addProperty("name", post.get("postId").getAsString() + "_" + (store.list("pictures").size() + 1) + ".jpg");
                picture.addProperty("bytes", Base64.getEncoder().encodeToString(bytes));
                store.list("pictures").add(picture);
                String address = server.getAddress() + "/pictures/" + picture.get("name").getAsString();
                JsonObject image = new JsonObject();
                image.addProperty("imageAddr", address);
                images.add(image);
                JsonObject imageType = new JsonObject();
                imageType.addProperty("url", address);
                imageType.addProperty("type", "jpg");
                imageTypes.add(imageType);
            }
            post.addProperty("imageCount", images.size());
            post.add("images", images);
            post.add("imageTypes", imageTypes);
            return null;
        });
        // CommunityPostService.getNewOrHotPostList: query ("new" newest first, "fever" most liked and replied
        // first), forumId, topicId, page, size -> FPostItemBean {list}
        server.on(StubServer.JAVA, "community/post/feverOrNewPostList", request -> {
            List<JsonObject> posts = posts(store, request.param("forumId", "0"), request.param("topicId", "0"));
            if ("fever".equals(request.param("query"))) {
                posts.sort(Comparator.comparingInt((JsonObject p) -> -(p.get("likeCount").getAsInt()
                        + p.get("replyCount").getAsInt())));
            }
            return page(store, posts, request);
        });
        // CommunityPostService.getForumList (the featured posts): forumId, "0" for all -> {list}
        server.on(StubServer.JAVA, "community/post/recommendPostList", request -> {
            List<JsonObject> featured = new ArrayList<>();
            for (JsonObject post : posts(store, request.param("forumId", "0"), "0")) {
                if (post.has("recommend") && post.get("recommend").getAsInt() == 1) {
                    featured.add(post);
                }
            }
            return page(store, featured, request);
        });
        // CommunityPostService.getMyPostList / getUserPostItem: page, size (otherUid) -> {list}
        server.on(StubServer.JAVA, "community/post/myPosts", request ->
                page(store, byUid(store, request.requireUser().get("uid").getAsString()), request));
        server.on(StubServer.JAVA, "community/post/otherPosts", request ->
                page(store, byUid(store, request.need("otherUid")), request));
        // CommunityPostService.getMyPostLike / getMyPostComment: the posts I liked, the posts I replied to
        server.on(StubServer.JAVA, "community/post/myLikePosts", request -> {
            String uid = request.requireUser().get("uid").getAsString();
            List<JsonObject> liked = new ArrayList<>();
            for (JsonObject post : posts(store, "0", "0")) {
                if (liked(store, uid, post.get("postId").getAsString(), "0")) {
                    liked.add(post);
                }
            }
            return page(store, liked, request);
        });
        server.on(StubServer.JAVA, "community/post/myReplyPosts", request -> {
            String uid = request.requireUser().get("uid").getAsString();
            List<JsonObject> replied = new ArrayList<>();
            for (JsonObject post : posts(store, "0", "0")) {
                for (JsonElement e : store.list("replies")) {
                    JsonObject reply = e.getAsJsonObject();
                    if (uid.equals(reply.get("uid").getAsString()) && reply.get("postId").equals(post.get("postId"))) {
                        replied.add(post);
                        break;
                    }
                }
            }
            return page(store, replied, request);
        });
        // CommunityService.getPostInfo: postId -> PostBean {content, createTime in seconds, topic, images, hotReply (the
        // three most liked of the liked comments), hotCount (all of those)}
        server.on(StubServer.JAVA, "community/post/getPostInfo", request -> {
            JsonObject post = post(store, request.need("postId"));
            JsonObject user = request.user();
            String uid = user == null ? "" : user.get("uid").getAsString();
            JsonObject answer = item(store, post, uid);
            answer.addProperty("content", post.has("text") ? post.get("text").getAsString() : "");
            answer.addProperty("createTime", post.has("createTime") ? seconds(post.get("createTime").getAsString()) : 0);
            answer.add("images", post.has("images") ? post.get("images") : new JsonArray());
            List<JsonObject> hot = new ArrayList<>();
            for (JsonObject reply : replies(store, post.get("postId").getAsString(), 0)) {
                if (reply.get("likeCount").getAsInt() > 0) {
                    hot.add(reply);
                }
            }
            hot.sort(Comparator.comparingInt((JsonObject r) -> -r.get("likeCount").getAsInt()));
            JsonArray hotReply = new JsonArray();
            for (JsonObject reply : hot.subList(0, Math.min(3, hot.size()))) {
                hotReply.add(reply(store, reply, uid));
            }
            answer.add("hotReply", hotReply);
            answer.addProperty("hotCount", hot.size());
            return answer;
        });
        // CommunityService.readPost: postId -> no data; counts the reading
        server.on(StubServer.JAVA, "community/common/access", request -> {
            JsonObject post = post(store, request.need("postId"));
            post.addProperty("readCount", (post.has("readCount") ? post.get("readCount").getAsInt() : 0) + 1);
            return null;
        });
        // CommunityService.addForumAndTopic: postId, forumId, topics ([{"topicId"}] or none) -> PostStatusBean
        server.on(StubServer.JAVA, "community/post/addForumAndTopic", request -> {
            JsonObject post = own(post(store, request.need("postId")), request.requireUser());
            if (store.find("forums", "forumId", request.need("forumId")) == null) {
                throw new StubServer.Failure(-2, "版块不存在");
            }
            post.addProperty("forumId", Integer.parseInt(request.need("forumId")));
            JsonArray topics = new JsonArray();
            String given = request.param("topics", null);
            for (JsonElement e : given == null ? new JsonArray() : new JsonParser().parse(given).getAsJsonArray()) {
                JsonObject topic = store.find("topics", "topicId", e.getAsJsonObject().get("topicId").getAsString());
                if (topic != null) {
                    if (!hasTopic(post, topic.get("topicId").getAsString())) {
                        topic.addProperty("postCount", topic.get("postCount").getAsInt() + 1);
                    }
                    topics.add(topicBean(topic));
                }
            }
            post.add("topic", topics);
            return status(post);
        });
        // CommunityPostService.deletePost: postId -> no data; only the author deletes, the replies go with it
        server.on(StubServer.JAVA, "community/post/deletePost", request -> {
            JsonObject post = own(post(store, request.need("postId")), request.requireUser());
            store.list("posts").remove(post);
            for (JsonObject reply : replies(store, post.get("postId").getAsString(), -1)) {
                store.list("replies").remove(reply);
            }
            return null;
        });
        // CommunityPostService.reportPostOrReply: fid, reportReason, type (0 post, 1 reply) -> no data
        server.on(StubServer.JAVA, "community/post/postReport", request -> {
            JsonObject report = new JsonObject();
            report.add("uid", request.requireUser().get("uid"));
            report.addProperty("fid", request.need("fid"));
            report.addProperty("reportReason", request.need("reportReason"));
            report.addProperty("type", request.param("type", "0"));
            store.list("post_reports").add(report);
            return null;
        });
        // CommunityPostService.addLikeOrCancelLike: fid, type (0 post, 1 reply), status (1 like, 0 cancel)
        server.on(StubServer.JAVA, "community/common/like", request -> {
            String uid = request.requireUser().get("uid").getAsString();
            String fid = request.need("fid");
            String type = request.param("type", "0");
            JsonObject target = "1".equals(type) ? store.find("replies", "replyId", fid) : store.find("posts", "postId", fid);
            if (target == null) {
                throw new StubServer.Failure(-2, "内容不存在");
            }
            boolean like = "1".equals(request.need("status"));
            if (like != liked(store, uid, fid, type)) {
                if (like) {
                    JsonObject record = new JsonObject();
                    record.addProperty("uid", uid);
                    record.addProperty("fid", fid);
                    record.addProperty("type", type);
                    store.list("likes").add(record);
                } else {
                    store.list("likes").remove(likeRecord(store, uid, fid, type));
                }
                target.addProperty("likeCount", target.get("likeCount").getAsInt() + (like ? 1 : -1));
            }
            return null;
        });
        // CommunityPostService.getCommunityTypeList, CommunityService.getForumList -> {forumList}, by orders
        server.on(StubServer.JAVA, "community/forum/list", request -> {
            List<JsonObject> forums = objects(store.list("forums"));
            forums.sort(Comparator.comparingInt((JsonObject f) -> f.has("orders") ? f.get("orders").getAsInt() : 0));
            JsonObject answer = new JsonObject();
            answer.add("forumList", array(forums));
            return answer;
        });
        // CommunityPostService.getCommunityTypeDetail: forumId -> {forum} with its post count
        server.on(StubServer.JAVA, "community/forum/get", request -> {
            JsonObject forum = store.find("forums", "forumId", request.need("forumId"));
            if (forum == null) {
                throw new StubServer.Failure(-2, "版块不存在");
            }
            forum = forum.deepCopy();
            forum.addProperty("postCount", posts(store, request.need("forumId"), "0").size());
            JsonObject answer = new JsonObject();
            answer.add("forum", forum);
            return answer;
        });
        // CommunityService.getHotTopicList -> {feverTopicList}, the most used topics first
        server.on(StubServer.JAVA, "community/topic/feverTopicList", request -> {
            List<JsonObject> topics = objects(store.list("topics"));
            topics.sort(Comparator.comparingInt((JsonObject t) -> -t.get("postCount").getAsInt()));
            JsonArray list = new JsonArray();
            for (JsonObject topic : topics.subList(0, Math.min(10, topics.size()))) {
                list.add(topicBean(topic));
            }
            JsonObject answer = new JsonObject();
            answer.add("feverTopicList", list);
            return answer;
        });
        // CommunityService.getUserTopicList -> {userTopicList}: the topics I made or put on my posts
        server.on(StubServer.JAVA, "community/topic/userTopicList", request -> {
            String uid = request.requireUser().get("uid").getAsString();
            JsonArray list = new JsonArray();
            for (JsonObject topic : objects(store.list("topics"))) {
                boolean mine = topic.has("uid") && uid.equals(topic.get("uid").getAsString());
                for (JsonObject post : byUid(store, uid)) {
                    mine |= hasTopic(post, topic.get("topicId").getAsString());
                }
                if (mine) {
                    list.add(topicBean(topic));
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("userTopicList", list);
            return answer;
        });
        // CommunityService.createTopic: topic -> TopicBean; a topic of the same words is handed back
        server.on(StubServer.JAVA, "community/topic/addTopic", request -> {
            JsonObject user = request.requireUser();
            String words = request.need("topic").trim();
            JsonObject topic = store.find("topics", "topic", words);
            if (topic == null) {
                topic = new JsonObject();
                topic.addProperty("topicId", store.nextId("topics", "topicId", 1));
                topic.addProperty("topic", words);
                topic.addProperty("postCount", 0);
                topic.add("uid", user.get("uid"));
                store.list("topics").add(topic);
            }
            return topicBean(topic);
        });
        // SearchService.searchTopic (AddTopicFragment's typing): query -> [TopicBean] whose words hold it; the search
        // area's other searches are SearchEndpoints'
        server.on(StubServer.JAVA, "search/getTopicWithSearchPublic", request -> {
            String query = request.param("query", "").trim();
            JsonArray list = new JsonArray();
            for (JsonObject topic : objects(store.list("topics"))) {
                if (!query.isEmpty() && topic.get("topic").getAsString().contains(query)) {
                    list.add(topicBean(topic));
                }
            }
            return list;
        });
        // CommunityPostService.getTopicDetail: topicId -> TopicBean
        server.on(StubServer.JAVA, "community/topic/get", request -> {
            JsonObject topic = store.find("topics", "topicId", request.need("topicId"));
            if (topic == null) {
                throw new StubServer.Failure(-2, "话题不存在");
            }
            return topicBean(topic);
        });
        // CommunityPostService.getReplyList: postId, replyId (a comment's thread, else the post's comments),
        // page, size, sortBy ("floor" oldest first, "latest" newest first, "hot" the liked ones, most liked first, as
        // getPostInfo's hotReply) -> PostReplyItemFBean {count, data}
        server.on(StubServer.JAVA, "community/reply/list", request -> {
            JsonObject user = request.user();
            String uid = user == null ? "" : user.get("uid").getAsString();
            List<JsonObject> replies = replies(store, request.need("postId"), request.intParam("replyId", 0));
            if ("latest".equals(request.param("sortBy"))) {
                replies.sort(Comparator.comparingInt((JsonObject r) -> -r.get("replyId").getAsInt()));
            } else if ("hot".equals(request.param("sortBy"))) {
                replies.removeIf(r -> r.get("likeCount").getAsInt() == 0);
                replies.sort(Comparator.comparingInt((JsonObject r) -> -r.get("likeCount").getAsInt()));
            }
            JsonArray data = new JsonArray();
            for (JsonElement e : HomeEndpoints.page(replies, request.intParam("page", 1), request.intParam("size", 20))) {
                data.add(reply(store, e.getAsJsonObject(), uid));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("count", replies.size());
            answer.add("data", data);
            return answer;
        });
        // CommunityPostService.getReplyDetail: replyId -> PostReplyItemBean
        server.on(StubServer.JAVA, "community/reply/detail", request -> {
            JsonObject user = request.user();
            return reply(store, replyRecord(store, request.need("replyId")), user == null ? "" : user.get("uid").getAsString());
        });
        // CommunityPostService.postReply: postId, replyContent, parentReplyId (the comment answered in a thread),
        // refReplyId (the reply answered inside it) -> no data
        server.on(StubServer.JAVA, "community/reply/add", request -> {
            JsonObject user = request.requireUser();
            JsonObject post = post(store, request.need("postId"));
            String content = request.need("replyContent");
            int parent = request.intParam("parentReplyId", 0);
            if (parent != 0) {
                replyRecord(store, String.valueOf(parent));
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("replyId", store.nextId("replies", "replyId", 1));
            reply.add("postId", post.get("postId"));
            for (String field : new String[]{"uid", "nickname", "icon", "sex", "level"}) {
                reply.add(field, user.get(field));
            }
            reply.addProperty("replyContent", content);
            reply.addProperty("parentReplyId", parent);
            int ref = request.intParam("refReplyId", 0);
            reply.addProperty("refReplyId", ref);
            if (ref != 0) {
                JsonObject answered = replyRecord(store, String.valueOf(ref));
                reply.add("refUid", answered.get("uid"));
                reply.add("refNickname", answered.get("nickname"));
            }
            reply.addProperty("createTime", System.currentTimeMillis() / 1000);
            reply.addProperty("likeCount", 0);
            reply.addProperty("orders", replies(store, post.get("postId").getAsString(), parent).size() + 1);
            store.list("replies").add(reply);
            post.addProperty("replyCount", post.get("replyCount").getAsInt() + 1);
            post.addProperty("lastReplyTime", new SimpleDateFormat(DATE).format(new Date()));
            return null;
        });
        // CommunityPostService.deleteReply: replyId -> no data; the author of the reply or of the post deletes,
        // a comment's thread goes with it
        server.on(StubServer.JAVA, "community/reply/delete", request -> {
            String uid = request.requireUser().get("uid").getAsString();
            JsonObject reply = replyRecord(store, request.need("replyId"));
            JsonObject post = store.find("posts", "postId", reply.get("postId").getAsString());
            if (!uid.equals(reply.get("uid").getAsString()) && (post == null || !uid.equals(post.get("uid").getAsString()))) {
                throw new StubServer.Failure(-3, "无权删除");
            }
            List<JsonObject> gone = replies(store, reply.get("postId").getAsString(), reply.get("replyId").getAsInt());
            gone.add(reply);
            for (JsonObject r : gone) {
                store.list("replies").remove(r);
            }
            if (post != null) {
                post.addProperty("replyCount", Math.max(0, post.get("replyCount").getAsInt() - gone.size()));
            }
            return null;
        });
        registerNorthCircle(server, store);
    }

    /**
     * The north circle's hot list (NorthHotFragment): the books' comments and marks ("comments" of CommentEndpoints,
     * a mark being one with an "excerpt"), most liked ("comment_likes") first, then newest.
     */
    private static void registerNorthCircle(StubServer server, final Store store) {
        // NorthCircleApi.getNorthHotData: page -> {pondHotList: [NorthPondHotList of hotType 2], 10 a page,
        // allReadSize: all the list holds}
        server.on(StubServer.JAVA, "pond/getPondHotList", request -> {
            JsonObject user = request.user();
            List<JsonObject> marks = objects(store.list("comments"));
            Collections.reverse(marks);
            marks.sort(Comparator.comparingInt((JsonObject c) -> -markLikes(store, c, null)));
            JsonArray list = new JsonArray();
            for (JsonElement e : HomeEndpoints.page(marks, request.intParam("page", 1), 10)) {
                list.add(hotMark(store, e.getAsJsonObject(), user));
            }
            JsonObject answer = new JsonObject();
            answer.add("pondHotList", list);
            answer.addProperty("allReadSize", marks.size());
            return answer;
        });
        // CommonApi.initIsNewUser (after login) -> UserFlagBean {userFlag}: 1 while the reader has no book on the shelf
        // ("shelf" of HomeEndpoints), else 0; NorthHotFragment then asks pond/custom/data in place of the hot list
        server.on(StubServer.JAVA, "pond/custom/user", request -> {
            String uid = request.requireUser().get("uid").getAsString();
            int flag = 1;
            for (JsonObject entry : objects(store.list("shelf"))) {
                flag = uid.equals(entry.get("uid").getAsString()) ? 0 : flag;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("userFlag", flag);
            return answer;
        });
        // NorthHotPresenter.getHotCostomList: lastBid (the last row's book; "null" at first) -> CustomHotBean
        // {pondHotList: [NorthPondHotList of hotType 1]}: the books that have marks, the most shelved first, each
        // with its most liked mark as markTopBody, 10 a page after the book lastBid
        server.on(StubServer.JAVA, "pond/custom/data", request -> {
            JsonObject user = request.user();
            List<JsonObject> marks = objects(store.list("comments"));
            marks.sort(Comparator.comparingInt((JsonObject c) -> -markLikes(store, c, null)));
            List<JsonObject> books = new ArrayList<>();
            List<JsonObject> tops = new ArrayList<>();
            for (JsonObject mark : marks) {
                JsonObject book = mark.has("excerpt") && mark.has("bid") ? store.find("books", "bid", mark.get("bid").getAsString()) : null;
                if (book != null && !books.contains(book)) {
                    books.add(book);
                    tops.add(mark);
                }
            }
            List<JsonObject> byShelf = new ArrayList<>(books);
            byShelf.sort(Comparator.comparingLong((JsonObject b) -> -objects(store.list("shelf")).stream()
                    .filter(entry -> b.get("bid").getAsString().equals(entry.get("bid").getAsString())).count()));
            int start = 0;
            for (int i = 0; i < byShelf.size(); i++) {
                start = byShelf.get(i).get("bid").getAsString().equals(request.param("lastBid", "")) ? i + 1 : start;
            }
            JsonArray list = new JsonArray();
            for (int i = start; i < byShelf.size() && list.size() < 10; i++) {
                JsonObject top = hotMark(store, tops.get(books.indexOf(byShelf.get(i))), user).getAsJsonObject("markBody");
                JsonObject markTopBody = new JsonObject();
                for (String field : new String[]{"markId", "cid", "sort", "content", "reContent"}) {
                    markTopBody.add(field, top.get(field));
                }
                JsonObject chapter = store.find("chapters", "cid", top.get("cid").getAsString());
                markTopBody.add("chapterName", chapter == null ? null : chapter.get("name"));
                JsonObject likeBody = new JsonObject();
                likeBody.add("bookInfo", byShelf.get(i));
                JsonObject row = new JsonObject();
                row.addProperty("hotId", top.get("markId").getAsString());
                row.addProperty("hotType", 1);
                row.add("likeBody", likeBody);
                row.add("markTopBody", markTopBody);
                list.add(row);
            }
            JsonObject answer = new JsonObject();
            answer.add("pondHotList", list);
            return answer;
        });
        // NorthHotFragment.getPondListTag: pubTime (the ids of the chips shown, comma-joined, on "change") ->
        // [SearchTag]: up to three of the reader's followed tags ("subscriptions" of SearchEndpoints) not among them,
        // each with how many readers follow it
        server.on(StubServer.JAVA, "pond/getPondTagList", request -> {
            List<String> shown = Arrays.asList(request.param("pubTime", "").split(","));
            String[][] kinds = {{"cp", "cpid"}, {"role", "roid"}, {"origin", "oid"}, {"hint", "hid"}, {"tag", "tid"}};
            JsonArray answer = new JsonArray();
            for (JsonElement e : SearchEndpoints.subscriptions(store, request.requireUser())) {
                JsonObject sub = e.getAsJsonObject();
                for (String[] kind : kinds) {
                    String id = text(sub, kind[1]);
                    if (kind[0].equals(text(sub, "sub_type")) && !id.isEmpty() && !shown.contains(id)
                            && answer.size() < 3) {
                        int followers = 0;
                        for (JsonElement other : store.list("subscriptions")) {
                            followers += id.equals(text(other.getAsJsonObject(), kind[1])) ? 1 : 0;
                        }
                        JsonObject chip = new JsonObject();
                        chip.addProperty("id", id);
                        chip.add("name", sub.get("name"));
                        chip.add("icon", sub.get("icon"));
                        chip.addProperty("tagType", 1);
                        chip.addProperty("tagCount", followers);
                        JsonObject tag = new JsonObject();
                        tag.add(kind[0], chip);
                        answer.add(tag);
                    }
                }
            }
            return answer;
        });
        // SocietyService.getSocietyContent (SocietyActivity, a book's club link): id, page -> SocietyBean {ugb: the
        // "groups" record {id, groupName, info, logoUrl}, userList: its "members" (uids) from "users", bookList:
        // [{likeBody: {bookInfo}}] of the books whose group_model is this club, 10 a page}
        server.on(StubServer.JAVA, "pond/getGroupInfo", request -> {
            JsonObject group = store.find("groups", "id", request.need("id"));
            if (group == null) {
                throw new StubServer.Failure(-1, "社团不存在");
            }
            JsonArray members = new JsonArray();
            for (JsonElement uid : group.has("members") ? group.getAsJsonArray("members") : new JsonArray()) {
                JsonObject user = store.find("users", "uid", uid.getAsString());
                if (user != null) {
                    JsonObject member = new JsonObject();
                    for (String field : new String[]{"uid", "nickname", "icon", "sex"}) {
                        member.add(field, user.get(field));
                    }
                    members.add(member);
                }
            }
            List<JsonObject> books = new ArrayList<>();
            for (JsonObject book : objects(store.list("books"))) {
                if (book.has("group_model") && group.get("id").getAsString().equals(book.getAsJsonObject("group_model").get("id").getAsString())) {
                    books.add(book);
                }
            }
            JsonArray bookList = new JsonArray();
            for (JsonElement book : HomeEndpoints.page(books, request.intParam("page", 1), 10)) {
                JsonObject likeBody = new JsonObject();
                likeBody.add("bookInfo", book);
                JsonObject item = new JsonObject();
                item.add("likeBody", likeBody);
                bookList.add(item);
            }
            JsonObject ugb = new JsonObject();
            for (String field : new String[]{"id", "groupName", "info", "logoUrl"}) {
                ugb.add(field, group.get(field));
            }
            JsonObject answer = new JsonObject();
            answer.add("ugb", ugb);
            answer.add("userList", members);
            answer.add("bookList", bookList);
            return answer;
        });
    }

    /** A comment as a hot-list row: its writer, its book and chapter, its counts and its first replies. */
    private static JsonObject hotMark(Store store, JsonObject comment, JsonObject user) {
        String id = comment.get("id").getAsString();
        JsonObject writer = comment.has("userInfo") ? comment.getAsJsonObject("userInfo") : new JsonObject();
        JsonObject stored = writer.has("uid") ? store.find("users", "uid", writer.get("uid").getAsString()) : null;
        JsonObject author = new JsonObject();
        for (String field : new String[]{"uid", "nickname", "icon", "sex", "level"}) {
            JsonElement value = writer.has(field) ? writer.get(field) : stored == null ? null : stored.get(field);
            author.addProperty(field, value == null || value.isJsonNull() ? "" : value.getAsString());
        }
        String bid = comment.has("bid") ? comment.get("bid").getAsString() : "";
        String cid = comment.has("cid") ? comment.get("cid").getAsString() : "";
        JsonObject book = store.find("books", "bid", bid);
        JsonObject chapter = cid.isEmpty() ? null : store.find("chapters", "cid", cid);
        String excerpt = comment.has("excerpt") ? comment.get("excerpt").getAsString() : "";
        JsonObject mark = new JsonObject();
        mark.addProperty("markId", id);
        mark.addProperty("bid", bid);
        mark.addProperty("cid", cid);
        mark.add("bookName", book == null ? null : book.get("name"));
        mark.add("bookType", book == null ? null : book.get("book_type"));
        mark.add("sort", chapter == null ? null : chapter.get("sort"));
        mark.addProperty("content", excerpt);
        mark.add("reContent", comment.get("content"));
        mark.addProperty("dateType", excerpt.isEmpty() ? 0 : 1);
        mark.addProperty("likeCount", markLikes(store, comment, null));
        mark.addProperty("isLike", user != null && markLikes(store, comment, user.get("uid").getAsString()) > 0 ? 1 : 0);
        JsonArray replies = new JsonArray();
        for (JsonObject reply : objects(store.list("comment_replies"))) {
            if (id.equals(reply.get("com_id").getAsString())) {
                JsonObject from = reply.getAsJsonObject("userInfo");
                JsonObject to = reply.has("reUserInfo") ? reply.getAsJsonObject("reUserInfo") : null;
                JsonObject item = new JsonObject();
                item.addProperty("crId", reply.get("id").getAsString());
                item.addProperty("markId", id);
                item.add("uid", from.get("uid"));
                item.add("nickname", from.get("nickname"));
                item.add("content", reply.get("content"));
                item.addProperty("repType", to == null ? 1 : 2);
                if (to != null) {
                    item.add("buid", to.get("uid"));
                    item.add("bnickname", to.get("nickname"));
                }
                replies.add(item);
            }
        }
        mark.addProperty("commentCount", replies.size());
        JsonObject row = new JsonObject();
        row.addProperty("hotId", id);
        row.addProperty("hotType", 2);
        row.addProperty("time", comment.has("createTime")
                ? new SimpleDateFormat(DATE).format(new Date(comment.get("createTime").getAsLong() * 1000)) : "");
        row.add("authorsInfo", author);
        row.add("markBody", mark);
        if (replies.size() > 0) {
            row.add("commentReply", replies);
        }
        return row;
    }

    /** The likes of a comment (comment/markZan's "comment_likes"), or only the given user's. */
    private static int markLikes(Store store, JsonObject comment, String uid) {
        int count = 0;
        for (JsonObject like : objects(store.list("comment_likes"))) {
            if ("comment".equals(like.get("type").getAsString()) && comment.get("id").getAsString().equals(like.get("id").getAsString())
                    && (uid == null || uid.equals(like.get("uid").getAsString()))) {
                count++;
            }
        }
        return count;
    }

    private static JsonObject status(JsonObject post) {
        JsonObject answer = new JsonObject();
        answer.add("postId", post.get("postId"));
        answer.add("contentAuditStatus", post.get("contentAuditStatus"));
        answer.add("imageAuditStatus", post.get("imageAuditStatus"));
        return answer;
    }

    private static JsonObject post(Store store, String postId) throws StubServer.Failure {
        JsonObject post = store.find("posts", "postId", postId);
        if (post == null) {
            throw new StubServer.Failure(-2, "帖子不存在");
        }
        return post;
    }

    private static JsonObject own(JsonObject post, JsonObject user) throws StubServer.Failure {
        if (!post.get("uid").getAsString().equals(user.get("uid").getAsString())) {
            throw new StubServer.Failure(-3, "不是你的帖子");
        }
        return post;
    }

    /** The posts of a forum and a topic ("0" or "" for any), newest first by their createTime. */
    private static List<JsonObject> posts(Store store, String forumId, String topicId) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject post : objects(store.list("posts"))) {
            boolean forum = forumId.isEmpty() || "0".equals(forumId)
                    || (post.has("forumId") && forumId.equals(post.get("forumId").getAsString()));
            if (forum && (topicId.isEmpty() || "0".equals(topicId) || hasTopic(post, topicId))) {
                posts.add(0, post);
            }
        }
        posts.sort(Comparator.comparing((JsonObject p) -> text(p, "createTime")).reversed());
        return posts;
    }

    private static List<JsonObject> byUid(Store store, String uid) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject post : posts(store, "0", "0")) {
            if (uid.equals(post.get("uid").getAsString())) {
                posts.add(post);
            }
        }
        return posts;
    }

    private static boolean hasTopic(JsonObject post, String topicId) {
        if (post.has("topic")) {
            for (JsonElement topic : post.getAsJsonArray("topic")) {
                if (topicId.equals(topic.getAsJsonObject().get("topicId").getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** One page of posts as list rows (PostItemBean), with the reader's like. */
    private static JsonObject page(Store store, List<JsonObject> posts, Request request) {
        JsonObject user = request.user();
        JsonArray list = new JsonArray();
        for (JsonElement post : HomeEndpoints.page(posts, request.intParam("page", 1), request.intParam("size", 20))) {
            list.add(item(store, post.getAsJsonObject(), user == null ? "" : user.get("uid").getAsString()));
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    private static JsonObject item(Store store, JsonObject post, String uid) {
        JsonObject item = post.deepCopy();
        item.remove("text");
        item.addProperty("isLike", liked(store, uid, post.get("postId").getAsString(), "0") ? 1 : 0);
        return item;
    }

    /** The comments of a post (parent 0), a comment's thread (parent its id) or all replies (-1), oldest first. */
    private static List<JsonObject> replies(Store store, String postId, int parent) {
        List<JsonObject> replies = new ArrayList<>();
        for (JsonObject reply : objects(store.list("replies"))) {
            if (postId.equals(reply.get("postId").getAsString())
                    && (parent < 0 || reply.get("parentReplyId").getAsInt() == parent)) {
                replies.add(reply);
            }
        }
        return replies;
    }

    private static JsonObject replyRecord(Store store, String replyId) throws StubServer.Failure {
        JsonObject reply = store.find("replies", "replyId", replyId);
        if (reply == null) {
            throw new StubServer.Failure(-2, "评论不存在");
        }
        return reply;
    }

    /** A reply as PostReplyItemBean: a comment with its reply count and first three replies as "sub". */
    private static JsonObject reply(Store store, JsonObject reply, String uid) {
        JsonObject item = reply.deepCopy();
        String postId = reply.get("postId").getAsString();
        JsonObject post = store.find("posts", "postId", postId);
        item.addProperty("isLike", liked(store, uid, reply.get("replyId").getAsString(), "1") ? 1 : 0);
        item.addProperty("replyType", reply.get("parentReplyId").getAsInt() == 0 ? 0 : 1);
        if (post != null) {
            item.add("title", post.get("title"));
            item.addProperty("postOwner", post.get("uid").getAsString().equals(reply.get("uid").getAsString()) ? 1 : 0);
        }
        if (reply.get("parentReplyId").getAsInt() == 0) {
            List<JsonObject> thread = replies(store, postId, reply.get("replyId").getAsInt());
            item.addProperty("replyCount", thread.size());
            JsonArray sub = new JsonArray();
            for (JsonObject r : thread.subList(0, Math.min(3, thread.size()))) {
                sub.add(reply(store, r, uid));
            }
            item.add("sub", sub);
        }
        return item;
    }

    private static boolean liked(Store store, String uid, String fid, String type) {
        return likeRecord(store, uid, fid, type) != null;
    }

    private static JsonObject likeRecord(Store store, String uid, String fid, String type) {
        for (JsonObject like : objects(store.list("likes"))) {
            if (uid.equals(like.get("uid").getAsString()) && fid.equals(like.get("fid").getAsString())
                    && type.equals(like.get("type").getAsString())) {
                return like;
            }
        }
        return null;
    }

    private static JsonObject topicBean(JsonObject topic) {
        JsonObject bean = new JsonObject();
        bean.add("topicId", topic.get("topicId"));
        bean.add("topic", topic.get("topic"));
        bean.add("postCount", topic.get("postCount"));
        return bean;
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> objects = new ArrayList<>();
        for (JsonElement e : array) {
            objects.add(e.getAsJsonObject());
        }
        return objects;
    }

    private static JsonArray array(List<JsonObject> objects) {
        JsonArray array = new JsonArray();
        for (JsonObject o : objects) {
            array.add(o);
        }
        return array;
    }

    private static long seconds(String date) {
        try {
            return new SimpleDateFormat(DATE).parse(date).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    /** The post's text without its paragraph, picture and mention marks, as the list shows it. */
    private static String summary(String text) {
        String plain = text.replaceAll("<pic>.*?</pic>", "").replaceAll("<[^>]*>", "").trim();
        return plain.length() > 100 ? plain.substring(0, 100) : plain;
    }
}
