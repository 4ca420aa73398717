/*
 * Provides a navigation drawer entry that shows a Google native ad inside a template view. Each
 * ViewHolder starts its own ad request in its constructor, so a request is made whenever the
 * drawer list creates a holder, not on each bind. When the ad loads, it is put into the template,
 * colored for the current day or night configuration, and its root layout is made visible. When
 * loading fails, the root is hidden and the DrawerAdListener passed to the item is told. bindView
 * adds only the base class binding and the post-bind hook.
 */
package xyz.welsanor.phconsti.view

import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.formats.NativeAdOptions
import com.mikepenz.materialdrawer.holder.ImageHolder
import com.mikepenz.materialdrawer.model.AbstractDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.Iconable
import xyz.welsanor.phconsti.R

/**
 * Custom [com.mikepenz.materialdrawer.model.interfaces.IDrawerItem] implementing an item with an [TemplateView]
 * as NativeAd
 */
class AdMobDrawerItem(val drawerAdListener: DrawerAdListener) : AbstractDrawerItem<AdMobDrawerItem, AdMobDrawerItem.ViewHolder>(),
    Iconable {
    override var icon: ImageHolder? = null
    override var iconColor: ColorStateList? = null

    override fun bindView(holder: ViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)

        //call super so the selection is already handled for you
        onPostBindView(this, holder.itemView)
    }

    /**
     * The drawer adapter calls this to build holders, and each new holder sends its own ad
     * request.
     */
    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override val layoutRes: Int
        get() = R.layout.drawer_item_ad_mob

    /**
     * Reuses the icon-only drawer item type id
     */
    override val type: Int
        get() = R.id.material_drawer_item_icon_only

    /**
     * Inner, so the failure callback can reach the item's drawerAdListener.
     */
    inner class ViewHolder : RecyclerView.ViewHolder{
        constructor(itemView: View): super(itemView) {
            val context = this.itemView.context

            val adTemplate: TemplateView = this.itemView.findViewById(R.id.gnt_template)
            val rootAd: LinearLayout = this.itemView.findViewById(R.id.root)
            val adLoader = AdLoader.Builder(context, context.getString(R.string.ad_unit_id))
                .forUnifiedNativeAd { ad ->
                    adTemplate.setNativeAd(ad)
                    // Only the night bits of uiMode are compared. UI_MODE_NIGHT_UNDEFINED matches
                    // neither branch, so the template keeps its default colors.
                    when (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                        Configuration.UI_MODE_NIGHT_NO -> {
                            adTemplate.setPrimaryViewColor(Color.BLACK)
                            adTemplate.setSecondaryViewColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.colorPrimaryDark
                                )
                            )
                        }
                        Configuration.UI_MODE_NIGHT_YES -> {
                            adTemplate.setPrimaryViewColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.nightColorPrimary
                                )
                            )
                            adTemplate.setSecondaryViewColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.nightColorPrimaryDark
                                )
                            )
                        }
                    }
                    // The ad area is shown only after an ad has actually arrived.
                    rootAd.visibility = View.VISIBLE

                }
                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        // Hiding the root collapses the empty ad slot in the drawer.
                        rootAd.visibility = View.GONE
                        drawerAdListener.onAdFailedToLoad()
                    }
                })
                .withNativeAdOptions(
                    NativeAdOptions.Builder()
                        .build()
                )
                .build()
            // The load is asynchronous, so the lambdas above run later, after the constructor has
            // returned.
            adLoader.loadAd(AdRequest.Builder().build())
        }
    }

    // Notified when the native ad fails to load
    interface DrawerAdListener {
        /**
         * Called after the ad root has already been hidden, so the implementer can react to the
         * missing ad.
         */
        fun onAdFailedToLoad()
    }
}
