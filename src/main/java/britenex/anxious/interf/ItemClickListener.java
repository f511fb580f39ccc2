package britenex.anxious.interf;

public interface ItemClickListener<T> {
    void onItemDataClick(int from, T soundData);
}
