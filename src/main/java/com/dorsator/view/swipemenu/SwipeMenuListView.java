/*
 * Wraps the caller's adapter so that every row view becomes a SwipeRow: the caller's view, plus a
 * strip of menu item views laid out just past its right edge and built through the MenuCreator
 * when the row is first created. A press records the row under the finger. A move that goes past
 * the touch slop and is more horizontal than vertical becomes a swipe, which scrolls that row by
 * the finger's travel, clamped to 0..menuWidth; on release the row opens if more than half of its
 * menu shows. openPosition is the one shared state: setOpen writes it and scrolls the visible
 * rows, and getView reapplies it to recycled rows.
 */
package com.dorsator.view.swipemenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import unnamed.MenuCreator;
import unnamed.MenuItemClickListener;
import unnamed.SwipeListener;
import unnamed.SwipeMenu;
import unnamed.SwipeMenuItem;

/**
 * A ListView whose rows, dragged to the left, show the menu that the MenuCreator built.
 * Each row is the adapter's view with the menu laid out to its right; an open row is scrolled
 * by the menu's width. A tap on a menu item closes the row and calls the MenuItemClickListener.
 * Only one row is open at a time ({@link #getOpenPosition()}, -1 when none).
 */
public class SwipeMenuListView extends ListView {

    private MenuCreator menuCreator;
    private MenuItemClickListener menuItemClickListener;
    private SwipeListener swipeListener;
    /**
     * An adapter position rather than a child index, so it survives scrolling; rows that come back
     * on screen get their state from getView.
     */
    private int openPosition = -1;

