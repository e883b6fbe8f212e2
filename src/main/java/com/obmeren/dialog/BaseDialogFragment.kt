/*
 * Supplies a default answer for every hook of AbstractBaseDialogFragment, so each subclass
 * overrides only what differs, such as its layout, its view setup or its width ratio.
 */
package com.obmeren.dialog

import android.os.Bundle
import android.view.View

//基础类，用于设置默认值的对话框
open class BaseDialogFragment : AbstractBaseDialogFragment() {
    override fun setupViews(view: View, savedInstanceState: Bundle?) {
    }

    override fun getLayoutId(): Int {
        return 0
    }

    override fun getAnimationId(): Int {
        return 0
    }

    override fun getWidthRatio(): Float {
        return 1f // 宽度占据屏幕的比例 -》1表示占据全部屏幕
    }

    /**
     * Defaults to false, and none of the dialogs here override it.
     */
    override fun isCancelable(): Boolean {
        return false
    }

    override fun isNoTitle(): Boolean {
        return false
    }
}
