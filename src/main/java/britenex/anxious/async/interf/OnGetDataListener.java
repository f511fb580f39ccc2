/*
 * Callback that hands over loaded data as an untyped Object.
 */
package britenex.anxious.async.interf;

public interface OnGetDataListener {
    void onDataLoaded(Object obj);
}
