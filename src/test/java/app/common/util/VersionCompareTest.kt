package app.common.util

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class VersionCompareTest {

    @Test
    fun comparesEachDottedPartAsANumber() {
        assertTrue(VersionCompare.isNewer("1.0.9", "1.0.10"))
        assertTrue(VersionCompare.isNewer("1.0", "1.0.1"))
        assertFalse(VersionCompare.isNewer("1.2.0", "1.1.9"))
        assertFalse(VersionCompare.isNewer("1.0.0", "1.0"))
    }
}
