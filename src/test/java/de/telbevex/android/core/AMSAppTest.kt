/*
 * Starts the app under Robolectric and checks the state each SDK object kept after AMSApp's
 * onCreate, that ads start once, that an IVW event reaches the session and the log, and that
 * started activities are tracked.
 */
package de.telbevex.android.core

import android.app.Activity
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.google.android.gms.ads.MobileAds
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.onesignal.OneSignal
import com.squareup.picasso.Picasso
import com.usercentrics.sdk.Usercentrics
import de.daltalix.lib.iomb.IOLDebug
import de.daltalix.lib.iomb.IOLSession
import de.daltalix.lib.iomb.util.IOLLog
import de.telbevex.android.R
import de.telbevex.android.manager.AdManager
import net.danlew.android.joda.ResourceZoneInfoProvider
import org.joda.time.DateTimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Robolectric creates AMSApp from the manifest before each test; Picasso's singleton and WorkManager
 * outlive a test in the sandbox and are reset so that the next onCreate can set them again.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    /**
     * The cast throws ClassCastException if the test application is anything other than AMSApp.
     */
    val app get() = RuntimeEnvironment.getApplication() as AMSApp

    @After
    fun resetSingletons() {
        // The field is private and static, so reflection with a null receiver clears it; this
        // relies on Picasso keeping that field name.
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        // A null delegate clears the WorkManager instance kept in WorkManagerImpl's static state.
        WorkManagerImpl.setDelegate(null)
    }
}

class AMSAppTest : AppTestBase() {

    @Test
    fun startRunsEveryStep() {
        assertSame(app, AMSApp.instance)
        assertEquals(app.getString(R.string.ivw_offer_id), IOLSession.offerId)
        assertFalse(FirebaseApp.getApps(app).isEmpty())
        assertTrue(DateTimeZone.getProvider() is ResourceZoneInfoProvider)
        assertTrue(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled)
        assertTrue(FirebaseRemoteConfig.getInstance().fetchCount.get() > 0)
        Picasso.get() // throws unless onCreate set the singleton
        WorkManager.getInstance(app) // throws unless onCreate initialized it
        // The app is expected to send every level to logcat and show no visual log.
        assertEquals(OneSignal.LOG_LEVEL.VERBOSE to OneSignal.LOG_LEVEL.NONE, OneSignal.logLevels)
        assertSame(app, OneSignal.appContext)
        assertEquals(app.getString(R.string.one_signal_app_id), OneSignal.appId)
        assertEquals(app.getString(R.string.usercentrics_settings_id), Usercentrics.options?.settingsId)
    }

    @Test
    fun adsStartOnlyOnce() {
        // The count reads one whether or not start-up already called this, because adsStarted
        // makes each repeat call return early.
        AdManager.checkAdvertisementIfNeeded(app)
        assertEquals(1, MobileAds.initializeCount.get())
    }

    @Test
    fun ivwEventReachesMeasurementAndLog() {
        val heard = mutableListOf<String?>()
        IOLDebug.debugMode = true
        IOLDebug.logListener = IOLDebug.LogListener { _, _, message, _ -> heard.add(message) }
        // The finally restores the global switch and listener even if the call throws, so later
        // tests do not log into this list.
        try {
            AMSApp.instance!!.logIVWEvent("verkehr")
        } finally {
            IOLDebug.debugMode = false
            IOLDebug.logListener = null
        }
        assertEquals("verkehr", IOLSession.events.last())
        // Only the event line is heard, because the listener is set after start-up logged the
        // session start.
        assertEquals(listOf("Event logged: verkehr"), heard)
        assertTrue(IOLLog.getLogSnapshot(0).last().endsWith("I/IOMb:Session: Event logged: verkehr"))
    }

    @Test
    fun tracksStartedActivities() {
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        assertFalse(AMSApp.isAnyActivityStarted)
        AMSApp.registerActivityStarted(activity)
        assertTrue(AMSApp.isAnyActivityStarted)
        // Unregistering the only started activity turns the flag back to false.
        AMSApp.unregisterActivityStoped(activity)
        assertFalse(AMSApp.isAnyActivityStarted)
    }
}
