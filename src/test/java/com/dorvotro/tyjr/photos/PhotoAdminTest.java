/*
 * Tests the home screen's photos tab. Until a room is chosen, its add, add-video and edit buttons
 * only toast and start nothing. Choosing a room through pickRoom fills the banner, the description
 * and the grid, or shows the no-data view when the room has no photos. Failed queries show their
 * toast, and an unauthorised query also opens the login screen. All waits go through
 * PhotoScreens.fetched, which watches the tab's response object change.
 */
package com.dorvotro.tyjr.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorvotro.tyjr.R;
import com.dorvotro.tyjr.bean.event.SelectAddressImgEvent;
import com.dorvotro.tyjr.ui.activity.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PhotoAdminTest extends PhotoScreens {

    @Test
    public void roomPhotosShowInTheBannerAndTheGrid() {
        openTab();
        for (int button : new int[]{R.id.tv_add, R.id.tv_add_video, R.id.tv_edit}) {
            tab.requireView().findViewById(button).performClick();
            // With no room chosen, each button gives the same choose-everything prompt.
            assertEquals("请选择全部内容", toast());
        }
        assertNull(shadowOf(home).getNextStartedActivity());

        pickRoom(1);
        View view = tab.requireView();
        assertEquals("图片名称：客厅\n上传人：张经理\n日期：2026-03-01 10:00:00\n", text(view, R.id.tv_desc));
        assertEquals(View.VISIBLE, view.findViewById(R.id.banner_guide_content_layout).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.photo_no_data).getVisibility());
        RecyclerView grid = view.findViewById(R.id.rl_list);
        assertEquals(3, count(grid));
        // The banner's ViewPager is reached as the first child of banner_guide_content.
        ViewPager banner = (ViewPager) ((FrameLayout) view.findViewById(R.id.banner_guide_content)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());
        // The description follows the banner page, not the grid: page 2 shows the third photo's
        // details.
        banner.setCurrentItem(2);
        assertEquals("图片名称：厨房\n上传人：李经纪\n日期：2026-03-02 09:00:00\n", text(view, R.id.tv_desc));
        // Tapping grid tile 1 opens the preview dialog on page 1.
        row(grid, 1).findViewById(R.id.iv_pic).performClick();
        assertEquals(1, previewPage());

        pickRoom(2);
        assertEquals(View.VISIBLE, view.findViewById(R.id.photo_no_data).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.rl_list).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.banner_guide_content_layout).getVisibility());
        assertFalse(view.findViewById(R.id.tv_desc).isShown());

        // So does a room the server has no row for.
        pickRoom(1);
        // fetched still returns here, since the tab records a reply even when the room has no
        // rows.
        fetched(() -> EventBus.getDefault().post(new SelectAddressImgEvent("1", "1", "1", "1", "999")));
        assertEquals(View.VISIBLE, view.findViewById(R.id.photo_no_data).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.rl_list).getVisibility());
    }

    @Test
    public void failedQueriesShowTheirMessage() {
        openTab();
        int toasts = ShadowToast.shownToastCount();
        // The wait sits inside the offline block so the failing query's toast arrives before the
        // connection returns.
        offline(() -> {
            EventBus.getDefault().post(new SelectAddressImgEvent("1", "1", "1", "1", "1"));
            waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        });
        tab.requireView().findViewById(R.id.tv_add).performClick();
        // After the failed query, the add button reports the fetch failure instead of the
        // choose-everything prompt.
        assertEquals("获取数据失败请退出重试", toast());

        // After reset the existing login is no longer accepted, so the next query gets the
        // login-expired toast and the LoginActivity start checked below.
        server.reset();
        pickRoom(1);
        assertEquals("登录已失效，请重新登录", toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
