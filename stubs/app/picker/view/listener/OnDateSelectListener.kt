// Stands in for Android-PickerView's OnTimeSelectListener (com.contrarywind:Android-PickerView, not served here),
// under the package the code imports: told the chosen date and the button that confirmed it.
package app.picker.view.listener

import android.view.View
import java.util.Date

fun interface OnDateSelectListener {
    fun onDateSelect(date: Date, v: View?)
}
