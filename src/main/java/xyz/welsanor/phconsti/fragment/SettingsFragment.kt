/*
 * Runs the settings screen: it inflates R.xml.settings, copies the stored theme into the theme
 * list and its summary, and applies the matching night mode. A theme change goes through
 * onPreferenceChange, which saves it with SharedPrefsUtil, reads it back to refresh the value and
 * summary, and then applies the night mode again. A click on the website entry opens a link with
 * an ACTION_VIEW intent. Both callbacks compare against the two lateinit fields, so
 * onCreatePreferences must assign them before any listener fires.
 */
package xyz.welsanor.phconsti.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.Preference.OnPreferenceChangeListener
import androidx.preference.Preference.OnPreferenceClickListener
import androidx.preference.PreferenceFragmentCompat
import xyz.welsanor.phconsti.R
import xyz.welsanor.phconsti.utils.SharedPrefsUtil

class SettingsFragment : PreferenceFragmentCompat(), OnPreferenceClickListener, OnPreferenceChangeListener {
    lateinit var preference_theme: ListPreference
    lateinit var preference_website: Preference

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.settings)
        // Applies the saved mode as soon as the screen is built, before the listeners are
        // attached.
        setTheme()

        // The !! throws if the settings XML has no preference with this key.
        preference_theme = findPreference("preference_theme")!!
        preference_theme.value = SharedPrefsUtil.getTheme(context)
        // The stored value picks the label: "light" gives index 0 of theme_names_array and "dark"
        // gives index 1. Anything else, including null when the context is null, shows "System".
        preference_theme.summary = when (SharedPrefsUtil.getTheme(context)) {
            "light" -> resources.getStringArray(R.array.theme_names_array)[0]
            "dark" -> resources.getStringArray(R.array.theme_names_array)[1]
            else -> {
                "System"
            }
        }
        preference_theme.onPreferenceChangeListener = this

        preference_website = findPreference("preference_website")!!
        preference_website.onPreferenceClickListener = this
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        if (preference == preference_theme) {
            val theme = newValue as String
            SharedPrefsUtil.setTheme(context, theme)

            preference_theme.value = theme
            // Reads back from storage rather than newValue. With a null context the save does
            // nothing, getTheme returns null and the summary falls to "System".
            preference_theme.summary = when (SharedPrefsUtil.getTheme(context)) {
                "light" -> resources.getStringArray(R.array.theme_names_array)[0]
                "dark" -> resources.getStringArray(R.array.theme_names_array)[1]
                else -> {
                    "System"
                }
            }
            // Switches AppCompat's default night mode so the new theme takes effect.
            setTheme()
            // Returning true accepts the change. Any other preference gets false, so its change is
            // rejected.
            return true
        }
        return false
    }

    private fun setTheme() {
        // Maps "light" to MODE_NIGHT_NO and "dark" to MODE_NIGHT_YES. Null or any other value
        // follows the system setting.
        when (SharedPrefsUtil.getTheme(context)) {
            "light" ->
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            "dark" ->
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            else ->
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }
    }


    override fun onPreferenceClick(preference: Preference): Boolean {
        if (preference == preference_website) {
            // Any app that can handle ACTION_VIEW for this URI, usually a browser, opens it.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://developer.example"))
            startActivity(intent)

            return true
        }
        return false
    }
}
