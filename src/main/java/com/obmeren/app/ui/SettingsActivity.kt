/*
 * Builds the app's settings screen. readArguments looks up each row and binds a throttled click
 * listener to it; most listeners log an analytics event and pass an action object, built with this
 * activity, to runIfActivityNonNull. The dialog fields and handler are internal, so other code in
 * the module can read and set them. readArguments sets the isFirst3 flag, and onResume clears it
 * again. onDestroy clears mainHandler and cancels every job registered through trackJob.
 */
package com.obmeren.app.ui

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.core.widget.NestedScrollView
import app.bill.nav.WebPageNavigator
import app.common.util.ActivityStack
import app.common.util.AppInfo
import app.common.util.ChannelUtil
import app.common.util.ClickThrottler
import app.common.util.HistoryManager
import app.common.util.MmkvStore
import app.config.AgreementStore
import app.privacy.dialog.AgreementDialog
import app.ui.dialog.LogoutDialog
import app.ui.dialog.RevokeDialog
import app.widget.dialog.UpdateDialog
import app.settings.adjustViewGroup
import app.settings.click
import app.settings.runIfActivityNonNull
import com.prirofen.acwt.base.BaseActivity
import com.lq.scan.library.R
import com.main.ui.settings.*
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.Job

class SettingsActivity : BaseActivity() {
    private var logoutDialog: LogoutDialog? = null
    /**
     * Internal rather than private so code elsewhere in the module can create, keep and reuse
     * these dialogs on this activity.
     */
    internal var appUpdateDialog: UpdateDialog? = null
    internal var agreementDialog: AgreementDialog? = null
    internal var confirmDialog: LogoutDialog? = null
    internal var revokeDialog: RevokeDialog? = null
    private val mainHandler = Handler(Looper.getMainLooper()) // 主线程 Handler
    /**
     * Separate from mainHandler: onDestroy clears only mainHandler, so a logoutRunnable posted
     * here still runs after the screen is destroyed.
     */
    internal var handler = Handler(Looper.getMainLooper())
    private val jobs = mutableListOf<Job>() // 页面关闭时取消仍在进行的请求

    /**
     * Jobs are never removed from the list, so finished ones stay until onDestroy; cancelling a
     * job that has already completed does nothing.
     */
    internal fun trackJob(job: Job) {
        jobs.add(job)
    }

    override fun getLayoutId(): Int {
        // layout resource id
        return R.layout.activity_settings
    }

    // Clears the stored login state after the account has been cancelled
    internal val logoutRunnable = Runnable {
        // Drops every pending message on handler first. If confirm was tapped twice, two runnables
        // are queued 3000 ms apart from their taps; the first one to run removes the second, so
        // the reset happens once.
        handler.removeCallbacksAndMessages(null)
        // Keys are overwritten with false or empty strings rather than removed, so later reads see
        // a logged-out state instead of a missing value.
        MmkvStore.put("is_login", false)
        MmkvStore.put("login_token", "")
        MmkvStore.put("login_phone", "")
        AgreementStore.setAgreed(false)
        AgreementStore.setAgreementEnabled(false)
        HistoryManager.clearHistory()
        // Runs last, after all stored values have been reset.
        ActivityStack.getInstance().clear()
    }

    fun showLogoutDialog() {
        // The dialog is created once, with mode 1, and reused; the listener is set again on each
        // call and replaces the previous one.
        if (logoutDialog == null) {
            logoutDialog = LogoutDialog(this, 1)
        }
        logoutDialog!!.setOnConfirmListener(object : LogoutDialog.LogoutListener {
            override fun onConfirm() {
                Toast.makeText(
                    this@SettingsActivity,
                    "已注销，3s后将自动退出应用",
                    Toast.LENGTH_SHORT
                ).show()
                // Delayed by 3000 ms to match the "3s" in the toast text; the reset itself happens
                // in logoutRunnable.
                handler.postDelayed(logoutRunnable, 3000)
            }
        })
        logoutDialog!!.show()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Only mainHandler is cleared here; callbacks posted on handler are left in place.
        mainHandler.removeCallbacksAndMessages(null)
        jobs.forEach { it.cancel() }
    }

    override fun onResume() {
        super.onResume()
        // Show the banner only once after the screen has been opened
        if (MmkvStore.getBoolean("isFirst3")) {
            MmkvStore.put("isFirst3", false)
            adjustViewGroup(findViewById<FrameLayout>(R.id.fy_mine))
        }
    }

