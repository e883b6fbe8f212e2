/*
 * Base dialog fragment that inflates a layout chosen by the subclass, sets its window width to a
 * fraction of the screen width and plays an optional entry animation. It shows and dismisses
 * itself through transactions that are committed with state loss allowed. Subclasses supply the
 * layout, the animation, the width ratio, the title flag and the view setup. The lifecycle runs in
 * order: onCreateView inflates the layout, onViewCreated runs setupViews and then stores the root
 * and starts the animation, and onStart sizes the window. dismiss and commitSafely share the
 * dismissPending flag under lock. Reflection helpers write private DialogFragment fields in
 * showDialog and look up a noteStateNotSaved method after state is saved.
 */
package com.obmeren.dialog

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
import androidx.fragment.app.FragmentManager
import java.lang.reflect.Field
import java.lang.reflect.Method

abstract class AbstractBaseDialogFragment : DialogFragment() {
    abstract fun getLayoutId(): Int
    abstract fun getAnimationId(): Int
    abstract fun setupViews(view: View, savedInstanceState: Bundle?)
    /**
     * The last width given to the window in onStart: WRAP_CONTENT when the ratio is 0, otherwise a
     * pixel count.
     */
    private var windowWidth: Int = 0
    private var widthRatio = 1.0f
    abstract fun getWidthRatio(): Float
    lateinit var mRootView: View
    /**
     * Set only in onCreateView, when isNoTitle() is false and a dialog exists. onStart
     * dereferences it with !! for any nonzero ratio.
     */
    var displayMetrics: DisplayMetrics? = null
    /**
     * Guarded by lock. It is true after a dismissal that threw, and after commitSafely has
     * re-added the fragment.
     */
    private var dismissPending: Boolean = false
    private val lock = Any()
    private val activityNames = arrayOf("Activity", "FragmentActivity")
    /**
     * This field and fragments form a cache. notifyStateNotSaved fills them on its first lookup
     * that finds both, then reuses them directly.
     */
    private var noteStateNotSavedMethod: Method? = null
    private var fragments: Any? = null

    override fun dismiss() {
        synchronized(lock) {
            // The flag starts as pending and is cleared only if dismissAllowingStateLoss returns
            // without throwing, so a failure leaves dismissPending true.
            var _dismissPending = true
            try {
                super.dismissAllowingStateLoss()
                _dismissPending = false
            } catch (ignore: java.lang.Exception) {
            }
            dismissPending = _dismissPending
        }
    }

    fun replaceDialog(fragmentManager: FragmentManager) {
        val transaction = fragmentManager.beginTransaction()
        // tag is this fragment's own tag, so the lookup finds whatever is currently registered
        // under it.
        val prev = fragmentManager.findFragmentByTag(tag)
        prev?.let {
            transaction.remove(it)
        }
        transaction.addToBackStack(null)
        commitSafely(fragmentManager)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // When isNoTitle() is false, this requests FEATURE_NO_TITLE and captures the display
        // metrics that onStart needs.
        if (!isNoTitle()) {
            if (dialog != null) {
                dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
                displayMetrics = activity!!.resources.displayMetrics
            }
        }
        // A layout id of 0 is rejected before inflation is attempted.
        if (getLayoutId() == 0)
            throw RuntimeException("需要设置布局文件")
        return inflater.inflate(getLayoutId(), container, false)
    }

