/*
 * Single callback reporting a position together with an int action code.
 */
package britenex.anxious.interf;

public interface OnItemListener {
    void onItemAction(int position, int action);
}
