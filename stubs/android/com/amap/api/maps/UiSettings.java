// Stand-in for the Amap maps SDK's UI settings (com.amap.api.maps.UiSettings): the stand-in map shows
// no buttons, so the switches are not kept.
package com.amap.api.maps;

public class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
