package com.zenmerix.eagleeye.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Prepares picked photos for upload.
 */
public class PhotoBitmapUtils {
    /** Longest side, in pixels, of a prepared photo. */
    private static final int MAX_SIDE = 1500;

    /**
     * Turns the photo upright by its EXIF orientation, scales it so its longer side is at most
     * 1500 px, saves it as a JPEG in the cache dir and returns the new path. The original path is
     * returned when the photo cannot be read or written.
     */
    public static String amendRotatePhoto(String originpath, Context context) {
        int angle = readPictureDegree(originpath);
        Bitmap bitmap = decodeScaled(originpath);
        if (bitmap == null) {
            return originpath;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = 1f;
        if (Math.max(width, height) > MAX_SIDE) {
            scale = (float) MAX_SIDE / Math.max(width, height);
        }
        Matrix matrix = new Matrix();
        if (scale != 1f) {
            matrix.postScale(scale, scale);
        }
        if (angle != 0) {
            matrix.postRotate(angle);
        }
        Bitmap result = bitmap;
        if (scale != 1f || angle != 0) {
            result = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            if (result != bitmap) {
                bitmap.recycle();
            }
        }
        String name = new File(originpath).getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        File out = new File(context.getCacheDir(), "amend_" + System.currentTimeMillis() + "_" + name + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            result.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return originpath;
        } finally {
            result.recycle();
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Rotation in degrees the EXIF orientation asks for; 0 when there is none.
     */
    private static int readPictureDegree(String path) {
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Decodes with the largest power-of-two sample size that keeps the longer side at least
     * 1500 px, so the exact scaling afterwards only shrinks.
     */
    private static Bitmap decodeScaled(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        if (longer <= 0) {
            return null;
        }
        int sample = 1;
        while (longer / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
