package com.smzkk.dblsdcx

import android.app.Application
import android.content.Context
import app.config.AgreementStore
import com.tencent.mmkv.MMKV
import com.umeng.commonsdk.UMConfigure

class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        contextDelegate = this
        MMKV.initialize(this)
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

        fun getInstance(): Application = instance
    }
}
