/*
 * Stands in for the backend endpoints that the app calls to read: a book's chapter list, a chapter's short info,
 * its text and its works info (the book's detail is ShelfEndpoints'), reading history, the paragraph where the chapter
 * page stopped, the reader's place and reading time, the reading logs, and likes. They answer from
 * the store's "chapters" records ({bid, cid, sort, name, content, pay, price, audit, is_indent, review_cnt,
 * author_say, release_time, update_time, ...}; "paid" as WalletEndpoints' purchases give it for the asking user)
 * and "books" records, which a test or a data file fills; what the app sends is kept in "history" ({uid, bid, cid,
 * status, time}) and "likes" ({uid, bid} or {uid, cid}); a mark of a passage is kept among the "comments" ({id, bid,
 * cid, num, snum, excerpt, userInfo, ...}).
 */
package com.zalmelin.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static com.zalmelin.stub.server.Store.number;
import static com.zalmelin.stub.server.Store.text;

class ReadingEndpoints {

    static void register(StubServer server) {
        final Store store = server.getStore();
        registerLists(server, store);
        // ChapterDetailActivity.getChapterDetail -> JavaRequestParemUtils.getChapterSimpleInfo: cid -> Chapter
        server.on(StubServer.JAVA, "works/chapter/simple", request -> {
            JsonObject chapter = forReader(store, chapter(store, request.need("cid"), null), request.user());
            JsonObject answer = new JsonObject();
            for (Map.Entry<String, JsonElement> e : chapter.entrySet()) {
                if (!e.getKey().equals("content")) {
                    answer.add(e.getKey(), e.getValue());
                }
            }
            return answer;
        });
        // ChapterService.bcontent: cid, bid -> ChapterMode {content, detail: {bid, cid, price, pay, paid, audit, is_indent}};
        // a paid chapter that the asking user has not bought comes without its text, and the reader shows its pay panel
        server.on(StubServer.JAVA, "book/chapter/bcontent", request -> {
            JsonObject chapter = forReader(store, chapter(store, request.need("cid"), request.need("bid")), request.user());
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
            // the marks: how many each paragraph (num) has, and the asking reader's own {id, b_content, snum, num}
            JsonArray counts = new JsonArray();
            JsonArray mine = new JsonArray();
            JsonObject user = request.user();
            for (JsonObject mark : marks(store, bid, request.need("cid"), null)) {
                JsonObject count = null;
                for (JsonElement e : counts) {
                    count = mark.get("num").equals(e.getAsJsonObject().get("num")) ? e.getAsJsonObject() : count;
                }
                if (count == null) {
                    count = new JsonObject();
                    count.add("num", mark.get("num"));
                    count.addProperty("count", 0);
                    counts.add(count);
                }
                count.addProperty("count", count.get("count").getAsInt() + 1);
                if (user != null && user.get("uid").getAsString().equals(mark.getAsJsonObject("userInfo").get("uid").getAsString())) {
                    JsonObject own = copy(mark, "id", "snum", "num");
                    own.add("b_content", mark.get("excerpt"));
                    mine.add(own);
                }
            }
            answer.add("comment", counts);
            answer.add("my_comment", mine);
            return answer;
        });
        // BookReadActivity.checkBookStatus: bid -> BookStatus {status}, "1" where the book takes rewards (its author
        // opened them: the book has a reward id "rbid"), else "0"
        server.on(StubServer.PHP, "book/status", request -> {
            JsonObject book = store.find("books", "bid", request.need("bid"));
            JsonObject answer = new JsonObject();
            answer.addProperty("status", book != null && number(book, "rbid") != 0 ? "1" : "0");
            return answer;
        });
        registerMarks(server, store);
        registerProgress(server, store);
        registerLogs(server, store);
    }

