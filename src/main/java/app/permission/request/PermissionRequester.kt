/*
 * Requests the runtime permissions set by the chained permissions call. Each request registers a
 * fresh one-shot launcher under a unique key and reports one combined granted flag.
 */
package app.permission.request

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import java.util.concurrent.atomic.AtomicInteger

/** 运行时权限申请：经 Activity 的 ActivityResultRegistry 发起，系统的回答经 Activity 回到 request 的回调 */
class PermissionRequester(private val activity: FragmentActivity) {
    private var permissions: Array<out String> = emptyArray()

    fun permissions(vararg permissions: String): PermissionRequester = apply { this.permissions = permissions }

    fun request(callback: (Result) -> Unit) {
        // lateinit lets the result lambda refer to its own launcher, so it unregisters itself
        // after the first answer.
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        // The shared AtomicInteger gives every registration a distinct key, PermissionRequester#0,
        // then #1, across all instances.
        launcher = activity.activityResultRegistry.register(
            "PermissionRequester#" + nextKey.getAndIncrement(),
            ActivityResultContracts.RequestMultiplePermissions()
        ) { answers ->
            launcher.unregister()
            // Granted only if every requested permission came back true; a missing answer counts
            // as denied, and an empty list counts as granted.
            callback(Result(permissions.all { answers[it] == true }))
        }
        // The spread makes a new array for the launch.
        launcher.launch(arrayOf(*permissions))
    }

    class Result(val granted: Boolean)

    companion object {
        private val nextKey = AtomicInteger()
    }
}
