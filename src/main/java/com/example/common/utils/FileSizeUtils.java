package com.example.common.utils;

import java.io.File;

/**
 * Size of a file or folder (recursively) in a chosen unit.
 */
public class FileSizeUtils {
    private static final int SIZETYPE_B = 1;
    private static final int SIZETYPE_KB = 2;
    private static final int SIZETYPE_MB = 3;
    private static final int SIZETYPE_GB = 4;

    /**
     * @param unitType 1 bytes, 2 KB, 3 MB, 4 GB
     * @return the size in that unit; 0 for a missing path
     */
    public static double getFileSize(String path, int unitType) {
        long bytes = sizeOf(new File(path));
        switch (unitType) {
            case SIZETYPE_KB:
                return bytes / 1024.0;
            case SIZETYPE_MB:
                return bytes / (1024.0 * 1024);
            case SIZETYPE_GB:
                return bytes / (1024.0 * 1024 * 1024);
            default:
                return bytes;
        }
    }

    private static long sizeOf(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }
}