    /** Marks (马克) are comments of a chapter with the marked text as their "excerpt" and its paragraph as "num". */
    private static void registerMarks(StubServer server, final Store store) {
        // ChapterDetailActivity.onMarkOnce -> JavaRequestParemUtils.requestAddMark: bid, cid, num (paragraph),
        // snum, b_content (the marked text), cap_content (its paragraph) -> MarkResult {markId, num, content}
        server.on(StubServer.JAVA, "comment/mark", request -> {
            JsonObject user = request.requireUser();
            JsonObject mark = new JsonObject();
            mark.addProperty("id", store.nextId("comments", "id", 1));
            mark.addProperty("bid", request.need("bid"));
            mark.addProperty("cid", request.need("cid"));
            mark.addProperty("num", request.intParam("num", 0));
            mark.addProperty("snum", request.intParam("snum", 0));
            mark.addProperty("excerpt", request.need("b_content"));
            mark.addProperty("cap_content", request.param("cap_content", ""));
            mark.addProperty("content", "");
            mark.addProperty("createTime", System.currentTimeMillis() / 1000);
            mark.add("userInfo", copy(user, "uid", "nickname", "icon"));
            store.list("comments").add(mark);
            JsonObject answer = new JsonObject();
            answer.addProperty("markId", mark.get("id").getAsString());
            answer.add("num", mark.get("num"));
            answer.add("content", mark.get("excerpt"));
            return answer;
        });
        // MarkCommentPWindow: bid, cid, num, offset (page) -> [Comment] the paragraph's marks, newest first
        server.on(StubServer.JAVA, "comment/markList", request ->
                HomeEndpoints.page(shown(store, marks(store, request.need("bid"), request.need("cid"), request.need("num"))),
                        request.intParam("offset", 1), 10));
        // MyMarkActivity: offset (page) -> [Comment] the reader's marks with book_info and chapter, newest first
        server.on(StubServer.JAVA, "comment/myMarkList", request -> {
            JsonObject user = request.requireUser();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : store.list("comments")) {
                JsonObject mark = e.getAsJsonObject();
                if (mark.has("excerpt") && mark.has("userInfo") && user.get("uid").getAsString()
                        .equals(mark.getAsJsonObject("userInfo").get("uid").getAsString())) {
                    mine.add(mark);
                }
            }
            return HomeEndpoints.page(shown(store, mine), request.intParam("offset", 1), 10);
        });
        // JavaRequestParemUtils.requestMarkBJQ (a mark's 分享至北极圈): id, bjq (1) -> the mark is kept as shared to the
        // north circle
        server.on(StubServer.JAVA, "comment/markBJQ", request -> {
            ownMark(store, request).addProperty("bjq", request.intParam("bjq", 1));
            return null;
        });
        // JavaRequestParemUtils.requestMarkComB (评论马克): id, content -> the mark's own words, which its list
        // (comment/markList) and the north circle show with it
        server.on(StubServer.JAVA, "comment/markComB", request -> {
            ownMark(store, request).addProperty("content", request.need("content"));
            return null;
        });
    }

    /** The asking user's mark named by the request's id; failure -1 for another's or none. */
    private static JsonObject ownMark(Store store, Request request) throws StubServer.Failure {
        JsonObject user = request.requireUser();
        JsonObject mark = store.find("comments", "id", request.need("id"));
        if (mark == null || !mark.has("excerpt") || !text(user, "uid").equals(text(mark.getAsJsonObject("userInfo"), "uid"))) {
            throw new StubServer.Failure(-1, "马克不存在");
        }
        return mark;
    }

    /**
     * ChapterLogService (ChapterDetailActivity): where each reader stopped in a chapter, kept in "read_progress" {uid,
     * bid, cid, count (the chapter's paragraphs), go_num (the paragraph)}, and the reading sessions in "read_times"
     * {id, uid, bid, cid, src, count, go_num}. A reader who is not logged in is kept under the uid "".
     */
    private static void registerProgress(StubServer server, final Store store) {
        // saveReadProgress, on leaving a chapter: cid, bid, count, go_num
        server.on(StubServer.LOG_COMPONENT, "chapter/read/paragraph", request -> {
            String uid = request.user() == null ? "" : text(request.user(), "uid");
            JsonObject progress = progress(store, uid, request.need("cid"));
            if (progress == null) {
                progress = new JsonObject();
                progress.addProperty("uid", uid);
                progress.addProperty("cid", request.need("cid"));
                store.list("read_progress").add(progress);
            }
            progress.addProperty("bid", request.need("bid"));
            progress.addProperty("count", request.intParam("count", 0));
            progress.addProperty("go_num", request.intParam("go_num", 0));
            return null;
        });
        // queryReadProgress, on opening a chapter: cid, bid -> ReadProgress {go_num}, 0 where the reader has not stopped
        server.on(StubServer.LOG_COMPONENT, "chapter/read/query", request -> {
            JsonObject progress = progress(store, request.user() == null ? "" : text(request.user(), "uid"), request.need("cid"));
            JsonObject answer = new JsonObject();
            answer.addProperty("go_num", progress == null ? 0 : number(progress, "go_num"));
            return answer;
        });
        // readTimeBegin (cid, bid, src) opens a session -> ReadTime {id}; readTimeEnd (the same with id, count, go_num)
        // closes it
        server.on(StubServer.LOG_COMPONENT, "chapter/read/time", request -> {
            JsonObject session = request.param("id") == null ? null : store.find("read_times", "id", request.param("id"));
            if (session == null) {
                session = new JsonObject();
                session.addProperty("id", store.nextId("read_times", "id", 1));
                session.addProperty("uid", request.user() == null ? "" : text(request.user(), "uid"));
                session.addProperty("bid", request.need("bid"));
                session.addProperty("cid", request.need("cid"));
                session.addProperty("src", request.intParam("src", 0));
                store.list("read_times").add(session);
            }
            for (String field : new String[]{"count", "go_num"}) {
                if (request.param(field) != null) {
                    session.addProperty(field, request.intParam(field, 0));
                }
            }
            return copy(session, "id");
        });
    }

    /**
     * The reader's reading time, kept in "book_read_times" {rcid, uid, bid, time (seconds read), normal (1 on
     * leaving)}, and the logs that nothing reads back, kept as sent: "book_view_logs" {uid, page_name, bid,
     * book_type} and "chapter_read_logs" {uid, page_name, bid, cid, read_type}. A reader who is not logged in is
     * kept under the uid "".
     */
    private static void registerLogs(StubServer server, final Store store) {
        // BookReadActivity.commitReadTime: rcid (none at first), bid, time, normal -> ReadTimeBean {rcid}, the record
        // that the session's later reports name
        server.on(StubServer.JAVA, "book/read/time", request -> {
            JsonObject session = request.param("rcid") == null ? null : store.find("book_read_times", "rcid", request.param("rcid"));
            if (session == null) {
                session = new JsonObject();
                session.addProperty("rcid", String.valueOf(store.nextId("book_read_times", "rcid", 1)));
                session.addProperty("uid", request.user() == null ? "" : text(request.user(), "uid"));
                session.addProperty("bid", request.need("bid"));
                store.list("book_read_times").add(session);
            }
            session.addProperty("time", request.intParam("time", 0));
            session.addProperty("normal", request.intParam("normal", 0));
            return copy(session, "rcid");
        });
        // StatisticsUtil.getReportBookView (the book pages): page_name, bid, book_type (1 from a serial's page, 2 from a single story's)
        server.on(StubServer.PHP, "api3/report/book_view_log", request ->
                log(store, request, "book_view_logs", "page_name", "bid", "book_type"));
        // StatisticsUtil.getReportChapterRead / postChapterLog: page_name, bid, cid, read_type (where the chapter was opened)
        server.on(StubServer.BXLOG, "report/chapter_read_log", request ->
                log(store, request, "chapter_read_logs", "page_name", "bid", "cid", "read_type"));
    }

    private static Object log(Store store, Request request, String name, String... fields) {
        JsonObject log = new JsonObject();
        log.addProperty("uid", request.user() == null ? "" : text(request.user(), "uid"));
        for (String field : fields) {
            log.addProperty(field, request.param(field, ""));
        }
        store.list(name).add(log);
        return null;
    }

    private static JsonObject progress(Store store, String uid, String cid) {
        for (JsonElement e : store.list("read_progress")) {
            if (uid.equals(text(e.getAsJsonObject(), "uid")) && cid.equals(text(e.getAsJsonObject(), "cid"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A chapter's marks (comments with an excerpt), of one paragraph when num is given. */
    private static List<JsonObject> marks(Store store, String bid, String cid, String num) {
        List<JsonObject> marks = new ArrayList<>();
        for (JsonElement e : store.list("comments")) {
            JsonObject mark = e.getAsJsonObject();
            if (mark.has("excerpt") && mark.has("num") && bid.equals(text(mark, "bid")) && cid.equals(text(mark, "cid"))
                    && (num == null || num.equals(text(mark, "num")))) {
                marks.add(mark);
            }
        }
        return marks;
    }

    /** The marks newest first as the app's Comment reads them: the marked text as "mark", its book and chapter. */
    private static JsonArray shown(Store store, List<JsonObject> marks) {
        JsonArray answer = new JsonArray();
        for (int i = marks.size() - 1; i >= 0; i--) {
            JsonObject mark = marks.get(i).deepCopy();
            mark.add("mark", mark.get("excerpt"));
            JsonObject book = store.find("books", "bid", text(mark, "bid"));
            if (book != null) {
                // the mark's chapter stands as the book's cid, which MyMarkAdapter opens
                mark.add("book_info", book.deepCopy());
                mark.getAsJsonObject("book_info").add("cid", mark.get("cid"));
            }
            for (JsonElement e : store.list("chapters")) {
                if (text(mark, "cid").equals(text(e.getAsJsonObject(), "cid"))) {
                    mark.add("chapter", copy(e.getAsJsonObject(), "bid", "cid", "sort", "name"));
                }
            }
            answer.add(mark);
        }
        return answer;
    }

    /** Registered once: the app's JAVA and NEW_JAVA bases are the same host. */
    private static void registerLists(StubServer server, final Store store) {
        // BookChapterApi.getChapterList, ChapterService.getChapterList (data array, or data.list) and
        // PhpRequestPeremUtils.getChapterListForPage (bid, page, order -> data array of Chapter); without a page
        // the whole list, with one pages of 20
        server.on(StubServer.JAVA, "book/chapter/list", request -> {
            List<JsonObject> chapters = chapters(store, request.need("bid"), "desc".equals(request.param("order")), request.user());
            int page = request.intParam("page", 0);
            return HomeEndpoints.page(chapters, Math.max(page, 1), page > 0 ? 20 : chapters.size());
        });
        // ChapterListModel / CommentListActivity: bid -> ChapterListBean {review_book_cnt (the comments on the whole
        // book), review_cnt (all the book's comments), list}
        server.on(StubServer.PHP, "book/chapter/list", request -> {
            JsonObject answer = new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonObject chapter : chapters(store, request.need("bid"), false, request.user())) {
                list.add(chapter);
            }
            answer.addProperty("review_cnt", CommentEndpoints.comments(store, request.need("bid"), "", false).size());
            answer.addProperty("review_book_cnt", CommentEndpoints.comments(store, request.need("bid"), "-1", false).size());
            answer.add("list", list);
            return answer;
        });
        // HistoryAPI.addHistory / PhpRequestPeremUtils.getAddHistory: bid, status, cid -> the reader's history; a
        // record with no chapter (none or -1, as the book page sends) keeps the chapter recorded before
        server.on(StubServer.JAVA, "book/history", request -> {
            JsonObject user = request.requireUser();
            String bid = request.need("bid");
            String cid = request.param("cid", "");
            JsonObject before = history(store, user, bid);
            if ((cid.isEmpty() || "-1".equals(cid)) && before != null) {
                cid = text(before, "cid");
            }
            dropHistory(store, user, bid);
            JsonObject entry = new JsonObject();
            entry.add("uid", user.get("uid"));
            entry.addProperty("bid", bid);
            entry.addProperty("cid", cid);
            entry.addProperty("status", request.param("status", ""));
            entry.addProperty("time", System.currentTimeMillis() / 1000);
            store.list("history").add(entry);
            return null;
        });
        // DownloadBookActivity.getBookReadSchedule: bid -> ReadSchedule {seen_cid, update_time} of the history
        server.on(StubServer.PHP, "book/getreadschedule", request -> {
            JsonObject answer = new JsonObject();
            JsonObject entry = history(store, request.requireUser(), request.need("bid"));
            if (entry != null && !entry.get("cid").getAsString().isEmpty()) {
                answer.add("seen_cid", entry.get("cid"));
                answer.add("update_time", entry.get("time"));
            }
            return answer;
        });
        // StatisticsUtil.uploadReadSchedule (the chapter page, on each approved chapter shown): bid, cid -> the chapter becomes
        // the one of the reader's history entry (made where there is none), which book/getreadschedule and the shelf read
        server.on(StubServer.JAVA, "book/schedule", request -> {
            JsonObject user = request.requireUser();
            String bid = request.need("bid");
            JsonObject entry = history(store, user, bid);
            if (entry == null) {
                entry = new JsonObject();
                entry.add("uid", user.get("uid"));
                entry.addProperty("bid", bid);
                entry.addProperty("status", "");
                store.list("history").add(entry);
            }
            entry.addProperty("cid", request.need("cid"));
            entry.addProperty("time", System.currentTimeMillis() / 1000);
            return null;
        });
        // MyBookShelfHistoryActivity: page -> BookItem {bookInfo} of the books read, newest first, 10 a page
        server.on(StubServer.PHP_V4, "ucenter/recently-read", request -> {
            JsonObject user = request.requireUser();
            JsonArray read = new JsonArray();
            JsonArray history = store.list("history");
            for (int i = history.size() - 1; i >= 0; i--) {
                JsonObject entry = history.get(i).getAsJsonObject();
                JsonObject book = store.find("books", "bid", entry.get("bid").getAsString());
                if (book != null && entry.get("uid").equals(user.get("uid"))) {
                    JsonObject item = new JsonObject();
                    item.add("bookInfo", book);
                    read.add(item);
                }
            }
            return HomeEndpoints.page(read, request.intParam("page", 1), 10);
        });
        // MySubscriptionApi.requestDeleteBookShelfHistory: bid leaves the reader's history
        server.on(StubServer.PHP, "read/delete_history", request -> {
            dropHistory(store, request.requireUser(), request.need("bid"));
            return null;
        });
        // JavaRequestParemUtils.setReadConfig / getReadConfig: the reader's show_size and show_mark, kept on the user
        server.on(StubServer.JAVA, "book/read/config", request -> {
            JsonObject user = request.requireUser();
            JsonObject config = user.has("read_config") ? user.getAsJsonObject("read_config") : new JsonObject();
            for (String field : new String[]{"show_size", "show_mark"}) {
                if (request.param(field) != null) {
                    config.addProperty(field, request.intParam(field, 0));
                }
            }
            user.add("read_config", config);
            return config;
        });
        // NewBookApi.favorite: a like of the book (bid) or the chapter (cid) toggles
        server.on(StubServer.JAVA, "book/like", request -> toggleLike(store, request.requireUser(), "bid", request.need("bid")));
        server.on(StubServer.JAVA, "book/chapter/like", request -> toggleLike(store, request.requireUser(), "cid", request.need("cid")));
    }

    /**
     * The book's chapters in sort order (reversed for desc), as the user sees them, without their text, with their
     * comment counts.
     */
    private static List<JsonObject> chapters(Store store, String bid, boolean descending, JsonObject user) {
        List<JsonObject> chapters = new ArrayList<>();
        for (JsonElement e : store.list("chapters")) {
            if (bid.equals(text(e.getAsJsonObject(), "bid"))) {
                JsonObject chapter = forReader(store, e.getAsJsonObject(), user);
                chapter.remove("content");
                int comments = 0;
                for (JsonElement c : store.list("comments")) {
                    comments += chapter.get("cid").getAsString().equals(text(c.getAsJsonObject(), "cid")) ? 1 : 0;
                }
                chapter.addProperty("review_cnt", comments);
                chapters.add(chapter);
            }
        }
        chapters.sort((a, b) -> (descending ? -1 : 1) * Integer.compare(a.get("sort").getAsInt(), b.get("sort").getAsInt()));
        return chapters;
    }

    static JsonObject history(Store store, JsonObject user, String bid) {
        for (JsonElement e : store.list("history")) {
            JsonObject entry = e.getAsJsonObject();
            if (entry.get("uid").equals(user.get("uid")) && bid.equals(text(entry, "bid"))) {
                return entry;
            }
        }
        return null;
    }

    private static void dropHistory(Store store, JsonObject user, String bid) {
        for (Iterator<JsonElement> it = store.list("history").iterator(); it.hasNext(); ) {
            JsonObject entry = it.next().getAsJsonObject();
            if (entry.get("uid").equals(user.get("uid")) && bid.equals(text(entry, "bid"))) {
                it.remove();
            }
        }
    }

    /** Whether the user likes the record whose field (bid or cid) has this id. */
    static boolean liked(Store store, JsonObject user, String field, String id) {
        for (JsonElement e : store.list("likes")) {
            if (user != null && e.getAsJsonObject().get("uid").equals(user.get("uid")) && id.equals(text(e.getAsJsonObject(), field))) {
                return true;
            }
        }
        return false;
    }

    private static Object toggleLike(Store store, JsonObject user, String field, String id) {
        JsonArray likes = store.list("likes");
        for (Iterator<JsonElement> it = likes.iterator(); it.hasNext(); ) {
            JsonObject like = it.next().getAsJsonObject();
            if (like.get("uid").equals(user.get("uid")) && id.equals(text(like, field))) {
                it.remove();
                return code(0);
            }
        }
        JsonObject like = new JsonObject();
        like.add("uid", user.get("uid"));
        like.addProperty(field, id);
        likes.add(like);
        return code(1);
    }

    /** {code}: 1 when the like was added, 0 when it was taken back, as PersonalDynamicFragment.favorite reads it */
    private static JsonObject code(int code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        return answer;
    }

    /**
     * A copy of the chapter as the user (null: logged out) sees it: "paid" 1 when the user bought it, else 0, and a
     * paid chapter's text only then; else one empty paragraph, as the reader lays out no page (not even the title
     * page that holds the pay panel) for a chapter of no text.
     */
    static JsonObject forReader(Store store, JsonObject chapter, JsonObject user) {
        JsonObject copy = chapter.deepCopy();
        boolean bought = WalletEndpoints.bought(store, user, text(chapter, "cid"));
        copy.addProperty("paid", bought ? 1 : 0);
        if (number(chapter, "pay") == 1 && !bought) {
            copy.addProperty("content", "<p sort=\"1\"></p>");
        }
        return copy;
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
