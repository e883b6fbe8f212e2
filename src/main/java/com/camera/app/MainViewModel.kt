/*
 * Exposes five mutable LiveData holders, four for untyped lists and one for a single untyped
 * value, for observers to watch.
 */
package com.camera.app

import androidx.lifecycle.MutableLiveData
import com.dorvolia.qeiy.base.BaseViewModel
import app.camera.repository.MainRepository

class MainViewModel(mainRepository: MainRepository) :
    BaseViewModel() {


    /**
     * Each holder starts without a value until code sets one.
     */
    val itemPlBeanList = MutableLiveData<List<Any>>()

    val itemColorBeanList = MutableLiveData<List<Any>>()

    val radioPlItemBeanList = MutableLiveData<List<Any>>()

    val itemPlStaBeanList = MutableLiveData<List<Any>>()

    val lzStresBean = MutableLiveData<Any>()

}
