package de.daltalix.lib.iomb.util.extensions

import java.io.PrintWriter
import java.io.StringWriter

/**
 * The throwable's stack trace, with its causes, as printStackTrace writes it.
 */
internal fun Throwable.toStackTraceString(): String {
    val writer = StringWriter()
    PrintWriter(writer).use { printStackTrace(it) }
    return writer.toString()
}
