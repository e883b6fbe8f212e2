package app.testing

import android.os.Looper
import androidx.lifecycle.LiveData
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until the LiveData holds a value (work on other threads posts back to it). */
fun <T> LiveData<T>.awaitValue(): T {
    repeat(1000) {
        shadowOf(Looper.getMainLooper()).idle()
        value?.let { return it }
        Thread.sleep(10)
    }
    throw AssertionError("no value within 10 s")
}