    private final int touchSlop;
    /**
     * Gesture state recorded at ACTION_DOWN; touchRow is the child under the finger and
     * startScroll its scroll then, so dragging an open row continues from its open offset.
     */
    private float downX;
    private float downY;
    private int touchPosition = -1;
    private SwipeRow touchRow;
    private int startScroll;
    private boolean swiping;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        // Passes the list style attribute so the view takes the theme's list style as a plain
        // ListView does.
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(MenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(MenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setOnSwipeListener(SwipeListener listener) {
        this.swipeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Positions of a previous adapter mean nothing for the new one, so every row starts
        // closed.
        openPosition = -1;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** The adapter position whose menu is open, -1 when every row is closed. */
    public int getOpenPosition() {
        return openPosition;
    }

    /** Opens the menu of the row at this adapter position (closing any other), as a finished swipe does. */
    public void openMenu(int position) {
        // The listener hears a swipe start here even though nothing was dragged; setOpen then
        // reports the end.
        if (swipeListener != null) {
            swipeListener.onSwipeStart(position);
        }
        setOpen(position);
    }

    /** Closes the open row, if any. */
    public void closeMenu() {
        // Closing when nothing is open makes no listener call.
        if (openPosition != -1) {
            setOpen(-1);
        }
    }

    private void setOpen(int position) {
        openPosition = position;
        // Only the visible children are scrolled; a row scrolled out of view is closed or opened
        // by getView when it returns. Passing -1 closes them all.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeRow) {
                SwipeRow row = (SwipeRow) child;
                row.setOpen(position != -1 && row.position == position);
            }
        }
        if (swipeListener != null) {
            // Called with -1 whenever the rows were closed.
            swipeListener.onSwipeEnd(position);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                // pointToPosition gives an adapter position and findRow turns it into the child; a
                // child that is not a SwipeRow makes touchPosition INVALID_POSITION, so no swipe
                // can start.
                touchPosition = pointToPosition((int) downX, (int) downY);
                touchRow = findRow(touchPosition);
                touchPosition = touchRow == null ? INVALID_POSITION : touchRow.position;
                startScroll = touchRow == null ? 0 : touchRow.getScrollX();
                // Touching any row other than the open one closes the open one first, and the
                // touched row then starts from closed.
                if (openPosition != -1 && openPosition != touchPosition) {
                    closeMenu();
                    startScroll = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the drag is clearly horizontal the list takes the gesture from the child
                // under the finger; returning true sends the later moves to onTouchEvent.
                if (!swiping && isHorizontalDrag(ev)) {
                    startSwipe();
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Reached when the list already had the gesture itself. The copied CANCEL makes
                // ListView's own handler drop its tracking of this gesture, such as the pressed
                // row and scrolling, before the row starts to move.
                if (!swiping && isHorizontalDrag(ev)) {
                    startSwipe();
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    // Moving left scrolls the row further open. Example: an open row with
                    // menuWidth 200 dragged 80 px right gives 200 - 80 = 120; a closed row dragged
                    // 50 px left gives 50. The clamp keeps the scroll within 0..menuWidth.
                    int scroll = startScroll - (int) (ev.getX() - downX);
                    touchRow.scrollMenu(Math.max(0, Math.min(touchRow.menuWidth, scroll)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // Opens only if more than half the menu shows and the row still holds the
                    // touched position. With menuWidth 200 the half is 100, so a scroll of 101
                    // opens and 100 closes.
                    if (touchRow.position == touchPosition && touchRow.getScrollX() > touchRow.menuWidth / 2) {
                        setOpen(touchPosition);
                    } else {
                        setOpen(-1);
                    }
                    // The finished swipe is consumed so ListView does not also treat the release
                    // as a row click.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isHorizontalDrag(MotionEvent ev) {
        // Rows whose menu has no items (width 0), and touches outside any row, never start a
        // swipe.
        if (touchRow == null || touchRow.menuWidth == 0) {
            return false;
        }
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        return dx > touchSlop && dx > dy;
    }

    private void startSwipe() {
        swiping = true;
        // Keeps ancestors from taking the rest of the horizontal drag once the row is moving.
        getParent().requestDisallowInterceptTouchEvent(true);
        if (swipeListener != null) {
            swipeListener.onSwipeStart(touchPosition);
        }
    }

    private SwipeRow findRow(int position) {
        if (position == INVALID_POSITION) {
            return null;
        }
        // The child index is the adapter position minus the first visible position.
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeRow ? (SwipeRow) child : null;
    }

    private void onMenuItemTapped(SwipeRow row, int index) {
        // The listener gets the row's adapter position, its menu and the tapped item's index, and
        // the row is closed before it is called.
        int position = row.position;
        closeMenu();
        if (menuItemClickListener != null) {
            menuItemClickListener.onMenuItemClick(position, row.menu, index);
        }
    }

    /** One row: the adapter's view, and the menu to its right. */
    private class SwipeRow extends ViewGroup {
        /**
         * Replaced through setContent when the caller's adapter returns a different view for a
         * recycled row.
         */
        View content;
        final LinearLayout menuView;
        final SwipeMenu menu;
        /**
         * The sum of the item widths, fixed when the row is built; it is both the menu strip's
         * width and the row's largest scroll.
         */
        final int menuWidth;
        /**
         * Updated by getView on every bind; the touch code and setOpen compare it with positions.
         */
        int position;

        SwipeRow(Context context, View content, SwipeMenu menu) {
            super(context);
            this.menu = menu;
            setContent(content);
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            int width = 0;
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                menuView.addView(createItemView(menu.getMenuItem(i), i));
                width += menu.getMenuItem(i).getWidth();
            }
            menuWidth = width;
            // Hidden while the row is closed; scrollMenu shows it as soon as any part is scrolled
            // in.
            menuView.setVisibility(GONE);
            addView(menuView);
        }

        void setContent(View view) {
            if (content != null) {
                removeView(content);
            }
            content = view;
            // Index 0 keeps the content as the first child, in front of the menu strip in child
            // order.
            addView(view, 0);
        }

        private TextView createItemView(SwipeMenuItem item, final int index) {
            TextView view = new TextView(getContext());
            view.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
            view.setGravity(Gravity.CENTER);
            view.setBackgroundDrawable(item.getBackground());
            view.setText(item.getTitle());
            // A title size of zero or less leaves the TextView's default size.
            if (item.getTitleSize() > 0) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            }
            view.setTextColor(item.getTitleColor());
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMenuItemTapped(SwipeRow.this, index);
                }
            });
            return view;
        }

        void setOpen(boolean open) {
            scrollMenu(open ? menuWidth : 0);
        }

        void scrollMenu(int x) {
            // Scrolling the row by x moves both children left by x, bringing x pixels of the menu
            // in from the right edge.
            menuView.setVisibility(x > 0 ? VISIBLE : GONE);
            scrollTo(x, 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams lp = content.getLayoutParams();
            // The content keeps its own height rule (wrap content when it has no layout params)
            // but always gets the row's full width.
            int lpHeight = lp == null ? LayoutParams.WRAP_CONTENT : lp.height;
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, lpHeight));
            int height = content.getMeasuredHeight();
            // The menu strip is exactly menuWidth wide and as tall as the content, so the row's
            // height comes from the content alone.
            menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            content.layout(0, 0, width, content.getMeasuredHeight());
            // The menu lies from width to width + menuWidth, outside the row's bounds, and is only
            // seen through the row's scroll.
            menuView.layout(width, 0, width + menuWidth, content.getMeasuredHeight());
        }
    }

    /** Wraps the caller's adapter: each row view becomes a SwipeRow around the caller's view. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row;
            // A recycled row keeps its menu; only the caller's view inside it is rebound, and the
            // caller gets its previous view as convertView.
            if (convertView instanceof SwipeRow) {
                row = (SwipeRow) convertView;
                View content = adapter.getView(position, row.content, parent);
                if (content != row.content) {
                    row.setContent(content);
                }
            } else {
                View content = adapter.getView(position, null, parent);
                // Menus are built only for new rows, with the view type set first. ListView
                // recycles rows by the view type forwarded below, so a reused row keeps a menu
                // made for the same type.
                SwipeMenu menu = new SwipeMenu(getContext());
                menu.setViewType(adapter.getItemViewType(position));
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new SwipeRow(getContext(), content, menu);
            }
            // The position and open state are reapplied on every bind, so a row recycled from the
            // open position shows closed at its new one.
            row.position = position;
            row.setOpen(position == openPosition);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers attach to the wrapped adapter, so its data-change notifications reach the
            // list directly.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
