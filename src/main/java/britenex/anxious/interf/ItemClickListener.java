/*
 * Generic click callback passing the position together with its typed data.
 */
package britenex.anxious.interf;

public interface ItemClickListener<T> {
    void onItemDataClick(int position, T data);
}
