/*
 * Measures and clears the internal cache folder and, when external storage is mounted, the
 * external one. The size is summed recursively and formatted in B, KB, MB or GB. Clearing empties
 * both folders and reports the size that remains through the React callback.
 */
package cn.com.talsazo.cache;

import android.content.Context;
import android.os.Environment;

import com.facebook.react.bridge.Callback;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's cache folders (internal, and external when mounted).
 */
public class AppClearCache {
    private Context context;

    public AppClearCache(Context context) {
        this.context = context;
    }

    private File[] cacheDirs() {
        // The external entry is null when storage is not mounted; both the sizing and the clearing
        // code treat a null entry as empty.
        File external = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? context.getExternalCacheDir() : null;
        return new File[]{context.getCacheDir(), external};
    }

    /**
     * The total size, formatted, e.g. "512B" below one kilobyte, "12.50KB", "3.00MB".
     */
    public String getAppCacheSize() {
        long size = 0;
        for (File dir : cacheDirs()) {
            size += folderSize(dir);
        }
        return formatSize(size);
    }

    /**
     * Deletes what the cache folders hold (keeping the folders) and answers with the size left.
     */
    public void clearAppCache(Callback callback) {
        for (File dir : cacheDirs()) {
            deleteContents(dir);
        }
        // The size is recomputed after deletion, so "0B" means everything went, and any file that
        // failed to delete still counts.
        callback.invoke(getAppCacheSize());
    }

    /**
     * Sums file lengths recursively; folders themselves add nothing, and a missing path adds 0.
     */
    private static long folderSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += folderSize(child);
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            // Children are emptied before being deleted, since File.delete fails on a non-empty
            // folder; the top folder itself is kept.
            deleteContents(child);
            child.delete();
        }
    }

    static String formatSize(long bytes) {
        // For example, 1023 gives "1023B", 1536 gives 1.5 KB and so "1.50KB", and 1048576 gives
        // "1.00MB"; Locale.US keeps the decimal point a dot.
        double kb = bytes / 1024.0;
        if (kb < 1) return bytes + "B";
        if (kb < 1024) return String.format(Locale.US, "%.2fKB", kb);
        double mb = kb / 1024;
        if (mb < 1024) return String.format(Locale.US, "%.2fMB", mb);
        return String.format(Locale.US, "%.2fGB", mb / 1024);
    }
}
