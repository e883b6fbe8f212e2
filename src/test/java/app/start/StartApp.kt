package app.start

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.privacy.dialog.AgreementDialog
import app.testing.StandInRule
import com.lq.scan.library.R
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The app's start (README): Robolectric creates the Application named in the manifest, then this starts the launcher
 * activity the manifest names, with the stand-in server running and the setting standin.url pointing at it, and prints
 * what the screen shows. With -Dagree=true it taps "agree" on the privacy agreement and follows the app to the next screen.
 * Not a test (surefire runs it only when asked: -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    /**
     * JUnit starts the rule before start() and stops it afterwards, whether start() passes or
     * throws.
     */
    @get:Rule val standIn = StandInRule()

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("Application: ${app.javaClass.name}")
        // The launcher activity is read from the manifest, and `!!` fails at once if none is
        // declared.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<Activity>
        // setup() takes the activity through create, start and resume before its views are read.
        var activity: Activity = Robolectric.buildActivity(type, launch).setup().get()
        // Advances the main looper by one second so that posted work due in that time runs before
        // printing.
        idle(1)
        show(activity)
        val dialog = ShadowDialog.getLatestDialog()
        // It acts only on a showing AgreementDialog with -Dagree=true. Otherwise it stops after
        // the first screen.
        if (dialog is AgreementDialog && dialog.isShowing && System.getProperty("agree") == "true") {
            println("-- tap 同意")
            dialog.findViewById<View>(R.id.iv_agree).performClick()
            // Three seconds of looper time let the app move on after agreeing.
            idle(3)
            // If the app started no activity, only the first screen is printed.
            val next = shadowOf(activity).nextStartedActivity ?: return
            @Suppress("UNCHECKED_CAST")
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next)
                .setup().get()
            idle(1)
            show(activity)
        }
    }

    /**
     * idleFor moves the main looper's clock forward and runs every task due within that span.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun show(activity: Activity) {
        println("== ${activity.javaClass.name}${if (activity.isFinishing) " (finishing)" else ""}")
        print(activity.window.decorView, "  ")
        // Only the latest dialog is printed, and only while it is showing.
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing) {
            println("== dialog ${dialog.javaClass.name}")
            print(dialog.window!!.decorView, "  ")
        }
    }

    private fun print(view: View, indent: String) {
        // A view that is not VISIBLE is skipped along with all of its children.
        if (view.visibility != View.VISIBLE) return
        when {
            // Non-blank text wins over contentDescription. Newlines are flattened so each view
            // prints on one line.
            view is TextView && view.text.isNotBlank() -> println("$indent${view.text.toString().replace("\n", " ")}")
            view.contentDescription != null -> println("$indent[${view.contentDescription}]")
        }
        // Children print with the same indent, so the output is a flat list, not a tree.
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), indent)
    }
}
