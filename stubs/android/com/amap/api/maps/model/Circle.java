// Stand-in for the Amap maps SDK's placed circle (com.amap.api.maps.model.Circle): what AMap.addCircle keeps
// (tests count them; nothing of the circle is read).
package com.amap.api.maps.model;

public final class Circle {

    public Circle() {
    }
}
