/*
 * Tests the filter bar hosted by SearchDepositActivity and the firm picker, which is placed alone
 * on AboutActivity. The bar reports each search by posting a SearchEvent on the default EventBus.
 * Searches is registered before every test and unregistered after it, so it collects those posts
 * in order. last flattens the newest one into
 * "company,store,broker|estate,address|accountNo,storeNo". The firm picker keeps its latest event,
 * read through getMSearch. Spinner contents come from the server's firms, stores and brokers,
 * which a test can extend with addFirm and addStore before the picker loads.
 */
package com.dorvotro.tyjr.ledger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dorvotro.tyjr.R;
import com.dorvotro.tyjr.bean.Row;
import com.dorvotro.tyjr.bean.event.ClearSearchEvent;
import com.dorvotro.tyjr.bean.event.SearchFirmEvent;
import com.dorvotro.tyjr.bean.event.SearchEvent;
import com.dorvotro.tyjr.fragment.RecordAudioDialogFragment;
import com.dorvotro.tyjr.fragment.SearchFirmFragment;
import com.dorvotro.tyjr.fragment.SearchFragment;
import com.dorvotro.tyjr.ui.activity.AboutActivity;
import com.dorvotro.tyjr.ui.activity.SearchDepositActivity;

import org.angmarch.views.NiceSpinner;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The filter bar (SearchFragment) on one of the list screens that host it, and the firm picker (SearchFirmFragment). */
public class FilterBarTest extends LedgerScreens {
    /** Takes the searches the bar posts, as its host does. */
    public static class Searches {
        /**
         * Events are kept in arrival order; tests read the newest event or compare the size before
         * and after an action.
         */
        final List<SearchEvent> posted = new ArrayList<>();

        @Subscribe
        public void onSearch(SearchEvent event) {
            posted.add(event);
        }
    }

    /**
     * JUnit makes a fresh test instance for each test method, so every test starts with an empty
     * list.
     */
    private final Searches searches = new Searches();
    private SearchFragment bar;
    private View view;

    @Before
    public void listen() {
        // Registering before the screen starts means the bar's first posts are caught;
        // unregistering afterwards keeps this subscriber off the bus in later tests.
        EventBus.getDefault().register(searches);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(searches);
    }

    private void open() {
        loginAs("admin");
        SearchDepositActivity host = start(SearchDepositActivity.class);
        // The bar fragment is attached after start returns, so it is waited for before being cast.
        waitUntil(() -> host.getSupportFragmentManager().findFragmentById(R.id.top_fragment) != null);
        bar = (SearchFragment) host.getSupportFragmentManager().findFragmentById(R.id.top_fragment);
        view = bar.requireView();
        // Two loaded firms mean the firm spinner is filled and ready to be picked from.
        waitUntil(() -> bar.getMFirmList().size() == 2);
    }

    private NiceSpinner spinner(int id) {
        return view.findViewById(id);
    }

    /** The last search posted, with its filters that are set. */
    private String last() {
        // Throws if nothing has been posted yet, so it is only called after an action that
        // searches.
        SearchEvent event = searches.posted.get(searches.posted.size() - 1);
        // Example: picking firm 1 alone gives "1,,|null,null|null,null", with empty store and
        // broker and null text fields.
        return String.join("|", event.getCompanyId() + "," + event.getStoreId() + "," + event.getMasterBroker(),
                event.getBuildingName() + "," + event.getAddress(), event.getAccountNo() + "," + event.getStoreNo());
    }

    /** The firm picker (SearchFirmFragment) with the arguments, on a screen of its own. */
    private SearchFirmFragment firmPicker(Bundle arguments) {
        loginAs("admin");
        AboutActivity host = start(AboutActivity.class);
        SearchFirmFragment picker = SearchFirmFragment.Companion.newInstance(arguments);
        // commitNow adds the fragment at once, so requireView succeeds on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, picker).commitNow();
        view = picker.requireView();
        return picker;
    }

    /** The firm, store and broker the firm picker posted last. */
    private static String posted(SearchFirmFragment picker) {
        SearchFirmEvent event = picker.getMSearch();
        return event.getCompanyId() + "," + event.getCompany() + "|" + event.getStoreId() + "," + event.getStoreName()
                + "|" + event.getMasterBroker();
    }

