/*
 * Small helpers on plain paths. Each reports success as a boolean meaning the wanted end state
 * holds: a file or folder already gone counts as deleted, and an existing folder counts as
 * created. Folder deletion works depth first, and unzipping writes each archive entry under the
 * target folder.
 */
package com.android.gbyx.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtilsPro {

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(Context context, String path) {
        File file = new File(path);
        // A missing file counts as deleted; otherwise the result is whether delete succeeded.
        return !file.exists() || file.delete();
    }

    /**
     * Deletes the folder with everything in it.
     */
    public static boolean deleteDir(String path, Context context) {
        File dir = new File(path);
        // listFiles gives null when the path is not a folder or cannot be read; the loop then runs
        // over an empty array, and only the final delete is tried.
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.isDirectory()) {
                // Children are removed first because File.delete removes a folder only when it is
                // empty. Child results are not checked, so the return value reflects only the top
                // folder.
                deleteDir(f.getAbsolutePath(), context);
            } else {
                f.delete();
            }
        }
        return !dir.exists() || dir.delete();
    }

    public static boolean createOrExistsDir(String path) {
        File dir = new File(path);
        // True if a folder is already there or mkdirs made it with its parents; false when a plain
        // file sits at the path.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Unzips the archive into the folder, keeping its folders.
     */
    public static void upZipFile(File zipFile, String folderPath) throws IOException {
        try (ZipFile zip = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            // One buffer is reused for every entry.
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entry names may contain slashes, so the file lands in the matching subfolder of
                // folderPath.
                File out = new File(folderPath, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are made here too, since an archive need not list directory
                // entries before the files inside them.
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
