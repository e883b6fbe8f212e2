/*
 * Gets a FeedbackViewModel through Koin for a fresh activity and submits feedback to the
 * StandInServer that StandInRule starts. It checks that resultMessage explains both a refusal of
 * empty content and a server failure.
 */
package com.camera.app

import androidx.fragment.app.FragmentActivity
import app.testing.StandInRule
import app.testing.awaitValue
import com.velnerio.cwduiua.FeedbackRequest
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class FeedbackViewModelTest {

    /**
     * A new activity per call gives each case its own view model, so the second resultMessage
     * holds nothing left by the first.
     */
    private fun viewModel() = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        .getViewModel(FeedbackViewModel::class, null, null)

    private fun feedback(text: String) = FeedbackRequest().apply {
        appSource = "smwk"
        content = text
        contactInformation = "13800138000"
        feedbackType = 2
    }

    @get:Rule
    val standIn = StandInRule()

    @Test
    fun refusedOrFailedFeedbackReportsWhy() {
        val refused = viewModel()
        // Empty content must be refused with a message that ends in the reason.
        refused.submitFeedback(feedback(""))
        assertTrue(refused.resultMessage.awaitValue().endsWith("反馈内容不能为空"))

        // failing is set only after the first case, so only the second request meets it. The
        // message must then carry the 500 status.
        StandInServer.failing = true
        val failed = viewModel()
        failed.submitFeedback(feedback("扫描太慢"))
        assertTrue(failed.resultMessage.awaitValue().contains("500"))
    }
}
