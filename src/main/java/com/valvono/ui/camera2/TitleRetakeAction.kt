/*
 * Asks the user to confirm a retake before anything happens. On confirm, it saves the pager's
 * current page as selectedIndex and starts ComicCameraActivity for a result with request code 600.
 * The dialog is cached in activity.exitDialog, and its listener is replaced on every call.
 */
package com.valvono.ui.camera2

import com.valvono.app.camera2.PhotoPreviewActivity

import android.content.Intent
import androidx.viewpager2.widget.ViewPager2
import app.ui.dialog.ConfirmDialog
import com.lq.scan.library.R
import com.prirofen.acwt.camera2.ComicCameraActivity

class TitleRetakeAction(private val activity: PhotoPreviewActivity) : () -> Unit {
    override fun invoke() {
        if (activity.exitDialog == null) {
            activity.exitDialog = ConfirmDialog(activity, "重拍替换", "重拍替换将删除当前图片，确定重拍吗？")
        }
        activity.exitDialog!!.setOnConfirmClickListener(object : ConfirmDialog.OnConfirmListener {
            override fun onConfirm() {
                // selectedIndex is updated only when photos is non-null; otherwise it keeps its
                // earlier value.
                if (activity.photos != null){
                    activity.selectedIndex =
                            activity.findViewById<ViewPager2>(
                                    R.id.imgs_viewpager).currentItem
                }
                // The extras pass the current contentType and cardType along with two flags fixed
                // at 1, so the camera screen knows this is a single-image retake.
                activity.startActivityForResult(Intent(activity, ComicCameraActivity::class.java).apply {
                    this.putExtra("contentType", activity.contentType)
                    this.putExtra("isagin", 1)
                    this.putExtra("isSelectorqNumber", 1)
                    this.putExtra("cardType", activity.cardType)
                }, 600)
            }
        })
        activity.exitDialog!!.show()
        // Title and content are set again after show() on every call, so this text appears even
        // when exitDialog already existed with other text.
        activity.exitDialog!!.setTitle("重拍替换")
        activity.exitDialog!!.setContent("重拍替换将删除当前图片，确定重拍吗？")
    }
}
