/*
 * Provides a base dialog fragment that subclasses configure through abstract members for layout,
 * title, width ratio, entry animation and view setup. onCreateView inflates layoutId and caches
 * the display metrics, onViewCreated hands the view to onInitView and then starts animRes, and
 * onStart makes the window background transparent and sets its width from getWidthRatio and those
 * cached metrics. dismiss always goes through dismissAllowingStateLoss under a lock, and
 * onSaveInstanceState is followed by a reflective call that looks for a noteStateNotSaved method
 * and invokes it.
 */
package com.prirofen.acwt.camera

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AnimationUtils
import androidx.fragment.app.DialogFragment
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.Arrays

abstract class BaseDialogFragment : DialogFragment() {
    // 通过反射取得的 mFragments 对象
    var fragmentController: Any? = null
    var noteStateMethod: Method? = null
    /**
     * Monitor that serializes calls to dismiss.
     */
    val lock = Any()
    /**
     * Simple class names that end the superclass walk in forceNoteStateNotSaved.
     */
    val hostActivityNames = arrayOf("Activity", "FragmentActivity")
    var appliedWidthRatio: Float = 1f

    lateinit var rootView: View
    /**
     * Either a pixel width or WRAP_CONTENT, as set in onStart.
     */
    var dialogWidth: Int = 0

    var displayMetrics: DisplayMetrics? = null


    /**
     * Dismissing through dismissAllowingStateLoss avoids the exception that a plain dismiss throws
     * after state is saved, and any other exception is swallowed, so a dismiss that fails leaves
     * the dialog showing without reporting it.
     */
    public override fun dismiss() {
        synchronized(lock) {
            try {
                super.dismissAllowingStateLoss()
            } catch (e: Exception) {}

        }
    }

    /**
     * Every failure in the lookup or the invoke is caught and ignored, so this method never
     * throws.
     */
    fun forceNoteStateNotSaved() {
        if (Build.VERSION.SDK_INT < 11) {
            return
        }

        try {
            if (noteStateMethod != null && fragmentController != null) {
                noteStateMethod!!.invoke(fragmentController)
                return
            }
            // The walk starts at the first superclass and stops at the first class whose simple
            // name matches either host name.
            var cls: Class<*> = javaClass

            do {
                cls = cls.superclass!!
            } while (hostActivityNames[0] != cls.simpleName && hostActivityNames[1] != cls.simpleName)

            val fragmentMgrField = findField(cls, "mFragments")

            if (fragmentMgrField != null) {
                val fragments = fragmentMgrField[this@BaseDialogFragment]
                fragmentController = fragments

                noteStateMethod = if (fragments == null) null else findMethod(fragments, "noteStateNotSaved")

                if (noteStateMethod != null) {
                    noteStateMethod!!.invoke(fragmentController)
                }
            }
        } catch (e: Exception) {
        }

        return
    }

    /**
     * Searches only the fields declared on c itself and makes the match accessible so it can be
     * read by reflection.
     */
    @Throws(NoSuchFieldException::class)
    fun findField(c: Class<*>, fieldName: String): Field? {
        var e: Field? = null

        try {
            e = c.getDeclaredField(fieldName)

            e.isAccessible = true
        } finally {
            c.superclass
        }

        return e
    }

    /**
     * Checks each class from the object's runtime class upward and returns the first declared
     * method with this name and these parameter types, or null once it reaches Object, which is
     * itself not searched.
     */
    fun findMethod(
        `object`: Any,
        methodName: String,
        vararg parameterTypes: Class<*>
    ): Method? {
        var m: Method? = null

        var cls: Class<*> = `object`.javaClass

        while (cls != Any::class.java) {
            try {
                m = cls.getDeclaredMethod(
                    methodName, *Arrays.copyOf(
                        parameterTypes,
                        parameterTypes.size
                    )
                )
                break
            } catch (e: Exception) {
                cls = cls.superclass!!
            }

        }

        return m
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        forceNoteStateNotSaved()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (!isNoTitle && dialog != null) {
            dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        // Cached here because onStart reads it with !!, so the width can only be computed after
        // the view has been created.
        displayMetrics = activity!!.resources.displayMetrics

        // A layoutId of 0 is treated as "no layout set" and fails fast.
        return if (layoutId != 0) inflater.inflate(
            layoutId,
            container, false
        ) else throw RuntimeException(
            "需要设置布局文件"
        )
    }


    override fun onStart() {
        super.onStart()

        if (dialog != null) {
            val window = dialog!!.window
            if (window != null) {
                //去掉Dialog的边距
                window.setBackgroundDrawable(
                    ColorDrawable(
                        Color.parseColor("#00000000")
                    )
                )
                // A ratio of 0 gives WRAP_CONTENT; otherwise the screen width is scaled and
                // truncated, e.g. 1080 px × 0.85 = 918.0 → 918, and 1080 × 0.333 = 359.64 → 359.
                appliedWidthRatio = getWidthRatio()
                dialogWidth = if (appliedWidthRatio == 0f) {
                    ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    // 屏幕宽度（像素）
                    (displayMetrics!!.widthPixels * appliedWidthRatio).toInt()
                }
                val p = window.attributes
                p.width = dialogWidth
                window.attributes = p
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onInitView runs before rootView is assigned, so implementations must use the view
        // parameter; reading rootView here would throw because it is lateinit.
        onInitView(view, savedInstanceState)
        rootView = view
        // An animRes of 0 means no entry animation.
        if (animRes != 0) {
            rootView.startAnimation(
                AnimationUtils.loadAnimation(
                    activity,
                    animRes
                )
            )
        }
    }

    // 获取宽度比例
    abstract fun getWidthRatio(): Float

    // 初始化View
    abstract fun onInitView(view: View, savedInstanceState: Bundle?)

    // 显示动画显示
    abstract val animRes: Int

    abstract val isNoTitle: Boolean

    // 布局资源
    abstract val layoutId: Int
}
