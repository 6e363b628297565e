/*
 * Checks, under Robolectric, how PopupHalfAdOption treats empty or null button settings.
 */
package com.admixer

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PopupHalfAdOptionTest {

    @Test
    fun emptyInputKeepsTheEarlierValue() {
        val option = PopupHalfAdOption()
        option.setButtonLeft("Close", "#ffffff")
        // Empty text and a null colour must leave Close and #ffffff in place.
        option.setButtonLeft("", null)
        option.setButtonRight("", "")
        assertEquals(listOf("Close", "#ffffff"), listOf(option.leftButtonText, option.leftButtonColor))
        // Empty strings still turn the right button on.
        assertTrue(option.isUseRightButton)
    }
}
