/*
 * Implements every TextWatcher callback with an empty body, so attaching it to a text field reacts
 * to no edit at all.
 */
package com.obmeren.app.ui

import android.text.Editable
import android.text.TextWatcher

class NoOpTextWatcher: TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(editable: Editable) {

    }
}
