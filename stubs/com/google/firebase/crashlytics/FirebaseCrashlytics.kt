// Plain stand-in for Firebase Crashlytics (not served here): it only keeps whether collection is enabled.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    @Volatile
    var isCrashlyticsCollectionEnabled = false
        private set

    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        isCrashlyticsCollectionEnabled = enabled
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance() = instance
    }
}
