/*
 * Stands in for the backend endpoints that the app calls to show a chapter (ChapterDetailActivity): the chapter's
 * short info, its text and its works info (the book's detail is ShelfEndpoints'). They answer from the store's
 * "chapters" records ({bid, cid, sort, name, content, pay, paid, price, audit, is_indent, review_cnt, author_say,
 * release_time, ...}) and the "books" record's author, which a test or a data file fills.
 */
package com.zalmelin.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class ReadingEndpoints {

    static void register(StubServer server) {
        final Store store = server.getStore();
        // ChapterDetailActivity.getChapterDetail -> JavaRequestParemUtils.getChapterSimpleInfo: cid -> Chapter
        server.on(StubServer.JAVA, "works/chapter/simple", request -> {
            JsonObject chapter = chapter(store, request.need("cid"), null);
            JsonObject answer = new JsonObject();
            for (Map.Entry<String, JsonElement> e : chapter.entrySet()) {
                if (!e.getKey().equals("content")) {
                    answer.add(e.getKey(), e.getValue());
                }
            }
            return answer;
        });
        // ChapterService.bcontent: cid, bid -> ChapterMode {content, detail: {bid, cid, price, pay, paid, audit, is_indent}}
        server.on(StubServer.JAVA, "book/chapter/bcontent", request -> {
            JsonObject chapter = chapter(store, request.need("cid"), request.need("bid"));
            JsonObject answer = new JsonObject();
            answer.add("content", chapter.get("content"));
            answer.add("detail", copy(chapter, "bid", "cid", "price", "pay", "paid", "audit", "is_indent"));
            return answer;
        });
        // ChapterService.chapterWork: cid, bid -> ChapterWorksMode {info: {sort, name, audit, author_say,
        // author_say_position, release_time}, userInfo: {nickname}}; the nickname is the book's author's
        server.on(StubServer.JAVA, "works/chapter", request -> {
            String bid = request.need("bid");
            JsonObject chapter = chapter(store, request.need("cid"), bid);
            JsonObject answer = new JsonObject();
            answer.add("info", copy(chapter, "sort", "name", "audit", "author_say", "author_say_position", "release_time"));
            JsonObject book = store.find("books", "bid", bid);
            JsonObject userInfo = new JsonObject();
            if (book != null && book.has("author")) {
                userInfo.add("nickname", book.getAsJsonObject("author").get("name"));
            }
            answer.add("userInfo", userInfo);
            return answer;
        });
    }

    /** The chapter record with this cid (and bid, when given); failure -2 when there is none. */
    private static JsonObject chapter(Store store, String cid, String bid) throws StubServer.Failure {
        for (JsonElement e : store.list("chapters")) {
            JsonObject chapter = e.getAsJsonObject();
            if (cid.equals(text(chapter, "cid")) && (bid == null || bid.equals(text(chapter, "bid")))) {
                return chapter;
            }
        }
        throw new StubServer.Failure(-2, "章节不存在");
    }

    private static String text(JsonObject record, String field) {
        JsonElement v = record.get(field);
        return v != null && v.isJsonPrimitive() ? v.getAsString() : null;
    }

    private static JsonObject copy(JsonObject record, String... fields) {
        JsonObject copy = new JsonObject();
        for (String field : fields) {
            if (record.has(field)) {
                copy.add(field, record.get(field));
            }
        }
        return copy;
    }
}
