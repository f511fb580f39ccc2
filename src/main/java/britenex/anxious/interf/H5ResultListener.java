/*
 * Single callback reporting two integers, success and method, to its implementer.
 */
package britenex.anxious.interf;

public interface H5ResultListener {
    void onH5Result(int success, int method);
}
