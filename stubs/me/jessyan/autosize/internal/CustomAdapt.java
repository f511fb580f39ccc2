/*
 * Stand-in for AndroidAutoSize (me.jessyan:autosize), which Maven Central does not serve: the
 * interface an activity implements to choose its own design size. Without the AutoSize engine
 * the values are only declared, not applied.
 */
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    /**
     * @return true to adapt to the design width, false to the design height
     */
    boolean isBaseOnWidth();

    /**
     * @return the design size in dp on the chosen side
     */
    float getSizeInDp();
}
