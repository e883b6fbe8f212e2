/*
 * Subclass hooks drive one lifecycle: onCreate sets the layout, sizes and dims the window, then
 * calls initViews so the views already exist; onStart plays any enter animator, and dismiss waits
 * for any exit animator.
 */
package app.ui.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.lq.scan.library.R

/** 弹窗基类：子类给出布局并初始化视图，基类设置宽度比例、背景变暗程度和进出场动画 */
abstract class BaseDialog(private val hostContext: Context) : Dialog(hostContext, R.style.Dialog) {

    abstract fun getLayoutId(): Int

    abstract fun initViews()

    open fun getEnterAnimator(): AnimatorSet? = null

    open fun getExitAnimator(): AnimatorSet? = null

    open fun getDimAmount(): Float = 0.5f

    open fun getWidthRatio(): Float = 0.8f

    /** 创建弹窗时传入的 Context（通常是 Activity） */
    fun getHostContext(): Context = hostContext

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        window?.run {
            // Width is a share of the screen's pixel width, e.g. 1080 × 0.8 gives 864; height
            // wraps the content, and a null window skips both settings.
            setLayout((context.resources.displayMetrics.widthPixels * getWidthRatio()).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            setDimAmount(getDimAmount())
        }
        initViews()
    }

    override fun onStart() {
        super.onStart()
        getEnterAnimator()?.start()
    }

    override fun dismiss() {
        // Without an exit animator the dialog closes at once.
        val exit = getExitAnimator() ?: return super.dismiss()
        // 出场动画放完再关闭
        exit.addListener(object : AnimatorListenerAdapter() {
            // super@BaseDialog calls Dialog.dismiss directly, so the end of the animation does not
            // re-enter this override and start it again.
            override fun onAnimationEnd(animation: Animator) = super@BaseDialog.dismiss()
        })
        exit.start()
    }
}
