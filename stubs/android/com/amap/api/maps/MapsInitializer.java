// Stand-in for the Amap maps SDK's initializer (com.amap.api.maps.MapsInitializer):
// only records the privacy-consent answers the app reports; there is no real map service.
package com.amap.api.maps;

import android.content.Context;

public class MapsInitializer {

    private static boolean privacyShown;
    private static boolean privacyContained;
    private static boolean privacyAgreed;

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyContained = isContains;
        privacyShown = isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public static boolean isPrivacyShown() {
        return privacyShown;
    }

    public static boolean isPrivacyContained() {
        return privacyContained;
    }

    public static boolean isPrivacyAgreed() {
        return privacyAgreed;
    }
}
