/*
 * Tests the three contract detail screens that open from their search lists, and the approval
 * steps on the agency and lease details. Each test logs in and opens the first row's button
 * through fromSearch. It waits until the loaded fields appear, then checks the shown values, the
 * dialled numbers and the follow-on screens against the backend's seeded data. The step tests tap
 * the highlighted grid buttons and read the stored contract's flags back from the server store.
 */
package com.dorvotro.tyjr.contracts;

import static com.dorvotro.tyjr.R.id.*;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvotro.tyjr.ui.activity.AdvanceDetailsActivity;
import com.dorvotro.tyjr.ui.activity.AgencyContractDetailsActivity;
import com.dorvotro.tyjr.ui.activity.IntermediaryContractDetailsActivity;
import com.dorvotro.tyjr.ui.activity.LeaseContractDetailsActivity;
import com.dorvotro.tyjr.ui.activity.PrepayDetailsActivity;
import com.dorvotro.tyjr.ui.activity.SearchAgencyActivity;
import com.dorvotro.tyjr.ui.activity.SearchIntermediaryActivity;
import com.dorvotro.tyjr.ui.activity.SearchLeaseActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class ContractDetailsTest extends ContractScreens {

    /** The positions of the highlighted approve/revoke buttons. */
    private static List<Integer> lit(RecyclerView grid) {
        // Looks at the eight rows of the step grid and returns the positions whose top button is
        // selected. For example, [1, 4] means the second and fifth buttons are highlighted.
        return IntStream.range(0, 8).filter(i -> dataRow(grid, i).findViewById(item_details_list_top_btn).isSelected()).boxed().collect(Collectors.toList());
    }

    private static void tap(RecyclerView grid, int i) {
        dataRow(grid, i).findViewById(item_details_list_top_btn).performClick();
    }

    @Test
    public void agencyDetailsShowTheContractDialAndOpenThePrepayments() {
        // A second number is added to member 3 in the backend store before login, so the second
        // call button has a number to dial.
        server.store.find("members", 3).addProperty("phoneNo2", "0371-60000003");
        loginAs("admin");
        AgencyContractDetailsActivity details = fromSearch(SearchAgencyActivity.class, 1, search_lease_look_btn, AgencyContractDetailsActivity.class);
        waitUntil(() -> text(details, contract_details_agency_user_name).equals("周建国"));
        assertEquals("阳光花园1号楼1单元101", text(details, plan_details_address));
        assertEquals("张经理 1001 3000.0 新签 2000.0 30.0 100.0 30天 13900000003", texts(details, contract_details_agency_name,
                contract_details_agency_tzNumber, contract_details_agency_deposit, contract_details_agency_Contract_status,
                contract_details_agency_rentFirstPrice, contract_details_agency_healthFirstPrice,
                contract_details_agency_manageFirstPrice, contract_details_agency_day, contract_details_agency_phone1));
        // The period text adds the span after the dates, so 2026-02-01 to 2027-01-31 shows as one
        // year, zero months and zero days.
        assertEquals("2026-02-01 - 2027-01-31 (1年0月0日)", text(details, contract_details_agency_time));
        assertEquals(1, data(list(details, contract_details_agency_recyclerView)).size());

        click(details, contract_details_agency_call2);
        assertDials(details, "0371-60000003");

        // The look button opens the prepayment screen for the same contract, and its second row
        // and total are checked against the seeded payments.
        click(details, contract_details_agency_look_btn);
        PrepayDetailsActivity prepay = next(details, PrepayDetailsActivity.class);
        assertEquals("阳光花园1号楼1单元101", text(prepay, prepay_details_address));
        RecyclerView costs = list(prepay, prepay_details_recyclerView);
        assertEquals("2026-07-27 12000.0", rowText(costs, 1, item_prepay_name) + " " + rowText(costs, 1, item_prepay_amount));
        assertEquals("合计24000.0", text(prepay, prepay_details_number));
    }

    @Test
    public void intermediaryDetailsDialTheOwnerFromTheSecondButton() {
        server.store.find("members", 2).addProperty("phoneNo2", "0371-60000002");
        server.store.find("members", 3).addProperty("phoneNo2", "0371-60000003");
        loginAs("admin");
        IntermediaryContractDetailsActivity details = fromSearch(SearchIntermediaryActivity.class, 1, search_lease_look_btn, IntermediaryContractDetailsActivity.class);
        // Both members get a second number, but only member 3's appears, as the owner's phone2.
        // call1 dials the customer's phone1 value.
        waitUntil(() -> text(details, intermediary_details_user_name).equals("刘芳"));
        assertEquals("王经纪 1003 2000.0 线下(1003) 13900000002 周建国 0371-60000003", texts(details, intermediary_details_name,
                intermediary_details_tzNumber, intermediary_details_deposit, intermediary_details_intermediary_status,
                intermediary_details_phone1, intermediary_details_proprietor_name, intermediary_details_phone2));
        assertEquals(4, data(list(details, intermediary_details_cost_recyclerView)).size());

        click(details, intermediary_details_call1);
        assertDials(details, "13900000002");
        click(details, intermediary_details_call2);
        assertDials(details, "0371-60000003");
    }

    @Test
    public void leaseDetailsShowTheContractDialAndOpenTheAdvanceReceipts() {
        loginAs("admin");
        LeaseContractDetailsActivity details = fromSearch(SearchLeaseActivity.class, 1, search_lease_look_btn, LeaseContractDetailsActivity.class);
        waitUntil(() -> text(details, contract_details_user_name).equals("陈小明"));
        assertEquals("张经理 1001 2500.0 新签 120.0", texts(details, contract_details_name, contract_details_tzNumber,
                contract_details_deposit, contract_details_Contract_status, contract_details_manageFirstPrice));
        assertEquals("2026-01-01 - 2026-12-31 (1年0月0日)", text(details, contract_details_time));
        click(details, contract_details_call1);
        assertDials(details, "13900000001");

        click(details, contract_details_look_btn);
        AdvanceDetailsActivity advance = next(details, AdvanceDetailsActivity.class);
        // The advance-receipt screen reuses the prepayment layout ids and lists four rows for this
        // lease contract.
        assertEquals(4, data(list(advance, prepay_details_recyclerView)).size());
        assertEquals("合计32400.0", text(advance, prepay_details_number));
    }

    @Test
    public void agencyStepsApproveAndRevokeInOrder() {
        loginAs("admin");
        AgencyContractDetailsActivity details = fromSearch(SearchAgencyActivity.class, 1, search_lease_look_btn, AgencyContractDetailsActivity.class);
        RecyclerView grid = list(details, contract_details_recyclerView_top);
        waitUntil(() -> data(grid).size() == 8);
        assertEquals(Arrays.asList(1, 4), lit(grid));
        assertEquals("店长审", rowText(grid, 1, item_details_list_top_btn));

        // Taps on the unhighlighted positions 0 and 2 leave the steps unchanged. Only the tap on
        // highlighted position 1 moves the highlight to 2 and 5, and it sets isBroker and
        // isShopowner to 1.
        tap(grid, 0);
        tap(grid, 2);
        tap(grid, 1);
        waitUntil(() -> lit(grid).equals(Arrays.asList(2, 5)));
        assertEquals("1 1 0 0", flags("agencyContracts", 1));
        // Tapping highlighted position 5 revokes the step: the highlight returns to 1 and 4, and
        // isShopowner becomes 2 rather than going back to 0.
        tap(grid, 5);
        waitUntil(() -> lit(grid).equals(Arrays.asList(1, 4)));
        assertEquals("1 2 0 0", flags("agencyContracts", 1));
    }

    @Test
    public void leaseStepsGoToTheEndAndBack() {
        loginAs("admin");
        LeaseContractDetailsActivity details = fromSearch(SearchLeaseActivity.class, 1, search_lease_look_btn, LeaseContractDetailsActivity.class);
        RecyclerView grid = list(details, contract_lease_details_recyclerView_top);
        waitUntil(() -> data(grid).size() == 8);
        // The lease contract starts further along. Each tap on the first highlighted position
        // advances it, first 2 and then 3, until only position 7 is lit with all four flags at 1.
        // Tapping 7 then returns the highlight to 3 and 6 and sets isAudit to 2.
        assertEquals(Arrays.asList(2, 5), lit(grid));
        tap(grid, 2);
        waitUntil(() -> lit(grid).equals(Arrays.asList(3, 6)));
        tap(grid, 3);
        waitUntil(() -> lit(grid).equals(Arrays.asList(7)));
        assertEquals("1 1 1 1", flags("leaseContracts", 1));
        tap(grid, 7);
        waitUntil(() -> lit(grid).equals(Arrays.asList(3, 6)));
        assertEquals("1 1 1 2", flags("leaseContracts", 1));
    }

    private static String flags(String list, int id) {
        // Reads the stored contract from the backend and returns its four step flags in a fixed
        // order, for example "1 1 0 0".
        return fields(stored(list, id), "isBroker", "isShopowner", "isManager", "isAudit");
    }
}
