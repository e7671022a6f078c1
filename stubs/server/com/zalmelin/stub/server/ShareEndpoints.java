/*
 * Stands in for the backend endpoints of sharing: the share sheet's reward info, the report after a successful
 * share, and the share log. The reward is the store's "fish_tasks" record of the task "share" (fish: the fish per
 * share, count: the rewarded shares a day); each reported share is kept in "shares" as {uid, type, id, platform, day}
 * and gives the logged-in user the fish while the day's count lasts; each logged share attempt is kept in
 * "share_logs" as the app sends it, with the logged-in user's "uid" and the "day", and counts down the shares left
 * today. The picture cards of a comment, a book or a chapter are made from the stored
 * "comments", "books" and "chapters" records (a paid chapter's text only for its buyer). A Qzone share asks the book's
 * first released chapter and then the book's picture, its stored "cover".
 */
package com.zalmelin.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

import static com.zalmelin.stub.server.Store.number;
import static com.zalmelin.stub.server.Store.text;

class ShareEndpoints {

    static void register(StubServer server) {
        final Store store = server.getStore();
        // ShareApi.requestShareInfo (SharePopupWindow.requestShareData): the reply's data.data.add_fish_info
        server.on(StubServer.PHP, "share/info", request -> {
            JsonObject inner = new JsonObject();
            inner.add("add_fish_info", fishInfo(store, request.user(), 0));
            JsonObject answer = new JsonObject();
            answer.add("data", inner);
            return answer;
        });
        // ShareApi.requestAfterShare (after a successful share): the reply's data.add_fish_info
        server.on(StubServer.PHP, "share/after", request -> {
            JsonObject user = request.user();
            int add = user != null && WalletEndpoints.restToday(store, user, "share") > 0 ? shareFish(store) : 0;
            JsonObject share = new JsonObject();
            if (user != null) {
                share.add("uid", user.get("uid"));
                user.addProperty("fish", WalletEndpoints.fish(user) + add);
            }
            share.addProperty("type", request.need("type"));
            share.addProperty("id", request.need("id"));
            share.addProperty("platform", request.param("platform", ""));
            share.addProperty("day", LocalDate.now().toString());
            store.list("shares").add(share);
            JsonObject answer = new JsonObject();
            answer.add("add_fish_info", fishInfo(store, user, add));
            return answer;
        });
        // PhpRequestPeremUtils.getShareLog (AppUtils.sendUserShareLog)
        server.on(StubServer.PHP, "api3/report/user_share_log", request -> {
            JsonObject user = request.user();
            JsonObject log = new JsonObject();
            log.addProperty("type", request.need("type"));
            log.addProperty("channel", request.need("channel"));
            log.addProperty("refid", request.param("refid", ""));
            if (user != null) {
                log.add("uid", user.get("uid"));
                log.addProperty("day", LocalDate.now().toString());
            }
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
            card.add("content", ReadingEndpoints.forReader(store, chapter, request.user()).get("content"));
            return card;
        });
        // ShareUtils.requestQzoneInfo, BookReadActivity / BookDetailActivity.sharePic: bid -> FirstChapterBean {cid,
        // name, content}, the released chapter of the lowest sort
        server.on(StubServer.PHP, "api3/book/chapter/first_chapter", request -> {
            String bid = request.need("bid");
            JsonObject first = null;
            for (JsonElement e : store.list("chapters")) {
                JsonObject chapter = e.getAsJsonObject();
                if (bid.equals(text(chapter, "bid")) && ShelfEndpoints.released(chapter)
                        && (first == null || number(chapter, "sort") < number(first, "sort"))) {
                    first = chapter;
                }
            }
            if (first == null) {
                throw new StubServer.Failure(-2, "章节不存在");
            }
            JsonObject answer = new JsonObject();
            answer.add("cid", first.get("cid"));
            answer.add("name", first.get("name"));
            answer.add("content", ReadingEndpoints.forReader(store, first, request.user()).get("content"));
            return answer;
        });
        // ShareApi.requestQzonePic (ShareUtils.requestQzoneInfo): bid, cid -> data.img_url, the book's cover
        server.on(StubServer.PHP, "share/qzone_pic", request -> {
            JsonObject book = book(store, request.need("bid"));
            JsonObject chapter = store.find("chapters", "cid", request.need("cid"));
            if (chapter == null || !text(book, "bid").equals(text(chapter, "bid"))) {
                throw new StubServer.Failure(-2, "章节不存在");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("img_url", text(book, "cover"));
            return answer;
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

    /** The fish given, the fish a share gives and the rewarded shares left today for the user. */
    private static JsonObject fishInfo(Store store, JsonObject user, int addFish) {
        JsonObject info = new JsonObject();
        info.addProperty("add_fish", String.valueOf(addFish));
        info.addProperty("set_fish", shareFish(store));
        info.addProperty("rest_count", restToday(store, user));
        return info;
    }

    /** The shares left today: the day's count less the user's shares of the day, rewarded or logged, whichever are more. */
    private static int restToday(Store store, JsonObject user) {
        int logged = 0;
        for (JsonElement e : store.list("share_logs")) {
            JsonObject log = e.getAsJsonObject();
            logged += user != null && text(log, "uid").equals(text(user, "uid"))
                    && LocalDate.now().toString().equals(text(log, "day")) ? 1 : 0;
        }
        JsonObject task = store.find("fish_tasks", "task", "share");
        return Math.max(0, Math.min(WalletEndpoints.restToday(store, user, "share"),
                (task == null ? 0 : number(task, "count")) - logged));
    }

    private static int shareFish(Store store) {
        JsonObject task = store.find("fish_tasks", "task", "share");
        return task == null ? 0 : number(task, "fish");
    }
}
