/*
 * Keeps one shared, lazily created stack of activities that callers push onto and later look up or
 * finish. Lookups scan from the bottom of the stack, while the current activity is the top
 * element. Finishing everything pops entries from the top, finishing each one, until the stack is
 * empty.
 */
package app.common.util

import android.app.Activity
import android.util.Log

import java.util.Stack

class ActivityStack private constructor() {
    var activities: Stack<Activity>? = Stack<Activity>()

    fun push(activity: Activity) {
        activities!!.add(activity)
    }

    /**
     * Scans from the bottom and matches the exact class, not subclasses, so with two instances of
     * one class the older one is returned.
     */
    fun getActivity(cls: Class<*>): Activity? {
        if (activities != null) {
            for (activity in activities!!) {
                if (activity.javaClass == cls) {
                    return activity
                }
            }
        }
        return null
    }

    fun currentActivity(): Activity? {
        return if (activities != null && !activities!!.empty())
            activities!!.lastElement() else null
    }

    fun finishAll(cls: Class<*>?) {
        while (true) {
            // Ends once currentActivity returns null; each pass removes the top entry through
            // finishActivity, so the loop moves on every time.
            val a: Activity = currentActivity() ?: break
            Log.i("FloatWindownService",a.localClassName)
            finishActivity(a)
        }
        activities!!.clear()
    }

    fun finishActivity(activity: Activity?) {
        if (activity == null) {
            return
        }
        // Only activities still on the stack are finished, so calling again with the same activity
        // does nothing.
        if (activities!!.contains(activity)) {
            activities!!.remove(activity)
            activity.finish()
        }
    }

    fun clear() {
        finishAll(null)
    }

    companion object {
        /**
         * SYNCHRONIZED mode keeps a single instance even when several threads ask for it first at
         * the same time.
         */
        private val lazyInstance: Lazy<ActivityStack> = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ActivityStack()
        }

        fun getInstance(): ActivityStack {
            return lazyInstance.value
        }
    }
}
