// Stand-in for the app's REST backend (test only): the notices of app/api/UserApi.kt (stats, read) and app/api/MessageApi.kt (list); send writes one when a member is commented on, replied to or followed.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class MessageRoutes {

    private final Store store;

    MessageRoutes(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.get("/v2/sys/notice/stats", this::stats);
        r.patch("/v2/sys/notice/read", this::read);
        r.get("/v3/sys/notice/my", this::list);
    }

    private List<JsonObject> mine(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : store.table("notices")) {
            if (n.get("userId").getAsString().equals(store.id(user))) out.add(n);
        }
        return out;
    }

    /** GET /v2/sys/notice/stats -> UnreadMsgCountBean (also read as MessageUnreadBean: unread) */
    private Reply stats(Request req) {
        JsonObject out = new JsonObject();
        String[] types = {"system", "activity", "dynamic", "inform"};
        int unread = 0;
        for (String t : types) out.addProperty(t, 0);
        for (JsonObject n : mine(req.user())) {
            if (n.get("state").getAsInt() != 0) continue;
            String t = n.get("type").getAsString().toLowerCase();
            if (out.has(t)) out.addProperty(t, out.get(t).getAsInt() + 1);
            unread++;
        }
        out.addProperty("unread", unread);
        return Reply.ok(out);
    }

    /** PATCH /v2/sys/notice/read?ids=...: marks those notices read; no id (or only "") marks all */
    private Reply read(Request req) {
        List<String> ids = new ArrayList<>(req.params("ids"));
        ids.removeIf(String::isBlank);
        for (JsonObject n : mine(req.user())) {
            if (ids.isEmpty() || ids.contains(n.get("id").getAsString())) n.addProperty("state", 1);
        }
        return Reply.ok("");
    }

    /** GET /v3/sys/notice/my?pageNo&pageSize&type=... -> List&lt;MessageBean&gt;, newest first; dict.memberInfo: senders by id, concerned if the caller follows them */
    private Reply list(Request req) {
        JsonObject user = req.user();
        List<String> types = req.params("type");
        List<JsonObject> out = new ArrayList<>();
        JsonObject members = new JsonObject();
        for (JsonObject n : mine(user)) {
            if (!types.isEmpty() && !types.contains(n.get("type").getAsString())) continue;
            out.add(0, n);
            String sender = n.get("sendMemberId").getAsString();
            JsonObject u = store.userById(sender);
            if (u == null) continue;
            members.add(sender, store.userBean(u));
            members.getAsJsonObject(sender).addProperty("concerned", Store.follows(user, sender));
        }
        JsonObject dict = new JsonObject();
        dict.add("memberInfo", members);
        return Reply.pageDict(out, req.intParam("pageNo", 1), req.intParam("pageSize", 20), dict);
    }

    /** A member's DYNAMIC notice from another (none to oneself): templateId 10004 comment, 10005 reply (target: that comment), 10029 follow (no target). */
    static void send(Store store, String to, String from, int template, String content, String quote, long targetId) {
        if (to.equals(from) || store.userById(to) == null) return;
        JsonObject n = new JsonObject();
        n.addProperty("id", store.nextId("notices"));
        n.addProperty("userId", Integer.parseInt(to));
        n.addProperty("type", "DYNAMIC");
        n.addProperty("templateId", template);
        n.addProperty("content", content);
        n.addProperty("quote", quote);
        n.addProperty("state", 0);
        n.addProperty("sendMemberId", Integer.parseInt(from));
        n.addProperty("ctime", Store.now());
        if (targetId > 0) {
            JsonObject target = new JsonObject();
            target.addProperty("type", template);
            target.addProperty("targetId", targetId);
            target.addProperty("targetParam", "");
            n.add("target", target);
        }
        store.table("notices").add(n);
    }
}
