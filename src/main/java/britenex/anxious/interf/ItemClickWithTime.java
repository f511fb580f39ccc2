/*
 * Click callback passing a position with an hour and minute value.
 */
package britenex.anxious.interf;

public interface ItemClickWithTime {
    void onItemClickWithTime(int position, int hour, int minute);
}
