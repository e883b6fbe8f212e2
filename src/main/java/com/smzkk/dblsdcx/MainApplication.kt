/*
 * Publishes itself as instance and contextDelegate, initialises MMKV, restarts Koin with
 * getModules and starts analytics at launch only if the agreement was already accepted.
 */
package com.smzkk.dblsdcx

import android.app.Application
import android.content.Context
import app.config.AgreementStore
import app.glide.options.getModules
import com.tencent.mmkv.MMKV
import com.umeng.commonsdk.UMConfigure
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Both lateinit fields are set first, since reading them earlier throws and SpUtils reads
        // contextDelegate.
        instance = this
        contextDelegate = this
        MMKV.initialize(this)
        stopKoin() // 每个 Application 一个 Koin（Robolectric 每个测试新建 Application）
        startKoin {
            androidContext(this@MainApplication)
            modules(getModules())
        }
        if (AgreementStore.isAgreed()) {
            initAnalytics()
        }
    }

    /** 同意隐私协议后才初始化统计 */
    fun initAnalytics() {
        UMConfigure.init(this, null, null, UMConfigure.DEVICE_TYPE_PHONE, null)
    }

    companion object {
        private lateinit var instance: MainApplication

        lateinit var contextDelegate: Context

        /**
         * Valid only after onCreate has set instance.
         */
        fun getInstance(): MainApplication = instance
    }
}
