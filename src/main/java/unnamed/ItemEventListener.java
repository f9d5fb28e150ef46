/*
 * Callback taking a function code and the list position of the item whose button was pressed.
 */
package unnamed;

/**
 * 列表条目中按钮事件的回调(如确认框确认后取消收藏)
 */
public interface ItemEventListener {
    void onCollectClick(int function, int position);
}
