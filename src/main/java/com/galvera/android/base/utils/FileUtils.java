package com.galvera.android.base.utils;

import com.galvera.android.base.BaseQDCApplication;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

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

    /**
     * Whether a page may send this file away: a picked copy in the app's cache or a file on shared
     * storage, never the app's own private data.
     */
    public static boolean isShareable(File file) {
        try {
            Context context = BaseQDCApplication.getContext();
            String path = file.getCanonicalPath();
            return path.startsWith(context.getCacheDir().getCanonicalPath() + File.separator)
                    || path.startsWith(Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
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
