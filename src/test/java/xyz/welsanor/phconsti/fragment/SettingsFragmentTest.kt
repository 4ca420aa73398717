/*
 * Starts SettingsActivity under Robolectric and reaches its one SettingsFragment to test the theme
 * and website preferences. The activity is built lazily on first use of fragment, so a theme
 * stored before that is already in place when the summary is first set.
 */
package xyz.welsanor.phconsti.fragment

import android.content.Intent
import androidx.appcompat.app.AppCompatDelegate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import xyz.welsanor.phconsti.SettingsActivity
import xyz.welsanor.phconsti.utils.SharedPrefsUtil

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    private val activity by lazy { Robolectric.buildActivity(SettingsActivity::class.java).setup().get() }
    private val fragment by lazy { activity.supportFragmentManager.fragments.single() as SettingsFragment }

    @Test
    fun themeListShowsStoresAndAppliesTheTheme() {
        SharedPrefsUtil.setTheme(RuntimeEnvironment.getApplication(), "dark")
        assertEquals("Dark", fragment.preference_theme.summary)
        // callChangeListener runs the preference's change listener as a user pick would, and true
        // means the change was accepted; it does not set the value itself, so the stored theme and
        // summary show the listener's own work.
        assertTrue(fragment.preference_theme.callChangeListener("light"))
        assertEquals("light", SharedPrefsUtil.getTheme(activity))
        assertEquals("Light", fragment.preference_theme.summary)
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        fragment.preference_theme.callChangeListener("system")
        assertEquals("System", fragment.preference_theme.summary)
    }

    @Test
    fun websiteOpensInBrowser() {
        // Fires the preference's click handling; the started intent is read back from the
        // activity's shadow.
        fragment.preference_website.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://developer.example", intent.dataString)
    }
}
