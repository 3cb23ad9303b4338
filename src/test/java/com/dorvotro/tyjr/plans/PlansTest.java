/*
 * Drives the plan screens of a ledger row against the test backend, logged in as admin before each
 * test: choosing rooms, the plan list and its show switches, the details form, the photo grid and
 * the whole-house case. Each test starts a screen with a ledger row put into its Intent and acts
 * on the views. It then waits for the screen or the store to reflect the change, checks the
 * records in server.store, and reopens the screen to see the saved values come back. The helpers
 * chain: details goes through planList, which waits for the expected row count, then taps a row's
 * project view to reach the details screen.
 */
package com.dorvotro.tyjr.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvotro.tyjr.BackendTest;
import com.dorvotro.tyjr.R;
import com.dorvotro.tyjr.bean.Row;
import com.dorvotro.tyjr.ui.activity.PlanDetailsActivity;
import com.dorvotro.tyjr.ui.activity.PlanListActivity;
import com.dorvotro.tyjr.ui.activity.PlanSelectPhotoActivity;
import com.dorvotro.tyjr.ui.activity.RoomPlanActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

public class PlansTest extends BackendTest {

    @Before
    public void login() {
        loginAs("admin");
    }

    /**
     * Finds the ledger record with this accountNo in the store and turns that JSON into a Row with
     * Gson. The Row is put under the "data" extra, which every plan screen in these tests is
     * started with.
     */
    private static Intent rowOf(String accountNo) {
        return new Intent().putExtra("data", new Gson().fromJson(server.store.findBy("ledger", "accountNo", accountNo), Row.class));
    }

    /**
     * Gives the plans record with this planId. The tests read fields off it after acting on the
     * UI, and one test sets a field on it before the list loads.
     */
    private static JsonObject plan(int planId) {
        return server.store.findBy("plans", "planId", String.valueOf(planId));
    }

    /**
     * The expected text is the receiver of equals, so a null read from the screen gives false and
     * the wait goes on instead of throwing.
     */
    private static void waitForText(Activity screen, int id, String text) {
        waitUntil(() -> text.equals(text(screen, id)));
    }

    /** The plan list of the ledger row, once its planned rooms have come. */
    private PlanListActivity planList(String accountNo, int planned) {
        PlanListActivity list = start(PlanListActivity.class, rowOf(accountNo));
        // The rows come after the screen starts, so a test that read a row at once could find
        // none; waiting for the exact count also proves no extra rooms are listed.
        waitUntil(() -> count(list.findViewById(R.id.plan_list_recyclerView)) == planned);
        return list;
    }

    /** Taps the button and starts the screen it opens. */
    private <T extends Activity> T open(Activity screen, View button, Class<T> next) {
        // The click comes before next, which is handed the tapped screen so it can find the
        // activity that this tap started.
        button.performClick();
        return next(screen, next);
    }

    /**
     * For example, details("1002", 1, 0) opens the list of account 1002, waits for its single
     * planned room, and opens the details of row 0.
     */
    private PlanDetailsActivity details(String accountNo, int planned, int row) {
        PlanListActivity list = planList(accountNo, planned);
        return open(list, child(list, R.id.plan_list_recyclerView, row, R.id.plan_item_project), PlanDetailsActivity.class);
    }

    @Test
    public void roomPlanFlipsRoomsAndGoesOnToThePlanList() {
        RoomPlanActivity screen = start(RoomPlanActivity.class, rowOf("1002"));
        // Account 1002 starts with one room chosen. Waiting on the counter also makes sure the
        // rooms have loaded before the rows are read.
        waitForText(screen, R.id.room_plan_store_number, "共选择1个");
        assertEquals("阳光花园1号楼1单元202", text(screen, R.id.room_plan_address));
        assertEquals("李经纪", text(screen, R.id.room_plan_name));
        // Four rooms are offered, and row 3 is the whole-house 整租 entry; row 0 starts selected and
        // row 1 does not.
        assertEquals(4, count(screen.findViewById(R.id.room_plan_store_recyclerView)));
        assertEquals("整租", info(screen.findViewById(R.id.room_plan_store_recyclerView), 3));
        assertTrue(child(screen, R.id.room_plan_store_recyclerView, 0, R.id.item_room_Lin).isSelected());
        assertFalse(child(screen, R.id.room_plan_store_recyclerView, 1, R.id.item_room_Lin).isSelected());

        // Tapping row 1 selects it and tapping row 0 unselects it, so the counter goes from 1 to 2
        // and back to 1.
        child(screen, R.id.room_plan_store_recyclerView, 1, R.id.item_room_Lin).performClick();
        waitForText(screen, R.id.room_plan_store_number, "共选择2个");
        assertTrue(child(screen, R.id.room_plan_store_recyclerView, 1, R.id.item_room_Lin).isSelected());
        child(screen, R.id.room_plan_store_recyclerView, 0, R.id.item_room_Lin).performClick();
        waitForText(screen, R.id.room_plan_store_number, "共选择1个");
        // Each tap is stored at once, before next is tapped: the unselected plan 2 holds isPlan 1,
        // and the selected plan 3 holds isPlan 2.
        assertEquals(1, plan(2).get("isPlan").getAsInt());
        assertEquals(2, plan(3).get("isPlan").getAsInt());

        // The list then holds only plan 3, the one room left with isPlan 2, so its number row
        // reads 房源编号 3.
        PlanListActivity list = open(screen, screen.findViewById(R.id.room_plan_store_next), PlanListActivity.class);
        waitUntil(() -> count(list.findViewById(R.id.plan_list_recyclerView)) == 1);
        assertEquals("房源编号 3", text(row(list.findViewById(R.id.plan_list_recyclerView), 0), R.id.plan_item_number));
    }

