/*
 * Rebuilds the pager's list from the marked photo set if there is one, otherwise from the original
 * photos, then shows the pager.
 */
package com.prirofen.acwt.camera2

import com.valvono.app.camera2.PhotoPreviewActivity

internal class RefreshPhotosAction(
    private val activity: PhotoPreviewActivity,
) : () -> Unit {
    override fun invoke() {
        // A new ArrayList copy is made, so later index writes to the result paths leave the source
        // set's list unchanged.
        val newPaths = if (activity.markedPhotos != null) {
            ArrayList<String>().apply {
                addAll(activity.markedPhotos!!.paths!!)
            }
        } else {
            ArrayList<String>().apply {
                addAll(activity.photos!!.paths!!)
            }
        }
        activity.resultPhotos!!.paths = newPaths
        activity.pagerAdapter.setNewInstance(activity.resultPhotos!!.paths)
        activity.showPhotoPager()
    }
}
