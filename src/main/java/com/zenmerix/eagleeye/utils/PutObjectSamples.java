/*
 * Builds the upload URL once in the constructor from the api_base string, the bucket, the
 * directory and the URL-encoded file name; asyncPutObjectFromLocalFile then sends the file with a
 * content type picked from its ending on one shared OkHttp client. A null path or one that is not
 * a regular file fails at once without a request. Each call ends in one callback: onSuccess with
 * the URL, or onFailure.
 */
package com.zenmerix.eagleeye.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zenmerix.eagleeye.R;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads one local file to the object store (api_base + "/oss/" + bucket + "/" + dir + file name)
 * with an HTTP PUT, and reports the object's URL on the upload thread (the caller posts its view
 * work itself), or the failure on the main thread.
 */
public class PutObjectSamples {
    public interface Putimage {
        void onSuccess(String url);

        void onFailure();
    }

    /**
     * One static client serves every instance, so connections and threads are reused across
     * uploads.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String url;
    private final String path;
    private final Putimage putimage;

    public PutObjectSamples(Context context, String bucket, String dir, String path, Putimage putimage) {
        this.path = path;
        this.putimage = putimage;
        // A null path gives an empty name, so the URL ends at the directory; the path check then
        // fails before any request.
        String name = path == null ? "" : new File(path).getName();
        // dir is joined straight to the name, so it must end with a slash; e.g. bucket b, dir img/
        // and file a b.jpg give api_base/oss/b/img/a%20b.jpg.
        this.url = context.getString(R.string.api_base) + "/oss/" + bucket + "/" + dir + Uri.encode(name);
    }

    /**
     * Starts the upload; returns at once.
     */
    public void asyncPutObjectFromLocalFile() {
        if (path == null || !new File(path).isFile()) {
            postFailure();
            return;
        }
        File file = new File(path);
        // The file itself is the body, so it is streamed rather than read fully into memory first.
        RequestBody body = RequestBody.create(MediaType.parse(contentType(file.getName())), file);
        Request request = new Request.Builder().url(url).put(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFailure();
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean ok = response.isSuccessful();
                // The response is closed before the callback so its connection is released even if
                // the callback throws.
                response.close();
                if (ok) {
                    putimage.onSuccess(url);
                } else {
                    postFailure();
                }
            }
        });
    }

    /**
     * Failures always go through the main looper, whatever thread detected them.
     */
    private void postFailure() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                putimage.onFailure();
            }
        });
    }

    /**
     * Picks the type by file ending, ignoring case: a.PNG gives image/png, a.jpeg gives
     * image/jpeg, and a.webp falls through to application/octet-stream.
     */
    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".gif")) {
            return "image/gif";
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }
}
