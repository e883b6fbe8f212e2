package com.prirofen.home.horoscope

import android.widget.FrameLayout
import app.settings.util.showAd
import com.lq.scan.library.R

class TodayAdLoader(private val fragment: HoroscopeFragment) : () -> Unit {
    override fun invoke() {
        loadAd()
    }

    private fun loadAd() {
        HoroscopeFragment.showTodayStatic(fragment)
        showAd(fragment.requireActivity(), fragment.requireView().findViewById<FrameLayout>(R.id.fl_a_container))
    }
}
