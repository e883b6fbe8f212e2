/*
 * Opens StarSelectActivity from the fragment with request code 999, so the fragment's result
 * callback receives that code.
 */
package com.prirofen.home.horoscope

import android.content.Intent

class StarSelectLauncher(private val fragment: HoroscopeFragment) : () -> Unit {
    override fun invoke() {
        showStarSelect()
    }

    private fun showStarSelect() {
        val intent = Intent(fragment.requireContext(), StarSelectActivity::class.java)
        fragment.startActivityForResult(intent, 999)
    }
}
