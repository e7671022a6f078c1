/*
 * Stands in for the backend endpoints that the app calls to comment on a book or a chapter and to list the comments
 * (CommentApi.requestDoBookComment, NewBookApi.getBookReviews / getHotReviews, as CommentListActivity calls them),
 * to open one comment with its replies, reply, like and delete (BookCommentDetailActivity), and to report.
 * Posted comments go into the store's "comments" records ({id, bid, cid, content, createTime, userInfo: {uid,
 * nickname, icon, level}, nice}); a data file may hold more, "nice": 1 marking the hot ones. Replies go
 * into "comment_replies" ({id, com_id, content, createTime, userInfo, reUserInfo, re_id: the reply answered}),
 * likes into "comment_likes" ({type: comment|reply, id, uid}), reports into "reports" ({type, pid, content, uid}).
 * A comment is answered with its counts (r_count, like_count, is_liked), its book ("book_info", "book") from the
 * "books" records and, on a chapter, that chapter ({cid, name, sort}).
 * A book's impressions go into "impressions" ({ipid, bid, content, uid, nickname, icon, sex}), their likes into
 * "impression_favors" ({ipid, uid}); a long review (review/create) is kept as one more of the book's comments. The
 * older review calls (review/list, review/hot_list, the reader's review/excerpt, review/delete_favor) read the same
 * records.
 */
package com.zalmelin.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.zalmelin.stub.server.Store.text;

class CommentEndpoints {

    /** Comments per page of comment/commentList and niceCommentList, whose "offset" is the 1-based page. */
    private static final int PAGE_SIZE = 10;

