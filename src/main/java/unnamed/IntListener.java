package unnamed;

public interface IntListener {
    void onPositionSelected(int position);
}
