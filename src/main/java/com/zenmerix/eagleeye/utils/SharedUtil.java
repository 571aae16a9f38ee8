/*
 * Wraps one private SharedPreferences file named config in static methods. init loads the file and
 * keeps a single shared Editor, and every put writes through that editor with a synchronous
 * commit. init must run before any get or put, or the null static fields throw
 * NullPointerException.
 */
package com.zenmerix.eagleeye.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedUtil {
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;

    public static void init(Context context) {
        sharedPreferences = context.getSharedPreferences("config",Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public static void putString(String key, String value) {
        editor.putString(key,value);
        editor.commit();
    }

    /**
     * Missing keys return null here, -1 and -1L from getInt and getLong, and false from
     * getBoolean, so a stored -1 or false cannot be told apart from an absent key.
     */
    public static String getString(String key) {
        return sharedPreferences.getString(key,null);
    }

    public static void putInt(String key, int value) {
        editor.putInt(key,value);
        editor.commit();
    }

    public static int getInt(String key) {
        return sharedPreferences.getInt(key,-1);
    }


    /**
     * The boxed Long is unboxed by the call, so a null value throws NullPointerException.
     */
    public static void putLong(String key, Long value){
        editor.putLong(key,value);
        editor.commit();
    }

    public static long getLong(String key) {
        return sharedPreferences.getLong(key,-1L);
    }


    public static void putBoolean(String key, boolean value) {
        editor.putBoolean(key,value);
        editor.commit();
    }

    public static boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key,false);
    }

    /**
     * Removes every key in the config file, including the flags that the share and payment dialogs
     * read.
     */
    public static void clear(){
        editor.clear().commit();
    }
}
