package britenex.anxious.entity;

import britenex.anxious.BuildConfig;

/**
 * The app's version name, sent with every request (AppVersion header).
 */
public class AppVersion {

    public static String getVersion() {
        return BuildConfig.VERSION_NAME;
    }
}
