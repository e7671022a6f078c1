/*
 * Stands in for the backend endpoints of the wallet's recharge: the balance, the recharge tiers, placing a
 * recharge order and checking it. The balance is the user record's "user_coin"; the tiers come from the store's
 * "recharge_table" (records named as the app's fields: tier, coin, price, fish, plus_coin); each order is kept
 * in "orders" as {cid, uid, tier, coin, price, status, activityRechargeId}. An order stays at status "1"
 * (recharging): only the payment's notification, which nothing here sends, would complete it (status "3").
 * Also the coin history (the user's orders and the "coin_history" records), the author's income ("author_history"
 * records and the user record's total_amount, current_amount, can_withdrawal, alipay) and feeding fish to a book
 * (the user record's "fish", each feed kept in "fish_feeds" as {uid, bid, count, fish, day}), and rewarding a book
 * with a gift of the store's "reward_table" (tier, title, coin): each gift is kept in "rewards" as {uid, bid, tier,
 * title, coin, create_time} and in the giver's coin history; a book's gifts and fans and the reward screen's givers come from them.
 * Books bought with auto-buy on are the store's "auto_pay" records {uid, bid}. The ways to earn fish are the store's
 * "fish_tasks" records {task, fish, count} (task "review", "share", "book", "invite"); each user's invite code is the user
 * record's "invite_code", made from the uid on first ask (six characters, as the app takes: "Z00007"), and "invited_by" holds the code that a user redeemed.
 */
package com.zalmelin.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

import static com.zalmelin.stub.server.Store.number;
import static com.zalmelin.stub.server.Store.text;

class WalletEndpoints {

    /** Feeds (taps of FISH_A_FEED fish) that one user may give one book a day. */
    static final int FEEDS_A_DAY = 10;
    /** The fish that one feed takes from the user and gives the book, as CastFeedFishActivity counts a tap. */
    static final int FISH_A_FEED = 5;

