/*
 * Stands in for the backend endpoints of the wallet's recharge: the balance, the recharge tiers, placing a
 * recharge order and checking it. The balance is the user record's "user_coin"; the tiers come from the store's
 * "recharge_table" (records named as the app's fields: tier, coin, price, fish, plus_coin); each order is kept
 * in "orders" as {cid, uid, tier, coin, price, status, activityRechargeId}. An order stays at status "1"
 * (recharging): only the payment's notification, which nothing here sends, would complete it (status "3").
 */
package com.zalmelin.stub.server;

import com.google.gson.JsonObject;

class WalletEndpoints {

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
    }
}
