package com.obmeren.dialog

import android.os.Looper
import android.widget.RadioButton
import androidx.appcompat.app.AppCompatActivity
import com.lq.scan.library.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SortDialogTest {

    @Test
    fun reportsTheOrderChosen() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val chosen = mutableListOf<Int>()
        val dialog = SortDialog(activity)
        dialog.setSortListener(object : SortDialog.SortListener {
            override fun onSortSelected(checkedId: Int) {
                chosen += checkedId
            }
        })

        dialog.showDialog(activity.supportFragmentManager, "sortDialog")
        shadowOf(Looper.getMainLooper()).idle()
        dialog.requireView().findViewById<RadioButton>(R.id.rb_sort_z).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(R.id.rb_sort_z), chosen)
        assertFalse(dialog.isAdded)
    }
}
