/*
 * Stands in for the backend endpoints of settings, shields, help, search, tags and subscriptions.
 * Searches look through the stored "books" (by name; with shield "1" less the user's shielded ones) and "users" (by
 * nickname) and keep each keyword in "searches", whose most frequent keywords are the hot words; feedback and
 * reports go to "feedback" as {uid, type, content}.
 * Tags are the records of "tags", named as MySub's fields: {sub_type ("cp", "role", "origin", "hint", "tag"), the
 * id field of that kind (cpid, roid, oid, hid, tid), name, ...}. A user's subscription to a tag is a copy of it in
 * "subscriptions" with "uid", "sbid" and, for a role, the pairing types in "sub_detail". A shield is a record of
 * "shields": {shid, owner (the uid who set it), kind ("cp", "role", "origin", "hint", "tag", "user", "book"), the
 * kind's id field with the shielded id, and for a role the pairing in "sub_detail"}. A book is on a tag's page when
 * its "tags" (Book.tags) hold an entry whose "id" is the tag's id.
 */
package com.zalmelin.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.zalmelin.stub.server.Store.number;
import static com.zalmelin.stub.server.Store.text;

class SearchEndpoints {

    static void register(StubServer server) {
        final Store store = server.getStore();
        // MemberApi.logout (SettingActivity): the token stops naming the user.
        server.on(StubServer.PHP, "user/logout", request -> {
            request.requireUser().remove("token");
            return null;
        });
        // ReportApi.feedback and commitCustom: type ("feedback", "origin", "shield") and content
        server.on(StubServer.PHP, "message/feedback", request -> {
            JsonObject user = request.user();
            JsonObject feedback = new JsonObject();
            feedback.add("uid", user == null ? null : user.get("uid"));
            feedback.addProperty("type", request.need("type"));
            feedback.addProperty("content", request.need("content"));
            store.list("feedback").add(feedback);
            return null;
        });
        // SearchApi.requestSearchBook / requestSearchAuthor: keyword, page, size -> {books: [OldBook], users: [Author]}, each
        // book with its writer as an author
        server.on(StubServer.PHP, "list/search", request -> {
            String keyword = request.need("keyword");
            if (request.intParam("page", 1) == 1) {
                store.list("searches").add(keyword);
            }
            JsonObject answer = new JsonObject();
            JsonArray books = new JsonArray();
            for (JsonElement book : page(books(store, request, keyword), request)) {
                books.add(withAuthor(store, book.getAsJsonObject()));
            }
            answer.add("books", books);
            JsonArray users = new JsonArray();
            for (JsonElement user : page(matching(store.list("users"), "nickname", keyword), request)) {
                users.add(author(user.getAsJsonObject()));
            }
            answer.add("users", users);
            return answer;
        });
        // MySubscriptionApi.requestForSubscriptionBoxList (AttentionTagsActivity, SubscriptionBoxActivity): the
        // user's subscriptions in their order -> [MySub]
        server.on(StubServer.PHP, "subscribe/list",
                request -> page(subscriptions(store, request.requireUser()), request));
        // MySubscriptionApi.requestSubscribe / requestSubscribeRole: cpid, roid (+ type: the pairings), hid,
        // tid, or oid + type ("origin", "all", "crossover")
        server.on(StubServer.JAVA, "subscribe/tag", request -> {
            JsonObject user = request.requireUser();
            JsonObject tag = null;
            for (String id : ID_FIELDS) {
                if (request.param(id) != null) {
                    tag = store.find("tags", id, request.param(id));
                    break;
                }
            }
            if (tag == null) {
                throw new StubServer.Failure(-1, "该标签不存在");
            }
            JsonObject sub = tag.deepCopy();
            if (request.param("oid") != null) {
                sub.addProperty("sub_type", originKind(request));
            }
            if ("role".equals(sub.get("sub_type").getAsString())) {
                sub.add("sub_detail", new com.google.gson.JsonParser().parse(request.param("type", "[\"A\"]")));
            }
            unsubscribe(store, user, request);
            sub.add("uid", user.get("uid"));
            sub.addProperty("sbid", String.valueOf(store.nextId("subscriptions", "sbid", 1)));
            store.list("subscriptions").add(sub);
            return null;
        });
        // MySubscriptionApi.requestDeleteSubscription*: sbid, roid, cpid, hid, or oid + type
        server.on(StubServer.JAVA, "subscribe/tag/cancel", request -> {
            if (!unsubscribe(store, request.requireUser(), request)) {
                throw new StubServer.Failure(-1, "未订阅");
            }
            return null;
        });
        // MySubscriptionApi.requestForSortTags: sbids, a JSON array of the user's subscriptions in their new order
        server.on(StubServer.PHP, "subscribe/order", request -> {
            JsonArray mine = subscriptions(store, request.requireUser());
            for (JsonElement sbid : new com.google.gson.JsonParser().parse(request.need("sbids")).getAsJsonArray()) {
                JsonObject sub = store.find("subscriptions", "sbid", sbid.getAsString());
                if (sub != null && mine.contains(sub)) {
                    store.list("subscriptions").remove(sub);
                    store.list("subscriptions").add(sub);
                }
            }
            return null;
        });
        // MySubscriptionApi.requestForSubscripeTags (SubscriptionBoxActivity), one batch whatever the count -> the
        // user's unsubscribed tags as {fid, name, type}, type "1" for a related tag (cp, role, hint, origin), else "2"
        server.on(StubServer.PHP, "subscribe/tag/recommend", request -> {
            JsonObject user = request.requireUser();
            JsonArray suggested = new JsonArray();
            for (JsonElement e : store.list("tags")) {
                JsonObject tag = e.getAsJsonObject();
                String field = idField(text(tag, "sub_type"));
                String fid = text(tag, field);
                if (followed(store, user, text(tag, "sub_type"), fid).size() == 0) {
                    JsonObject suggestion = new JsonObject();
                    suggestion.addProperty("fid", fid);
                    suggestion.add("name", tag.get("name"));
                    suggestion.addProperty("type", "tid".equals(field) ? "2" : "1");
                    suggested.add(suggestion);
                }
            }
            return suggested;
        });
        // SearchApi.requestSearchTag (TagSearchActivity) and OriginBookApi.requestSearchOrigin: keyword, page ->
        // the tags whose name holds it, by kind: {origin, cp, role, hint, tag}
        server.on(StubServer.PHP, "subscribe/search", request -> {
            JsonArray found = matching(store.list("tags"), "name", request.need("keyword"));
            JsonObject answer = new JsonObject();
            for (String kind : new String[]{"origin", "cp", "role", "hint", "tag"}) {
                answer.add(kind, page(matchingExactly(found, "sub_type", kind), request));
            }
            return answer;
        });
        // ShieldApi.requestCreateShield* and PhpRequestPeremUtils.submitShieldTags / submitSingleTag: one id field
        // (cpid, roid + type, oid, hid, tid, uid, bid)
        server.on(StubServer.JAVA, "shield", request -> {
            JsonObject owner = request.requireUser();
            for (String kind : SHIELD_KINDS) {
                String field = idField(kind);
                String id = request.param(field);
                if (id != null) {
                    if (shield(store, owner, kind, id) != null) {
                        throw new StubServer.Failure(-1, "已经屏蔽了～");
                    }
                    JsonObject shield = new JsonObject();
                    shield.addProperty("shid", String.valueOf(store.nextId("shields", "shid", 1)));
                    shield.add("owner", owner.get("uid"));
                    shield.addProperty("kind", kind);
                    shield.addProperty(field, id);
                    if ("role".equals(kind)) {
                        shield.addProperty("sub_detail", request.param("type", "A"));
                    }
                    store.list("shields").add(shield);
                    return shield;
                }
            }
            throw new StubServer.Failure(-1, "缺少屏蔽对象");
        });
        // ShieldApi.requestDeleteShield: shid
        server.on(StubServer.PHP, "shield/delete", request -> {
            JsonObject shield = store.find("shields", "shid", request.need("shid"));
            if (shield == null || !shield.get("owner").equals(request.requireUser().get("uid"))) {
                throw new StubServer.Failure(-1, "屏蔽不存在");
            }
            store.list("shields").remove(shield);
            return null;
        });
        // ShieldApi.requestShieldTags (BookShieldTagFragment) -> [AllTag] with "shid", a role with its shield's pairing
        // as its sub_detail list
        server.on(StubServer.PHP, "shield/shield_label_list", request -> {
            JsonObject owner = request.requireUser();
            JsonArray tags = new JsonArray();
            for (JsonElement e : matchingExactly(store.list("shields"), "owner", owner.get("uid").getAsString())) {
                JsonObject shield = e.getAsJsonObject();
                String kind = text(shield, "kind");
                JsonObject tag = store.find("tags", idField(kind), text(shield, idField(kind)));
                if (tag != null) {
                    JsonObject allTag = allTag(store, owner, tag);
                    allTag.add("shid", shield.get("shid"));
                    if (shield.has("sub_detail")) {
                        JsonArray subDetail = new JsonArray();
                        subDetail.add(shield.get("sub_detail"));
                        allTag.getAsJsonObject(kind).add("sub_detail", subDetail);
                    }
                    tags.add(allTag);
                }
            }
            return tags;
        });
        // ShieldApi.requestShieldUsers (BookShieldUserFragment) -> [user fields + shid, shield_type]
        server.on(StubServer.PHP_V4, "shield/users", request -> {
            JsonArray users = new JsonArray();
            for (JsonObject shield : shields(store, request.requireUser(), "user")) {
                JsonObject user = store.find("users", "uid", text(shield, "uid"));
                if (user != null) {
                    JsonObject shown = author(user);
                    shown.add("shid", shield.get("shid"));
                    shown.addProperty("shield_type", "user");
                    users.add(shown);
                }
            }
            return users;
        });
        // PhpRequestPeremUtils.getShieldBookList (BookShieldBookFragment) -> [BookItem], the shid in bookInfo
        server.on(StubServer.PHP_V4, "shield/shield-book", request -> {
            JsonArray books = new JsonArray();
            for (JsonObject shield : shields(store, request.requireUser(), "book")) {
                JsonObject book = store.find("books", "bid", text(shield, "bid"));
                if (book != null) {
                    JsonObject shown = book.deepCopy();
                    shown.add("shid", shield.get("shid"));
                    books.add(single("bookInfo", shown));
                }
            }
            return books;
        });
        // PhpRequestPeremUtils.search2ShieldTag (AddShieldActivity): keyword, page -> [AllTag]
        server.on(StubServer.PHP, "shield/get_search", request -> {
            JsonArray tags = new JsonArray();
            for (JsonElement tag : page(matching(store.list("tags"), "name", request.need("keyword")), request)) {
                tags.add(allTag(store, request.user(), tag.getAsJsonObject()));
            }
            return tags;
        });
        // PhpRequestPeremUtils.checkShieldTag: id, type, limit_cnt (the picks so far) -> {shield}: "1" already
        // shielded, "2" past 20 shields, "3" followed, else "0"
        server.on(StubServer.PHP, "shield/check_shield", request -> {
            JsonObject owner = request.requireUser();
            String kind = request.need("type");
            String id = request.need("id");
            String answer = shield(store, owner, kind, id) != null ? "1"
                    : matchingExactly(store.list("shields"), "owner", owner.get("uid").getAsString()).size()
                            + request.intParam("limit_cnt", 0) >= 20 ? "2"
                    : followed(store, owner, kind, id).size() > 0 ? "3" : "0";
            JsonObject check = new JsonObject();
            check.addProperty("shield", answer);
            return check;
        });
        // MySubscriptionApi.requestForSubDetailed (TagHomePageActivity): fid, type -> {detail: the tag as MySub, with
        // subscribe "1" and the sbid when the user follows it, other: the tags of the same origin}; -20 for an unknown tag
        server.on(StubServer.JAVA, "tags/content", request -> {
            String field = idField(request.need("type"));
            JsonObject tag = store.find("tags", field, request.need("fid"));
            if (tag == null) {
                throw new StubServer.Failure(-20, "该标签不存在");
            }
            JsonObject user = request.user();
            JsonObject detail = tag.deepCopy();
            JsonArray followed = user == null ? new JsonArray()
                    : followed(store, user, text(tag, "sub_type"), text(tag, field));
            detail.addProperty("subscribe", followed.size() > 0 ? "1" : "0");
            if (followed.size() > 0) {
                detail.add("sbid", followed.get(0).getAsJsonObject().get("sbid"));
            }
            if (!detail.has("audit")) {
                detail.addProperty("audit", "0");
            }
            JsonArray other = new JsonArray();
            if (!"oid".equals(field) && tag.has("oid")) {
                for (JsonElement e : matchingExactly(store.list("tags"), "oid", text(tag, "oid"))) {
                    if (e != tag) {
                        other.add(e);
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("detail", detail);
            answer.add("other", other);
            return answer;
        });
        // MySubscriptionApi.requestGetBookBySubSort (TagHomePageActivity): fid, type, page, tids (the filter's tag
        // ids joined by "*") -> [BookItem], the books that carry the tag and each filter tag
        server.on(StubServer.JAVA, "tags/book", request -> {
            List<String> ids = new ArrayList<>();
            ids.add(request.need("fid"));
            if (request.param("tids") != null) {
                ids.addAll(java.util.Arrays.asList(request.param("tids").split("\\*")));
            }
            JsonArray books = new JsonArray();
            for (JsonElement e : store.list("books")) {
                JsonElement tags = e.getAsJsonObject().get("tags");
                boolean carries = tags != null && tags.isJsonArray();
                for (String id : ids) {
                    carries = carries && matchingExactly(tags.getAsJsonArray(), "id", id).size() > 0;
                }
                if (carries) {
                    books.add(single("bookInfo", e));
                }
            }
            return page(books, request);
        });
        // OriginBookApi.requestOriginInfo (SelectSubscriptionActivity): oid -> {detail: the origin, cp, role, hint: its
        // tags (those whose "oid" is it)}, each with subscribed 1 when the user follows it
        server.on(StubServer.JAVA, "tags/origin/detail", request -> {
            JsonObject user = request.user();
            JsonObject origin = store.find("tags", "oid", request.need("oid"));
            if (origin == null || !"origin".equals(text(origin, "sub_type"))) {
                throw new StubServer.Failure(-20, "该标签不存在");
            }
            JsonObject answer = new JsonObject();
            answer.add("detail", subscribed(store, user, origin));
            for (String kind : new String[]{"cp", "role", "hint"}) {
                JsonArray tags = new JsonArray();
                for (JsonElement tag : matchingExactly(store.list("tags"), "oid", text(origin, "oid"))) {
                    if (kind.equals(text(tag.getAsJsonObject(), "sub_type"))) {
                        tags.add(subscribed(store, user, tag.getAsJsonObject()));
                    }
                }
                answer.add(kind, tags);
            }
            return answer;
        });
        // ShieldApi.requestSearchRole (MaskSettingFragment): keyword, page -> {role: the role tags whose name holds it}
        server.on(StubServer.PHP, "subscribe/search_role", request -> {
            JsonObject answer = new JsonObject();
            answer.add("role", page(matchingExactly(matching(store.list("tags"), "name", request.need("keyword")),
                    "sub_type", "role"), request));
            return answer;
        });
        // ShieldApi.requestAddShield: top_roid, bot_roid (either may be empty) -> a shield of kind "pair"
        server.on(StubServer.PHP, "subscribe/shield/add", request -> {
            JsonObject shield = new JsonObject();
            shield.addProperty("shid", String.valueOf(store.nextId("shields", "shid", 1)));
            shield.add("owner", request.requireUser().get("uid"));
            shield.addProperty("kind", "pair");
            shield.addProperty("top_roid", request.param("top_roid", ""));
            shield.addProperty("bot_roid", request.param("bot_roid", ""));
            store.list("shields").add(shield);
            return null;
        });
        // ShieldApi.requestMyShield -> [Shield {id: the shid, top, bottom: the roles' names}]
        server.on(StubServer.PHP, "subscribe/shield/list", request -> {
            JsonArray pairs = new JsonArray();
            for (JsonObject shield : shields(store, request.requireUser(), "pair")) {
                JsonObject pair = new JsonObject();
                pair.add("id", shield.get("shid"));
                for (String end : new String[]{"top", "bot"}) {
                    JsonObject role = store.find("tags", "roid", text(shield, end + "_roid"));
                    pair.addProperty("top".equals(end) ? "top" : "bottom", role == null ? "" : text(role, "name"));
                }
                pairs.add(pair);
            }
            return pairs;
        });
        // OriginBookApi.requestOriginList (OrignBookFragment): type, the category of OriginCatagoryApi (its "area"),
        // 999 for the hot ones -> [OriginBook], the hottest first
        server.on(StubServer.PHP, "subscribe/origin/list", request -> origins(store, request.param("type", "999")));
        // SubscriptionApi.getGuideListByCategory (SubscribeFavoriteActivity's tabs, the first-run pick of favourite
        // CPs): category, as subscribe/origin/list's type -> those origins, each with its stored CPs under "CP"
        server.on(StubServer.PHP, "list/guide", request -> {
            JsonArray answer = origins(store, request.param("category", "999"));
            for (JsonElement origin : answer) {
                String oid = text(origin.getAsJsonObject(), "oid");
                origin.getAsJsonObject().add("CP", oid == null ? new JsonArray()
                        : matchingExactly(matchingExactly(store.list("tags"), "sub_type", "cp"), "oid", oid));
            }
            return answer;
        });
        // OriginBookApi.requestSubscribrTagList (SubscriptMaterialActivity) -> the groups of "materials", named as
        // Material's fields: {name, img, tag_detail: [{name, fid}]}
        server.on(StubServer.PHP, "subscribe/tag/list", request -> store.list("materials"));
        // ShieldApi.checkShield (the shield icons): {has_shield: "1" when the user has set any shield, else "0"}
        server.on(StubServer.PHP, "shield/check", request -> {
            JsonObject owner = request.requireUser();
            JsonObject answer = new JsonObject();
            answer.addProperty("has_shield",
                    matchingExactly(store.list("shields"), "owner", owner.get("uid").getAsString()).size() > 0 ? "1" : "0");
            return answer;
        });
        // ShieldApi.requestShieldCPs / Roles / Origins / Books (BLSettingActivity): type -> the user's shields of
        // the kind as the shielded tag or book with shid, shield_type and, for a role, shield_detail (the pairing)
        server.on(StubServer.PHP, "shield/list", request -> {
            String kind = request.need("type");
            JsonArray list = new JsonArray();
            for (JsonObject shield : shields(store, request.requireUser(), kind)) {
                JsonObject shielded = store.find("book".equals(kind) ? "books" : "tags", idField(kind),
                        text(shield, idField(kind)));
                if (shielded != null) {
                    JsonObject shown = shielded.deepCopy();
                    shown.add("shid", shield.get("shid"));
                    shown.addProperty("shield_type", kind);
                    if (shield.has("sub_detail")) {
                        JsonArray detail = new JsonArray();
                        detail.add(shield.get("sub_detail"));
                        shown.add("shield_detail", detail);
                    }
                    list.add(shown);
                }
            }
            return list;
        });
        // ShieldApi.requestSearchCP: top_name, bot_name -> the CP tag of those two roles
        server.on(StubServer.PHP, "search/cp", request -> {
            for (JsonElement e : matchingExactly(store.list("tags"), "sub_type", "cp")) {
                JsonObject cp = e.getAsJsonObject();
                if (cp.has("top_role") && cp.has("bot_role")
                        && request.param("top_name", "").equals(text(cp.getAsJsonObject("top_role"), "name"))
                        && request.param("bot_name", "").equals(text(cp.getAsJsonObject("bot_role"), "name"))) {
                    return cp;
                }
            }
            throw new StubServer.Failure(-23, "没有找到这对CP");
        });
        // ShieldApi.requestSearchRoles / requestSearchOrigin: keyword -> the role or origin tags whose name holds it
        for (final String kind : new String[]{"role", "origin"}) {
            server.on(StubServer.PHP, "search/" + kind, request -> page(matchingExactly(
                    matching(store.list("tags"), "name", request.need("keyword")), "sub_type", kind), request));
        }
        // ShieldApi.requestSearchUser (BLSettingActivity's user shields): keyword -> the users whose nickname has it
        server.on(StubServer.PHP, "search/user", request -> {
            JsonArray users = new JsonArray();
            for (JsonElement user : page(matching(store.list("users"), "nickname", request.need("keyword")), request)) {
                users.add(author(user.getAsJsonObject()));
            }
            return users;
        });
        // OldWriteApi.getTags (TagHomePageActivity's tag filter) and MaterialChoseActivity: the "tag" tags grouped
        // by their "type" as TypeTag {Tname, list: [{tid, name}]}, the group named as TagHomeActivity's entries
        // number them; TagListBean reads the same groups as {tname, list: [{id, name}]}
        server.on(StubServer.JAVA, "tags/book/param", request -> {
            JsonArray groups = new JsonArray();
            String[] names = {"情感", "类型", "风格", "时代", "题材", "口味", "情节"};
            for (int type = 1; type <= names.length; type++) {
                JsonArray list = new JsonArray();
                for (JsonElement e : matchingExactly(matchingExactly(store.list("tags"), "sub_type", "tag"),
                        "type", String.valueOf(type))) {
                    JsonObject child = new JsonObject();
                    child.add("tid", e.getAsJsonObject().get("tid"));
                    child.add("id", e.getAsJsonObject().get("tid"));
                    child.add("name", e.getAsJsonObject().get("name"));
                    list.add(child);
                }
                JsonObject group = new JsonObject();
                group.addProperty("Tname", names[type - 1]);
                group.addProperty("tname", names[type - 1]);
                group.add("list", list);
                groups.add(group);
            }
            return groups;
        });
        // PhpRequestPeremUtils.getRecommendTag (TagHomeActivity): page -> [AllTag], every tag; a page past them says
        // so, which the screen shows
        server.on(StubServer.JAVA, "tags/recommend", request -> {
            JsonArray tags = new JsonArray();
            for (JsonElement tag : page(store.list("tags"), request)) {
                tags.add(allTag(store, request.user(), tag.getAsJsonObject()));
            }
            return tags.size() > 0 ? tags : new StubServer.Answer(tags, message("没有更多了"));
        });
        // PhpRequestPeremUtils.getTagListByTag (GradeTagListActivity): type, page -> [TagTag] of that type;
        // getTagListByCp / Role / Origin (FanFictionTagListActivity): page -> [TagCp], [TagRole], [TagOrigin]
        String[][] lists = {{"tags/tags", "tag"}, {"tags/cps", "cp"}, {"tags/roles", "role"}, {"tags/origins", "origin"}};
        for (final String[] list : lists) {
            server.on(StubServer.JAVA, list[0], request -> {
                JsonArray kind = matchingExactly(store.list("tags"), "sub_type", list[1]);
                if (request.param("type") != null) {
                    kind = matchingExactly(kind, "type", request.param("type"));
                }
                JsonArray tags = new JsonArray();
                for (JsonElement tag : page(kind, request)) {
                    tags.add(allTag(store, request.user(), tag.getAsJsonObject()).get(list[1]));
                }
                return tags;
            });
        }
        // PhpRequestPeremUtils.commitOrgTag (AddOriginalTagActivity): name, type, description -> the request, kept
        // in "tag_requests" as a Tag {id, name, type, description}
        server.on(StubServer.JAVA, "tags/tag", request -> {
            JsonObject tag = new JsonObject();
            tag.addProperty("id", String.valueOf(store.nextId("tag_requests", "id", 1)));
            tag.add("uid", request.requireUser().get("uid"));
            tag.addProperty("name", request.need("name"));
            tag.addProperty("type", request.need("type"));
            tag.addProperty("description", request.need("description"));
            store.list("tag_requests").add(tag);
            return new StubServer.Answer(tag, message("提交成功"));
        });
        // ShieldApi.requestShieldRoleSex and SearchService.getTagShielded: roid -> {shielded: the pairings of the
        // role that the user shielded}
        server.on(StubServer.JAVA, "tags/role/shielded", request -> {
            JsonArray shielded = new JsonArray();
            JsonObject shield = shield(store, request.requireUser(), "role", request.need("roid"));
            if (shield != null) {
                shielded.add(shield.get("sub_detail"));
            }
            JsonObject answer = new JsonObject();
            answer.add("shielded", shielded);
            return answer;
        });
        // RecommendApi.requestRecommendApp (SettingActivity) -> [RecommendApp.DataBean] from "recommend_apps"
        server.on(StubServer.PHP, "external/suggest", request -> store.list("recommend_apps"));
        // SearchService (NewSearchActivity's tabs): query, page
        server.on(StubServer.JAVA, "search/getBookWithSerachPublic", request -> {
            JsonArray items = new JsonArray();
            for (JsonElement book : page(books(store, request, request.need("query")), request)) {
                JsonObject item = new JsonObject();
                item.add("bookInfo", book);
                items.add(item);
            }
            return items;
        });
        server.on(StubServer.JAVA, "search/getTagsWithSerachPublic", request -> {
            JsonObject user = request.user();
            JsonArray tags = new JsonArray();
            for (JsonElement tag : page(matching(store.list("tags"), "name", request.need("query")), request)) {
                tags.add(allTag(store, user, tag.getAsJsonObject()));
            }
            return tags;
        });
        server.on(StubServer.JAVA, "search/getUserWithSerachPublic", request -> {
            JsonArray users = new JsonArray();
            for (JsonElement user : page(matching(store.list("users"), "nickname", request.need("query")), request)) {
                users.add(namedAuthor(user.getAsJsonObject()));
            }
            return users;
        });
        // book lists are the records of "booklists", named as BookListBean's fields (favid, name, desc, ...)
        server.on(StubServer.JAVA, "search/getHjWithSerachPublic",
                request -> page(matching(store.list("booklists"), "name", request.need("query")), request));
        // SearchMultipleViewModel: [{user}, {tag}, {hj}] of the page, users first
        server.on(StubServer.JAVA, "search/getAllSearch", request -> {
            String query = request.need("query");
            if (request.intParam("page", 1) == 1) {
                store.list("searches").add(query);
            }
            JsonArray all = new JsonArray();
            for (JsonElement user : page(matching(store.list("users"), "nickname", query), request)) {
                all.add(single("user", namedAuthor(user.getAsJsonObject())));
            }
            for (JsonElement tag : page(matching(store.list("tags"), "name", query), request)) {
                all.add(single("tag", allTag(store, request.user(), tag.getAsJsonObject())));
            }
            for (JsonElement list : page(matching(store.list("booklists"), "name", query), request)) {
                all.add(single("hj", list));
            }
            return all;
        });
        // SearchApi.requestHotSearch and SearchService.getHotSearch -> [keyword], the most searched first
        server.on(StubServer.JAVA, "search/getHotSearch", request -> {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JsonElement e : store.list("searches")) {
                counts.merge(e.getAsString(), 1, Integer::sum);
            }
            List<Map.Entry<String, Integer>> sorted = new ArrayList<>(counts.entrySet());
            sorted.sort((a, b) -> b.getValue() - a.getValue());
            JsonArray answer = new JsonArray();
            for (int i = 0; i < sorted.size() && i < 10; i++) {
                answer.add(new JsonPrimitive(sorted.get(i).getKey()));
            }
            return answer;
        });
    }

    /** The fields that name a tag of each kind, as the subscribe requests send them. */
    private static final String[] ID_FIELDS = {"sbid", "cpid", "roid", "hid", "tid", "oid"};

    private static final String[] SHIELD_KINDS = {"cp", "role", "origin", "hint", "tag", "user", "book"};

    /** The id field of a tag of the kind (MySub.sub_type), or of a shielded user or book. */
    static String idField(String kind) {
        return "cp".equals(kind) ? "cpid" : "role".equals(kind) ? "roid" : "hint".equals(kind) ? "hid"
                : "tag".equals(kind) ? "tid" : "user".equals(kind) ? "uid" : "book".equals(kind) ? "bid" : "oid";
    }

    /** The owner's shields of the kind. */
    static List<JsonObject> shields(Store store, JsonObject owner, String kind) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : matchingExactly(store.list("shields"), "owner", owner.get("uid").getAsString())) {
            if (kind.equals(text(e.getAsJsonObject(), "kind"))) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    /** The owner's shield of the kind and id, or null. */
    static JsonObject shield(Store store, JsonObject owner, String kind, String id) {
        for (JsonObject shield : shields(store, owner, kind)) {
            if (id.equals(text(shield, idField(kind)))) {
                return shield;
            }
        }
        return null;
    }

    static JsonArray subscriptions(Store store, JsonObject user) {
        return matchingExactly(store.list("subscriptions"), "uid", user.get("uid").getAsString());
    }

    /** The user's subscriptions of the tag of the kind (MySub.sub_type) and id; a CP or role holds an oid too. */
    static JsonArray followed(Store store, JsonObject user, String kind, String id) {
        return matchingExactly(matchingExactly(subscriptions(store, user), "sub_type", kind), idField(kind), id);
    }

    /**
     * Removes the user's subscription that the request names by one of ID_FIELDS; whether there was one. Only a
     * subscription of that id's kind counts (a CP or role also holds its origin's oid), and for an oid the kind
     * that the request's type gives.
     */
    static boolean unsubscribe(Store store, JsonObject user, Request request) {
        for (String id : ID_FIELDS) {
            if (request.param(id) != null) {
                for (JsonElement e : subscriptions(store, user)) {
                    JsonObject sub = e.getAsJsonObject();
                    String kind = text(sub, "sub_type");
                    if (request.param(id).equals(text(sub, id)) && ("sbid".equals(id)
                            || ("oid".equals(id) ? originKind(request).equals(kind) : id.equals(idField(kind))))) {
                        return store.list("subscriptions").remove(sub);
                    }
                }
                return false;
            }
        }
        return false;
    }

    /** The sub_type of an origin's subscription of the request's type: "origin", "all_member" for "all", or the type. */
    private static String originKind(Request request) {
        String type = request.param("type", "origin");
        return "all".equals(type) ? "all_member" : type;
    }

    /** The stored origins of the area (OriginCatagoryApi's category ids; 999: all), the hottest first, as copies. */
    static JsonArray origins(Store store, String area) {
        List<JsonObject> origins = new ArrayList<>();
        for (JsonElement e : matchingExactly(store.list("tags"), "sub_type", "origin")) {
            if ("999".equals(area) || area.equals(text(e.getAsJsonObject(), "area"))) {
                origins.add(e.getAsJsonObject().deepCopy());
            }
        }
        origins.sort((a, b) -> number(b, "hot") - number(a, "hot"));
        JsonArray answer = new JsonArray();
        origins.forEach(answer::add);
        return answer;
    }

    /** The records of list whose field equals value. */
    static JsonArray matchingExactly(JsonArray list, String field, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement e : list) {
            if (value.equals(text(e.getAsJsonObject(), field))) {
                found.add(e);
            }
        }
        return found;
    }

    /**
     * The books whose name holds the keyword; with shield "1", less those that the user shielded or that carry a
     * tag the user shielded.
     */
    static JsonArray books(Store store, Request request, String keyword) {
        JsonArray found = matching(store.list("books"), "name", keyword);
        JsonObject user = request.user();
        if (!"1".equals(request.param("shield")) || user == null) {
            return found;
        }
        JsonArray shown = new JsonArray();
        for (JsonElement e : found) {
            boolean shielded = shield(store, user, "book", text(e.getAsJsonObject(), "bid")) != null;
            JsonElement tags = e.getAsJsonObject().get("tags");
            for (int i = 0; tags != null && tags.isJsonArray() && i < tags.getAsJsonArray().size(); i++) {
                String id = text(tags.getAsJsonArray().get(i).getAsJsonObject(), "id");
                for (String kind : SHIELD_KINDS) {
                    shielded |= !id.isEmpty() && shield(store, user, kind, id) != null;
                }
            }
            if (!shielded) {
                shown.add(e);
            }
        }
        return shown;
    }

    /** A copy of the book whose author is what others see of its writer (the author's uid, else the book's). */
    static JsonObject withAuthor(Store store, JsonObject book) {
        JsonObject copy = book.deepCopy();
        JsonObject user = writer(store, book);
        if (user != null) {
            copy.add("author", author(user));
        }
        return copy;
    }

    /** The user record of the book's writer (the author's uid, else the book's), or null. */
    static JsonObject writer(Store store, JsonObject book) {
        JsonElement uid = book.has("author") && book.get("author").isJsonObject()
                ? book.getAsJsonObject("author").get("uid") : book.get("uid");
        return uid == null ? null : store.find("users", "uid", uid.getAsString());
    }

    /** What others see of a user: the author fields that AuthorDao.parseNewAuthor reads. */
    static JsonObject author(JsonObject user) {
        JsonObject author = new JsonObject();
        author.addProperty("sex", "0");
        for (String field : new String[]{"uid", "nickname", "icon", "sex", "intro", "level"}) {
            if (user.has(field)) {
                author.add(field, user.get(field));
            }
        }
        return author;
    }

    /** An author as the gateway's beans (Author by Gson) name it. */
    static JsonObject namedAuthor(JsonObject user) {
        JsonObject author = author(user);
        author.add("id", user.get("uid"));
        author.add("name", user.get("nickname"));
        return author;
    }

    /**
     * A tag as AllTag holds it: {kind: {id, name, ..., focusType}}, focusType 1 when the user follows it; a CP's
     * top_role and bot_role become its top and bot.
     */
    static JsonObject allTag(Store store, JsonObject user, JsonObject tag) {
        String kind = text(tag, "sub_type");
        String field = idField(kind);
        JsonObject inner = tag.deepCopy();
        inner.add("id", tag.get(field));
        for (String end : new String[]{"top", "bot"}) {
            if (tag.has(end + "_role")) {
                JsonObject role = tag.getAsJsonObject(end + "_role").deepCopy();
                role.add("id", role.get("roid"));
                inner.add(end, role);
            }
        }
        boolean followed = user != null
                && followed(store, user, kind, text(tag, field)).size() > 0;
        inner.addProperty("focusType", followed ? 1 : 0);
        return single(kind, inner);
    }

    /** A copy of the tag with "subscribed" 1 when the user follows it, else 0. */
    static JsonObject subscribed(Store store, JsonObject user, JsonObject tag) {
        String field = idField(text(tag, "sub_type"));
        JsonObject copy = tag.deepCopy();
        copy.addProperty("subscribed", user != null
                && followed(store, user, text(tag, "sub_type"), text(tag, field)).size() > 0 ? 1 : 0);
        return copy;
    }

    static JsonObject single(String name, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(name, value);
        return object;
    }

    /** The records of list whose field contains keyword. */
    static JsonArray matching(JsonArray list, String field, String keyword) {
        JsonArray found = new JsonArray();
        for (JsonElement e : list) {
            JsonElement value = e.getAsJsonObject().get(field);
            if (value != null && value.isJsonPrimitive() && value.getAsString().contains(keyword)) {
                found.add(e);
            }
        }
        return found;
    }

    /** The request's page ("page" from 1, "size" or "limit" records) of list. */
    /** An answer's message, which the screen shows, at the envelope's top level. */
    private static JsonObject message(String msg) {
        JsonObject topLevel = new JsonObject();
        topLevel.addProperty("msg", msg);
        return topLevel;
    }

    static JsonArray page(JsonArray list, Request request) {
        return HomeEndpoints.page(list, request.intParam("page", 1), request.intParam("size", request.intParam("limit", 10)));
    }
}
