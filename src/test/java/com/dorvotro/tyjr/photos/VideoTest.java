/*
 * Tests SelectVideoActivity as opened from the photos tab. It covers recording through
 * RecordVideoActivity and uploading the first frame and then the video. It also checks that the
 * progress dialog closes when either upload fails, that a stored video plays in a VideoView, and
 * that a video is deleted through a confirm popup. Robolectric's media retriever knows nothing of
 * a recorded file, so Media supplies a duration and a frame when the VideoEvent for that file is
 * posted. record registers Media only around the shutter tap.
 */
package com.dorvotro.tyjr.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.dorvotro.tyjr.R;
import com.dorvotro.tyjr.bean.event.VideoEvent;
import com.dorvotro.tyjr.ui.activity.RecordVideoActivity;
import com.dorvotro.tyjr.ui.activity.SelectVideoActivity;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

public class VideoTest extends PhotoScreens {

    /** What the device's media framework knows of the file the camera view records. */
    public static class Media {
        /**
         * Priority 1 is above EventBus's default of 0, so this runs before default subscribers and
         * the metadata is in place when the screen reads it.
         */
        @Subscribe(priority = 1)
        public void recorded(VideoEvent event) {
            // The duration is given in milliseconds; it comes back as videoDuration 15000.
            ShadowMediaMetadataRetriever.addMetadata(event.getUri(), MediaMetadataRetriever.METADATA_KEY_DURATION, "15000");
            // Any bitmap at time 1 serves as the frame the screen extracts.
            ShadowMediaMetadataRetriever.addFrame(event.getUri(), 1, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        }
    }

    @Test
    public void recordedVideoIsUploadedWithItsFirstFrame() {
        openTab();
        pickRoom(4);
        SelectVideoActivity video = open(R.id.tv_add_video, SelectVideoActivity.class);
        record(video);
        waitToast("上传成功");

        // Takes the first VIDEO file of room 4.
        JsonObject row = server.store.rows("files", f -> f.get("relateId").getAsString().equals("4") && f.get("fileType").getAsString().equals("VIDEO")).get(0);
        assertEquals(15000, row.get("videoDuration").getAsInt());
        // The first frame was uploaded as its own file, and its URL is stored on the video row.
        assertTrue(row.get("firstSnapshotUrl").getAsString().contains("/files/"));
        assertTrue(row.get("name").getAsString().endsWith(".mp4"));
        assertEquals("视频名称：" + row.get("name").getAsString() + "\n上传人：张经理\n日期：" + row.get("createTime").getAsString(),
                text(video, R.id.tv_content));
        assertEquals(View.VISIBLE, video.findViewById(R.id.img_play).getVisibility());
    }

    @Test
    public void failedUploadsCloseTheDialogAndSaySo() {
        openTab();
        pickRoom(4);
        SelectVideoActivity video = open(R.id.tv_add_video, SelectVideoActivity.class);
        // No reply to the first frame's upload.
        int toasts = ShadowToast.shownToastCount();
        // Recording happens offline, so the first frame's upload gets no reply.
        offline(() -> {
            record(video);
            waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        });
        assertEquals("上传失败", toast());
        idle();
        // The failure closes the progress dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The first frame goes up, and no reply to the video's.
        int before = ShadowToast.shownToastCount();
        record(video);
        offline(() -> waitUntil(() -> ShadowToast.shownToastCount() > before));
        assertEquals("上传失败", toast());
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The video's upload failed, so room 4 has no video row.
        assertTrue(server.store.rows("files", f -> f.get("relateId").getAsString().equals("4") && f.get("fileType").getAsString().equals("VIDEO")).isEmpty());
    }

    @Test
    public void storedVideoPlaysFullScreen() {
        openTab();
        pickRoom(4);
        // Room 4 has no video, so tapping play only shows the bad-address toast.
        open(R.id.tv_add_video, SelectVideoActivity.class).findViewById(R.id.img_play).performClick();
        assertEquals("视频地址有误", toast());

        pickRoom(1);
        SelectVideoActivity video = open(R.id.tv_add_video, SelectVideoActivity.class);
        assertEquals("视频名称：101看房视频\n上传人：张经理\n日期：2026-03-02 09:30:00", text(video, R.id.tv_content));
        assertEquals("阳光花园1号楼1单元101", text(video, R.id.add_deposit_address));
        video.findViewById(R.id.img_play).performClick();
        ShadowVideoView surface = shadowOf((VideoView) ((ViewGroup) video.findViewById(R.id.player)).getChildAt(0));
        // The played URI is the configured base URL plus the stored file path.
        assertEquals(System.getProperty("tyjr.baseUrl") + "files/room1.mp4", surface.getVideoURIString());
        assertEquals(ShadowVideoView.START, surface.getCurrentVideoState());
        video.onBackPressed();
        // Back while playing does not finish the screen.
        assertFalse(video.isFinishing());
    }

    @Test
    public void deletedVideoIsGone() {
        openTab();
        pickRoom(4);
        open(R.id.tv_add_video, SelectVideoActivity.class).findViewById(R.id.btn_delete_video).performClick();
        // With no video, delete only shows the upload-first toast.
        assertEquals("请先上传视频", toast());

        pickRoom(1);
        SelectVideoActivity video = open(R.id.tv_add_video, SelectVideoActivity.class);
        video.findViewById(R.id.btn_delete_video).performClick();
        View popup = video.getPopupWindow().getContentView();
        assertEquals("确认删除？", text(popup, R.id.pop_sub_title));
        // Cancel closes the popup without deleting; the delete is then confirmed with OK.
        popup.findViewById(R.id.tv_pop_cancle).performClick();
        assertFalse(video.getPopupWindow().isShowing());
        video.findViewById(R.id.btn_delete_video).performClick();
        video.getPopupWindow().getContentView().findViewById(R.id.tv_pop_ok).performClick();
        waitUntil(() -> video.findViewById(R.id.rl_content).getVisibility() == View.GONE);
        assertFalse(video.findViewById(R.id.tv_content).isShown());
        assertEquals("操作成功", toast());
        // The video's file row, id 4, is gone from the server.
        assertNull(server.store.find("files", 4));

        video.findViewById(R.id.btn_delete_video).performClick();
        assertEquals("请先上传视频", toast());
    }

    /** Records a video through the camera screen; its upload starts at once. */
    private void record(SelectVideoActivity video) {
        video.findViewById(R.id.btn_record_video).performClick();
        RecordVideoActivity camera = next(video, RecordVideoActivity.class);
        Media media = new Media();
        EventBus.getDefault().register(media);
        try {
            ((ViewGroup) camera.findViewById(R.id.jcameraview)).getChildAt(1).performClick();
        } finally {
            // Unregistering in finally keeps a failing tap from leaving Media subscribed for later
            // tests.
            EventBus.getDefault().unregister(media);
        }
        // The camera screen finishes itself once recording ends.
        assertTrue(camera.isFinishing());
    }
}
