// Stand-in for the native ad template view: shows the ad's headline in its primary (text) colour
// on its secondary (background) colour.
package com.google.android.ads.nativetemplates

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.google.android.gms.ads.formats.UnifiedNativeAd

class TemplateView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    fun setNativeAd(ad: UnifiedNativeAd) {
        text = ad.headline
    }

    fun setPrimaryViewColor(color: Int) = setTextColor(color)

    fun setSecondaryViewColor(color: Int) = setBackgroundColor(color)
}
