/*
 * Runs the splash screen: readArguments first stores the agreement links, then checks whether the
 * user has agreed. If they have not, it shows AgreementDialog. Once agreed, it plays a Lottie
 * animation, requests account keys into MmkvStore and, after 3000 ms, opens MainActivity and
 * finishes. The delayed navigation runnable is removed in onDestroy.
 */
package com.lq.scan.library.ui.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import app.common.util.ChannelUtil
import app.common.util.LogHelper
import app.common.util.MmkvStore
import app.config.AgreementStore
import app.network.api.HostApiClient
import com.airbnb.lottie.LottieAnimationView
import com.prirofen.home.MainActivity
import com.prirofen.acwt.base.BaseActivity
import com.lq.scan.library.R
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import com.smzkk.dblsdcx.MainApplication
import app.privacy.dialog.AgreementDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivityZs : BaseActivity() {
    /**
     * Holds the 3-second navigation runnable; onDestroy removes it so a destroyed splash never
     * launches MainActivity.
     */
    private val delayHandler = Handler()
    private val goMainRunnable = Runnable {
        LogHelper.logError("splash","goMain")
        navigateToMain()

    }
    private val mainHandler = Handler(Looper.getMainLooper())


    private fun navigateToMain() {
        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing MainActivity in the task
        // instead of stacking another on top of them.
        val intent = Intent(this, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("tag", "splash")
        }
        startActivity(intent)
        // Finishing removes the splash so Back from MainActivity does not return here.
        finish()
    }


    private fun playSplashAnimation() {
        findViewById<LottieAnimationView>(R.id.iv_ani).visibility =
            View.VISIBLE
        findViewById<LottieAnimationView>(R.id.iv_ani).playAnimation()
        // The key request runs alongside the animation; navigation after 3000 ms does not wait for
        // its callbacks.
        fetchAccountInfo()
        delayHandler.postDelayed(goMainRunnable, 3000L)

    }

    override fun onDestroy() {
        super.onDestroy()
        mainHandler.removeCallbacksAndMessages(null)
        delayHandler.removeCallbacks(goMainRunnable)
    }


    private fun fetchAccountInfo() {
        // Each callback writes its ak/sk pair to its own MmkvStore keys ("baidu_ak"/"baidu_sk"
        // versus "ak"/"sk"), so the two pairs never overwrite each other; null values are passed
        // to put as received.
        KeyInfro.getAcccount("smwk", false, "samplesoft", object : AccountCallBack() {
            override fun baiduInfro(ak: String?, sk: String?) {
                MmkvStore.put("baidu_ak", ak)
                MmkvStore.put("baidu_sk", sk)
            }

            override fun zijieInfro(ak: String?, sk: String?) {
                MmkvStore.put("ak", ak)
                MmkvStore.put("sk", sk)
            }
        })
    }


    @SuppressLint("CheckResult")
    private fun startSplash() {
        playSplashAnimation()
    }


    private fun checkAgreementThenStart() {
        if (AgreementStore.isAgreed()) {
            startSplash()
        } else {
            AgreementDialog.show(this, object : AgreementDialog.Callback {
                override fun onAgree() {
                    // The flag is saved first so later launches skip the dialog and go straight to
                    // startSplash.
                    AgreementStore.setAgreed(true)
                    // 同意协议后再初始化需要用户授权的 SDK
                    MainApplication.getInstance().initAnalytics()
                    startSplash()
                }

                override fun onCancel() {
                    // Declining finishes the splash without scheduling navigation, so MainActivity
                    // is not opened.
                    finish()
                }
            })
        }
    }

    /**
     * The layout must contain a LottieAnimationView with id iv_ani, because playSplashAnimation
     * looks it up.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_splash_new
    }

    override fun readArguments(bundle: Bundle?) {
        // For the "baidu" channel the links are written synchronously before the dialog can
        // appear. Other channels fetch them asynchronously, so the dialog may show before stored
        // values are updated.
        getAgreementList()
        checkAgreementThenStart()
    }

    /** 保存协议链接：baidu 渠道用固定链接，其他渠道调接口获取 */
    private fun getAgreementList() {
        // The channel name must equal "baidu" exactly; any other value, including unknown
        // channels, goes to the network fetch.
        if (ChannelUtil.getChannelName(this) == "baidu") {
            MmkvStore.put("privacy_agreement", "https://h5.samplesoft.example/protocol-config/smwk/d07743d6070440ed9fe164b9ad70aa12.html")
            MmkvStore.put("user_agreement", "https://h5.samplesoft.example/protocol-config/smwk/aeab2f3e3b9f4d39a72050eeab297f55.html")
            MmkvStore.put("sdk_list_agreement", "https://h5.samplesoft.example/protocol-config/smwk/422d7ea39afe448898c771c2d5652ef5.html")
            MmkvStore.put("detailed_list_agreement", "https://h5.samplesoft.example/protocol-config/smwk/30e43258fc7541edb9b37721a28d9364.html")
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = HostApiClient(1).service.getConfig()
                // Only code 200 with non-null data is used. Types 1, 2, 7 and 8 map to the
                // privacy, user, SDK-list and detailed-list keys; other types and null entries are
                // skipped, and a later entry of the same type overwrites an earlier one. Any
                // exception is caught silently, leaving previously stored links unchanged.
                if (response.code == 200 && response.data != null) {
                    response.data?.forEach { config ->
                        if (config?.protocolType == 1) {
                            MmkvStore.put("privacy_agreement", config.protocolUrl)
                        }
                        if (config?.protocolType == 2) {
                            MmkvStore.put(
                                "user_agreement",
                                config.protocolUrl
                            )
                        }
                        if (config?.protocolType == 7) {
                            MmkvStore.put(
                                "sdk_list_agreement",
                                config.protocolUrl
                            )
                        }
                        if (config?.protocolType == 8) {
                            MmkvStore.put(
                                "detailed_list_agreement",
                                config.protocolUrl
                            )
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Left empty; all startup work is triggered from readArguments.
     */
    override fun initData() {

    }


}