    @Test
    public void planListShowsThePlannedRoomsAndSavesTheSwitch() {
        // Marking plan 5 as planned before the list opens makes account 1002 list two rooms: plan
        // 2 (room 01, 主卧) and the whole-house plan 5.
        plan(5).addProperty("isPlan", 2);
        PlanListActivity list = planList("1002", 2);
        assertEquals("阳光花园1号楼1单元202", text(list, R.id.plan_address));
        RecyclerView rooms = list.findViewById(R.id.plan_list_recyclerView);
        assertEquals("01", text(row(rooms, 0), R.id.plan_item_type));
        assertEquals("主卧", text(row(rooms, 0), R.id.plan_item_type1));
        assertEquals("整租", text(row(rooms, 1), R.id.plan_item_type));
        assertEquals("房源编号 5", text(row(rooms, 1), R.id.plan_item_number));
        // The switch mirrors isShow: it is on for plan 2 and off for plan 5, the values that the
        // taps below reverse.
        assertTrue(((CompoundButton) row(rooms, 0).findViewById(R.id.plan_item_SwitchButton)).isChecked());
        assertFalse(((CompoundButton) row(rooms, 1).findViewById(R.id.plan_item_SwitchButton)).isChecked());

        // Each tap flips one switch and stores the new isShow, so the wait ends only once plan 2
        // holds 0 and plan 5 holds 1.
        row(rooms, 0).findViewById(R.id.plan_item_SwitchButton).performClick();
        row(rooms, 1).findViewById(R.id.plan_item_SwitchButton).performClick();
        waitUntil(() -> plan(2).get("isShow").getAsInt() == 0 && plan(5).get("isShow").getAsInt() == 1);

        // A freshly started list must show the stored switches, not the state the first list kept.
        PlanListActivity again = planList("1002", 2);
        assertFalse(((CompoundButton) child(again, R.id.plan_list_recyclerView, 0, R.id.plan_item_SwitchButton)).isChecked());
        assertTrue(((CompoundButton) child(again, R.id.plan_list_recyclerView, 1, R.id.plan_item_SwitchButton)).isChecked());
    }

    @Test
    public void planDetailsSaveTheEditsAndShowThemAgain() {
        PlanDetailsActivity screen = details("1002", 1, 0);
        // The address joins the ledger address and the room number with " - "; in the whole-house
        // case below, 整租 takes the room number's place.
        assertEquals("阳光花园1号楼1单元202 - 01", text(screen, R.id.plan_details_address));
        assertEquals("2", text(screen, R.id.plan_details_id));
        assertEquals("F1002-1", text(screen, R.id.plan_details_houseSourceNo));
        assertEquals("主卧", text(screen, R.id.plan_details_room_type));
        assertEquals("1200.0", text(screen, R.id.plan_details_selfRentPrice));

        // pick takes item positions. Room-type position 2 is stored as roomType 2 and shows as 次卧,
        // and room-count position 3 is stored as bedRoomNum 4.
        pick(screen.findViewById(R.id.plan_details_room_type), 2);
        pick(screen.findViewById(R.id.plan_details_room_count), 3);
        pick(screen.findViewById(R.id.plan_details_room_orientation), 10);
        EditText price = screen.findViewById(R.id.plan_details_selfRentPrice);
        // Deleting the 1 from 1005 would leave 005, but the field keeps 5, so leading zeros are
        // dropped as the text changes.
        price.setText("1005");
        price.getText().delete(0, 1);
        assertEquals("5", price.getText().toString());
        // More than two decimals are cut rather than rounded: 1350.555 becomes 1350.55, which is
        // also the value stored.
        price.setText("1350.555");
        assertEquals("1350.55", price.getText().toString());
        ((EditText) screen.findViewById(R.id.plan_details_shortRentPrice)).setText("");
        ((EditText) screen.findViewById(R.id.plan_details_remark)).setText("近地铁");
        // pickDate sets the lease end through its picker; the field shows the date in
        // year-month-day form.
        pickDate(screen.findViewById(R.id.plan_details_leaseEndDate), "2027-06-30");
        assertEquals("2027-06-30", text(screen, R.id.plan_details_leaseEndDate));
        screen.findViewById(R.id.plan_details_submit).performClick();
        // The toast is read only after the screen has begun finishing, which submit does once the
        // save succeeds.
        waitUntil(screen::isFinishing);
        assertEquals("操作成功", toast());
        JsonObject saved = plan(2);
        assertEquals(2, saved.get("roomType").getAsInt());
        assertEquals(4, saved.get("bedRoomNum").getAsInt());
        assertEquals(1350.55, saved.get("selfRentPrice").getAsDouble(), 0);
        // The cleared short-rent field is stored as 0.0, yet it comes back as an empty field
        // rather than 0.0.
        assertEquals(0.0, saved.get("shortRentPrice").getAsDouble(), 0);

        // Reopening through the list must show every edit read back from the store, including the
        // orientation at position 10, 南北通透.
        PlanDetailsActivity again = details("1002", 1, 0);
        assertEquals("次卧", text(again, R.id.plan_details_room_type));
        assertEquals("4", text(again, R.id.plan_details_room_count));
        assertEquals("南北通透", text(again, R.id.plan_details_room_orientation));
        assertEquals("1350.55", text(again, R.id.plan_details_selfRentPrice));
        assertEquals("", text(again, R.id.plan_details_shortRentPrice));
        assertEquals("近地铁", text(again, R.id.plan_details_remark));
        assertEquals("2027-06-30", text(again, R.id.plan_details_leaseEndDate));
        // The vacancy date was not edited here, so this is the value already stored for plan 2.
        assertEquals("2026-12-10", text(again, R.id.plan_details_vacancyDate));
    }

