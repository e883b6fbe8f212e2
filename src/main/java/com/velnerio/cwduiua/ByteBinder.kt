/*
 * Binder carrying a byte array; reading bytes before setBigBinder throws.
 */
package com.velnerio.cwduiua

import android.os.Binder

class ByteBinder : Binder() {
    lateinit var bytes: ByteArray
        private set

    fun setBigBinder(bytes: ByteArray) {
        this.bytes = bytes
    }
}
