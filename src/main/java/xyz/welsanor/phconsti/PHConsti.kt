/*
 * Sets up the Google Mobile Ads SDK once per app process, registering one test device ID in the
 * request configuration before calling initialize so ad requests use it.
 */
package xyz.welsanor.phconsti

import android.app.Application
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration

class PHConsti : Application() {

    override fun onCreate() {
        super.onCreate()
        val testDevices = listOf("09BA30900821C0CC441990CBB035C963")
        val requestConfiguration = RequestConfiguration.Builder().setTestDeviceIds(testDevices).build()
        MobileAds.setRequestConfiguration(requestConfiguration)
        MobileAds.initialize(this)
    }
}
