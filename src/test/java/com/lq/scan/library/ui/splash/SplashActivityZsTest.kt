/*
 * Starts SplashActivityZs from the manifest's launch intent, with StandInRule serving the backend,
 * and checks the first-start flow. The AgreementDialog shows; agreeing stores the consent,
 * initializes Umeng and, three seconds later, opens MainActivity on the tools tab. Cancelling
 * finishes the splash, and a stored agreement skips the dialog. It also checks which protocol
 * links the splash stores in MmkvStore: links from the backend, or fixed links for the baidu
 * channel.
 */
package com.lq.scan.library.ui.splash

import android.content.Intent
import android.os.Looper
import android.view.View
import app.common.util.MmkvStore
import app.config.AgreementStore
import app.privacy.dialog.AgreementDialog
import app.testing.StandInRule
import app.testing.waitFor
import com.lq.scan.library.R
import com.prirofen.acwt.base.BaseFragment
import com.prirofen.home.MainActivity
import com.prirofen.home.convert.TabOneFragment
import com.umeng.commonsdk.UMConfigure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityZsTest {
    @get:Rule val standIn = StandInRule()

    private val app = RuntimeEnvironment.getApplication()

    /** The app started as Android starts it: the launcher activity the manifest names. */
    private fun start(): SplashActivityZs {
        val launch: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Fails early if the manifest's launcher is not this splash activity, instead of testing a
        // screen the app does not start with.
        assertEquals(SplashActivityZs::class.java.name, launch.component!!.className)
        return Robolectric.buildActivity(SplashActivityZs::class.java, launch).setup().get()
    }

    private fun afterTheSplash(splash: SplashActivityZs): Intent? {
        // Three seconds of looper time lets the splash's delayed start run. The result is null
        // when nothing was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        return shadowOf(splash).nextStartedActivity
    }

    @Test
    fun firstStartAsksAndAgreeingOpensTheToolsTabAfterTheSplash() {
        val splash = start()
        val dialog = ShadowDialog.getLatestDialog() as AgreementDialog
        assertTrue(dialog.isShowing)

        dialog.findViewById<View>(R.id.iv_agree).performClick()
        assertTrue(AgreementStore.isAgreed())
        assertTrue(UMConfigure.isInit())
        // Agreeing starts nothing by itself; the next screen appears only after the looper time
        // that afterTheSplash advances.
        assertNull(shadowOf(splash).nextStartedActivity)
        val main = afterTheSplash(splash)!!
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // MainActivity must receive tag set to splash. Built from that intent, it must select
        // ll_one and hold TabOneFragment as its only BaseFragment.
        assertEquals("splash", main.getStringExtra("tag"))
        assertTrue(splash.isFinishing)

        val home = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        assertTrue(home.findViewById<View>(R.id.ll_one).isSelected)
        assertTrue(home.supportFragmentManager.fragments.filterIsInstance<BaseFragment>().single() is TabOneFragment)
    }

    @Test
    fun cancellingTheAgreementClosesTheApp() {
        val splash = start()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(AgreementStore.isAgreed())
        // After a cancel, no activity may be started even once the splash delay has passed.
        assertNull(afterTheSplash(splash))
    }

    @Test
    fun aSecondStartSkipsTheAgreement() {
        // Storing the consent first imitates a start after an earlier agreement, so no dialog may
        // exist at all.
        AgreementStore.setAgreed(true)
        val splash = start()
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(MainActivity::class.java.name, afterTheSplash(splash)!!.component!!.className)
    }

    @Test
    fun protocolLinksFromTheBackendAreStored() {
        start()
        // The links arrive from the backend off the main thread. waitFor idles the main looper
        // until detailed_list_agreement appears, and the other keys are then expected to be
        // present as well.
        waitFor { MmkvStore.getString("detailed_list_agreement") != null }
        val base = System.getProperty("standin.url")
        // Each key maps to the type number in its link, for example user_agreement to
        // base/protocol/smwk/2.html, where base is the server address.
        mapOf("privacy_agreement" to 1, "user_agreement" to 2, "sdk_list_agreement" to 7, "detailed_list_agreement" to 8)
            .forEach { (key, type) -> assertEquals("$base/protocol/smwk/$type.html", MmkvStore.getString(key)) }
    }

    @Test
    fun theBaiduChannelStoresTheFixedLinks() {
        // Changes the UMENG_CHANNEL meta-data of the installed package before the start, so the
        // splash reads the baidu channel.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo.metaData.putString("UMENG_CHANNEL", "baidu")
        start()
        // For this channel the links must be stored without any waiting, unlike the backend case.
        assertEquals("https://h5.samplesoft.example/protocol-config/smwk/d07743d6070440ed9fe164b9ad70aa12.html",
            MmkvStore.getString("privacy_agreement"))
        assertEquals("https://h5.samplesoft.example/protocol-config/smwk/30e43258fc7541edb9b37721a28d9364.html",
            MmkvStore.getString("detailed_list_agreement"))
    }
}
