package de.daltalix.lib.iomb

/**
 * Debug switches of the measurement library, set by its caller.
 */
object IOLDebug {

    /**
     * Outside debug mode only errors are logged.
     */
    @JvmStatic
    @Volatile
    var debugMode = false

    /**
     * Receives every log line that is buffered.
     */
    @JvmStatic
    @Volatile
    var logListener: LogListener? = null

    fun interface LogListener {
        fun onLog(priority: Int, tag: String, message: String?, throwable: Throwable?)
    }
}
