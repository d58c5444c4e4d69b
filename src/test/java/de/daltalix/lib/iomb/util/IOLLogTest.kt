/*
 * Checks how IOLLog formats, gates and buffers lines: a tagged line goes to Timber, to a 200-line
 * buffer with a local timestamp, and to IOLDebug's listener. setUp turns on debug mode and
 * installs a listener and a recording Timber tree; tearDown restores the defaults and empties the
 * buffer, because these are process-wide and would leak into the next test.
 */
package de.daltalix.lib.iomb.util

import de.daltalix.lib.iomb.IOLDebug
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import timber.log.Timber

class IOLLogTest {
    private val timber = mutableListOf<String>()
    private val heard = mutableListOf<String>()

    @Before
    fun setUp() {
        IOLDebug.debugMode = true
        IOLDebug.logListener = IOLDebug.LogListener { p, tag, msg, t -> heard.add("$p $tag $msg ${t?.message}") }
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                timber.add("$priority $tag $message")
            }
        })
    }

    @After
    fun tearDown() {
        IOLDebug.debugMode = false
        IOLDebug.logListener = null
        BuildConfigWrap.isDebugBuild = false
        Timber.uprootAll()
        IOLLog.clearLogBuffer()
    }

    /**
     * Buffer lines start with a date and a time separated by a space, so dropping up to the second
     * space leaves the priority letter, tag and message, as in "W/IOMb:A:B: 5% of x".
     */
    private fun lines() = IOLLog.getLogSnapshot(0).map { it.substringAfter(' ').substringAfter(' ') }

    @Test
    fun taggedLineReachesTimberBufferAndListener() {
        IOLLog.tag(arrayOf("A", "B"), isPublic = true).w("%d%% of %s", 5, "x")
        IOLLog.tag(arrayOf("A"), isPublic = true).i("100%")
        IOLLog.tag(arrayOf(), isPublic = true).e(IllegalStateException("boom"))
        // A null message with no throwable is expected to produce no line anywhere, so the buffer
        // and the listener each hold three.
        IOLLog.tag(arrayOf("A"), isPublic = true).d(null as String?)
        assertEquals(listOf("W/IOMb:A:B: 5% of x", "I/IOMb:A: 100%"), lines().take(2))
        assertTrue(lines()[2].startsWith("E/IOMb:: null\njava.lang.IllegalStateException: boom\n"))
        assertEquals(3, lines().size)
        assertEquals("5 IOMb:A:B 5% of x", timber[0])
        // The listener gets Android's priority numbers (5 warn, 4 info, 6 error) and the
        // throwable's message apart from the text.
        assertEquals(listOf("5 IOMb:A:B 5% of x null", "4 IOMb:A 100% null", "6 IOMb: null boom"), heard)
        assertTrue(IOLLog.getLogSnapshot(3).first().matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} W/IOMb:A:B: 5% of x")))
    }

    @Test
    fun gatesByBuildAndDebugMode() {
        IOLLog.tag("Private").i("hidden in release")
        // Without a debug build this error line is expected to raise errorLogCount yet stay out of
        // the buffer and Timber.
        IOLLog.tag("Private").e("counted, not logged")
        BuildConfigWrap.isDebugBuild = true
        IOLLog.tag("Private").v("shown in debug build")
        IOLDebug.debugMode = false
        IOLLog.tag("Private").w("below error")
        IOLLog.tag("Private").e("error")
        assertEquals(listOf("V/IOMb:Private: shown in debug build", "E/IOMb:Private: error"), lines())
        assertEquals(2, IOLLog.errorLogCount.get())
        assertEquals(2, timber.size)
    }

    @Test
    fun bufferKeepsLatest200AndSnapshotCounts() {
        val log = IOLLog.tag(arrayOf("N"), isPublic = true)
        for (i in 1..205) log.i("line $i")
        assertEquals(200, IOLLog.getLogSnapshot(0).size)
        assertEquals(listOf("I/IOMb:N: line 6", "I/IOMb:N: line 7"), lines().take(2))
        assertEquals(2, IOLLog.getLogSnapshot(2).size)
        assertEquals(0, IOLLog.getLogSnapshot(-1).size)
        assertEquals(200, IOLLog.getLogSnapshot(500).size)
        log.e("e")
        IOLLog.clearLogBuffer()
        assertEquals(0, IOLLog.errorLogCount.get())
        assertTrue(IOLLog.getLogSnapshot(0).isEmpty())
    }
}
