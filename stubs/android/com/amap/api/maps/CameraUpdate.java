// Stand-in for the Amap maps SDK's camera change (com.amap.api.maps.CameraUpdate):
// a new centre for the stand-in map's camera (a zoom level is not kept).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {

    /** New centre, or null to keep the current one. */
    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
