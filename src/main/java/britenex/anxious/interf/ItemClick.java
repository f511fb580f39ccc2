/*
 * Single callback reporting only the clicked position as an int.
 */
package britenex.anxious.interf;

public interface ItemClick {
    void onItemClick(int position);
}
