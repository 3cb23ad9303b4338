package backend;

import static backend.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Repairs, workers and their dispatch, and complaints with their replies. */
final class Repairs {
    private Repairs() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
        // The repairs in the asked status, filtered by house, store number and store, and by the user's own houses or jobs.
        server.route("api/repair/search", call -> {
            JsonObject q = call.body();
            String me = text(call.account, "name");
            return Store.page(store.rows("repairs", r -> num(r, "repairStatus", 0) == num(q, "repairStatus", 0)
                    && has(r, "accountNo", q) && has(r, "familyName", q) && has(r, "buildingName", q) && has(r, "companyId", q)
                    && text(store.findBy("ledger", "accountNo", text(r, "accountNo")), "storeNo").contains(text(q, "storeNo"))
                    && store.inStore(text(r, "storeId"), text(q, "storeId"))
                    && (!q.has("myAccount") || !q.get("myAccount").getAsBoolean() || me.equals(text(r, "masterBroker")))
                    && (!q.has("myRepair") || !q.get("myRepair").getAsBoolean() || me.equals(text(r, "workerName")))),
                    num(q, "page", 1), Store.pageSize(q));
        });
        server.route("api/repair/status", call -> {
            int status = num(call.body(), "repairStatus", -1);
            List<JsonObject> repairs = repairs(store, call.body());
            if (status < 0 || status > 2 || repairs == null) {
                return BackendServer.fail(repairs == null ? "报修单不存在" : "状态不正确");
            }
            repairs.forEach(r -> r.addProperty("repairStatus", status));
            return null;
        });
        server.route("api/repair/dispatch", call -> {
            JsonObject worker = store.find("brokers", num(call.body(), "userId", 0));
            List<JsonObject> repairs = repairs(store, call.body());
            if (worker == null || repairs == null) {
                return BackendServer.fail(worker == null ? "工人不存在" : "报修单不存在");
            }
            for (JsonObject r : repairs) {
                r.add("userId", worker.get("id"));
                r.add("workerName", worker.get("name"));
            }
            return new BackendServer.Reply("1000", "已派给" + text(worker, "name"), null);
        });
        server.route("api/complaint/list", call -> Store.page(store.rows("complaints", c -> true), num(call.body(), "page", 1), 10));
        server.route("api/complaint/details", call -> {
            JsonObject complaint = store.find("complaints", call.intParam("id"));
            if (complaint == null) {
                return BackendServer.fail("投诉不存在");
            }
            JsonArray body = new JsonArray();
            body.add(complaint);
            return body;
        });
        server.route("api/complaint/reply", call -> {
            JsonObject complaint = store.find("complaints", num(call.body(), "id", 0));
            String reply = text(call.body(), "complaintReply").trim();
            if (complaint == null || reply.isEmpty()) {
                return BackendServer.fail(complaint == null ? "投诉不存在" : "回复不能为空");
            }
            complaint.addProperty("complaintReply", reply);
            complaint.addProperty("replyState", 1);
            complaint.addProperty("updateUser", text(call.account, "name"));
            complaint.addProperty("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            return null;
        });
    }

    /** The repairs the request's ids name, or null if there is none or one is missing. */
    private static List<JsonObject> repairs(Store store, JsonObject q) {
        List<JsonObject> repairs = new ArrayList<>();
        for (JsonElement id : q.has("ids") ? q.getAsJsonArray("ids") : new JsonArray()) {
            JsonObject repair = store.find("repairs", id.getAsInt());
            if (repair == null) {
                return null;
            }
            repairs.add(repair);
        }
        return repairs.isEmpty() ? null : repairs;
    }

    private static int num(JsonObject row, String field, int otherwise) {
        return text(row, field).isEmpty() ? otherwise : row.get(field).getAsInt();
    }

    /** The row's field contains the filter's, or the filter is empty. */
    private static boolean has(JsonObject row, String field, JsonObject filter) {
        return text(row, field).contains(text(filter, field));
    }
}
