/*
 * Checks FirebaseRx streams on the items node, with the database reset before each test and the
 * main looper run so events are delivered. The first test shows that addedEvents and childEvents
 * subscriptions each get their own listener, with values and change types in order, and that
 * unsubscribing one leaves the other running. The second test cancels the node with each error
 * code and expects the stream to end with the mapped exception class.
 */
package com.cytaza.database.core

import android.os.Looper
import com.cytaza.database.ChildEvent.ChangeType
import com.cytaza.database.exceptions.DatabaseException
import com.cytaza.database.exceptions.ExpiredTokenException
import com.cytaza.database.exceptions.OperationFailedException
import com.cytaza.database.exceptions.OverriddenException
import com.cytaza.database.exceptions.PermissionException
import com.cytaza.database.exceptions.UnavailableException
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FirebaseRxTest {

    private val ref = FirebaseDatabase.getInstance().getReference("items")

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun reset() = FirebaseDatabase.reset()

    @Test
    fun eachSubscriptionHasItsOwnListenerUntilItUnsubscribes() {
        val added = mutableListOf<Any?>()
        val types = mutableListOf<ChangeType>()
        // Receives only additions, so the later change of first to "a2" never reaches added.
        val addedOnly = FirebaseRx.getInstance().addedEvents(ref).subscribe { added.add(it.snapshot.value) }
        FirebaseRx.getInstance().childEvents(ref).subscribe { types.add(it.type) }
        val first = ref.push()
        first.setValue("a")
        ref.push().setValue("b")
        idle()
        first.setValue("a2")
        idle()
        assertEquals(listOf("a", "b"), added)
        // The update of first arrives as CHANGED, after the two ADDED events.
        assertEquals(listOf(ChangeType.ADDED, ChangeType.ADDED, ChangeType.CHANGED), types)

        // Only the addedEvents subscription stops: "c" still reaches types as ADDED, while added
        // stays ["a", "b"].
        addedOnly.unsubscribe()
        ref.push().setValue("c")
        idle()
        assertEquals(listOf("a", "b"), added)
        assertEquals(ChangeType.ADDED, types.last())
    }

    @Test
    fun cancellationEndsTheStreamWithTheMappedError() {
        // The last entry expects the base DatabaseException for a code that is not one of the five
        // mapped codes.
        val expected = mapOf(DatabaseError.PERMISSION_DENIED to PermissionException::class.java,
                DatabaseError.NETWORK_ERROR to UnavailableException::class.java,
                DatabaseError.EXPIRED_TOKEN to ExpiredTokenException::class.java,
                DatabaseError.INVALID_TOKEN to OverriddenException::class.java,
                DatabaseError.OPERATION_FAILED to OperationFailedException::class.java,
                -4 to DatabaseException::class.java)
        for ((code, type) in expected) {
            val errors = mutableListOf<Throwable>()
            // A new subscription and a new errors list for each code, so exactly one error of the
            // mapped class is expected each time.
            FirebaseRx.getInstance().addedEvents(ref).subscribe({}, { errors.add(it) })
            FirebaseDatabase.cancel("items", code)
            idle()
            assertEquals(listOf(type), errors.map { it.javaClass })
        }
    }
}