    @Test
    public void chosenPhotosComeBackToTheDetailsAndAreSaved() {
        PlanDetailsActivity screen = details("1002", 1, 0);
        // 无 means no photo is attached yet; after saving, the same field reads 有.
        assertEquals("无", text(screen, R.id.plan_details_isImg));
        PlanSelectPhotoActivity grid = open(screen, screen.findViewById(R.id.plan_details_img_lin), PlanSelectPhotoActivity.class);
        int list = R.id.plan_select_photo_recyclerView;
        assertEquals(2, count(grid.findViewById(list)));
        assertFalse(((CheckBox) child(grid, list, 0, R.id.item_plan_img_isShow)).isChecked());
        // Both photos are marked as shown, then each is tapped as the first picture in turn. Only
        // the last one tapped stays first, so row 1 ends checked and row 0 is cleared.
        child(grid, list, 0, R.id.item_plan_img_isShow).performClick();
        child(grid, list, 1, R.id.item_plan_img_isShow).performClick();
        child(grid, list, 0, R.id.item_plan_img_isFirstLin).performClick();
        child(grid, list, 1, R.id.item_plan_img_isFirstLin).performClick();
        assertFalse(((CheckBox) child(grid, list, 0, R.id.item_plan_img_isFirst)).isChecked());
        assertTrue(((CheckBox) child(grid, list, 1, R.id.item_plan_img_isFirst)).isChecked());
        // The choices reach the details screen when the grid closes, and submit then stores them.
        close(grid);

        screen.findViewById(R.id.plan_details_submit).performClick();
        waitUntil(screen::isFinishing);
        // ossIds joins the ids of the shown photos with commas, 5 and 6 for rows 0 and 1.
        // firstPicture holds the id of row 1, which is 6.
        assertEquals("5,6", plan(2).get("ossIds").getAsString());
        assertEquals("6", plan(2).get("firstPicture").getAsString());

        PlanDetailsActivity again = details("1002", 1, 0);
        assertEquals("有", text(again, R.id.plan_details_isImg));
        // The reopened grid marks its rows from the stored ossIds and firstPicture.
        PlanSelectPhotoActivity shown = open(again, again.findViewById(R.id.plan_details_img_lin), PlanSelectPhotoActivity.class);
        assertTrue(((CheckBox) child(shown, list, 1, R.id.item_plan_img_isShow)).isChecked());
        assertFalse(((CheckBox) child(shown, list, 0, R.id.item_plan_img_isFirst)).isChecked());
        assertTrue(((CheckBox) child(shown, list, 1, R.id.item_plan_img_isFirst)).isChecked());
    }

    @Test
    public void aWholeHousePlanHidesTheRoomType() {
        // The only plan of account 1001 is the whole house, so 整租 stands in for the room number
        // and the room-type row is GONE.
        PlanDetailsActivity screen = details("1001", 1, 0);
        assertEquals("阳光花园1号楼1单元101 - 整租", text(screen, R.id.plan_details_address));
        assertEquals(View.GONE, screen.findViewById(R.id.plan_details_room_type_lin).getVisibility());
    }
}
