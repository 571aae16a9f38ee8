// Stand-in for Matisse's image-loading engine interface (com.zhihu.matisse.engine.ImageEngine):
// the app supplies an implementation (utils.MyGlideEngine) that loads thumbnails and images into ImageViews.
package com.zhihu.matisse.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {

    /** Loads a still thumbnail of {@code uri} into {@code imageView}, scaled to {@code resize} pixels square. */
    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    /** Loads the first frame of an animated image as a thumbnail. */
    void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    /** Loads a still image at {@code resizeX} x {@code resizeY} pixels. */
    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);

    /** Loads an animated image at {@code resizeX} x {@code resizeY} pixels. */
    void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);

    /** Whether this engine can play animated GIFs. */
    boolean supportAnimatedGif();
}
