/*
 * Single callback delivering an untyped Object payload with an int method code.
 */
package britenex.anxious.interf;

public interface OnGetDataRefreshListener {
    void onDataRefresh(Object data, int method);
}
