/*
 * Switches the fragment to its tomorrow view with showTomorrow, then passes its fl_a_container
 * frame to adjustViewGroup.
 */
package com.prirofen.home.horoscope

import android.widget.FrameLayout
import app.settings.adjustViewGroup
import com.lq.scan.library.R

class TomorrowAdLoader(private val fragment: HoroscopeFragment) : () -> Unit {
    override fun invoke() {
        loadAd()
    }

    private fun loadAd() {
        fragment.showTomorrow()
        // Throws if the fragment is detached or has no view.
        fragment.requireActivity().adjustViewGroup(fragment.requireView().findViewById<FrameLayout>(R.id.fl_a_container))
    }
}
