package de.telbevex.android.utils

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

object FirebaseRemoteConfigHelper {
    /**
     * Fetches the app's remote config and activates it.
     */
    @JvmStatic
    fun setUpFirebaseRemoteConfig() {
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
    }
}
