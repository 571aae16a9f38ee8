// Stand-in for the Amap maps SDK's marker description (com.amap.api.maps.model.MarkerOptions):
// keeps the position (the stand-in map draws no icon).
package com.amap.api.maps.model;

public final class MarkerOptions {

    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
