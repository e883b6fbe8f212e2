package app.testing

import androidx.lifecycle.LiveData

/** Runs the main looper until the LiveData holds a value (work on other threads posts back to it). */
fun <T> LiveData<T>.awaitValue(): T {
    // Null counts as no value yet; waitFor throws if none arrives.
    waitFor { value != null }
    return value!!
}
