/*
 * Stand-in for BGABanner (cn.bingoogolapple.bgabanner), a library that can't be had here: pages
 * one ImageView per model, filled by the Adapter, with a "page/count" (or tip) indicator; a page
 * click goes to the Delegate and page changes to the OnPageChangeListener.
 */
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class BGABanner extends FrameLayout {

    private final ViewPager pager;
    private final TextView indicator;
    private List<?> models = new ArrayList<>();
    private List<String> tips;
    private boolean needShowIndicatorOnOnlyOnePage;
    private Adapter adapter;
    private Delegate delegate;
    private ViewPager.OnPageChangeListener pageListener;

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager);
        indicator = new TextView(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageListener != null) pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
                if (pageListener != null) pageListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageListener != null) pageListener.onPageScrollStateChanged(state);
            }
        });
    }

    public void setIsNeedShowIndicatorOnOnlyOnePage(boolean isNeedShowIndicatorOnOnlyOnePage) {
        needShowIndicatorOnOnlyOnePage = isNeedShowIndicatorOnOnlyOnePage;
    }

    // The banner here neither auto-plays nor loops, unlike the library, which by default turns its
    // pages on a timer and wraps around. The pager here simply runs from the first page to the
    // last.
    public void setData(List<? extends Object> models, List<String> tips) {
        this.models = models;
        this.tips = tips;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return BGABanner.this.models.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView item = new ImageView(getContext());
                item.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Object model = BGABanner.this.models.get(position);
                if (adapter != null) adapter.fillBannerItem(BGABanner.this, item, model, position);
                item.setOnClickListener(v -> {
                    if (delegate != null) delegate.onBannerItemClick(BGABanner.this, item, model, position);
                });
                container.addView(item);
                return item;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
        showIndicator(0);
    }

    private void showIndicator(int position) {
        indicator.setVisibility(models.size() > 1 || needShowIndicatorOnOnlyOnePage && models.size() == 1 ? VISIBLE : GONE);
        // The library's default indicator is a row of dots, while this stub always shows text.
        indicator.setText(tips != null ? tips.get(position) : (position + 1) + "/" + models.size());
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        if (pager.getAdapter() != null) pager.getAdapter().notifyDataSetChanged();
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
    }

    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }

    public interface Delegate<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, M model, int position);
    }
}
