/*
 * Checks which URL AgreementActivity loads for a link key while StandInServer is set to failing. A
 * key with a link saved in MmkvStore loads that link, and a key with nothing saved falls back to
 * an error page.
 */
package com.prirofen.acwt.agreement

import android.content.Intent
import android.webkit.WebView
import app.common.util.MmkvStore
import app.testing.StandInRule
import app.testing.waitFor
import com.lq.scan.library.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class AgreementActivityTest {

    @get:Rule
    val standIn = StandInRule()

    /**
     * Starts the activity with the key as its "url" extra and type 1, waits for the WebView's
     * first load, and returns the URL it loaded.
     */
    private fun loadedUrl(key: String): String? {
        // as the privacy AgreementDialog opens it (type 1: the link the splash screen stored)
        val intent = Intent(RuntimeEnvironment.getApplication(), AgreementActivity::class.java)
            .putExtra("url", key).putExtra("type", 1)
        val webView = Robolectric.buildActivity(AgreementActivity::class.java, intent).setup().get()
            .findViewById<WebView>(R.id.webView)
        waitFor { shadowOf(webView).lastLoadedUrl != null }
        return shadowOf(webView).lastLoadedUrl
    }

    @Test
    fun loadsTheStoredLinkAndFallsBackToTheErrorPageWhenItCannotBeFetched() {
        StandInServer.failing = true
        MmkvStore.put("privacy_agreement", "https://example.com/privacy.html")
        assertEquals("https://example.com/privacy.html", loadedUrl("privacy_agreement"))
        // Nothing is stored under this key and the fetch fails, so the error address is loaded
        // instead.
        assertEquals("https://error/", loadedUrl("user_agreement"))
    }
}
