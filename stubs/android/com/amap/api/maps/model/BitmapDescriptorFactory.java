// Stand-in for the Amap maps SDK's icon factory (com.amap.api.maps.model.BitmapDescriptorFactory).
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId, null);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(0, bitmap);
    }

    /** The map's own default pin: neither a resource id nor a bitmap. */
    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor(0, null);
    }
}
