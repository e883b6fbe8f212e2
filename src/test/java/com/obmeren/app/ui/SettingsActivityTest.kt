/*
 * Exercises the rows of SettingsActivity. Each row is clicked, and the Intent it starts is read
 * back through Robolectric's shadow; where needed, the target activity is then built from that
 * Intent to check what it loads. Dialog flows are driven by clicking buttons on the latest dialog
 * and advancing the main looper, including the three-second delays before the app exits. Backend
 * answers come from StandInServer.CONFIG, which is set before the activity starts. Persisted state
 * is checked through AgreementStore and MmkvStore.
 */
package com.obmeren.app.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import app.common.util.MmkvStore
import app.config.AgreementStore
import app.testing.StandInRule
import app.testing.waitFor
import app.ui.dialog.LogoutDialog
import app.ui.dialog.RevokeDialog
import app.widget.dialog.UpdateDialog
import com.lq.scan.library.R
import com.prirofen.acwt.agreement.AgreementActivity
import com.prirofen.acwt.agreement.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    @get:Rule
    val standIn = StandInRule()

    /** Started as TabOneFragment starts it: a plain Intent. */
    private fun start(): SettingsActivity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    /**
     * nextStartedActivity removes the Intent it returns, so each call must match exactly one click
     * that starts an activity.
     */
    private fun SettingsActivity.open(row: Int): Intent {
        findViewById<View>(row).performClick()
        return shadowOf(this).nextStartedActivity
    }

    private fun clickOnLatestDialog(button: Int) {
        ShadowDialog.getLatestDialog().findViewById<View>(button).performClick()
        // Idling the main looper runs whatever the click posted to the main thread before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun showsTheVersionAndOpensAboutFeedbackAndTheAgreementPagesWithTheirUrls() {
        val settings = start()
        // Settings shows the version with a space after the V, while AboutActivity shows it
        // without one. The two screens therefore format the version separately.
        assertEquals("V 1.0.0", settings.findViewById<TextView>(R.id.tv_version).text.toString())

        val about = Robolectric.buildActivity(AboutActivity::class.java, settings.open(R.id.rl_gywm)).setup().get()
        assertEquals("V1.0.0", about.findViewById<TextView>(R.id.tv_version).text.toString())
        assertEquals(FeedbackActivity::class.java.name, settings.open(R.id.rl_yjfk).component!!.className)

        // user agreement 2, privacy policy 1, SDK list 7, personal-information list 8: fetched again from the backend
        mapOf(R.id.rl_ys to 2, R.id.rl_invite1 to 1, R.id.rl_sdk to 7, R.id.rl_detailed to 8).forEach { (row, type) ->
            val page = Robolectric.buildActivity(AgreementActivity::class.java, settings.open(row)).setup().get()
            val webView = shadowOf(page.findViewById<WebView>(R.id.webView))
            // The page URL arrives only after a backend request, so the test waits for it instead
            // of reading it right after setup.
            waitFor { webView.lastLoadedUrl != null }
            // The expected URL is the server base from the standin.url system property plus the
            // type. For example, the SDK row with type 7 ends in /protocol/smwk/7.html.
            assertEquals(System.getProperty("standin.url") + "/protocol/smwk/$type.html", webView.lastLoadedUrl)
        }

        // The filing row opens WebViewActivity, whose URL is read straight after setup without
        // waiting.
        val beian = Robolectric.buildActivity(WebViewActivity::class.java, settings.open(R.id.ll_beian)).setup().get()
        assertEquals("https://beian.miit.gov.cn/#/Integrated/recordQuery",
            shadowOf(beian.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun personalisedRecommendationSwitchIsKept() {
        // With fresh storage the switch starts unselected. One click enables it in AgreementStore,
        // and a second activity instance reads it back as selected, so the state is stored rather
        // than held by the activity.
        val first = start()
        assertFalse(first.findViewById<View>(R.id.iv_check).isSelected)
        first.findViewById<View>(R.id.iv_check).performClick()

        assertTrue(AgreementStore.isAgreementEnabled())
        assertTrue(start().findViewById<View>(R.id.iv_check).isSelected)
    }

    @Test
    fun checkUpdateOffersTheUpdateOnlyWhenTheRemoteVersionIsNewer() {
        // The remote version 1.0.1 is newer than the installed 1.0.0, so the update dialog is
        // offered. Because mustUpdate is "1", the cancel button is hidden.
        StandInServer.CONFIG["version_message_info"] = """{"versionId":"1.0.1","versionBody":"修复问题",""" +
            """"downloadUrl":"https://example.com/app.apk","mustUpdate":"1"}"""
        val settings = start()
        settings.findViewById<View>(R.id.rl_update1).performClick()
        // The version check answers asynchronously, so the test waits until the latest dialog is
        // an UpdateDialog.
        waitFor { ShadowDialog.getLatestDialog() is UpdateDialog }

        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("发现新版本 V1.0.1", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("修复问题", dialog.findViewById<TextView>(R.id.tv_content).text.toString())
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.tv_cancel).visibility) // mustUpdate: no way round it
        // Confirming starts an Intent whose data is the downloadUrl. The dialog stays open because
        // the update is forced.
        clickOnLatestDialog(R.id.tv_sure)
        assertEquals("https://example.com/app.apk", shadowOf(settings).nextStartedActivity.dataString)
        assertTrue(dialog.isShowing)

        // An equal remote version gets only the up-to-date toast, and no dialog is ever assigned
        // to appUpdateDialog.
        StandInServer.CONFIG["version_message_info"] = """{"versionId":"1.0.0","versionBody":"","downloadUrl":"","mustUpdate":"0"}"""
        val current = start()
        current.findViewById<View>(R.id.rl_update1).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("您已是最新版本", ShadowToast.getTextOfLatestToast())
        assertNull(current.appUpdateDialog)
    }

    @Test
    fun revokingConsentClearsTheAgreementAndLeavesTheApp() {
        // The test starts from an agreed state so that revoking visibly clears it.
        AgreementStore.setAgreed(true)
        val settings = start()
        settings.findViewById<View>(R.id.rl_delete_user).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is RevokeDialog)
        clickOnLatestDialog(R.id.tv_sure)
        assertEquals("已撤销协议，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())

        // The exit is scheduled three seconds after the toast, and advancing the looper by that
        // much runs it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertFalse(AgreementStore.isAgreed()) // the next start asks again
        assertTrue(settings.isFinishing)
    }

    @Test
    fun accountDeletionAsksTwiceBeforeItActs() {
        // The user is logged in first, so the later check shows that the first confirmation does
        // not log out.
        MmkvStore.put("is_login", true)
        val settings = start()
        settings.findViewById<View>(R.id.rl_delete).performClick()
        assertEquals("注销提示", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_title).text.toString())
        clickOnLatestDialog(R.id.tv_sure)

        // After the first dialog's delay, a second confirmation (a LogoutDialog) appears while the
        // login flag is still true. Only confirming it clears the flag, and three seconds later
        // the activity finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(MmkvStore.getBoolean("is_login"))
        val second = ShadowDialog.getLatestDialog()
        assertTrue(second is LogoutDialog && second.isShowing)
        assertEquals("确认注销", second.findViewById<TextView>(R.id.tv_title).text.toString())
        clickOnLatestDialog(R.id.tv_sure)
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertFalse(MmkvStore.getBoolean("is_login"))
        assertTrue(settings.isFinishing)
    }
}
