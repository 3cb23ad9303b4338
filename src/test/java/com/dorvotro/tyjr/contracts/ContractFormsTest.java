/*
 * Tests the add and edit forms for agency, intermediary and lease contracts, and the customer
 * picker they open. The add tests press submit after each missing field and expect the toast
 * naming the next check, so the order of the form's validations is itself under test. Date picks
 * that would put the end before the start must be refused. Each save is first tried offline and
 * must fail with the network toast, then sent again online. The contract the backend stored is
 * read back and its fields compared, and some tests reopen a search or details screen to see the
 * new values.
 */
package com.dorvotro.tyjr.contracts;

import static com.dorvotro.tyjr.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvotro.tyjr.bean.Plan;
import com.dorvotro.tyjr.ui.activity.AddAgencyContractActivity;
import com.dorvotro.tyjr.ui.activity.AddIntermediaryContractActivity;
import com.dorvotro.tyjr.ui.activity.AddLeaseContractActivity;
import com.dorvotro.tyjr.ui.activity.LeaseContractDetailsActivity;
import com.dorvotro.tyjr.ui.activity.SearchAgencyActivity;
import com.dorvotro.tyjr.ui.activity.SearchIntermediaryActivity;
import com.dorvotro.tyjr.ui.activity.SearchLeaseActivity;
import com.dorvotro.tyjr.ui.activity.SelectUserActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ContractFormsTest extends ContractScreens {

    /**
     * Returns element i of the named array in a stored contract, such as one year's payment
     * agreement or one facility row.
     */
    private static JsonObject costs(JsonObject contract, String list, int i) {
        return contract.getAsJsonArray(list).get(i).getAsJsonObject();
    }

    @Test
    public void addAgencyContractChecksInOrderAndSaves() {
        loginAs("admin");
        AddAgencyContractActivity form = start(AddAgencyContractActivity.class, new Intent().putExtra("data", ledgerRow(1)));
        // The checks run in a fixed order: contract number, then both dates, then the customer,
        // then each year's rent.
        submit(form, agency_contract_submit, "请输入合同编号");
        type(form, agency_contract_contractNumber, "DL-2026-009");
        submit(form, agency_contract_submit, "请选择合同开始日期和结束日期");
        pickDate(form.findViewById(agency_contract_startTime), "2026-05-01");
        // An end date before the start is refused with a toast, and the end field is left empty
        // instead of taking the earlier date.
        pickDate(form.findViewById(agency_contract_endTime), "2026-04-01");
        assertEquals("结束时间不能小于开始时间", toast());
        assertEquals("", text(form, agency_contract_endTime));
        pickDate(form.findViewById(agency_contract_endTime), "2028-04-30");
        RecyclerView years = list(form, agency_contract_recyclerView);
        // From 2026-05-01 to 2028-04-30 the span is exactly two years, so two year rows appear,
        // and the second covers 2027-05-01 to 2028-04-30.
        waitUntil(() -> data(years).size() == 2);
        assertEquals("2 0 0", texts(form, agency_contract_year, agency_contract_month, agency_contract_day));
        assertEquals("第2年 2027-05-01 - 2028-04-30", rowText(years, 1, item_agency_contract_year_number) + " "
                + rowText(years, 1, item_agency_contract_time));
        // Moving the start past the current end is refused in the same way, and the old start date
        // stays in its field.
        pickDate(form.findViewById(agency_contract_startTime), "2028-05-01");
        assertEquals("结束时间不能小于开始时间", toast());
        assertEquals("2026-05-01", text(form, agency_contract_startTime));
        submit(form, agency_contract_submit, "请选择客户");
        chooseCustomer(form, agency_contract_Btn_selectUser, "刘芳");
        assertEquals("刘芳 13900000002", texts(form, agency_contract_user_name, agency_contract_user_phoneNumber));

        // fees and values are paired by index, so both arrays must keep the same length and order.
        int[] fees = {agency_contract_rentPric, agency_contract_hygienePric, agency_contract_managePric,
                agency_contract_servicePric, agency_contract_otherPric, agency_contract_rentBranch, agency_contract_period};
        String[] values = {"2000", "30", "100", "50", "10", "3000", "30"};
        for (int i = 0; i < fees.length; i++) {
            type(form, fees[i], values[i]);
        }
        click(form, agency_contract_signType1);
        // A lone dot typed into a year's rent field is shown as 0.
        rowType(years, 0, item_agency_contract_rentBranch, ".");
        assertEquals("0.", rowText(years, 0, item_agency_contract_rentBranch));
        rowType(years, 0, item_agency_contract_rentBranch, "2000");
        rowType(years, 0, item_agency_advancePayment_day, "5");
        // With year 1's rent and advance days filled in, the next missing value is year 2's rent.
        submit(form, agency_contract_submit, "请输入第2年的租金");
        rowType(years, 1, item_agency_contract_rentBranch, "2100");
        // The count is taken before the offline submit, which must raise two more toasts, the last
        // being the network failure. The form stays open, so the next click sends the contract
        // again.
        int shown = ShadowToast.shownToastCount();
        offline(() -> {
            click(form, agency_contract_submit);
            waitUntil(() -> ShadowToast.shownToastCount() == shown + 2);
        });
        assertEquals("网络连接失败，请检查网络", toast());
        click(form, agency_contract_submit);
        waitUntil(form::isFinishing);
        assertEquals("操作成功", toast());

        JsonObject saved = stored("agencyContracts", 3);
        // firstPric 2190 equals 2000 + 30 + 100 + 50 + 10, the five monthly fees typed above.
        // memberId 2 is the chosen customer, and the new contract takes id 3.
        assertEquals("DL-2026-009 1001 2 1 0 30 3000.0 2190.0 2026-05-01 2028-04-30",
                fields(saved, "agencyNo", "accountNo", "memberId", "signType", "contractType", "period", "rentBranch", "firstPric", "startTime", "endTime"));
        assertEquals("2000.0 5 2100.0", fields(costs(saved, "agencyPaymentAgreementVOS", 0), "rent", "advancePaymentDays")
                + " " + fields(costs(saved, "agencyPaymentAgreementVOS", 1), "rent"));

        // A fresh search screen lists three agency contracts, with the new one first showing its
        // number and customer.
        RecyclerView list = list(start(SearchAgencyActivity.class), search_lease_mRecyclerView);
        waitUntil(() -> data(list).size() == 3);
        assertTrue(rowText(list, 0, item_info).contains("DL-2026-009\n客户 刘芳"));
    }

    @Test
    public void editAgencyContractLoadsAndSaves() {
        loginAs("admin");
        // Editing opens the form from the first search row's update button and fills it from the
        // stored contract, including its single year row.
        AddAgencyContractActivity form = fromSearch(SearchAgencyActivity.class, 1, search_lease_update_btn, AddAgencyContractActivity.class);
        waitUntil(() -> text(form, agency_contract_broker).equals("张经理"));
        assertEquals("阳光花园1号楼1单元101 1001 2026-02-01 2027-01-31 2000.0 30 DL-2026-001 周建国", texts(form,
                agency_contract_address, agency_contract_tzNumber, agency_contract_startTime, agency_contract_endTime,
                agency_contract_rentPric, agency_contract_period, agency_contract_contractNumber, agency_contract_user_name));
        RecyclerView years = list(form, agency_contract_recyclerView);
        assertEquals("2000.0", rowText(years, 0, item_agency_contract_rentBranch));
        type(form, agency_contract_rentPric, "2200");
        type(form, agency_contract_period, "45");
        type(form, agency_contract_contractNumber, "0026-0012");
        rowType(years, 0, item_agency_contract_rentBranch, "2200");
        click(form, agency_contract_submit);
        waitUntil(form::isFinishing);

        // The edit keeps customer 3 and the isBroker flag, while saving the new number, rent and
        // period.
        assertEquals("0026-0012 2200.0 2380.0 3 1 45", fields(stored("agencyContracts", 1), "agencyNo", "rentPric", "firstPric", "memberId", "isBroker", "period"));
    }

    @Test
    public void addIntermediaryContractChecksInOrderAndSavesAfterANetworkFailure() {
        loginAs("admin");
        AddIntermediaryContractActivity form = start(AddIntermediaryContractActivity.class, new Intent().putExtra("data", ledgerRow(2)));
        RecyclerView goods = list(form, agency_intermediary_goods_recyclerView);
        RecyclerView meters = list(form, agency_intermediary_cost_recyclerView);
        // Five facility rows show until the more link expands the list to all seven, and its label
        // then changes.
        waitUntil(() -> data(goods).size() == 5);
        click(form, agency_intermediary_details_list_more_lin);
        assertEquals("7 收起", data(goods).size() + " " + text(form, agency_intermediary_details_list_more));
        assertEquals("燃气表", rowText(meters, 2, item_details_cost_name));
        // The start reading typed into meter row 0 is saved later as startNumber 800.
        rowType(meters, 0, item_details_cost_number1, "800");
        // Ticking the owner's first fee box clears the tenant's matching box.
        click(form, agency_proprietor_CheckBox1);
        assertFalse(((CheckBox) form.findViewById(agency_cost_tenant_CheckBox1)).isChecked());

        submit(form, agency_intermediary_submit, "请输入合同编号");
        type(form, agency_intermediary_contractNumber, "JJ-2026-009");
        submit(form, agency_intermediary_submit, "请选择合同开始日期和结束日期");
        pickDate(form.findViewById(agency_intermediary_startTime), "2026-06-01");
        pickDate(form.findViewById(agency_intermediary_endTime), "2027-05-31");
        // One year from 2026-06-01 to 2027-05-31 gives a single year row and a span of 1 0 0.
        waitUntil(() -> data(list(form, agency_intermediary_recyclerView)).size() == 1);
        assertEquals("1 0 0", texts(form, agency_intermediary_year, agency_intermediary_month, agency_intermediary_day));
        pickDate(form.findViewById(agency_intermediary_startTime), "2027-06-01");
        assertEquals("结束时间不能小于开始时间", toast());
        assertEquals("2026-06-01", text(form, agency_intermediary_startTime));
        // On this form the owner is checked before the customer.
        submit(form, agency_intermediary_submit, "请选择业主");
        chooseCustomer(form, agency_proprietor_Btn_selectUser, "周建国");
        submit(form, agency_intermediary_submit, "请选择客户");
        chooseCustomer(form, agency_intermediary_Btn_selectUser, "陈小明");
        assertEquals("陈小明 周建国", texts(form, agency_intermediary_user_name, agency_proprietor_user_name));
        submit(form, agency_intermediary_submit, "请输入第1年的租金");
        rowType(list(form, agency_intermediary_recyclerView), 0, item_intermediary_contract_rentBranch, "1600");
        type(form, agency_intermediary_commission, "1600");
        type(form, agency_intermediary_rentBranch, "1600");

        offline(() -> {
            click(form, agency_intermediary_submit);
            waitToast("网络连接失败，请检查网络");
        });
        // Clearing the shown toasts means the next wait needs a new failure toast, not the one
        // already shown.
        ShadowToast.reset();
        // This submit is clicked online but its result is awaited inside offline. It must still
        // end in the failure toast with the form left open, and only the third submit saves.
        click(form, agency_intermediary_submit);
        offline(() -> waitToast("网络连接失败，请检查网络"));
        assertFalse(form.isFinishing());
        click(form, agency_intermediary_submit);
        waitUntil(form::isFinishing);

        JsonObject saved = stored("intermediaryContracts", 3);
        // ownerId 3 and memberId 1 are the owner and customer picked above, and 1600 is the value
        // typed for both the commission and rentBranch.
        assertEquals("JJ-2026-009 1002 3 1 1 0 1600.0 1600.0", fields(saved, "intermediaryNo", "accountNo", "ownerId", "memberId",
                "electricityFeeHolder", "cleaningFeeHolder", "commissionAmount", "rentBranch"));
        // All seven facility rows are sent, not only the five that showed before the list was
        // expanded.
        assertEquals("800 7", costs(saved, "numberFacilityList", 0).get("startNumber") + " " + saved.getAsJsonArray("unitFacilityList").size());
    }

    @Test
    public void editIntermediaryContractLoadsAndSaves() {
        loginAs("admin");
        AddIntermediaryContractActivity form = fromSearch(SearchIntermediaryActivity.class, 1, search_lease_update_btn, AddIntermediaryContractActivity.class);
        waitUntil(() -> text(form, agency_proprietor_user_name).equals("周建国"));
        assertEquals("刘芳 1500.0 2000.0 JJ-2026-001 2026-03-01", texts(form, agency_intermediary_user_name,
                agency_intermediary_commission, agency_intermediary_rentBranch, agency_intermediary_contractNumber,
                agency_intermediary_startTime));
        // The stored fee holders load into paired boxes: box 3 is ticked on the owner side and not
        // on the tenant side.
        assertTrue(((CheckBox) form.findViewById(agency_proprietor_CheckBox3)).isChecked());
        assertFalse(((CheckBox) form.findViewById(agency_cost_tenant_CheckBox3)).isChecked());
        assertEquals("5 2", data(list(form, agency_intermediary_goods_recyclerView)).size() + " "
                + data(list(form, agency_intermediary_cost_recyclerView)).size());
        type(form, agency_intermediary_commission, "1800");
        type(form, agency_intermediary_contractNumber, "0026-0012");
        click(form, agency_cost_tenant_CheckBox3);
        // Moving the end to 2028-02-29 from the 2026-03-01 start gives two year rows, and each
        // needs a rent.
        pickDate(form.findViewById(agency_intermediary_endTime), "2028-02-29");
        waitUntil(() -> data(list(form, agency_intermediary_recyclerView)).size() == 2);
        RecyclerView years = list(form, agency_intermediary_recyclerView);
        rowType(years, 0, item_intermediary_contract_rentBranch, "1800");
        rowType(years, 1, item_intermediary_contract_rentBranch, "1900");
        click(form, agency_intermediary_submit);
        // The submit above is awaited offline and fails, so shown is counted after that failure.
        offline(() -> waitToast("网络连接失败，请检查网络"));
        int shown = ShadowToast.shownToastCount();
        click(form, agency_intermediary_submit);
        waitUntil(form::isFinishing);
        // Half a second of wall-clock time passes after the form closes, so any toast from a
        // repeated update would be included in the count.
        long settled = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > settled);
        assertEquals("the update is sent once", shown + 1, ShadowToast.shownToastCount());

        assertEquals("1800.0 0 1 3 2 0026-0012", fields(stored("intermediaryContracts", 1), "commissionAmount", "taxesFeeHolder",
                "propertyFeeHolder", "ownerId", "memberId", "intermediaryNo"));
    }

    @Test
    public void addLeaseContractFromAPlan() {
        loginAs("admin");
        // Plan 1 is read from the backend store and turned into a Plan with Gson so it can be
        // passed in the intent.
        Plan plan = new Gson().fromJson(stored("plans", 1), Plan.class);
        AddLeaseContractActivity form = start(AddLeaseContractActivity.class, new Intent().putExtra("data", plan)
                .putExtra("mRow", ledgerRow(1)).putExtra("address", "阳光花园1号楼1单元101"));
        // The rent, hygiene and manage prices are filled in from the plan. The single year row
        // below takes the hygiene and manage prices as its monthly ones.
        assertEquals("阳光花园1号楼1单元101 2500.0 30.0 120.0", texts(form, lease_contract_address,
                lease_contract_rentPric, lease_contract_hygienePric, lease_contract_managePric));
        click(form, lease_contract_contractType0);
        pickDate(form.findViewById(lease_contract_startTime), "2026-07-01");
        pickDate(form.findViewById(lease_contract_endTime), "2027-06-30");
        RecyclerView years = list(form, lease_contract_recyclerView);
        waitUntil(() -> data(years).size() == 1);
        assertEquals("30.0 120.0", rowText(years, 0, agency_lease_item_healthMonthPrice) + " "
                + rowText(years, 0, agency_lease_item_propertyMonthPrice));
        pickDate(form.findViewById(lease_contract_startTime), "2027-07-01");
        assertEquals("结束时间不能小于开始时间", toast());
        assertEquals("2026-07-01", text(form, lease_contract_startTime));
        submit(form, lease_contract_submit, "请选择客户");
        chooseCustomer(form, lease_contract_Btn_selectUser, "刘芳");
        submit(form, lease_contract_submit, "请输入第1年的租金");
        rowType(years, 0, item_lease_contract_rentBranch, "2500");
        offline(() -> {
            click(form, lease_contract_submit);
            waitToast("网络连接失败，请检查网络");
        });
        click(form, lease_contract_submit);
        waitUntil(form::isFinishing);

        JsonObject saved = stored("leaseContracts", 3);
        // housePlanId 1 links the contract to the plan passed in, and memberId 2 is the customer
        // 刘芳.
        assertEquals("1 1 2 2500.0 2026-07-01", fields(saved, "housePlanId", "contractType", "memberId", "rentPric", "startTime"));

        RecyclerView list = list(start(SearchLeaseActivity.class), search_lease_mRecyclerView);
        waitUntil(() -> data(list).size() == 3);
        // The new contract is listed first, with its customer and period in its info text.
        assertTrue(rowText(list, 0, item_info).contains("客户 刘芳\n2026-07-01 - 2027-06-30"));
    }

    @Test
    public void editLeaseContractLoadsAndSavesItsNewYears() {
        loginAs("admin");
        AddLeaseContractActivity form = fromSearch(SearchLeaseActivity.class, 1, search_lease_update_btn, AddLeaseContractActivity.class);
        waitUntil(() -> text(form, lease_contract_broker).equals("张经理"));
        assertEquals("ZL-2026-001 2500.0 2026-01-01 陈小明", texts(form, lease_contract_contractNumber,
                lease_contract_rentBranch, lease_contract_startTime, lease_contract_user_name));
        RecyclerView years = list(form, lease_contract_recyclerView);
        // The loaded year row keeps the stored rent and hygiene price until the period changes.
        assertEquals("2500.0 30.0", rowText(years, 0, item_lease_contract_rentBranch) + " " + rowText(years, 0, agency_lease_item_healthMonthPrice));
        type(form, lease_contract_rentBranch, "5000");
        // Another end date brings new years, without the old years' prices.
        pickDate(form.findViewById(lease_contract_endTime), "2027-06-30");
        waitUntil(() -> data(years).size() == 2);
        assertEquals("", rowText(years, 0, item_lease_contract_rentBranch) + rowText(years, 0, agency_lease_item_healthMonthPrice));
        rowType(years, 0, item_lease_contract_rentBranch, "2500");
        rowType(years, 1, item_lease_contract_rentBranch, "2600");
        click(form, lease_contract_submit);
        waitUntil(form::isFinishing);

        JsonObject saved = stored("leaseContracts", 1);
        // rentBranch holds the 5000 typed above, and the plan and broker flag are kept. The year
        // row's hygiene price was left empty and is stored as 0.0.
        assertEquals("5000.0 1 1", fields(saved, "rentBranch", "housePlanId", "isBroker"));
        assertEquals("2500.0 0.0", fields(costs(saved, "leasePaymentAgreementVOS", 0), "rent", "hygieneUnitPric"));
        LeaseContractDetailsActivity details = start(LeaseContractDetailsActivity.class, new Intent().putExtra("id", 1));
        // The details screen shows the saved rentBranch as its deposit.
        waitUntil(() -> text(details, contract_details_deposit).equals("5000.0"));
    }

    @Test
    public void customerPickerSearchesAndHandsTheChoiceBack() {
        loginAs("admin");
        AddAgencyContractActivity form = start(AddAgencyContractActivity.class, new Intent().putExtra("data", ledgerRow(1)));
        click(form, agency_contract_Btn_selectUser);
        SelectUserActivity picker = next(form, SelectUserActivity.class);
        // An empty query is refused with a toast, and a name with no matches gives the no-results
        // toast.
        submit(picker, select_user_query, "请输入需要查询的内容");
        type(picker, select_user_name, "王");
        click(picker, select_user_query);
        waitToast("没有查找到结果");
        type(picker, select_user_name, "");
        // With the name cleared, a search by the partial phone 1390000000 finds four customers,
        // with 周建国 in the third row.
        type(picker, select_user_phone, "1390000000");
        click(picker, select_user_query);
        RecyclerView found = list(picker, select_user_recyclerView);
        waitUntil(() -> data(found).size() == 4);
        assertEquals("周建国", rowText(found, 2, item_select_user_name));
        // Choosing a row closes the picker and fills in the form's customer name and phone.
        dataRow(found, 2).findViewById(select_user_btn_submit).performClick();
        assertTrue(picker.isFinishing());
        assertEquals("周建国 13900000003", texts(form, agency_contract_user_name, agency_contract_user_phoneNumber));
    }
}
