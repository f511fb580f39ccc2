/*
 * Two separate hooks, so dismissal and cancellation can be handled differently.
 */
package britenex.anxious.gc.interf;

/**
 * 对话框关闭监听
 */
public interface GCDialogInterf {
    void onDismiss();

    void onCancel();
}
