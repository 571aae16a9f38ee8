/*
 * Resolves a picked image Uri to a readable local path. A file Uri, or one with no scheme, yields
 * its own path. A content Uri first tries the MediaStore DATA column; when that gives no readable
 * file, copyToCache streams the content into the cache dir. The display name found during the
 * query is passed along to name that copy.
 */
package com.zenmerix.eagleeye.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked Uri into a file path the app can read.
 */
public class SDCardUtil {
    /**
     * A file Uri gives its path; a content Uri gives its MediaStore DATA column when that names a
     * readable file, otherwise its stream is copied into the cache dir and that copy's path is
     * returned. Null when nothing can be read.
     */
    public static String getphonepath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme is treated as a plain path, so "/sdcard/a.jpg" comes back
        // unchanged.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String displayName = null;
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = null;
            try {
                // A null projection asks for every column, so both DATA and DISPLAY_NAME can be
                // looked up on the one row.
                cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (dataIndex != -1) {
                        String data = cursor.getString(dataIndex);
                        // A DATA path that is empty or unreadable is not returned; control falls
                        // through to the display name and then to the copy.
                        if (!TextUtils.isEmpty(data) && new File(data).canRead()) {
                            return data;
                        }
                    }
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (nameIndex != -1) {
                        displayName = cursor.getString(nameIndex);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Other schemes (for example http) also end up here, and they return null if the resolver
        // cannot open them.
        return copyToCache(context, uri, displayName);
    }

    /**
     * Picks the copy's file name in this order: display name, then last path segment, then
     * "image.jpg".
     */
    private static String copyToCache(Context context, Uri uri, String displayName) {
        String name = displayName;
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            name = "image.jpg";
        }
        // Keeps the name safe for a file name and an upload URL.
        name = name.replaceAll("[^A-Za-z0-9._-]", "_");
        // A name with no extension gets ".jpg", so a last segment such as "12345" becomes
        // "12345.jpg".
        if (!name.contains(".")) {
            name = name + ".jpg";
        }
        // The millisecond prefix keeps two copies of the same name apart, for example
        // "1700000000000_a.jpg".
        File file = new File(context.getCacheDir(), System.currentTimeMillis() + "_" + name);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                // A null stream means the provider has nothing to read, so no path is returned.
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
