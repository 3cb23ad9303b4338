/*
 * Drives the address picker at the top of the ledger tab and the ledger search screen: an estate
 * popup first, then four further levels on tv_1 to tv_4. Each choice opens a popup, waits for its
 * rows and taps one by name. The ledger list then shrinks as the server filters by the address
 * picked so far. Popups are always reached through the one shown last, so each test opens a level
 * and reads or closes that popup before opening another. The voice test hands the recognizer a
 * JSON reply directly and follows its text into the estate popup's search.
 */
package com.dorvotro.tyjr.ledger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvotro.tyjr.R;
import com.dorvotro.tyjr.fragment.HomePagerFragment;
import com.dorvotro.tyjr.fragment.RecordAudioDialogFragment;
import com.dorvotro.tyjr.ui.activity.SearchTZActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public class AddressPickerTest extends LedgerScreens {

    /** The address picker at the top of the ledger tab. */
    private HomePagerFragment picker() {
        // The picker is taken as the first child fragment of the ledger fragment, so this only
        // works after ledgerTab has set ledger.
        return (HomePagerFragment) ledger.getChildFragmentManager().getFragments().get(0);
    }

    /** Closes the popup shown last, as the back key does. */
    private static void back() {
        // Goes through latestPopup, so it closes whichever popup opened last, not one the test
        // names.
        latestPopup().dismiss();
    }

    @Test
    public void eachLevelIsChosenFromItsPopupAndTheRoomFiltersTheLedger() {
        RecyclerView list = ledgerTab();
        View picker = picker().requireView();
        // Each level narrows the list, so each search's rows are seen before the next level.
        choose(picker, R.id.rl_search, "阳光花园");
        assertEquals("阳光花园", text(picker, R.id.edit_search));
        // Traced counts: the estate alone leaves 8 entries, building 1 leaves 4, unit 2 leaves 2
        // and floor 2层 leaves 1; entries leaves out the header row.
        waitUntil(() -> entries(list) == 8);
        choose(picker, R.id.tv_1, "1");
        waitUntil(() -> entries(list) == 4);
        choose(picker, R.id.tv_2, "2");
        waitUntil(() -> entries(list) == 2);
        choose(picker, R.id.tv_3, "2层");
        waitUntil(() -> entries(list) == 1);
        choose(picker, R.id.tv_4, "202");
        // The levels show their picked names, so the picker has kept every earlier level while the
        // later ones were chosen.
        assertEquals(Arrays.asList("1", "2", "2层", "202"), Arrays.asList(text(picker, R.id.tv_1),
                text(picker, R.id.tv_2), text(picker, R.id.tv_3), text(picker, R.id.tv_4)));
        // The room keeps the single entry, and its text shows the address built from estate,
        // building, unit and room.
        waitUntil(() -> entries(list) == 1);
        assertTrue(ledger(list).get(0).startsWith("台账编号：1004\n店内编号：D004\n地址：阳光花园1号楼2单元202"));
    }

    @Test
    public void levelsGoInOrderAndTheEstatePopupPagesAndSearches() {
        RecyclerView list = ledgerTab();
        View picker = picker().requireView();
        // Without an estate, the building level is refused with a toast naming the level that must
        // come first.
        picker.findViewById(R.id.tv_1).performClick();
        assertEquals("必须先选择楼盘名称，楼号才能选择", toast());
        back();

        picker.findViewById(R.id.rl_search).performClick();
        RecyclerView estates = popupList();
        // The estate popup's first page holds 10 names; a pull-up of -300 on its refresh layout
        // loads a second page, bringing it to 12.
        waitUntil(() -> names(estates).size() == 10);
        ViewGroup refresh = (ViewGroup) estates.getParent();
        pull(refresh, -300);
        waitUntil(() -> names(estates).size() == 12);
        assertEquals("海棠湾", names(estates).get(11));
        // Tapping the first estate gives the same 8 entries as the first test's estate.
        rows(estates).get(0).performClick();
        waitUntil(() -> entries(list) == 8);
        // Opened again, the building-number popup announces the estate anew: its rows come before the pick,
        // whose search would otherwise be appended to them.
        AtomicInteger shown = changes(list);
        picker.findViewById(R.id.tv_1).performClick();
        waitUntil(() -> shown.get() > 0);
        RecyclerView edifices = popupList();
        waitUntil(() -> names(edifices).contains("2"));
        rows(edifices).get(names(edifices).indexOf("2")).performClick();
        waitUntil(() -> entries(list) == 4);

        // Another estate clears the levels below it, and the search keeps only the estate.
        picker.findViewById(R.id.rl_search).performClick();
        // The popup's search field sits one level above the refresh layout, beside it in the popup
        // content.
        search(((View) refresh.getParent()).findViewById(R.id.pop_edit_search), "翠湖");
        waitUntil(() -> names(estates).equals(Arrays.asList("翠湖苑")));
        rows(estates).get(0).performClick();
        // Picking another estate empties the building level at once, before any reply arrives.
        assertEquals("", text(picker, R.id.tv_1));
        // The new estate has 5 entries, the first numbered 1009, so the list was reloaded rather
        // than filtered from the old rows.
        waitUntil(() -> entries(list) == 5 && ledger(list).get(0).startsWith("台账编号：1009"));
        // The three lower levels are tried in order, each refused with its own toast because the
        // level above is empty.
        int[] levels = {R.id.tv_2, R.id.tv_3, R.id.tv_4};
        String[] messages = {"必须先选择楼号，单元才能选择", "必须先选择单元，楼层才能选择", "必须先选择楼层，房间号才能选择"};
        for (int i = 0; i < levels.length; i++) {
            picker.findViewById(levels[i]).performClick();
            assertEquals(messages[i], toast());
            back();
        }
        // A pull-up in the estate popup, built before these, is finished in the estate popup.
        picker.findViewById(R.id.rl_search).performClick();
        pull(refresh, -300);
        // Only 翠湖苑 remains after the pull-up, so paging kept the typed search instead of adding
        // unfiltered pages.
        assertEquals(Arrays.asList("翠湖苑"), names(estates));
    }

    @Test
    public void onTheLedgerSearchScreenANewLevelReplacesTheRows() {
        loginAs("admin");
        SearchTZActivity screen = start(SearchTZActivity.class);
        RecyclerView list = screen.findViewById(R.id.mRecyclerView);
        // On this screen the picker is the fragment in top_fragment, not a child of the ledger
        // tab.
        View picker = screen.getSupportFragmentManager().findFragmentById(R.id.top_fragment).requireView();
        choose(picker, R.id.rl_search, "阳光花园");
        waitUntil(() -> entries(list) == 8);
        // Counting changes from this point lets the test wait for the building's reply. The 4
        // entries then show that the rows were replaced; had they been appended, 8 plus 4 would
        // make 12.
        AtomicInteger shown = changes(list);
        choose(picker, R.id.tv_1, "1");
        waitUntil(() -> shown.get() > 0);
        assertEquals(4, entries(list));
    }

    @Test
    public void theSpokenTextSearchesTheEstates() {
        RecyclerView list = ledgerTab();
        HomePagerFragment picker = picker();
        picker.requireView().findViewById(R.id.edit_search_record).performClick();
        // The voice dialog is added asynchronously under this tag, so it is waited for before it
        // is read.
        waitUntil(() -> picker.getChildFragmentManager().findFragmentByTag("RecordAudioDialogFragment") != null);
        RecordAudioDialogFragment voice = (RecordAudioDialogFragment) picker.getChildFragmentManager().findFragmentByTag("RecordAudioDialogFragment");
        View record = voice.getDialog().findViewById(R.id.record_audio_fab_record);
        record.performClick();
        // The first tap starts recording and sets the stop icon; the second tap brings back the
        // microphone icon.
        assertEquals(R.drawable.ic_media_stop, shadowOf(((android.widget.ImageView) record).getDrawable()).getCreatedFromResId());
        record.performClick();
        assertEquals(R.drawable.ic_mic_white_36dp, shadowOf(((android.widget.ImageView) record).getDrawable()).getCreatedFromResId());
        // The recognizer reports its text as the speech service would.
        voice.onRecognizedCompleted("{\"header\":{\"status\":20000000},\"payload\":{\"result\":\"翠湖\"}}", 0);
        // The recognizer's payload.result becomes the text shown in the dialog.
        assertEquals("翠湖", voice.resultView.getText().toString());
        voice.getDialog().findViewById(R.id.record_audio_submit).performClick();
        // Submitting removes the dialog; only then is the estate popup the latest one.
        waitUntil(() -> picker.getChildFragmentManager().findFragmentByTag("RecordAudioDialogFragment") == null);

        RecyclerView estates = popupList();
        // The submitted words fill the estate popup's search field, two parents above its list,
        // and the search runs on them.
        assertEquals("翠湖", text((View) estates.getParent().getParent(), R.id.pop_edit_search));
        waitUntil(() -> names(estates).equals(Arrays.asList("翠湖苑")));
        rows(estates).get(0).performClick();
        waitUntil(() -> entries(list) == 5 && ledger(list).get(0).startsWith("台账编号：1009"));
    }
}
