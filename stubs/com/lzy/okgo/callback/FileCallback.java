/*
 * Stand-in for OkGo: a callback whose body is the downloaded file. It is saved in destFileDir
 * (by default the app's download folder) under destFileName (by default the name the server
 * gives, else the url's last segment), reporting progress on the way.
 */
package com.lzy.okgo.callback;

import android.os.Environment;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public abstract class FileCallback extends AbsCallback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallback() {
        this(null, null);
    }

    public FileCallback(String destFileName) {
        this(null, destFileName);
    }

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        String dir = destFileDir;
        if (TextUtils.isEmpty(dir)) {
            // Defaults to the app's own external Downloads folder, whereas OkGo saves to a
            // download folder at the root of external storage.
            dir = OkGo.getInstance().getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        }
        String name = destFileName;
        if (TextUtils.isEmpty(name)) {
            name = fileName(response);
        }
        File folder = new File(dir);
        folder.mkdirs();
        File file = new File(folder, name);
        final Progress progress = new Progress();
        progress.totalSize = response.body().contentLength();
        progress.filePath = file.getAbsolutePath();
        byte[] buffer = new byte[8192];
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                progress.currentSize += n;
                progress.fraction = progress.totalSize > 0 ? progress.currentSize * 1f / progress.totalSize : 0;
                final Progress snapshot = copy(progress);
                // Posts one update per chunk read, up to 8 KB each, whereas OkGo throttles
                // progress updates by time.
                OkGo.getInstance().getDelivery().post(() -> downloadProgress(snapshot));
            }
        }
        return file;
    }

    private static Progress copy(Progress p) {
        Progress c = new Progress();
        c.currentSize = p.currentSize;
        c.totalSize = p.totalSize;
        c.fraction = p.fraction;
        c.filePath = p.filePath;
        return c;
    }

    private static String fileName(okhttp3.Response response) {
        String disposition = response.header("Content-Disposition");
        if (disposition != null && disposition.contains("filename=")) {
            return disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", "").trim();
        }
        List<String> segments = response.request().url().pathSegments();
        String last = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
        // Falls back to download_ plus the time, whereas OkGo names such a file unknownfile_ plus
        // the time.
        return TextUtils.isEmpty(last) ? "download_" + System.currentTimeMillis() : last;
    }
}
