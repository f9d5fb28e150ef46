package com.dorsator.view.slidemenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu behind the content. The behind container lies under the above (content) container;
 * showing the menu slides the content to the right so that only the behind offset of it stays
 * visible, and makes the behind visible. A horizontal drag on the content (as the touch mode
 * allows and not starting on an ignored view) opens or closes it; a tap on the content's visible
 * edge while the menu shows closes it. State changes are immediate (no animation).
 */
public class SlidingMenu extends FrameLayout {
    /** Touch mode: a drag starting at the content's left margin opens the menu. */
    public static final int TOUCHMODE_MARGIN = 0;
    /** Touch mode: a drag anywhere on the content opens the menu. */
    public static final int TOUCHMODE_FULLSCREEN = 1;
    /** Touch mode: the content does not open the menu by dragging. */
    public static final int TOUCHMODE_NONE = 2;

    private final FrameLayout behind;
    private final FrameLayout above;
    private View content;
    private View menu;
    private boolean menuShowing;
    private boolean slidingEnabled = true;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private float behindScrollScale = 0.33f;
    private float fadeDegree = 0.33f;
    private final ColorDrawable fade = new ColorDrawable(Color.BLACK);
    private final List<View> ignoredViews = new ArrayList<View>();

    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;
    private boolean ignoreGesture;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        behind = new FrameLayout(context);
        behind.setForeground(fade);
        behind.setVisibility(INVISIBLE);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Puts the view above: the content that the menu slides out from under. */
    public void setContent(View view) {
        above.removeAllViews();
        content = view;
        above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getContent() {
        return content;
    }

    /** Puts the view behind: the menu. */
    public void setMenu(View view) {
        behind.removeAllViews();
        menu = view;
        behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getMenu() {
        return menu;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        menuShowing = true;
        applyOpenAmount(1f);
    }

    public void showContent() {
        menuShowing = false;
        applyOpenAmount(0f);
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public boolean isSlidingEnabled() {
        return slidingEnabled;
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public void setBehindOffset(int offset) {
        behindOffset = offset;
        LayoutParams lp = (LayoutParams) behind.getLayoutParams();
        lp.rightMargin = offset;
        behind.setLayoutParams(lp);
        applyOpenAmount(menuShowing ? 1f : 0f);
    }

    public void setBehindOffsetRes(int resId) {
        setBehindOffset(getResources().getDimensionPixelSize(resId));
    }

    public void setShadowWidth(int width) {
        shadowWidth = width;
        invalidate();
    }

    public void setShadowWidthRes(int resId) {
        setShadowWidth(getResources().getDimensionPixelSize(resId));
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    public void setBehindScrollScale(float scale) {
        behindScrollScale = scale;
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    /** Drags that start on this view do not move the menu (e.g. a list whose rows swipe). */
    public void addIgnoredView(View v) {
        if (!ignoredViews.contains(v)) {
            ignoredViews.add(v);
        }
    }

    public void removeIgnoredView(View v) {
        ignoredViews.remove(v);
    }

    /** How far the content moves when the menu shows: all but the behind offset. */
    private int openDistance() {
        return Math.max(0, getWidth() - behindOffset);
    }

    /** 0 closed .. 1 open: moves the content, the menu (by the scroll scale) and its fade. */
    private void applyOpenAmount(float amount) {
        int distance = openDistance();
        above.setTranslationX(distance * amount);
        behind.setTranslationX(-distance * (1f - amount) * behindScrollScale);
        behind.setVisibility(amount > 0f ? VISIBLE : INVISIBLE);
        fade.setAlpha((int) (255 * fadeDegree * (1f - amount)));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyOpenAmount(menuShowing ? 1f : 0f);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadowDrawable != null && shadowWidth > 0 && behind.getVisibility() == VISIBLE) {
            int left = (int) above.getTranslationX();
            shadowDrawable.setBounds(left - shadowWidth, 0, left, getHeight());
            shadowDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                ignoreGesture = !canStartDrag(ev);
                if (menuShowing && downX >= above.getTranslationX()) {
                    // a touch on the content's visible edge belongs to the menu: it closes it
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!ignoreGesture && !dragging) {
                    float dx = ev.getX() - downX;
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
                            && (menuShowing ? dx < 0 : dx > 0)) {
                        dragging = true;
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int distance = openDistance();
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // nothing below took the touch: keep the gesture if it may drag the menu
                return menuShowing || !ignoreGesture;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !ignoreGesture && Math.abs(dx) > touchSlop) {
                    dragging = true;
                }
                if (dragging && distance > 0) {
                    float start = menuShowing ? distance : 0;
                    applyOpenAmount(Math.max(0f, Math.min(1f, (start + dx) / distance)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging && distance > 0) {
                    float start = menuShowing ? distance : 0;
                    if ((start + dx) / distance > 0.5f) {
                        showMenu();
                    } else {
                        showContent();
                    }
                } else if (menuShowing) {
                    showContent();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                applyOpenAmount(menuShowing ? 1f : 0f);
                return true;
        }
        return false;
    }

    private boolean canStartDrag(MotionEvent ev) {
        if (!slidingEnabled) {
            return false;
        }
        if (menuShowing) {
            return ev.getX() >= above.getTranslationX();
        }
        if (touchModeAbove == TOUCHMODE_NONE) {
            return false;
        }
        if (touchModeAbove == TOUCHMODE_MARGIN
                && ev.getX() > 48 * getResources().getDisplayMetrics().density) {
            return false;
        }
        int[] me = new int[2];
        getLocationInWindow(me);
        float x = me[0] + ev.getX();
        float y = me[1] + ev.getY();
        int[] loc = new int[2];
        for (View v : ignoredViews) {
            if (v.getVisibility() != VISIBLE || v.getWindowToken() == null) {
                continue;
            }
            v.getLocationInWindow(loc);
            if (x >= loc[0] && x < loc[0] + v.getWidth() && y >= loc[1] && y < loc[1] + v.getHeight()) {
                return false;
            }
        }
        return true;
    }
}
