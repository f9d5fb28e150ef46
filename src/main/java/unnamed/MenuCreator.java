package unnamed;

/**
 * Builds the swipe menu of a list row (SwipeMenuListView calls it once per row view).
 */
public interface MenuCreator {
    void create(SwipeMenu menu);
}
