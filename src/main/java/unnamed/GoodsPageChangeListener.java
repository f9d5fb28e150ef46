/*
 * Forwards all three pager callbacks unchanged to the activity's indicator. On selection it first
 * records the new page on GoodsActivity, so the stored page is already current when the indicator
 * reacts.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.dorsator.activity.GoodsActivity;

/**
 * ViewPager 只保留一个页面监听器: 记下当前页, 并转告标签栏(ViewPagerIndicator)
 */
public class GoodsPageChangeListener implements ViewPager.OnPageChangeListener {
    final GoodsActivity activity;

    public GoodsPageChangeListener(GoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Offsets are passed straight through so the indicator can follow the swipe as it happens.
        GoodsActivity.getIndicator(activity).onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        GoodsActivity.setCurrentPage(activity, position);
        GoodsActivity.getIndicator(activity).onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The scroll state, such as idle or dragging, also goes to the indicator unchanged.
        GoodsActivity.getIndicator(activity).onPageScrollStateChanged(state);
    }
}
