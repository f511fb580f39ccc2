/*
 * Two hooks for the allow and deny choices of a permission prompt.
 */
package britenex.anxious.gc.interf;

public interface GCPermissionClick {
    void onPermissionAllow();
    void onPermissionDeny();
}
