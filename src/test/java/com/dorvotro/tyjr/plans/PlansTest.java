package com.dorvotro.tyjr.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

public class PlansTest extends BackendTest {

    @Before
    public void login() {
        loginAs("admin");
    }

    private static Intent rowOf(String accountNo) {
        return new Intent().putExtra("data", new Gson().fromJson(server.store.findBy("ledger", "accountNo", accountNo), Row.class));
    }

    private static JsonObject plan(int planId) {
        return server.store.findBy("plans", "planId", String.valueOf(planId));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void waitForText(Activity screen, int id, String text) {
        waitUntil(() -> text.equals(text(screen, id)));
    }

    /** Lays the list out again and returns the view of the row's child. */
    private static <V extends View> V cell(Activity screen, int list, int row, int id) {
        RecyclerView view = screen.findViewById(list);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 6000);
        return view.getChildAt(row).findViewById(id);
    }

    private static int rows(Activity screen, int list) {
        return ((RecyclerView) screen.findViewById(list)).getAdapter().getItemCount();
    }

    /** The plan list of the ledger row, once its planned rooms have come. */
    private static PlanListActivity planList(String accountNo, int planned) {
        PlanListActivity list = start(PlanListActivity.class, rowOf(accountNo));
        waitUntil(() -> rows(list, R.id.plan_list_recyclerView) == planned);
        return list;
    }

