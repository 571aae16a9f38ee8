// Stand-in for the Amap maps SDK's "my location" dot style (com.amap.api.maps.model.MyLocationStyle):
// the stand-in map draws no location dot, so nothing set here is kept.
package com.amap.api.maps.model;

public final class MyLocationStyle {

    public MyLocationStyle myLocationType(int type) {
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        return this;
    }
}
