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
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.zalmelin.stub.server.Store.number;
import static com.zalmelin.stub.server.Store.text;

class WriteEndpoints {

    static void register(StubServer server) {
        final Store store = server.getStore();
        // OldWriteApi.createBook: type 1 goes to create_v2, every other type to create_fan_fiction
        StubServer.Handler create = request -> {
            JsonObject user = request.requireUser();
            JsonObject book = new JsonObject();
            book.addProperty("bid", String.valueOf(store.nextId("books", "bid", 1)));
            book.add("uid", user.get("uid"));
            book.addProperty("audit", "0");
            book.addProperty("create_time", System.currentTimeMillis() / 1000);
            setWriterBook(book, request);
            store.list("books").add(book);
            return withChapters(store, book);
        };
        server.on(StubServer.PHP, "writer/book/create_v2", create);
        server.on(StubServer.PHP, "writer/book/create_fan_fiction", create);
        // OldWriteApi.updateBook (BookCreateActivity's edit, from the write module's works): types 1 and 11 go to
        // edit_v2, every other type to edit_fan_fiction; the book's fields are set again as the form sends them
        StubServer.Handler edit = request -> {
            JsonObject book = owned(store, "books", "bid", request.need("bid"), request.requireUser());
            setWriterBook(book, request);
            return withChapters(store, book);
        };
        server.on(StubServer.PHP, "writer/book/edit_v2", edit);
        server.on(StubServer.PHP, "writer/book/edit_fan_fiction", edit);
        // OldWriteApi.getEditBook -> OldBookDao.parseEditBook: the book with its level as "first", finished as "end",
        // its readers, kind-of-story and plain tags as "tag" [{id, name, type 1, 2 or 0}] and its CP, role and hint
        // ids as the "common_tags" entries (SearchTag) that hold them, under "cps"
        server.on(StubServer.PHP, "writer/book/writer_book_detail", request -> {
            JsonObject book = owned(store, "books", "bid", request.need("bid"), request.requireUser());
            JsonObject answer = withChapters(store, book);
            answer.add("first", book.get("level"));
            answer.add("end", book.get("status"));
            JsonArray tags = new JsonArray();
            for (JsonElement e : store.list("aptitude_tags")) {
                String id = text(e.getAsJsonObject(), "id");
                if (id.equals(text(book, "aptitude")) || id.equals(text(book, "storyType"))) {
                    tags.add(e);
                }
            }
            JsonArray cps = new JsonArray();
            List<String> tagIds = java.util.Arrays.asList(text(book, "tag_ids").split("\\*"));
            List<String> cpIds = java.util.Arrays.asList(text(book, "cps").split("\\*"));
            for (JsonObject entry : searchTags(store)) {
                if (entry.has("tag") && tagIds.contains(text(entry.getAsJsonObject("tag"), "id"))) {
                    JsonObject tag = entry.getAsJsonObject("tag").deepCopy();
                    tag.addProperty("type", 0);
                    tags.add(tag);
                }
                for (String kind : new String[]{"cp", "role", "hint"}) {
                    if (entry.has(kind) && cpIds.contains(text(entry.getAsJsonObject(kind), "id"))) {
                        cps.add(entry);
                    }
                }
            }
            answer.add("tag", tags);
            answer.add("cps", cps);
            return answer;
        });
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
        // ProductListAdapter.deleteBook (the write module's works) and BookManageActivity.deleteBookSerial: the book
        // goes, with its chapters
        StubServer.Handler deleteBook = request -> {
            JsonObject book = owned(store, "books", "bid", request.need("bid"), request.requireUser());
            for (JsonObject chapter : chaptersOf(store, text(book, "bid"), false)) {
                store.list("chapters").remove(chapter);
            }
            store.list("books").remove(book);
            return null;
        };
        server.on(StubServer.PHP, "writer/book/delete", deleteBook);
        server.on(StubServer.JAVA, "book/delete", deleteBook);
        // OldDraftActivity -> MyBookChapter groups: my draft chapters (status 0) by book, {bid ("0" for the drafts of
        // no book), name, chapters: [{cid, bid, name, cont (plain text), size, update_time, author_say,
        // author_say_position}]}
        server.on(StubServer.PHP, "writer/chapter/draft_list", request -> {
            JsonObject user = request.requireUser();
            Map<String, JsonObject> groups = new LinkedHashMap<>();
            for (JsonObject chapter : mine(store, "chapters", user)) {
                if (number(chapter, "status") != 0) {
                    continue;
                }
                String bid = text(chapter, "bid").isEmpty() ? "0" : text(chapter, "bid");
                JsonObject group = groups.get(bid);
                if (group == null) {
                    JsonObject book = store.find("books", "bid", bid);
                    group = new JsonObject();
                    group.addProperty("bid", bid);
                    group.addProperty("name", book == null ? "" : text(book, "name"));
                    group.add("chapters", new JsonArray());
                    groups.put(bid, group);
                }
                JsonObject item = chapter.deepCopy();
                item.addProperty("bid", bid);
                item.addProperty("cont", plain(text(chapter, "content")));
                item.addProperty("size", words(chapter));
                group.getAsJsonArray("chapters").add(item);
            }
            JsonArray answer = new JsonArray();
            for (JsonObject group : groups.values()) {
                answer.add(group);
            }
            return answer;
        });
        server.on(StubServer.PHP, "writer/chapter/delete", request -> {
            store.list("chapters").remove(owned(store, "chapters", "cid", request.need("cid"), request.requireUser()));
            return null;
        });
        // OldWriteApi.moveToBook: a chapter of no book is released as the last chapter of that book
        server.on(StubServer.PHP, "writer/chapter/move_to_book", request -> {
            JsonObject user = request.requireUser();
            JsonObject book = owned(store, "books", "bid", request.need("bid"), user);
            JsonObject chapter = owned(store, "chapters", "cid", request.need("cid"), user);
            chapter.add("bid", book.get("bid"));
            release(store, chapter, 1, 0);
            return null;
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
        registerJava(server);
    }

    /**
     * The Java gateway's writing endpoints (data.api.WriteApi, ShovelActivity, ChapterDraftActivity). A book made
     * here holds "book_type" 1 (serial) or 2 (single story, with its one chapter's "cid"); a chapter's "status" is
     * 0 while a draft, 1 once released (with its place "sort" in the book), 2 while waiting for its "release_time".
     */
    static void registerJava(StubServer server) {
        final Store store = server.getStore();
        // ShovelActivity.getInitData -> ShovelBean: my books, my server drafts and the running writing events
        server.on(StubServer.JAVA, "book/works", request -> {
            JsonObject user = request.requireUser();
            JsonObject answer = new JsonObject();
            answer.addProperty("bookCount", String.valueOf(mine(store, "books", user).size()));
            int drafts = 0;
            for (JsonObject chapter : mine(store, "chapters", user)) {
                drafts += number(chapter, "status") == 0 ? 1 : 0;
            }
            answer.addProperty("draftCount", String.valueOf(drafts));
            answer.add("activity_list", store.list("activities"));
            return answer;
        });
        // CreateChapterActivity.checkText: a text that holds a word of the store's "banned_words" is refused with
        // -1000, which the editor shows as refused; any other is taken
        server.on(StubServer.JAVA, "chapter/audit", request -> {
            request.requireUser();
            String text = request.need("text");
            for (JsonElement word : store.list("banned_words")) {
                if (text.contains(word.getAsString())) {
                    throw new StubServer.Failure(-1000, "可能包含违反作品发布条例的内容");
                }
            }
            return null;
        });
        // WriteApi.postChapterImage (CreateChapterActivity.postImage): the chapter's pictures as parts "files" ->
        // [ImageModel {url}], one a picture in the order sent; each is kept in "pictures" {name, bytes} and served
        // at that address, which the chapter's text then holds
        server.on(StubServer.JAVA, "image/chapter", request -> {
            request.requireUser();
            JsonArray answer = new JsonArray();
            for (byte[] bytes : request.fileParts) {
                JsonObject picture = new JsonObject();
                picture.addProperty("name", "chapter_" + (store.list("pictures").size() + 1) + ".jpg");
                picture.addProperty("bytes", java.util.Base64.getEncoder().encodeToString(bytes));
                store.list("pictures").add(picture);
                JsonObject image = new JsonObject();
                image.addProperty("url", server.getAddress() + "/pictures/" + picture.get("name").getAsString());
                answer.add(image);
            }
            return answer;
        });
        // WriteApi.saveChapterDraft: a new draft, or the draft of that cid rewritten; answers its cid
        server.on(StubServer.JAVA, "draft/save", request -> {
            JsonObject user = request.requireUser();
            JsonObject chapter = request.param("cid", null) == null ? null : owned(store, "chapters", "cid", request.param("cid"), user);
            if (chapter == null) {
                chapter = new JsonObject();
                chapter.addProperty("cid", String.valueOf(store.nextId("chapters", "cid", 1)));
                chapter.add("uid", user.get("uid"));
                chapter.addProperty("status", 0);
                store.list("chapters").add(chapter);
            }
            if (request.param("bid", null) != null) {
                chapter.addProperty("bid", owned(store, "books", "bid", request.param("bid"), user).get("bid").getAsString());
            }
            chapter.addProperty("name", request.param("name", ""));
            chapter.addProperty("content", request.param("text", ""));
            chapter.addProperty("author_say", request.param("author_say", ""));
            chapter.addProperty("author_say_position", request.param("author_say_position", ""));
            chapter.addProperty("is_indent", request.intParam("is_indent", 2));
            chapter.addProperty("update_time", System.currentTimeMillis() / 1000);
            JsonObject answer = new JsonObject();
            answer.add("cid", chapter.get("cid"));
            return answer;
        });
        // ChapterDraftActivity: the draft groups (all, each book's, the drafts of no book) and one group's drafts
        server.on(StubServer.JAVA, "draft/condition", request -> {
            JsonObject answer = new JsonObject();
            answer.add("list", draftGroups(store, request.requireUser(), "0", false));
            return answer;
        });
        server.on(StubServer.JAVA, "draft/list", request -> {
            JsonObject answer = new JsonObject();
            answer.add("list", draftGroups(store, request.requireUser(), request.param("bid", "0"), true));
            return answer;
        });
        server.on(StubServer.JAVA, "draft/info", request ->
                draft(owned(store, "chapters", "cid", request.need("cid"), request.requireUser())));
        server.on(StubServer.JAVA, "draft/delete", request -> {
            store.list("chapters").remove(owned(store, "chapters", "cid", request.need("cid"), request.requireUser()));
            return null;
        });
        // ChapterSaveSuccess.getSerialCount: how many serial books I have
        server.on(StubServer.JAVA, "book/serial/num", request -> {
            int count = 0;
            for (JsonObject book : mine(store, "books", request.requireUser())) {
                count += number(book, "book_type") != 2 ? 1 : 0;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("serial_count", count);
            return answer;
        });
        // BookManageActivity / ChooseSerialBookActivity -> bean.Book: my serial books, my single stories
        server.on(StubServer.JAVA, "onlineWorks/my/serial", request -> myBooks(store, request.requireUser(), false));
        server.on(StubServer.JAVA, "onlineWorks/my/single", request -> myBooks(store, request.requireUser(), true));
        // CpTagChoseActivity.requestData -> SearchTag: the data file's "common_tags" of that book type (11 original,
        // 21 fan work), each one {type, and one of cp, role, hint, origin, tag: {id, name}}
        // (TagChoseActivity of the write module reads the same list as CommonTag {id, name}: a plain tag's entry
        // carries its id and name at the top too)
        server.on(StubServer.PHP_V4, "find/common-tags", request -> {
            JsonArray answer = new JsonArray();
            for (JsonElement e : store.list("common_tags")) {
                if (text(e.getAsJsonObject(), "type").equals(request.param("type", ""))) {
                    JsonObject entry = e.getAsJsonObject().deepCopy();
                    if (entry.has("tag")) {
                        entry.add("id", entry.getAsJsonObject("tag").get("id"));
                        entry.add("name", entry.getAsJsonObject("tag").get("name"));
                    }
                    answer.add(entry);
                }
            }
            return answer;
        });
        // CpTagChoseActivity.searchTags (typing in the book form's tag picker): query, tagsType (2 original, else a fan
        // work), page -> [SearchTag] whose name holds the query, 20 a page: an original work's plain tags, readers and
        // kinds of story ("aptitude_tags"), a fan work's also its CPs, roles, hints and origins
        server.on(StubServer.JAVA, "tags/getTags", request -> {
            String query = request.param("query", "");
            boolean original = "2".equals(request.param("tagsType"));
            List<JsonObject> entries = searchTags(store);
            for (JsonElement e : store.list("aptitude_tags")) {
                JsonObject entry = new JsonObject();
                entry.add("tag", e);
                entries.add(entry);
            }
            List<JsonObject> found = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (JsonObject entry : entries) {
                for (String kind : new String[]{"cp", "role", "hint", "origin", "tag"}) {
                    JsonObject tag = entry.getAsJsonObject(kind);
                    if (tag != null && (!original || kind.equals("tag")) && !query.isEmpty()
                            && text(tag, "name").contains(query) && !seen.contains(kind + text(tag, "id"))) {
                        seen.add(kind + text(tag, "id"));
                        found.add(entry);
                    }
                }
            }
            return HomeEndpoints.page(found, request.intParam("page", 1), 20);
        });
        // TagChoseActivity (the write module's plain tags): a fan work's common tags are the "common_tags" of type 21
        // that hold a plain tag -> [CommonTag {id, name}]; the searches (get_tag_list for an original work,
        // get_fanfiction_tag for a fan work): keyword -> [TagListBean.Tag] whose name holds it
        server.on(StubServer.PHP, "api3/label_v2/common_fan_tags", request -> {
            JsonArray answer = new JsonArray();
            for (JsonElement e : store.list("common_tags")) {
                if (text(e.getAsJsonObject(), "type").equals("21") && e.getAsJsonObject().has("tag")) {
                    answer.add(e.getAsJsonObject().get("tag"));
                }
            }
            return answer;
        });
        StubServer.Handler plainTags = request -> {
            String keyword = request.need("keyword");
            JsonArray answer = new JsonArray();
            for (JsonObject entry : searchTags(store)) {
                if (entry.has("tag") && text(entry.getAsJsonObject("tag"), "name").contains(keyword)) {
                    answer.add(entry.get("tag"));
                }
            }
            return answer;
        };
        server.on(StubServer.PHP, "api3/label_v2/get_tag_list", plainTags);
        server.on(StubServer.PHP, "api3/label_v2/get_fanfiction_tag", plainTags);
        // SexChoseActivity (type 1: the readers a book is for) and StoryTypeChoseActivity (type 2: its kind of story)
        // -> data.model.Tag: the data file's "aptitude_tags" {id, name, type, description} of that type
        server.on(StubServer.PHP, "api3/label_v2/get_aptitude_list", request -> {
            JsonArray answer = new JsonArray();
            for (JsonElement e : store.list("aptitude_tags")) {
                if (text(e.getAsJsonObject(), "type").equals(request.need("type"))) {
                    answer.add(e);
                }
            }
            return answer;
        });
        // (the searches' keyword comes encoded by the app itself, PhpRequestPeremUtils.searchOrigin/searchRoleTags)
        // A new tag proposed from the tag picker (BookOriginSubmitActivity, BookOriginFillActivity, BookRoleFillActivity):
        // origins and roles are "tags" records as SearchEndpoints keeps them ({sub_type "origin", oid, name, ...},
        // {sub_type "role", roid, oid, name, sex, ...}); the search lists the origins whose name holds the keyword
        server.on(StubServer.JAVA, "tags/origins/like", request -> {
            String keyword = keyword(request);
            JsonArray answer = new JsonArray();
            for (JsonElement e : store.list("tags")) {
                JsonObject tag = e.getAsJsonObject();
                if ("origin".equals(text(tag, "sub_type")) && text(tag, "name").contains(keyword)) {
                    answer.add(tag);
                }
            }
            return answer;
        });
        server.on(StubServer.JAVA, "tags/origin", request -> {
            JsonObject origin = newTag(store, request, "origin", "oid");
            origin.addProperty("description", request.param("des", ""));
            JsonObject answer = new JsonObject();
            answer.add("id", origin.get("oid"));
            answer.add("name", origin.get("name"));
            return answer;
        });
        server.on(StubServer.JAVA, "tags/role", request -> {
            JsonObject origin = store.find("tags", "oid", request.need("oid"));
            if (origin == null || !"origin".equals(text(origin, "sub_type"))) {
                throw new StubServer.Failure(-20, "该标签不存在");
            }
            JsonObject role = newTag(store, request, "role", "roid");
            role.add("oid", origin.get("oid"));
            role.addProperty("sex", request.param("sex", ""));
            JsonObject answer = new JsonObject();
            answer.add("id", role.get("roid"));
            answer.add("name", role.get("name"));
            answer.add("sex", role.get("sex"));
            answer.add("oid", origin.get("oid"));
            answer.add("oName", origin.get("name"));
            return answer;
        });
        // CPSemeRoleSubmitActivity / CpUkeRoleSubmitActivity -> SearchTag.RoleBean: the roles whose name holds the
        // keyword, with their origin
        server.on(StubServer.JAVA, "tags/roles/like", request -> {
            String keyword = keyword(request);
            JsonArray answer = new JsonArray();
            for (JsonElement e : store.list("tags")) {
                JsonObject tag = e.getAsJsonObject();
                if ("role".equals(text(tag, "sub_type")) && text(tag, "name").contains(keyword)) {
                    answer.add(roleAnswer(store, tag));
                }
            }
            return answer;
        });
        // CpTagCompleteActivity -> SearchTag.CpBean: a CP of the top and/or bottom role (each sent as the JSON of
        // {id, name, sex, origin: {id}}), named "cpname"; kept as a "tags" record {sub_type "cp", cpid, crossover, ...}
        server.on(StubServer.JAVA, "tags/cp", request -> {
            JsonObject user = request.requireUser();
            JsonObject cp = new JsonObject();
            cp.addProperty("sub_type", "cp");
            cp.addProperty("cpid", String.valueOf(nextTagId(store, "cpid")));
            cp.add("uid", user.get("uid"));
            cp.addProperty("name", request.need("cpname"));
            cp.addProperty("alias", request.param("alias", ""));
            for (String side : new String[]{"top", "bot"}) {
                if (request.param(side, null) != null) {
                    JsonObject role = store.find("tags", "roid",
                            new JsonParser().parse(request.param(side)).getAsJsonObject().get("id").getAsString());
                    if (role == null) {
                        throw new StubServer.Failure(-20, "该标签不存在");
                    }
                    cp.add(side, roleAnswer(store, role));
                    cp.add("oid", role.get("oid"));
                }
            }
            // a CP of roles from two origins crosses over
            boolean crossover = cp.has("top") && cp.has("bot")
                    && !text(cp.getAsJsonObject("top"), "oid").equals(text(cp.getAsJsonObject("bot"), "oid"));
            cp.addProperty("crossover", crossover ? "1" : "0");
            store.list("tags").add(cp);
            JsonObject answer = cp.deepCopy();
            answer.add("id", cp.get("cpid"));
            return answer;
        });
        // BookCreateSerialActivity.createBookSerial: a new serial book; answers its bid
        server.on(StubServer.JAVA, "book/save", request -> {
            JsonObject user = request.requireUser();
            String name = request.need("name");
            JsonObject book = newBook(store, user, 1);
            book.addProperty("name", name);
            setBook(book, request);
            JsonObject answer = new JsonObject();
            answer.add("bid", book.get("bid"));
            return answer;
        });
        // BookCreateStoryActivity: a saved chapter becomes a single story (bid given: that story's settings change)
        server.on(StubServer.JAVA, "book/single", request -> {
            JsonObject user = request.requireUser();
            JsonObject book;
            if (request.param("bid", null) != null) {
                book = owned(store, "books", "bid", request.param("bid"), user);
            } else {
                JsonObject chapter = owned(store, "chapters", "cid", request.need("cid"), user);
                book = newBook(store, user, 2);
                book.addProperty("name", text(chapter, "name"));
                book.add("cid", chapter.get("cid"));
                chapter.add("bid", book.get("bid"));
                release(store, chapter, 1, 0);
            }
            setBook(book, request);
            JsonObject answer = new JsonObject();
            answer.add("bid", book.get("bid"));
            answer.addProperty("audit", 0);
            return answer;
        });
        // BookCreateSerialActivity / BookCreateStoryActivity / BookPublishSuccessActivity -> bean.Book
        server.on(StubServer.JAVA, "book/info", request -> {
            JsonObject book = store.find("books", "bid", request.need("bid"));
            if (book == null) {
                throw new StubServer.Failure(-29, "作品已删除");
            }
            return bookAnswer(store, book);
        });
        // BookCreateSerialActivity.updateBookSerial: only the changed fields come
        server.on(StubServer.JAVA, "book/update", request -> {
            JsonObject book = owned(store, "books", "bid", request.need("bid"), request.requireUser());
            if (request.param("name", null) != null) {
                book.addProperty("name", request.param("name"));
            }
            setBook(book, request);
            return null;
        });
        // WriteApi.publishChapter: type 0 releases the chapter now, type 1 after "day" days at "hour" o'clock;
        // under 200 words answers -801
        server.on(StubServer.JAVA, "book/serial", request -> {
            JsonObject user = request.requireUser();
            JsonObject book = owned(store, "books", "bid", request.need("bid"), user);
            JsonObject chapter = owned(store, "chapters", "cid", request.need("cid"), user);
            if (words(chapter) < 200) {
                throw new StubServer.Failure(-801, "章节字数不足200字");
            }
            chapter.add("bid", book.get("bid"));
            release(store, chapter, request.intParam("type", 0) == 1 ? 2 : 1, releaseTime(request));
            JsonObject answer = new JsonObject();
            answer.addProperty("audit", 0);
            return answer;
        });
        // SelectPickerActivity.updateChapterDate: a waiting chapter's new release time
        server.on(StubServer.JAVA, "book/chapter/release", request -> {
            JsonObject chapter = owned(store, "chapters", "cid", request.need("cid"), request.requireUser());
            chapter.addProperty("release_time", releaseTime(request));
            return null;
        });
        // ChapterIndexActivity / ChapterManagerActivity -> Chapter: a book's released and waiting chapters in order
        // ("bg" 1: released, which the manager lists)
        server.on(StubServer.JAVA, "onlineWorks/my/serial/chapter", request -> {
            JsonObject book = owned(store, "books", "bid", request.need("bid"), request.requireUser());
            JsonArray answer = new JsonArray();
            for (JsonObject chapter : chaptersOf(store, text(book, "bid"), true)) {
                JsonObject item = chapter.deepCopy();
                item.addProperty("audit", 0);
                item.addProperty("bg", number(chapter, "status") == 1 ? 1 : 0);
                answer.add(item);
            }
            return answer;
        });
        server.on(StubServer.JAVA, "onlineWorks/my/serial/chapter/delete", request -> {
            JsonObject chapter = owned(store, "chapters", "cid", request.need("cid"), request.requireUser());
            store.list("chapters").remove(chapter);
            renumber(store, text(chapter, "bid"));
            return null;
        });
        // ChapterManagerActivity.requestSort: "data" is the cids in their new order, as "[12, 15]"
        server.on(StubServer.JAVA, "onlineWorks/my/serial/chapter/sort", request -> {
            JsonObject user = request.requireUser();
            String bid = text(owned(store, "books", "bid", request.need("bid"), user), "bid");
            int sort = 0;
            for (String cid : request.need("data").replaceAll("[\\[\\] ]", "").split(",")) {
                JsonObject chapter = owned(store, "chapters", "cid", cid, user);
                if (bid.equals(text(chapter, "bid"))) {
                    chapter.addProperty("sort", String.valueOf(++sort));
                }
            }
            return null;
        });
        // Rewards on my book (OpenRewardModel, BookManageActivity.requestCloseReward): opening gives the book a reward
        // id "rbid" and the author's words "reward_info", which can be reworded; closing takes the id away
        server.on(StubServer.PAY, "book/register_book", request -> {
            JsonObject book = owned(store, "books", "bid", request.need("bid"), request.requireUser());
            book.addProperty("rbid", store.nextId("books", "rbid", 1));
            book.addProperty("reward_info", request.param("reward_info", ""));
            JsonObject answer = new JsonObject();
            answer.add("rbid", book.get("rbid"));
            return answer;
        });
        server.on(StubServer.PHP, "writer/book/update_reward_info", request -> {
            owned(store, "books", "bid", request.need("bid"), request.requireUser())
                    .addProperty("reward_info", request.param("reward_info", ""));
            return null;
        });
        server.on(StubServer.PAY, "book/unregister_book", request -> {
            owned(store, "books", "bid", request.need("bid"), request.requireUser()).remove("rbid");
            return null;
        });
        // BookManageActivity / ChapterIndexActivity.getChapterContent -> ChapterDraft of a released chapter
        server.on(StubServer.JAVA, "book/chapter/content", request ->
                draft(owned(store, "chapters", "cid", request.need("cid"), request.requireUser())));
        // WriteApi.updateChapter: a released chapter's changed fields
        server.on(StubServer.JAVA, "book/chapter/update", request -> {
            JsonObject chapter = owned(store, "chapters", "cid", request.need("cid"), request.requireUser());
            String[][] fields = {{"name", "name"}, {"text", "content"}, {"author_say", "author_say"},
                    {"author_say_position", "author_say_position"}, {"is_indent", "is_indent"}};
            for (String[] field : fields) {
                if (request.param(field[0]) != null) {
                    chapter.addProperty(field[1], request.param(field[0]));
                }
            }
            chapter.addProperty("update_time", System.currentTimeMillis() / 1000);
            JsonObject answer = new JsonObject();
            answer.addProperty("audit", 0);
            return answer;
        });
    }

    /** A write-module book's fields as OldWriteApi.getBookParameter sends them (tag and CP ids joined by '*'). */
    private static void setWriterBook(JsonObject book, Request request) throws StubServer.Failure {
        book.addProperty("name", request.need("title"));
        book.addProperty("description", request.param("description", ""));
        book.addProperty("type", request.intParam("type", 0));
        book.addProperty("level", request.intParam("first", 0));
        book.addProperty("status", request.intParam("end", 0));
        book.addProperty("allow_repost", request.intParam("allow_repost", 0));
        book.addProperty("all_member", request.intParam("all_member", 0));
        book.addProperty("crossover", request.intParam("crossover", 0));
        book.addProperty("tran_type", request.intParam("tran_type", 0));
        // the tags as sent: "aptitude" and "storyType" ids, the other tag ids ("tags", kept as "tag_ids" beside
        // the tag records that other books hold) and the CP, role and hint ids ("cps"), joined by '*'
        book.addProperty("aptitude", request.param("aptitude", ""));
        book.addProperty("storyType", request.param("storyType", ""));
        book.addProperty("tag_ids", request.param("tags", ""));
        book.addProperty("cps", request.param("cps", ""));
        book.addProperty("update_time", System.currentTimeMillis() / 1000);
    }

    private static List<JsonObject> mine(Store store, String name, JsonObject user) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement e : store.list(name)) {
            if (text(e.getAsJsonObject(), "uid").equals(text(user, "uid"))) {
                records.add(e.getAsJsonObject());
            }
        }
        return records;
    }

    /** The record of name whose field is value, if the user made it; else -29 (deleted) or -30 (not yours). */
    private static JsonObject owned(Store store, String name, String field, String value, JsonObject user)
            throws StubServer.Failure {
        JsonObject record = store.find(name, field, value);
        if (record == null) {
            throw new StubServer.Failure(-29, "作品已删除");
        }
        if (!text(record, "uid").equals(text(user, "uid"))) {
            throw new StubServer.Failure(-30, "没有权限");
        }
        return record;
    }

    /** The search keyword that the app encoded as UTF-8 before the request encoded it again. */
    private static String keyword(Request request) throws StubServer.Failure {
        try {
            return java.net.URLDecoder.decode(request.need("keyword"), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One more than the highest numeric id under idField among the tags (ids of other forms are passed over). */
    private static int nextTagId(Store store, String idField) {
        int id = 1;
        for (JsonElement e : store.list("tags")) {
            String taken = text(e.getAsJsonObject(), idField);
            id = taken.matches("\\d+") ? Math.max(id, Integer.parseInt(taken) + 1) : id;
        }
        return id;
    }

    /**
     * The tags that the book forms' pickers offer, as SearchTag reads them ({cp, role, hint, origin or tag: {id, name,
     * ...}}): the "common_tags" entries, then the "tags" records under their kind with their id as "id" (a CP with
     * its roles, each with its origin). A plain tag that the first-login guide offers as a pairing ("guide" 1) or a
     * kind of story (2) is of that type, as the readers and the kinds of story are.
     */
    static List<JsonObject> searchTags(Store store) {
        List<JsonObject> entries = new ArrayList<>();
        for (JsonElement e : store.list("common_tags")) {
            entries.add(e.getAsJsonObject());
        }
        for (JsonElement e : store.list("tags")) {
            JsonObject tag = e.getAsJsonObject();
            String kind = text(tag, "sub_type");
            JsonObject item = tag.deepCopy();
            if (kind.equals("role")) {
                item = roleAnswer(store, tag);
            } else if (kind.equals("cp")) {
                item.add("id", tag.get("cpid"));
                item.addProperty("crossover", text(tag, "crossover").isEmpty() ? "0" : text(tag, "crossover"));
                for (String side : new String[]{"top", "bot"}) {
                    if (!tag.has(side) && tag.has(side + "_role")) {
                        JsonObject role = store.find("tags", "roid", text(tag.getAsJsonObject(side + "_role"), "roid"));
                        if (role == null) {
                            role = tag.getAsJsonObject(side + "_role").deepCopy();
                            role.add("oid", tag.get("oid"));
                        }
                        item.add(side, roleAnswer(store, role));
                    }
                }
            } else if (kind.equals("origin")) {
                item.add("id", tag.get("oid"));
            } else if (kind.equals("hint")) {
                item.add("id", tag.get("hid"));
                item.addProperty("origin_name", text(roleAnswer(store, tag), "origin_name"));
            } else if (kind.equals("tag")) {
                item.add("id", tag.get("tid"));
                item.addProperty("type", number(tag, "guide"));
            } else {
                continue;
            }
            JsonObject entry = new JsonObject();
            entry.add(kind, item);
            entries.add(entry);
        }
        return entries;
    }

    /**
     * The book as the write module's book lists read it (OldBookDao.parseNewBook): with its released "chapter_cnt",
     * and the CPs, roles and hints whose ids it holds ("cps", and a hub book's "tags") as "cp" {cpid, name, top_roid,
     * bot_roid}, "roles" {roid, name, sex} and "hint" {hid, name}, with the "origin" {oid, name} of the first.
     */
    static JsonObject withTags(Store store, JsonObject book) {
        JsonObject answer = withChapters(store, book);
        List<String> ids = new ArrayList<>(java.util.Arrays.asList(text(book, "cps").split("\\*")));
        if (book.has("tags") && book.get("tags").isJsonArray()) {
            for (JsonElement tag : book.getAsJsonArray("tags")) {
                ids.add(text(tag.getAsJsonObject(), "id"));
            }
        }
        ids.removeIf(String::isEmpty);
        String[][] kinds = {{"cp", "cp", "cpid"}, {"role", "roles", "roid"}, {"hint", "hint", "hid"}};
        for (JsonObject entry : searchTags(store)) {
            for (String[] kind : kinds) {
                JsonObject tag = entry.getAsJsonObject(kind[0]);
                if (tag == null || !ids.contains(text(tag, "id"))) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.add(kind[2], tag.get("id"));
                item.add("name", tag.get("name"));
                if (tag.has("sex")) {
                    item.add("sex", tag.get("sex"));
                }
                JsonObject origin = tag.getAsJsonObject("origin");
                for (String side : new String[]{"top", "bot"}) {
                    if (tag.has(side)) {
                        item.add(side + "_roid", tag.getAsJsonObject(side).get("id"));
                        origin = origin != null ? origin : tag.getAsJsonObject(side).getAsJsonObject("origin");
                    }
                }
                if (!answer.has(kind[1]) || !answer.get(kind[1]).isJsonArray()) {
                    answer.add(kind[1], new JsonArray());
                }
                answer.getAsJsonArray(kind[1]).add(item);
                if (origin != null && !answer.has("origin")) {
                    JsonObject bookOrigin = new JsonObject();
                    bookOrigin.add("oid", origin.get("id"));
                    bookOrigin.add("name", origin.get("name"));
                    answer.add("origin", bookOrigin);
                }
            }
        }
        return answer;
    }

    /** A role tag as SearchTag.RoleBean reads it: id, name, sex, its origin's oid and name. */
    private static JsonObject roleAnswer(Store store, JsonObject role) {
        JsonObject answer = role.deepCopy();
        answer.add("id", role.get("roid"));
        JsonObject originAnswer = new JsonObject();
        originAnswer.addProperty("id", text(role, "oid"));
        originAnswer.addProperty("name", "");
        for (JsonElement e : store.list("tags")) {
            JsonObject tag = e.getAsJsonObject();
            if ("origin".equals(text(tag, "sub_type")) && text(tag, "oid").equals(text(role, "oid"))) {
                originAnswer.add("name", tag.get("name"));
            }
        }
        answer.addProperty("origin_name", text(originAnswer, "name"));
        answer.add("origin", originAnswer);
        return answer;
    }

    /** A tag of that kind, with its id under idField, named, aliased and pictured as the request sends. */
    private static JsonObject newTag(Store store, Request request, String kind, String idField) throws StubServer.Failure {
        JsonObject tag = new JsonObject();
        tag.addProperty("sub_type", kind);
        tag.addProperty(idField, String.valueOf(nextTagId(store, idField)));
        tag.add("uid", request.requireUser().get("uid"));
        tag.addProperty("name", request.need("name"));
        tag.addProperty("alias", request.param("alias", ""));
        tag.addProperty("cover", request.param("cover", ""));
        store.list("tags").add(tag);
        return tag;
    }

    private static JsonObject newBook(Store store, JsonObject user, int bookType) {
        JsonObject book = new JsonObject();
        book.addProperty("bid", String.valueOf(store.nextId("books", "bid", 1)));
        book.add("uid", user.get("uid"));
        book.addProperty("book_type", bookType);
        book.addProperty("level", "0");
        book.addProperty("audit", 0);
        book.addProperty("status", 0);
        book.addProperty("create_time", System.currentTimeMillis() / 1000);
        JsonObject author = new JsonObject();
        author.add("uid", user.get("uid"));
        author.add("name", user.get("nickname"));
        book.add("author", author);
        store.list("books").add(book);
        return book;
    }

    /** The book settings that came with the request: type, tags (JSON), description, covers, repost, finished. */
    private static void setBook(JsonObject book, Request request) {
        for (String field : new String[]{"type", "description", "default_cover", "allow_repost", "status"}) {
            if (request.param(field) != null) {
                book.addProperty(field, request.param(field));
            }
        }
        if (request.param("tags") != null) {
            book.add("tags", new JsonParser().parse(request.param("tags")));
        }
        if (request.param("cover", null) != null) {
            book.addProperty("cover", "data:image/" + request.param("coverType", ".png").substring(1) + ";base64,"
                    + request.param("cover"));
        }
    }

    private static JsonArray myBooks(Store store, JsonObject user, boolean single) {
        JsonArray answer = new JsonArray();
        List<JsonObject> books = mine(store, "books", user);
        for (int i = books.size() - 1; i >= 0; i--) {
            if ((number(books.get(i), "book_type") == 2) == single) {
                answer.add(bookAnswer(store, books.get(i)));
            }
        }
        return answer;
    }

    /** The book as bean.Book reads it: released chapter "count", their words "size", last release "time". */
    private static JsonObject bookAnswer(Store store, JsonObject book) {
        JsonObject answer = book.deepCopy();
        int count = 0;
        int size = 0;
        long time = 0;
        for (JsonObject chapter : chaptersOf(store, text(book, "bid"), true)) {
            if (number(chapter, "status") == 1) {
                count++;
                size += words(chapter);
                time = Math.max(time, Long.parseLong("0" + text(chapter, "release_time")));
            }
        }
        answer.addProperty("count", count);
        answer.addProperty("size", size);
        answer.addProperty("time", time);
        if (!answer.has("tags")) {
            answer.add("tags", new JsonArray());
        }
        return answer;
    }

    /** A book's chapters; released ones (and waiting ones) only, in their order, when released is true. */
    private static List<JsonObject> chaptersOf(Store store, String bid, boolean released) {
        List<JsonObject> chapters = new ArrayList<>();
        for (JsonElement e : store.list("chapters")) {
            JsonObject chapter = e.getAsJsonObject();
            if (bid.equals(text(chapter, "bid")) && (!released || number(chapter, "status") != 0)) {
                chapters.add(chapter);
            }
        }
        if (released) {
            chapters.sort((a, b) -> number(a, "sort") - number(b, "sort"));
        }
        return chapters;
    }

    /** Puts the chapter last in its book, released (status 1) or waiting (2) for the given time (0: now). */
    private static void release(Store store, JsonObject chapter, int status, long time) {
        chapter.addProperty("status", status);
        chapter.addProperty("sort", String.valueOf(chaptersOf(store, text(chapter, "bid"), true).size() + 1));
        chapter.addProperty("release_time", time == 0 ? System.currentTimeMillis() / 1000 : time);
        renumber(store, text(chapter, "bid"));
    }

    private static void renumber(Store store, String bid) {
        int sort = 0;
        for (JsonObject chapter : chaptersOf(store, bid, true)) {
            chapter.addProperty("sort", String.valueOf(++sort));
        }
    }

    /** "day" days from today at "hour" o'clock, in seconds; 0 (now) without them. */
    private static long releaseTime(Request request) {
        if (request.intParam("type", 1) == 0) {
            return 0;
        }
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.add(java.util.Calendar.DAY_OF_MONTH, request.intParam("day", 0));
        at.set(java.util.Calendar.HOUR_OF_DAY, request.intParam("hour", 0));
        at.set(java.util.Calendar.MINUTE, 0);
        at.set(java.util.Calendar.SECOND, 0);
        return at.getTimeInMillis() / 1000;
    }

    /** A chapter as ChapterDraft reads it ("title", "size", "bid" -1 without a book). */
    private static JsonObject draft(JsonObject chapter) {
        JsonObject answer = chapter.deepCopy();
        answer.addProperty("content", marked(text(chapter, "content")));
        answer.add("title", chapter.get("name"));
        answer.addProperty("size", String.valueOf(words(chapter)));
        answer.addProperty("bid", chapter.has("bid") ? text(chapter, "bid") : "-1");
        answer.addProperty("update_time", text(chapter, "update_time").isEmpty() ? "0" : text(chapter, "update_time"));
        return answer;
    }

    /**
     * My drafts grouped by book (ChapterDraftList: bid, name, count, data); "0" first holds them all, "-1" those
     * of no book. With drafts false the groups come without their drafts (ChapterDraftSort).
     */
    private static JsonArray draftGroups(Store store, JsonObject user, String only, boolean drafts) {
        JsonArray groups = new JsonArray();
        groups.add(group("0", "全部草稿"));
        for (JsonObject book : mine(store, "books", user)) {
            groups.add(group(text(book, "bid"), text(book, "name")));
        }
        groups.add(group("-1", "未选作品"));
        for (JsonObject chapter : mine(store, "chapters", user)) {
            if (number(chapter, "status") != 0) {
                continue;
            }
            JsonObject item = draft(chapter);
            for (JsonElement e : groups) {
                JsonObject group = e.getAsJsonObject();
                if (text(group, "bid").equals("0") || text(group, "bid").equals(text(item, "bid"))) {
                    group.getAsJsonArray("data").add(item);
                    group.addProperty("count", String.valueOf(group.getAsJsonArray("data").size()));
                }
            }
        }
        JsonArray answer = new JsonArray();
        for (JsonElement e : groups) {
            JsonObject group = e.getAsJsonObject();
            boolean wanted = only.equals("0") ? !text(group, "bid").equals("0") : only.equals(text(group, "bid"));
            if (drafts ? wanted && group.getAsJsonArray("data").size() > 0 : !text(group, "count").equals("0")) {
                if (!drafts) {
                    group.remove("data");
                }
                answer.add(group);
            }
        }
        return answer;
    }

    private static JsonObject group(String bid, String name) {
        JsonObject group = new JsonObject();
        group.addProperty("bid", bid);
        group.addProperty("name", name);
        group.addProperty("count", "0");
        group.add("data", new JsonArray());
        return group;
    }

    /** The chapter's words: its text without markup and blanks. */
    static int words(JsonObject chapter) {
        return text(chapter, "content").replaceAll("<[^>]*>|\\s", "").length();
    }

    /** A chapter's text as the write module reads and writes it: plain, a line a paragraph (the hub's marks taken off). */
    private static String plain(String content) {
        return content.contains("<p") ? content.replaceAll("</p>\\s*<p[^>]*>", "\n").replaceAll("<[^>]*>", "") : content;
    }

    /** A chapter's text as the hub reads and writes it: <p sort="n"> paragraphs (a plain text's lines marked). */
    private static String marked(String content) {
        if (content.isEmpty() || content.contains("<p")) {
            return content;
        }
        StringBuilder marked = new StringBuilder();
        String[] lines = content.split("\n");
        for (int i = 0; i < lines.length; i++) {
            marked.append("<p sort=\"").append(i + 1).append("\">").append(lines[i]).append("</p>");
        }
        return marked.toString();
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
}