    static void register(StubServer server) {
        final Store store = server.getStore();
        // CommentApi.requestDoBookComment: bid, content, cid (optional chapter) -> AddFishInfo: while the user has
        // comments left today of the fish task "review" (as fish/daily serves it), the comment earns the task's fish
        server.on(StubServer.JAVA, "comment/bookComment", request -> {
            JsonObject user = request.requireUser();
            JsonObject task = store.find("fish_tasks", "task", "review");
            int fish = task == null ? 0 : Store.number(task, "fish");
            int add = WalletEndpoints.restToday(store, user, "review") > 0 ? fish : 0;
            JsonObject comment = new JsonObject();
            comment.addProperty("id", store.nextId("comments", "id", 1));
            comment.addProperty("bid", request.need("bid"));
            comment.addProperty("cid", request.param("cid", ""));
            comment.addProperty("content", request.need("content"));
            comment.addProperty("createTime", System.currentTimeMillis() / 1000);
            comment.add("userInfo", userInfo(user));
            store.list("comments").add(comment);
            user.addProperty("fish", WalletEndpoints.fish(user) + add);
            JsonObject info = new JsonObject();
            info.addProperty("add_fish", String.valueOf(add));
            info.addProperty("fish", add > 0 ? "评论成功，小鱼干+" + add : "评论成功");
            info.addProperty("set_fish", fish);
            info.addProperty("rest_count", WalletEndpoints.restToday(store, user, "review"));
            return info;
        });
        // NewBookApi.getBookReviews: bid, offset (page), cid (optional) -> [Comment], newest first
        server.on(StubServer.JAVA, "comment/commentList", request -> {
            JsonArray all = shown(store, comments(store, request.need("bid"), request.param("cid", ""), false), request.user());
            return HomeEndpoints.page(newestFirst(all), request.intParam("offset", 1), PAGE_SIZE);
        });
        // NewBookApi.getHotReviews: bid, offset (page), cid (optional) -> [Comment] marked "nice", 10 a page, each
        // with the count of them all (allWonderfulCount, the title of the page of all hot comments)
        server.on(StubServer.JAVA, "comment/niceCommentList", request -> {
            JsonArray all = shown(store, comments(store, request.need("bid"), request.param("cid", ""), true), request.user());
            for (JsonElement e : all) {
                e.getAsJsonObject().addProperty("allWonderfulCount", String.valueOf(all.size()));
            }
            return HomeEndpoints.page(all, request.intParam("offset", 1), PAGE_SIZE);
        });
        // CommentApi.requestReviewDetail: id -> the comment
        server.on(StubServer.JAVA, "comment/commentInfo", request ->
                shown(store, comment(store, request.need("id")), request.user()));
        // CommentApi.requestBookReplyList: com_id, offset (page), order (asc|desc) -> [CommentReview]
        server.on(StubServer.JAVA, "comment/bCommentList", request -> {
            JsonArray all = new JsonArray();
            for (JsonElement e : store.list("comment_replies")) {
                if (request.need("com_id").equals(text(e.getAsJsonObject(), "com_id"))) {
                    all.add(liked(store, "reply", e.getAsJsonObject(), request.user()));
                }
            }
            boolean asc = "asc".equals(request.param("order", "desc"));
            return HomeEndpoints.page(asc ? all : newestFirst(all), request.intParam("offset", 1), PAGE_SIZE);
        });
        // CommentApi.requestDoComment: com_id, content -> a reply to the comment
        server.on(StubServer.JAVA, "comment/markComment", request ->
                reply(store, request, comment(store, request.need("com_id")), null));
        // CommentApi.requestReplyUser: com_id (the reply answered), content -> a reply to its comment and user
        server.on(StubServer.JAVA, "comment/rComr", request -> {
            JsonObject to = store.find("comment_replies", "id", request.need("com_id"));
            if (to == null) {
                throw new StubServer.Failure(-1, "回复不存在");
            }
            JsonObject reply = reply(store, request, comment(store, text(to, "com_id")), to.get("userInfo"));
            reply.add("re_id", to.get("id"));
            return reply;
        });
        // CommentApi.favReview (like and unlike alike): id -> the like flips
        server.on(StubServer.JAVA, "comment/markZan", request -> like(store, request, "comment", comment(store, request.need("id"))));
        // CommentApi.requestLikeCommentReview: id -> the reply's like flips
        server.on(StubServer.JAVA, "comment/markBZan", request -> like(store, request, "reply",
                store.find("comment_replies", "id", request.need("id"))));
        // CommentApi.requestReviewDelete (type 1) / requestReplyDelete (type 2): id; by its writer or the book's author
        server.on(StubServer.JAVA, "comment/markC", request -> {
            JsonObject user = request.requireUser();
            boolean reply = "2".equals(request.param("type", "1"));
            JsonObject record = reply ? store.find("comment_replies", "id", request.need("id")) : comment(store, request.need("id"));
            if (record == null) {
                throw new StubServer.Failure(-1, "评论不存在");
            }
            JsonObject book = store.find("books", "bid", text(reply ? comment(store, text(record, "com_id")) : record, "bid"));
            JsonObject author = book != null && book.has("author") ? book.getAsJsonObject("author") : new JsonObject();
            String uid = text(user, "uid");
            if (!uid.equals(text(record.getAsJsonObject("userInfo"), "uid")) && !uid.equals(text(author, "id"))
                    && !uid.equals(text(author, "uid"))) {
                throw new StubServer.Failure(-1, "无权删除");
            }
            store.list(reply ? "comment_replies" : "comments").remove(record);
            return null;
        });
        // ReportApi.report: type (review, book, chapter, user, ...), pid, content
        server.on(StubServer.JAVA, "book/report", request -> {
            JsonObject report = new JsonObject();
            report.addProperty("type", request.need("type"));
            report.addProperty("pid", request.need("pid"));
            report.addProperty("content", request.need("content"));
            JsonObject user = request.user();
            report.addProperty("uid", user == null ? "" : text(user, "uid"));
            store.list("reports").add(report);
            return null;
        });
        registerImpressions(server, store);
        registerReviews(server, store);
    }

