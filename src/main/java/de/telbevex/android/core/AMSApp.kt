/*
 * Sets up app-wide libraries when the process starts and keeps app-wide state in its companion:
 * the current application object, a Measurement used for event logging, and a weak set of started
 * activities. onCreate assigns measurement before anything else, so logIVWEvent only works after
 * onCreate has run. Activities report themselves through registerActivityStarted and
 * unregisterActivityStoped, and isAnyActivityStarted reads that set.
 */
package de.telbevex.android.core

import android.annotation.SuppressLint
import android.app.Activity
import android.util.Log
import androidx.multidex.MultiDexApplication
import androidx.work.Configuration
import androidx.work.WorkManager
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.onesignal.OneSignal
import com.squareup.picasso.Picasso
import de.telbevex.android.R
import de.telbevex.android.manager.AdManager
import de.telbevex.android.utils.FirebaseRemoteConfigHelper
import de.telbevex.android.utils.usercentrics.UsercentricsHelper
import java.util.WeakHashMap
import net.danlew.android.joda.JodaTimeAndroid

class AMSApp : MultiDexApplication() {
    var isPlaying = false

    init {
        // Every created application object becomes the shared instance
        instance = this
    }

    override fun onCreate() {
        super.onCreate()

        // Initialize the measurement object
        measurement = Measurement(this)

        // Initialize Firebase
        FirebaseApp.initializeApp(this)

        // Initialize JodaTime library
        JodaTimeAndroid.init(this)

        // Enable Firebase Crashlytics
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)

        // Initialize Firebase App
        FirebaseApp.initializeApp(this)

        // Setup Firebase Remote Config
        FirebaseRemoteConfigHelper.setUpFirebaseRemoteConfig()

        // Initialize Picasso
        // Must run before any Picasso.get(); Picasso rejects a second singleton with an exception.
        Picasso.setSingletonInstance(Picasso.Builder(this).build())

        // Check if an advertisement is needed
        AdManager.checkAdvertisementIfNeeded(this)

        // Set OneSignal logging settings
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE)

        // Initialize Usercentrics
        UsercentricsHelper.initialize(this)

        // Init Onesignal
        OneSignal.initWithContext(this)
        OneSignal.setAppId(getString(R.string.one_signal_app_id))

        // Initialize WorkManager
        initWorkManager()
    }

    /**
     * Builds a WorkManager configuration that logs at INFO and above; WorkManager accepts
     * initialize only once per process, so a second call throws.
     */
    fun initWorkManager() {
        val workConfig =
            Configuration.Builder().setMinimumLoggingLevel(Log.INFO).build()
        WorkManager.initialize(this, workConfig)
    }

    fun logIVWEvent(category: String) {
        // measurement is lateinit, so a call made before onCreate assigns it throws
        // UninitializedPropertyAccessException.
        measurement.logIVWEvent(category)
    }

    companion object {
        @JvmStatic
        @Volatile
        var instance: AMSApp? = null
            get() {
                // Double-checked locking: the volatile field is read again under the class lock,
                // so concurrent first reads create a single fallback object when init has not
                // assigned one yet.
                if (field == null) synchronized(AMSApp::class.java) {
                    if (field == null) {
                        field = AMSApp()
                    }
                }
                return field
            }
            private set

        /**
         * Keys are held weakly, so an activity that is garbage collected without being
         * unregistered drops out; values are always null and only membership counts.
         */
        var activitiesMap: WeakHashMap<Activity, Any?> = WeakHashMap()

        @SuppressLint("StaticFieldLeak")
        @Volatile
        lateinit var measurement: Measurement

        @JvmStatic
        val isAnyActivityStarted: Boolean
            get() = !activitiesMap.isEmpty()

        @JvmStatic
        fun registerActivityStarted(activity: Activity) {
            activitiesMap[activity] = null
        }

        @JvmStatic
        fun unregisterActivityStoped(activity: Activity) {
            activitiesMap.remove(activity)
        }
    }
}
