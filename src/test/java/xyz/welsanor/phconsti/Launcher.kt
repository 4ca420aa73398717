/*
 * Boots the app under Robolectric the way the launcher icon does and prints a text view of the
 * first screen: the activity title, the drawer's profile header, each drawer entry and the page
 * the web view loaded. The activity class is looked up from the package's launch intent instead of
 * being named, so it follows whatever the manifest declares.
 */
package xyz.welsanor.phconsti

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import com.google.android.ads.nativetemplates.TemplateView
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import com.mikepenz.materialdrawer.model.ProfileDrawerItem
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import xyz.welsanor.phconsti.view.AdMobDrawerItem

/**
 * Robolectric as the app's host: starts the manifest's application and launcher activity, as the
 * launcher icon would, and prints the screen. Left out of the default test run; see the README.
 */
@RunWith(RobolectricTestRunner::class)
class Launcher {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The !! fails the run at once if the manifest declares no launcher activity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, intent).setup().get()
        // Runs work posted to the main looper during setup, so what is printed reflects it.
        shadowOf(Looper.getMainLooper()).idle()
        val slider = activity.findViewById<MaterialDrawerSliderView>(R.id.slider)
        println("${app.javaClass.simpleName} > ${launcher.simpleName}: ${activity.title}")
        val profile = slider.accountHeader!!.activeProfile as ProfileDrawerItem
        println("  [header] ${profile.name?.textString} / ${profile.description?.textString}")
        // Sticky items, such as the footer entry, print after the scrolling list; rows of any
        // other type print nothing, since the when has no else.
        for (item in slider.itemAdapter.adapterItems + slider.stickyDrawerItems) when (item) {
            is PrimaryDrawerItem -> println("  ${item.name?.textString}" + (item.description?.textString?.let { " - $it" } ?: ""))
            is AdMobDrawerItem -> println("  [ad] " + activity.findViewById<TemplateView>(R.id.gnt_template).text)
        }
        // The web view's shadow reports the URL it was last asked to load.
        println("  page: " + shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }
}