    private void speak(String text) {
        // Opens the voice dialog from the bar and waits for it, because it is added under its tag
        // asynchronously.
        view.findViewById(R.id.search_fragment_record).performClick();
        waitUntil(() -> bar.getChildFragmentManager().findFragmentByTag("RecordAudioDialogFragment") != null);
        RecordAudioDialogFragment voice = (RecordAudioDialogFragment) bar.getChildFragmentManager().findFragmentByTag("RecordAudioDialogFragment");
        // With null text the recognizer is never called, so submit runs with nothing recognized.
        if (text != null) {
            // Only payload.result is given; no header status is needed for the text to be taken.
            voice.onRecognizedCompleted("{\"payload\":{\"result\":\"" + text + "\"}}", 0);
        }
        voice.getDialog().findViewById(R.id.record_audio_submit).performClick();
        waitUntil(() -> bar.getChildFragmentManager().findFragmentByTag("RecordAudioDialogFragment") == null);
    }

    @Test
    public void theSpinnersFillFromTheStandInAndEachPickSearches() {
        open();
        // 所有项 comes first in the spinner, so index 1 is the first firm.
        assertEquals(Arrays.asList("所有项", "安居房产", "乐家置业"), items(spinner(R.id.search_fragment_spinner_firm)));
        pick(spinner(R.id.search_fragment_spinner_firm), 1);
        assertEquals("1,,|null,null|null,null", last());
        NiceSpinner store = spinner(R.id.search_fragment_spinner_store);
        // The store spinner fills only after a firm is picked, and holds 所有项 plus one store.
        waitUntil(() -> items(store).size() == 2);
        assertEquals("安居城东店", items(store).get(1));
        // A store alone does not search; its sub-store does.
        pick(store, 1);
        assertEquals(1, searches.posted.size());
        NiceSpinner subStore = spinner(R.id.search_fragment_spinner_store_1);
        // Picking the store fills the sub-store spinner at once with 所有项 and three sub-stores.
        assertEquals(Arrays.asList("所有项", "城东一分店", "城东二分店", "城东三分店"), items(subStore));
        pick(subStore, 1);
        // The store id joins store and sub-store as "1.2": store 1, sub-store 2.
        assertEquals("1,1.2,|null,null|null,null", last());
        NiceSpinner broker = spinner(R.id.search_fragment_spinner_user);
        waitUntil(() -> items(broker).size() == 4);
        assertEquals(Arrays.asList("所有项", "张经理", "李经纪", "赵经纪"), items(broker));
        // Broker index 2 is 李经纪, which is added to the firm and store already chosen.
        pick(broker, 2);
        assertEquals("1,1.2,李经纪|null,null|null,null", last());
        pick(store, 0);
        // Going back to 所有项 in the store spinner clears both the store and the broker.
        assertEquals("1,,|null,null|null,null", last());
    }

    @Test
    public void eachFieldSearchesByItselfAndTypingClearsTheOthers() {
        open();
        EditText community = view.findViewById(R.id.search_fragment_communityNumber);
        EditText room = view.findViewById(R.id.search_fragment_roomNumber);
        EditText accountNo = view.findViewById(R.id.search_fragment_searchTZNumber);
        EditText storeNo = view.findViewById(R.id.search_fragment_searchStoreNumber);
        CheckBox mine = view.findViewById(R.id.search_fragment_SelfCheckBox);
        pick(spinner(R.id.search_fragment_spinner_firm), 2);
        community.setText("阳光花园");
        // Typing in the estate field resets the firm spinner to 所有项.
        assertEquals("所有项", text(view, R.id.search_fragment_spinner_firm));
        search(room, "101");
        // Searching from the room field posts the estate and room together, with every firm field
        // null.
        assertEquals("null,null,null|阳光花园,101|null,null", last());

        search(accountNo, "1001");
        // A ledger number clears the estate and room fields, and its search carries only that
        // number.
        assertEquals("", community.getText().toString() + room.getText());
        assertEquals("null,null,null|null,null|1001,null", last());
        search(storeNo, "D001");
        assertEquals("", accountNo.getText().toString());
        assertEquals("null,null,null|null,null|null,D001", last());
        int posted = searches.posted.size();
        search(accountNo, "");
        // Searching with an empty field posts nothing, so the count is unchanged.
        assertEquals(posted, searches.posted.size());

        // Clicking the row around the box ticks it, clears the store number and searches by the
        // broker 张经理 alone.
        view.findViewById(R.id.search_fragment_SelfCheckBoxLin).performClick();
        assertTrue(mine.isChecked());
        assertEquals("", storeNo.getText().toString());
        assertEquals("null,null,张经理|null,null|null,null", last());

        // Spoken text goes into the estate field and searches; no text only says so.
        speak(null);
        // With no text, the user is told so by a toast.
        assertEquals("没有内容", toast());
        speak("翠湖苑");
        assertEquals("翠湖苑", community.getText().toString());
        assertFalse(mine.isChecked());
        // Spoken text fills the estate field, unticks "only mine" and searches with the address
        // empty.
        assertEquals("null,null,null|翠湖苑,|null,null", last());

        // The clear event empties the estate field.
        EventBus.getDefault().post(new ClearSearchEvent(-1));
        assertEquals("", community.getText().toString());
    }

