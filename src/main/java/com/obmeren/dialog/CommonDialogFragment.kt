/*
 * Open dialog base that gives the camera BaseDialogFragment's overridable settings defaults:
 * layout id 0, no animation, title allowed, full screen width and an empty onInitView.
 */
package com.obmeren.dialog

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import com.prirofen.acwt.camera.BaseDialogFragment as CameraBaseDialogFragment

//基础类，用于设置默认值的对话框（子类给出布局和 onInitView）
open class CommonDialogFragment : CameraBaseDialogFragment() {
    override val layoutId: Int
        get() = 0

    override val animRes: Int
        get() = 0

    override val isNoTitle: Boolean
        get() = false

    override fun getWidthRatio(): Float = 1f // 宽度占据屏幕的比例 -》1表示占据全部屏幕

    override fun onInitView(view: View, savedInstanceState: Bundle?) {
    }

    /** 显示弹窗，状态已保存时也不抛异常 */
    fun commitSafely(manager: FragmentManager) {
        // isAdded skips a second add while attached. commitAllowingStateLoss avoids
        // IllegalStateException after onSaveInstanceState, but the add may then be lost on
        // restore; the tag is the class's simple name.
        if (!isAdded) {
            manager.beginTransaction().add(this, javaClass.simpleName).commitAllowingStateLoss()
        }
    }
}
