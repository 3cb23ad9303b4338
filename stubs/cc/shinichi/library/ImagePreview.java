/*
 * Stand-in for BigImageViewPager's ImagePreview (cc.shinichi.library), a library that can't be had
 * here: start() opens a full-screen dialog paging the given image URLs (loaded by Glide) at the
 * given index, with a "page/count" label; tapping an image closes it.
 */
package cc.shinichi.library;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.List;

public class ImagePreview {

    private static final ImagePreview INSTANCE = new ImagePreview();
    private Context context;
    private int index;
    private List<String> imageList;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    /**
     * The folder name is ignored in this stub; the library uses it as the folder for saved images.
     */
    public ImagePreview setFolderName(String folderName) {
        return this;
    }

    /**
     * The strategy is ignored here; the library uses it to choose between thumbnail and original
     * images.
     */
    public ImagePreview setLoadStrategy(LoadStrategy loadStrategy) {
        return this;
    }

    public ImagePreview setImageList(List<String> imageList) {
        this.imageList = imageList;
        return this;
    }

    /**
     * Unlike the library, which starts its own preview activity, this stub shows a dialog in the
     * given context.
     */
    public void start() {
        if (imageList == null || imageList.isEmpty() || index >= imageList.size()) {
            throw new IllegalArgumentException("no image at index " + index);
        }
        List<String> urls = imageList;
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        ViewPager pager = new ViewPager(context);
        TextView label = new TextView(context);
        label.setTextColor(Color.WHITE);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                label.setText((position + 1) + "/" + urls.size());
            }
        });
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(context);
                image.setOnClickListener(v -> dialog.dismiss());
                Glide.with(context).load(urls.get(position)).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(index);
        label.setText((pager.getCurrentItem() + 1) + "/" + urls.size());
        root.addView(pager);
        root.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        dialog.setContentView(root);
        dialog.show();
    }

    /**
     * Only AlwaysOrigin is defined here; the library's enum has other strategies too.
     */
    public enum LoadStrategy {
        AlwaysOrigin
    }
}
