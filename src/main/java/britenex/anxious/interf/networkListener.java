/*
 * Single callback reporting an int result code with a String error text.
 */
package britenex.anxious.interf;

public interface networkListener {
    void onNetworkResult(int result_code, String error_info);
}
