package com.camera.app

import androidx.lifecycle.MutableLiveData
import com.dorvolia.qeiy.base.BaseViewModel
import app.camera.repository.RemoteViewModelFactory

class InstallAppViewModel(private val installAppRepository: RemoteViewModelFactory) : BaseViewModel() {



    val selectPaiXuBean = MutableLiveData<Any>()

}
