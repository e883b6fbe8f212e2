/*
 * Obtains an OCR access token from a stored or fetched key pair and reports the outcome.
 * initialize keeps the context and callbacks, then reads both keys from MmkvStore. If either key
 * is empty it fetches a pair through KeyInfro, saves it and then requests the token; otherwise it
 * requests the token at once. Every path ends by setting the agreement flag and calling both
 * callbacks, with an empty token on failure.
 */
package app.ocr.auth

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import app.common.util.EmptyChecks
import app.common.util.MmkvStore
import app.config.AgreementStore
import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro

@SuppressLint("StaticFieldLeak")
object OcrAuth {
    private var appContext: Context? = null
    /**
     * Replaced on each initialize call and read only when a result arrives, so a pending request
     * reports to the most recent callbacks.
     */
    private var resultCallback: ResultCallback? = null
    private var tokenCallback: TokenCallback? = null

    private var apiKey: String? = null
    private var secretKey: String? = null
    fun initialize(context: Context?, resultCallback: ResultCallback? = null, tokenCallback: TokenCallback? = null) {
        this.appContext = context
        this.resultCallback = resultCallback
        this.tokenCallback = tokenCallback
        apiKey = MmkvStore.getString("baidu_ak")
        secretKey = MmkvStore.getString("baidu_sk")

        // One empty key is enough to refetch both, so a half-saved pair is never used.
        if (EmptyChecks.isEmptyText(apiKey) || EmptyChecks.isEmptyText(secretKey)) {
           fetchAccountKey()
        } else {
            requestAccessToken()
        }
    }

    private fun requestAccessToken(){
        OCR.getInstance(appContext).initAccessTokenWithAkSk(object : OnResultListener<AccessToken> {
            override fun onResult(result: AccessToken) {
                Log.e("AK，SK方式获取token成功", "信息")
                AgreementStore.setAgreementEnabled(true)
                resultCallback?.onResult(true)
                tokenCallback?.onToken(result.accessToken)
            }

            override fun onError(error: OCRError) {
                error.printStackTrace()
                Log.e("AK，SK方式获取token失败", error.message.toString())
                // Only these two codes show a toast; any other error skips it, but the flag and
                // callbacks below still run.
                when(error.errorCode){
                    283504 -> showToast(appContext,"请检查网络是否连接!")
                    283602 -> showToast(appContext,"请确保不要改变设备的本地时间!")
                }
                AgreementStore.setAgreementEnabled(false)
                resultCallback?.onResult(false)
                tokenCallback?.onToken("")
            }
        }, appContext, apiKey, secretKey)
    }

    // 回调可能在任意线程上：交给主线程弹出 Toast
    private fun showToast(context: Context?,s:String){
        Handler(Looper.getMainLooper()).post { Toast.makeText(context,s,Toast.LENGTH_SHORT).show() }
    }


    private fun fetchAccountKey() {
        KeyInfro.getAcccount("YOUR_APP_ID", false, "YOUR_CHANNEL_ID", object : AccountCallBack() {
            override fun baiduInfro(ak: String?, sk: String?) {
                apiKey = ak
                secretKey = sk
                // Saving before the token request lets later initialize calls skip the fetch, even
                // if this token request fails.
                MmkvStore.put("baidu_ak", ak)
                MmkvStore.put("baidu_sk", sk)
                requestAccessToken()
            }

            // Unlike a token failure, this path shows no toast.
            override fun error() {
                AgreementStore.setAgreementEnabled(false)
                resultCallback?.onResult(false)
                tokenCallback?.onToken("")
            }
        })
    }


    interface ResultCallback {
        fun onResult(result:Boolean?)
    }

    interface TokenCallback {
        /**
         * The code here passes an empty string, not null, when no token was obtained.
         */
        fun onToken(token:String?)
    }
}
