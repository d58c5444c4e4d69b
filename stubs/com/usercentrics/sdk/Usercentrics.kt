// Plain stand-in for the Usercentrics consent SDK (not served here): it keeps the options it was started with.
package com.usercentrics.sdk

import android.content.Context

data class UsercentricsOptions(val settingsId: String)

object Usercentrics {
    @Volatile
    var options: UsercentricsOptions? = null
        private set

    @JvmStatic
    fun initialize(context: Context, options: UsercentricsOptions) {
        this.options = options
    }
}
