/*
 * Receives countdown text on each tick, and a signal when the countdown ends or is cancelled.
 */
package britenex.anxious.fragment.home;

public interface IHomeWhiteNoiseModeCallback {
    void showCountdown(String time);

    void onCountdownFinished();

}
