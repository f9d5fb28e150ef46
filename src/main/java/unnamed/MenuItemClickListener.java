package unnamed;

/**
 * A tap on a swipe menu item: the row's adapter position, the row's menu and the item's index in it.
 */
public interface MenuItemClickListener {
    void onMenuItemClick(int position, SwipeMenu menu, int index);
}
