package de.telbevex.android.manager

import android.content.Context
import com.google.android.gms.ads.MobileAds

object AdManager {
    private var adsStarted = false

    /**
     * Starts the ad SDK for the app unless that has happened already.
     */
    @JvmStatic
    @Synchronized
    fun checkAdvertisementIfNeeded(context: Context) {
        if (adsStarted) return
        MobileAds.initialize(context.applicationContext)
        adsStarted = true
    }
}