    /** The older review calls, which answer the comments as CommentDao.parseNewComment reads them (see review()). */
    private static void registerReviews(StubServer server, final Store store) {
        // CommentApi.requestBookCommentList (BookDetailActivity, ReaderCommentsActivity): bid, page, size, cid
        // (optional: a chapter, or -1 for those on the whole book) -> the book's comments, newest first
        server.on(StubServer.PHP, "review/list", request -> {
            JsonArray all = new JsonArray();
            for (JsonElement e : newestFirst(comments(store, request.need("bid"), request.param("cid", ""), false))) {
                all.add(review(store, e.getAsJsonObject(), request.user()));
            }
            return HomeEndpoints.page(all, request.intParam("page", 1), request.intParam("size", 15));
        });
        // CommentApi.requestWonderfulCommentList (BookDetailActivity): bid, page, size -> the book's comments marked "nice"
        server.on(StubServer.PHP, "review/hot_list", request -> {
            JsonArray all = new JsonArray();
            for (JsonElement e : comments(store, request.need("bid"), "", true)) {
                all.add(review(store, e.getAsJsonObject(), request.user()));
            }
            return HomeEndpoints.page(all, request.intParam("page", 1), request.intParam("size", 10));
        });
        // CommentApi.requestBookExcerptComment (BookReadActivity, each chapter loaded): cid -> the chapter's
        // paragraph comments: its comments with an excerpt (marks and reviews of a passage), as the page's badges count
        server.on(StubServer.PHP, "review/excerpt", request -> {
            JsonArray answer = new JsonArray();
            for (JsonElement e : store.list("comments")) {
                JsonObject comment = e.getAsJsonObject();
                if (request.need("cid").equals(text(comment, "cid")) && !text(comment, "excerpt").isEmpty()) {
                    answer.add(review(store, comment, request.user()));
                }
            }
            return answer;
        });
        // CommentApi.delFavReview: rwid -> the user's like of the comment (as comment/markZan gave it) is taken back
        server.on(StubServer.PHP, "review/delete_favor", request -> {
            JsonObject like = likeOf(store, "comment", comment(store, request.need("rwid")).get("id").getAsString(),
                    text(request.requireUser(), "uid"));
            if (like != null) {
                store.list("comment_likes").remove(like);
            }
            return null;
        });
    }

    /** A comment as CommentDao.parseNewComment reads it: rwid, create_time, user_info, its counts, chapter and replies. */
    private static JsonObject review(Store store, JsonObject comment, JsonObject user) {
        JsonObject shown = shown(store, comment, user);
        JsonObject review = new JsonObject();
        review.add("rwid", comment.get("id"));
        for (String field : new String[]{"bid", "cid", "content", "excerpt", "chapter"}) {
            if (shown.has(field)) {
                review.add(field, shown.get(field));
            }
        }
        review.add("create_time", comment.get("createTime"));
        review.add("user_info", comment.get("userInfo"));
        review.add("cmmt_cnt", shown.get("r_count"));
        review.add("fav_cnt", shown.get("like_count"));
        review.add("faved", shown.get("is_liked"));
        // its replies as CommentDao.parseCommentReview reads them
        JsonArray replies = new JsonArray();
        for (JsonElement e : shown.getAsJsonArray("replies")) {
            JsonObject stored = e.getAsJsonObject();
            JsonObject reply = new JsonObject();
            reply.add("rid", stored.get("id"));
            reply.add("content", stored.get("content"));
            reply.add("create_time", stored.get("createTime"));
            reply.add("userInfo", stored.get("userInfo"));
            if (stored.has("reUserInfo")) {
                reply.add("re_userInfo", stored.get("reUserInfo"));
            }
            replies.add(reply);
        }
        review.add("reply_list", replies);
        return review;
    }

