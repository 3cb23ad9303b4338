/*
 * Shows pictures passed in the launching intent as a swipeable pager with an "n/total" counter.
 * The "list" extra holds a JSON array that Gson turns into CustHouseChartBean objects, and each
 * one's url goes into imageUrls. The adapter displays imageUrls and the counter counts it. The
 * "position" extra picks the first page, and a page-change listener rewrites the counter on every
 * swipe. onCreate must set the layout before initViews, since every view lookup depends on it.
 */
package com.dorvotro.tyjr.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dorvotro.tyjr.R;
import com.dorvotro.tyjr.adapter.ImageVpAdapter;
import com.dorvotro.tyjr.bean.CustHouseChartBean;
import com.dorvotro.tyjr.weight.PhotoViewPager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CommnuPicDetailsActivity extends AppCompatActivity {
    TextView countView;
    PhotoViewPager viewPager;
    ImageVpAdapter imageAdapter;
    List<CustHouseChartBean> pictures = null;
    private int position;
    private ArrayList<String> imageUrls;

    private void initViews() {
        findViewById(R.id.title_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        countView=findViewById(R.id.tv_count);
        viewPager = findViewById(
                R.id.view_pager);
        imageUrls = new ArrayList<>();
        String pics = getIntent().getStringExtra("list");
        position = getIntent().getIntExtra("position",0);
        Type listType = new TypeToken<List<CustHouseChartBean>>(){}.getType();
        try {
            // Malformed JSON is caught and leaves pictures null. Gson also returns null for a
            // missing extra. Either case stops at the check below, leaving an empty pager and the
            // counter untouched.
            pictures= new Gson().fromJson(pics, listType);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }
        if (pictures==null){
            return;
        }
        // Every bean adds exactly one entry, even with an empty url, so page i of the pager always
        // matches pictures.get(i).
        for (int i=0;i<pictures.size();i++){
            if (!TextUtils.isEmpty(pictures.get(i).getUrl())){
                imageUrls.add(pictures.get(i).getUrl());
            }else {
                imageUrls.add(pictures.get(i).getUrl());
            }
        }
        // The counter is one-based: position 2 with five urls reads "3/5".
        countView.setText((position+1)+"/"+imageUrls.size());
        imageAdapter = new ImageVpAdapter(CommnuPicDetailsActivity.this, imageUrls);
        viewPager.setAdapter(imageAdapter);
        if (pictures.size()>position) {
            viewPager.setCurrentItem(position);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
            @Override
            public void onPageSelected(int position) {
                // This position is the selected page's index and hides the field, which keeps the
                // launch index.
                countView.setText((position+1)+"/"+imageUrls.size());
            }

        });


        viewPager.setCurrentItem(position);
        imageAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commnu_pic_details);
        initViews();
    }
}
