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
        val layoutId=R.layout.dialog_permission
        setContentView(layoutId)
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
    override fun show() {
        super.show()
        when (type) {
            0 -> {
                val tv_title=findViewById<TextView>(R.id.tv_title)
                tv_title.text = "存储权限使用说明"
                val tv_content=findViewById<TextView>(R.id.tv_content)
                tv_content.text = "用于读取和写入相册内容，请开启权限"
                val im_image=findViewById<ImageView>(R.id.im_image)
                im_image.setImageResource(R.mipmap.hint_storage)
            }
            2 ->{
                val tv_title=findViewById<TextView>(R.id.tv_title)
                tv_title.text = "相机权限使用说明"
                val tv_content=findViewById<TextView>(R.id.tv_content)
                tv_content.text = "用于拍摄图片和视频，请开启权限，方便您继续使用功能"
                val im_image=findViewById<ImageView>(R.id.im_image)
                im_image.setImageResource(R.mipmap.hint_camera)
            }


        }
    }
}
