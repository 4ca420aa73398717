// Stand-in for the Google Mobile Ads SDK's native ad formats: an ad is its headline.
package com.google.android.gms.ads.formats

class UnifiedNativeAd(val headline: String)

class NativeAdOptions {
    class Builder {
        fun build() = NativeAdOptions()
    }
}
