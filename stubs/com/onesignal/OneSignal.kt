// Plain stand-in for the OneSignal push SDK (not served here): it keeps the log levels, context and app id.
package com.onesignal

import android.content.Context

object OneSignal {
    enum class LOG_LEVEL { NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE }

    @Volatile
    var logLevels: Pair<LOG_LEVEL, LOG_LEVEL>? = null
        private set

    @Volatile
    var appContext: Context? = null
        private set

    @Volatile
    var appId: String? = null
        private set

    @JvmStatic
    fun setLogLevel(logCatLevel: LOG_LEVEL, visualLevel: LOG_LEVEL) {
        logLevels = logCatLevel to visualLevel
    }

    @JvmStatic
    fun initWithContext(context: Context) {
        appContext = context.applicationContext
    }

    @JvmStatic
    fun setAppId(newAppId: String) {
        appId = newAppId
    }
}
