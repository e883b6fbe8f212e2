/*
 * Keeps an injected repository and exposes one observable value that screens can watch.
 */
package com.camera.app

import androidx.lifecycle.MutableLiveData
import com.dorvolia.qeiy.base.BaseViewModel
import app.camera.repository.InstallAppRepository

class InstallAppViewModel(private val installAppRepository: InstallAppRepository) : BaseViewModel() {



    /**
     * Typed as Any, so any object can be posted; it holds no value until first set.
     */
    val selectPaiXuBean = MutableLiveData<Any>()

}
