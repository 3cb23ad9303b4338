/*
 * Tests SelectPicActivity, which the photos tab opens to add, delete or rename a room's pictures.
 * pick stands in for PictureSelector: it taps the current add tile, checks the request code and
 * the max-select count the screen configured, writes small temp files and hands them back as the
 * picker's result. The max-select count is 20 minus the room's saved pictures. Assertions read the
 * adapter's DynamicPicItem list, where item type 2 is the add tile and a tile counts as saved once
 * its bean has a relateId. The server store is checked alongside, and backToTab confirms the tab
 * reloads.
 */
package com.dorvotro.tyjr.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvotro.tyjr.R;
import com.dorvotro.tyjr.adapter.CommnuDynamicAddPicAdapter;
import com.dorvotro.tyjr.adapter.DynamicPicItem;
import com.dorvotro.tyjr.ui.activity.SelectPicActivity;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class SelectPicTest extends PhotoScreens {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void grant() {
        // Grants the camera and storage permissions up front so permission checks pass without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void pickedPicturesAreUploadedAndShowOnTheTab() throws Exception {
        openTab();
        pickRoom(4);
        SelectPicActivity pics = open(R.id.tv_add, SelectPicActivity.class);
        assertEquals("阳光花园1号楼1单元202", text(pics, R.id.add_deposit_address));
        // Room 4 holds two pictures, so the max is 20 − 2 = 18; after two picks there are 2 saved
        // + 2 picked + 1 add = 5 tiles.
        pick(pics, 18, "a.jpg", "b.jpg");
        assertEquals(5, count(list(pics)));
        // Tile 2 is the first picked file; the second keeps its file name as its upload name.
        edit(pics, 2).setText("卫生间");
        pics.findViewById(R.id.title_upload).performClick();
        // The wait ends at 4 saved tiles: the 2 existing plus the 2 uploaded.
        waitUntil(() -> saved(pics) == 4);
        assertEquals(new HashSet<>(Arrays.asList("客厅", "阳台", "卫生间", "b.jpg")), new HashSet<>(names(4)));
        assertEquals("张经理", server.store.findBy("files", "name", "卫生间").get("createUser").getAsString());

        pics.findViewById(R.id.title_iv_back).performClick();
        backToTab(pics);
        assertEquals(4, count(tab.requireView().findViewById(R.id.rl_list)));
    }

    /** On a screen a few tiles tall, the picked pictures below it are uploaded too. */
    @Test
    @Config(qualifiers = "w400dp-h600dp")
    public void theRoomNeverGoesPastTwentyPictures() throws Exception {
        // Fifteen copies of file row 5 take room 4 from 2 to 17 pictures.
        for (int i = 0; i < 15; i++) {
            JsonObject row = server.store.find("files", 5).deepCopy();
            row.addProperty("name", "图" + i);
            server.store.add("files", row);
        }
        openTab();
        pickRoom(4);
        SelectPicActivity pics = open(R.id.tv_add, SelectPicActivity.class);
        // 17 saved plus 3 picked reaches 20, so no add tile is left.
        pick(pics, 3, "a.jpg", "b.jpg", "c.jpg");
        assertEquals(-1, addTile(pics));
        // A picked picture taken out again frees its slot, and only that one.
        row(list(pics), 19).findViewById(R.id.iv_cancle).performClick();
        // Removing the last picked tile puts the add tile back at index 19.
        assertEquals(19, addTile(pics));
        // The max is still 3, which is 20 minus the 17 saved; after the upload the saved count
        // reaches 19.
        pick(pics, 3, "d.jpg", "e.jpg");
        pics.findViewById(R.id.title_upload).performClick();
        waitUntil(() -> saved(pics) == 19);
        // Uploaded pictures count too, and keep their tiles.
        pick(pics, 1, "f.jpg");
        pics.findViewById(R.id.title_upload).performClick();
        // Waits for both the tiles and the server rows to reach 20.
        waitUntil(() -> saved(pics) == 20 && names(4).size() == 20);
        assertEquals(-1, addTile(pics));

        // Two of them deleted again leave one add tile.
        row(list(pics), 19).findViewById(R.id.iv_cancle).performClick();
        // Removing saved tiles deletes them on the server, one reply at a time, so each delete is
        // awaited before the next tap.
        waitUntil(() -> names(4).size() == 19 && saved(pics) == 19);
        row(list(pics), 18).findViewById(R.id.iv_cancle).performClick();
        waitUntil(() -> names(4).size() == 18 && saved(pics) == 18);
        // The 18 saved tiles plus one add tile make 19.
        assertEquals(19, count(list(pics)));
    }

    @Test
    public void renamedPicturesKeepTheirNewNames() {
        openTab();
        pickRoom(1);
        SelectPicActivity pics = open(R.id.tv_edit, SelectPicActivity.class);
        // Rename mode shows its own title and one tile per saved picture, with no add tile.
        assertEquals("修改图片名称", text(pics, R.id.title_text));
        assertEquals(3, count(list(pics)));
        edit(pics, 0).setText("大客厅");
        // The empty name fails on its tile, which shows the retry label, and the server keeps that
        // picture's old name.
        edit(pics, 1).setText("");
        pics.findViewById(R.id.title_upload).performClick();
        // Each rename gets its own reply, so the wait covers both tiles.
        waitUntil(() -> row(list(pics), 0).findViewById(R.id.tv_try).getVisibility() == View.GONE
                && "上传失败，重试".equals(text(row(list(pics), 1), R.id.tv_try)));
        assertEquals(Arrays.asList("大客厅", "主卧", "厨房"), names(1));

        pics.findViewById(R.id.title_iv_back).performClick();
        backToTab(pics);
        assertTrue(text(tab.requireView(), R.id.tv_desc).startsWith("图片名称：大客厅\n"));
    }

    @Test
    public void deletedPictureIsGoneFromTheServerAndTheGrid() throws Exception {
        openTab();
        pickRoom(1);
        SelectPicActivity pics = open(R.id.tv_add, SelectPicActivity.class);
        // Deleting one of the three saved pictures leaves 2 saved tiles plus the add tile.
        row(list(pics), 1).findViewById(R.id.iv_cancle).performClick();
        waitUntil(() -> count(list(pics)) == 3);
        assertEquals("操作成功", toast());
        assertEquals(Arrays.asList("主卧", "厨房"), names(1));
        // A later pick does not bring it back.
        pick(pics, 18, "a.jpg");
        // A picked but unsent tile has a bean with a null name.
        assertEquals(Arrays.asList("主卧", "厨房", null), beanNames(pics));

        // One deleted meanwhile by someone else stays, with the server's message.
        server.store.remove("files", 3);
        row(list(pics), 1).findViewById(R.id.iv_cancle).performClick();
        waitToast("文件不存在");
        // The tile count is 2 saved + 1 picked + the add tile; the failed delete removed nothing.
        assertEquals(4, count(list(pics)));

        pics.onBackPressed();
        backToTab(pics);
        // The tab's grid reflects the server, which now holds one of the room's pictures.
        assertEquals(1, count(tab.requireView().findViewById(R.id.rl_list)));
    }

    @Test
    public void eachReplyLandsOnItsOwnTile() throws Exception {
        openTab();
        pickRoom(1);
        SelectPicActivity adding = open(R.id.tv_add, SelectPicActivity.class);
        // The reply to a delete comes after a pick has moved the tiles.
        pick(adding, 17, () -> row(list(adding), 2).findViewById(R.id.iv_cancle).performClick(), "a.jpg");
        // Two saved tiles, the picked one and the add tile; the names show the deleted picture is
        // the one tapped, not the one that moved into tile 2.
        waitUntil(() -> count(list(adding)) == 4);
        assertEquals(Arrays.asList("客厅", "厨房"), names(1));
        assertEquals(Arrays.asList("客厅", "厨房", null), beanNames(adding));
        adding.onBackPressed();
        backToTab(adding);

        // Renaming after a delete renames the tiles left.
        SelectPicActivity renaming = open(R.id.tv_edit, SelectPicActivity.class);
        // Room 1 now holds two saved pictures; deleting tile 0 leaves one tile.
        row(list(renaming), 0).findViewById(R.id.iv_cancle).performClick();
        waitUntil(() -> count(list(renaming)) == 1);
        edit(renaming, 0).setText("大厨房");
        renaming.findViewById(R.id.title_upload).performClick();
        waitUntil(() -> row(list(renaming), 0).findViewById(R.id.tv_try).getVisibility() == View.GONE);
        assertEquals(Arrays.asList("大厨房"), names(1));
        assertEquals(Arrays.asList("大厨房"), beanNames(renaming));
    }

    @Test
    public void previewOpensTheTappedPicture() throws Exception {
        openTab();
        pickRoom(1);
        SelectPicActivity renaming = open(R.id.tv_edit, SelectPicActivity.class);
        // Rename mode has no add tile, so tile 1 opens page 1.
        row(list(renaming), 1).findViewById(R.id.iv_pic).performClick();
        assertEquals(1, previewPage());

        SelectPicActivity adding = open(R.id.tv_add, SelectPicActivity.class);
        // In add mode tile 2 opens page 1, so the page is not simply the tile index.
        row(list(adding), 2).findViewById(R.id.iv_pic).performClick();
        assertEquals(1, previewPage());
        pick(adding, 17, "a.jpg");
        row(list(adding), 3).findViewById(R.id.iv_pic).performClick();
        assertEquals(3, previewPage());
    }

    private void pick(SelectPicActivity pics, int max, String... names) throws Exception {
        pick(pics, max, () -> { }, names);
    }

    /** Taps the add tile, runs the action while the picker is open, and hands back the files as PictureSelector's picker would. */
    private void pick(SelectPicActivity pics, int max, Runnable meanwhile, String... names) throws Exception {
        // Without this reset, a second pick within 800 ms of the last would open no picker.
        pickerLongClosed();
        // The add tile's position is looked up each time, since picks and deletes move it.
        row(list(pics), addTile(pics)).findViewById(R.id.iv_pic).performClick();
        idle();
        ShadowActivity.IntentForResult picker = shadowOf(pics).getNextStartedActivityForResult();
        // Fails if the tap started no picker, or started it with a different request code.
        assertEquals(SelectPicActivity.PICK_REQUEST_CODE, picker.requestCode);
        assertEquals(max, PictureSelectionConfig.getInstance().maxSelectNum);
        List<LocalMedia> media = new ArrayList<>();
        for (String name : names) {
            File file = new File(folder.getRoot(), name);
            // Each file gets distinct non-empty contents so it exists and can be uploaded.
            Files.write(file.toPath(), ("picture " + name).getBytes());
            LocalMedia picked = new LocalMedia();
            picked.setPath(file.getPath());
            media.add(picked);
        }
        // Runs before the result is delivered, so replies to earlier requests can arrive after the
        // tiles have moved.
        meanwhile.run();
        // putIntentResult builds the same result intent PictureSelector's own picker returns.
        shadowOf(pics).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(media));
        idle();
    }

    /** forResult ignores an open within 800 ms (wall clock) of the last; a user spends longer in the picker. */
    private static void pickerLongClosed() throws ReflectiveOperationException {
        // lastClickTime is a private static field, hence reflection and a null target; zero makes
        // the last open look long past.
        Field lastOpen = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastOpen.setAccessible(true);
        lastOpen.setLong(null, 0);
    }

    private static RecyclerView list(SelectPicActivity pics) {
        return pics.findViewById(R.id.recycler_View);
    }

    private static List<DynamicPicItem> items(SelectPicActivity pics) {
        return ((CommnuDynamicAddPicAdapter) list(pics).getAdapter()).getData();
    }

    private static EditText edit(SelectPicActivity pics, int position) {
        return row(list(pics), position).findViewById(R.id.edit);
    }

    private static int addTile(SelectPicActivity pics) {
        for (int i = 0; i < items(pics).size(); i++) {
            // Scans for the first tile of item type 2 and gives -1 when none is left.
            if (items(pics).get(i).getItemType() == 2) {
                return i;
            }
        }
        return -1;
    }

    /** Tiles whose picture the server holds. */
    private static long saved(SelectPicActivity pics) {
        // A bean with a relateId is one the server has stored; picked but unsent tiles and the add
        // tile are left out.
        return items(pics).stream().filter(i -> i.getBean() != null && i.getBean().getRelateId() != null).count();
    }

    private static List<String> beanNames(SelectPicActivity pics) {
        List<String> names = new ArrayList<>();
        for (DynamicPicItem item : items(pics)) {
            // Tiles without a bean are skipped; picked files have a bean whose name is null.
            if (item.getBean() != null) {
                names.add(item.getBean().getName());
            }
        }
        return names;
    }
}
