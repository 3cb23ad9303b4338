package backend;

import com.google.gson.JsonObject;

/** Deposits, customers and their browsing history. */
final class Deposits {
    private Deposits() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
        // Customers whose phone, name and ID number contain the ones given (empty ones match all).
        server.route("api/member/query", call -> {
            JsonObject body = call.body();
            JsonObject rows = new JsonObject();
            rows.add("rows", BackendServer.GSON.toJsonTree(store.rows("members", m ->
                    contains(m, "phoneNo", body) && contains(m, "name", body) && contains(m, "identity", body))));
            return rows;
        });
    }

    static boolean contains(JsonObject row, String field, JsonObject filter) {
        if (!filter.has(field) || filter.get(field).isJsonNull() || filter.get(field).getAsString().isEmpty()) {
            return true;
        }
        return row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().contains(filter.get(field).getAsString());
    }
}