    override fun readArguments(savedInstanceState: Bundle?) {
        MmkvStore.put("isFirst3", true)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        adjustViewGroup(findViewById<NestedScrollView>(R.id.rl_pro_top));
        // For example, a version name of 1.2.0 is shown as "V 1.2.0".
        findViewById<TextView>(R.id.tv_version).text = "V "+AppInfo.getVersionName()

           // The row is hidden, but its listener is still bound below; that listener only logs an
           // analytics event.
           findViewById<LinearLayout>(R.id.rl_setting).visibility = View.GONE
        var llSetting = findViewById<LinearLayout>(R.id.rl_setting)
        ClickThrottler.bindClick(llSetting, object : ClickThrottler.ThrottledClickListener {
            override fun onTriggered() {
                MobclickAgent.onEvent(this@SettingsActivity, "cssmw_setting")
            }
        })
        // The button's selected state mirrors the stored agreement flag. Each tap flips the state
        // and saves the new value, so the view and AgreementStore stay in step.
        findViewById<ImageButton>(R.id.iv_check).isSelected =  AgreementStore.isAgreementEnabled()
        findViewById<ImageButton>(R.id.iv_check).click { v ->
            runIfActivityNonNull {}
            val isSelected = findViewById<ImageButton>(R.id.iv_check).isSelected
            findViewById<ImageButton>(R.id.iv_check).isSelected = !isSelected
            AgreementStore.setAgreementEnabled(findViewById<ImageButton>(R.id.iv_check).isSelected)
        }

        val llUpdate1 = findViewById<LinearLayout>(R.id.rl_update1)
        // Same pattern as the rows that follow: an analytics event name, then an action object run
        // through runIfActivityNonNull with this activity.
        ClickThrottler.bindClick(llUpdate1, object : ClickThrottler.ThrottledClickListener {
            override fun onTriggered() {
                MobclickAgent.onEvent(this@SettingsActivity, "jcgx")
                runIfActivityNonNull(
                    CheckUpdateAction(this@SettingsActivity)
                )
            }
        })

        val llYs = findViewById<LinearLayout>(R.id.rl_ys)
        ClickThrottler.bindClick(llYs, object : ClickThrottler.ThrottledClickListener {
            override fun onTriggered() {
                MobclickAgent.onEvent(this@SettingsActivity, "xhys")
                runIfActivityNonNull(
                    UserAgreementAction(this@SettingsActivity)
                )
            }
        })
        val llGywm = findViewById<LinearLayout>(R.id.rl_gywm)
        ClickThrottler.bindClick(llGywm, object : ClickThrottler.ThrottledClickListener {
            override fun onTriggered() {
                MobclickAgent.onEvent(this@SettingsActivity, "gywm")
                runIfActivityNonNull(
                    OpenAboutAction(this@SettingsActivity)
                )
            }
        })

        val llYjfk = findViewById<LinearLayout>(R.id.rl_yjfk)
        ClickThrottler.bindClick(llYjfk, object : ClickThrottler.ThrottledClickListener {
            override fun onTriggered() {
                MobclickAgent.onEvent(this@SettingsActivity, "yjfk")
                runIfActivityNonNull(
                    OpenFeedbackAction(this@SettingsActivity)
                )
            }
        })
        val llInvite1 = findViewById<LinearLayout>(R.id.rl_invite1)
        ClickThrottler.bindClick(llInvite1, object : ClickThrottler.ThrottledClickListener {
            override fun onTriggered() {
                MobclickAgent.onEvent(this@SettingsActivity, "ysxy")
                runIfActivityNonNull(
                    PrivacyAgreementAction(this@SettingsActivity)
                )
            }
        })

        val channelName = ChannelUtil.getChannelName(this)
        if (channelName.contains("vivo")) {
            findViewById<LinearLayout>(R.id.rl_delete).visibility = View.GONE
        }
        val llDelete = findViewById<LinearLayout>(R.id.rl_delete)
        ClickThrottler.bindClick(llDelete, object : ClickThrottler.ThrottledClickListener {
            override fun onTriggered() {
                runIfActivityNonNull(
                    DeleteAccountAction(this@SettingsActivity)
                )
            }
        })
        // Unlike most rows, this one and the delete row log no analytics event before running
        // their action.
        val llDeleteUser = findViewById<LinearLayout>(R.id.rl_delete_user)
        ClickThrottler.bindClick(
            llDeleteUser,
            object : ClickThrottler.ThrottledClickListener {
                override fun onTriggered() {
                    runIfActivityNonNull(
                        RevokeAgreementAction(this@SettingsActivity)
                    )
                }
            })

        val llSdk = findViewById<LinearLayout>(R.id.rl_sdk)
        ClickThrottler.bindClick(llSdk, object : ClickThrottler.ThrottledClickListener {
            override fun onTriggered() {
                runIfActivityNonNull {
                    // Opens a web page by the key "sdk_list_agreement", with a page title meaning
                    // "third-party SDK list".
                    WebPageNavigator.openWebPage(
                        this@SettingsActivity,
                        "sdk_list_agreement",
                        "第三方SDK列表"
                    )
                }
            }
        })
        val llDetailed = findViewById<LinearLayout>(R.id.rl_detailed)
        ClickThrottler.bindClick(llDetailed, object : ClickThrottler.ThrottledClickListener {
            override fun onTriggered() {
                runIfActivityNonNull(
                    InfoCollectionListAction(this@SettingsActivity)
                )
            }
        })

        // The listener is bound on the LinearLayout, so a tap anywhere in the row triggers it.
        val llBeian = findViewById<LinearLayout>(R.id.ll_beian)
        ClickThrottler.bindClick(llBeian, object : ClickThrottler.ThrottledClickListener {
            override fun onTriggered() {
                runIfActivityNonNull(IcpRecordAction(this@SettingsActivity))
            }
        })
    }


    /**
     * Nothing is loaded here; all setup for this screen is done in readArguments.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun initData() {
    }
}
