/*
 * Reads and writes int values in the app's default SharedPreferences; putIntValue uses apply, so
 * the disk write is queued while the next getIntValue already sees the new value.
 */
package com.gallevan.speechsynch.tts;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Small values kept in the app's default SharedPreferences.
 */
public class DefaultShared {

    public static int getIntValue(Context context, String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
    }

    public static void putIntValue(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }
}
