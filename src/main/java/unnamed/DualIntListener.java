package unnamed;

public interface DualIntListener {
    void onPairChanged(int first, int second);
}
