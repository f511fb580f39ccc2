/*
 * Single callback reporting a boxed Boolean, so implementers may receive null.
 */
package britenex.anxious.interf;

public interface onNetWorkListener {
    void onNetworkChanged(Boolean isSuccess);
}
