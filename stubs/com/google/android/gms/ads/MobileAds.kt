// Plain stand-in for the Google Mobile Ads SDK (not served here): it counts the starts.
package com.google.android.gms.ads

import android.content.Context
import java.util.concurrent.atomic.AtomicInteger

object MobileAds {
    val initializeCount = AtomicInteger()

    @JvmStatic
    fun initialize(context: Context) {
        initializeCount.incrementAndGet()
    }
}
