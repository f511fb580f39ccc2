package britenex.anxious.wheelview.view;

import java.util.List;

/**
 * The items of a WheelView; each is shown as its toString().
 */
public class ArrayWheelAdapter<T> {
    protected final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    public T getItem(int index) {
        return items.get(index);
    }

    public String getLabel(int index) {
        T item = getItem(index);
        return item == null ? "" : item.toString();
    }
}
