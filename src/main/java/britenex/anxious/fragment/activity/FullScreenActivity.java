/*
 * Declares an activity with no behaviour beyond what BaseActivity provides.
 */
package britenex.anxious.fragment.activity;

import britenex.anxious.base.BaseActivity;

public class FullScreenActivity extends BaseActivity {
}
