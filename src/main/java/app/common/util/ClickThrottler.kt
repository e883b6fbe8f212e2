/*
 * Turns a view's clicks into a stream and passes only the first click in each two-second window to
 * the listener.
 */
package app.common.util

import android.view.View

import com.jakewharton.rxbinding.view.RxView

import java.util.concurrent.TimeUnit

object ClickThrottler {
    fun bindClick(view: View, onEvent: ThrottledClickListener) {
        RxView.clicks(view)
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe { onEvent.onTriggered() }
    }

    interface ThrottledClickListener {
        fun onTriggered()
    }
}
