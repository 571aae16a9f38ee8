// Stand-in for the Amap maps SDK's placed marker (com.amap.api.maps.model.Marker): what AMap.addMarker keeps.
package com.amap.api.maps.model;

public final class Marker {

    private final LatLng position;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }
}
