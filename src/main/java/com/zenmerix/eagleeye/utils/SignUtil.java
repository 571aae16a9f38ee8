/*
 * Computes the MD5 fingerprint of an installed package's first signing certificate as a hex
 * string. Every failure (unknown package, no signatures, missing digest) is turned into an empty
 * string rather than an exception.
 */
package com.zenmerix.eagleeye.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * Reads the app's signing certificate fingerprint.
 */
public class SignUtil {
    /**
     * Lower-case MD5 hex of the first signing certificate of packageName, or "" when there is none
     * or it cannot be read.
     */
    public static String getAppSignatureMD5(Context context, String packageName) {
        try {
            // An unknown packageName throws NameNotFoundException, which the catch below turns
            // into "".
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            if (signatures == null || signatures.length == 0 || signatures[0] == null) {
                return "";
            }
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(signatures[0].toByteArray());
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xFF stops sign extension: byte -1 gives "ff", not "ffffffff"; byte
                // 10 gives "a", which is padded to "0a". That keeps the 16-byte digest at exactly
                // 32 characters.
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() == 1) {
                    builder.append('0');
                }
                builder.append(hex);
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
