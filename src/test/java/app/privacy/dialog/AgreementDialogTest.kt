/*
 * Shows the AgreementDialog on a bare activity and checks its agreement text. The text must use
 * LinkMovementMethod and carry exactly two ClickableSpans. Each span must start AgreementActivity
 * with a url extra and a type extra. Clicking them must set the agreementDialogIsClick flag in
 * MmkvStore.
 */
package app.privacy.dialog

import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.common.util.MmkvStore
import com.lq.scan.library.R
import com.prirofen.acwt.agreement.AgreementActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AgreementDialogTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun itsAgreementLinksOpenTheAgreementPages() {
        AgreementDialog.show(activity, null)
        val dialog = ShadowDialog.getLatestDialog()
        val text = dialog.findViewById<TextView>(R.id.tv_agreement)
        assertTrue(text.movementMethod is LinkMovementMethod)
        val links = (text.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        assertEquals(2, links.size)
        links.forEach { it.onClick(text) }
        // Each nextStartedActivity call takes one intent off the queue, so two calls give both
        // pages. Comparing the urls as a set lets the spans come in either order.
        val pages = listOf(shadowOf(activity).nextStartedActivity, shadowOf(activity).nextStartedActivity)
        assertEquals(setOf("privacy_agreement", "user_agreement"), pages.map { it.getStringExtra("url") }.toSet())
        pages.forEach {
            assertEquals(AgreementActivity::class.java.name, it.component!!.className)
            assertEquals(1, it.getIntExtra("type", 0)) // the stored link, as the splash screen saved it
        }
        // The flag is read only after both spans were clicked, so a click on either span may be
        // the one that sets it.
        assertTrue(MmkvStore.getBoolean("agreementDialogIsClick"))
    }
}
