// Stand-in for the Amap maps SDK's icon handle (com.amap.api.maps.model.BitmapDescriptor):
// the stand-in map draws nothing, so the icon is not kept.
package com.amap.api.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
