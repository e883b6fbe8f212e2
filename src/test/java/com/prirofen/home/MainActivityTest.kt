/*
 * Drives MainActivity under Robolectric, launched with the "tag" extra set to "splash", and checks
 * its four bottom tabs, its tool tiles and its double-press back handling. Each test works on one
 * activity that is created, started and resumed when the test instance is built. Clicks post work
 * to the main looper, so idle() runs before any check on fragments or started activities. shown()
 * requires exactly one BaseFragment that is not hidden, so every tab check also relies on inactive
 * tabs being hidden rather than removed.
 */
package com.prirofen.home

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.testing.StandInRule
import com.lq.scan.library.R
import com.obmeren.app.ui.DocumentListFragment
import com.prirofen.acwt.base.BaseFragment
import com.obmeren.app.ui.SettingsActivity
import com.prirofen.acwt.agreement.WebViewActivity
import com.prirofen.acwt.bill.MonthBillFragment
import com.prirofen.acwt.camera2.ComicCameraActivity
import com.prirofen.acwt.capture.PhotoCaptureActivity
import com.prirofen.home.convert.PhotoAlbumActivity
import com.prirofen.home.convert.TabOneFragment
import com.prirofen.home.horoscope.HoroscopeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val standIn = StandInRule()

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own fully set-up
     * activity and no tab state crosses tests.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java,
        Intent().putExtra("tag", "splash")).setup()

    private val main get() = controller.get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * single throws when no BaseFragment or more than one is visible, so a second visible tab
     * fails the test even if the expected class is among them.
     */
    private fun shown(): Fragment = main.supportFragmentManager.fragments.single { it is BaseFragment && !it.isHidden }

    @Test
    fun eachTabOpensItsFragmentAndMarksItsTab() {
        ShadowEnvironment.addExternalDir("sdcard")
        val tabs = listOf(R.id.ll_one, R.id.ll_two, R.id.ll_three, R.id.ll_four)
        val fragments = listOf(TabOneFragment::class.java, DocumentListFragment::class.java,
            MonthBillFragment::class.java, HoroscopeFragment::class.java)
        // The order visits tabs 1, 2 and 3 and ends on 0, so the first tab is checked after being
        // left and picked again, not only in its initial state.
        for (i in listOf(1, 2, 3, 0)) {
            main.findViewById<View>(tabs[i]).performClick()
            idle()
            assertEquals(fragments[i], shown().javaClass)
            // Exactly one tab may be selected: for i = 2, ll_three must report isSelected true and
            // the other three must report false.
            tabs.forEachIndexed { j, tab -> assertEquals(i == j, main.findViewById<View>(tab).isSelected) }
        }
    }

    @Test
    fun aRecreatedMainShowsItsFirstTabOnceAndARestoredTabLoadsWhenShown() {
        main.findViewById<View>(R.id.ll_three).performClick()
        idle()
        controller.recreate()
        idle()
        assertEquals(TabOneFragment::class.java, shown().javaClass)
        // Two BaseFragments remain after recreation, the first tab and the restored third tab; a
        // third would mean the first tab was added again on top of its restored copy.
        assertEquals(2, main.supportFragmentManager.fragments.count { it is BaseFragment })

        main.findViewById<View>(R.id.ll_three).performClick()
        idle()
        assertEquals(MonthBillFragment::class.java, shown().javaClass)
        // The restored MonthBillFragment must fill its year label once it is shown again, and it
        // is compared with the current year from Calendar.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR).toString(),
            shown().requireView().findViewById<TextView>(R.id.tv_year).text.toString())
    }

    @Test
    fun eachToolsTileStartsItsScreen() {
        // nextStartedActivity removes the intent it returns, so each call sees only the activity
        // that its own click started.
        fun tap(id: Int): Intent {
            main.findViewById<View>(id).performClick()
            idle()
            return shadowOf(main).nextStartedActivity
        }
        // Every scan tile starts ComicCameraActivity, and the tiles differ only in the contentType
        // extra; the default of -1 makes a missing extra fail the check.
        mapOf(R.id.iv_wdsm to 0, R.id.iv_dzzj to 1, R.id.iv_wzsb to 2, R.id.rl_clsb to 9, R.id.iv_sjfx to 11).forEach { (tile, type) ->
            val scan = tap(tile)
            assertEquals(ComicCameraActivity::class.java.name, scan.component!!.className)
            assertEquals(type, scan.getIntExtra("contentType", -1))
        }
        assertEquals(PhotoCaptureActivity::class.java.name, tap(R.id.tv_pzfy).component!!.className)
        assertEquals(PhotoAlbumActivity::class.java.name, tap(R.id.iv_gszh).component!!.className)
        assertEquals(SettingsActivity::class.java.name, tap(R.id.iv_set).component!!.className)
        // The record-query link starts WebViewActivity, with the page address carried in the "url"
        // extra.
        val icp = tap(R.id.ll_beian)
        assertEquals(WebViewActivity::class.java.name, icp.component!!.className)
        assertEquals("https://beian.miit.gov.cn/#/Integrated/recordQuery", icp.getStringExtra("url"))
    }

    @Test
    fun backTwiceWithinTwoSecondsLeavesTheAppOnceOnlyWarns() {
        // The first press only shows the warning toast and leaves the activity running.
        main.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        Thread.sleep(2100) // MainActivity times the presses with System.currentTimeMillis()
        // More than two seconds have passed since the first press, so this press counts as a first
        // press again and only warns.
        main.onBackPressed()
        assertFalse(main.isFinishing)
        // This press comes right after the previous one, inside the two-second window, so it
        // finishes the activity.
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
