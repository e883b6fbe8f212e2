/*
 * Callback that saves the edited document to the album, guarded by runIfActivityNonNull.
 */
package com.solmevio.home.document

import com.prirofen.home.convert.DocumentEditActivity

import app.settings.runIfActivityNonNull

class SaveToAlbumOnGranted(private val activity: DocumentEditActivity) : () -> Unit {
    override fun invoke() {
        activity.runIfActivityNonNull { activity.saveToAlbum() }
    }
}
