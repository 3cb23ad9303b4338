package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Room photos and video: uploads, names and deletion. A "files" row is one stored file of a room
 * (relateId = room id): fileType IMAGE or VIDEO, name, url, createUser, createTime; a video also
 * has videoDuration and firstSnapshotUrl. Seeded urls are relative to the base URL.
 */
final class Photos {
    private Photos() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
        // Rooms matching the ids given (those above 0), each with its pictures and its video.
        server.route("api/family/info", call -> {
            JsonObject body = call.body();
            List<JsonObject> rooms = store.rows("rooms", r -> matches(r, "buildingId", body, "buildingId")
                    && matches(r, "edificeId", body, "edificeId") && matches(r, "unitId", body, "unitId")
                    && matches(r, "flowerId", body, "flowerId") && matches(r, "id", body, "familyId"));
            JsonObject page = Store.page(rooms, body.has("page") ? body.get("page").getAsInt() : 1, 10);
            JsonArray rows = new JsonArray();
            for (int i = 0; i < page.getAsJsonArray("rows").size(); i++) {
                JsonObject room = page.getAsJsonArray("rows").get(i).getAsJsonObject().deepCopy();
                room.addProperty("buildingName", store.findBy("estates", "id", room.get("buildingId").getAsString()).get("name").getAsString());
                JsonArray pictures = new JsonArray();
                for (JsonObject file : store.rows("files", f -> f.get("relateId").getAsString().equals(room.get("id").getAsString()))) {
                    JsonObject out = file.deepCopy();
                    resolve(server, out, "url");
                    resolve(server, out, "firstSnapshotUrl");
                    if ("VIDEO".equals(file.get("fileType").getAsString())) {
                        room.add("houseVideo", out);
                    } else {
                        pictures.add(out);
                    }
                }
                room.add("houseChart", pictures);
                rows.add(room);
            }
            page.add("rows", rows);
            return page;
        });
        // A room's picture (or, with fileType VIDEO, its one video): the file is kept and served.
        server.route("api/family/upload_name", call -> {
            String relateId = call.param("relateId");
            String type = call.param("fileType") == null ? "IMAGE" : call.param("fileType");
            BackendServer.Upload file = call.files.get("file");
            if (file == null) {
                return BackendServer.fail("请选择文件");
            }
            if (relateId == null || store.findBy("rooms", "id", relateId) == null) {
                return BackendServer.fail("房间不存在");
            }
            List<JsonObject> same = store.rows("files", f -> f.get("relateId").getAsString().equals(relateId) && f.get("fileType").getAsString().equals(type));
            if ("IMAGE".equals(type) && same.size() >= 20) {
                return BackendServer.fail("最多上传20张图片");
            }
            if ("VIDEO".equals(type)) {
                same.forEach(f -> store.list("files").remove(f));
            }
            String name = call.param("name");
            JsonObject row = new JsonObject();
            row.addProperty("relateId", relateId);
            row.addProperty("fileType", type);
            row.addProperty("name", name == null || name.trim().isEmpty() ? file.fileName : name);
            row.addProperty("url", server.keep(file));
            row.addProperty("createUser", call.account.get("name").getAsString());
            row.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            if ("VIDEO".equals(type)) {
                row.addProperty("videoDuration", Integer.parseInt(call.param("videoDuration")));
                row.addProperty("firstSnapshotUrl", call.param("firstSnapshotUrl"));
            }
            store.add("files", row);
            return row;
        });
        // A file on its own (a video's first frame): its url.
        server.route("api/file/upload", call -> {
            BackendServer.Upload file = call.files.get("file");
            return file == null ? BackendServer.fail("请选择文件") : server.keep(file);
        });
        server.route("api/family/file/name/update", call -> {
            JsonObject body = call.body();
            JsonObject file = body.has("ossId") ? store.find("files", body.get("ossId").getAsInt()) : null;
            if (file == null || !body.has("relateId") || !file.get("relateId").getAsString().equals(body.get("relateId").getAsString())) {
                return BackendServer.fail("文件不存在");
            }
            if (!body.has("name") || body.get("name").getAsString().trim().isEmpty()) {
                return BackendServer.fail("请输入名称");
            }
            file.addProperty("name", body.get("name").getAsString().trim());
            return null;
        });
        server.route("api/file/delete", call -> store.remove("files", call.intParam("id")) ? null : BackendServer.fail("文件不存在"));
    }

    private static boolean matches(JsonObject row, String field, JsonObject filter, String key) {
        return !filter.has(key) || filter.get(key).getAsInt() <= 0 || row.get(field).getAsInt() == filter.get(key).getAsInt();
    }

    private static void resolve(BackendServer server, JsonObject row, String field) {
        if (row.has(field) && row.get(field).isJsonPrimitive() && !row.get(field).getAsString().startsWith("http")) {
            row.addProperty(field, server.baseUrl + row.get(field).getAsString());
        }
    }
}
