/*
 * Drives the checkPermisssion extension through the system's permission answer and checks what
 * follows. On a grant, the action counter runs goes up. On a refusal it stays unchanged, and
 * SettingDialog shows, whose button opens the app details settings. Storage access on the SDK
 * under test also needs all-files access, which is asked for through PermissionConfirmDialog.
 */
package app.settings

import android.Manifest
import android.app.AppOpsManager
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.ui.dialog.PermissionConfirmDialog
import app.ui.dialog.SettingDialog
import com.lq.scan.library.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class PermissionTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * Counts the runs of the action handed to checkPermisssion. Each test gets a new instance, so
     * it starts at 0.
     */
    private var runs = 0

    /** checkPermisssion asks for the camera and hands the system's answer back through the activity */
    private fun askForCameraAndAnswer(answer: Int) {
        // Idling the main looper right after the call runs any posted work of the request before
        // the last requested permission is read.
        activity.checkPermisssion(*cameraPermissions, type = 2) { runs++ }
        shadowOf(Looper.getMainLooper()).idle()
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(cameraPermissions, request.requestedPermissions)
        if (answer == PackageManager.PERMISSION_GRANTED) {
            // The grant is recorded on the application before the result comes back, so any
            // permission check made while the result is handled finds the camera granted.
            shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        }
        // Sends the answer back with the request's own code and permissions, as the system would
        // deliver it.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(answer))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun runsTheActionOnceThePermissionsAreGranted() {
        askForCameraAndAnswer(PackageManager.PERMISSION_GRANTED)

        assertEquals(1, runs)
    }

    @Test
    fun showsTheSettingsDialogWhenThePermissionsAreRefused() {
        askForCameraAndAnswer(PackageManager.PERMISSION_DENIED)

        assertEquals(0, runs)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is SettingDialog && dialog.isShowing)
        dialog.findViewById<TextView>(R.id.bt_setting).performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun storageOnSdk35NeedsAllFilesAccess() {
        // Gives the environment an external storage directory before storage is checked. With no
        // app-op mode set yet, the first call must run the action at once.
        ShadowEnvironment.addExternalDir("sdcard")
        activity.checkPermisssion(*storagePermissions) { runs++ }
        assertEquals(1, runs)

        val appOps = shadowOf(activity.getSystemService(AppOpsManager::class.java))
        // MODE_ERRORED for MANAGE_EXTERNAL_STORAGE withdraws all-files access. The second call
        // must then ask for it through the confirm dialog instead of running the action, so runs
        // stays at 1.
        appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, activity.applicationInfo.uid, activity.packageName, AppOpsManager.MODE_ERRORED)
        activity.checkPermisssion(*storagePermissions) { runs++ }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is PermissionConfirmDialog)
        dialog.findViewById<TextView>(R.id.tv_sure).performClick()
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, shadowOf(activity).nextStartedActivity.action)
        assertEquals(1, runs)
    }
}
