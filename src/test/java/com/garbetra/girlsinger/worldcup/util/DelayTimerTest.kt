/*
 * Checks that DelayTimer.INSTANCE.delayed, given an uptime deadline 200 ms ahead, holds back a
 * single empty string until then and completes.
 */
package com.garbetra.girlsinger.worldcup.util

import android.os.SystemClock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DelayTimerTest {

    @Test
    fun emitsOneEmptyStringOnceTheTimeIsReachedThenCompletes() {
        val events = mutableListOf<String>()
        val start = System.currentTimeMillis()
        DelayTimer.INSTANCE.delayed(SystemClock.uptimeMillis() + 200).subscribe({ events.add(it) }, { throw it }, { events.add("done") })
        // Measured right after subscribe returns, so it passes only if the wait happens on the
        // calling thread.
        assertTrue(System.currentTimeMillis() - start >= 200)
        assertEquals(listOf("", "done"), events)
    }
}
