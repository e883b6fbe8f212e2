package com.smzkk.dblsdcx

import app.common.util.MmkvStore
import app.settings.ThemeStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {

    @Test
    fun startsFromTheManifestAndThemeStoreReadsTheStoredTheme() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MainApplication)
        assertSame(app, MainApplication.contextDelegate)
        assertSame(app, MainApplication.getInstance())
        assertEquals(com.lq.scan.library.R.style.AppTheme, ThemeStore.getTheme())

        MmkvStore.put("theme", com.lq.scan.library.R.style.Dialog)
        assertEquals(com.lq.scan.library.R.style.Dialog, ThemeStore.getTheme())
    }
}
