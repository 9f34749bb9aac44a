package com.galvera.android.base.utils;

import com.galvera.android.base.BaseQDCApplication;

import java.io.File;

public class FileUtils {

    /** Where web bundles are downloaded to. */
    public static String getWebDownPath() {
        return dir("webdown");
    }

    /** Where compressed media are written. */
    public static String getMediaCachePath() {
        return dir("media");
    }

    /** The number of files under the path, in all its folders. */
    public static int getFileCount(String path) {
        File[] files = new File(path).listFiles();
        int count = 0;
        for (File f : files == null ? new File[0] : files) {
            count += f.isDirectory() ? getFileCount(f.getAbsolutePath()) : 1;
        }
        return count;
    }

    public static boolean deleteDirectory(File dir) {
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.isDirectory()) {
                deleteDirectory(f);
            } else {
                f.delete();
            }
        }
        return dir.delete();
    }

    private static String dir(String name) {
        File dir = new File(BaseQDCApplication.getContext().getExternalCacheDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
