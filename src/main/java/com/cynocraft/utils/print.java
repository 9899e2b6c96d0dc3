package com.cynocraft.utils;

import android.util.Log;

/**
 * Debug log of the app, under the tag "print".
 */
public class print {

    public static void message(String msg) {
        Log.d("print", msg);
    }
}
