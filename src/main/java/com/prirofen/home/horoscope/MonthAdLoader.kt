/*
 * Switches the fragment to its month view with showMonth, then passes its fl_a_container frame to
 * the activity's adjustViewGroup.
 */
package com.prirofen.home.horoscope

import android.widget.FrameLayout
import app.settings.adjustViewGroup
import com.lq.scan.library.R

class MonthAdLoader(private val fragment: HoroscopeFragment) : () -> Unit {
    override fun invoke() {
        loadAd()
    }

    private fun loadAd() {
        fragment.showMonth()
        // requireActivity and requireView throw if the fragment is detached or has no view.
        fragment.requireActivity().adjustViewGroup(fragment.requireView().findViewById<FrameLayout>(R.id.fl_a_container))
    }
}
