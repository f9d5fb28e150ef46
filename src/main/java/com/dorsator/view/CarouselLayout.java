/*
 * Shows a swipeable row of ad images over a row of small dots, one page and one dot per
 * ActiveInfo_item. setData rebuilds both lists in step and gives the pager a fresh adapter. The
 * adapter hands out the prebuilt image views by position instead of creating pages, and the
 * page-change listener keeps the lit dot on the current page.
 */
package com.dorsator.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorsator.activity.WebViewActivity;
import com.dorsator.bean.ActiveInfo_item;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoader;

/**
 * The home page's ad carousel: one page per ActiveInfo_item showing its image, a dot per page
 * below; a tap on an image with a link opens the link in WebViewActivity.
 */
public class CarouselLayout extends FrameLayout {
    private final ViewPager pager;
    private final LinearLayout dots;
    /**
     * Index-aligned with the children of dots: page i and dot i always come from the same item.
     */
    private final List<ImageView> pages = new ArrayList<ImageView>();

    public CarouselLayout(Context context) {
        this(context, null);
    }

    public CarouselLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        dots.setOrientation(LinearLayout.HORIZONTAL);
        int pad = dp(6);
        dots.setPadding(pad, pad, pad, pad);
        // Added after the pager, so the dots are drawn over the bottom center of the images.
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    /** Shows these ads, one page each, starting at the first. */
    public void setData(List<ActiveInfo_item> items) {
        // Clearing both first makes a second call replace the carousel instead of appending to it.
        pages.clear();
        dots.removeAllViews();
        for (final ActiveInfo_item item : items) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setContentDescription(item.title);
            ImageLoader.load(item.imageUrl, image, getContext());
            // Items without a link get no click listener, so tapping their image does nothing.
            if (!TextUtils.isEmpty(item.linkUrl)) {
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewActivity.start(getContext(), item.title, item.linkUrl);
                    }
                });
            }
            pages.add(image);
            View dot = new View(getContext());
            // Each dot gets its own drawable because selectDot recolors every background
            // separately; a shared one would give all dots the same color.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackgroundDrawable(shape);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = dp(3);
            lp.rightMargin = dp(3);
            dots.addView(dot, lp);
        }
        // The dots only show when there is more than one page, so an empty or single-item list has
        // no indicator.
        dots.setVisibility(pages.size() > 1 ? VISIBLE : GONE);
        pager.setAdapter(new ImagePagerAdapter());
        pager.setCurrentItem(0);
        // Lights the first dot directly instead of relying on a page-change callback for page 0.
        selectDot(0);
    }

    private void selectDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable shape = (GradientDrawable) dots.getChildAt(i).getBackground();
            // The current dot is opaque white and the others white at alpha 0x80, about half
            // transparent.
            shape.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            dots.getChildAt(i).setSelected(i == position);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 6 dp at density 1.5 gives 9.0 + 0.5 = 9.5, cast to 9.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are their own keys because instantiateItem returns the page view itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The adapter position is the index into pages, in the order setData added them.
            View page = pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
