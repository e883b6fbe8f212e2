/*
 * Sets up each subclass screen in a fixed order during onCreate. The theme is applied, the
 * activity is registered in the shared ActivityStack, the subclass layout is set, the screen is
 * locked to portrait, and the status bar is styled. Last, initialize reads arguments and then
 * loads data. onDestroy removes the activity from the stack again.
 */
package com.prirofen.acwt.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.common.util.ActivityStack
import app.settings.ThemeStore
import com.gyf.immersionbar.ImmersionBar
import com.lq.scan.library.R

/**
 *
 * 基础Activity基类
 *
 */
abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it applies when the window is created.
        setTheme(ThemeStore.getTheme())
        super.onCreate(savedInstanceState)
        ActivityStack.getInstance().push(this)
        setContentView(getLayoutId())
        // Any exception from setting the orientation is swallowed, so onCreate carries on.
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }
        setupStatusBar()
        // This runs last, so subclasses can rely on the layout and status bar being ready.
        initialize(savedInstanceState)
    }

    /** 状态栏设置 */
    open fun setupStatusBar() {

        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.navigation_bar)
            .init()

    }


    override fun onDestroy() {
        super.onDestroy()
        // If the stack's activities list is null, nothing is removed.
        ActivityStack.getInstance().activities?.remove(this)
    }

    /** 初始化 */
    open fun initialize(savedInstanceState: Bundle?) {
        readArguments(savedInstanceState)
        initData()
    }

    /** 获取布局资源ID */
    abstract fun getLayoutId(): Int

    /** 读取参数 */
    abstract fun readArguments(savedInstanceState: Bundle?)

    /** 初始化数据 */
    abstract fun initData()

}
