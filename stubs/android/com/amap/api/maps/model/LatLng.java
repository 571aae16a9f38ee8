// Stand-in for the Amap maps SDK's coordinate (com.amap.api.maps.model.LatLng): latitude/longitude in degrees.
package com.amap.api.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
