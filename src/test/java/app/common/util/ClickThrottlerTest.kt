/*
 * Robolectric test that binds a ClickThrottler listener to a bare View and expects two
 * back-to-back performClick calls to trigger it once.
 */
package app.common.util

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ClickThrottlerTest {

    @Test
    fun twoQuickTapsFireOnce() {
        val view = View(RuntimeEnvironment.getApplication())
        var taps = 0
        ClickThrottler.bindClick(view, object : ClickThrottler.ThrottledClickListener {
            override fun onTriggered() {
                taps++
            }
        })

        view.performClick()
        view.performClick()

        // A count of 2 would mean the second tap got through.
        assertEquals(1, taps)
    }
}
