package com.garbetra.girlsinger.worldcup

import android.os.Looper
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.storage.FirebaseStorage
import com.google.gson.Gson
import com.google.gson.JsonParser
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import servers.NaverSearchServer
import servers.TouchUServer
import servers.WhatTodayServer
import java.io.File

/**
 * The stand-in servers on loopback (started once per test JVM, with the settings that point the
 * app at them) and the Firebase stand-in loaded with the server's data.
 */
object TestWorld {
    private val whatTodayServer = WhatTodayServer()
    private val naverServer = NaverSearchServer()
    private val touchUServer = TouchUServer()
    private val addresses = mapOf("whattoday.server" to whatTodayServer.start(),
        "naver.search.server" to naverServer.start(), "touchu.server" to touchUServer.start(0))

    // Each Robolectric sandbox (one per graphics mode) has its own TestWorld and servers, while the
    // settings are shared by the JVM: reading a server, or seeding, points the app at this one's.
    val whatToday get() = whatTodayServer.also { pointHere() }
    val naver get() = naverServer.also { pointHere() }
    val touchU get() = touchUServer.also { pointHere() }

    init {
        // Retrofit hands its answers to the main looper only on Android's VM, which Robolectric is.
        System.setProperty("java.vm.name", "Dalvik")
        pointHere()
    }

    private fun pointHere() = addresses.forEach { (name, address) -> System.setProperty(name, address) }

    /**
     * Loads stubs/servers/data/firebase.json as the whole database, with image addresses the WhatToday
     * stand-in serves, and puts the picture of each entry of the served game lists in the Storage
     * stand-in, at worldcup/<whatTodayJsonPath>/<file name of its imagePath>.
     */
    fun seedDatabase() {
        val json = data("firebase.json")
        FirebaseDatabase.getInstance().reference.setValue(Gson().fromJson(whatToday.withImageAddresses(json), Map::class.java))
        for (game in JsonParser.parseString(data("what_today.json")).asJsonArray.map { it.asJsonObject["whatTodayJsonPath"].asString }) {
            for (entry in JsonParser.parseString(data("$game/${game}_ko.json")).asJsonArray) {
                val imagePath = entry.asJsonObject["imagePath"].asString
                File(FirebaseStorage.ROOT, "worldcup/$game/${imagePath.substringAfterLast('/')}").apply { parentFile!!.mkdirs() }
                    .writeBytes(WhatTodayServer.picture(imagePath))
            }
        }
        idle()
    }

    private fun data(name: String) = TestWorld::class.java.getResource("/servers/data/$name")!!.readText()

    /** Runs the main looper until nothing more arrives for a while (server answers come from threads). */
    fun idle(millis: Long = 300) {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Idles until the condition holds (the first server answer of a test JVM takes seconds). */
    fun waitFor(condition: () -> Boolean) {
        for (i in 0 until 100) if (condition()) return else idle(100)
        assertTrue(condition())
    }
}
