// Plain stand-in for the measurement library's session, which would count events and send them to the
// measurement service (not had here): it keeps the offer id and each event, and logs them through IOLLog.
package de.daltalix.lib.iomb

import android.content.Context
import de.daltalix.lib.iomb.util.IOLLog

object IOLSession {
    @Volatile
    var offerId: String? = null
        private set

    val events: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())

    private val log get() = IOLLog.tag(arrayOf("Session"), isPublic = true)

    @JvmStatic
    fun init(context: Context, offerId: String) {
        this.offerId = offerId
        log.i("Started for offer %s", offerId)
    }

    @JvmStatic
    fun logEvent(category: String) {
        events.add(category)
        log.i("Event logged: %s", category)
    }
}
