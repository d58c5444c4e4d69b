package de.telbevex.android

import android.location.Location
import de.daltalix.lib.iomb.IOLDebug
import de.daltalix.lib.iomb.util.IOLLog
import de.telbevex.android.core.AMSApp
import de.telbevex.android.core.AppTestBase
import de.telbevex.android.model.Meldung
import de.telbevex.android.services.TrafficThread
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Test

/**
 * The README's start (`-Dtest=AppLauncher`; no test pattern matches it): Robolectric creates AMSApp
 * from the manifest, then this does what the app's screen would: traffic for -Dlat, -Dlon and -Dspeed
 * (km/h), the speed cameras and one IVW event, printing what comes back.
 */
class AppLauncher : AppTestBase() {

    @Test
    fun start() {
        println("Started ${AMSApp.instance}")
        IOLDebug.debugMode = true
        val results = LinkedBlockingQueue<Pair<Int, List<*>?>>()
        val callback = TrafficThread.ResultCallback { what, list -> results.add(what to list) }
        val thread = TrafficThread(app, R.raw.parkings).apply { start() }
        val location = Location("start").apply {
            latitude = System.getProperty("lat", "52.02").toDouble()
            longitude = System.getProperty("lon", "8.53").toDouble()
        }
        thread.requestTraffic(callback, location, System.getProperty("speed", "30").toInt(), false)
        printResult("Traffic", results.poll(30, TimeUnit.SECONDS))
        thread.requestEvents(callback)
        printResult("Speed cameras", results.poll(30, TimeUnit.SECONDS))
        thread.quit()
        AMSApp.instance!!.logIVWEvent("verkehr")
        IOLLog.getLogSnapshot(0).forEach(::println)
    }

    private fun printResult(title: String, result: Pair<Int, List<*>?>?) {
        println("$title: " + if (result == null) "no answer" else "${result.second?.size ?: "no"} entries")
        result?.second?.forEach {
            val m = it as Meldung
            val parking = if (m.kap > 0) ", ${m.frei} of ${m.kap} free at ${m.time}" else ""
            println("  ${m.id} ${m.type}: ${m.name} (${m.latitude}, ${m.longitude})$parking")
        }
    }
}
