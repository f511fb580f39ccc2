/*
 * Single callback passing a String id and an int origin code.
 */
package britenex.anxious.interf;

public interface onRefreshListener {
    void onRefresh(String id, int from);
}
