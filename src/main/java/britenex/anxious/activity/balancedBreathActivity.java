package britenex.anxious.activity;

import android.os.Bundle;

import britenex.anxious.R;

/**
 * Balanced breathing: the 4-7-8 screen with an even pattern, 5 s in and 5 s out, a cue at each
 * turn.
 */
public class balancedBreathActivity extends FseBreathRelaxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        sessionAnimation = "balanced_lottie.json";
        cycleTicks = 100;
        cueTicks = new long[]{0, 50};
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.balanced_breath_title));
    }
}