    abstract fun isNoTitle(): Boolean
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        notifyStateNotSaved()
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            dialog!!.window?.let {
                val layoutParams = it.attributes
                // A fully transparent background, so only the inflated layout is visible.
                it.setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
                widthRatio = getWidthRatio()
                // Example: widthPixels 1080 with ratio 0.8 gives 864 px, and ratio 0 gives
                // WRAP_CONTENT.
                windowWidth =
                    if (widthRatio == 0f) ViewGroup.LayoutParams.WRAP_CONTENT else (displayMetrics!!.widthPixels * widthRatio).toInt()
                layoutParams.width = windowWidth
                it.attributes = layoutParams

            }

        }

    }


    /**
     * onDestroyView empties this through clearViewCache, which subclasses may override to clear
     * their own caches instead.
     */
    protected var cachedViews = mutableMapOf<Int, View>()
    open fun clearViewCache() {
        cachedViews.clear()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupViews runs before mRootView is assigned, so it must use its view argument, because
        // reading the lateinit field there would throw.
        setupViews(view, savedInstanceState)



        mRootView = view
        if (getAnimationId() != 0) {
            mRootView.startAnimation(AnimationUtils.loadAnimation(activity, getAnimationId()));
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }


    @Throws(NoSuchFieldException::class)
    open fun findField(c: Class<*>, fieldName: String): Field {
        return try {
            val f = c.getDeclaredField(fieldName)
            f.isAccessible = true
            f
        } finally {
            c.superclass
        }
    }


    /**
     * Searches from the runtime class upward, stopping before Any, and returns the first declared
     * match. It returns null if no class declares the method with these parameter types.
     */
    open fun findMethod(`object`: Any, methodName: String, vararg parameterTypes: Class<*>): Method? {
        var cls: Class<*> = `object`.javaClass
        while (cls != Any::class.java) {
            try {
                return cls.getDeclaredMethod(methodName, *parameterTypes)
            } catch (e: java.lang.Exception) {
                cls = cls.superclass
            }

        }

        return null
    }

    open fun notifyStateNotSaved() {
        if (Build.VERSION.SDK_INT < 11) {
            return
        }
        try {
            // This is the fast path once a previous call has cached both the target object and the
            // method.
            if (noteStateNotSavedMethod != null && fragments != null)
                noteStateNotSavedMethod!!.invoke(fragments)
            else {
                var cls: Class<*>? = javaClass
                // The do-while skips the runtime class itself and climbs until the simple name is
                // "Activity" or "FragmentActivity". Any failure on the way is swallowed by the
                // outer catch.
                do {
                    cls = cls!!.superclass
                } while (cls!!.simpleName != activityNames[0] && cls.simpleName != activityNames[1])
                var fragmentMgrField: Field? = findField(cls, "mFragments")
                if (fragmentMgrField != null) {
                    fragments = fragmentMgrField.get(this)
                    noteStateNotSavedMethod =
                        if (fragments != null) findMethod(fragments!!, "noteStateNotSaved") else null
                    if (noteStateNotSavedMethod != null) {
                        noteStateNotSavedMethod!!.invoke(fragments)
                    }
                }
            }
        } catch (ex: java.lang.Exception) {

        }

    }

    /**
     * Before the transaction runs, this reflectively sets DialogFragment's private mDismissed to
     * false and mShownByMe to true. If a field is missing or access fails, only a stack trace is
     * printed and the transaction still runs.
     */
    fun showDialog(manager: FragmentManager, tag: String? = null) {
        try {
            val clz = DialogFragment::class.java
            val field = clz.getDeclaredField("mDismissed")
            field.isAccessible = true
            field.set(this, false)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        try {
            val clz = DialogFragment::class.java
            val field = clz.getDeclaredField("mShownByMe")
            field.isAccessible = true
            field.set(this, true)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        val ft = manager.beginTransaction()
        val prevFragment = manager.findFragmentByTag(tag)
        // If a fragment already exists under the tag, it is shown and this instance is not added.
        if (prevFragment != null) {
            ft.show(prevFragment)
        } else {
            ft.add(this, tag)
        }
        ft.commitAllowingStateLoss()
    }

    /**
     * Commits removal of this fragment. If no dismissal is pending, it then dismisses the fragment
     * when added, or re-adds it under the fixed tag "BaseDialogFragment" and marks it pending. An
     * exception resets the flag to false.
     */
    fun commitSafely(manager: FragmentManager) {
        isCancelable = isCancelable
        synchronized(lock) {
            manager.beginTransaction().remove(this@AbstractBaseDialogFragment).commitAllowingStateLoss()
            if (!dismissPending) {
                try {
                    // dismiss takes the same lock again. JVM monitors are reentrant, so the thread
                    // does not block, and dismiss overwrites dismissPending.
                    if (isAdded) {
                        dismiss()
                    }
                    if (!isAdded) {
                        val ft = manager.beginTransaction()
                        ft.add(this@AbstractBaseDialogFragment, "BaseDialogFragment")
                        ft.commitAllowingStateLoss()
                        dismissPending = true
                    }
                } catch (ignore: Exception) {
                    dismissPending = false
                }
            }
        }
    }
}
