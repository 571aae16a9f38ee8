// Stand-in for the Amap maps SDK's placed circle (com.amap.api.maps.model.Circle): what AMap.addCircle keeps.
package com.amap.api.maps.model;

public final class Circle {

    private final CircleOptions options;
    private boolean removed;

    public Circle(CircleOptions options) {
        this.options = options;
    }

    public LatLng getCenter() {
        return options.getCenter();
    }

    public double getRadius() {
        return options.getRadius();
    }

    public int getFillColor() {
        return options.getFillColor();
    }

    public int getStrokeColor() {
        return options.getStrokeColor();
    }

    public float getStrokeWidth() {
        return options.getStrokeWidth();
    }

    /** Called by the stand-in AMap when the circle is cleared. */
    public void markRemoved() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }
}
