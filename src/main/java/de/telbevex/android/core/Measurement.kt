package de.telbevex.android.core

import android.content.Context
import de.daltalix.lib.iomb.IOLSession
import de.telbevex.android.R

/**
 * The app's IVW audience measurement: starts the session for the app's offer and hands each
 * category on as an event.
 */
class Measurement(context: Context) {
    init {
        IOLSession.init(context.applicationContext, context.getString(R.string.ivw_offer_id))
    }

    fun logIVWEvent(category: String) {
        IOLSession.logEvent(category)
    }
}
