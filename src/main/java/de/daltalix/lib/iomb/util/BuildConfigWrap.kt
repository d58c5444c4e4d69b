package de.daltalix.lib.iomb.util

/**
 * Build flags of the library; a release build unless set.
 */
internal object BuildConfigWrap {
    @Volatile
    var isDebugBuild = false
}
