package backend;

import static backend.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** House plans of a ledger row's rooms, and their photos. */
final class Plans {
    private Plans() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
        // A ledger row's plans, each with the pictures of its room to choose from.
        server.route("api/plan/list", call -> {
            String accountNo = call.param("accountNo");
            List<JsonObject> plans = store.rows("plans", p -> p.get("accountNo").getAsString().equals(accountNo));
            plans.sort(Comparator.comparingInt(p -> p.get("planId").getAsInt()));
            JsonArray rows = new JsonArray();
            for (JsonObject plan : plans) {
                JsonObject out = plan.deepCopy();
                out.add("houseChart", photos(store, plan));
                rows.add(out);
            }
            JsonObject body = new JsonObject();
            body.add("rows", rows);
            return body;
        });
        server.route("api/plan/update", call -> {
            JsonObject body = call.body();
            JsonObject plan = body.has("id") ? store.findBy("plans", "planId", body.get("id").getAsString()) : null;
            if (plan == null) {
                return BackendServer.fail("房源规划不存在");
            }
            JsonArray photos = photos(store, plan);
            String first = text(body, "firstPicture");
            for (String id : (text(body, "ossIds") + "," + first).split(",")) {
                if (!id.isEmpty() && !hasPhoto(photos, id)) {
                    return BackendServer.fail("图片不存在");
                }
            }
            for (Map.Entry<String, JsonElement> field : body.entrySet()) {
                if (!field.getKey().matches("id|planId|accountNo|houseSourceNo|houseChart")) {
                    plan.add(field.getKey(), field.getValue());
                }
            }
            return null;
        });
        server.route("api/plan/show", call -> {
            JsonObject plan = store.findBy("plans", "planId", call.param("planId"));
            String show = call.param("show");
            if (plan == null) {
                return BackendServer.fail("房源规划不存在");
            }
            if (!"0".equals(show) && !"1".equals(show)) {
                return BackendServer.fail("参数错误");
            }
            plan.addProperty("isShow", Integer.parseInt(show));
            return null;
        });
    }

    private static boolean hasPhoto(JsonArray photos, String id) {
        for (JsonElement photo : photos) {
            if (photo.getAsJsonObject().get("id").getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** The pictures (no video) kept in "files" for the room of the plan's ledger row. */
    private static JsonArray photos(Store store, JsonObject plan) {
        JsonObject ledger = store.findBy("ledger", "accountNo", plan.get("accountNo").getAsString());
        JsonArray out = new JsonArray();
        if (ledger != null) {
            String room = ledger.get("familyId").getAsString();
            store.rows("files", f -> room.equals(f.get("relateId").getAsString()) && !"VIDEO".equals(text(f, "fileType"))).forEach(out::add);
        }
        return out;
    }
}
