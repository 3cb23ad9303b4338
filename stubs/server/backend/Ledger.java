package backend;

import static backend.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The ledger: firms, stores and brokers, the address picker's estates down to rooms, ledger rows
 * and a house's edit list.
 */
final class Ledger {
    /** The address levels: rows, their path, the id and name fields a ledger row keeps, the parent field. */
    private static final String[][] LEVELS = {
            {"estates", "building", "buildingId", "buildingName", null},
            {"edifices", "edifice", "edificeId", "edificeName", "buildingId"},
            {"units", "unit", "unitId", "unitName", "edificeId"},
            {"floors", "flower", "flowerId", "flowerName", "unitId"},
            {"rooms", "family", "familyId", "familyName", "flowerId"}};

    private Ledger() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
        server.route("api/firm/list", call -> store.list("firms"));
        // A firm's stores, each with its sub-stores as children.
        server.route("api/store/list", call -> {
            JsonArray stores = new JsonArray();
            int firmId = call.intParam("firmId");
            for (JsonObject row : store.rows("stores", s -> s.get("firmId").getAsInt() == firmId && s.get("parentId").getAsInt() == 0)) {
                JsonObject out = row.deepCopy();
                JsonArray children = new JsonArray();
                store.rows("stores", s -> s.get("parentId").getAsInt() == row.get("id").getAsInt()).forEach(children::add);
                out.add("children", children);
                stores.add(out);
            }
            return stores;
        });
        // A store's brokers: those working there, and those who left.
        server.route("api/user/list", call -> {
            int storeId = call.intParam("storeId");
            JsonObject users = new JsonObject();
            JsonArray notLeave = new JsonArray();
            JsonArray leave = new JsonArray();
            for (JsonObject broker : store.rows("brokers", b -> b.get("storeId").getAsInt() == storeId)) {
                (broker.get("leave").getAsBoolean() ? leave : notLeave).add(broker);
            }
            users.add("notLeave", notLeave);
            users.add("leave", leave);
            return users;
        });
        // The address picker, ten a page: estates whose name holds the text, other levels by their parent's id.
        for (String[] level : LEVELS) {
            server.route("api/address/" + level[1], call -> {
                JsonObject body = call.body();
                String value = text(body, level[4] == null ? "name" : "superiorId");
                return Store.page(store.rows(level[0], r -> level[4] == null ? text(r, "name").contains(value)
                        : text(r, level[4]).equals(value)), page(body), 10);
            });
        }
        // Ledger rows, ten a page: numbers holding the text typed, the same broker and address ids.
        server.route("api/tz/search", call -> {
            JsonObject req = call.body();
            return Store.page(store.rows("ledger", r -> {
                boolean match = text(r, "accountNo").contains(text(req, "accountNo")) && text(r, "storeNo").contains(text(req, "storeNo"));
                for (String field : new String[]{"masterBroker", "buildingId", "edificeId", "unitId", "flowerId", "familyId"}) {
                    match &= text(req, field).isEmpty() || text(req, field).equals(text(r, field));
                }
                return match;
            }), page(req), 10);
        });
        server.route("api/tz/delete", call -> {
            JsonObject row = store.findBy("ledger", "accountNo", call.param("id"));
            if (row == null) {
                return BackendServer.fail("台账不存在");
            }
            store.list("ledger").remove(row);
            return null;
        });
        server.route("api/tz/add", call -> {
            JsonObject row = new JsonObject();
            Object failed = fill(store, call.body(), row);
            if (failed != null) {
                return failed;
            }
            int accountNo = 1;
            for (JsonObject other : store.rows("ledger", r -> true)) {
                accountNo = Math.max(accountNo, number(text(other, "accountNo")) + 1);
            }
            row.addProperty("accountNo", String.valueOf(accountNo));
            store.add("ledger", row);
            return null;
        });
        server.route("api/tz/update", call -> {
            JsonObject row = store.findBy("ledger", "accountNo", text(call.body(), "accountNo"));
            return row == null ? BackendServer.fail("台账不存在") : fill(store, call.body(), row);
        });
        // A house's rooms are its plans; each room keeps its own list of goods and metered items.
        server.route("api/tz/rooms", call -> {
            JsonArray rooms = new JsonArray();
            for (JsonObject plan : store.rows("plans", p -> text(p, "accountNo").equals(call.param("accountNo")))) {
                JsonObject room = new JsonObject();
                room.addProperty("housePlanId", plan.get("planId").getAsInt());
                room.addProperty("roomType", plan.get("roomType").getAsInt());
                room.addProperty("isOwner", plan.get("type").getAsInt() == 1);
                room.addProperty("hasFacility", !items(store, plan.get("planId").getAsInt()).isEmpty());
                rooms.add(room);
            }
            return rooms;
        });
        server.route("api/tz/details", call -> items(store, call.body().get("housePlanId").getAsInt()));
        // The items given become the list of every room chosen.
        server.route("api/tz/details/update", call -> {
            JsonObject req = call.body();
            Set<Integer> plans = new HashSet<>();
            for (JsonElement room : req.getAsJsonArray("applyHousePlanList")) {
                plans.add(room.getAsJsonObject().get("housePlanId").getAsInt());
            }
            if (plans.isEmpty() || store.rows("plans", p -> plans.contains(p.get("planId").getAsInt())).size() < plans.size()) {
                return BackendServer.fail("请选择要应用的房间");
            }
            JsonArray kept = new JsonArray();
            for (JsonObject item : store.rows("houseItems", i -> !plans.contains(i.get("housePlanId").getAsInt()))) {
                kept.add(item);
            }
            store.data.add("houseItems", kept);
            for (int plan : plans) {
                for (JsonElement item : req.getAsJsonArray("accountFacilityItemList")) {
                    JsonObject copy = item.getAsJsonObject().deepCopy();
                    copy.addProperty("housePlanId", plan);
                    store.add("houseItems", copy);
                }
            }
            return null;
        });
    }

    /** Checks an entry's store number, type, company-store-broker and address, then writes them into the row; or returns the failure. */
    private static Object fill(Store store, JsonObject req, JsonObject row) {
        String[] storeIds = text(req, "storeId").split("\\.");
        JsonObject child = storeIds.length == 2 ? store.find("stores", number(storeIds[1])) : null;
        int companyId = req.has("companyId") ? req.get("companyId").getAsInt() : 0;
        if (text(req, "storeNo").isEmpty()) {
            return BackendServer.fail("请输入店内编号");
        }
        if (!text(req, "type").matches("[1-6]")) {
            return BackendServer.fail("请选择类型");
        }
        if (child == null || child.get("parentId").getAsInt() != number(storeIds[0]) || store.rows("brokers", b -> b.get("storeId").equals(child.get("id"))
                && text(b, "name").equals(text(req, "masterBroker")) && b.get("companyId").getAsInt() == companyId).isEmpty()) {
            return BackendServer.fail("请选择正确的公司-门店-经纪人");
        }
        JsonObject[] places = new JsonObject[LEVELS.length];
        for (int i = 0; i < LEVELS.length; i++) {
            String id = text(req, LEVELS[i][2]);
            places[i] = id.isEmpty() ? null : store.find(LEVELS[i][0], number(id));
            if (!id.isEmpty() && places[i] == null) {
                return BackendServer.fail("地址不存在");
            }
        }
        for (String field : new String[]{"storeNo", "type", "address", "storeId", "masterBroker"}) {
            row.addProperty(field, text(req, field));
        }
        row.addProperty("status", req.get("status").getAsInt());
        row.addProperty("companyId", companyId);
        row.addProperty("companyName", text(store.find("firms", companyId), "name"));
        row.addProperty("storeName", text(child, "name"));
        for (int i = 0; i < LEVELS.length; i++) {
            row.addProperty(LEVELS[i][2], text(req, LEVELS[i][2]));
            row.addProperty(LEVELS[i][3], places[i] == null ? "" : text(places[i], "name"));
        }
        return null;
    }

    private static List<JsonObject> items(Store store, int plan) {
        return store.rows("houseItems", i -> i.get("housePlanId").getAsInt() == plan);
    }

    private static int page(JsonObject body) {
        return text(body, "page").isEmpty() ? 1 : number(text(body, "page"));
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