    /** The impressions of a book, book/detail for the page that shows them, and the long review. */
    private static void registerImpressions(StubServer server, final Store store) {
        // OldWriteApi.getBookDetail (BookDetailsActivity) and BookApi.getDetail (BookCommentActivity): bid -> the book
        // with its author as its writer's user record gives it, its "chapter" list, its newest comment as "review" (as
        // CommentDao.parseNewComment reads one) with the count of its comments, its impressions with their count, and
        // its heat
        server.on(StubServer.PHP, "book/detail", request -> {
            JsonObject book = store.find("books", "bid", request.need("bid"));
            if (book == null) {
                throw new StubServer.Failure(-1, "作品不存在");
            }
            JsonObject answer = SearchEndpoints.withAuthor(store, book);
            JsonArray chapters = new JsonArray();
            for (JsonElement e : store.list("chapters")) {
                if (request.need("bid").equals(text(e.getAsJsonObject(), "bid"))) {
                    chapters.add(ReadingEndpoints.forReader(store, e.getAsJsonObject(), request.user()));
                }
            }
            answer.add("chapter", chapters);
            JsonArray comments = comments(store, request.need("bid"), "", false);
            answer.addProperty("review_cnt", comments.size());
            if (comments.size() > 0) {
                JsonObject newest = comments.get(comments.size() - 1).getAsJsonObject();
                JsonObject review = new JsonObject();
                review.add("rwid", newest.get("id"));
                review.add("content", newest.get("content"));
                review.add("create_time", newest.get("createTime"));
                review.add("user_info", newest.get("userInfo"));
                answer.add("review", review);
            }
            JsonArray impressions = impressions(store, request.need("bid"), request.user());
            answer.add("impress", impressions);
            answer.addProperty("impress_count", impressions.size());
            // the heat counts what the hot list (book/hot_detail) shows: the book's shelvings, comments and impressions
            answer.addProperty("hot", String.valueOf(ShelfEndpoints.count(store, book) + comments.size() + impressions.size()));
            return answer;
        });
        // ImpressionApi.getImpressionNewList: bid -> [ImpressionNew] with fav_cnt and faved for the asking user
        server.on(StubServer.PHP, "impress/list", request -> impressions(store, request.need("bid"), request.user()));
        // ImpressionApi.addImpression: bid, content -> the new impression
        server.on(StubServer.PHP, "impress/create", request -> {
            JsonObject user = request.requireUser();
            JsonObject impression = new JsonObject();
            impression.addProperty("ipid", String.valueOf(store.nextId("impressions", "ipid", 1)));
            impression.addProperty("bid", request.need("bid"));
            impression.addProperty("content", request.need("content"));
            for (String field : new String[]{"uid", "nickname", "icon", "sex"}) {
                impression.add(field, user.get(field));
            }
            store.list("impressions").add(impression);
            return impression;
        });
        // ImpressionApi.favImpression / delFavImpression: ipid; one like a user, as the app asks a like only of an
        // impression that the user has not liked
        server.on(StubServer.PHP, "impress/favor", request -> {
            String ipid = text(impression(store, request.need("ipid")), "ipid");
            JsonObject user = request.requireUser();
            for (JsonElement f : store.list("impression_favors")) {
                if (ipid.equals(text(f.getAsJsonObject(), "ipid")) && text(user, "uid").equals(text(f.getAsJsonObject(), "uid"))) {
                    throw new StubServer.Failure(-1, "已经赞过了");
                }
            }
            JsonObject favor = new JsonObject();
            favor.addProperty("ipid", ipid);
            favor.add("uid", user.get("uid"));
            store.list("impression_favors").add(favor);
            return null;
        });
        server.on(StubServer.PHP, "impress/delete_favor", request -> {
            String uid = text(request.requireUser(), "uid");
            for (JsonElement f : store.list("impression_favors")) {
                if (request.need("ipid").equals(text(f.getAsJsonObject(), "ipid")) && uid.equals(text(f.getAsJsonObject(), "uid"))) {
                    store.list("impression_favors").remove(f);
                    break;
                }
            }
            return null;
        });
        // ImpressionApi.deleteImpression: ipid, by its writer
        server.on(StubServer.PHP, "impress/delete", request -> {
            JsonObject impression = impression(store, request.need("ipid"));
            if (!text(request.requireUser(), "uid").equals(text(impression, "uid"))) {
                throw new StubServer.Failure(-1, "无权删除");
            }
            store.list("impressions").remove(impression);
            return null;
        });
        // CommentApi.requestDoBookComment (WriteCommentActivity): bid, content, private, cid, excerpt
        server.on(StubServer.PHP, "review/create", request -> {
            JsonObject user = request.requireUser();
            JsonObject review = new JsonObject();
            review.addProperty("id", store.nextId("comments", "id", 1));
            review.addProperty("bid", request.need("bid"));
            review.addProperty("cid", request.param("cid", ""));
            review.addProperty("content", request.need("content"));
            review.addProperty("excerpt", request.param("excerpt", ""));
            review.addProperty("private", request.param("private", "1"));
            review.addProperty("createTime", System.currentTimeMillis() / 1000);
            review.add("userInfo", userInfo(user));
            store.list("comments").add(review);
            return review;
        });
    }

