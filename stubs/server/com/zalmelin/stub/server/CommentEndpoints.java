/*
 * Stands in for the backend endpoints that the app calls to comment on a book or a chapter and to list the comments
 * (CommentApi.requestDoBookComment, NewBookApi.getBookReviews / getHotReviews, as CommentListActivity calls them).
 * Posted comments go into the store's "comments" records ({id, bid, cid, content, createTime, userInfo: {uid,
 * nickname, icon, level}, replies, nice}); a data file may hold more, "nice": 1 marking the hot ones.
 */
package com.zalmelin.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class CommentEndpoints {

    /** Comments per page of comment/commentList, whose "offset" is the 1-based page. */
    private static final int PAGE_SIZE = 10;

    static void register(StubServer server) {
        final Store store = server.getStore();
        // CommentApi.requestDoBookComment: bid, content, cid (optional chapter) -> the new comment
        server.on(StubServer.JAVA, "comment/bookComment", request -> {
            JsonObject user = request.requireUser();
            JsonObject comment = new JsonObject();
            comment.addProperty("id", store.nextId("comments", "id", 1));
            comment.addProperty("bid", request.need("bid"));
            comment.addProperty("cid", request.param("cid", ""));
            comment.addProperty("content", request.need("content"));
            comment.addProperty("createTime", System.currentTimeMillis() / 1000);
            JsonObject userInfo = new JsonObject();
            for (String field : new String[]{"uid", "nickname", "icon", "level"}) {
                if (user.has(field)) {
                    userInfo.add(field, user.get(field));
                }
            }
            comment.add("userInfo", userInfo);
            comment.add("replies", new JsonArray());
            store.list("comments").add(comment);
            return comment;
        });
        // NewBookApi.getBookReviews: bid, offset (page), cid (optional) -> [Comment], newest first
        server.on(StubServer.JAVA, "comment/commentList", request -> {
            JsonArray all = comments(store, request.need("bid"), request.param("cid", ""), false);
            int page = request.intParam("offset", 1);
            JsonArray answer = new JsonArray();
            for (int i = all.size() - 1 - (page - 1) * PAGE_SIZE, n = 0; i >= 0 && n < PAGE_SIZE; i--, n++) {
                answer.add(all.get(i));
            }
            return answer;
        });
        // NewBookApi.getHotReviews: bid, offset, cid (optional) -> [Comment] marked "nice"
        server.on(StubServer.JAVA, "comment/niceCommentList", request ->
                comments(store, request.need("bid"), request.param("cid", ""), true));
    }

    /** The book's comments in posting order; with a cid only that chapter's; with nice only the marked ones. */
    private static JsonArray comments(Store store, String bid, String cid, boolean nice) {
        JsonArray found = new JsonArray();
        for (JsonElement e : store.list("comments")) {
            JsonObject comment = e.getAsJsonObject();
            if (bid.equals(text(comment, "bid")) && (cid.isEmpty() || cid.equals(text(comment, "cid")))
                    && (!nice || "1".equals(text(comment, "nice")))) {
                found.add(comment);
            }
        }
        return found;
    }

    private static String text(JsonObject record, String field) {
        JsonElement v = record.get(field);
        return v != null && v.isJsonPrimitive() ? v.getAsString() : null;
    }
}
