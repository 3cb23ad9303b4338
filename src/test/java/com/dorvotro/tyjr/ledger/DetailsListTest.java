/*
 * Tests the house list screen, DetailsListActivity, for one ledger row: a top and a bottom room
 * grid, a goods list and a meter cost list, all loaded from the server and saved back on submit.
 * The screen is opened either through the ledger tab's edit button, reusing the intent the home
 * activity started, or directly with a Row that holds only an account number. The goods and cost
 * lists have a header row at position 0 that the helpers skip, while the grids have none. stored
 * reads the server's houseItems for a plan id, to check what submit wrote.
 */
package com.dorvotro.tyjr.ledger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvotro.tyjr.R;
import com.dorvotro.tyjr.bean.Row;
import com.dorvotro.tyjr.ui.activity.DetailsListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DetailsListTest extends LedgerScreens {
    /**
     * Set by open or by a test directly; list and the helpers below read from it, so it must be
     * set first.
     */
    private DetailsListActivity screen;

    private RecyclerView list(int id) {
        return screen.findViewById(id);
    }

    private DetailsListActivity open(Intent intent) {
        screen = start(DetailsListActivity.class, intent);
        // A row in the cost list is taken as the sign that the screen's load reply has arrived.
        waitUntil(() -> entries(list(R.id.details_list_recyclerView2)) > 0);
        return screen;
    }

    /** Each row of a list with a header: its name and numbers. */
    private List<String> items(int id, int... numbers) {
        List<String> items = new ArrayList<>();
        // subList(1, entries + 1) skips the header; with a count of 6 it reads positions 1 to 5.
        for (View row : rows(list(id)).subList(1, entries(list(id)) + 1)) {
            // The first id starts the item, so at least one id must be given; each later id is
            // added after a space, giving strings like "电表 100 50".
            StringBuilder item = new StringBuilder(text(row, numbers[0]));
            for (int i = 1; i < numbers.length; i++) {
                item.append(' ').append(text(row, numbers[i]));
            }
            items.add(item.toString());
        }
        return items;
    }

    private List<String> goods() {
        return items(R.id.details_list_recyclerView1, R.id.item_details_goods_name, R.id.item_details_goods_number);
    }

    private List<String> costs() {
        return items(R.id.details_list_recyclerView2, R.id.item_details_cost_name, R.id.item_details_cost_number1, R.id.item_details_cost_number2);
    }

    /** The rooms of a grid, a chosen one marked with "*". */
    private List<String> rooms(int id) {
        List<String> rooms = new ArrayList<>();
        for (View cell : rows(list(id))) {
            View button = cell.findViewById(R.id.item_details_list_top_btn);
            // A selected room button gets "*", which lets one string show both the names and the
            // choice.
            rooms.add(text(cell, R.id.item_details_list_top_btn) + (button.isSelected() ? "*" : ""));
        }
        return rooms;
    }

    private void tapRoom(int grid, int position) {
        rows(list(grid)).get(position).findViewById(R.id.item_details_list_top_btn).performClick();
    }

    private List<String> stored(int plan) {
        List<String> items = new ArrayList<>();
        for (JsonObject item : server.store.rows("houseItems", i -> i.get("housePlanId").getAsInt() == plan)) {
            // startNumber and remainNumber are added as JSON elements, so a number prints as its
            // digits.
            items.add(item.get("facilityName").getAsString() + " " + item.get("startNumber") + " " + item.get("remainNumber"));
        }
        return items;
    }

    @Test
    public void theHouseListShowsRoomsAndItemsAndSavesEditedCounts() {
        RecyclerView ledger = ledgerTab();
        // Position 2 is the second entry after the header; its edit button starts the house list
        // from the home activity.
        rows(ledger).get(2).findViewById(R.id.tz_btn_edit_list).performClick();
        // The intent is kept so that the same screen can be reopened after saving.
        Intent intent = shadowOf(home).getNextStartedActivity();
        open(intent);
        assertEquals("阳光花园1号楼1单元202", text(screen, R.id.details_list_address));
        // Both grids open with the first room chosen.
        assertEquals(Arrays.asList("主卧*", "次卧", "优化间", "整租"), rooms(R.id.details_list_recyclerView_top));
        assertEquals(Arrays.asList("主卧*", "次卧", "优化间", "整租"), rooms(R.id.details_list_recyclerView_bottom));
        assertEquals(Arrays.asList("床 1", "衣柜 1", "书桌 1", "椅子 2", "空调 1"), goods());
        assertEquals(Arrays.asList("电表 100 50", "水表 20 10"), costs());
        View more = screen.findViewById(R.id.details_list_more_lin);
        // Tapping "more" shows a sixth goods item and changes the label; tapping it again goes
        // back to five items.
        more.performClick();
        assertEquals("收起", text(more, R.id.details_list_more));
        assertEquals("窗帘 2", goods().get(5));
        more.performClick();
        assertEquals("更多", text(more, R.id.details_list_more));
        assertEquals(5, goods().size());

        ((EditText) rows(list(R.id.details_list_recyclerView1)).get(1).findViewById(R.id.item_details_goods_number)).setText("2");
        View meter = rows(list(R.id.details_list_recyclerView2)).get(1);
        ((EditText) meter.findViewById(R.id.item_details_cost_number1)).setText("120");
        ((EditText) meter.findViewById(R.id.item_details_cost_number2)).setText("40");
        // Tapping a second room in the bottom grid adds it to the choice; the first room stays
        // selected.
        tapRoom(R.id.details_list_recyclerView_bottom, 1);
        assertEquals(Arrays.asList("主卧*", "次卧*", "优化间", "整租"), rooms(R.id.details_list_recyclerView_bottom));
        screen.findViewById(R.id.details_list_btn_submit).performClick();
        waitUntil(screen::isFinishing);
        assertEquals("操作成功", toast());
        // All six goods are saved, including the one hidden by collapsing, with a remaining count
        // of 0, followed by the edited meter.
        List<String> saved = Arrays.asList("床 2 0", "衣柜 1 0", "书桌 1 0", "椅子 2 0", "空调 1 0", "窗帘 2 0", "电表 120 40", "水表 20 10");
        // Plans 2 and 3 each hold the same eight saved items.
        assertEquals(saved, stored(2));
        assertEquals(saved, stored(3));

        // Reopening with the kept intent shows the saved counts, so they were stored and not only
        // left on screen.
        open(intent);
        assertEquals("床 2", goods().get(0));
        assertEquals(Arrays.asList("电表 120 40", "水表 20 10"), costs());
    }

    @Test
    public void aHouseWithNoRoomsShowsEmptyGrids() {
        loginAs("admin");
        Row row = new Row();
        row.setAccountNo("1003");
        // Account 1003 has no rooms, so the screen is started directly with a Row holding only
        // that number.
        screen = start(DetailsListActivity.class, new Intent().putExtra("data", row));
        // The loading dialog closes when the reply has come.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        // Neither grid has a cell, and no toast reports a failure.
        assertEquals(0, count(list(R.id.details_list_recyclerView_top)) + count(list(R.id.details_list_recyclerView_bottom)));
        assertNull(toast());
    }

    @Test
    public void aRoomChosenAboveLoadsItsItemsAndIsTheOneChosenBelow() {
        loginAs("admin");
        Row row = new Row();
        row.setAccountNo("1002");
        open(new Intent().putExtra("data", row));
        View more = screen.findViewById(R.id.details_list_more_lin);
        // Expanding first allows the test to check that the expanded state outlives a room change.
        more.performClick();
        tapRoom(R.id.details_list_recyclerView_top, 1);
        // Choosing the second room above reloads its own items: one meter and two goods.
        waitUntil(() -> costs().equals(Arrays.asList("电表 60 30")));
        assertEquals(Arrays.asList("床 1", "衣柜 1"), goods());
        assertEquals(Arrays.asList("主卧", "次卧*", "优化间", "整租"), rooms(R.id.details_list_recyclerView_top));
        // Both grids now mark only 次卧, so choosing above moves the choice below as well.
        assertEquals(Arrays.asList("主卧", "次卧*", "优化间", "整租"), rooms(R.id.details_list_recyclerView_bottom));
        // Back on the first room the list is still the whole one, as its label says.
        tapRoom(R.id.details_list_recyclerView_top, 0);
        waitUntil(() -> costs().size() == 2);
        // After returning to the first room, the label still reads 收起 and all six goods are shown.
        assertEquals("收起", text(more, R.id.details_list_more));
        assertEquals(6, goods().size());
    }
}
