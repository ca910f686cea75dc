/*
 * A preference screen built from R.xml.settings that stores its values in the shared-preferences
 * file named settings.
 */
package com.lanravo.livewallpaper.hologrid;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The wallpaper's settings screen. It edits the "settings" file that the engine follows.
 */
public class HologridSettings extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to come before addPreferencesFromResource so that the preferences bind to that
        // file.
        getPreferenceManager().setSharedPreferencesName("settings");
        addPreferencesFromResource(R.xml.settings);
    }
}
