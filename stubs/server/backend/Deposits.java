package backend;

import static backend.BackendServer.fail;
import static backend.Store.text;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Deposits, customers and their browsing history. */
final class Deposits {
    private static final String[] DEPOSIT_FIELDS = {"housePlanId", "memberId", "amount", "budgetWay", "clientType"};
    private static final String[] MEMBER_FIELDS = {"name", "gender", "nation", "identity", "phoneNo", "phoneNo2", "address",
            "bankName", "bankCardNo", "weChatAccount", "aliPayAccount", "identityFrontPhoto", "identityBackPhoto"};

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
        // Deposits, newest first, with their house and customer, by the house's and customer's filters.
        server.route("api/deposit/search", call -> {
            JsonObject q = call.body();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject d : store.rows("deposits", d -> true)) {
                JsonObject plan = store.find("plans", d.get("housePlanId").getAsInt());
                JsonObject house = store.findBy("ledger", "accountNo", text(plan, "accountNo"));
                JsonObject member = store.find("members", d.get("memberId").getAsInt());
                if (house(store, house, q, "familyName") && is(text(house, "masterBroker"), q, "masterBroker")
                        && like(text(member, "name"), q, "memberName")) {
                    JsonObject row = d.deepCopy();
                    row.addProperty("houseAddress", text(house, "address"));
                    row.add("roomType", plan.get("roomType"));
                    row.add("bedRoomNo", plan.get("bedRoomNo"));
                    row.add("memberName", member.get("name"));
                    row.add("memberIdentity", member.get("identity"));
                    row.add("memberPhoneNo", member.get("phoneNo"));
                    rows.add(0, row);
                }
            }
            return Store.page(rows, q.get("page").getAsInt(), Store.pageSize(q));
        });
        server.route("api/deposit/add", call -> saveDeposit(store, call.body(), new JsonObject()));
        server.route("api/deposit/update", call -> {
            JsonObject d = store.find("deposits", call.body().get("id").getAsInt());
            return d == null ? fail("定金不存在") : saveDeposit(store, call.body(), d);
        });
        server.route("api/deposit/delete", call -> store.remove("deposits", call.intParam("id")) ? null : fail("定金不存在"));
        // state 1 puts a deposit in breach, 0 takes it out; an unpaid or deducted one can't be put in breach.
        server.route("api/deposit/breach", call -> {
            JsonObject d = store.find("deposits", call.intParam("id"));
            int state = call.intParam("state");
            if (d == null || state != 0 && state != 1) {
                return fail("参数错误");
            }
            if (state == 1 && (d.get("payStatus").getAsInt() == 0 || d.get("deductStatus").getAsInt() == 1)) {
                return fail("未支付或已抵扣的定金不能违约");
            }
            d.addProperty("breakContractStatus", state);
            return null;
        });
        // Customers, newest first; createUserName keeps those of that broker.
        server.route("api/member/search", call -> {
            JsonObject q = call.body();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : store.rows("members", m -> contains(m, "name", q) && contains(m, "phoneNo", q)
                    && contains(m, "identity", q) && like(text(m, "phoneNo2"), q, "telephone")
                    && is(broker(store, m), q, "createUserName"))) {
                JsonObject row = m.deepCopy();
                row.remove("password");
                rows.add(0, row);
            }
            return Store.page(rows, q.get("page").getAsInt(), 10);
        });
        server.route("api/member/add", call -> {
            JsonObject m = new JsonObject();
            JsonObject broker = store.findBy("brokers", "name", text(call.account, "name"));
            if (broker != null) {
                m.add("brokerId", broker.get("id"));
            }
            m.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            return saveMember(store, call.body(), m);
        });
        server.route("api/member/update", call -> {
            JsonObject m = store.find("members", call.body().get("memberId").getAsInt());
            return m == null ? fail("客户不存在") : saveMember(store, call.body(), m);
        });
        server.route("api/member/password", call -> {
            JsonObject m = store.find("members", call.intParam("memberId"));
            String password = call.param("password");
            if (m == null || password == null || password.length() < 6) {
                return fail(m == null ? "客户不存在" : "密码必须6位以上");
            }
            m.addProperty("password", password);
            return null;
        });
        server.route("api/member/delete", call -> {
            int id = call.intParam("memberId");
            if (!store.rows("deposits", d -> d.get("memberId").getAsInt() == id).isEmpty()) {
                return fail("该客户有定金，不能删除");
            }
            return store.remove("members", id) ? null : fail("客户不存在");
        });
        // Visits, newest first, by house, day range and the customers' broker (masterBroker, else selfFlag "1": mine).
        server.route("api/member/history", call -> {
            JsonObject q = call.body();
            String self = "1".equals(text(q, "selfFlag")) ? text(call.account, "name") : "";
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject h : store.rows("browsingHistory", h -> true)) {
                JsonObject member = store.find("members", h.get("memberId").getAsInt());
                JsonObject house = store.findBy("ledger", "accountNo", text(h, "accountNo"));
                String day = text(h, "createTime").substring(0, 10);
                String broker = has(q, "masterBroker") ? text(q, "masterBroker") : self;
                if (member != null && house(store, house, q, "familyId") && (broker.isEmpty() || broker.equals(broker(store, member)))
                        && (!has(q, "beginDate") || day.compareTo(text(q, "beginDate")) >= 0)
                        && (!has(q, "endDate") || day.compareTo(text(q, "endDate")) <= 0)) {
                    JsonObject row = new JsonObject();
                    row.add("phoneNumber", member.get("phoneNo"));
                    row.add("memberName", member.get("name"));
                    row.addProperty("address", text(house, "address"));
                    row.add("createTime", h.get("createTime"));
                    rows.add(row);
                }
            }
            rows.sort((a, b) -> text(b, "createTime").compareTo(text(a, "createTime")));
            return Store.page(rows, q.get("page").getAsInt(), Store.pageSize(q));
        });
    }

    private static Object saveDeposit(Store store, JsonObject q, JsonObject d) {
        if (store.find("plans", q.get("housePlanId").getAsInt()) == null) {
            return fail("房源规划不存在");
        }
        if (store.find("members", q.get("memberId").getAsInt()) == null) {
            return fail("客户不存在");
        }
        if (q.get("amount").getAsDouble() <= 0) {
            return fail("定金必须大于0");
        }
        for (String field : DEPOSIT_FIELDS) {
            d.add(field, q.get(field));
        }
        if (!d.has("id")) {
            // Paid offline (2) means the money is in hand; by App (1) the customer has yet to pay.
            d.addProperty("payStatus", d.get("budgetWay").getAsInt() == 2 ? 1 : 0);
            d.addProperty("deductStatus", 0);
            d.addProperty("breakContractStatus", 0);
            d.addProperty("confirmNo", 0);
            store.add("deposits", d);
        }
        return null;
    }

    private static Object saveMember(Store store, JsonObject q, JsonObject m) {
        if (!has(q, "name") || !has(q, "phoneNo")) {
            return fail("请输入姓名和电话");
        }
        JsonObject same = store.findBy("members", "phoneNo", text(q, "phoneNo"));
        if (same != null && same != m) {
            return fail("该电话的客户已存在");
        }
        for (String field : MEMBER_FIELDS) {
            if (q.has(field)) {
                m.add(field, q.get(field));
            }
        }
        if (!m.has("id")) {
            m.addProperty("memberId", store.add("members", m));
        }
        return null;
    }

    /** The house's ledger row matches the house filters: ledger and store number, estate, room, firm and store. */
    private static boolean house(Store store, JsonObject house, JsonObject q, String roomKey) {
        return house != null && is(text(house, "accountNo"), q, "accountNo") && like(text(house, "storeNo"), q, "storeNo")
                && like(text(house, "buildingName"), q, "buildingName") && like(text(house, "familyName"), q, roomKey)
                && is(text(house, "companyId"), q, "companyId") && store.inStore(text(house, "storeId"), text(q, "storeId"));
    }

    private static String broker(Store store, JsonObject member) {
        return member.has("brokerId") ? text(store.find("brokers", member.get("brokerId").getAsInt()), "name") : "";
    }

    static boolean contains(JsonObject row, String field, JsonObject filter) {
        return like(text(row, field), filter, field);
    }

    private static boolean like(String value, JsonObject q, String key) {
        return !has(q, key) || value.contains(text(q, key));
    }

    private static boolean is(String value, JsonObject q, String key) {
        return !has(q, key) || value.equals(text(q, key));
    }

    private static boolean has(JsonObject o, String key) {
        return !text(o, key).isEmpty();
    }
}
