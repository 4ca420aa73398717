// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): no ad network is reached.
// An ad loads only where the kept request configuration lists test devices; it then gets a test ad.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd

object MobileAds {
    internal var requestConfiguration = RequestConfiguration(emptyList())

    fun setRequestConfiguration(configuration: RequestConfiguration) {
        requestConfiguration = configuration
    }

    fun initialize(context: Context) {}
}

class RequestConfiguration(val testDeviceIds: List<String>) {
    class Builder {
        private var testDeviceIds = emptyList<String>()
        fun setTestDeviceIds(ids: List<String>) = apply { testDeviceIds = ids }
        fun build() = RequestConfiguration(testDeviceIds)
    }
}

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}

class LoadAdError(val code: Int, val message: String)

abstract class AdListener {
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

class AdLoader private constructor(private val builder: Builder) {
    /** Answers later on the main thread, never at once. */
    fun loadAd(request: AdRequest) {
        val testAds = MobileAds.requestConfiguration.testDeviceIds.isNotEmpty()
        Handler(Looper.getMainLooper()).post {
            if (testAds) builder.onAdLoaded?.invoke(UnifiedNativeAd("Test ad: ${builder.adUnitId}"))
            else builder.adListener?.onAdFailedToLoad(LoadAdError(3, "No fill"))
        }
    }

    class Builder(val context: Context, val adUnitId: String) {
        internal var onAdLoaded: ((UnifiedNativeAd) -> Unit)? = null
        internal var adListener: AdListener? = null
        fun forUnifiedNativeAd(listener: (UnifiedNativeAd) -> Unit) = apply { onAdLoaded = listener }
        fun withAdListener(listener: AdListener) = apply { adListener = listener }
        fun withNativeAdOptions(options: NativeAdOptions) = this
        fun build() = AdLoader(this)
    }
}