    @Test
    public void theFirmPickerRestoresARowsBrokerAndPostsIt() {
        Row row = new Row();
        row.setCompanyId(1);
        row.setStoreId("1.2");
        row.setMasterBroker("李经纪");
        Bundle arguments = new Bundle();
        // Under mIsUpdate the picker restores the company, store and broker from the Row in mRow.
        arguments.putBoolean("mIsUpdate", true);
        arguments.putParcelable("mRow", row);
        SearchFirmFragment picker = firmPicker(arguments);
        // Waits until the restored broker is shown; the restore depends on replies arriving in
        // order.
        waitUntil(() -> text(view, R.id.search_firm_fragment_spinner_user).equals("李经纪"));
        // The posted event carries both ids and names: firm 1 安居房产, store 1.2 城东一分店.
        assertEquals("1,安居房产|1.2,城东一分店|李经纪", posted(picker));
        // A broker late in the list, then a firm with fewer brokers: its first one is posted.
        pick(spinner(R.id.search_firm_fragment_spinner_user), 2);
        assertEquals("1,安居房产|1.2,城东一分店|赵经纪", posted(picker));
        pick(spinner(R.id.search_firm_fragment_spinner_firm), 1);
        // Firm 2 posts its first sub-store, 4.5, and its first broker, 孙经纪, in place of the index
        // left over from firm 1.
        waitUntil(() -> posted(picker).equals("2,乐家置业|4.5,湖滨一分店|孙经纪"));
    }

    @Test
    public void theFirmPickerFollowsStoresWithFewerOrNoSubStores() {
        // The new store is top level because its parent is 0; the sub-store is placed under it,
        // and the new firm gets one store with no sub-stores.
        int west = addStore(1, 0, "安居城西店");
        int westOne = addStore(1, west, "城西一分店");
        addStore(addFirm("德佑"), 0, "德佑总店");
        SearchFirmFragment picker = firmPicker(new Bundle());
        // With no arguments, the picker posts the first firm, its first sub-store and its first
        // broker.
        waitUntil(() -> "1,安居房产|1.2,城东一分店|张经理".equals(posted(picker)));
        NiceSpinner firm = spinner(R.id.search_firm_fragment_spinner_firm);
        NiceSpinner subStore = spinner(R.id.search_firm_fragment_spinner_store_1);
        String lejia = "2,乐家置业|4.5,湖滨一分店|孙经纪";
        // A late sub-store, then a firm whose store has fewer.
        pick(subStore, 2);
        // Sub-store index 2 is 城东三分店 with id 1.6; its broker part is empty.
        waitUntil(() -> posted(picker).equals("1,安居房产|1.6,城东三分店|"));
        pick(firm, 1);
        waitUntil(() -> posted(picker).equals(lejia));
        // A late sub-store, then a store with fewer, then a firm with fewer stores.
        pick(firm, 0);
        waitUntil(() -> posted(picker).endsWith("张经理"));
        pick(subStore, 2);
        waitUntil(() -> posted(picker).equals("1,安居房产|1.6,城东三分店|"));
        pick(spinner(R.id.search_firm_fragment_spinner_store), 1);
        // Store index 1 is the added west store, so its id is the west id and the west-one id
        // joined by a dot.
        waitUntil(() -> posted(picker).equals("1,安居房产|" + west + "." + westOne + ",城西一分店|"));
        pick(firm, 1);
        waitUntil(() -> posted(picker).equals(lejia));
        // A store with no sub-stores: a broker still listed is posted with no store.
        pick(firm, 2);
        // Firm index 2 is the added firm; its only store is shown once its list has loaded.
        waitUntil(() -> text(view, R.id.search_firm_fragment_spinner_store).equals("德佑总店"));
        pick(spinner(R.id.search_firm_fragment_spinner_user), 0);
        // With no sub-store, the store id and name are both empty, which gives ",", and the broker
        // still follows.
        assertTrue(posted(picker).startsWith("3,德佑|,|"));
    }
}
