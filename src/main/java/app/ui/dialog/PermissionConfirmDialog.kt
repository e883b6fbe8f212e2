/*
 * Shows a permission prompt whose message is chosen by type. The confirm button calls the
 * OnSureListener before dismissing, and the cancel button only dismisses.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView

import com.lq.scan.library.R

import app.settings.adjustViewGroup
import app.settings.click

class PermissionConfirmDialog(private val mContext: Context, val type: Int) : BaseDialog(mContext) {

 /**
  * Settable only through setOnSureListener. While it is null, the confirm button just dismisses.
  */
 var listener: OnSureListener? = null
  private set

 override fun getLayoutId(): Int {
  return R.layout.dialog_permission2
 }

 /**
  * mContext must be an Activity, otherwise the cast at the end of setup throws.
  */
 override fun initViews() {
  val sure = findViewById<TextView>(R.id.tv_sure)
  sure.click {
   listener?.onSure()
   dismiss()
  }
  val cancel = findViewById<TextView>(R.id.tv_cancel)
  cancel.click {
   dismiss()
  }
  // Types 0 and 1 get the same storage-permission text and type 2 gets camera-permission text. Any
  // other value leaves the layout's own content text unchanged.
  when (type) {
   0 -> {
    val content = findViewById<TextView>(R.id.tv_content)
    content.text = "需要访问您的“存储权限”，用于读取和写入相册内容，请开启权限"
   }
   1 -> {
    val content = findViewById<TextView>(R.id.tv_content)
    content.text = "需要访问您的“存储权限”，用于读取和写入相册内容，请开启权限"
   }
   2 -> {
    val content = findViewById<TextView>(R.id.tv_content)
    content.text = "需要访问您的“相机权限”，才能拍摄图片和视频，请开启权限，方便您继续使用功能"
   }
  }
  (mContext as Activity).adjustViewGroup(findViewById<FrameLayout>(R.id.fl_g_a), 1)
 }

 fun setOnSureListener(onClickListen: OnSureListener) {
  listener = onClickListen
 }

 override fun getEnterAnimator(): AnimatorSet? {
  return null
 }

 override fun getExitAnimator(): AnimatorSet? {
  return null
 }

 override fun getDimAmount(): Float {
  return 0.8F
 }

 interface OnSureListener {
  fun onSure()
 }
}