    /** The book's impressions, each with fav_cnt and faved for the user. */
    private static JsonArray impressions(Store store, String bid, JsonObject user) {
        JsonArray answer = new JsonArray();
        for (JsonElement e : store.list("impressions")) {
            if (bid.equals(text(e.getAsJsonObject(), "bid"))) {
                JsonObject impression = e.getAsJsonObject().deepCopy();
                int favors = 0;
                boolean faved = false;
                for (JsonElement f : store.list("impression_favors")) {
                    if (text(impression, "ipid").equals(text(f.getAsJsonObject(), "ipid"))) {
                        favors++;
                        faved |= user != null && text(user, "uid").equals(text(f.getAsJsonObject(), "uid"));
                    }
                }
                impression.addProperty("fav_cnt", favors);
                impression.addProperty("faved", faved ? 1 : 0);
                answer.add(impression);
            }
        }
        return answer;
    }

    private static JsonObject impression(Store store, String ipid) throws StubServer.Failure {
        JsonObject impression = store.find("impressions", "ipid", ipid);
        if (impression == null) {
            throw new StubServer.Failure(-1, "印象不存在");
        }
        return impression;
    }

    private static JsonObject comment(Store store, String id) throws StubServer.Failure {
        JsonObject comment = store.find("comments", "id", id);
        if (comment == null) {
            throw new StubServer.Failure(-1, "评论不存在");
        }
        return comment;
    }

    private static JsonObject reply(Store store, Request request, JsonObject comment, JsonElement reUserInfo)
            throws StubServer.Failure {
        JsonObject user = request.requireUser();
        JsonObject reply = new JsonObject();
        reply.addProperty("id", store.nextId("comment_replies", "id", 1));
        reply.add("com_id", comment.get("id"));
        reply.add("rwid", comment.get("id"));
        reply.addProperty("content", request.need("content"));
        reply.addProperty("createTime", System.currentTimeMillis() / 1000);
        reply.add("userInfo", userInfo(user));
        if (reUserInfo != null) {
            reply.add("reUserInfo", reUserInfo);
        }
        store.list("comment_replies").add(reply);
        return reply;
    }

    /** The writer as a comment or reply names them: uid, nickname, icon, level. */
    private static JsonObject userInfo(JsonObject user) {
        JsonObject userInfo = new JsonObject();
        for (String field : new String[]{"uid", "nickname", "icon", "level"}) {
            if (user.has(field)) {
                userInfo.add(field, user.get(field));
            }
        }
        return userInfo;
    }

