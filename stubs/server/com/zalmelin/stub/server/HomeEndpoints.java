/*
 * Stands in for the backend endpoints of the home tabs' feeds and the book lists. A book list is kept in
 * "book_lists" as {favid, uid, name, desc, issecret, isdefault, recommend, time}; its books in "book_list_books"
 * as {favid, bid, desc, sort}; who follows or likes it in "book_list_focus" / "book_list_likes" as {uid, favid}.
 * The answers carry the fields of com.app.bookend.bean.BookListBean and EndDetailBookBean, counted from those.
 * Books come from the store's "books"; the north-circle tab's followed books are the user's "shelf" entries.
 */
package com.zalmelin.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class HomeEndpoints {

    private static final int PAGE_SIZE = 10;

    static void register(StubServer server) {
        final Store store = server.getStore();
        // BookFollowListModel / CommonService.getAttentionBookSize -> list of bean.BookItem {bookInfo}: the books on
        // the user's shelf, newest first, each followed (is_collected)
        server.on(StubServer.PHP_V4, "ucenter/focused-books", request -> {
            JsonObject user = request.requireUser();
            JsonArray items = new JsonArray();
            JsonArray shelf = store.list("shelf");
            for (int i = shelf.size() - 1; i >= 0; i--) {
                JsonObject entry = shelf.get(i).getAsJsonObject();
                JsonObject book = store.find("books", "bid", entry.get("bid").getAsString());
                if (book != null && same(entry.get("uid"), user.get("uid"))) {
                    JsonObject item = new JsonObject();
                    // a shelved book is a followed one: its row offers 已关注 (unfollow), not 关注连载
                    JsonObject info = book.deepCopy();
                    info.addProperty("is_collected", 1);
                    item.add("bookInfo", info);
                    items.add(item);
                }
            }
            return page(items, request.intParam("page", 1), PAGE_SIZE);
        });

        // FollowFragment -> MainService.getArcticCircleConfig: the north-circle switch of "type" from the store's
        // "pond_enable" ({"<type>": true}); off unless set
        server.on(StubServer.JAVA, "pond/enable", request -> {
            JsonElement on = store.object("pond_enable").get(request.param("type", ""));
            return on != null && on.getAsBoolean();
        });

        // SubscriptionApi.requestMySubscription (the home tab's 我的订阅 page): each of the user's "subscriptions"
        // ({uid, sbid, sub_type, the kind's id field, name, sub_detail}) as SubscribeItem, all of them in the
        // envelope's "mySub" and, under "data", those with books: the stored books that carry the subscribed id
        server.on(StubServer.PHP, "list/timeline", request -> {
            JsonObject user = request.requireUser();
            JsonArray feed = new JsonArray();
            JsonArray mySub = new JsonArray();
            for (JsonElement e : store.list("subscriptions")) {
                JsonObject sub = e.getAsJsonObject();
                if (!same(sub.get("uid"), user.get("uid"))) {
                    continue;
                }
                String kind = sub.get("sub_type").getAsString();
                String field = "cp".equals(kind) ? "cpid" : "role".equals(kind) ? "roid" : "hint".equals(kind) ? "hid"
                        : "tag".equals(kind) ? "tid" : "oid";
                JsonObject info = new JsonObject();
                info.add("ID", sub.get("sbid"));
                info.addProperty("Type", kind);
                info.addProperty("Sub_type", sub.has("sub_detail") && sub.get("sub_detail").isJsonPrimitive() ? sub.get("sub_detail").getAsString() : "");
                info.add("Name", sub.get("name"));
                info.add("Fid", sub.get(field));
                mySub.add(info);
                JsonArray tagged = new JsonArray();
                for (JsonElement b : store.list("books")) {
                    if (carries(b.getAsJsonObject(), field, sub.get(field))) {
                        tagged.add(b);
                    }
                }
                if (tagged.size() > 0) {
                    JsonObject item = new JsonObject();
                    item.add("info", info);
                    item.add("book", tagged);
                    feed.add(item);
                }
            }
            JsonObject top = new JsonObject();
            top.add("mySub", mySub);
            return new StubServer.Answer(page(feed, request.intParam("page", 1), request.intParam("size", 20)), top);
        });
        // RecommendFragment's discover feed: the store's "find_groups" ({keyid, name, remark, create_date, items:
        // [{bid or favid, content}]}) as RecommendModel, each item a stored book or a book list (fcitype "3")
        server.on(StubServer.JAVA, "find/getFindBookList", request -> {
            JsonArray groups = new JsonArray();
            for (JsonElement e : store.list("find_groups")) {
                JsonObject group = e.getAsJsonObject().deepCopy();
                JsonArray info = new JsonArray();
                for (JsonElement i : group.has("items") ? group.remove("items").getAsJsonArray() : new JsonArray()) {
                    JsonObject item = i.getAsJsonObject();
                    JsonObject entry = new JsonObject();
                    entry.add("content", item.get("content"));
                    if (item.has("favid")) {
                        JsonObject list = store.find("book_lists", "favid", item.get("favid").getAsString());
                        if (list == null) {
                            continue;
                        }
                        JsonObject book = new JsonObject();
                        book.add("favid", list.get("favid"));
                        book.add("favname", list.get("name"));
                        entry.add("book", book);
                        entry.addProperty("fcitype", "3");
                        entry.addProperty("favBooks", books(store, list.get("favid").getAsString()).size());
                    } else {
                        JsonObject book = store.find("books", "bid", item.get("bid").getAsString());
                        if (book == null) {
                            continue;
                        }
                        entry.add("book", book);
                        entry.addProperty("fcitype", "1");
                    }
                    info.add(entry);
                }
                group.add("list_info", info);
                groups.add(group);
            }
            return page(groups, request.intParam("page", 1), request.intParam("limit", PAGE_SIZE));
        });
        // RecommendApi's banner rows: the store's "banners" and "banners_2" ({id, type, img, extra}); none stored
        // answers a failure, as the app reads an empty row as no list at all
        server.on(StubServer.JAVA, "find/getBannerHead", request -> banners(store, "banners", "banner_head"));
        server.on(StubServer.JAVA, "find/getBannerHead2", request -> banners(store, "banners_2", "banner_head_2"));
        // RecommendApi.requestRecommendTopList -> {top_list: {new, hot, end}} of HotWeek records: the newest stored
        // books, the most shelved, and the finished ones ("status" 1)
        server.on(StubServer.PHP, "list/found_top_list", request -> {
            List<JsonObject> books = new ArrayList<>();
            for (JsonElement e : store.list("books")) {
                books.add(e.getAsJsonObject());
            }
            JsonArray newest = new JsonArray();
            JsonArray ended = new JsonArray();
            for (int i = books.size() - 1; i >= 0; i--) {
                newest.add(books.get(i));
                if (books.get(i).has("status") && books.get(i).get("status").getAsInt() == 1) {
                    ended.add(books.get(i));
                }
            }
            books.sort(Comparator.comparingInt((JsonObject b) -> -shelved(store, b.get("bid").getAsString())));
            JsonObject top = new JsonObject();
            top.add("new", page(newest, 1, PAGE_SIZE));
            top.add("hot", page(new Gson().toJsonTree(books).getAsJsonArray(), 1, PAGE_SIZE));
            top.add("end", page(ended, 1, PAGE_SIZE));
            JsonObject answer = new JsonObject();
            answer.add("top_list", top);
            return answer;
        });

        // BookListModel.getMyBooklist / AddBookListFragment -> the user's own lists, default list first
        server.on(StubServer.JAVA, "hj/mylist", request -> {
            JsonObject user = request.requireUser();
            JsonArray answer = new JsonArray();
            for (JsonElement e : store.list("book_lists")) {
                if (same(e.getAsJsonObject().get("uid"), user.get("uid"))) {
                    answer.add(bean(store, e.getAsJsonObject(), user));
                }
            }
            return answer;
        });
        // NewBookApi.getRecommendBookListList (the book pages' recommended lists) -> the public lists that hold the book
        server.on(StubServer.JAVA, "hj/favlist", request -> {
            String bid = request.need("bid");
            JsonArray answer = new JsonArray();
            for (JsonElement e : store.list("book_lists")) {
                JsonObject list = e.getAsJsonObject();
                boolean secret = list.has("issecret") && list.get("issecret").getAsInt() == 1;
                boolean holds = false;
                for (JsonObject entry : books(store, list.get("favid").getAsString())) {
                    holds |= bid.equals(entry.get("bid").getAsString());
                }
                if (!secret && holds) {
                    answer.add(bean(store, list, request.user()));
                }
            }
            return answer;
        });
        // BookListModel.getMyFollowBooklist -> the lists that the user follows
        server.on(StubServer.PHP_V4, "book-list/focused-list", request -> {
            JsonObject user = request.requireUser();
            JsonArray answer = new JsonArray();
            for (JsonElement e : store.list("book_list_focus")) {
                if (same(e.getAsJsonObject().get("uid"), user.get("uid"))) {
                    JsonObject list = store.find("book_lists", "favid", e.getAsJsonObject().get("favid").getAsString());
                    if (list != null) {
                        answer.add(bean(store, list, user));
                    }
                }
            }
            return answer;
        });
        // BookListRecommendActivity's pages: recommended, most followed and liked, newest; public lists only
        server.on(StubServer.PHP_V4, "book-list/recommended", request ->
                page(publicLists(store, request, true, null), request.intParam("page", 1), PAGE_SIZE));
        server.on(StubServer.PHP_V4, "book-list/hottest", request -> page(publicLists(store, request, false,
                Comparator.comparingInt((JsonObject b) -> -(b.get("followCount").getAsInt() + b.get("favCount").getAsInt()))),
                request.intParam("page", 1), PAGE_SIZE));
        server.on(StubServer.PHP_V4, "book-list/newest", request -> page(publicLists(store, request, false,
                Comparator.comparingInt((JsonObject b) -> -b.get("favid").getAsInt())), request.intParam("page", 1), PAGE_SIZE));

        // CreateBookendActivity: type 1 creates, 2 creates holding the book "bid", 3 updates "favid"
        server.on(StubServer.PHP_V4, "book-list/saving", request -> {
            JsonObject user = request.requireUser();
            String name = request.need("name");
            JsonObject list;
            if ("3".equals(request.param("type"))) {
                list = own(store, request, user);
            } else {
                list = new JsonObject();
                list.addProperty("favid", String.valueOf(store.nextId("book_lists", "favid", 1)));
                list.add("uid", user.get("uid"));
                list.addProperty("isdefault", 0);
                list.addProperty("time", System.currentTimeMillis() / 1000);
                store.list("book_lists").add(list);
                if ("2".equals(request.param("type"))) {
                    addBook(store, list.get("favid").getAsString(), request.need("bid"));
                }
            }
            list.addProperty("name", name);
            list.addProperty("desc", request.param("desc", ""));
            list.addProperty("issecret", request.intParam("issecret", 0));
            if (request.param("cover") != null) {
                list.addProperty("cover_image", request.param("cover"));
            }
            return null;
        });
        // BookendDetailActivity.deleteBookEnd
        server.on(StubServer.PHP_V4, "book-list/deleting", request -> {
            JsonObject list = own(store, request, request.requireUser());
            String favid = list.get("favid").getAsString();
            store.list("book_lists").remove(list);
            for (String name : new String[]{"book_list_books", "book_list_focus", "book_list_likes"}) {
                removeWhere(store.list(name), "favid", favid);
            }
            return null;
        });
        // AddBookListFragment: the book "bid" joins the list "favid"
        server.on(StubServer.JAVA, "hj/bookhj/add", request -> {
            JsonObject list = own(store, request, request.requireUser());
            if (store.find("books", "bid", request.need("bid")) == null) {
                throw new StubServer.Failure(-29, "作品已删除");
            }
            for (JsonElement e : store.list("book_list_books")) {
                if (same(e.getAsJsonObject().get("favid"), list.get("favid"))
                        && request.param("bid").equals(e.getAsJsonObject().get("bid").getAsString())) {
                    throw new StubServer.Failure(-1, "书单中已有这本书");
                }
            }
            addBook(store, list.get("favid").getAsString(), request.param("bid"));
            return null;
        });

        // BookendDetailActivity.getBooklistDetail -> BookListBean as the user sees it; another's secret list is hidden
        server.on(StubServer.PHP_V4, "book-list/detail", request -> {
            JsonObject list = list(store, request.need("favid"));
            JsonObject user = request.user();
            if (list.get("issecret").getAsInt() == 1 && (user == null || !same(user.get("uid"), list.get("uid")))) {
                throw new StubServer.Failure(-1, "书单不存在");
            }
            return bean(store, list, user);
        });
        // BookendDetailActivity.getBookList / BookendManagerActivity -> EndDetailBookBean {bookInfo, bookDes} by
        // sort, highest first, a book on the asking user's shelf followed (is_collected); limit 0 answers all
        server.on(StubServer.PHP_V4, "book-list/book-list", request -> {
            String favid = list(store, request.need("favid")).get("favid").getAsString();
            JsonObject user = request.user();
            JsonArray answer = new JsonArray();
            for (JsonObject entry : books(store, favid)) {
                JsonObject book = store.find("books", "bid", entry.get("bid").getAsString());
                if (book != null) {
                    JsonObject item = new JsonObject();
                    JsonObject info = book.deepCopy();
                    info.addProperty("is_collected", user != null && ShelfEndpoints.shelved(store, user, book) != null ? 1 : 0);
                    item.add("bookInfo", info);
                    item.add("bookDes", entry.get("desc"));
                    answer.add(item);
                }
            }
            int limit = request.intParam("limit", 0);
            return limit <= 0 ? answer : page(answer, request.intParam("page", 1), limit);
        });
        // CommentApi.requestBookListComment: a comment "content" on the list "fid", kept in "book_list_comments" as
        // Comment's fields with the list's favid
        server.on(StubServer.JAVA, "comment/hjComment", request -> {
            JsonObject user = request.requireUser();
            JsonObject comment = new JsonObject();
            comment.addProperty("id", store.nextId("book_list_comments", "id", 1));
            comment.addProperty("favid", list(store, request.need("fid")).get("favid").getAsString());
            comment.add("uid", user.get("uid"));
            comment.addProperty("content", request.need("content"));
            comment.addProperty("createTime", System.currentTimeMillis() / 1000);
            store.list("book_list_comments").add(comment);
            return null;
        });
        // ListCommentsModel.getListComments: the list "fid"'s comments, newest first, page "offset", with each
        // writer as userInfo
        server.on(StubServer.JAVA, "comment/hjCommentList", request -> {
            String favid = request.need("fid");
            JsonArray answer = new JsonArray();
            JsonArray comments = store.list("book_list_comments");
            for (int i = comments.size() - 1; i >= 0; i--) {
                JsonObject comment = comments.get(i).getAsJsonObject().deepCopy();
                if (favid.equals(comment.get("favid").getAsString())) {
                    JsonObject writer = store.find("users", "uid", comment.get("uid").getAsString());
                    JsonObject userInfo = new JsonObject();
                    for (String field : new String[]{"uid", "nickname", "icon", "level"}) {
                        if (writer != null && writer.has(field)) {
                            userInfo.add(field, writer.get(field));
                        }
                    }
                    comment.add("userInfo", userInfo);
                    if (!comment.has("replies")) {
                        comment.add("replies", new JsonArray());
                    }
                    answer.add(comment);
                }
            }
            return page(answer, request.intParam("offset", 1), PAGE_SIZE);
        });
        // follow and like: one {uid, favid} record each
        server.on(StubServer.PHP, "api3/book/booklist/focus", request -> mark(store, request, "book_list_focus", true));
        server.on(StubServer.PHP, "api3/book/booklist/unfocus", request -> mark(store, request, "book_list_focus", false));
        server.on(StubServer.PHP_V4, "book-list/liking", request -> mark(store, request, "book_list_likes", true));
        server.on(StubServer.PHP_V4, "book-list/unliking", request -> mark(store, request, "book_list_likes", false));
        // BookendManagerActivity: remove the books of "data" (a JSON array of bids)
        server.on(StubServer.PHP_V4, "book-list/book-deleting", request -> {
            String favid = own(store, request, request.requireUser()).get("favid").getAsString();
            for (JsonElement bid : new JsonParser().parse(request.need("data")).getAsJsonArray()) {
                for (JsonObject entry : books(store, favid)) {
                    if (entry.get("bid").getAsString().equals(bid.getAsString())) {
                        store.list("book_list_books").remove(entry);
                    }
                }
            }
            return null;
        });
        // BookendManagerActivity.commitSort: "data" is a JSON array of {bid, sort}
        server.on(StubServer.PHP_V4, "book-list/book-reorder", request -> {
            String favid = own(store, request, request.requireUser()).get("favid").getAsString();
            for (JsonElement e : new JsonParser().parse(request.need("data")).getAsJsonArray()) {
                JsonObject sort = e.getAsJsonObject();
                for (JsonObject entry : books(store, favid)) {
                    if (entry.get("bid").getAsString().equals(sort.get("bid").getAsString())) {
                        entry.add("sort", sort.get("sort"));
                    }
                }
            }
            return null;
        });
        // BookendManagerActivity.updateBookDesc: a book's recommendation note
        server.on(StubServer.PHP, "api3/book/booklist/update_bookdesc", request -> {
            String favid = own(store, request, request.requireUser()).get("favid").getAsString();
            for (JsonObject entry : books(store, favid)) {
                if (entry.get("bid").getAsString().equals(request.need("bid"))) {
                    entry.addProperty("desc", request.param("desc", ""));
                    return null;
                }
            }
            throw new StubServer.Failure(-1, "书单中没有这本书");
        });
    }

    private static boolean same(JsonElement a, JsonElement b) {
        return a != null && b != null && a.getAsString().equals(b.getAsString());
    }

    /** The page'th slice of size records of items (pages count from 1). */
    static JsonArray page(Iterable<? extends JsonElement> items, int page, int size) {
        JsonArray answer = new JsonArray();
        int i = 0;
        for (JsonElement item : items) {
            if (i >= (page - 1) * size && i < page * size) {
                answer.add(item);
            }
            i++;
        }
        return answer;
    }

    private static JsonObject list(Store store, String favid) throws StubServer.Failure {
        JsonObject list = store.find("book_lists", "favid", favid);
        if (list == null) {
            throw new StubServer.Failure(-1, "书单不存在");
        }
        return list;
    }

    /** The list "favid" of the request, which must be the user's own. */
    private static JsonObject own(Store store, Request request, JsonObject user) throws StubServer.Failure {
        JsonObject list = list(store, request.need("favid"));
        if (!same(list.get("uid"), user.get("uid"))) {
            throw new StubServer.Failure(-1, "不是你的书单");
        }
        return list;
    }

    private static void addBook(Store store, String favid, String bid) {
        JsonObject entry = new JsonObject();
        entry.addProperty("favid", favid);
        entry.addProperty("bid", bid);
        entry.addProperty("desc", "");
        entry.addProperty("sort", store.nextId("book_list_books", "sort", 1));
        store.list("book_list_books").add(entry);
    }

    /** The book entries of a list, highest sort first. */
    private static List<JsonObject> books(Store store, String favid) {
        List<JsonObject> entries = new ArrayList<>();
        for (JsonElement e : store.list("book_list_books")) {
            if (favid.equals(e.getAsJsonObject().get("favid").getAsString())) {
                entries.add(e.getAsJsonObject());
            }
        }
        entries.sort(Comparator.comparingInt((JsonObject entry) -> -entry.get("sort").getAsInt()));
        return entries;
    }

    /** Whether the book holds id in field, or as "id" in one of its "tags" (Book.tags, as SearchEndpoints keeps them). */
    static boolean carries(JsonObject book, String field, JsonElement id) {
        if (same(book.get(field), id)) {
            return true;
        }
        if (book.has("tags") && book.get("tags").isJsonArray()) {
            for (JsonElement tag : book.getAsJsonArray("tags")) {
                if (tag.isJsonObject() && same(tag.getAsJsonObject().get("id"), id)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JsonObject banners(Store store, String name, String key) throws StubServer.Failure {
        if (store.list(name).size() == 0) {
            throw new StubServer.Failure(-1, "暂无横幅");
        }
        JsonObject answer = new JsonObject();
        answer.add(key, store.list(name));
        return answer;
    }

    private static int shelved(Store store, String bid) {
        int count = 0;
        for (JsonElement e : store.list("shelf")) {
            if (bid.equals(e.getAsJsonObject().get("bid").getAsString())) {
                count++;
            }
        }
        return count;
    }

    private static int count(Store store, String name, String favid, JsonObject user) {
        int count = 0;
        for (JsonElement e : store.list(name)) {
            JsonObject r = e.getAsJsonObject();
            if (favid.equals(r.get("favid").getAsString()) && (user == null || same(r.get("uid"), user.get("uid")))) {
                count++;
            }
        }
        return count;
    }

    private static void removeWhere(JsonArray records, String field, String value) {
        for (int i = records.size() - 1; i >= 0; i--) {
            if (value.equals(records.get(i).getAsJsonObject().get(field).getAsString())) {
                records.remove(i);
            }
        }
    }

    /** A stored list as BookListBean, with its owner's name and its counts, and the follow and like of user. */
    private static JsonObject bean(Store store, JsonObject list, JsonObject user) {
        String favid = list.get("favid").getAsString();
        JsonObject bean = list.deepCopy();
        bean.remove("cover_image");
        JsonObject owner = store.find("users", "uid", list.get("uid").getAsString());
        if (owner != null) {
            for (String field : new String[]{"nickname", "icon", "sex"}) {
                if (owner.has(field)) {
                    bean.add(field, owner.get(field));
                }
            }
        }
        bean.addProperty("numbers", books(store, favid).size());
        bean.addProperty("comments", count(store, "book_list_comments", favid, null));
        bean.addProperty("followCount", count(store, "book_list_focus", favid, null));
        bean.addProperty("favCount", count(store, "book_list_likes", favid, null));
        bean.addProperty("isFocus", user != null && count(store, "book_list_focus", favid, user) > 0 ? 1 : 0);
        bean.addProperty("isLike", user != null && count(store, "book_list_likes", favid, user) > 0 ? 1 : 0);
        if (!bean.has("issecret")) {
            bean.addProperty("issecret", 0);
        }
        return bean;
    }

    /** The public lists as beans for the request's user; recommended ones only if asked, sorted by order if given. */
    private static JsonArray publicLists(Store store, Request request, boolean recommended, Comparator<JsonObject> order) {
        List<JsonObject> beans = new ArrayList<>();
        for (JsonElement e : store.list("book_lists")) {
            JsonObject list = e.getAsJsonObject();
            boolean secret = list.has("issecret") && list.get("issecret").getAsInt() == 1;
            if (!secret && (!recommended || list.has("recommend") && list.get("recommend").getAsInt() == 1)) {
                beans.add(bean(store, list, request.user()));
            }
        }
        if (order != null) {
            beans.sort(order);
        }
        return new Gson().toJsonTree(beans).getAsJsonArray();
    }

    /** Follows or likes (on) the list "favid" for the user, or takes it back. */
    private static Object mark(Store store, Request request, String name, boolean on) throws StubServer.Failure {
        JsonObject user = request.requireUser();
        String favid = list(store, request.need("favid")).get("favid").getAsString();
        boolean marked = count(store, name, favid, user) > 0;
        if (on && !marked) {
            JsonObject entry = new JsonObject();
            entry.add("uid", user.get("uid"));
            entry.addProperty("favid", favid);
            store.list(name).add(entry);
        } else if (!on && marked) {
            for (int i = store.list(name).size() - 1; i >= 0; i--) {
                JsonObject r = store.list(name).get(i).getAsJsonObject();
                if (favid.equals(r.get("favid").getAsString()) && same(r.get("uid"), user.get("uid"))) {
                    store.list(name).remove(i);
                }
            }
        }
        return null;
    }
}
