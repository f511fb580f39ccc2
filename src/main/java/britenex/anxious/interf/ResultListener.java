/*
 * Single callback handing one String result to its implementer.
 */
package britenex.anxious.interf;

public interface ResultListener {
    void onStringResult(String string);
}
