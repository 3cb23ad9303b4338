package com.dorvotro.tyjr.ledger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dorvotro.tyjr.R;
import com.dorvotro.tyjr.bean.event.ClearSearchEvent;
import com.dorvotro.tyjr.bean.event.SearchEvent;
import com.dorvotro.tyjr.fragment.RecordAudioDialogFragment;
import com.dorvotro.tyjr.fragment.SearchFragment;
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

/** The filter bar (SearchFragment) on one of the list screens that host it. */
public class FilterBarTest extends LedgerScreens {
    /** Takes the searches the bar posts, as its host does. */
    public static class Searches {
        final List<SearchEvent> posted = new ArrayList<>();

        @Subscribe
        public void onSearch(SearchEvent event) {
            posted.add(event);
        }
    }

    private final Searches searches = new Searches();
    private SearchFragment bar;
    private View view;

    @Before
    public void listen() {
        EventBus.getDefault().register(searches);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(searches);
    }

    private void open() {
        loginAs("admin");
        SearchDepositActivity host = start(SearchDepositActivity.class);
        waitUntil(() -> host.getSupportFragmentManager().findFragmentById(R.id.top_fragment) != null);
        bar = (SearchFragment) host.getSupportFragmentManager().findFragmentById(R.id.top_fragment);
        view = bar.requireView();
        waitUntil(() -> bar.getMFirmList().size() == 2);
    }

    private NiceSpinner spinner(int id) {
        return view.findViewById(id);
    }

    /** The last search posted, with its filters that are set. */
    private String last() {
        SearchEvent event = searches.posted.get(searches.posted.size() - 1);
        return String.join("|", event.getCompanyId() + "," + event.getStoreId() + "," + event.getMasterBroker(),
                event.getBuildingName() + "," + event.getAddress(), event.getAccountNo() + "," + event.getStoreNo());
    }

    private void speak(String text) {
        view.findViewById(R.id.search_fragment_record).performClick();
        waitUntil(() -> bar.getChildFragmentManager().findFragmentByTag("RecordAudioDialogFragment") != null);
        RecordAudioDialogFragment voice = (RecordAudioDialogFragment) bar.getChildFragmentManager().findFragmentByTag("RecordAudioDialogFragment");
        if (text != null) {
            voice.onRecognizedCompleted("{\"payload\":{\"result\":\"" + text + "\"}}", 0);
        }
        voice.getDialog().findViewById(R.id.record_audio_submit).performClick();
        waitUntil(() -> bar.getChildFragmentManager().findFragmentByTag("RecordAudioDialogFragment") == null);
    }

    @Test
    public void theSpinnersFillFromTheStandInAndEachPickSearches() {
        open();
        assertEquals(Arrays.asList("所有项", "安居房产", "乐家置业"), items(spinner(R.id.search_fragment_spinner_firm)));
        pick(spinner(R.id.search_fragment_spinner_firm), 1);
        assertEquals("1,,|null,null|null,null", last());
        NiceSpinner store = spinner(R.id.search_fragment_spinner_store);
        waitUntil(() -> items(store).size() == 2);
        assertEquals("安居城东店", items(store).get(1));
        // A store alone does not search; its sub-store does.
        pick(store, 1);
        assertEquals(1, searches.posted.size());
        NiceSpinner subStore = spinner(R.id.search_fragment_spinner_store_1);
        assertEquals(Arrays.asList("所有项", "城东一分店", "城东二分店", "城东三分店"), items(subStore));
        pick(subStore, 1);
        assertEquals("1,1.2,|null,null|null,null", last());
        NiceSpinner broker = spinner(R.id.search_fragment_spinner_user);
        waitUntil(() -> items(broker).size() == 4);
        assertEquals(Arrays.asList("所有项", "张经理", "李经纪", "赵经纪"), items(broker));
        pick(broker, 2);
        assertEquals("1,1.2,李经纪|null,null|null,null", last());
        pick(store, 0);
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
        assertEquals("所有项", text(view, R.id.search_fragment_spinner_firm));
        search(room, "101");
        assertEquals("null,null,null|阳光花园,101|null,null", last());

        search(accountNo, "1001");
        assertEquals("", community.getText().toString() + room.getText());
        assertEquals("null,null,null|null,null|1001,null", last());
        search(storeNo, "D001");
        assertEquals("", accountNo.getText().toString());
        assertEquals("null,null,null|null,null|null,D001", last());
        int posted = searches.posted.size();
        search(accountNo, "");
        assertEquals(posted, searches.posted.size());

        view.findViewById(R.id.search_fragment_SelfCheckBoxLin).performClick();
        assertTrue(mine.isChecked());
        assertEquals("", storeNo.getText().toString());
        assertEquals("null,null,张经理|null,null|null,null", last());

        // Spoken text goes into the estate field and searches; no text only says so.
        speak(null);
        assertEquals("没有内容", toast());
        speak("翠湖苑");
        assertEquals("翠湖苑", community.getText().toString());
        assertFalse(mine.isChecked());
        assertEquals("null,null,null|翠湖苑,|null,null", last());

        EventBus.getDefault().post(new ClearSearchEvent(-1));
        assertEquals("", community.getText().toString());
    }
}
