package com.obvirio.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downscales photos before they are uploaded or encoded: the longer side is brought to at most
 * MAX_SIDE pixels by a power-of-two sample size.
 */
public class ImageUtils {

    private static final int MAX_SIDE = 1280;

    public static Bitmap compressBitmap(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode image " + path);
        }
        return bitmap;
    }

    /**
     * Writes the downscaled image to dstPath as JPEG, making its folder if needed, and returns
     * that file.
     */
    public static File compressImageToFile(String srcPath, String dstPath) throws IOException {
        Bitmap bitmap = compressBitmap(srcPath);
        File dst = new File(dstPath);
        dst.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(dst);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } finally {
            out.close();
        }
        return dst;
    }
}
