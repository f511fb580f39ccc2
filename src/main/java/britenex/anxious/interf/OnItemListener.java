package britenex.anxious.interf;

public interface OnItemListener {
    void onItemAction(int action, int id);
}
