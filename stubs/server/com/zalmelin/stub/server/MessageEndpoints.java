/*
 * Stands in for the backend endpoint that lists the reader's message sessions (msg/getContactList, as the "me" tab's
 * HomeMessageFragment calls it). Messages are the store's "messages" records ({sessionid, send_uid, received_uid,
 * content, time, read}); a session lists the other party from "users" with the last message and the unread count.
 */
package com.zalmelin.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

class MessageEndpoints {

    static void register(StubServer server) {
        final Store store = server.getStore();
        // MessageFragment.getMessageList: token -> [MessageHeadBean], one per session, latest message last
        server.on(StubServer.JAVA, "msg/getContactList", request -> {
            String uid = request.requireUser().get("uid").getAsString();
            Map<String, JsonObject> sessions = new LinkedHashMap<>();
            for (JsonElement e : store.list("messages")) {
                JsonObject message = e.getAsJsonObject();
                boolean received = uid.equals(message.get("received_uid").getAsString());
                if (!received && !uid.equals(message.get("send_uid").getAsString())) {
                    continue;
                }
                String other = message.get(received ? "send_uid" : "received_uid").getAsString();
                JsonObject session = sessions.get(other);
                if (session == null) {
                    session = new JsonObject();
                    session.addProperty("sessionid", message.get("sessionid").getAsInt());
                    session.addProperty("uid", Integer.parseInt(other));
                    JsonObject user = store.find("users", "uid", other);
                    if (user != null) {
                        session.add("nickName", user.get("nickname"));
                        session.add("icon", user.get("icon"));
                        session.add("sex", user.get("sex"));
                        session.add("level", user.get("level"));
                    }
                    session.addProperty("noReads", 0);
                    sessions.put(other, session);
                }
                session.add("premeg", message.get("content"));
                session.add("lastTime", message.get("time"));
                if (received && !(message.has("read") && message.get("read").getAsInt() == 1)) {
                    session.addProperty("noReads", session.get("noReads").getAsInt() + 1);
                }
            }
            JsonArray answer = new JsonArray();
            for (JsonObject session : sessions.values()) {
                answer.add(session);
            }
            return answer;
        });
    }
}
