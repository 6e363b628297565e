/*
 * Checks that getJavaObjectType gives the boxed Java class for the Kotlin primitives Int and
 * Boolean, and the same Java class for String, which is not primitive.
 */
package reflect

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ClassReflectionTest {

    @Test
    fun primitivesGiveTheirWrapperOthersThemselves() {
        assertEquals(java.lang.Integer::class.java, Int::class.getJavaObjectType())
        assertEquals(java.lang.Boolean::class.java, Boolean::class.getJavaObjectType())
        assertEquals(String::class.java, String::class.getJavaObjectType())
    }
}
