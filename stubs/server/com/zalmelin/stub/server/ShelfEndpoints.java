/*
 * Stands in for the backend endpoints of the bookshelf: a serial's detail (with the chapter that the user's reading
 * record names, to read on from), following (shelving) a book, taking it
 * off the shelf and the shelf list that the bookshelf tab syncs, and the other books that a book's pages recommend.
 * Books come from the store's "books" (records named as the app's
 * fields, "bid" first); each shelving is kept in "shelf" as {uid, bid, time}.
 */
package com.zalmelin.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.zalmelin.stub.server.Store.number;
import static com.zalmelin.stub.server.Store.text;

class ShelfEndpoints {

    static void register(StubServer server) {
        final Store store = server.getStore();
        // NewBookApi.getNewBookDetail -> bean.Book: the book record with is_collected, collect_count, is_like, size
        // (the words of its chapters but drafts), review_count (the book's stored comments and marks), its fans and
        // fish fed (fish_fans, reward_fans, fish_count) and seen_cid/seen_sort/seen_audit as the reader sees them
        // (registered after ReadingEndpoints, whose plain detail this one replaces)
        server.on(StubServer.JAVA, "book/booklz/detail", request -> {
            JsonObject book = book(store, request.need("bid"));
            JsonObject answer = book.deepCopy();
            JsonObject user = request.user();
            answer.addProperty("is_collected", user != null && shelved(store, user, book) != null ? 1 : 0);
            answer.addProperty("collect_count", count(store, book));
            int size = 0;
            for (JsonElement e : store.list("chapters")) {
                JsonObject chapter = e.getAsJsonObject();
                if (text(book, "bid").equals(text(chapter, "bid")) && !"0".equals(text(chapter, "status"))) {
                    size += WriteEndpoints.words(chapter);
                }
            }
            answer.addProperty("size", size);
            answer.addProperty("review_count", CommentEndpoints.comments(store, text(book, "bid"), "", false).size());
            answer.addProperty("is_like", ReadingEndpoints.liked(store, user, "bid", book.get("bid").getAsString()) ? 1 : 0);
            JsonArray fishFans = WalletEndpoints.fans(store, "fish_feeds", text(book, "bid"), "feed_cnt");
            int fish = 0;
            for (JsonElement fan : fishFans) {
                fish += fan.getAsJsonObject().get("feed_cnt").getAsInt();
            }
            answer.addProperty("fish_count", fish);
            answer.add("fish_fans", fishFans);
            answer.add("reward_fans", WalletEndpoints.fans(store, "rewards", text(book, "bid"), "reward_cnt"));
            seen(store, user, answer);
            return answer;
        });
        // PublishBookAdapter.addFollowBook / BookShelfApi.syncBooksToServer: the book joins the reader's shelf
        server.on(StubServer.JAVA, "book/collcet", request -> {
            JsonObject user = request.requireUser();
            JsonObject book = book(store, request.need("bid"));
            if (shelved(store, user, book) == null) {
                JsonObject entry = new JsonObject();
                entry.add("uid", user.get("uid"));
                entry.add("bid", book.get("bid"));
                entry.addProperty("time", System.currentTimeMillis() / 1000);
                store.list("shelf").add(entry);
            }
            return null;
        });
        // MySubscriptionApi.requestDeleteBookShelf / PhpRequestPeremUtils.deleteFollowBook: the book leaves the shelf
        server.on(StubServer.PHP, "book/delete_collect", request -> {
            JsonObject user = request.requireUser();
            JsonObject entry = shelved(store, user, book(store, request.need("bid")));
            if (entry != null) {
                store.list("shelf").remove(entry);
            }
            return null;
        });
        // BookShelfApi.getNextList -> the shelved books as OldBookDao.parseNewBook reads them, newest first; has_new_chapter
        // marks a book with a chapter released since the user shelved it or last read it, chapter_cnt counts its released
        // chapters and last_read_chapter is the chapter of the user's reading record, where the shelf reads on
        server.on(StubServer.PHP, "list/shelf", request -> {
            JsonObject user = request.requireUser();
            JsonArray answer = new JsonArray();
            for (JsonElement e : store.list("shelf")) {
                JsonObject entry = e.getAsJsonObject();
                JsonObject book = store.find("books", "bid", entry.get("bid").getAsString());
                if (book != null && entry.get("uid").getAsString().equals(user.get("uid").getAsString())) {
                    JsonObject item = book.deepCopy();
                    item.addProperty("last_read_time", entry.get("time").getAsLong());
                    item.addProperty("has_new_chapter", hasNewChapter(store, user, entry) ? 1 : 0);
                    item.addProperty("chapter_cnt", released(store, book));
                    JsonObject read = ReadingEndpoints.history(store, user, text(book, "bid"));
                    if (read != null && text(read, "cid").matches("\\d+")) {
                        item.addProperty("last_read_chapter", number(read, "cid"));
                    }
                    answer.add(item);
                }
            }
            JsonArray newestFirst = new JsonArray();
            for (int i = answer.size() - 1; i >= 0; i--) {
                newestFirst.add(answer.get(i));
            }
            return newestFirst;
        });
        // NewBookApi.getRecommendBooks (the book pages' 喜欢该连载的小伙伴都在看): bid -> [BookItem {bookInfo}], the store's
        // other books
        server.on(StubServer.JAVA, "book/recommand", request -> {
            JsonArray answer = new JsonArray();
            for (JsonObject book : others(store, request.need("bid"))) {
                JsonObject item = new JsonObject();
                item.add("bookInfo", book);
                answer.add(item);
            }
            return answer;
        });
        // MySubscriptionApi.requestSubBooks (the reader's last page): bid -> {books}, the store's other books
        server.on(StubServer.PHP, "book/recommend_books", request -> {
            JsonArray books = new JsonArray();
            for (JsonObject book : others(store, request.need("bid"))) {
                books.add(book);
            }
            JsonObject answer = new JsonObject();
            answer.add("books", books);
            return answer;
        });
    }

