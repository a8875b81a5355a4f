package com.lanvotec.miocheck;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings of the app, kept in the default shared preferences.
 */
public class PreferencesActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // Entries come from R.xml.preferences, and the framework saves changes to the default
        // shared preferences.
        addPreferencesFromResource(R.xml.preferences);
    }
}
