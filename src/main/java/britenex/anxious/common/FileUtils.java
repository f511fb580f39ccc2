package britenex.anxious.common;

import java.io.File;

public class FileUtils {

    /**
     * The last path segment of a URL without its query or fragment, e.g.
     * "https://host/a/b.mp3?x=1" gives "b.mp3", or "b" when withExt is false.
     */
    public static String getFileName(String url, boolean withExt) {
        if (url == null) {
            return "";
        }
        String name = url;
        int cut = name.indexOf('?');
        if (cut >= 0) name = name.substring(0, cut);
        cut = name.indexOf('#');
        if (cut >= 0) name = name.substring(0, cut);
        name = name.substring(name.lastIndexOf('/') + 1);
        if (!withExt) {
            int dot = name.lastIndexOf('.');
            if (dot > 0) name = name.substring(0, dot);
        }
        return name;
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).isFile();
    }
}