    /** The stored books but the one shown, each with the count of its released chapters. */
    private static List<JsonObject> others(Store store, String bid) {
        List<JsonObject> others = new ArrayList<>();
        for (JsonElement e : store.list("books")) {
            if (!bid.equals(text(e.getAsJsonObject(), "bid"))) {
                JsonObject book = e.getAsJsonObject().deepCopy();
                book.addProperty("chapter_cnt", released(store, book));
                others.add(book);
            }
        }
        return others;
    }

    /** The book's chapters that readers see: neither drafts (status 0) nor set for a later release. */
    static int released(Store store, JsonObject book) {
        int count = 0;
        for (JsonElement e : store.list("chapters")) {
            JsonObject chapter = e.getAsJsonObject();
            count += text(book, "bid").equals(text(chapter, "bid")) && released(chapter) ? 1 : 0;
        }
        return count;
    }

    /** Whether readers see the chapter: neither a draft (status 0) nor set for a later release. */
    static boolean released(JsonObject chapter) {
        return !"0".equals(text(chapter, "status")) && number(chapter, "release_time") <= System.currentTimeMillis() / 1000;
    }

    /**
     * Where the header's "continue reading" goes: seen_cid, seen_sort and seen_audit of the chapter that the user's
     * reading record (their "history" entry of the book) names, else of the book's first chapter; a book with no chapter
     * yet starts at chapter 1.
     */
    private static void seen(Store store, JsonObject user, JsonObject answer) {
        String bid = answer.get("bid").getAsString();
        JsonObject read = user == null ? null : ReadingEndpoints.history(store, user, bid);
        JsonObject first = null;
        JsonObject named = null;
        for (JsonElement e : store.list("chapters")) {
            JsonObject chapter = e.getAsJsonObject();
            if (bid.equals(text(chapter, "bid"))) {
                named = read != null && text(read, "cid").equals(text(chapter, "cid")) ? chapter : named;
                first = first == null || number(chapter, "sort") < number(first, "sort") ? chapter : first;
            }
        }
        JsonObject seen = named != null ? named : first;
        if (seen != null) {
            answer.add("seen_cid", seen.get("cid"));
            answer.addProperty("seen_sort", text(seen, "sort"));
            answer.addProperty("seen_audit", number(seen, "audit"));
        } else {
            answer.addProperty("seen_sort", "1");
        }
    }

    /** The stored book; an unknown bid answers -29, which the detail screen shows as a deleted book. */
    private static JsonObject book(Store store, String bid) throws StubServer.Failure {
        JsonObject book = store.find("books", "bid", bid);
        if (book == null) {
            throw new StubServer.Failure(-29, "作品已删除");
        }
        return book;
    }

    static JsonObject shelved(Store store, JsonObject user, JsonObject book) {
        for (JsonElement e : store.list("shelf")) {
            JsonObject entry = e.getAsJsonObject();
            if (entry.get("uid").getAsString().equals(user.get("uid").getAsString())
                    && entry.get("bid").getAsString().equals(book.get("bid").getAsString())) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Whether a chapter of the shelved book (not a draft, status 0) was released ("release_time", seconds) after the
     * shelving's time and the user's last reading of it (their "history" entry's time), and not later than now.
     */
    private static boolean hasNewChapter(Store store, JsonObject user, JsonObject entry) {
        String bid = entry.get("bid").getAsString();
        JsonObject read = ReadingEndpoints.history(store, user, bid);
        long seen = Math.max(entry.get("time").getAsLong(), read == null ? 0 : read.get("time").getAsLong());
        for (JsonElement e : store.list("chapters")) {
            JsonObject chapter = e.getAsJsonObject();
            long released = number(chapter, "release_time");
            if (bid.equals(text(chapter, "bid")) && !"0".equals(text(chapter, "status")) && released > seen
                    && released <= System.currentTimeMillis() / 1000) {
                return true;
            }
        }
        return false;
    }

    static int count(Store store, JsonObject book) {
        int count = 0;
        for (JsonElement e : store.list("shelf")) {
            if (e.getAsJsonObject().get("bid").getAsString().equals(book.get("bid").getAsString())) {
                count++;
            }
        }
        return count;
    }
}
