/*
 * Drives MainActivity under Robolectric and checks its drawer, shown page, theme, exit prompt,
 * settings link and ad row. The activity is built and set up on the first use of activity, slider
 * or page, so a class-level @Config applies before it starts. The shown page is read from the web
 * view's shadow, which keeps the last URL loaded.
 */
package xyz.welsanor.phconsti

import android.app.Application
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import xyz.welsanor.phconsti.utils.SharedPrefsUtil
import xyz.welsanor.phconsti.view.AdMobDrawerItem

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * setup() runs create, start, resume and visible, so the drawer and first page exist when
     * read.
     */
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }
    private val slider by lazy { activity.findViewById<MaterialDrawerSliderView>(R.id.slider) }
    /**
     * A getter, not a stored value, so each read gives the URL loaded most recently, after any
     * selection.
     */
    private val page get() = shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl

    /**
     * Any row that is not a PrimaryDrawerItem becomes "ad", so the ad row can be counted by that
     * marker.
     */
    private fun names() = slider.itemAdapter.adapterItems.map { (it as? PrimaryDrawerItem)?.name?.textString ?: "ad" }

    @Test
    fun startListsArticlesAdAndSettingsAndShowsTheFirstArticle() {
        val articles = listOf("Preamble", "Article I", "Article II", "Article III", "Article IV", "Article V")
        // Filtering out the ad row, wherever it falls, must leave the six titles in this order.
        assertEquals(articles, names().filter { it != "ad" })
        assertEquals(1, names().count { it == "ad" })
        assertEquals("Settings", (slider.stickyDrawerItems.single() as PrimaryDrawerItem).name?.textString)
        assertEquals("Preamble", activity.title)
        assertEquals("file:///android_asset/preamble.html", page)
    }

    @Test
    fun drawerOpensArticle() {
        // Selects by identifier and fires the click listener; identifier 3 must map to Article
        // III.
        slider.setSelection(3, true)
        assertEquals("Article III", activity.title)
        assertEquals("file:///android_asset/article3.html", page)
    }

    @Test
    @Config(qualifiers = "night")
    fun nightShowsDarkPages() {
        // Under the night qualifier the same article 2 loads from its dark_ asset file.
        slider.setSelection(2, true)
        assertEquals("file:///android_asset/dark_article2.html", page)
    }

    @Test
    fun storedThemeSetsNightModeAtStart() {
        // The third pair checks that a value other than light or dark falls back to following the
        // system.
        for ((theme, mode) in listOf("light" to AppCompatDelegate.MODE_NIGHT_NO, "dark" to AppCompatDelegate.MODE_NIGHT_YES,
                "other" to AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)) {
            SharedPrefsUtil.setTheme(RuntimeEnvironment.getApplication(), theme)
            // Only create() runs here, so the night mode must be set during creation.
            Robolectric.buildActivity(MainActivity::class.java).create()
            // The theme name is the failure message, naming the failing case.
            assertEquals(theme, mode, AppCompatDelegate.getDefaultNightMode())
        }
    }

    @Test
    fun homeOpensDrawer() {
        // true means the activity handled the home button.
        assertTrue(activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home)))
        // The slide settles as the drawer is drawn: draw once after the animation's time.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        slider.drawerLayout!!.computeScroll()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(slider.drawerLayout!!.isDrawerOpen(slider))
    }

    @Test
    fun backAsksBeforeExit() {
        // Negative comes first: cancelling must leave the activity running, so back can be pressed
        // again for the positive case.
        for (button in listOf(AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE)) {
            activity.onBackPressed()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals("Do you really want to exit?", dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text)
            dialog.getButton(button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(dialog.isShowing)
            // The activity finishes only after the positive button.
            assertEquals(button == AlertDialog.BUTTON_POSITIVE, activity.isFinishing)
        }
    }

    @Test
    fun settingsOpensSettingsActivity() {
        // Footer rows are found by tag, the tag being the drawer item itself; the click must start
        // SettingsActivity.
        slider.stickyFooterView!!.findViewWithTag<View>(slider.stickyDrawerItems.single()).performClick()
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun adRowShowsTheLoadedAd() {
        // Lets the posted ad load arrive; the ad loader never answers at once.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.root).visibility)
        assertTrue(activity.findViewById<TemplateView>(R.id.gnt_template).text.startsWith("Test ad"))
        // Tapping the ad row leaves the article shown and starts nothing.
        activity.findViewById<View>(R.id.root).performClick()
        assertEquals("Preamble", activity.title)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    class NoTestDevices : Application() {
        /**
         * With no test device ids every ad load reports a failure instead of an ad.
         */
        override fun onCreate() = MobileAds.setRequestConfiguration(RequestConfiguration.Builder().build())
    }

    @Test
    @Config(application = NoTestDevices::class)
    fun failedAdLeavesTheDrawer() {
        shadowOf(Looper.getMainLooper()).idle()
        // Six rows means the articles alone: no ad row remains after the failure.
        assertEquals(6, names().size)
        assertFalse(slider.itemAdapter.adapterItems.any { it is AdMobDrawerItem })
    }
}
