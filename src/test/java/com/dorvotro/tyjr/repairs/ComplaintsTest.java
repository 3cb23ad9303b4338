package com.dorvotro.tyjr.repairs;

import static com.dorvotro.tyjr.repairs.RepairsTest.count;
import static com.dorvotro.tyjr.repairs.RepairsTest.child;
import static com.dorvotro.tyjr.repairs.RepairsTest.list;
import static com.dorvotro.tyjr.repairs.RepairsTest.pull;
import static com.dorvotro.tyjr.repairs.RepairsTest.text;
import static com.dorvotro.tyjr.repairs.RepairsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvotro.tyjr.BackendTest;
import com.dorvotro.tyjr.R;
import com.dorvotro.tyjr.ui.activity.ComplaintActivity;
import com.dorvotro.tyjr.ui.activity.ComplaintDetailActivity;
import com.dorvotro.tyjr.ui.activity.ComplaintReplyActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The me tab's complaints: the list, one complaint with its reply, and replying. */
public class ComplaintsTest extends BackendTest {

    @Before
    public void login() {
        loginAs("admin");
    }

    private static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The complaint list, with its header row and first page loaded. */
    private static ComplaintActivity complaints() {
        ComplaintActivity screen = start(ComplaintActivity.class);
        RecyclerView rows = list(screen, R.id.complaint_list_recyclerView);
        waitUntil(() -> count(rows) == 11);
        return screen;
    }

    @Test
    public void theListLoadsAndAPullShowsTheNextPage() {
        ComplaintActivity screen = complaints();
        assertEquals("投诉人：陈小明 13900000001\n地址：阳光花园1号楼1单元101\n合同编号：ZL0001\n时间：2026-04-01 10:00:00",
                text(screen, R.id.complaint_list_recyclerView, 1, R.id.item_info));
        pull(screen, R.id.complaint_refresh, 600);
        RecyclerView rows = list(screen, R.id.complaint_list_recyclerView);
        waitUntil(() -> count(rows) == 3);
        assertEquals(0f, rows.getTranslationY(), 0);
        assertTrue(text(screen, R.id.complaint_list_recyclerView, 1, R.id.item_info).contains("合同编号：ZL0011"));
    }

    @Test
    public void theDetailsShowTheComplaintAndItsReply() {
        ComplaintActivity screen = complaints();
        child(screen, R.id.complaint_list_recyclerView, 1, R.id.item_complaint_detail).performClick();
        ComplaintDetailActivity details = start(ComplaintDetailActivity.class, shadowOf(screen).getNextStartedActivity());
        assertEquals("阳光花园1号楼1单元101", shown(details, R.id.tv_complaint_address));
        waitUntil(() -> shown(details, R.id.tv_complaint_content).equals("房东迟迟不退押金"));
        assertEquals("已联系房东，押金将在三日内退还", shown(details, R.id.tv_complaint_reply));
        assertEquals(View.GONE, details.findViewById(R.id.title_detail_right).getVisibility());
    }

    @Test
    public void aReplyIsCountedSavedAndShownInTheDetails() {
        ComplaintActivity screen = complaints();
        child(screen, R.id.complaint_list_recyclerView, 3, R.id.item_complaint_detail).performClick();
        ActivityController<ComplaintDetailActivity> controller =
                Robolectric.buildActivity(ComplaintDetailActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        ComplaintDetailActivity details = controller.get();
        waitUntil(() -> details.findViewById(R.id.title_detail_right).getVisibility() == View.VISIBLE);
        assertEquals("房屋与描述不符", shown(details, R.id.tv_complaint_content));
        details.findViewById(R.id.title_detail_right).performClick();
        ComplaintReplyActivity reply = start(ComplaintReplyActivity.class, shadowOf(details).getNextStartedActivity());

        reply.findViewById(R.id.title_right).performClick();
        assertEquals("回复不能为空", toast());
        EditText field = reply.findViewById(R.id.et_complaint_reply);
        TextView counter = reply.findViewById(R.id.tv_complaint_number);
        field.append("已核实");
        field.append("情况");
        assertEquals("5/200", counter.getText().toString());
        field.setText(new String(new char[200]).replace('\0', '字'));
        assertEquals("200/200", counter.getText().toString());
        assertEquals(reply.getResources().getColor(R.color.color_red), counter.getCurrentTextColor());
        field.setText("已核实情况，安排换房");
        assertEquals(reply.getResources().getColor(R.color.color_AAAAAA), counter.getCurrentTextColor());
        reply.findViewById(R.id.title_right).performClick();
        waitUntil(reply::isFinishing);
        assertEquals("已核实情况，安排换房", server.store.find("complaints", 3).get("complaintReply").getAsString());

        controller.pause().stop().restart().start().resume();
        waitUntil(() -> shown(details, R.id.tv_complaint_reply).equals("已核实情况，安排换房"));
        assertEquals(View.GONE, details.findViewById(R.id.title_detail_right).getVisibility());
    }
}
