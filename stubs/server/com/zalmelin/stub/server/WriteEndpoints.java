/*
 * Stands in for the backend endpoints of the writing module that OldWriteApi and the write MainActivity call:
 * creating a book, saving a chapter, the author's "my works" list and a book's activities. Books go into the
 * store's "books" (named as OldBookDao.parseNewBook reads them, "bid" first, with the author's "uid"); chapters
 * into "chapters" ({cid, bid, uid, name, content, author_say, author_say_position, status, end}).
 */
package com.zalmelin.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class WriteEndpoints {

    static void register(StubServer server) {
        final Store store = server.getStore();
        // OldWriteApi.createBook: type 1 goes to create_v2, every other type to create_fan_fiction
        StubServer.Handler create = request -> {
            JsonObject user = request.requireUser();
            JsonObject book = new JsonObject();
            book.addProperty("bid", String.valueOf(store.nextId("books", "bid", 1)));
            book.add("uid", user.get("uid"));
            book.addProperty("name", request.need("title"));
            book.addProperty("description", request.param("description", ""));
            book.addProperty("type", request.intParam("type", 0));
            book.addProperty("level", request.intParam("first", 0));
            book.addProperty("status", request.intParam("end", 0));
            book.addProperty("allow_repost", request.intParam("allow_repost", 0));
            book.addProperty("all_member", request.intParam("all_member", 0));
            book.addProperty("crossover", request.intParam("crossover", 0));
            book.addProperty("tran_type", request.intParam("tran_type", 0));
            book.addProperty("audit", "0");
            long now = System.currentTimeMillis() / 1000;
            book.addProperty("create_time", now);
            book.addProperty("update_time", now);
            store.list("books").add(book);
            return withChapters(store, book);
        };
        server.on(StubServer.PHP, "writer/book/create_v2", create);
        server.on(StubServer.PHP, "writer/book/create_fan_fiction", create);
        // OldWriteApi.updateChapter: without "cid" a new chapter, else that chapter rewritten; answers its cid
        server.on(StubServer.PHP, "writer/chapter/update", request -> {
            JsonObject user = request.requireUser();
            String bid = request.param("bid");
            if (bid != null) {
                JsonObject book = store.find("books", "bid", bid);
                if (book == null || !text(book, "uid").equals(text(user, "uid"))) {
                    throw new StubServer.Failure(-29, "作品已删除");
                }
                book.addProperty("update_time", System.currentTimeMillis() / 1000);
            }
            String cid = request.param("cid");
            JsonObject chapter = cid == null ? null : store.find("chapters", "cid", cid);
            if (chapter == null) {
                chapter = new JsonObject();
                chapter.addProperty("cid", String.valueOf(store.nextId("chapters", "cid", 1)));
                chapter.add("uid", user.get("uid"));
                store.list("chapters").add(chapter);
            }
            if (bid != null) {
                chapter.addProperty("bid", bid);
            }
            chapter.addProperty("name", request.param("title", ""));
            chapter.addProperty("content", request.param("content", ""));
            chapter.addProperty("author_say", request.param("author_say", ""));
            chapter.addProperty("author_say_position", request.param("author_say_position", ""));
            chapter.addProperty("status", request.intParam("status", 0));
            chapter.addProperty("end", request.intParam("end", 0));
            JsonObject answer = new JsonObject();
            answer.add("cid", chapter.get("cid"));
            return answer;
        });
        // write MainActivity.request: the author's books under "books", newest first, and the chapters kept
        // outside any book as "draft_cnt"
        server.on(StubServer.PHP, "writer/book/list_v2", request -> {
            JsonObject user = request.requireUser();
            JsonArray books = new JsonArray();
            JsonArray all = store.list("books");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject book = all.get(i).getAsJsonObject();
                if (text(book, "uid").equals(text(user, "uid"))) {
                    books.add(withChapters(store, book));
                }
            }
            int drafts = 0;
            for (JsonElement e : store.list("chapters")) {
                JsonObject chapter = e.getAsJsonObject();
                if (!chapter.has("bid") && text(chapter, "uid").equals(text(user, "uid"))) {
                    drafts++;
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("books", books);
            answer.addProperty("draft_cnt", drafts);
            return answer;
        });
        // OldWriteApi.getActivitys: the activities of the data file ("activities": {acid, name, cover, end_time,
        // join_cnt, book_join})
        server.on(StubServer.PHP, "writer/activity/list", request -> {
            request.requireUser();
            return store.list("activities");
        });
    }

    /** The book with its released chapter count ("chapter_cnt") and "released" 1 once a chapter is out. */
    private static JsonObject withChapters(Store store, JsonObject book) {
        int released = 0;
        for (JsonElement e : store.list("chapters")) {
            JsonObject chapter = e.getAsJsonObject();
            if (text(book, "bid").equals(text(chapter, "bid")) && chapter.has("status")
                    && chapter.get("status").getAsInt() == 1) {
                released++;
            }
        }
        JsonObject answer = book.deepCopy();
        answer.addProperty("chapter_cnt", released);
        answer.addProperty("released", released > 0 ? 1 : 0);
        return answer;
    }

    private static String text(JsonObject record, String field) {
        JsonElement value = record.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
