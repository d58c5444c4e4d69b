package de.telbevex.android.utils.usercentrics

import android.content.Context
import com.usercentrics.sdk.Usercentrics
import com.usercentrics.sdk.UsercentricsOptions
import de.telbevex.android.R

object UsercentricsHelper {
    /**
     * Starts the consent SDK with the app's settings id.
     */
    @JvmStatic
    fun initialize(context: Context) {
        Usercentrics.initialize(context, UsercentricsOptions(context.getString(R.string.usercentrics_settings_id)))
    }
}
