/*
 * Builds the save-option dialog titled with the photo's title, stores it on the activity, shows it
 * through the fragment manager and attaches SaveOptionCallback as its listener.
 */
package com.prirofen.home.convert

import com.obmeren.dialog.SaveOptionDialog

class ShowSaveOptionDialogAction(private val activity: PhotoDetailActivity) : () -> Unit {
    override fun invoke() {
        activity.saveOptionDialog = SaveOptionDialog(activity, activity.photo!!.title)
        activity.saveOptionDialog!!.commitSafely(activity.supportFragmentManager)
        activity.saveOptionDialog!!.listener = SaveOptionCallback(activity)
    }
}