    private static Object like(Store store, Request request, String type, JsonObject record) throws StubServer.Failure {
        JsonObject user = request.requireUser();
        if (record == null) {
            throw new StubServer.Failure(-1, "评论不存在");
        }
        JsonObject like = likeOf(store, type, text(record, "id"), text(user, "uid"));
        if (like != null) {
            store.list("comment_likes").remove(like);
        } else {
            like = new JsonObject();
            like.addProperty("type", type);
            like.add("id", record.get("id"));
            like.add("uid", user.get("uid"));
            store.list("comment_likes").add(like);
        }
        return null;
    }

    private static JsonObject likeOf(Store store, String type, String id, String uid) {
        for (JsonElement e : store.list("comment_likes")) {
            JsonObject like = e.getAsJsonObject();
            if (type.equals(text(like, "type")) && id.equals(text(like, "id")) && uid.equals(text(like, "uid"))) {
                return like;
            }
        }
        return null;
    }

    /** A copy of the record with its like count and whether the asking user likes it. */
    private static JsonObject liked(Store store, String type, JsonObject record, JsonObject user) {
        JsonObject copy = record.deepCopy();
        int count = 0;
        for (JsonElement e : store.list("comment_likes")) {
            if (type.equals(text(e.getAsJsonObject(), "type")) && text(record, "id").equals(text(e.getAsJsonObject(), "id"))) {
                count++;
            }
        }
        copy.addProperty("like_count", count);
        copy.addProperty("is_liked", user != null && likeOf(store, type, text(record, "id"), text(user, "uid")) != null ? 1 : 0);
        return copy;
    }

    /** The records in the other order: the newest (last kept) first. */
    private static JsonArray newestFirst(JsonArray records) {
        JsonArray answer = new JsonArray();
        for (int i = records.size() - 1; i >= 0; i--) {
            answer.add(records.get(i));
        }
        return answer;
    }

    /** The comments as the app shows them: with their counts, their book and the chapter commented on. */
    private static JsonArray shown(Store store, JsonArray comments, JsonObject user) {
        JsonArray answer = new JsonArray();
        for (JsonElement e : comments) {
            answer.add(shown(store, e.getAsJsonObject(), user));
        }
        return answer;
    }

    private static JsonObject shown(Store store, JsonObject comment, JsonObject user) {
        JsonObject copy = liked(store, "comment", comment, user);
        JsonArray replies = new JsonArray();
        for (JsonElement e : store.list("comment_replies")) {
            if (text(comment, "id").equals(text(e.getAsJsonObject(), "com_id"))) {
                replies.add(e);
            }
        }
        copy.add("replies", replies);
        copy.addProperty("r_count", replies.size());
        JsonObject book = store.find("books", "bid", text(comment, "bid"));
        if (book != null) {
            copy.add("book_info", book);
            JsonObject oldBook = new JsonObject();
            oldBook.add("bid", book.get("bid"));
            oldBook.add("name", book.get("name"));
            copy.add("book", oldBook);
        }
        JsonObject chapter = text(comment, "cid").isEmpty() ? null : store.find("chapters", "cid", text(comment, "cid"));
        if (chapter != null) {
            JsonObject shownChapter = new JsonObject();
            for (String field : new String[]{"cid", "name", "sort"}) {
                shownChapter.addProperty(field, text(chapter, field));
            }
            copy.add("chapter", shownChapter);
        }
        return copy;
    }

    /**
     * The book's comments in posting order; with a cid only that chapter's, with cid -1 only those on the whole book;
     * with nice only the marked ones.
     */
    static JsonArray comments(Store store, String bid, String cid, boolean nice) {
        JsonArray found = new JsonArray();
        for (JsonElement e : store.list("comments")) {
            JsonObject comment = e.getAsJsonObject();
            String chapter = text(comment, "cid");
            if (bid.equals(text(comment, "bid")) && (cid.isEmpty() || cid.equals(chapter) || cid.equals("-1") && chapter.isEmpty())
                    && (!nice || "1".equals(text(comment, "nice")))) {
                found.add(comment);
            }
        }
        return found;
    }
}
