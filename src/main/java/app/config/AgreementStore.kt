/*
 * Persists two boolean flags in the "app_config" SpUtils store, one for whether the agreement was
 * accepted and one for whether the agreement step is enabled; both read false until saved.
 */
package app.config

import app.common.util.SpUtils

object AgreementStore {
    fun setAgreed(agree:Boolean){
        SpUtils.getInstance("app_config").saveBoolean("agreement_status",agree)
    }
    fun isAgreed():Boolean{
        val sp=SpUtils.getInstance("app_config")
       return sp.getBoolean("agreement_status",false)
    }
    fun setAgreementEnabled(enabled:Boolean){
        SpUtils.getInstance("app_config").saveBoolean("agreement_enabled",enabled)
    }
    fun isAgreementEnabled():Boolean{
        return SpUtils.getInstance("app_config").getBoolean("agreement_enabled",false)
    }
}
