package com.prirofen.home.horoscope

import android.content.Intent

class TJNDCNSYEClosure3x1(private val fragment: HoroscopeFragment) : () -> Unit {
    override fun invoke() {
        showStarSelect()
    }

    private fun showStarSelect() {
        val intent = Intent(fragment.requireContext(), StarSelectActivity::class.java)
        fragment.startActivityForResult(intent, 999)
    }
}
