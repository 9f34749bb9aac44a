/*
 * Extracts a zip archive, from the app's assets or from a file, into a folder. Both public methods
 * open the stream, hand it to unZip and close it through try-with-resources. unZip writes every
 * entry under outPath by the name stored in the archive.
 */
package com.galvera.android.base.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    public static void unZipAssetsFolder(Context context, String assetName, String outPath) throws IOException {
        try (InputStream in = context.getAssets().open(assetName)) {
            unZip(in, outPath);
        }
    }

    public static void unZipFolder(String zipFile, String outPath) throws IOException {
        try (InputStream in = new FileInputStream(zipFile)) {
            unZip(in, outPath);
        }
    }

    private static void unZip(InputStream in, String outPath) throws IOException {
        File root = new File(outPath);
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(root, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are made here because an archive need not list a folder entry
                // before the files inside it.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // The one buffer is refilled on each read; read returns -1 at the end of the
                    // current entry, which ends this loop.
                    while ((n = zip.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
