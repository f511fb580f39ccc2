/*
 * Declares the bind step that fills a row for an adapter position.
 */
package britenex.anxious.activity.adapter;

public interface OnBindHolder {
    void bind(int position);
}
