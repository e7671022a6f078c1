/*
 * Stands in for the backend endpoints of events, calls for papers, rankings and hot lists.
 * Events are the store's "activities" (records named as the app's fields: acid, name, cover, small_cover,
 * description, prize, type "0" original or "1" fan fiction, complete "0" running or "1" ended, end_time, prizes);
 * each entry of a book is kept in "activity_joins" as {acid, bid, uid}, and the event's join_cnt, join_users and
 * joined books are counted from them. The game centre lists the store's "games" ({img, url}). The book rankings
 * count, over the last week or month, the gifts' coins ("rewards"), the fish fed ("fish_feeds") and the shelvings
 * ("shelf", {uid, bid, time}) that each book received. A prize of an event ({acpid, name, number, prize, winner_type})
 * is won by the books that the store's "activity_winners" ({acpid, bid}) name, a review prize by the comments that
 * they name ({acpid, id}); its size and its winner ({winner_type, bookInfo}: the first book, or the first comment's
 * fields with its book) are counted from them. A subscribed column lists the books that carry the
 * subscription's id, and a book's hot list its shelvings, comments and impressions.
 */
package com.zalmelin.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class EventEndpoints {

    static void register(StubServer server) {
        final Store store = server.getStore();
        // ActiviteApi.getActiviteDate -> list of ActivityModel: the events of the type ("" any), running or ended
        server.on(StubServer.PHP, "activity/list", request -> {
            String type = request.param("type", "");
            String complete = request.param("complete", "0");
            JsonArray found = new JsonArray();
            for (JsonElement e : store.list("activities")) {
                JsonObject event = e.getAsJsonObject();
                if ((type.isEmpty() || type.equals(field(event, "type", "0")))
                        && complete.equals(field(event, "complete", "0"))) {
                    found.add(withJoins(store, event));
                }
            }
            return WalletEndpoints.page(found, request.intParam("page", 1));
        });
        // ActiviteApi.getActiviteDetailDate -> ActiviteDetail
        server.on(StubServer.PHP, "activity/detail", request -> {
            JsonObject event = store.find("activities", "acid", request.need("acid"));
            if (event == null) {
                throw new StubServer.Failure(-1, "活动不存在");
            }
            return withJoins(store, event);
        });
        // ActiviteApi.getActivityBooks -> list of BookItem {bookInfo}: the books entered in the event
        server.on(StubServer.PHP_V4, "book/joined-books", request -> {
            String acid = request.need("acid");
            JsonArray books = new JsonArray();
            for (JsonElement e : store.list("activity_joins")) {
                JsonObject join = e.getAsJsonObject();
                JsonObject book = store.find("books", "bid", join.get("bid").getAsString());
                if (join.get("acid").getAsString().equals(acid) && book != null) {
                    JsonObject item = new JsonObject();
                    item.add("bookInfo", book);
                    books.add(item);
                }
            }
            return WalletEndpoints.page(books, request.intParam("page", 1));
        });
        // ActiviteApi.getWinnerDate (JoinBookActivity, an ended event's "see all"): acpid -> list of BookItem
        // {bookInfo}: the books that won the prize, 20 a page
        server.on(StubServer.PHP_V4, "book/activity-winners", request -> WalletEndpoints.page(
                winners(store, request.need("acpid")), request.intParam("page", 1)));
        // RecommendApi.getGames (GamesActivity) -> list of GamesModel {img, url}
        server.on(StubServer.PHP, "api3/draw/draw_game_list", request ->
                WalletEndpoints.page(store.list("games"), request.intParam("page", 1)));
        // RankService.getRankBookList (HotWeekFragment) -> list of RankBookBean {book, author, tags}, highest first
        server.on(StubServer.JAVA, "rank/book", request -> {
            String type = request.need("rankType");
            long now = System.currentTimeMillis() / 1000;
            long since = now - ("month".equals(request.param("dateType", "week")) ? 30 : 7) * 86400L;
            java.util.Map<String, Integer> score = new java.util.HashMap<>();
            if ("reward".equals(type) || "fish".equals(type)) {
                for (JsonElement e : store.list("reward".equals(type) ? "rewards" : "fish_feeds")) {
                    JsonObject given = e.getAsJsonObject();
                    long time = given.has("create_time") ? given.get("create_time").getAsLong()
                            : java.time.LocalDate.parse(given.get("day").getAsString()).toEpochDay() * 86400L;
                    if (time >= since) {
                        score.merge(given.get("bid").getAsString(), given.get("reward".equals(type) ? "coin" : "fish").getAsInt(), Integer::sum);
                    }
                }
            } else if ("follow".equals(type) || "endBook".equals(type) || "newBook".equals(type)) {
                for (JsonElement e : store.list("shelf")) {
                    JsonObject shelved = e.getAsJsonObject();
                    JsonObject book = store.find("books", "bid", shelved.get("bid").getAsString());
                    boolean ended = book != null && "1".equals(field(book, "status", "0"));
                    boolean fresh = book != null && Long.parseLong(field(book, "create_time", "0")) >= now - 30 * 86400L;
                    if (book != null && Long.parseLong(field(shelved, "time", "0")) >= since
                            && ("follow".equals(type) || ("endBook".equals(type) ? ended && !fresh : fresh))) {
                        score.merge(book.get("bid").getAsString(), 1, Integer::sum);
                    }
                }
            }
            java.util.List<String> bids = new java.util.ArrayList<>(score.keySet());
            bids.sort((a, b) -> score.get(b) - score.get(a));
            JsonArray ranked = new JsonArray();
            for (String bid : bids) {
                JsonObject book = store.find("books", "bid", bid);
                if (book == null) {
                    continue;
                }
                JsonObject row = new JsonObject();
                JsonObject info = new JsonObject();
                info.add("bid", book.get("bid"));
                info.addProperty("bookName", field(book, "name", field(book, "book_name", "")));
                info.addProperty("bookType", Integer.parseInt(field(book, "book_type", "1")));
                info.addProperty("cover", field(book, "cover", ""));
                row.add("book", info);
                row.add("author", book.has("author") ? book.get("author") : new JsonObject());
                row.add("tags", book.has("tags") ? book.get("tags") : new JsonArray());
                ranked.add(row);
            }
            return ranked;
        });
        // SubscriptionApi.requestSpecificRoleBookData (ColumnWorksActivity from 我的订阅's "more"): id is the
        // subscription's sbid -> {book: the stored books that carry the subscribed id, each with its writer's user
        // record as author}, 20 a page
        server.on(StubServer.PHP, "user/getItemList", request -> {
            JsonObject sub = store.find("subscriptions", "sbid", request.need("id"));
            JsonArray books = new JsonArray();
            if (sub != null) {
                String kind = sub.get("sub_type").getAsString();
                String field = "cp".equals(kind) ? "cpid" : "role".equals(kind) ? "roid" : "hint".equals(kind) ? "hid"
                        : "tag".equals(kind) ? "tid" : "oid";
                for (JsonElement b : store.list("books")) {
                    if (HomeEndpoints.carries(b.getAsJsonObject(), field, sub.get(field))) {
                        books.add(SearchEndpoints.withAuthor(store, b.getAsJsonObject()));
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("book", WalletEndpoints.page(books, request.intParam("page", 1)));
            return answer;
        });
        // HotDetailApi.getHotList (HotListActivity): what made the book hot, newest first, 20 a page: its shelvings
        // ("collect", from "shelf"), comments ("review") and impressions ("impress"), each with its user
        server.on(StubServer.PHP, "book/hot_detail", request -> {
            String bid = request.need("bid");
            java.util.List<JsonObject> found = new java.util.ArrayList<>();
            for (String[] source : new String[][]{{"shelf", "collect", "time"}, {"comments", "review", "createTime"},
                    {"impressions", "impress", "create_time"}}) {
                for (JsonElement e : store.list(source[0])) {
                    JsonObject record = e.getAsJsonObject();
                    String uid = record.has("uid") ? record.get("uid").getAsString()
                            : record.has("userInfo") ? record.getAsJsonObject("userInfo").get("uid").getAsString() : null;
                    if (uid == null || !bid.equals(field(record, "bid", ""))) {
                        continue;
                    }
                    JsonObject hot = new JsonObject();
                    hot.addProperty("type", source[1]);
                    hot.addProperty("create_time", field(record, source[2], "0"));
                    JsonObject user = WalletEndpoints.fan(store, uid);
                    user.addProperty("sex", user.has("sex") ? user.get("sex").getAsString() : "");
                    hot.add("user", user);
                    found.add(hot);
                }
            }
            found.sort((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
            JsonArray answer = new JsonArray();
            found.forEach(answer::add);
            return WalletEndpoints.page(answer, request.intParam("page", 1));
        });
        // OldWriteApi.joinActivity (JoinAcActivity): enters one of the user's books; status 1 joined, 2 already in
        server.on(StubServer.PHP, "writer/activity/join", request -> {
            JsonObject user = request.requireUser();
            String acid = request.need("acid");
            String bid = request.need("bid");
            JsonObject book = store.find("books", "bid", bid);
            if (store.find("activities", "acid", acid) == null || book == null
                    || !field(book, "uid", "").equals(user.get("uid").getAsString())) {
                throw new StubServer.Failure(-1, "作品或活动不存在");
            }
            JsonObject status = new JsonObject();
            for (JsonElement e : store.list("activity_joins")) {
                JsonObject join = e.getAsJsonObject();
                if (join.get("acid").getAsString().equals(acid) && join.get("bid").getAsString().equals(bid)) {
                    status.addProperty("status", 2);
                    return new StubServer.Answer(null, status);
                }
            }
            JsonObject join = new JsonObject();
            join.addProperty("acid", acid);
            join.addProperty("bid", bid);
            join.add("uid", user.get("uid"));
            store.list("activity_joins").add(join);
            return null;
        });
    }

    private static String field(JsonObject record, String name, String fallback) {
        return record.has(name) ? record.get(name).getAsString() : fallback;
    }

    /** The event with join_cnt and join_users counted from its entries. */
    private static JsonObject withJoins(Store store, JsonObject event) {
        JsonObject answer = event.deepCopy();
        JsonArray users = new JsonArray();
        int count = 0;
        for (JsonElement e : store.list("activity_joins")) {
            JsonObject join = e.getAsJsonObject();
            if (join.get("acid").getAsString().equals(event.get("acid").getAsString())) {
                count++;
                JsonObject user = store.find("users", "uid", join.get("uid").getAsString());
                if (user != null) {
                    JsonObject shown = new JsonObject();
                    for (String name : new String[]{"uid", "nickname", "icon", "sex"}) {
                        if (user.has(name)) {
                            shown.add(name, user.get(name));
                        }
                    }
                    users.add(shown);
                }
            }
        }
        answer.addProperty("join_cnt", count);
        answer.add("join_users", users);
        if (answer.has("prizes")) {
            for (JsonElement e : answer.getAsJsonArray("prizes")) {
                JsonObject prize = e.getAsJsonObject();
                boolean review = "review".equals(field(prize, "winner_type", ""));
                JsonArray won = review ? reviews(store, field(prize, "acpid", "")) : winners(store, field(prize, "acpid", ""));
                prize.addProperty("size", won.size());
                JsonObject winner = review && won.size() > 0 ? won.get(0).getAsJsonObject().deepCopy() : new JsonObject();
                winner.addProperty("winner_type", field(prize, "winner_type", ""));
                if (!review && won.size() > 0) {
                    winner.add("bookInfo", won.get(0).getAsJsonObject().get("bookInfo"));
                }
                prize.add("winner", winner);
            }
        }
        return answer;
    }

    /**
     * The stored comments that the store's "activity_winners" ({acpid, id}) name for a review prize, each as the app
     * reads a comment ({rwid, content, create_time, user_info}) with its book.
     */
    private static JsonArray reviews(Store store, String acpid) {
        JsonArray found = new JsonArray();
        for (JsonElement e : store.list("activity_winners")) {
            JsonObject comment = store.find("comments", "id", field(e.getAsJsonObject(), "id", ""));
            if (comment != null && acpid.equals(field(e.getAsJsonObject(), "acpid", ""))) {
                JsonObject review = new JsonObject();
                review.addProperty("rwid", field(comment, "id", "0"));
                review.addProperty("content", field(comment, "content", ""));
                review.addProperty("create_time", field(comment, "createTime", "0"));
                review.add("user_info", comment.get("userInfo"));
                review.add("book", store.find("books", "bid", field(comment, "bid", "")));
                found.add(review);
            }
        }
        return found;
    }

    /**
     * The stored books that the store's "activity_winners" ({acpid, bid}) name for the prize, as {bookInfo}, each
     * with its author from the writer's user record (the author's uid, else the book's) where there is one.
     */
    private static JsonArray winners(Store store, String acpid) {
        JsonArray books = new JsonArray();
        for (JsonElement e : store.list("activity_winners")) {
            JsonObject book = store.find("books", "bid", field(e.getAsJsonObject(), "bid", ""));
            if (book != null && acpid.equals(field(e.getAsJsonObject(), "acpid", ""))) {
                JsonObject writer = SearchEndpoints.writer(store, book);
                JsonObject item = new JsonObject();
                item.add("bookInfo", book.deepCopy());
                if (writer != null) {
                    item.getAsJsonObject("bookInfo").add("author", SearchEndpoints.namedAuthor(writer));
                }
                books.add(item);
            }
        }
        return books;
    }
}
