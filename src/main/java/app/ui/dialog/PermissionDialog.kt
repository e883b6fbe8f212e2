/*
 * Shows a full-width dialog pinned to the top of the screen that explains why a permission is
 * needed. The title, text and image are chosen in show() from type: 0 for storage, 2 for camera.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.lq.scan.library.R

class PermissionDialog(context: Context, var type: Int) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_permission)
        //设置半透明背景
        window!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#80000000")))
        //设置窗口宽度铺满，高度自适应
        window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        //设置位于屏幕的垂直方向居上
        window!!.setGravity(Gravity.TOP)
        //设置窗口背景全透明
        window!!.setBackgroundDrawable(ColorDrawable(0))
    }
    /**
     * Views are filled after super.show() because show() runs onCreate the first time, and
     * setContentView there must happen before findViewById can find them.
     */
    override fun show() {
        super.show()
        // Type 1 and any other value fall through, leaving the layout's own text and image.
        when (type) {
            0 -> {
                findViewById<TextView>(R.id.tv_title).text = "存储权限使用说明"
                findViewById<TextView>(R.id.tv_content).text = "用于读取和写入相册内容，请开启权限"
                findViewById<ImageView>(R.id.im_image).setImageResource(R.mipmap.hint_storage)
            }
            2 ->{
                findViewById<TextView>(R.id.tv_title).text = "相机权限使用说明"
                findViewById<TextView>(R.id.tv_content).text = "用于拍摄图片和视频，请开启权限，方便您继续使用功能"
                findViewById<ImageView>(R.id.im_image).setImageResource(R.mipmap.hint_camera)
            }


        }
    }
}
