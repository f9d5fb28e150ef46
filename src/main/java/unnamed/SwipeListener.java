package unnamed;

/**
 * Swipe of a SwipeMenuListView row: start with the row's position, end with it (menu open) or -1 (closed).
 */
public interface SwipeListener {
    void onSwipeStart(int pos);

    void onSwipeEnd(int pos);
}
