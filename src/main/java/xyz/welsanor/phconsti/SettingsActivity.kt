/*
 * Shows settings by putting a SettingsFragment in place of the activity's whole content area; it
 * has no layout of its own.
 */
package xyz.welsanor.phconsti

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import xyz.welsanor.phconsti.fragment.SettingsFragment

class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportFragmentManager.beginTransaction().replace(android.R.id.content, SettingsFragment()).commit()
    }
}
