package unnamed;

public interface DualIntListener {
    void onCollectChanged(int position, int isCollected);
}
