/*
 * No-argument callback; implementers are notified only through onSaveCompleted.
 */
package britenex.anxious.interf;

public interface SaveCompletedInte {
    void onSaveCompleted();
}
