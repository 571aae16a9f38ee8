// Stand-in for the Amap maps SDK's placed marker (com.amap.api.maps.model.Marker): what AMap.addMarker keeps.
package com.amap.api.maps.model;

public final class Marker {

    private final MarkerOptions options;
    private boolean removed;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }

    /** Called by the stand-in AMap when the marker is cleared. */
    public void markRemoved() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }
}
