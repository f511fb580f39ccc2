/*
 * Callback that delivers one selected media item as a string.
 */
package britenex.anxious.gc.interf;

public interface GCMediaCall {
    void onMediaSelected(String data);
}
