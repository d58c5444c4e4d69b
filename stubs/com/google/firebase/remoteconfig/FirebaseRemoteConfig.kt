// Plain stand-in for Firebase Remote Config (not served here): no server can be reached, so a fetch
// activates nothing; it counts the fetches.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.atomic.AtomicInteger

class FirebaseRemoteConfig private constructor() {
    val fetchCount = AtomicInteger()

    fun fetchAndActivate(): Task<Boolean> {
        fetchCount.incrementAndGet()
        return Tasks.forResult(false)
    }

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
