package backend;

import static backend.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Agency, intermediary and lease contracts, their years and costs, checks, and rent due or paid. */
final class Contracts {
    private static final String[] STEPS = {"broker", "shopowner", "manager", "audit"};
    private static final String[] FLAGS = {"isBroker", "isShopowner", "isManager", "isAudit"};
    private static final List<String> WAYS = Arrays.asList("季付", "半年付", "一年付", "月付", "全付", "两月付");
    private static final int[] WAY_MONTHS = {3, 6, 12, 1, 0, 2};
    private static final String[] TERMS = {"contractType", "signType", "startTime", "endTime", "year", "month", "day", "rentBranch", "memberId"};
    private static final String[] PRICES = {"rentPric", "hygienePric", "managePric", "heatingPric", "servicePric", "otherPric", "firstPric"};

    /** One kind of contract: its path and collection, its id, number and list fields, and what an update may change. */
    private static final class Kind {
        final String name, list, id, no, sysNo, agreements, vos, costs;
        final List<String> terms = new ArrayList<>(Arrays.asList(TERMS));

        Kind(String name, String id, String no, String sysNo, String agreements, String vos, String costs, String... terms) {
            this.name = name;
            this.list = name + "Contracts";
            this.id = id;
            this.no = no;
            this.sysNo = sysNo;
            this.agreements = agreements;
            this.vos = vos;
            this.costs = costs;
            this.terms.add(no);
            this.terms.addAll(Arrays.asList(terms));
        }
    }

    private static final Kind AGENCY = new Kind("agency", "agencyId", "agencyNo", "agencySysNo", "agencyPaymentAgreementRequests",
            "agencyPaymentAgreementVOS", "agencyCostDetailVOList", PRICES);
    static {
        AGENCY.terms.add("period");
    }
    private static final Kind INTERMEDIARY = new Kind("intermediary", "id", "intermediaryNo", "intermediarySysNo", "agencyPaymentAgreementRequests",
            "agencyPaymentAgreementVOS", "costDetailVOList", "commissionAmount", "ownerId", "electricityFeeHolder", "cleaningFeeHolder",
            "taxesFeeHolder", "tvFeeHolder", "waterFeeHolder", "propertyFeeHolder", "heatingFeeHolder", "facilityRepairFeeHolder",
            "numberFacilityList", "unitFacilityList");
    private static final Kind LEASE = new Kind("lease", "leaseId", "leaseNo", null, "leasePaymentAgreementRequests",
            "leasePaymentAgreementVOS", "leaseCostDetailVOS", PRICES);

