// Stand-in for the Amap maps SDK's icon factory (com.amap.api.maps.model.BitmapDescriptorFactory).
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor();
    }

    /** The map's own default pin. */
    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor();
    }
}
