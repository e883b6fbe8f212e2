// Stands in for Android-PickerView's OnTimeSelectListener (com.contrarywind:Android-PickerView, not served here),
// under the library's own package: told the chosen date and the button that confirmed it.
package com.bigkoo.pickerview.listener

import android.view.View
import java.util.Date

fun interface OnTimeSelectListener {
    fun onTimeSelect(date: Date, v: View?)
}
