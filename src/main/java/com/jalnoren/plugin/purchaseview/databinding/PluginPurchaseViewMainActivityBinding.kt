/*
 * Looks up each view of the purchase dialog layout once, when the binding is built, and exposes it
 * as a typed property. Bindings come only from inflate, which inflates without a parent, so the
 * XML root's layout_ attributes are not applied.
 */
package com.jalnoren.plugin.purchaseview.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jalnoren.plugin.purchaseview.R

/**
 * View binding over plugin_purchase_view_main_activity.
 */
class PluginPurchaseViewMainActivityBinding private constructor(val root: View) {
    /**
     * Each property is non-null, so an id missing from the layout throws during construction
     * rather than at first use.
     */
    val closeButton: View = root.findViewById(R.id.closeButton)
    val ignoreButton: View = root.findViewById(R.id.ignoreButton)
    val nameText: TextView = root.findViewById(R.id.nameText)
    val priceText: TextView = root.findViewById(R.id.priceText)
    val unlockText: TextView = root.findViewById(R.id.unlockText)
    val unlockVideoButton: View = root.findViewById(R.id.unlockVideoButton)
    val unlockVideoContainer: View = root.findViewById(R.id.unlockVideoContainer)
    val videoIcon: ImageView = root.findViewById(R.id.videoIcon)
    val keyIcon: ImageView = root.findViewById(R.id.keyIcon)
    val purchaseButton: View = root.findViewById(R.id.purchaseButton)
    val confirmButton: View = root.findViewById(R.id.confirmButton)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            PluginPurchaseViewMainActivityBinding(inflater.inflate(R.layout.plugin_purchase_view_main_activity, null))
    }
}
