package com.dorsator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The tab row above a ViewPager: one title per page, the current one highlighted and underlined.
 * A tap on a tab shows its page. It does not take the ViewPager's (single) OnPageChangeListener:
 * the pager's owner forwards the page changes to it (it is an OnPageChangeListener).
 */
public class ViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private static final int COLOR_NORMAL = 0xFF666666;
    private static final int COLOR_SELECTED = 0xFFFE9024;

    private final Paint linePaint = new Paint();
    private final int lineHeight;
    private ViewPager viewPager;
    private int selected = -1;
    private float lineOffset;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        linePaint.setColor(COLOR_SELECTED);
        lineHeight = (int) (2 * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** One tab per title, in page order. */
    public void setTabItemTitles(List<String> titles) {
        removeAllViews();
        selected = -1;
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextColor(COLOR_NORMAL);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPageSelected(index);
                    if (viewPager != null) {
                        viewPager.setCurrentItem(index);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    /** Binds the tabs to this pager and highlights the tab of this page. */
    public void setViewPager(ViewPager viewPager, int position) {
        this.viewPager = viewPager;
        onPageSelected(position);
    }

    /** The highlighted tab, -1 before any. */
    public int getSelectedTab() {
        return selected;
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        lineOffset = 0f;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // the underline follows the pager between two pages
        lineOffset = position + positionOffset - selected;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            lineOffset = 0f;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selected < 0 || selected >= getChildCount()) {
            return;
        }
        View tab = getChildAt(selected);
        float left = tab.getLeft() + lineOffset * tab.getWidth();
        canvas.drawRect(left, getHeight() - lineHeight, left + tab.getWidth(), getHeight(), linePaint);
    }
}
