/*
 * Runs TrafficThread against a local HTTP server on port 80 that serves files under feeds by URL
 * path, records each request URI and can answer 404 for chosen paths. Each request posts its
 * answer to a shared queue through the callback, and next waits up to 20 seconds for one. The
 * tests cover the choice of traffic feed by speed and position, car-park merging, 404 handling,
 * speed-camera events, bare URL requests and car-park status parsing.
 */
package de.telbevex.android.services

import android.location.Location
import com.sun.net.httpserver.HttpServer
import de.telbevex.android.R
import de.telbevex.android.core.AppTestBase
import de.telbevex.android.model.Meldung
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/**
 * The traffic-news host is pointed at 127.0.0.1 by surefire's hosts file; this server answers there
 * with the README's example feeds (the file path is the URL path) and a 404 page for paths in [missing].
 */
class TrafficThreadTest : AppTestBase() {
    private val requests = mutableListOf<String>()
    private val missing = mutableSetOf<String>()
    private val results = LinkedBlockingQueue<Pair<Int, List<*>?>>()
    private val callback = TrafficThread.ResultCallback { what, result -> results.add(what to result) }
    private lateinit var server: HttpServer
    private lateinit var thread: TrafficThread

    @Before
    fun start() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 80), 0)
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            // The handler runs on a server thread while the test thread reads the list, so adds
            // are synchronized.
            synchronized(requests) { requests.add(exchange.requestURI.toString()) }
            val file = File("feeds$path")
            // Listing a path in missing forces a 404 even when its file exists.
            val found = path !in missing && file.isFile
            val body = if (found) file.readBytes() else "not found".toByteArray()
            exchange.sendResponseHeaders(if (found) 200 else 404, body.size.toLong())
            exchange.responseBody.write(body)
            exchange.close()
        }
        server.start()
        thread = TrafficThread(app, R.raw.parkings).apply { start() }
    }

    @After
    fun stop() {
        thread.quit()
        server.stop(0)
    }

    private fun next(): Pair<Int, List<*>?> = results.poll(20, TimeUnit.SECONDS)!!

    private fun location(lat: Double, lon: Double) = Location("test").apply { latitude = lat; longitude = lon }

    @Suppress("UNCHECKED_CAST")
    private fun traffic(location: Location?, speed: Int, skipParking: Boolean): List<Meldung>? {
        thread.requestTraffic(callback, location, speed, skipParking)
        val (what, list) = next()
        assertEquals(TrafficThread.FETCH_TRAFFIC, what)
        return list as List<Meldung>?
    }

    @Test
    fun slowInRegionGetsRegionFeedAndCarParks() {
        // At 30 km/h inside the bounds with parking allowed, the result is the region feed's
        // message followed by car park 11.
        val list = traffic(location(52.02, 8.53), 30, false)!!
        assertEquals(listOf(3, 11), list.map { it.id })
        assertEquals("unfall", list[0].type)
        val park = list[1]
        assertEquals(120, park.frei)
        assertEquals(450, park.kap)
        // The car park's time comes from the current clock through timeFormat, not from a feed.
        assertEquals(TrafficThread.timeFormat.format(System.currentTimeMillis()), park.time)
        assertEquals("06:00-24:00", park.working_time)
        assertEquals(52.022, park.latitude, 1e-9)
        assertEquals("parkhaus", park.type)
        assertTrue(requests[0].startsWith("/mobil/tmcpro_for_mobile_owl.php?json=1&timestamp="))
    }

    @Test
    fun fastOrOutsideGetsGeneralFeedAndSkipsParking() {
        // Speed 80 at the same position, a position outside the bounds and no location each fall
        // back to the general feed.
        assertEquals(listOf(1, 2), traffic(location(52.02, 8.53), 80, true)!!.map { it.id })
        assertEquals(listOf(1, 2), traffic(location(48.1, 11.6), 30, true)!!.map { it.id })
        assertEquals(listOf(1, 2), traffic(null, 30, true)!!.map { it.id })
        assertTrue(requests.all { it.startsWith("/mobil/tmcpro_for_mobile.php?json=1&timestamp=") })
    }

    @Test
    fun missingFeedGivesNullOrParkingOnly() {
        missing += "/mobil/tmcpro_for_mobile.php"
        // With the general feed answering 404 and parking skipped, the result is null rather than
        // an empty list.
        assertNull(traffic(null, 30, true))
        // each 404 page must give its pooled connection back (two per host), or the next fetch blocks
        assertNull(traffic(null, 30, true))
        // With parking allowed, car-park status still arrives after the traffic feed failed, so
        // only car park 11 comes back.
        assertEquals(listOf(11), traffic(null, 30, false)!!.map { it.id })
    }

    @Test
    fun eventsComeBackAsSpeedCameras() {
        thread.requestEvents(callback)
        val (what, events) = next()
        assertEquals(TrafficThread.FETCH_EVENTS, what)
        val camera = events!!.single() as Meldung
        assertEquals("blitzer", camera.type)
        assertEquals(8.56, camera.longitude, 1e-9)
    }

    @Test
    fun requestUrlAddsTimestampWithoutCallback() {
        thread.requestUrl("http://www.traffic-news.example/ping")
        val idle = LinkedBlockingQueue<Unit>()
        // requestUrl takes no callback, so a task posted to the same worker handler runs after the
        // request and marks when it has finished.
        thread.workerHandler.post { idle.add(Unit) }
        idle.poll(20, TimeUnit.SECONDS)
        // The request URL gains a timestamp query parameter made of digits.
        assertTrue(requests[0].matches(Regex("/ping\\?timestamp=\\d+")))
    }

    @Test
    fun parkingStatusSkipsUnknownAndBrokenEntries() {
        val out = mutableListOf<Meldung>()
        // Id 99 is expected to be skipped as absent from the parkings resource and 11 because its
        // value is no object; empty and unparsable input add nothing and throw nothing.
        thread.parseParkingStatus("""{"12": {"frei": 3, "kap": 80}, "99": {"frei": 1, "kap": 2}, "11": "broken"}""", out)
        thread.parseParkingStatus("{}", out)
        thread.parseParkingStatus("not json", out)
        assertEquals(listOf(12), out.map { it.id })
        assertEquals(3, out[0].frei)
        assertFalse(thread.isWithinBounds(com.google.android.gms.maps.model.LatLng(52.6, 8.0)))
    }
}
