// Stand-in for the Amap maps SDK's icon handle (com.amap.api.maps.model.BitmapDescriptor):
// holds a drawable resource id, a bitmap, or neither (the default pin).
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** The drawable resource id, or 0 when made from a bitmap. */
    public int getResourceId() {
        return resourceId;
    }

    /** The bitmap, or null when made from a resource id. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
