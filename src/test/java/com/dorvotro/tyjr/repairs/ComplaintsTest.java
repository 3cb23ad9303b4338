/*
 * Checks the complaint screens against the test backend, logged in as admin before each test.
 * Tests start from complaints(), then page the list with pulls, open a row's details, or reply.
 * They check both the views and the complaints records in server.store.
 */
package com.dorvotro.tyjr.repairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** The me tab's complaints: the list, one complaint with its reply, and replying. */
public class ComplaintsTest extends BackendTest {

    @Before
    public void login() {
        loginAs("admin");
    }

    /** The complaint list, with its header row and first page loaded. */
    private ComplaintActivity complaints() {
        ComplaintActivity screen = start(ComplaintActivity.class);
        RecyclerView rows = screen.findViewById(R.id.complaint_list_recyclerView);
        // 11 rows are the header at position 0 plus a first page of ten complaints, which is why
        // the tests read complaints from row 1 on.
        waitUntil(() -> count(rows) == 11);
        return screen;
    }

    @Test
    public void theListLoadsAndAPullAddsTheNextPage() {
        ComplaintActivity screen = complaints();
        RecyclerView rows = screen.findViewById(R.id.complaint_list_recyclerView);
        String first = "投诉人：陈小明 13900000001\n地址：阳光花园1号楼1单元101\n合同编号：ZL0001\n时间：2026-04-01 10:00:00";
        assertEquals(first, info(rows, 1));
        // A pull of 600 loads the next page: two more complaints make 13 rows, and the first
        // complaint stays at row 1.
        pull(screen.findViewById(R.id.complaint_refresh), 600);
        waitUntil(() -> count(rows) == 13);
        assertEquals(first, info(rows, 1));
        assertTrue(info(rows, 11).contains("合同编号：ZL0011"));
        // An empty page keeps the rows; a failed pull is told and let go.
        pull(screen.findViewById(R.id.complaint_refresh), 600);
        assertEquals(13, count(rows));
        offline(() -> pull(screen.findViewById(R.id.complaint_refresh), 600));
        assertEquals("网络连接失败，请检查网络", toast());
        assertEquals(13, count(rows));
    }

    @Test
    public void theDetailsShowTheComplaintAndItsReply() {
        ComplaintActivity screen = complaints();
        // The address is checked at once, but the content comes after a load, so the test waits on
        // the content text.
        child(screen, R.id.complaint_list_recyclerView, 1, R.id.item_complaint_detail).performClick();
        ComplaintDetailActivity details = next(screen, ComplaintDetailActivity.class);
        assertEquals("阳光花园1号楼1单元101", text(details, R.id.tv_complaint_address));
        waitUntil(() -> text(details, R.id.tv_complaint_content).equals("房东迟迟不退押金"));
        assertEquals("已联系房东，押金将在三日内退还", text(details, R.id.tv_complaint_reply));
        // A complaint that already has a reply hides the reply button.
        assertEquals(View.GONE, details.findViewById(R.id.title_detail_right).getVisibility());
    }

    @Test
    public void aReplyIsCountedSavedAndShownInTheDetails() {
        ComplaintActivity screen = complaints();
        // Complaint 3 has no reply yet, so its reply button turns visible once the details load.
        child(screen, R.id.complaint_list_recyclerView, 3, R.id.item_complaint_detail).performClick();
        ComplaintDetailActivity details = next(screen, ComplaintDetailActivity.class);
        waitUntil(() -> details.findViewById(R.id.title_detail_right).getVisibility() == View.VISIBLE);
        assertEquals("房屋与描述不符", text(details, R.id.tv_complaint_content));
        details.findViewById(R.id.title_detail_right).performClick();
        ComplaintReplyActivity reply = next(details, ComplaintReplyActivity.class);

        reply.findViewById(R.id.title_right).performClick();
        // An empty field is refused before anything is sent.
        assertEquals("回复不能为空", toast());
        EditText field = reply.findViewById(R.id.et_complaint_reply);
        TextView counter = reply.findViewById(R.id.tv_complaint_number);
        field.append("已核实");
        field.append("情况");
        // The counter counts the characters of both appends: three plus two gives 5/200.
        assertEquals("5/200", counter.getText().toString());
        // A paste past the limit is cut at 200 characters, and the 200 are what is sent.
        String full = "已核实情况，安排换房" + new String(new char[195]).replace('\0', '字');
        // full is 10 + 195 = 205 characters. The field keeps 200, so the counter reads 200/200 in
        // red, and going back to 10 characters turns it grey again.
        field.setText(full);
        assertEquals("200/200", counter.getText().toString());
        assertEquals(reply.getResources().getColor(R.color.color_red), counter.getCurrentTextColor());
        field.setText("已核实情况，安排换房");
        assertEquals(reply.getResources().getColor(R.color.color_AAAAAA), counter.getCurrentTextColor());
        field.setText(full);
        reply.findViewById(R.id.title_right).performClick();
        waitUntil(reply::isFinishing);
        // The stored reply is exactly the first 200 characters of full.
        assertEquals(full.substring(0, 200), server.store.find("complaints", 3).get("complaintReply").getAsString());

        // Restarting the details reloads complaint 3, which now has a reply, so the reply shows
        // and the button is hidden.
        restart(details);
        waitUntil(() -> text(details, R.id.tv_complaint_reply).equals(full.substring(0, 200)));
        assertEquals(View.GONE, details.findViewById(R.id.title_detail_right).getVisibility());
    }
}
