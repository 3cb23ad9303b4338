package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The ledger: firms, stores and brokers, the address picker's estates down to rooms, ledger rows
 * and a house's edit list.
 */
final class Ledger {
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
    }
}
