/*
 * Home screen with five tabs: a RadioGroup of buttons and a ViewPager of five fragments, kept in
 * step both ways. initData builds everything through initViews, which fills the id table and
 * fragment list, attaches the pager adapter, and then installs the listeners. Checking a button
 * maps its id to a page index and jumps the pager there. Swiping to a page checks the button found
 * at that index in tabIds. The shared currentTab field holds the last index chosen from a button.
 */
package com.dorvotro.tyjr.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dorvotro.tyjr.R;
import com.dorvotro.tyjr.base.BaseActivity;
import com.dorvotro.tyjr.fragment.MyContractFragment;
import com.dorvotro.tyjr.fragment.MyFragment;
import com.dorvotro.tyjr.fragment.PhotoAdminFragment;
import com.dorvotro.tyjr.fragment.RepairFragment;
import com.dorvotro.tyjr.weight.WBPagerAdapter;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public class MainHomeActivity extends BaseActivity {
    RadioGroup tabGroup;
    RadioButton myButton;
    RadioButton tzButton;
    RadioButton contractButton;
    RadioButton photoButton;
    RadioButton repairsButton;
    ViewPager viewPager;
    ArrayList<Fragment> fragments;
    WBPagerAdapter pagerAdapter;
    public int[] tabIds;
    private int currentTab = 0;

    private void initViews() {
        tzButton = findViewById(R.id.rb_tz);
        viewPager = findViewById(R.id.view_pager);
        myButton = findViewById(R.id.rb_my);
        contractButton = findViewById(R.id.rb_contract);
        photoButton = findViewById(R.id.rb_photo);
        repairsButton = findViewById(R.id.rb_repairs);
        tabGroup = findViewById(R.id.rg_main);
        // Index i here must name the same tab as fragments.get(i) below, since both listeners
        // translate between them by position.
        tabIds = new int[]{R.id.rb_tz, R.id.rb_contract, R.id.rb_photo, R.id.rb_repairs, R.id.rb_my};
        fragments = new ArrayList<>();
        // Checked before setListeners runs, so this does not move the pager, which starts on page
        // 0 anyway.
        tabGroup.check(R.id.rb_tz);
        fragments.add(new SearchTZFragment());
        fragments.add(new MyContractFragment());
        fragments.add(new PhotoAdminFragment());
        fragments.add(new RepairFragment());
        fragments.add(new MyFragment());
        pagerAdapter = new WBPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Five is more than the four other pages, so every fragment stays alive when switching
        // tabs.
        viewPager.setOffscreenPageLimit(5);
        setListeners();
    }
    private void setListeners() {
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_tz:
                        currentTab = 0;
                        break;
                    case R.id.rb_contract:
                        currentTab = 1;
                        break;
                    case R.id.rb_photo:
                        currentTab = 2;
                        break;
                    case R.id.rb_repairs:
                        currentTab = 3;
                        break;
                    case R.id.rb_my:
                        currentTab = 4;
                        break;
                }
                // Switches without animation. The pager then reports the page as selected and
                // checks the same button again. RadioGroup ignores that for the already-checked
                // id, so the two listeners do not loop.
                viewPager.setCurrentItem(currentTab, false);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e("onPageScroll=", position + "ss");
                // Maps page index 0 to 4 back to its tab button.
                tabGroup.check(tabIds[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }
    @Override
    protected int getLayout() {
        return R.layout.activity_main_home;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        initViews();
    }

}
