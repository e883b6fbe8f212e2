/*
 * Callback that calls the activity's saveToAlbum directly, with no guard.
 */
package com.solmevio.home.document

import com.prirofen.home.convert.DocumentEditActivity

class SaveToAlbumOnResult(private val activity: DocumentEditActivity) : () -> Unit {
    override fun invoke() {
        activity.saveToAlbum()
    }
}
