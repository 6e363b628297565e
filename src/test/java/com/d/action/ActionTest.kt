/*
 * Checks Action.ofApp's JSON: the url and actioninfo keys appear only when they are given, an
 * empty array still writes an empty actioninfo, and the slashes in the url come out escaped as \/.
 */
package com.d.action

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActionTest {

    @Test
    fun appActionWritesUrlAndInfosOnlyWhenPresent() {
        assertEquals("""{"type":"app","url":"app:\/\/open","actioninfo":[{"os":"android"},{"os":"ios"}]}""",
                Action.ofApp("app://open", arrayOf(ActionInfo("android"), ActionInfo("ios"))).toJson().toString())
        assertEquals("""{"type":"app"}""", Action.ofApp(null, null).toJson().toString())
        assertEquals("""{"type":"app","actioninfo":[]}""", Action.ofApp(null, arrayOf()).toJson().toString())
    }
}
