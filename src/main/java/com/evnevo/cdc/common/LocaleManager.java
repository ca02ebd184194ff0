/*
 * Stores the app language in the default shared preferences and applies it to the JVM default
 * locale and to a context's resources. setLocale saves first, synchronously through commit, then
 * updates the configuration in place and returns the same context. "en" maps to English, "tc" to
 * Traditional Chinese, and any other code falls back to English; getLanguage returns "tc" when
 * nothing is saved.
 */
package com.evnevo.cdc.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LocaleManager {

    private static final String TAG = "LocaleManager";

    // Constants
    public static final String LANGUAGE_ENGLISH = "en";
    public static final String LANGUAGE_CHINESE = "tc";
    private static final String LANGUAGE_KEY = "language_key";

    // Returns the context with the updated configuration
    public static Context setLocale(Context c, String language) {
        persistLanguage(c, language);
        return updateResources(c, language);
    }

    // Get the language that is saved
    public static String getLanguage(Context c) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(c);
        return preferences.getString(LANGUAGE_KEY, LANGUAGE_CHINESE);
    }

    // Persists the language to the app's shared preferences
    private static void persistLanguage(Context c, String language) {

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(c);
            preferences.edit()
                    .putString(LANGUAGE_KEY, language)
                    .commit();

    }



    private static Context updateResources(Context context, String language) {

        Locale locale = getLocale(language);
        // Locale.setDefault changes the process-wide default, so locale-dependent formatting
        // elsewhere follows the app language too.
        Locale.setDefault(locale);

        Resources res = context.getResources();
        Configuration config = res.getConfiguration();

        config.locale = locale;
        res.updateConfiguration(config, res.getDisplayMetrics());

        return context;
    }

    private static Locale getLocale(String language) {

        // A null language throws NullPointerException here, because a switch on a String needs a
        // non-null value.
        switch (language) {

            case LANGUAGE_ENGLISH:
                return Locale.ENGLISH;

            case LANGUAGE_CHINESE:
                return Locale.TRADITIONAL_CHINESE;

            default:
                return Locale.ENGLISH;
        }
    }

}
