package de.daltalix.lib.iomb.util

import android.util.Log
import androidx.annotation.VisibleForTesting
import de.daltalix.lib.iomb.IOLDebug
import de.daltalix.lib.iomb.util.extensions.toStackTraceString
import java.util.Locale
import java.util.concurrent.atomic.AtomicLong
import timber.log.Timber

/**
 * Tagged logging that passes output to Timber and keeps the latest 200 entries in memory for
 * snapshots.
 */
internal object IOLLog {

    /**
     * Initiates a log call with the specified tags.
     *
     * Example usage:
     * - `IOLLog.tag("SomeTag").w("Warning message")`
     * - `IOLLog.tag("SomeTag", "Another Tag", "Future Tag").w("Warning message")`
     *
     * @param tags The tags to be associated with the log call.
     * @return A LogCall object that provides methods for logging at different levels.
     */
    @JvmStatic
    fun tag(vararg tags: String): LogCall = tag(arrayOf(*tags), false)

    /**
     * Initiates a log call with the specified tags.
     *
     * Example usage:
     * - `IOLLog.tag("SomeTag").w("Warning message")`
     * - `IOLLog.tag(arrayOf("SomeTag", "Another Tag", "Future Tag"), isPublic = false).w("Warning message")`
     *
     * @param tags The tags to be associated with the log call.
     * @return A [LogCall] object that provides methods for logging at different levels.
     */
    @JvmStatic
    fun tag(tags: Array<String>, isPublic: Boolean = false): LogCall {
        // LogCall is abstract, so an empty anonymous subclass is created for each call.
        return object : LogCall(buildTag(*tags), isPublic) {}
    }

    private val timestampFormatter by lazy { TimestampFormatter() }
    /**
     * Guarded by its own monitor and holding at most 200 timestamped lines, oldest first.
     */
    private val logBuffer = ArrayList<Pair<Long, String>>()

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal val errorLogCount = AtomicLong()

    fun getLogSnapshot(maxLines: Int): List<String> {
        // The list is copied under the lock so formatting runs without holding it.
        val snapshot = synchronized(logBuffer) { logBuffer.toList() }
        // 0 means all lines, a negative count means none
        val count = when {
            maxLines == 0 -> snapshot.size
            maxLines < 0 -> 0
            else -> minOf(maxLines, snapshot.size)
        }
        // the most recent lines, oldest first
        return snapshot.subList(snapshot.size - count, snapshot.size).map {
            "${timestampFormatter.toHumanReadable(it.first)} ${it.second}"
        }
    }

    private fun buildTag(vararg tags: String): String {
        val sb = StringBuilder("IOMb:")
        // Tags ("A", "B") give "IOMb:A:B"; no tags give "IOMb:".
        for (i in tags.indices) {
            sb.append(tags[i])
            if (i < tags.size - 1) sb.append(":")
        }
        return sb.toString()
    }

    private fun log(tag: String, priority: Int, t: Throwable?, message: String?, vararg args: Any?) {
        // Outside debug mode, only ERROR and higher priorities pass.
        if (!IOLDebug.debugMode && priority < Log.ERROR) {
            return
        }
        // Any other priority, such as Log.ASSERT, appears as its number.
        val logTag = when (priority) {
            Log.VERBOSE -> "V"
            Log.DEBUG -> "D"
            Log.INFO -> "I"
            Log.WARN -> "W"
            Log.ERROR -> "E"
            else -> priority.toString()
        }
        // Format only when args are given, so a bare message containing "%" is never parsed.
        // Locale.ROOT keeps the output independent of the device locale.
        val msg = if (args.isEmpty() || message == null) {
            message
        } else {
            String.format(Locale.ROOT, message, *args)
        }
        Timber.tag(tag).log(priority, t, msg)
        val stacktrace = t?.toStackTraceString()
        val logMsg = if (t != null && stacktrace != null) "$msg\n$stacktrace" else msg
        // Timber has already received the call; the buffer and listener skip entries with neither
        // message nor throwable.
        if (msg == null && t == null) return
        synchronized(logBuffer) {
            // Drop the oldest entry so the buffer never exceeds 200.
            if (logBuffer.size >= 200) logBuffer.removeAt(0)
            logBuffer.add(System.currentTimeMillis() to "$logTag/$tag: $logMsg")
        }
        IOLDebug.logListener?.onLog(priority, tag, msg, t)
    }

    fun clearLogBuffer() {
        synchronized(logBuffer) {
            // The counter is reset under the same lock as the buffer, so both are cleared
            // together.
            errorLogCount.set(0)
            logBuffer.clear()
        }
    }

    internal abstract class LogCall internal constructor(
        private val tag: String,
        private val isPublic: Boolean
    ) {

        fun d(t: Throwable?) {
            d(t, null)
        }

        fun e(t: Throwable?) {
            e(t, null)
        }

        fun i(t: Throwable?) {
            i(t, null)
        }

        fun v(t: Throwable?) {
            v(t, null)
        }

        fun w(t: Throwable?) {
            w(t, null)
        }

        fun d(message: String?, vararg args: Any?) {
            // The cast selects the throwable-first overload; a bare null would be ambiguous with
            // d(Throwable?).
            d(null as Throwable?, message, *args)
        }

        fun e(message: String?, vararg args: Any?) {
            e(null as Throwable?, message, *args)
        }

        fun i(message: String?, vararg args: Any?) {
            i(null as Throwable?, message, *args)
        }

        fun v(message: String?, vararg args: Any?) {
            v(null as Throwable?, message, *args)
        }

        fun w(message: String?, vararg args: Any?) {
            w(null as Throwable?, message, *args)
        }

        fun d(t: Throwable?, message: String?, vararg args: Any?) {
            // Non-public calls log only in debug builds; log then applies the debugMode gate.
            if (isPublic || BuildConfigWrap.isDebugBuild) {
                log(tag, Log.DEBUG, t, message, *args)
            }
        }

        fun e(t: Throwable?, message: String?, vararg args: Any?) {
            // Counted for every error call, even when the gate below suppresses the output.
            errorLogCount.incrementAndGet()
            if (isPublic || BuildConfigWrap.isDebugBuild) {
                log(tag, Log.ERROR, t, message, *args)
            }
        }

        fun i(t: Throwable?, message: String?, vararg args: Any?) {
            if (isPublic || BuildConfigWrap.isDebugBuild) {
                log(tag, Log.INFO, t, message, *args)
            }
        }

        fun v(t: Throwable?, message: String?, vararg args: Any?) {
            if (isPublic || BuildConfigWrap.isDebugBuild) {
                log(tag, Log.VERBOSE, t, message, *args)
            }
        }

        fun w(t: Throwable?, message: String?, vararg args: Any?) {
            if (isPublic || BuildConfigWrap.isDebugBuild) {
                log(tag, Log.WARN, t, message, *args)
            }
        }
    }
}
