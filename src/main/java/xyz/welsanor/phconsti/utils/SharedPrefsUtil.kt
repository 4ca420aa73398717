/*
 * Saves and reads the theme choice under a single key in a private preferences file. Every call
 * accepts a null Context and then does nothing or returns null.
 */
package xyz.welsanor.phconsti.utils

import android.content.Context
import android.content.SharedPreferences

class SharedPrefsUtil {
    companion object {
        private var PREFS_SETTINGS = "prefs_settings"
        private var KEY_THEME = "key_theme"

        fun getSharedPreference(context: Context?): SharedPreferences? {
            return context?.getSharedPreferences(
                PREFS_SETTINGS,
                Context.MODE_PRIVATE
            )
        }

        fun setTheme(context: Context?, value: String) {
            val sharedPreference = getSharedPreference(
                context
            )
            val editor = sharedPreference?.edit()
            editor?.putString(KEY_THEME, value)
            // apply updates the in-memory values at once and writes to disk later, so the next
            // getTheme already sees the new value.
            editor?.apply()
        }

        fun getTheme(context: Context?): String? {
            // Returns "system" when no theme has been saved yet.
            return getSharedPreference(context)?.getString(KEY_THEME, "system")
        }
    }
}
