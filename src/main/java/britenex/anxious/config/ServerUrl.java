package britenex.anxious.config;

/**
 * Addresses of the app's server. The base comes from the system property "anxious.server.url"
 * (for example http://127.0.0.1:8080/); without it the placeholder host is used.
 */
public class ServerUrl {
    public static final String DEFAULT_BASE_URL = "https://www.server.example/";
    public static final String USER_AGREEMENT_URL = getBaseUrl() + "angst/agreement";
    public static final String PRIVACY_POLICY_URL = getBaseUrl() + "angst/privacy";
    public static final String SHARE_URL = getBaseUrl() + "angst/share";

    /** The server's base address, ending in "/". */
    public static String getBaseUrl() {
        String url = System.getProperty("anxious.server.url", DEFAULT_BASE_URL);
        return url.endsWith("/") ? url : url + "/";
    }
}
