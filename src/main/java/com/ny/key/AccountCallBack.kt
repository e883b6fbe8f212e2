/*
 * All five methods are empty, so an error or key type left unoverridden passes silently.
 */
package com.ny.key

/** KeyInfro 按 atype 分发的各家密钥；只需覆盖关心的那几项 */
open class AccountCallBack {
    open fun zijieInfro(ak: String?, sk: String?) {}

    open fun baiduInfro(ak: String?, sk: String?) {}

    open fun callshowInfro(appKey: String?) {}

    open fun jishuInfro(appKey: String?) {}

    open fun error() {}
}