    private static Intent opened(Activity screen, View button) {
        button.performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    private static PlanDetailsActivity details(String accountNo, int planned, int row) {
        PlanListActivity list = planList(accountNo, planned);
        Intent intent = opened(list, cell(list, R.id.plan_list_recyclerView, row, R.id.plan_item_project));
        assertEquals(PlanDetailsActivity.class.getName(), intent.getComponent().getClassName());
        return start(PlanDetailsActivity.class, intent);
    }

    private static void pick(Activity screen, int spinner, int index) {
        screen.findViewById(spinner).performClick();
        ListView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        items.performItemClick(null, index, index);
    }

    private static void pickDate(Activity screen, int label, int year, int month, int day) {
        screen.findViewById(label).performClick();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((DatePicker) find(root, v -> v instanceof DatePicker)).updateDate(year, month - 1, day);
        find(root, v -> v instanceof TextView && "确认".contentEquals(((TextView) v).getText())).performClick();
    }

    private static View find(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void roomPlanFlipsRoomsAndGoesOnToThePlanList() {
        RoomPlanActivity screen = start(RoomPlanActivity.class, rowOf("1002"));
        waitForText(screen, R.id.room_plan_store_number, "共选择1个");
        assertEquals("阳光花园1号楼1单元202", text(screen, R.id.room_plan_address));
        assertEquals("李经纪", text(screen, R.id.room_plan_name));
        assertEquals(4, rows(screen, R.id.room_plan_store_recyclerView));
        assertEquals("整租", ((TextView) cell(screen, R.id.room_plan_store_recyclerView, 3, R.id.item_info)).getText().toString());
        assertTrue(cell(screen, R.id.room_plan_store_recyclerView, 0, R.id.item_room_Lin).isSelected());
        assertFalse(cell(screen, R.id.room_plan_store_recyclerView, 1, R.id.item_room_Lin).isSelected());

        cell(screen, R.id.room_plan_store_recyclerView, 1, R.id.item_room_Lin).performClick();
        waitForText(screen, R.id.room_plan_store_number, "共选择2个");
        assertTrue(cell(screen, R.id.room_plan_store_recyclerView, 1, R.id.item_room_Lin).isSelected());
        cell(screen, R.id.room_plan_store_recyclerView, 0, R.id.item_room_Lin).performClick();
        waitForText(screen, R.id.room_plan_store_number, "共选择1个");
        assertEquals(1, plan(2).get("isPlan").getAsInt());
        assertEquals(2, plan(3).get("isPlan").getAsInt());

        Intent next = opened(screen, screen.findViewById(R.id.room_plan_store_next));
        assertEquals(PlanListActivity.class.getName(), next.getComponent().getClassName());
        PlanListActivity list = start(PlanListActivity.class, next);
        waitUntil(() -> rows(list, R.id.plan_list_recyclerView) == 1);
        assertEquals("房源编号 3", ((TextView) cell(list, R.id.plan_list_recyclerView, 0, R.id.plan_item_number)).getText().toString());
    }

    @Test
    public void planListShowsThePlannedRoomsAndSavesTheSwitch() {
        plan(5).addProperty("isPlan", 2);
        PlanListActivity list = planList("1002", 2);
        assertEquals("阳光花园1号楼1单元202", text(list, R.id.plan_address));
        assertEquals("01", ((TextView) cell(list, R.id.plan_list_recyclerView, 0, R.id.plan_item_type)).getText().toString());
        assertEquals("主卧", ((TextView) cell(list, R.id.plan_list_recyclerView, 0, R.id.plan_item_type1)).getText().toString());
        assertEquals("整租", ((TextView) cell(list, R.id.plan_list_recyclerView, 1, R.id.plan_item_type)).getText().toString());
        assertEquals("房源编号 5", ((TextView) cell(list, R.id.plan_list_recyclerView, 1, R.id.plan_item_number)).getText().toString());
        assertTrue(((CompoundButton) cell(list, R.id.plan_list_recyclerView, 0, R.id.plan_item_SwitchButton)).isChecked());
        assertFalse(((CompoundButton) cell(list, R.id.plan_list_recyclerView, 1, R.id.plan_item_SwitchButton)).isChecked());

        cell(list, R.id.plan_list_recyclerView, 0, R.id.plan_item_SwitchButton).performClick();
        cell(list, R.id.plan_list_recyclerView, 1, R.id.plan_item_SwitchButton).performClick();
        waitUntil(() -> plan(2).get("isShow").getAsInt() == 0 && plan(5).get("isShow").getAsInt() == 1);

        PlanListActivity again = planList("1002", 2);
        assertFalse(((CompoundButton) cell(again, R.id.plan_list_recyclerView, 0, R.id.plan_item_SwitchButton)).isChecked());
        assertTrue(((CompoundButton) cell(again, R.id.plan_list_recyclerView, 1, R.id.plan_item_SwitchButton)).isChecked());
    }

    @Test
    public void planDetailsSaveTheEditsAndShowThemAgain() {
        PlanDetailsActivity screen = details("1002", 1, 0);
        assertEquals("阳光花园1号楼1单元202 - 01", text(screen, R.id.plan_details_address));
        assertEquals("2", text(screen, R.id.plan_details_id));
        assertEquals("F1002-1", text(screen, R.id.plan_details_houseSourceNo));
        assertEquals("主卧", text(screen, R.id.plan_details_room_type));
        assertEquals("1200.0", text(screen, R.id.plan_details_selfRentPrice));

        pick(screen, R.id.plan_details_room_type, 2);
        pick(screen, R.id.plan_details_room_count, 3);
        pick(screen, R.id.plan_details_room_orientation, 10);
        EditText price = screen.findViewById(R.id.plan_details_selfRentPrice);
        price.setText("1005");
        price.getText().delete(0, 1);
        assertEquals("5", price.getText().toString());
        price.setText("1350.555");
        assertEquals("1350.55", price.getText().toString());
        ((EditText) screen.findViewById(R.id.plan_details_shortRentPrice)).setText("");
        ((EditText) screen.findViewById(R.id.plan_details_remark)).setText("近地铁");
        pickDate(screen, R.id.plan_details_leaseEndDate, 2027, 6, 30);
        assertEquals("2027-06-30", text(screen, R.id.plan_details_leaseEndDate));
        screen.findViewById(R.id.plan_details_submit).performClick();
        waitUntil(screen::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        JsonObject saved = plan(2);
        assertEquals(2, saved.get("roomType").getAsInt());
        assertEquals(4, saved.get("bedRoomNum").getAsInt());
        assertEquals(1350.55, saved.get("selfRentPrice").getAsDouble(), 0);
        assertEquals(0.0, saved.get("shortRentPrice").getAsDouble(), 0);

        PlanDetailsActivity again = details("1002", 1, 0);
        assertEquals("次卧", text(again, R.id.plan_details_room_type));
        assertEquals("4", text(again, R.id.plan_details_room_count));
        assertEquals("南北通透", text(again, R.id.plan_details_room_orientation));
        assertEquals("1350.55", text(again, R.id.plan_details_selfRentPrice));
        assertEquals("", text(again, R.id.plan_details_shortRentPrice));
        assertEquals("近地铁", text(again, R.id.plan_details_remark));
        assertEquals("2027-06-30", text(again, R.id.plan_details_leaseEndDate));
        assertEquals("2026-12-10", text(again, R.id.plan_details_vacancyDate));
    }

    @Test
    public void chosenPhotosComeBackToTheDetailsAndAreSaved() {
        PlanDetailsActivity screen = details("1002", 1, 0);
        assertEquals("无", text(screen, R.id.plan_details_isImg));
        Intent intent = opened(screen, screen.findViewById(R.id.plan_details_img_lin));
        ActivityController<PlanSelectPhotoActivity> photos = Robolectric.buildActivity(PlanSelectPhotoActivity.class, intent).setup();
        PlanSelectPhotoActivity grid = photos.get();
        int list = R.id.plan_select_photo_recyclerView;
        assertEquals(2, rows(grid, list));
        assertFalse(((CheckBox) cell(grid, list, 0, R.id.item_plan_img_isShow)).isChecked());
        cell(grid, list, 0, R.id.item_plan_img_isShow).performClick();
        cell(grid, list, 1, R.id.item_plan_img_isShow).performClick();
        cell(grid, list, 0, R.id.item_plan_img_isFirstLin).performClick();
        cell(grid, list, 1, R.id.item_plan_img_isFirstLin).performClick();
        assertFalse(((CheckBox) cell(grid, list, 0, R.id.item_plan_img_isFirst)).isChecked());
        assertTrue(((CheckBox) cell(grid, list, 1, R.id.item_plan_img_isFirst)).isChecked());
        photos.pause().stop().destroy();

        screen.findViewById(R.id.plan_details_submit).performClick();
        waitUntil(screen::isFinishing);
        assertEquals("5,6", plan(2).get("ossIds").getAsString());
        assertEquals("6", plan(2).get("firstPicture").getAsString());

        PlanDetailsActivity again = details("1002", 1, 0);
        assertEquals("有", text(again, R.id.plan_details_isImg));
        PlanSelectPhotoActivity shown = start(PlanSelectPhotoActivity.class, opened(again, again.findViewById(R.id.plan_details_img_lin)));
        assertTrue(((CheckBox) cell(shown, list, 1, R.id.item_plan_img_isShow)).isChecked());
        assertFalse(((CheckBox) cell(shown, list, 0, R.id.item_plan_img_isFirst)).isChecked());
        assertTrue(((CheckBox) cell(shown, list, 1, R.id.item_plan_img_isFirst)).isChecked());
    }

    @Test
    public void aSingleShownPhotoIsReadWholeAndNotAsTheCover() {
        plan(2).addProperty("ossIds", "6");
        plan(2).addProperty("firstPicture", "6");
        PlanDetailsActivity screen = details("1002", 1, 0);
        PlanSelectPhotoActivity grid = start(PlanSelectPhotoActivity.class, opened(screen, screen.findViewById(R.id.plan_details_img_lin)));
        int list = R.id.plan_select_photo_recyclerView;
        assertTrue(((CheckBox) cell(grid, list, 1, R.id.item_plan_img_isShow)).isChecked());
        assertFalse(((CheckBox) cell(grid, list, 1, R.id.item_plan_img_isFirst)).isChecked());
        assertFalse(((CheckBox) cell(grid, list, 0, R.id.item_plan_img_isShow)).isChecked());
    }

    @Test
    public void aWholeHousePlanHidesTheRoomTypeAndAGonePictureIsRefused() {
        PlanDetailsActivity screen = details("1001", 1, 0);
        assertEquals("阳光花园1号楼1单元101 - 整租", text(screen, R.id.plan_details_address));
        assertEquals(View.GONE, screen.findViewById(R.id.plan_details_room_type_lin).getVisibility());
        Intent intent = opened(screen, screen.findViewById(R.id.plan_details_img_lin));
        ActivityController<PlanSelectPhotoActivity> photos = Robolectric.buildActivity(PlanSelectPhotoActivity.class, intent).setup();
        cell(photos.get(), R.id.plan_select_photo_recyclerView, 1, R.id.item_plan_img_isShow).performClick();
        photos.pause().stop().destroy();
        server.store.remove("files", 2);
        ((EditText) screen.findViewById(R.id.plan_details_remark)).setText("新备注");

        screen.findViewById(R.id.plan_details_submit).performClick();
        waitUntil(() -> "图片不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals("", plan(1).get("ossIds").getAsString());
        assertEquals("", plan(1).get("remark").getAsString());
    }
}