    private Contracts() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
        for (Kind k : new Kind[]{AGENCY, INTERMEDIARY, LEASE}) {
            // Newest first, filtered by the request's house, broker and contract fields.
            server.route("api/" + k.name + "/search", call -> {
                JsonObject filter = call.body();
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject row : store.rows(k.list, r -> true)) {
                    JsonObject view = view(store, k, row);
                    if (matches(store, k, view, filter)) {
                        rows.add(view);
                    }
                }
                Collections.reverse(rows);
                return Store.page(rows, (int) num(filter, "page"), Store.pageSize(filter));
            });
            server.route("api/" + k.name + "/details", call -> {
                JsonObject row = store.find(k.list, call.intParam("id"));
                return row == null ? BackendServer.fail("合同不存在") : view(store, k, row);
            });
            server.route("api/" + k.name + "/delete", call ->
                    store.remove(k.list, call.intParam("id")) ? null : BackendServer.fail("合同不存在"));
            server.route("api/" + k.name + "/add", call -> {
                JsonObject request = call.body();
                if (store.findBy("ledger", "accountNo", text(request, "accountNo")) == null) {
                    return BackendServer.fail("台账不存在");
                }
                if (k == LEASE && store.find("plans", (int) num(request, "housePlanId")) == null) {
                    return BackendServer.fail("房源规划不存在");
                }
                String error = check(store, k, request, 0);
                if (error != null) {
                    return BackendServer.fail(error);
                }
                JsonObject row = request.deepCopy();
                row.remove(k.agreements);
                row.remove("memberInfo");
                row.remove("ownerInfo");
                int id = store.add(k.list, row);
                row.addProperty(k.id, id);
                if (k.sysNo != null) {
                    row.addProperty(k.sysNo, String.format("%s%05d", k == AGENCY ? "DL" : "JJ", id));
                }
                for (String flag : FLAGS) {
                    row.addProperty(flag, 0);
                }
                years(row, k, request);
                return null;
            });
            server.route("api/" + k.name + "/update", call -> {
                JsonObject request = call.body();
                JsonObject row = store.find(k.list, (int) num(request, k.id));
                if (row == null) {
                    return BackendServer.fail("合同不存在");
                }
                String error = check(store, k, request, row.get("id").getAsInt());
                if (error != null) {
                    return BackendServer.fail(error);
                }
                for (String term : k.terms) {
                    if (request.has(term)) {
                        row.add(term, request.get(term));
                    }
                }
                years(row, k, request);
                return null;
            });
        }
        for (Kind k : new Kind[]{AGENCY, LEASE}) {
            for (int i = 0; i < STEPS.length; i++) {
                int step = i;
                server.route("api/" + k.name + "/check/" + STEPS[i], call -> checkStep(store, k, step, call));
            }
        }
        // The contract years of a date range: whole years from the start, the last one cut at the end.
        server.route("api/contract/years", call -> {
            String start = call.param("startTime");
            String end = call.param("endTime");
            String error = dates(start, end);
            if (error != null) {
                return BackendServer.fail(error);
            }
            JsonArray years = new JsonArray();
            LocalDate from = LocalDate.parse(start);
            for (int n = 1; !from.plusYears(n - 1).isAfter(LocalDate.parse(end)); n++) {
                JsonObject year = new JsonObject();
                year.addProperty("years", n);
                year.addProperty("startTime", from.plusYears(n - 1).toString());
                LocalDate last = from.plusYears(n).minusDays(1);
                year.addProperty("endTime", (last.isAfter(LocalDate.parse(end)) ? LocalDate.parse(end) : last).toString());
                year.addProperty("paymentWay", WAYS.get(0));
                years.add(year);
            }
            return years;
        });
        // One year's payment schedule, as its terms give it.
        server.route("api/contract/cost", call -> {
            JsonObject year = call.body();
            String error = yearError(year);
            if (error != null) {
                return BackendServer.fail(error);
            }
            JsonObject body = new JsonObject();
            body.add("agencyPaymentAgreementVO", year);
            body.add("agencyCostDetailRequests", schedule(year));
            return body;
        });
        server.route("api/facility/list", call -> {
            JsonObject body = new JsonObject();
            for (String kind : new String[]{"number", "unit"}) {
                JsonArray list = new JsonArray();
                store.rows("contractFacilities", f -> kind.equals(text(f, "kind"))).forEach(list::add);
                body.add(kind + "FacilityList", list);
            }
            return body;
        });
        // Rent payments of the lease contracts: unpaid (status 0) or paid (1), by due date and house.
        server.route("api/lease/cost/search", call -> {
            JsonObject filter = call.body().deepCopy();
            int status = (int) num(filter, "status");
            filter.remove("status");
            String from = text(filter, "prepaidStartDate");
            String to = text(filter, "prepaidEndDate");
            if (!blank(from) && !blank(to) && to.compareTo(from) < 0) {
                return BackendServer.fail("结束时间不能小于开始时间");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject lease : store.rows(LEASE.list, r -> true)) {
                JsonObject view = view(store, LEASE, lease);
                if (!matches(store, LEASE, view, filter)) {
                    continue;
                }
                for (JsonElement e : lease.getAsJsonArray(LEASE.costs)) {
                    JsonObject cost = e.getAsJsonObject();
                    String date = text(cost, "prepaidDate");
                    if ((int) num(cost, "status") == status && (blank(from) || date.compareTo(from) >= 0) && (blank(to) || date.compareTo(to) <= 0)) {
                        JsonObject row = cost.deepCopy();
                        row.add("leaseId", lease.get("id"));
                        row.add("address", view.get("address"));
                        row.add("memberName", view.get("memberName"));
                        rows.add(row);
                    }
                }
            }
            rows.sort(Comparator.comparing(r -> text(r, "prepaidDate")));
            return Store.page(rows, (int) num(filter, "page"), Store.pageSize(filter));
        });
    }

    /** Approves (1) or revokes (2) one step of the contracts, each in order. */
    private static Object checkStep(Store store, Kind k, int step, BackendServer.Call call) {
        JsonObject request = call.body();
        int value = (int) num(request, STEPS[step]);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement id : request.getAsJsonArray(k.name + "Ids")) {
            JsonObject row = store.find(k.list, id.getAsInt());
            if (row == null) {
                return BackendServer.fail("合同不存在");
            }
            boolean inOrder = value == 1 || value == 2;
            for (int i = 0; i < FLAGS.length; i++) {
                int flag = (int) num(row, FLAGS[i]);
                inOrder &= i < step ? flag == 1 : i > step ? flag != 1 : (flag == 1) == (value == 2);
            }
            if (!inOrder) {
                return BackendServer.fail("审核顺序不正确");
            }
            rows.add(row);
        }
        rows.forEach(row -> row.addProperty(FLAGS[step], value));
        return null;
    }

    /** What an add or update must satisfy, in the order the screens check it; null when it does. */
    private static String check(Store store, Kind k, JsonObject request, int id) {
        String no = text(request, k.no);
        if (num(request, "contractType") == 0 && blank(no)) {
            return "请输入合同编号";
        }
        String error = dates(text(request, "startTime"), text(request, "endTime"));
        if (error != null) {
            return error;
        }
        if (k == INTERMEDIARY && store.find("members", (int) num(request, "ownerId")) == null) {
            return "请选择业主";
        }
        if (store.find("members", (int) num(request, "memberId")) == null) {
            return "请选择客户";
        }
        if (!blank(no) && !store.rows(k.list, r -> no.equals(text(r, k.no)) && r.get("id").getAsInt() != id).isEmpty()) {
            return "合同编号已存在";
        }
        JsonArray years = request.getAsJsonArray(k.agreements);
        if (years == null || years.size() == 0) {
            return "请选择合同开始日期和结束日期";
        }
        for (JsonElement year : years) {
            if ((error = yearError(year.getAsJsonObject())) != null) {
                return error;
            }
        }
        return null;
    }

    /** Keeps the request's years (without their costs) and the schedule worked out for them; a payment kept its paid status. */
    private static void years(JsonObject row, Kind k, JsonObject request) {
        JsonArray vos = new JsonArray();
        JsonArray costs = new JsonArray();
        for (JsonElement e : request.getAsJsonArray(k.agreements)) {
            JsonObject year = e.getAsJsonObject().deepCopy();
            year.remove("agencyCostDetailRequests");
            vos.add(year);
            costs.addAll(schedule(year));
        }
        for (JsonElement old : row.has(k.costs) ? row.getAsJsonArray(k.costs) : new JsonArray()) {
            for (JsonElement cost : costs) {
                if (old.getAsJsonObject().has("status") && text(old.getAsJsonObject(), "prepaidDate").equals(text(cost.getAsJsonObject(), "prepaidDate"))) {
                    cost.getAsJsonObject().add("status", old.getAsJsonObject().get("status"));
                }
            }
        }
        row.add(k.vos, vos);
        row.add(k.costs, costs);
    }

    private static String yearError(JsonObject year) {
        String error = dates(text(year, "startTime"), text(year, "endTime"));
        if (error == null && num(year, "rent") <= 0) {
            error = "请输入第" + (int) num(year, "years") + "年的租金";
        }
        return error != null || WAYS.contains(text(year, "paymentWay")) ? error : "付款方式不正确";
    }

    /**
     * A payment per period of the payment way (全付: one for the year), due the advance days before
     * the period starts: the monthly rent and unit prices times the months it spans; the first one
     * less the rent of the free days (a month counted as 30 days).
     */
    private static JsonArray schedule(JsonObject year) {
        LocalDate start = LocalDate.parse(text(year, "startTime"));
        LocalDate stop = LocalDate.parse(text(year, "endTime")).plusDays(1);
        int step = WAY_MONTHS[WAYS.indexOf(text(year, "paymentWay"))];
        double monthly = 0;
        for (String price : new String[]{"rent", "hygieneUnitPric", "propertyUnitPric", "serviceUnitPric", "netUnitPric"}) {
            monthly += num(year, price);
        }
        double free = num(year, "rent") / 30 * num(year, "rentFreeDays");
        JsonArray costs = new JsonArray();
        for (int k = 0; start.plusMonths((long) k * step).isBefore(stop) && (step > 0 || k == 0); k++) {
            LocalDate from = start.plusMonths((long) k * step);
            LocalDate next = step == 0 || start.plusMonths((long) (k + 1) * step).isAfter(stop) ? stop : start.plusMonths((long) (k + 1) * step);
            int months = 0;
            while (from.plusMonths(months).isBefore(next)) {
                months++;
            }
            JsonObject cost = new JsonObject();
            cost.addProperty("prepaidDate", from.minusDays((long) num(year, "advancePaymentDays")).toString());
            cost.addProperty("prepaidAmount", Math.round(Math.max(0, monthly * months - (k == 0 ? free : 0)) * 100) / 100.0);
            costs.add(cost);
        }
        return costs;
    }

    private static String dates(String start, String end) {
        if (blank(start) || blank(end)) {
            return "请选择合同开始日期和结束日期";
        }
        try {
            return LocalDate.parse(end).isBefore(LocalDate.parse(start)) ? "结束时间不能小于开始时间" : null;
        } catch (DateTimeParseException e) {
            return "日期格式不正确";
        }
    }

    /** The stored contract with its customer (and owner) as the beans read them. */
    private static JsonObject view(Store store, Kind k, JsonObject row) {
        JsonObject view = row.deepCopy();
        JsonObject member = person(store, (int) num(row, "memberId"));
        view.add("memberInfo", member);
        view.add("memberName", member.get("name"));
        if (k == INTERMEDIARY) {
            view.add("ownerInfo", person(store, (int) num(row, "ownerId")));
        }
        if (k == LEASE) {
            view.add("masterDealer", row.get("masterBroker"));
        }
        return view;
    }

    private static JsonObject person(Store store, int id) {
        JsonObject member = store.find("members", id);
        JsonObject person = new JsonObject();
        if (member != null) {
            for (String field : new String[]{"memberId", "name", "phoneNo", "gender", "nation", "identity"}) {
                person.add(field, member.get(field));
            }
            person.add("telephone", member.get("phoneNo2"));
        }
        return person;
    }

    private static boolean matches(Store store, Kind k, JsonObject row, JsonObject filter) {
        return like(row, "accountNo", filter, "accountNo") && like(row, "address", filter, "address")
                && like(row, "address", filter, "buildingName") && like(row, "familyName", filter, "familyId")
                && like(row, "storeNo", filter, "storeNo") && like(row, k.no, filter, "agencyNo")
                && like(row, "memberName", filter, "memberName") && like(row, "paymentWay", filter, "paymentWay")
                && same(row, "companyId", filter) && same(row, "masterBroker", filter)
                && same(row, "signType", filter) && same(row, "status", filter)
                && store.inStore(text(row, "storeId"), text(filter, "storeId"))
                && (blank(text(filter, "beginTime")) || text(row, "startTime").compareTo(text(filter, "beginTime")) >= 0)
                && (blank(text(filter, "endTime")) || text(row, "endTime").compareTo(text(filter, "endTime")) <= 0);
    }

    private static boolean like(JsonObject row, String field, JsonObject filter, String key) {
        String value = text(filter, key);
        return blank(value) || text(row, field).contains(value);
    }

    private static boolean same(JsonObject row, String field, JsonObject filter) {
        String value = text(filter, field);
        return blank(value) || value.equals(text(row, field));
    }

    static double num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : 0;
    }

    private static boolean blank(String s) {
        return s == null || s.isEmpty();
    }
}
