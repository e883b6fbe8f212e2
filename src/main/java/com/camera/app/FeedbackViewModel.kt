/*
 * Sends one feedback request per submitFeedback call in viewModelScope and reports each outcome as
 * a string through resultMessage.
 */
package com.camera.app

import androidx.lifecycle.MutableLiveData
import app.camera.repository.FeedbackRepository
import com.dorvolia.qeiy.base.BaseViewModel
import com.velnerio.cwduiua.FeedbackRequest
import com.velnerio.fortune.result.ApiResult
import kotlinx.coroutines.Job

/** 意见反馈：提交后把服务端的答复（或失败原因）交给 resultMessage */
class FeedbackViewModel(private val feedbackRepository: FeedbackRepository) : BaseViewModel() {
    val resultMessage = MutableLiveData<String>()

    fun submitFeedback(request: FeedbackRequest): Job = launch {
        // Setting value directly works because viewModelScope runs on the main thread; a throwable
        // without a message falls back to its toString, and any other ApiResult gives an empty
        // string.
        resultMessage.value = when (val result = feedbackRepository.feedback(request)) {
            is ApiResult.Success -> result.data
            is ApiResult.Error -> result.throwable.message ?: result.throwable.toString()
            is ApiResult.ErrorMessage -> result.message
            else -> ""
        }
    }
}
