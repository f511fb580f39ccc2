package britenex.anxious.wheelview.listener;

public interface OnItemSelectedListener {
    /**
     * Called when the wheel comes to rest on an item.
     */
    void onItemSelected(int index);
}
