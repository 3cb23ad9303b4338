package com.dorvotro.tyjr.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dorvotro.tyjr.R;
import com.dorvotro.tyjr.ui.activity.CommnuPicDetailsActivity;
import com.google.gson.Gson;

import org.junit.Test;

public class PicDetailsTest extends PhotoScreens {

    @Test
    public void picturesPageByPage() {
        openTab();
        pickRoom(1);
        CommnuPicDetailsActivity details = launch(CommnuPicDetailsActivity.class,
                new Intent().putExtra("list", new Gson().toJson(tab.getMListSave())).putExtra("position", 1));
        View view = details.getWindow().getDecorView();
        ViewPager pager = details.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", text(view, R.id.tv_count));
        pager.setCurrentItem(2);
        assertEquals("3/3", text(view, R.id.tv_count));
        details.findViewById(R.id.title_iv_back).performClick();
        assertTrue(details.isFinishing());
    }
}
