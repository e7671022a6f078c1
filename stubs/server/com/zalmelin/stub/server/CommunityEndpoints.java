/*
 * Stands in for the backend endpoints of writing a community post and listing posts: saving a post's title and
 * text (CreatePostActivity through PostModel), its pictures, and the newest/hottest post lists of the community
 * tab. Each post is kept in "posts" as {postId, uid, nickname, icon, title, text, summary, createTime,
 * lastReplyTime, likeCount, replyCount, imageCount, imageTypes}, the list fields named as PostItemBean's.
 */
package com.zalmelin.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class CommunityEndpoints {

    static void register(StubServer server) {
        final Store store = server.getStore();
        // CommunityService.savePost: title, text (PostParseUtils' <p> paragraphs), postId when editing ->
        // PostStatusBean {postId, contentAuditStatus, imageAuditStatus}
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
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                post.addProperty("createTime", now);
                post.addProperty("lastReplyTime", now);
                post.addProperty("likeCount", 0);
                post.addProperty("replyCount", 0);
                post.addProperty("imageCount", 0);
                post.add("imageTypes", new JsonArray());
                store.list("posts").add(post);
            }
            post.addProperty("title", request.need("title"));
            post.addProperty("text", request.param("text", ""));
            post.addProperty("summary", summary(request.param("text", "")));
            JsonObject answer = new JsonObject();
            answer.add("postId", post.get("postId"));
            answer.addProperty("contentAuditStatus", 1);
            answer.addProperty("imageAuditStatus", 1);
            return answer;
        });
        // CommunityService.saveImages: postId and the pictures as parts "files" -> no data
        server.on(StubServer.JAVA, "community/post/saveImages", request -> {
            request.requireUser();
            JsonObject post = store.find("posts", "postId", request.need("postId"));
            if (post == null) {
                throw new StubServer.Failure(-2, "帖子不存在");
            }
            post.addProperty("imageCount", request.files.size());
            return null;
        });
        // CommunityPostService.getNewOrHotPostList: query ("new"/"fever"), forumId, topicId, page, size ->
        // FPostItemBean {list}; newest first, paged
        server.on(StubServer.JAVA, "community/post/feverOrNewPostList", request -> {
            int page = request.intParam("page", 1);
            int size = request.intParam("size", 20);
            JsonArray posts = store.list("posts");
            JsonArray list = new JsonArray();
            for (int i = posts.size() - 1 - (page - 1) * size; i >= 0 && list.size() < size; i--) {
                JsonObject item = posts.get(i).getAsJsonObject().deepCopy();
                item.remove("text");
                list.add(item);
            }
            JsonObject answer = new JsonObject();
            answer.add("list", list);
            return answer;
        });
    }

    /** The post's text without its paragraph, picture and mention marks, as the list shows it. */
    private static String summary(String text) {
        String plain = text.replaceAll("<pic>.*?</pic>", "").replaceAll("<[^>]*>", "").trim();
        return plain.length() > 100 ? plain.substring(0, 100) : plain;
    }
}
