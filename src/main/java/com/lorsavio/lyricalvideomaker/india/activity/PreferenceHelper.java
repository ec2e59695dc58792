/*
 * Reads and writes boolean flags in the app's default shared preferences, using one editor made in
 * the constructor and committing each write synchronously.
 */
package com.lorsavio.lyricalvideomaker.india.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public PreferenceHelper(Context context) {
        this.preferences= PreferenceManager.getDefaultSharedPreferences(context);
        this.editor=preferences.edit();
    }

    public boolean getBoolean(String key){
        // A key that was never stored reads as false.
        return preferences.getBoolean(key,false);
    }

    public void putBoolean(String key, Boolean value){
        editor.putBoolean(key,value);
        editor.commit();
    }

}
