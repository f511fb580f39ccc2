/*
 * Callback that hands over loaded JSON as one plain string.
 */
package britenex.anxious.async.interf;

public interface JsonDataListener {
    void onJsonLoaded(String jsonData);
}
