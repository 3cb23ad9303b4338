/*
 * Tests the browsing history screen opened from the me tab. A date range searches in pages of 10,
 * and each row's call button dials its number. An end earlier than the start is refused. A filter
 * bar search clears the dates and applies the self checkbox, the firm, store, sub-store and user
 * pickers, and the store number.
 */
package com.dorvotro.tyjr.deposits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvotro.tyjr.R;
import com.dorvotro.tyjr.fragment.SearchFragment;
import com.dorvotro.tyjr.ui.activity.SearchBrowsingHistoryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BrowsingHistoryTest extends Screens {
    /**
     * Set by `openHistory`, which each test must call first.
     */
    private SearchBrowsingHistoryActivity screen;
    private RecyclerView list;
    private TextView start;
    private TextView end;

    private void openHistory() {
        screen = open(R.id.rb_my, R.id.my_customer_browsing_record_lin, SearchBrowsingHistoryActivity.class);
        list = screen.findViewById(R.id.browsing_history_mRecyclerView);
        start = screen.findViewById(R.id.browsing_history_startTime);
        end = screen.findViewById(R.id.browsing_history_endTime);
    }

    @Test
    public void aDateRangeSearchesPagesAndCalls() {
        openHistory();
        pickDate(start, "2026-03-01");
        assertEquals("2026-03-01", start.getText().toString());
        pickDate(end, "2026-03-12");
        // Once both dates are set the search runs; the first page holds 10 rows, with the latest
        // visit on top.
        waitUntil(() -> count(list) == 10);
        assertEquals("陈小明  13900000001\n阳光花园1号楼2单元202\n2026-03-12 18:00:00", info(list, 0));
        // Pulling up loads the last 2 visits; the second pull adds nothing because the list has
        // ended.
        pull(screen.findViewById(R.id.browsing_history_refresh), -400);
        assertEquals(12, count(list));
        assertEquals("陈小明  13900000001\n阳光花园1号楼1单元101\n2026-03-01 09:00:00", info(list, 11));
        pull(screen.findViewById(R.id.browsing_history_refresh), -400);
        assertEquals(12, count(list));

        // Row 1's first call button dials that row's phone number.
        row(list, 1).findViewById(R.id.item_browsing_history_call1).performClick();
        assertDials(screen, "13900000003");
    }

    @Test
    public void theEndMayNotPrecedeTheStartAndTheFilterBarReplacesTheDates() {
        openHistory();
        pickDate(start, "2026-03-05");
        pickDate(end, "2026-03-03");
        assertEquals("结束时间不能小于开始时间", toast());
        assertEquals("", end.getText().toString());
        // The refused end leaves no range, so no search runs and the list stays empty.
        assertEquals(0, count(list));
        pickDate(end, "2026-03-10");
        waitUntil(() -> count(list) == 6);
        // Cleared so that the next toast assertion cannot pass on the earlier, identical message.
        ShadowToast.reset();
        pickDate(start, "2026-03-11");
        assertEquals("结束时间不能小于开始时间", toast());
        assertEquals("2026-03-05", start.getText().toString());
        // An earlier start widens the range from 6 visits to 8.
        pickDate(start, "2026-03-03");
        waitUntil(() -> count(list) == 8);

        search(screen.findViewById(R.id.search_fragment_searchTZNumber), "1002");
        waitUntil(() -> count(list) == 3);
        // The filter bar search clears both date fields; joined, they give "".
        assertEquals("", start.getText().toString() + end.getText());
        screen.findViewById(R.id.search_fragment_SelfCheckBoxLin).performClick();
        // Toggling the self checkbox changes the result from 3 rows to 7.
        waitUntil(() -> count(list) == 7);

        // The broker 李经纪 of 城东一分店: his customers' visits to that sub-store's houses.
        SearchFragment bar = (SearchFragment) screen.getSupportFragmentManager().findFragmentById(R.id.top_fragment);
        waitUntil(() -> !bar.getMFirmList().isEmpty());
        pick(screen.findViewById(R.id.search_fragment_spinner_firm), 1);
        // Each picker step reruns the search: the firm pick gives 10 rows and loads the store
        // list.
        waitUntil(() -> !bar.getMStoreList().isEmpty() && count(list) == 10);
        pick(screen.findViewById(R.id.search_fragment_spinner_store), 1);
        pick(screen.findViewById(R.id.search_fragment_spinner_store_1), 1);
        // The sub-store pick gives 9 rows and loads the user list that the next picker needs.
        waitUntil(() -> !bar.getMUserList().isEmpty() && count(list) == 9);
        pick(screen.findViewById(R.id.search_fragment_spinner_user), 2);
        waitUntil(() -> count(list) == 2);
        assertTrue(info(list, 0).startsWith("刘芳") && info(list, 1).startsWith("刘芳"));
        search(screen.findViewById(R.id.search_fragment_searchStoreNumber), "D001");
        // The store number search narrows the list to 3 visits, the first to the matching house.
        waitUntil(() -> count(list) == 3);
        assertTrue(info(list, 0).contains("阳光花园1号楼1单元101"));
    }
}
