/*
 * Stands in for the backend endpoints of sharing: the share sheet's reward info, the report after a successful
 * share, and the share log. The reward comes from the store's "share_fish" object (set_fish: the fish per share,
 * rest_count: the rewarded shares left today); each reported share is kept in "shares" as {type, id, platform} and
 * uses up one of rest_count; each logged share attempt is kept in "share_logs" as the app sends it. The picture
 * cards of a comment, a book or a chapter are made from the stored "comments", "books" and "chapters" records.
 */
package com.zalmelin.stub.server;

import com.google.gson.JsonObject;

class ShareEndpoints {

    static void register(StubServer server) {
        final Store store = server.getStore();
        // ShareApi.requestShareInfo (SharePopupWindow.requestShareData): the reply's data.data.add_fish_info
        server.on(StubServer.PHP, "share/info", request -> {
            JsonObject inner = new JsonObject();
            inner.add("add_fish_info", fishInfo(store, 0));
            JsonObject answer = new JsonObject();
            answer.add("data", inner);
            return answer;
        });
        // ShareApi.requestAfterShare (after a successful share): the reply's data.add_fish_info
        server.on(StubServer.PHP, "share/after", request -> {
            JsonObject share = new JsonObject();
            share.addProperty("type", request.need("type"));
            share.addProperty("id", request.need("id"));
            share.addProperty("platform", request.param("platform", ""));
            store.list("shares").add(share);
            JsonObject config = store.object("share_fish");
            int rest = config.has("rest_count") ? config.get("rest_count").getAsInt() : 0;
            int add = rest > 0 && config.has("set_fish") ? config.get("set_fish").getAsInt() : 0;
            if (rest > 0) {
                config.addProperty("rest_count", rest - 1);
            }
            JsonObject answer = new JsonObject();
            answer.add("add_fish_info", fishInfo(store, add));
            return answer;
        });
        // PhpRequestPeremUtils.getShareLog (AppUtils.sendUserShareLog)
        server.on(StubServer.PHP, "api3/report/user_share_log", request -> {
            JsonObject log = new JsonObject();
            log.addProperty("type", request.need("type"));
            log.addProperty("channel", request.need("channel"));
            log.addProperty("refid", request.param("refid", ""));
            store.list("share_logs").add(log);
            return null;
        });
        // ShareService.shareBook / shareShort (SharePicActivity, book cards): bid -> ShareSerialMode / ShareSingleMode
        for (String path : new String[]{"share/getShareSerialInfo", "share/getShareShortInfo"}) {
            server.on(StubServer.JAVA, path, request -> {
                JsonObject book = book(store, request.need("bid"));
                JsonObject card = bookCard(book);
                card.add("cover", book.get("cover"));
                card.add("description", book.get("description"));
                card.add("content", book.get("description"));
                return card;
            });
        }
        // ShareService.shareChapter (SharePicActivity, chapter card): cid -> ShareChapterMode
        server.on(StubServer.JAVA, "share/getShareChapterInfo", request -> {
            JsonObject chapter = store.find("chapters", "cid", request.need("cid"));
            if (chapter == null) {
                throw new StubServer.Failure(-1, "章节不存在");
            }
            JsonObject card = bookCard(book(store, chapter.get("bid").getAsString()));
            card.add("chapterName", chapter.get("name"));
            card.add("content", chapter.get("content"));
            return card;
        });
        // ShareService.shareComment (SharePicActivity, comment card): commentId -> ShareCommentMode
        server.on(StubServer.JAVA, "share/getShareCommentInfo", request -> {
            JsonObject comment = store.find("comments", "id", request.need("commentId"));
            if (comment == null) {
                throw new StubServer.Failure(-1, "评论不存在");
            }
            JsonObject user = comment.has("userInfo") ? comment.getAsJsonObject("userInfo") : new JsonObject();
            JsonObject card = bookCard(book(store, comment.get("bid").getAsString()));
            card.add("reContent", comment.get("content"));
            card.add("content", comment.get("excerpt"));
            card.add("commentUser", user.get("nickname"));
            card.add("icon", user.get("icon"));
            return card;
        });
    }

    private static JsonObject book(Store store, String bid) throws StubServer.Failure {
        JsonObject book = store.find("books", "bid", bid);
        if (book == null) {
            throw new StubServer.Failure(-1, "作品不存在");
        }
        return book;
    }

    /** What every book card shows: the book's name, its author's nickname and its tags. */
    private static JsonObject bookCard(JsonObject book) {
        JsonObject card = new JsonObject();
        card.add("bookName", book.get("name"));
        card.add("tags", book.get("tags"));
        if (book.has("author")) {
            JsonObject author = new JsonObject();
            author.add("nickname", book.getAsJsonObject("author").get("name"));
            card.add("authorsInfo", author);
        }
        return card;
    }

    private static JsonObject fishInfo(Store store, int addFish) {
        JsonObject config = store.object("share_fish");
        JsonObject info = new JsonObject();
        info.addProperty("add_fish", String.valueOf(addFish));
        info.addProperty("set_fish", config.has("set_fish") ? config.get("set_fish").getAsInt() : 0);
        info.addProperty("rest_count", config.has("rest_count") ? config.get("rest_count").getAsInt() : 0);
        return info;
    }
}
