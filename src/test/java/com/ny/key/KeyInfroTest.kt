/*
 * Calls KeyInfro.getAcccount against the StandInServer and records what reaches each
 * AccountCallBack method in a map. A CountDownLatch waits for the callbacks, which run off the
 * test thread. With the server up, four callbacks deliver the baidu, zijie, callshow and jisu
 * keys; with it stopped, error is called once.
 */
package com.ny.key

import app.testing.StandInRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class KeyInfroTest {

    /**
     * A concurrent map, because the callbacks write from threads other than the one that asserts.
     */
    private val keys = ConcurrentHashMap<String, String>()

    private fun recorder(calls: CountDownLatch) = object : AccountCallBack() {
        override fun baiduInfro(ak: String?, sk: String?) = record("baidu", "$ak $sk", calls)
        override fun zijieInfro(ak: String?, sk: String?) = record("zijie", "$ak $sk", calls)
        override fun callshowInfro(appKey: String?) = record("callshow", "$appKey", calls)
        // jishuInfro is recorded under jisu, the key the assertions read.
        override fun jishuInfro(appKey: String?) = record("jisu", "$appKey", calls)
        override fun error() = record("error", "", calls)
    }

    /**
     * Stores the value before counting down, so the value is in the map when await returns.
     */
    private fun record(kind: String, value: String, calls: CountDownLatch) {
        keys[kind] = value
        calls.countDown()
    }

    @get:Rule
    val standIn = StandInRule()

    @Test
    fun deliversEachKeyToItsCallbackAndErrorWhenTheServerFails() {
        // Four counts, one for each key callback. An error call would count down too, but the key
        // assertions that follow would then fail.
        val calls = CountDownLatch(4)
        KeyInfro.getAcccount("smwk", false, "samplesoft", recorder(calls))
        assertTrue(calls.await(10, TimeUnit.SECONDS))
        assertTrue(keys["baidu"]!!.matches(Regex("baidu-ak-\\w+ baidu-sk-\\w+")))
        assertTrue(keys["zijie"]!!.matches(Regex("zijie-ak-\\w+ zijie-sk-\\w+")))
        assertTrue(keys["callshow"]!!.startsWith("callshow-"))
        assertTrue(keys["jisu"]!!.startsWith("jisu-"))

        // Stopping the server makes the next request fail. A latch of one waits for error, which
        // records an empty value.
        StandInServer.stop()
        val failed = CountDownLatch(1)
        KeyInfro.getAcccount("smwk", false, "samplesoft", recorder(failed))
        assertTrue(failed.await(10, TimeUnit.SECONDS))
        assertEquals("", keys["error"])
    }
}
