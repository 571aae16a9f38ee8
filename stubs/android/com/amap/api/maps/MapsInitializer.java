// Stand-in for the Amap maps SDK's initializer (com.amap.api.maps.MapsInitializer):
// takes the privacy-consent answers the app reports; there is no real map service to give them to.
package com.amap.api.maps;

import android.content.Context;

public class MapsInitializer {

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }
}
