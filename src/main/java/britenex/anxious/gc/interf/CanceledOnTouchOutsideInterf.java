/*
 * Callback interface with one no-argument hook for an outside-touch cancel.
 */
package britenex.anxious.gc.interf;

public interface CanceledOnTouchOutsideInterf {
    void onCanceledOnTouchOutside();
}
