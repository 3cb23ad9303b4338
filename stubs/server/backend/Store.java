package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** The stand-in's data: named lists of JSON rows, each row with an int "id". */
public class Store {
    JsonObject data = new JsonObject();

    public JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    public List<JsonObject> rows(String name, Predicate<JsonObject> filter) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : list(name)) {
            if (filter.test(element.getAsJsonObject())) {
                rows.add(element.getAsJsonObject());
            }
        }
        return rows;
    }

    public JsonObject find(String name, int id) {
        for (JsonElement element : list(name)) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonObject findBy(String name, String field, String value) {
        for (JsonElement element : list(name)) {
            JsonObject row = element.getAsJsonObject();
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** Adds the row under the next free id, which it returns. */
    public int add(String name, JsonObject row) {
        int id = 1;
        for (JsonElement element : list(name)) {
            id = Math.max(id, element.getAsJsonObject().get("id").getAsInt() + 1);
        }
        row.addProperty("id", id);
        list(name).add(row);
        return id;
    }

    public boolean remove(String name, int id) {
        return list(name).remove(find(name, id));
    }

    /**
     * A row's store, "sub-store" or "store.sub-store", is in the filter's: "store" takes its
     * sub-stores too, "store.sub-store" that sub-store only; an empty filter takes every row.
     */
    public boolean inStore(String rowStore, String filter) {
        if (filter.isEmpty()) {
            return true;
        }
        String own = rowStore.replaceAll(".*\\.", "");
        String[] ids = filter.split("\\.");
        return ids[ids.length - 1].equals(own) || ids.length == 1 && ids[0].equals(text(findBy("stores", "id", own), "parentId"));
    }

    /** The field's text, "" when the row or the field is missing or null. */
    public static String text(JsonObject row, String field) {
        return row != null && row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    /** The page size a search asks for in "rows", 10 when it names none. */
    public static int pageSize(JsonObject request) {
        return text(request, "rows").isEmpty() ? 10 : request.get("rows").getAsInt();
    }

    /** One page (from 1) of the rows: {total, rows}. */
    public static JsonObject page(List<JsonObject> rows, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = (Math.max(page, 1) - 1) * size; i < rows.size() && out.size() < size; i++) {
            out.add(rows.get(i));
        }
        JsonObject body = new JsonObject();
        body.addProperty("total", rows.size());
        body.add("rows", out);
        return body;
    }
}
