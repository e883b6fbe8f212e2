/*
 * Tests HoroscopeFragment on its own inside a plain FragmentActivity, against fortunes served
 * through HostApiClient. openTab adds the fragment, drains the main looper and then joins any new
 * threads named "Thread-…", so the fragment's start-up request has finished before any check.
 * chooseSign goes through StarSelectActivity and back to the fragment. The choice is stored in
 * MmkvStore, so it carries over to a later openTab in the same test. fortuneOf asks the same
 * service directly, so expected texts come from the server's answer rather than being written into
 * the test.
 */
package com.prirofen.home.horoscope

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.common.util.MmkvStore
import app.network.api.HostApiClient
import app.testing.StandInRule
import app.testing.waitFor
import com.lq.scan.library.R
import com.velnerio.cwduiua.ResultBeanData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class HoroscopeFragmentTest {

    @get:Rule
    val standIn = StandInRule()

    /** The fourth tab as MainActivity adds it; waits for the key request that its start makes. */
    private fun openTab(): Pair<FragmentActivity, HoroscopeFragment> {
        // Taking a snapshot of the threads first means only threads started by adding the fragment
        // are joined, each for at most ten seconds.
        val before = Thread.getAllStackTraces().keys
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = HoroscopeFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
        idle()
        (Thread.getAllStackTraces().keys - before).filter { it.name.startsWith("Thread-") }.forEach { it.join(10_000) }
        return activity to fragment
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Taps 切换星座, picks the sign at [position] in StarSelectActivity and hands its result back to the tab. */
    private fun chooseSign(activity: FragmentActivity, fragment: HoroscopeFragment, position: Int): StarSelectActivity {
        fragment.requireView().findViewById<View>(R.id.tv_star_setting).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        // StarSelectActivity is built from the intent the fragment started, as the system would
        // launch it.
        val select = Robolectric.buildActivity(StarSelectActivity::class.java, intent).setup().get()
        idle()
        select.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // The result goes back as cancelled with no data, and the chosen sign still appears
        // afterwards, so the fragment takes the choice from what StarSelectActivity stored rather
        // than from the result.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null)
        return select
    }

    private fun HoroscopeFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    private fun HoroscopeFragment.rating(id: Int) = requireView().findViewById<RatingBar>(id).rating.toInt()

    /**
     * Blocks on the suspend service call; result!! fails the test if the answer carries no result.
     */
    private fun fortuneOf(astroid: Int): ResultBeanData = runBlocking {
        HostApiClient(2).service.getAstroFortune(mapOf("appkey" to "test", "astroid" to astroid))
    }.result!!

    @Test
    fun choosingASignShowsItsFortuneAndTheChoiceIsKept() {
        val (activity, fragment) = openTab()
        // With nothing stored, the tab starts on the default sign and waits for its fortune text.
        waitFor { fragment.text(R.id.star_sign_content).startsWith("白羊座") }

        val select = chooseSign(activity, fragment, 4)
        assertTrue(select.isFinishing)
        waitFor { fragment.text(R.id.star_sign_content).startsWith("双子座") }
        assertEquals("双子座", fragment.text(R.id.star_sign_name))
        assertEquals("5月21日-6月21日", fragment.text(R.id.star_sign_time))

        val (_, reopened) = openTab()
        assertEquals("双子座", reopened.text(R.id.star_sign_name))
        val list = Robolectric.buildActivity(StarSelectActivity::class.java).setup().get()
            .findViewById<RecyclerView>(R.id.recyclerView).also { idle() }
        // After position 4 is chosen, among the first six rows only row 4 shows its ic_seckill
        // mark; the others stay INVISIBLE.
        val marks = (0..5).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.ic_seckill).visibility }
        assertEquals(listOf(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE), marks)
    }

    @Test
    fun eachPeriodShowsTheFortuneTheServerReturnedForTheSign() {
        val (_, fragment) = openTab()
        waitFor { fragment.text(R.id.star_sign_content).isNotEmpty() }
        val fortune = fortuneOf(1)
        assertEquals("白羊座", fortune.astroname)
        assertEquals("白羊座", fragment.text(R.id.star_sign_name))

        // showsDay checks the four ratings, the health bar, the tab-separated colour and number
        // labels and the summary text against one day's answer.
        fun showsDay(ratings: List<Int>, health: Int, color: String, number: Int, presummary: String) {
            assertEquals(ratings, listOf(R.id.star_sign_rating_1, R.id.star_sign_rating_2, R.id.star_sign_rating_3,
                R.id.star_sign_rating_4).map { fragment.rating(it) })
            assertEquals(health, fragment.requireView().findViewById<ProgressBar>(R.id.star_sign_progress).progress)
            assertEquals("幸运颜色\t\t$color", fragment.text(R.id.ll_star_sign_6))
            assertEquals("幸运数字\t\t$number", fragment.text(R.id.ll_star_sign_7))
            assertEquals(presummary, fragment.text(R.id.star_sign_content))
        }

        // showsPeriod clicks a period tab and compares the five fortune texts, in job, love,
        // money, career and health order.
        fun showsPeriod(tab: Int, job: String, love: String, money: String, career: String, health: String) {
            fragment.requireView().findViewById<RadioButton>(tab).performClick()
            assertEquals(listOf(job, love, money, career, health), listOf(R.id.tv_employment_luck, R.id.tv_love_luck,
                R.id.tv_fortune_luck, R.id.tv_work_fortune, R.id.tv_healthy_fortune).map { fragment.text(it) })
        }

        val today = fortune.today!!
        showsDay(listOf(today.summary, today.love, today.money, today.career), today.health, today.color, today.number, today.presummary)
        // The second radio button switches the day fields from today's answer to tomorrow's.
        fragment.requireView().findViewById<RadioButton>(R.id.constellation_radio_two).performClick()
        val tomorrow = fortune.tomorrow!!
        showsDay(listOf(tomorrow.summary, tomorrow.love, tomorrow.money, tomorrow.career), tomorrow.health, tomorrow.color,
            tomorrow.number, tomorrow.presummary)
        fortune.week!!.run { showsPeriod(R.id.constellation_radio_three, job, love, money, career, health) }
        fortune.month!!.run { showsPeriod(R.id.constellation_radio_four, job, love, money, career, health) }
        fortune.year!!.run { showsPeriod(R.id.constellation_radio_five, job, love, money, career, health) }
        assertTrue(fragment.requireView().findViewById<RadioButton>(R.id.constellation_radio_five).isChecked)
    }

    @Test
    fun aServerErrorLeavesTheTabWithoutAFortuneAndAChoiceFetchesItAgain() {
        StandInServer.failing = true
        val (activity, fragment) = openTab()
        idle()
        assertEquals("白羊座", fragment.text(R.id.star_sign_name))
        // While requests fail, the default sign's name is shown, but the content stays empty and
        // the first rating is 0.
        assertEquals("", fragment.text(R.id.star_sign_content))
        assertEquals(0, fragment.rating(R.id.star_sign_rating_1))
        fragment.requireView().findViewById<RadioButton>(R.id.constellation_radio_three).performClick()
        // The period tabs still switch even though no fortune has been loaded.
        assertTrue(fragment.requireView().findViewById<RadioButton>(R.id.constellation_radio_three).isChecked)

        StandInServer.failing = false
        // With the server working again, a new choice starts a fresh request, and this time its
        // fortune text arrives.
        chooseSign(activity, fragment, 2)
        waitFor { fragment.text(R.id.star_sign_content).startsWith("白羊座") }
    }

    /** The stored list position is turned into the astroid sent to the server: each sign gets its own fortune. */
    @Test
    fun everySignInTheListAsksForItsOwnFortune() {
        val (_, fragment) = openTab()
        for (position in 1..12) {
            MmkvStore.put("star_position", position)
            // updateStarSign is called directly instead of going through StarSelectActivity; the
            // wait needs the fetched text to begin with the name shown, so a fortune for another
            // sign would not satisfy it.
            fragment.updateStarSign()
            val name = fragment.text(R.id.star_sign_name)
            waitFor { fragment.text(R.id.star_sign_content).startsWith(name) }
        }
    }
}
