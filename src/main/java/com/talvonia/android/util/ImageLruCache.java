/*
 * A two-level bitmap cache for Volley's ImageLoader: an in-memory LruCache sized in bytes, backed
 * by PNG files named by the md5 of the url. Reads check memory first, then disk, and copy a disk
 * hit into memory. Each write goes to both levels, then trims the folder by deleting the least
 * recently modified files until it fits.
 */
package com.talvonia.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Volley's image cache: bitmaps in memory, backed by PNG files in a cache folder that is pruned
 * (oldest first) past its size.
 */
public class ImageLruCache implements ImageLoader.ImageCache {

    private final LruCache<String, Bitmap> memory;
    private final File dir;
    private final long diskSize;

    public ImageLruCache(Context context, int memSize, String dirName, long diskSize) {
        memory = new LruCache<String, Bitmap>(memSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Entries are weighed in bytes (row bytes times height), so memSize is a byte
                // budget, not an entry count.
                return value.getRowBytes() * value.getHeight();
            }
        };
        dir = new File(context.getCacheDir(), dirName);
        dir.mkdirs();
        this.diskSize = diskSize;
    }

    @Override
    public Bitmap getBitmap(String url) {
        Bitmap bitmap = memory.get(url);
        if (bitmap == null) {
            // The file name is the 32-character md5 hex of the url, so the same url always maps to
            // the same file.
            File file = new File(dir, Md5Util.md5(url));
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap != null) memory.put(url, bitmap);
            }
        }
        return bitmap;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        memory.put(url, bitmap);
        File file = new File(dir, Md5Util.md5(url));
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument is ignored and the disk copy decodes to the
            // same pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            LogUtils.e("image cache write", e);
        }
        trim();
    }

    private void trim() {
        File[] files = dir.listFiles();
        if (files == null) return;
        long total = 0;
        for (File f : files) total += f.length();
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Files are deleted oldest first only while the total is still over diskSize. With a 10 MB
        // limit and 12 MB on disk, old files go until at least 2 MB has been freed.
        for (int i = 0; i < files.length && total > diskSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
