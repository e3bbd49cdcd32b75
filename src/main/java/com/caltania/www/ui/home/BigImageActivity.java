/*
 * Shows a list of image sources full screen in a pager, starting at a chosen index, with a counter
 * such as 3/5. actionStart packs the list and index into the intent. afterSetContentView reads
 * them back and attaches an adapter that creates one Glide-loaded image view per page. It then
 * updates the counter on each page change.
 */
package com.caltania.www.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.bumptech.glide.Glide;
import com.caltania.www.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pictures, paged with a swipe; a tap closes the screen.
 */
public class BigImageActivity extends BasicActivity {

    @ViewInject(R.id.view_pager)
    private ViewPager viewPager;
    @ViewInject(R.id.tv_num)
    private TextView tvNum;

    private List<String> images;

    /**
     * Opens the pictures (URLs, file paths or resource URIs) at the given index.
     */
    public static void actionStart(Context context, List<String> images, int index) {
        Intent intent = new Intent(context, BigImageActivity.class);
        // images must not be null, since it is copied into an ArrayList, the type this extra
        // needs.
        intent.putStringArrayListExtra("images", new ArrayList<>(images));
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_image);
    }

    @Override
    protected boolean isToolBarVisible() {
        return false;
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        // Must be set before the adapter is attached, because getCount and showNum both read it.
        images = getIntent().getStringArrayListExtra("images");
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the image view itself, so an identity comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(BigImageActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on any picture closes the whole screen, not just the page.
                        finish();
                    }
                });
                Glide.with(BigImageActivity.this).load(images.get(position)).into(imageView);
                // Full-size layout params make the view fill the page, and FIT_CENTER keeps the
                // whole picture visible.
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view balances instantiateItem adding it; without this, pages would
                // pile up in the container.
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showNum(position);
            }
        });
        int index = getIntent().getIntExtra("index", 0);
        viewPager.setCurrentItem(index);
        // Called directly because onPageSelected does not fire when the index is already current,
        // e.g. index 0, so the counter would otherwise stay blank.
        showNum(index);
    }

    private void showNum(int position) {
        // Converts the zero-based position to one-based: position 2 of 5 images shows 3/5.
        tvNum.setText((position + 1) + "/" + images.size());
    }
}
