/*
 * Shows the constitution text as a navigation drawer of articles beside a WebView. At creation,
 * the stored theme choice sets AppCompat's night mode. The drawer is then filled from a bundled
 * JSON list, and each article's list index becomes its drawer identifier. An ad row goes in at a
 * random position, and a sticky Settings entry is added. Clicks map identifiers back to the
 * articles list and load the matching light or dark HTML asset into the WebView, and the toolbar's
 * home button opens the drawer.
 */
package xyz.welsanor.phconsti

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import com.mikepenz.materialdrawer.model.ProfileDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.withDescription
import com.mikepenz.materialdrawer.model.interfaces.withEmail
import com.mikepenz.materialdrawer.model.interfaces.withIcon
import com.mikepenz.materialdrawer.model.interfaces.withIdentifier
import com.mikepenz.materialdrawer.model.interfaces.withName
import com.mikepenz.materialdrawer.util.addStickyDrawerItems
import com.mikepenz.materialdrawer.widget.AccountHeaderView
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import xyz.welsanor.phconsti.model.Article
import xyz.welsanor.phconsti.utils.SharedPrefsUtil
import xyz.welsanor.phconsti.view.AdMobDrawerItem
import kotlin.random.Random

class MainActivity : AppCompatActivity() {

    private val TAG = "MainActivity"
    private var alertDialog: AlertDialog? = null
    private lateinit var headerView: AccountHeaderView
    /**
     * Filled once from the raw JSON in setUpDrawer; its indices are the drawer identifiers the
     * click handler reads.
     */
    private var articles = mutableListOf<Article>()
    /**
     * Adapter index of the ad row, kept in a field so the failure callback can later remove that
     * same row.
     */
    private var adPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // Any stored value other than "light" or "dark" falls back to following the system
        // setting.
        when (SharedPrefsUtil.getTheme(this)) {
            "light" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            "dark" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            else -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            }
        }

        setUpDrawer()
    }

    override fun onBackPressed() {
        val builder =
            AlertDialog.Builder(this)
        // Back never leaves directly; only the dialog's Exit button finishes the activity.
        builder.setPositiveButton("Exit") { _, _ -> finish() }
            .setNegativeButton("No") { dialogInterface, _ -> dialogInterface.dismiss() }
            .setTitle("Exit")
            .setMessage("Do you really want to exit?")
        alertDialog = builder.create()
        alertDialog!!.show()
    }


    private fun setUpDrawer() {

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Masking uiMode keeps only the night bits, so black icons are picked only for an explicit
        // non-night mode and white ones otherwise, including an undefined mode.
        val currentNightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK

        supportActionBar?.setHomeAsUpIndicator(
            if (currentNightMode == Configuration.UI_MODE_NIGHT_NO) {
                R.drawable.baseline_menu_black_24dp
            } else {
                R.drawable.ic_menu_white_24dp
            }
        )

        headerView = AccountHeaderView(this).apply {
            attachToSliderView(this@MainActivity.findViewById<MaterialDrawerSliderView>(R.id.slider))
            addProfiles(
                ProfileDrawerItem().withName("THE 1987 CONSTITUTION")
                    .withEmail("The Constitution of the Republic of the Philippines")
                    .withIcon(this@apply.resources.getDrawable(R.drawable.ph_logo))
            )

            // Only one profile is added, so the header's profile selection list is turned off.
            selectionListEnabled = false
        }

        headerView.accountHeader.background =
            ContextCompat.getDrawable(this, R.drawable.drawer_item_background_dark)

        val articlesJson = resources.openRawResource(R.raw.articles).bufferedReader().use { it.readText() }
        // An anonymous TypeToken subclass keeps the generic List<Article> type, which Gson needs
        // to build Article objects rather than maps.
        val type = object : TypeToken<List<Article>>() {}.type
        articles = Gson().fromJson(articlesJson, type)
        // Identifier equals list index, so an article keeps its identifier even after the ad row
        // shifts its adapter position.
        articles.forEachIndexed { index, article ->
            findViewById<MaterialDrawerSliderView>(R.id.slider).itemAdapter.add(
                PrimaryDrawerItem().withIdentifier(index.toLong()).withName(article.title)
                    .withDescription(article.description)
            )
        }

        // The upper bound of nextInt is exclusive, so the ad lands at adapter index 1 to 5 and
        // never above the first article.
        adPosition = Random.nextInt(1, 6)
        findViewById<MaterialDrawerSliderView>(R.id.slider).itemAdapter.add(adPosition,
            AdMobDrawerItem(object : AdMobDrawerItem.DrawerAdListener {
                override fun onAdFailedToLoad() {
                    // Remove the ad item when it fails to load
                    findViewById<MaterialDrawerSliderView>(R.id.slider).itemAdapter.remove(adPosition)
                }

            })
        )

        // Settings uses identifier 666. The click handler treats every identifier from 0 to 665 as an
        // article index, so this only works while there are fewer than 666 articles; the ad row's
        // negative identifier opens nothing.
        findViewById<MaterialDrawerSliderView>(R.id.slider).addStickyDrawerItems(
            PrimaryDrawerItem()
                .withName("Settings")
                .withIdentifier(666)
                .withIcon(
                    if (currentNightMode == Configuration.UI_MODE_NIGHT_NO) {
                        R.drawable.baseline_settings_applications_black_24dp
                    } else {
                        R.drawable.baseline_settings_applications_white_24dp
                    }
                )
        )

        // Returning false leaves the click unconsumed, so the drawer still handles it as usual.
        findViewById<MaterialDrawerSliderView>(R.id.slider).onDrawerItemClickListener = { _, iDrawerItem, _ ->
            if (iDrawerItem.identifier in 0 until 666) {
                val position = iDrawerItem.identifier.toInt()
                displayArticle(articles[position])
            } else if (iDrawerItem.identifier == 666L) {
                startActivity(Intent(this, SettingsActivity::class.java))
            }
            false
        }
        // Selecting identifier 0 with the click fired runs the listener above, so the first
        // article is shown at launch.
        findViewById<MaterialDrawerSliderView>(R.id.slider).setSelection(0, true)
    }

    private fun displayArticle(article: Article) {
        title = article.title
        val wv = findViewById<WebView>(R.id.webView)
        val currentNightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK


        // For an article whose html field is "preamble", night mode loads dark_preamble.html from
        // assets and any other mode loads preamble.html.
        wv.loadUrl(
            if (currentNightMode == Configuration.UI_MODE_NIGHT_NO) {
                "file:///android_asset/${article.html}.html"
            } else {
                "file:///android_asset/dark_${article.html}.html"
            }

        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The safe call skips opening when the slider has no drawer layout.
                val drawerLayout = findViewById<MaterialDrawerSliderView>(R.id.slider).drawerLayout
                drawerLayout?.openDrawer(findViewById<MaterialDrawerSliderView>(R.id.slider))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