    static void register(StubServer server) {
        final Store store = server.getStore();
        // PhpRequestPeremUtils.getWallet -> bean.WalletBean
        server.on(StubServer.PAY, "user/wallet", request -> {
            JsonObject user = request.requireUser();
            JsonObject answer = new JsonObject();
            answer.addProperty("user_coin", user.has("user_coin") ? user.get("user_coin").getAsString() : "0");
            return answer;
        });
        // PhpRequestPeremUtils.getRechargeTable -> list of bean.RechargeTableBean
        server.on(StubServer.PAY, "recharge/table", request -> store.list("recharge_table"));
        // pay.PayService.getRechargeList (WalletDialog.getTopupActivity) -> list of RechargeBean: the running offers
        server.on(StubServer.JAVA, "activity/recharge/list", request -> store.list("recharge_activities"));
        // PhpRequestPeremUtils.getAlipayResult (WalletDialog.requestPay) -> bean.AlipayResultBean: the order id and
        // the order string handed to the payment client
        server.on(StubServer.COMPONENT, "order/order", request -> {
            JsonObject user = request.requireUser();
            JsonObject tier = store.find("recharge_table", "tier", request.need("tier"));
            if (tier == null) {
                throw new StubServer.Failure(-1, "充值档位不存在");
            }
            JsonObject order = new JsonObject();
            order.addProperty("cid", String.valueOf(store.nextId("orders", "cid", 1)));
            order.add("uid", user.get("uid"));
            order.add("tier", tier.get("tier"));
            order.add("coin", tier.get("coin"));
            order.add("price", tier.get("price"));
            order.addProperty("pay_type", request.param("status", "1"));
            order.addProperty("activityRechargeId", request.param("activityRechargeId", ""));
            order.addProperty("status", "1");
            order.addProperty("type", "1");
            order.addProperty("detail", "充值");
            order.addProperty("create_time", System.currentTimeMillis() / 1000);
            store.list("orders").add(order);
            JsonObject answer = new JsonObject();
            answer.add("cid", order.get("cid"));
            answer.addProperty("pay", "out_trade_no=" + order.get("cid").getAsString()
                    + "&total_amount=" + order.get("price").getAsString());
            return answer;
        });
        // PhpRequestPeremUtils.getCheckCoin (WalletDialog.checkCoin) -> bean.UserCoinBean: the user's order as stored
        server.on(StubServer.COMPONENT, "order/coinUser/check", request -> {
            JsonObject user = request.requireUser();
            JsonObject order = store.find("orders", "cid", request.need("cid"));
            if (order == null || !order.get("uid").getAsString().equals(user.get("uid").getAsString())) {
                throw new StubServer.Failure(-1, "订单不存在");
            }
            return order;
        });
        // PhpRequestPeremUtils.getUserHistory (WalletFragment) -> list of bean.UserCoinBean, newest first, 20 a page
        server.on(StubServer.PAY, "user/history", request -> {
            String uid = request.requireUser().get("uid").getAsString();
            JsonArray records = new JsonArray();
            records.addAll(store.list("coin_history"));
            records.addAll(store.list("orders"));
            return page(mine(records, uid), request.intParam("page", 1));
        });
        // PhpRequestPeremUtils.getRewardTable (RewardFragment) -> list of RewardTable: the gifts to pick from
        server.on(StubServer.PAY, "reward/table", request -> store.list("reward_table"));
        // PhpRequestPeremUtils.getRewardPoster (RewardFragment) -> list of RewardPoster: the gifts given, newest first,
        // then the stored "reward_posters"
        server.on(StubServer.JAVA, "monery/rewardList", request -> {
            JsonArray posters = new JsonArray();
            JsonArray rewards = store.list("rewards");
            for (int i = rewards.size() - 1; i >= 0; i--) {
                JsonObject reward = rewards.get(i).getAsJsonObject();
                JsonObject poster = new JsonObject();
                poster.addProperty("coin", text(reward, "coin"));
                poster.addProperty("reward_count", "1");
                poster.add("user_info", fan(store, text(reward, "uid")));
                JsonObject gift = new JsonObject();
                gift.addProperty("tier", number(reward, "tier"));
                gift.add("title", reward.get("title"));
                poster.add("gift_info", gift);
                posters.add(poster);
            }
            posters.addAll(store.list("reward_posters"));
            return posters;
        });
        // PhpRequestPeremUtils.getBookReward (RewardFragment's send): one gift of the tier to the book, paid in coins
        server.on(StubServer.JAVA, "monery/book/reward", request -> {
            JsonObject user = request.requireUser();
            JsonObject gift = store.find("reward_table", "tier", request.need("tier"));
            JsonObject book = store.find("books", "bid", request.need("bid"));
            if (gift == null || book == null) {
                throw new StubServer.Failure(-1, "礼物或作品不存在");
            }
            int coin = gift.get("coin").getAsInt();
            int balance = user.has("user_coin") ? user.get("user_coin").getAsInt() : 0;
            if (balance < coin) {
                throw new StubServer.Failure(-1, "白熊币不足");
            }
            user.addProperty("user_coin", String.valueOf(balance - coin));
            JsonObject reward = new JsonObject();
            reward.add("uid", user.get("uid"));
            reward.add("bid", book.get("bid"));
            reward.add("tier", gift.get("tier"));
            reward.add("title", gift.get("title"));
            reward.add("coin", gift.get("coin"));
            reward.addProperty("create_time", System.currentTimeMillis() / 1000);
            store.list("rewards").add(reward);
            JsonObject record = new JsonObject();
            record.addProperty("cid", String.valueOf(store.nextId("coin_history", "cid", 1)));
            record.add("uid", user.get("uid"));
            record.addProperty("type", "3");
            record.addProperty("status", "3");
            record.add("coin", gift.get("coin"));
            record.add("book_name", book.has("book_name") ? book.get("book_name") : book.get("name"));
            record.add("reward_name", gift.get("title"));
            record.addProperty("reward_count", "1");
            record.add("create_time", reward.get("create_time"));
            store.list("coin_history").add(record);
            return reward;
        });
        // PhpRequestPeremUtils.getBookGifs (PublishBookDetailActivity) -> BookGifts: the book's gifts by tier
        server.on(StubServer.PAY, "book/gifts", request -> {
            String bid = request.need("bid");
            JsonArray list = new JsonArray();
            int count = 0;
            int coins = 0;
            for (JsonElement e : store.list("rewards")) {
                JsonObject reward = e.getAsJsonObject();
                if (!reward.get("bid").getAsString().equals(bid)) {
                    continue;
                }
                count++;
                coins += reward.get("coin").getAsInt();
                JsonObject tier = null;
                for (JsonElement t : list) {
                    if (t.getAsJsonObject().get("tier").equals(reward.get("tier"))) {
                        tier = t.getAsJsonObject();
                    }
                }
                if (tier == null) {
                    tier = new JsonObject();
                    tier.add("tier", reward.get("tier"));
                    tier.add("title", reward.get("title"));
                    tier.addProperty("cnt", "0");
                    list.add(tier);
                }
                tier.addProperty("cnt", String.valueOf(tier.get("cnt").getAsInt() + 1));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("all_cnt", String.valueOf(count));
            answer.addProperty("all_coin", String.valueOf(coins));
            answer.add("list", list);
            return answer;
        });
        // PhpRequestPeremUtils.getFeedRank (FeedRankFragment) -> FeedRankBean: the book's fans by fish fed and by gifts
        server.on(StubServer.JAVA, "monery/list", request -> {
            String bid = request.need("bid");
            int page = request.intParam("offset", 1);
            JsonObject answer = new JsonObject();
            answer.add("fish_fans", page(fans(store, "fish_feeds", bid, "feed_cnt"), page));
            answer.add("reward_fans", page(fans(store, "rewards", bid, "reward_cnt"), page));
            return answer;
        });
        // PhpRequestPeremUtils.getRewardMessageListData (RewardMessageActivity) -> list of RewardMessageBean: the
        // gifts given to the user's books, newest first
        server.on(StubServer.JAVA, "msg/getRewardList", request -> {
            String uid = request.requireUser().get("uid").getAsString();
            JsonArray messages = new JsonArray();
            for (JsonElement e : store.list("rewards")) {
                JsonObject reward = e.getAsJsonObject();
                JsonObject book = store.find("books", "bid", reward.get("bid").getAsString());
                if (book == null || !uid.equals(book.has("uid") ? book.get("uid").getAsString()
                        : book.has("author") ? book.getAsJsonObject("author").get("uid").getAsString() : "")) {
                    continue;
                }
                JsonObject message = new JsonObject();
                message.addProperty("uid", uid);
                message.add("create_time", reward.get("create_time"));
                message.add("user", fan(store, reward.get("uid").getAsString()));
                message.add("book", book);
                JsonObject gift = new JsonObject();
                gift.addProperty("reward_count", "1");
                gift.add("tier_title", reward.get("title"));
                message.add("reward", gift);
                messages.add(message);
            }
            return page(mine(messages, uid), request.intParam("page", 1));
        });
        // BookService.getAutoBookList (AutoBuyActivity) -> list of AutoBuyBookBean: the user's auto-buy books, with
        // chapterCount, their released chapters
        server.on(StubServer.JAVA, "monery/book/autoPayList", request -> {
            String uid = request.requireUser().get("uid").getAsString();
            JsonArray books = new JsonArray();
            for (JsonElement e : mine(store.list("auto_pay"), uid)) {
                JsonObject book = store.find("books", "bid", e.getAsJsonObject().get("bid").getAsString());
                if (book != null) {
                    JsonObject row = book.deepCopy();
                    row.addProperty("chapterCount", ShelfEndpoints.released(store, book));
                    books.add(row);
                }
            }
            return books;
        });
        // BookService.cancelAutoBuy: the book leaves the user's auto-buy list
        server.on(StubServer.JAVA, "monery/book/cancelAutoPay", request -> {
            JsonObject record = autoPay(store, request.requireUser().get("uid").getAsString(), request.need("bid"));
            if (record != null) {
                store.list("auto_pay").remove(record);
            }
            return "ok";
        });
        // BookService.getBookActivity -> BookActivityBean: the book's stored offer, else none (discountStatus 0, with an
        // empty discount, whose id the chapter purchase still reads)
        server.on(StubServer.JAVA, "activityBookDiscount/getDiscountByBid", request -> {
            JsonObject offer = store.find("book_discounts", "bid", request.need("bid"));
            if (offer == null) {
                offer = new JsonObject();
                offer.addProperty("discountStatus", 0);
                JsonObject none = new JsonObject();
                none.addProperty("discountId", 0);
                none.addProperty("discountType", 0);
                offer.add("discount", none);
            } else if (offer.has("discount") && noPrompt(store, request.user(), offer) != null) {
                // the user said 不再提示 to this offer: BookDownLoadActivity then leaves its dialog out
                offer = offer.deepCopy();
                offer.getAsJsonObject("discount").addProperty("noPrompt", 1);
            }
            return offer;
        });
        // UserService.addDiscountNoPrompt (the offer dialog's 不再提示): bid, discountId -> kept in "discount_no_prompts"
        // {uid, bid, discountId}, which getDiscountByBid reads
        server.on(StubServer.JAVA, "activityBookDiscount/addDiscountNoPrompt", request -> {
            JsonObject user = request.requireUser();
            JsonObject offer = store.find("book_discounts", "bid", request.need("bid"));
            if (offer == null || !text(offer.getAsJsonObject("discount"), "discountId").equals(request.need("discountId"))) {
                throw new StubServer.Failure(-1, "活动已结束");
            }
            if (noPrompt(store, user, offer) == null) {
                JsonObject record = new JsonObject();
                record.add("uid", user.get("uid"));
                record.add("bid", offer.get("bid"));
                record.addProperty("discountId", request.need("discountId"));
                store.list("discount_no_prompts").add(record);
            }
            return null;
        });
        // PhpRequestPeremUtils.getChapterPrice (BatchDownloadActivity): bid, cids ("[222,223]") -> {price}: what
        // monery/payChapter would take for the chapters that the user has not bought
        server.on(StubServer.PAY, "chapter/price", request -> {
            int price = 0;
            for (JsonElement cid : new com.google.gson.JsonParser().parse(request.need("cids")).getAsJsonArray()) {
                JsonObject chapter = store.find("chapters", "cid", cid.getAsString());
                if (chapter == null || !text(chapter, "bid").equals(request.need("bid"))) {
                    throw new StubServer.Failure(-1, "章节不存在");
                }
                price += bought(store, request.user(), cid.getAsString()) ? 0 : number(chapter, "price");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("price", String.valueOf(price));
            return answer;
        });
        // PhpRequestPeremUtils.getChapterPurChase, ChapterService.payChapter: bid, cids ("[61,62]"), auto ("1" puts
        // the book on auto-buy); the chapters' prices are taken from the coins and the chapters become paid for the user
        server.on(StubServer.JAVA, "monery/payChapter", request -> {
            JsonObject user = request.requireUser();
            String bid = request.need("bid");
            java.util.List<JsonObject> chapters = new java.util.ArrayList<>();
            for (JsonElement cid : new com.google.gson.JsonParser().parse(request.need("cids")).getAsJsonArray()) {
                JsonObject chapter = store.find("chapters", "cid", cid.getAsString());
                if (chapter == null || !chapter.get("bid").getAsString().equals(bid)) {
                    throw new StubServer.Failure(-1, "章节不存在");
                }
                chapters.add(chapter);
            }
            JsonObject bought = buy(store, user, bid, chapters, -1);
            if ("1".equals(request.param("auto")) && autoPay(store, user.get("uid").getAsString(), bid) == null) {
                JsonObject auto = new JsonObject();
                auto.add("uid", user.get("uid"));
                auto.addProperty("bid", bid);
                store.list("auto_pay").add(auto);
            }
            return bought;
        });
        // ChapterService.payBook (PayDialog): every paid chapter of the book that the user has not bought, at the offer's
        // fixed price (types 3 and 5) when discountId names the book's running offer, else at the chapters' prices
        server.on(StubServer.JAVA, "monery/payBook", request -> {
            JsonObject user = request.requireUser();
            String bid = request.need("bid");
            java.util.List<JsonObject> chapters = new java.util.ArrayList<>();
            for (JsonElement e : store.list("chapters")) {
                JsonObject chapter = e.getAsJsonObject();
                if (chapter.get("bid").getAsString().equals(bid) && chapter.has("pay") && chapter.get("pay").getAsInt() == 1
                        && !bought(store, user, text(chapter, "cid"))) {
                    chapters.add(chapter);
                }
            }
            JsonObject offer = store.find("book_discounts", "bid", bid);
            int fixed = -1;
            if (offer != null && offer.get("discountStatus").getAsInt() == 1 && offer.has("discount")) {
                JsonObject discount = offer.getAsJsonObject("discount");
                int type = discount.get("discountType").getAsInt();
                if ((type == 3 || type == 5) && discount.get("discountId").getAsString().equals(request.param("discountId"))) {
                    fixed = discount.get("fixedPrice").getAsInt();
                }
            }
            return buy(store, user, bid, chapters, fixed);
        });
        // FishApi.getFishDailyData (FishIllustrationActivity) -> FishAddInfo: each task's fish, daily count and what the
        // user has left of it today
        server.on(StubServer.PHP, "fish/daily", request -> {
            JsonObject user = request.requireUser();
            JsonObject answer = new JsonObject();
            for (JsonElement e : store.list("fish_tasks")) {
                JsonObject task = e.getAsJsonObject().deepCopy();
                task.addProperty("rest_count", restToday(store, user, text(task, "task")));
                answer.add(text(task, "task"), task);
            }
            return answer;
        });
        // FishApi.getInviteCode -> {invite_code}
        server.on(StubServer.PHP, "user/invite_code", request -> {
            JsonObject user = request.requireUser();
            if (!user.has("invite_code")) {
                user.addProperty("invite_code", "Z" + String.format("%5s", user.get("uid").getAsString()).replace(' ', '0'));
            }
            JsonObject answer = new JsonObject();
            answer.add("invite_code", user.get("invite_code"));
            return answer;
        });
        // FishApi.getFishByCode: someone else's invite code, once a user; both get the "invite" task's fish
        server.on(StubServer.PHP, "fish/invite", request -> {
            JsonObject user = request.requireUser();
            JsonObject inviter = store.find("users", "invite_code", request.need("invite_code"));
            JsonObject task = store.find("fish_tasks", "task", "invite");
            if (inviter == null || inviter == user) {
                throw new StubServer.Failure(-1, "邀请码无效");
            }
            if (user.has("invited_by") || task == null) {
                throw new StubServer.Failure(-1, "已经领取过了");
            }
            user.add("invited_by", inviter.get("invite_code"));
            user.addProperty("fish", fish(user) + task.get("fish").getAsInt());
            inviter.addProperty("fish", fish(inviter) + task.get("fish").getAsInt());
            return null;
        });
        // PhpRequestPeremUtils.getAuthorWallet (MyIncomeFragment, PersonalFragment.requestIncomeData) -> AuthorWalletBean;
        // a user record without current_amount has no income
        server.on(StubServer.PAY, "author/wallet", request -> {
            JsonObject user = request.requireUser();
            if (!user.has("current_amount")) {
                // a reader with no income: the me tab hides its income row on -710
                throw new StubServer.Failure(-710, "没有收入");
            }
            JsonObject answer = new JsonObject();
            for (String field : new String[]{"total_amount", "current_amount", "can_withdrawal", "alipay"}) {
                if (user.has(field)) {
                    answer.add(field, user.get(field));
                }
            }
            return answer;
        });
        // PhpRequestPeremUtils.getIncomeHistory -> list of bean.IncomeBean, newest first, 20 a page
        server.on(StubServer.PAY, "author/history", request -> page(
                mine(store.list("author_history"), request.requireUser().get("uid").getAsString()),
                request.intParam("page", 1)));
        // PhpRequestPeremUtils.cashMoney (CashFragment): money out of the income to the bound Alipay account, kept as a
        // withdrawal record (type "2", status "1" under way) -> CashIdBean {amid}
        server.on(StubServer.PAY, "author/withdrawal", request -> {
            JsonObject user = request.requireUser();
            double money = Double.parseDouble(request.need("money"));
            double current = user.has("current_amount") ? user.get("current_amount").getAsDouble() : 0;
            if (!user.has("alipay")) {
                throw new StubServer.Failure(-1, "未绑定支付宝");
            }
            if (money < 50 || money > current) {
                throw new StubServer.Failure(-1, "提现金额不正确");
            }
            String rest = new java.math.BigDecimal(String.valueOf(current)).subtract(new java.math.BigDecimal(request.need("money"))).toPlainString();
            user.addProperty("current_amount", rest);
            JsonObject record = new JsonObject();
            record.addProperty("amid", store.nextId("author_history", "amid", 1));
            record.add("uid", user.get("uid"));
            record.addProperty("type", "2");
            record.addProperty("amount", request.need("money"));
            record.addProperty("rest_amount", rest);
            record.addProperty("status", "1");
            record.addProperty("create_time", System.currentTimeMillis() / 1000);
            store.list("author_history").add(record);
            JsonObject answer = new JsonObject();
            answer.add("amid", record.get("amid"));
            return answer;
        });
        // PhpRequestPeremUtils.sendAliCheckCode (AliBindFragment): a 4-digit code to the user's phone, printed on stderr
        server.on(StubServer.PHP, "user/get_code_v2", request -> {
            JsonObject user = request.requireUser();
            if (!user.has("phone")) {
                throw new StubServer.Failure(-1, "请先绑定手机");
            }
            String code = String.format("%04d", java.util.concurrent.ThreadLocalRandom.current().nextInt(10000));
            store.putCode(request.param("type", "alipay"), user.get("phone").getAsString(), code);
            System.err.println("stub server: alipay code for " + user.get("phone").getAsString() + ": " + code);
            return null;
        });
        // PhpRequestPeremUtils.requestBind (CheckNameFragment) -> AuthorCodeBean {url}: the authorisation request
        // handed to the Alipay client for this user
        server.on(StubServer.PAY, "author/bind_request", request -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("url", "apiname=com.alipay.account.auth&auth_type=AUTHACCOUNT&target_id="
                    + request.requireUser().get("uid").getAsString());
            return answer;
        });
        // PhpRequestPeremUtils.bindAliPay: the auth code that the Alipay client gave, the real name and the phone
        // code; the account is kept as the user record's "alipay" {nick_name}
        server.on(StubServer.PAY, "author/bind_alipay", request -> {
            JsonObject user = request.requireUser();
            String phone = user.has("phone") ? user.get("phone").getAsString() : "";
            String auth = request.param("auth_code", "");
            if (!request.need("verify_code").equals(store.codeFor("alipay", phone))) {
                throw new StubServer.Failure(-1, "验证码错误");
            }
            if (auth.isEmpty() || "null".equals(auth)) {
                throw new StubServer.Failure(-1, "支付宝授权失败");
            }
            store.dropCode("alipay", phone);
            JsonObject alipay = new JsonObject();
            alipay.addProperty("nick_name", request.need("name"));
            user.add("alipay", alipay);
            return null;
        });
        // PhpRequestPeremUtils.getCashDetail -> IncomeDetailBean / CashDetailBean: the user's record by amid
        server.on(StubServer.PAY, "author/check_money", request -> {
            JsonObject record = store.find("author_history", "amid", request.need("amid"));
            if (record == null || !record.get("uid").getAsString().equals(request.requireUser().get("uid").getAsString())) {
                throw new StubServer.Failure(-1, "记录不存在");
            }
            return record;
        });
        // CastFeedFishApi.queryBookFishDaily -> FishDaily: feeds left today for the book and the user's fish
        server.on(StubServer.JAVA, "monery/fish/daily", request -> {
            JsonObject user = request.requireUser();
            JsonObject answer = new JsonObject();
            answer.addProperty("rest_count", String.valueOf(FEEDS_A_DAY - fedToday(store, user, request.need("bid"))));
            answer.addProperty("rest_fish", String.valueOf(fish(user)));
            return answer;
        });
        // CastFeedFishApi.fishFeed: count taps of FISH_A_FEED fish each, taken from the user's fish and given to the book;
        // the answer's add_fish is the fish of one tap, rest_count the feeds left today
        server.on(StubServer.JAVA, "monery/fish/feed", request -> {
            JsonObject user = request.requireUser();
            String bid = request.need("bid");
            int count = Integer.parseInt(request.need("count"));
            int rest = FEEDS_A_DAY - fedToday(store, user, bid) - count;
            if (count < 1 || rest < 0) {
                throw new StubServer.Failure(-1, "今日投喂次数已用完");
            }
            if (fish(user) < count * FISH_A_FEED) {
                throw new StubServer.Failure(-1, "小鱼干不足");
            }
            user.addProperty("fish", fish(user) - count * FISH_A_FEED);
            JsonObject feed = new JsonObject();
            feed.add("uid", user.get("uid"));
            feed.addProperty("bid", bid);
            feed.addProperty("count", count);
            feed.addProperty("fish", count * FISH_A_FEED);
            feed.addProperty("day", LocalDate.now().toString());
            store.list("fish_feeds").add(feed);
            JsonObject answer = new JsonObject();
            answer.addProperty("add_fish", String.valueOf(FISH_A_FEED));
            answer.addProperty("rest_count", rest);
            return answer;
        });
    }

    /**
     * Takes the chapters' prices (or the fixed price when not -1) from the user's coins and keeps a purchase record
     * (type "6", with the chapters' "cids") in the coin history: the chapters are paid for this user.
     */
    static JsonObject buy(Store store, JsonObject user, String bid, java.util.List<JsonObject> chapters, int fixed) throws StubServer.Failure {
        int price = 0;
        JsonArray cids = new JsonArray();
        for (JsonObject chapter : chapters) {
            price += chapter.has("price") ? chapter.get("price").getAsInt() : 0;
            cids.add(chapter.get("cid"));
        }
        price = fixed >= 0 ? fixed : price;
        int balance = user.has("user_coin") ? user.get("user_coin").getAsInt() : 0;
        if (chapters.isEmpty() || balance < price) {
            throw new StubServer.Failure(-1, chapters.isEmpty() ? "没有要购买的章节" : "白熊币不足");
        }
        user.addProperty("user_coin", String.valueOf(balance - price));
        JsonObject book = store.find("books", "bid", bid);
        JsonObject record = new JsonObject();
        record.addProperty("cid", String.valueOf(store.nextId("coin_history", "cid", 1)));
        record.add("uid", user.get("uid"));
        record.addProperty("type", "6");
        record.addProperty("status", "3");
        record.addProperty("coin", String.valueOf(price));
        record.addProperty("bid", bid);
        record.add("book_name", book == null ? null : book.has("book_name") ? book.get("book_name") : book.get("name"));
        record.add("cids", cids);
        record.addProperty("create_time", System.currentTimeMillis() / 1000);
        store.list("coin_history").add(record);
        return record;
    }

    /** Whether the user (null: logged out) bought the chapter: a purchase record of theirs names its cid. */
    static boolean bought(Store store, JsonObject user, String cid) {
        for (JsonElement e : store.list("coin_history")) {
            JsonObject record = e.getAsJsonObject();
            if (user != null && text(record, "uid").equals(text(user, "uid")) && "6".equals(text(record, "type"))
                    && record.has("cids")) {
                for (JsonElement bought : record.getAsJsonArray("cids")) {
                    if (cid.equals(bought.getAsString())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** The user's (null: logged out) 不再提示 of the book's offer, or null. */
    private static JsonObject noPrompt(Store store, JsonObject user, JsonObject offer) {
        for (JsonElement e : store.list("discount_no_prompts")) {
            JsonObject record = e.getAsJsonObject();
            if (user != null && text(record, "uid").equals(text(user, "uid")) && text(record, "bid").equals(text(offer, "bid"))
                    && text(record, "discountId").equals(text(offer.getAsJsonObject("discount"), "discountId"))) {
                return record;
            }
        }
        return null;
    }

    /** The user's auto-buy record of the book, or null. */
    private static JsonObject autoPay(Store store, String uid, String bid) {
        for (JsonElement e : store.list("auto_pay")) {
            JsonObject record = e.getAsJsonObject();
            if (uid.equals(text(record, "uid")) && bid.equals(text(record, "bid"))) {
                return record;
            }
        }
        return null;
    }

    /**
     * What the user (null: logged out, who has done nothing) has left today of the task's daily count: the user's
     * shares of today count against "share", their comments of today against "review", a redeemed invite code
     * against "invite".
     */
    static int restToday(Store store, JsonObject user, String task) {
        JsonObject rule = store.find("fish_tasks", "task", task);
        String uid = user == null ? "" : text(user, "uid");
        LocalDate today = LocalDate.now();
        int done = 0;
        if ("share".equals(task)) {
            for (JsonElement e : store.list("shares")) {
                done += !uid.isEmpty() && uid.equals(text(e.getAsJsonObject(), "uid"))
                        && today.toString().equals(text(e.getAsJsonObject(), "day")) ? 1 : 0;
            }
        } else if ("review".equals(task)) {
            for (JsonElement e : store.list("comments")) {
                JsonObject comment = e.getAsJsonObject();
                LocalDate day = Instant.ofEpochSecond(number(comment, "createTime")).atZone(ZoneId.systemDefault()).toLocalDate();
                done += !uid.isEmpty() && comment.has("userInfo") && uid.equals(text(comment.getAsJsonObject("userInfo"), "uid"))
                        && today.equals(day) ? 1 : 0;
            }
        } else if ("invite".equals(task) && user != null && user.has("invited_by")) {
            done = 1;
        }
        return rule == null ? 0 : Math.max(0, number(rule, "count") - done);
    }

    static int fish(JsonObject user) {
        return user.has("fish") ? user.get("fish").getAsInt() : 0;
    }

    static int fedToday(Store store, JsonObject user, String bid) {
        int fed = 0;
        for (JsonElement feed : mine(store.list("fish_feeds"), user.get("uid").getAsString())) {
            JsonObject record = feed.getAsJsonObject();
            if (record.get("bid").getAsString().equals(bid) && record.get("day").getAsString().equals(LocalDate.now().toString())) {
                fed += record.get("count").getAsInt();
            }
        }
        return fed;
    }

    /** The records of the list that belong to the user, newest (by create_time) first. */
    static JsonArray mine(JsonArray records, String uid) {
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonElement record : records) {
            if (record.getAsJsonObject().has("uid") && record.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                found.add(record.getAsJsonObject());
            }
        }
        found.sort((a, b) -> Long.compare(time(b), time(a)));
        JsonArray answer = new JsonArray();
        found.forEach(answer::add);
        return answer;
    }

    private static long time(JsonObject record) {
        return record.has("create_time") ? record.get("create_time").getAsLong() : 0;
    }

    /** Page (from 1) of 20 records. */
    static JsonArray page(JsonArray records, int page) {
        return HomeEndpoints.page(records, page, 20);
    }

    /** The givers to the book in the list ("fish_feeds" by fish, "rewards" by gifts), most first, as fans. */
    static JsonArray fans(Store store, String list, String bid, String countField) {
        java.util.Map<String, Integer> given = new java.util.LinkedHashMap<>();
        for (JsonElement e : store.list(list)) {
            JsonObject record = e.getAsJsonObject();
            if (record.get("bid").getAsString().equals(bid)) {
                given.merge(record.get("uid").getAsString(), record.has("fish") ? record.get("fish").getAsInt() : 1, Integer::sum);
            }
        }
        java.util.List<java.util.Map.Entry<String, Integer>> order = new java.util.ArrayList<>(given.entrySet());
        order.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray answer = new JsonArray();
        for (java.util.Map.Entry<String, Integer> e : order) {
            JsonObject fan = fan(store, e.getKey());
            fan.addProperty(countField, e.getValue());
            answer.add(fan);
        }
        return answer;
    }

    /** A user as a list shows them: uid, nickname, icon, sex, level. */
    static JsonObject fan(Store store, String uid) {
        JsonObject user = store.find("users", "uid", uid);
        JsonObject fan = new JsonObject();
        fan.addProperty("uid", Integer.parseInt(uid));
        for (String name : new String[]{"nickname", "icon", "sex", "level"}) {
            if (user != null && user.has(name)) {
                fan.add(name, user.get(name));
            }
        }
        return fan;
    }
}
