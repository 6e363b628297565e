/*
 * Logs a message as tag, a dot and msg under the fixed tag WOO, only while DEBUG is true; because
 * DEBUG is false here, every call does nothing. The companion functions forward to the single
 * instance.
 */
package com.garbetra.girlsinger.worldcup.util

import android.util.Log

/**
 * One logger for every caller: DebugLog.instance.x and DebugLog.x from Kotlin, DebugLog.Companion.x
 * from Java, and DebugLog.log.
 */
class DebugLog private constructor() {

    fun warn(tag: String, msg: String) {
        // For example, warn("Main", "start") logs "Main.start" at warning level under WOO.
        if (DEBUG) Log.w(TAG, "$tag.$msg")
    }

    fun warn(tag: String, msg: String, ex: Throwable) {
        if (DEBUG) Log.w(TAG, "$tag.$msg", ex)
    }

    fun debug(tag: String, msg: String) {
        if (DEBUG) Log.d(TAG, "$tag.$msg")
    }

    fun debug(tag: String, msg: String, ex: Throwable) {
        if (DEBUG) Log.d(TAG, "$tag.$msg", ex)
    }

    fun error(tag: String, msg: String, ex: Throwable) {
        if (DEBUG) Log.e(TAG, "$tag.$msg", ex)
    }

    /**
     * The companion has no error shortcut, so error is reached only through instance.
     */
    companion object {
        private const val TAG = "WOO"
        private const val DEBUG = false

        @JvmField
        val instance = DebugLog()

        fun warn(tag: String, msg: String) = instance.warn(tag, msg)

        fun warn(tag: String, msg: String, ex: Throwable) = instance.warn(tag, msg, ex)

        fun debug(tag: String, msg: String) = instance.debug(tag, msg)

        /**
         * log writes at debug level, the same as debug.
         */
        fun log(tag: String, msg: String) = instance.debug(tag, msg)
    }
}
