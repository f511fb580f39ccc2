/*
 * Callback that reports a permission outcome as one granted flag.
 */
package britenex.anxious.gc.interf;

public interface GCPermissionCall {
    void onPermissionResult(boolean granted);
}
